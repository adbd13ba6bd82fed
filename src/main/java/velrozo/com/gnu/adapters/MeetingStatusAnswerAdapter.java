/*
 * Renders each meeting status answer as a list row with a contact image, a display name and an
 * icon for the answer's status. For every row it looks up a stored Contact by the answer's phone
 * number. The name comes from the answer, then the matching contact, then the "you" string when
 * the phone matches a stored credential, and answers that are not required get a marker appended.
 * One CredentialManager, built in the constructor, is shared by all rows.
 */
package velrozo.com.gnu.adapters;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import velrozo.com.gnu.R;
import velrozo.com.gnu.helper.Constants;
import velrozo.com.gnu.models.Contact;
import velrozo.com.gnu.models.MeetingStatusAnswer;
import velrozo.com.gnu.security.CredentialManager;

import static velrozo.com.gnu.helper.Constants.LOG_TAG;

public class MeetingStatusAnswerAdapter extends ArrayAdapter<MeetingStatusAnswer>
{
    /**
     * Stays null if construction throws any of the caught exceptions, and getView checks for that
     * before reading credentials.
     */
    CredentialManager credentialManager;

    public MeetingStatusAnswerAdapter(Context context, int resource, MeetingStatusAnswer[] objects)
    {
        super(context, resource, objects);

        try
        {
            // Each checked exception is only printed, so the adapter is still created and works
            // without credentials.
            credentialManager = new CredentialManager(context);
        }
        catch (NoSuchPaddingException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        catch (InvalidKeyException e)
        {
            e.printStackTrace();
        }
        catch (IllegalBlockSizeException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        MeetingStatusAnswer answer = getItem(position);
        Log.e(LOG_TAG, "item is: " + answer.toString());

        // Only the first matching contact is used, and its name is also written back into the
        // answer object, so later getName calls on that answer return it.
        List<Contact> contacts = Contact.find(Contact.class, "phone = ?", answer.getPhone());
        Contact contact = null;
        if (contacts.size() > 0)
        {
            contact = contacts.get(0);
            answer.setName(contact.getName());
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.answer_list_item, parent, false);

        CircleImageView iv = (CircleImageView) view.findViewById(R.id.answer_image);
        TextView nameTV = (TextView) view.findViewById(R.id.nameTextView);
        ImageView answerImage = (ImageView) view.findViewById(R.id.acceptedImageView);


        // Status -1 shows the waiting icon, 1 the check mark, and any other value, such as 0, the
        // fail mark.
        if(answer.getStatus() == -1)
            answerImage.setImageDrawable( getContext().getResources().getDrawable(R.drawable.waiting));
        else if(answer.getStatus() == 1)
            answerImage.setImageDrawable( getContext().getResources().getDrawable(R.drawable.checkmark));
        else
            answerImage.setImageDrawable( getContext().getResources().getDrawable(R.drawable.failmark));

        // The placeholder is set first so that rows without a contact, or with a contact lacking
        // an image URL, still show an image.
        iv.setImageDrawable( getContext().getResources().getDrawable(R.drawable.placeholder_contact));
        nameTV.setText(answer.getName());

        if( contact != null)
        {
            if (contact.getImageURL() != null)
                iv.setImageURI(Uri.parse(contact.getImageURL()));

            nameTV.setText(contact.getName());
        }

        // If a stored credential named CREDS_PHONE equals this answer's phone, the "you" string
        // replaces any contact name.
        // Without readable credentials no row is marked as your own.
        List<Pair<String, String>> creds = credentialManager == null ? null : credentialManager.getCredential();
        if (creds != null)
        for(Pair<String,String> p : creds)
        {
            if(p.first.equals(Constants.CREDS_PHONE) && p.second.equals(answer.getPhone()))
            {
                nameTV.setText( getContext().getString(R.string.you));
            }
        }
        // Appends the optional string in parentheses only for answers that are not required, so a
        // non-required "Ana" ends as "Ana (" plus that text plus ")", while required rows keep
        // their name unchanged.
        nameTV.setText(nameTV.getText() + (answer.isRequired() ? "" : " (" + getContext().getString(R.string.optional) + ")"));

        return view;
    }
}
