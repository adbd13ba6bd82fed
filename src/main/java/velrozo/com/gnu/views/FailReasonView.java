/*
 * A row that inflates its layout and, when built from a FailedResponse, fills one text view with
 * the answerer's name followed by the answer text.
 */
package velrozo.com.gnu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import velrozo.com.gnu.R;
import velrozo.com.gnu.models.Contact;
import velrozo.com.gnu.models.FailedResponse;

/**
 * Shows who answered a failed response and the text of that answer
 */
public class FailReasonView extends LinearLayout {

    @Bind(R.id.reasonTV)
    TextView reasonTV;

    /**
     * Views are inflated and bound before reasonTV is written, since the field is empty until bind
     * runs.
     */
    public FailReasonView(Context context, AttributeSet attrs, FailedResponse r) {
        super(context, attrs);
        initializeViews(context);

        // A stored contact whose phone equals the answer's phone supplies the name, and with
        // several matches the first one wins. With no match, the name carried in the response is
        // used. Name and text are joined by one space.
        List<Contact> c = Contact.find(Contact.class, "phone = ?", r.getAnswerPhone());
        reasonTV.setText(((c.size() > 0) ? c.get(0).getName() : r.getAnswerName()) + " " + r.getAnswerText());
    }

    public FailReasonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.fail_reason_view, this, true);
        ButterKnife.bind(this);
    }
}
