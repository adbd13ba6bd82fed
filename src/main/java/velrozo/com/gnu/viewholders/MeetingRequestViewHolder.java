package velrozo.com.gnu.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import velrozo.com.gnu.R;

/**
 * Caches the views of a meeting request row that shows a duration and a start and end date
 * alongside creator, title, location, description and accept and decline buttons. Each view is
 * found once by id so a RecyclerView adapter can rebind a recycled row through the getters.
 */
public class MeetingRequestViewHolder extends RecyclerView.ViewHolder {

    TextView creatorTextView;
    TextView locationTextView;
    TextView descriptionTextView;
    ImageButton acceptButton;
    ImageButton declineButton;
    TextView titleTextView;
    TextView durationTV;
    TextView startDateTV;
    TextView endDateTV;
    CircleImageView creatorImageView;

    public MeetingRequestViewHolder(View itemView) {
        super(itemView);
        creatorTextView = (TextView) itemView.findViewById(R.id.creatorTV);
        titleTextView = (TextView) itemView.findViewById(R.id.meetingTitleTV);
        locationTextView = (TextView) itemView.findViewById(R.id.locationTV);
        descriptionTextView = (TextView) itemView.findViewById(R.id.meetingDescriptionTV);
        declineButton = (ImageButton) itemView.findViewById(R.id.declineButton);
        acceptButton = (ImageButton) itemView.findViewById(R.id.acceptButton);
        // The cast throws ClassCastException if the view with this id is not a CircleImageView.
        creatorImageView = (CircleImageView) itemView.findViewById(R.id.creatorImageView);
        durationTV = (TextView) itemView.findViewById(R.id.durationTV);
        // startDateTV and endDateTV are bound to the fromDateTV and toDateTV ids, so field names
        // and layout ids differ.
        startDateTV = (TextView) itemView.findViewById(R.id.fromDateTV);
        endDateTV = (TextView) itemView.findViewById(R.id.toDateTV);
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
     * No setters exist, so each getter returns the view found in the constructor for the holder's
     * whole life.
     */
    public TextView getStartDateTV() {
        return startDateTV;
    }

    public TextView getEndDateTV() {
        return endDateTV;
    }

    public TextView getDurationTV() {
        return durationTV;
    }
}
