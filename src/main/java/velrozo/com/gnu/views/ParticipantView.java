/*
 * A row showing one contact's name next to a switch that marks the participant as required. The
 * constructor that takes a Contact inflates and binds first, then fills in the name and turns the
 * switch on. The XML-style constructor only inflates and binds.
 */
package velrozo.com.gnu.views;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import velrozo.com.gnu.R;
import velrozo.com.gnu.models.Contact;

/**
 * Shows one participant with a switch marking them as required
 */
public class ParticipantView extends LinearLayout {
    Contact contact;

    @Bind(R.id.nameTextView)
    TextView nameTextView;

    @Bind(R.id.requiredSwitch)
    SwitchCompat requiredSwitch;

    /**
     * Callers read the required state through this switch, since the view keeps no flag of its
     * own.
     */
    public SwitchCompat getRequiredSwitch() {
        return requiredSwitch;
    }

    public void setRequiredSwitch(SwitchCompat requiredSwitch) {
        this.requiredSwitch = requiredSwitch;
    }

    public ParticipantView(Context context, AttributeSet attrs, Contact c) {
        super(context, attrs);
        initializeViews(context);
        nameTextView.setText(c.getName());
        // New participants start out marked as required.
        requiredSwitch.setChecked(true);
    }

    public ParticipantView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this layout itself, so binding root binds the
        // fields of this view.
        View root = inflater.inflate(R.layout.compound_participant_view, this, true);
        ButterKnife.bind(root);
    }
}
