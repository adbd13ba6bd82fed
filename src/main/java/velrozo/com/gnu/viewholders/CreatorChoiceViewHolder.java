package velrozo.com.gnu.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import velrozo.com.gnu.R;

/**
 * Holds a row's title text, a container for choice entries and a reject-all button, looked up once
 * by id so a RecyclerView adapter can fill and wire them on rebind without searching the view tree
 * again.
 */
public class CreatorChoiceViewHolder extends RecyclerView.ViewHolder {

    TextView titleTextView;
    LinearLayout choicesContainer;
    ImageButton rejectAllButton;

    /**
     * findViewById returns null for an id absent from the inflated layout, and the getter then
     * returns null.
     */
    public CreatorChoiceViewHolder(View itemView) {
        super(itemView);
        rejectAllButton = (ImageButton) itemView.findViewById(R.id.rejectAllButton);
        choicesContainer = (LinearLayout) itemView.findViewById(R.id.choicesContainer);
        titleTextView = (TextView) itemView.findViewById(R.id.titleTV);
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    /**
     * The setters replace only the cached reference; the row layout itself is unchanged.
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

    public ImageButton getRejectAllButton() {
        return rejectAllButton;
    }

    public void setRejectAllButton(ImageButton rejectAllButton) {
        this.rejectAllButton = rejectAllButton;
    }
}
