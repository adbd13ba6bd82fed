package velrozo.com.gnu.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import velrozo.com.gnu.R;

/**
 * Caches the views of a meeting request row: creator name and round image, title, location,
 * description, from and to dates, and accept and decline buttons. Each is found once by id, and a
 * RecyclerView adapter reads them through the getters on each bind instead of searching the row
 * again.
 */
public class FixedMeetingRequestViewHolder extends RecyclerView.ViewHolder {

    TextView creatorTextView;
    TextView locationTextView;
    TextView descriptionTextView;
    ImageButton acceptButton;
    ImageButton declineButton;
    TextView titleTextView;
    TextView toDateTV;
    TextView fromDateTV;
    CircleImageView creatorImageView;

    public FixedMeetingRequestViewHolder(View itemView) {
        super(itemView);
        creatorTextView = (TextView) itemView.findViewById(R.id.creatorTV);
        locationTextView = (TextView) itemView.findViewById(R.id.locationTV);
        fromDateTV = (TextView) itemView.findViewById(R.id.fromDateTV);
        toDateTV = (TextView) itemView.findViewById(R.id.toDateTV);
        descriptionTextView = (TextView) itemView.findViewById(R.id.meetingDescriptionTV);
        titleTextView = (TextView) itemView.findViewById(R.id.meetingTitleTV);
        declineButton = (ImageButton) itemView.findViewById(R.id.declineButton);
        acceptButton = (ImageButton) itemView.findViewById(R.id.acceptButton);
        // Lookups return null for ids absent from the inflated layout, and this cast throws
        // ClassCastException if the view under creatorImageView is not a CircleImageView.
        creatorImageView = (CircleImageView) itemView.findViewById(R.id.creatorImageView);
    }


    public TextView getCreatorTextView() {
        return creatorTextView;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public TextView getLocationTextView() {
        return locationTextView;
    }

    public TextView getDescriptionTextView() {
        return descriptionTextView;
    }

    public ImageButton getAcceptButton() {
        return acceptButton;
    }

    public ImageButton getDeclineButton() {
        return declineButton;
    }

    public CircleImageView getCreatorImageView() {
        return creatorImageView;
    }

    /**
     * There are no setters, so each getter returns the view found in the constructor for the
     * holder's whole life.
     */
    public TextView getFromDateTV() {
        return fromDateTV;
    }

    public TextView getToDateTV() {
        return toDateTV;
    }

}
