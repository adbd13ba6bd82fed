/*
 * Renders the answers to a fixed meeting choice below a single header row. The header shows the
 * choice title with its start and end date-times. Every later row shows one answer with an
 * accepted or declined mark, a photo and a name. getCount adds the header, and getView shifts
 * positions by one into the answer array. Credentials loaded once in the constructor mark the row
 * whose number is your own.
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

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import velrozo.com.gnu.R;
import velrozo.com.gnu.helper.Constants;
import velrozo.com.gnu.models.Contact;
import velrozo.com.gnu.models.FixedMeetingAnswer;
import velrozo.com.gnu.models.FixedMeetingChoice;
import velrozo.com.gnu.security.CredentialManager;

import static velrozo.com.gnu.helper.Constants.LOG_TAG;

public class FixedAnswerListAdapter extends ArrayAdapter<FixedMeetingAnswer> {

    FixedMeetingChoice choice;
    /**
     * Date-only and time-only patterns from string resources, built once and combined in the
     * header.
     */
    DateTimeFormatter df, tf;
    private CredentialManager credManager;

    public FixedAnswerListAdapter(Context context, int resource, FixedMeetingAnswer[] objects, FixedMeetingChoice choice) {
        super(context, resource, objects);
        this.choice = choice;

        df = DateTimeFormat.forPattern(context.getString(R.string.date_format_date_only));
        tf = DateTimeFormat.forPattern(context.getString(R.string.date_format_time_only));

        // If the credential manager cannot be created, the stack trace is printed and credManager
        // stays null, so rows skip the own-number check.
        try {
            credManager = new CredentialManager(context);
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // One extra row for the header: 4 answers give 5 rows, and row 1 shows answer 0.
        return super.getCount() + 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        if (position == 0) {
            view = inflateHeaderView(convertView, parent);
        } else {
            FixedMeetingAnswer a = getItem(position - 1);
            // Only the first stored contact whose phone equals the answer's number is used; no
            // match keeps the answer's name and the placeholder picture.
            List<Contact> cs = Contact.find(Contact.class, "phone = ?", a.getNumber());
            Contact c = null;
            if(cs.size() > 0)
                c = cs.get(0);

            // convertView is ignored; every call inflates a new row.
            view = LayoutInflater.from(getContext()).inflate(R.layout.answer_list_item, parent, false);
            CircleImageView iv = (CircleImageView) view.findViewById(R.id.answer_image);
            TextView nameTV = (TextView) view.findViewById(R.id.nameTextView);
            ImageView answerImage = (ImageView) view.findViewById(R.id.acceptedImageView);
            // Exactly 1 means accepted; any other value shows the fail mark.
            if(a.getAccepted() == 1){
                answerImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.checkmark));
            }else{
                answerImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.failmark));
            }
            // The placeholder is set first, so a contact without an image URL still gets a
            // picture.
            iv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.placeholder_contact));
            nameTV.setText(a.getName());

            if (c != null) {
                if (c.getImageURL() != null)
                    iv.setImageURI(Uri.parse(c.getImageURL()));
                nameTV.setText(c.getName());
            }

            // Name precedence: the answer's name, then the stored contact's name, then "you" when
            // the number equals the stored credential keyed CREDS_PHONE. No optional marker is
            // added here.
            // Without readable credentials no row is marked as your own.
            List<Pair<String, String>> creds = credManager == null ? null : credManager.getCredential();
            if (creds != null)
            for (Pair<String, String> p : creds) {
                Log.e(LOG_TAG,p.first);
                if (p.first.equals(Constants.CREDS_PHONE) && p.second.equals(a.getNumber())) {
                    nameTV.setText(getContext().getString(R.string.you));
                }
            }
        }


        return view;
    }

    private View inflateHeaderView(View convertView, ViewGroup parent) {

        // Start and end each print as date and time separated by a space, stacked with a line
        // holding only a hyphen between them.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.choice_header_list_item, parent, false);

        ((TextView) view.findViewById(R.id.choiceTitleTV)).setText(choice.getTitle());
        ((TextView) view.findViewById(R.id.choiceDateTV)).setText(df.print(new DateTime(choice.getFromDate())) + " " + tf.print(new DateTime(choice.getFromDate()))
                + "\n-\n" + df.print(new DateTime(choice.getToDate())) + " " + tf.print(new DateTime(choice.getToDate())));

        return view;
    }
}
