package velrozo.com.gnu.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import velrozo.com.gnu.R;

/**
 * Caches a row's title, a container for reason entries and a remove button, found once by id so a
 * RecyclerView adapter can rebind the row without new lookups.
 */
public class FailedMeetingViewHolder extends RecyclerView.ViewHolder {
    TextView titleTV;
    LinearLayout reasonsContainer;
    ImageButton removeButton;

    public FailedMeetingViewHolder(View itemView) {
        super(itemView);
        // Each field is null if its id is missing from the inflated layout.
        titleTV = (TextView) itemView.findViewById(R.id.titleTV);
        reasonsContainer = (LinearLayout) itemView.findViewById(R.id.reasonsContainer);
        removeButton = (ImageButton) itemView.findViewById(R.id.removeButton);
    }

    public TextView getTitleTV() {
        return titleTV;
    }

    public LinearLayout getReasonsContainer() {
        return reasonsContainer;
    }

    public ImageButton getRemoveButton() {
        return removeButton;
    }
}
