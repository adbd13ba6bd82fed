/*
 * Renders the answers to a choice as a list framed by a header row and a closing accept row. Row 0
 * shows the choice's title, date and time span. Each middle row shows one answer with an accepted
 * or declined mark, a photo and a name. The last row holds a button wired to the listener passed
 * in. getCount adds the two extra rows, and getView shifts positions by one into the answer array.
 * Credentials loaded once in the constructor decide which row is labelled as your own.
 */
package velrozo.com.gnu.adapters;

import android.content.Context;
import android.net.Uri;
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
import velrozo.com.gnu.models.Answer;
import velrozo.com.gnu.models.Contact;
import velrozo.com.gnu.models.CreatorChoice;
import velrozo.com.gnu.security.CredentialManager;

public class AnswerListAdapter extends ArrayAdapter<Answer> {

    CreatorChoice choice;
    /**
     * Attached to the accept button each time the last row is built.
     */
    View.OnClickListener acceptListener;
    /**
     * Both patterns come from string resources and are built once here, then reused by every
     * header row.
     */
    DateTimeFormatter df, tf;
    private CredentialManager credManager;

    public AnswerListAdapter(Context context, int resource, Answer[] objects, CreatorChoice choice, View.OnClickListener acceptListener) {
        super(context, resource, objects);
        this.choice = choice;
        this.acceptListener = acceptListener;

        df = DateTimeFormat.forPattern(context.getString(R.string.date_format_date_only));
        tf = DateTimeFormat.forPattern(context.getString(R.string.date_format_time_only));

        // If the credential manager cannot be created, the stack trace is printed and credManager
        // stays null, so rows are still built, just without the own-number check.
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
        // With 3 answers the count is 5: row 0 is the header, rows 1 to 3 are answers 0 to 2, and
        // row 4 is the accept row.
        return super.getCount() + 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        if (position == 0) {
            view = inflateHeaderView(convertView, parent);
        } else if (position == getCount() - 1) {
            view = inflateAcceptView(convertView, parent);
        } else {
            Answer a = getItem(position - 1);
            // Only the first stored contact whose phone equals the answer's number is used; an
            // empty result leaves c null, so the answer's own name and the placeholder stay.
            List<Contact> cs = Contact.find(Contact.class, "phone = ?", a.getNumber());
            Contact c = null;
            if(cs.size() > 0)
                c = cs.get(0);

            // convertView is ignored in every branch, so each call inflates a new row for
            // whichever of the three layouts the position needs.
            view = LayoutInflater.from(getContext()).inflate(R.layout.answer_list_item, parent, false);
            CircleImageView iv = (CircleImageView) view.findViewById(R.id.answer_image);
            TextView nameTV = (TextView) view.findViewById(R.id.nameTextView);
            ImageView answerImage = (ImageView) view.findViewById(R.id.acceptedImageView);
            // Only a value of exactly 1 shows the check mark; any other value shows the fail mark.
            if(a.getAccepted() == 1){
                answerImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.checkmark));
            }else{
                answerImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.failmark));
            }
            // The placeholder is set first, so a contact without an image URL still shows a
            // picture.
            iv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.placeholder_contact));
            nameTV.setText(a.getName());

            if (c != null) {
                if (c.getImageURL() != null)
                    iv.setImageURI(Uri.parse(c.getImageURL()));
                nameTV.setText(c.getName());
            }

            // Name precedence: the answer's own name, then the stored contact's name, then the
            // "you" string when the number equals the stored credential with key CREDS_PHONE.
            // Without readable credentials no row is marked as your own.
            List<Pair<String, String>> creds = credManager == null ? null : credManager.getCredential();
            if (creds != null)
            for (Pair<String, String> p : creds) {
                if (p.first.equals(Constants.CREDS_PHONE) && p.second.equals(a.getNumber())) {
                    nameTV.setText(getContext().getString(R.string.you));
                }
            }

            // Runs after every name choice, so the optional suffix follows whichever name won,
            // including the you string; required answers get no suffix.
            nameTV.setText(nameTV.getText() + (a.isRequired()?"":(" (" + getContext().getString(R.string.optional) + ")")));

        }


        return view;
    }

    private View inflateAcceptView(View convertView, ViewGroup parent) {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.choice_accept_list_item, parent, false);
        view.findViewById(R.id.acceptButton).setOnClickListener(acceptListener);
        return view;
    }

    private View inflateHeaderView(View convertView, ViewGroup parent) {
        // The date line uses only the start date; the times line joins start and end times, both
        // in the time-only pattern, with a hyphen.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.choice_header_list_item, parent, false);
        ((TextView) view.findViewById(R.id.choiceTitleTV)).setText(choice.getTitle());
        ((TextView) view.findViewById(R.id.choiceDateTV)).setText(df.print(new DateTime(choice.getFrom_date())));
        ((TextView) view.findViewById(R.id.choiceTimesTV)).setText(tf.print(new DateTime(choice.getFrom_date())) + "-" + tf.print(new DateTime(choice.getTo_date())));

        return view;
    }
}
