package velrozo.com.gnu.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import velrozo.com.gnu.R;

/**
 * Caches the views of one RecyclerView row: a title, a container for choices, accept and decline
 * buttons, and text views for dates and answers. Lookups happen once in the constructor so an
 * adapter can rebind recycled rows through the getters.
 */
public class FixedMeetingChoiceViewHolder extends RecyclerView.ViewHolder {

    TextView titleTextView;
    LinearLayout choicesContainer;
    ImageButton rejectButton;
    ImageButton acceptButton;
    TextView datesTextView;
    TextView answersTextView;

    public FixedMeetingChoiceViewHolder(View itemView) {
        super(itemView);
        // The field is named rejectButton but bound to the declineButton id, so layout edits must
        // keep that id.
        rejectButton = (ImageButton) itemView.findViewById(R.id.declineButton);
        acceptButton = (ImageButton) itemView.findViewById(R.id.acceptButton);
        choicesContainer = (LinearLayout) itemView.findViewById(R.id.choicesContainer);
        titleTextView = (TextView) itemView.findViewById(R.id.titleTV);
        datesTextView = (TextView) itemView.findViewById(R.id.choiceDateTimeTV);
        answersTextView = (TextView) itemView.findViewById(R.id.choiceAnswersTV);
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    /**
     * Setting a field only swaps the cached reference; the view in the row is left as it was.
     */
    public void setTitleTextView(TextView titleTextView) {
        this.titleTextView = titleTextView;
    }

    public LinearLayout getChoicesContainer() {
        return choicesContainer;
    }

    public void setChoicesContainer(LinearLayout choicesContainer) {
        this.choicesContainer = choicesContainer;
    }

    public ImageButton getRejectButton() {
        return rejectButton;
    }

    public ImageButton getAcceptButton() {
        return acceptButton;
    }

    public TextView getDatesTextView() {
        return datesTextView;
    }

    public TextView getAnswersTextView() {
        return answersTextView;
    }


}
