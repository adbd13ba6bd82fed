package velrozo.com.gnu.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import velrozo.com.gnu.R;

/**
 * Caches a row's title, location, date and time text, an optional text, a store button and the
 * creator image, each looked up once by id so a RecyclerView adapter can rebind recycled rows
 * through the getters.
 */
public class SuccessMeetingViewHolder extends RecyclerView.ViewHolder {

    TextView titleTV;
    TextView locationTV;
    TextView dateTV;
    TextView timeTV;
    ImageButton storeCalButton;
    CircleImageView creatorImageView;
    TextView optionalTV;


    public SuccessMeetingViewHolder(View itemView) {
        super(itemView);
        titleTV = (TextView) itemView.findViewById(R.id.titleTV);
        locationTV = (TextView) itemView.findViewById(R.id.locationTV);
        dateTV = (TextView) itemView.findViewById(R.id.dateTVOne);
        // timeTV is bound to the proposalTVOne id and dateTV to dateTVOne, so a layout change must
        // keep those ids.
        timeTV = (TextView) itemView.findViewById(R.id.proposalTVOne);
        storeCalButton = (ImageButton) itemView.findViewById(R.id.storeButton);
        optionalTV = (TextView) itemView.findViewById(R.id.optionalTV);
        creatorImageView = (CircleImageView) itemView.findViewById(R.id.creatorImageView);


    }

    public TextView getTitleTV() {
        return titleTV;
    }

    public TextView getLocationTV() {
        return locationTV;
    }

    public TextView getDateTV() {
        return dateTV;
    }

    public TextView getTimeTV() {
        return timeTV;
    }

    public ImageButton getStoreCalButton() {
        return storeCalButton;
    }

    public TextView getOptionalTV() {
        return optionalTV;
    }

    public CircleImageView getCreatorImageView() {
        return creatorImageView;
    }

    /**
     * Only creatorImageView has a setter, and it swaps the cached reference without changing the
     * row layout.
     */
    public void setCreatorImageView(CircleImageView creatorImageView) {
        this.creatorImageView = creatorImageView;
    }
}
