package velrozo.com.gnu.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import velrozo.com.gnu.R;

/**
 * Caches a row's title, location, creator image, an optional text, two date texts and a store
 * button, each found once by id so a RecyclerView adapter can rebind the row through the getters.
 */
public class SuccessFixedMeetingViewHolder extends RecyclerView.ViewHolder {

    TextView titleTV;
    TextView locationTV;
    ImageButton storeCalButton;
    CircleImageView creatorImageView;
    TextView optionalTV;
    TextView date1TV;
    TextView date2TV;


    public SuccessFixedMeetingViewHolder(View itemView) {
        super(itemView);
        titleTV = (TextView) itemView.findViewById(R.id.titleTV);
        locationTV = (TextView) itemView.findViewById(R.id.locationTV);
        // storeCalButton is bound to the storeButton id and the two dates to dateTVOne and
        // dateTVTwo, so field names and ids differ.
        storeCalButton = (ImageButton) itemView.findViewById(R.id.storeButton);
        optionalTV = (TextView) itemView.findViewById(R.id.optionalTV);
        date1TV = (TextView) itemView.findViewById(R.id.dateTVOne);
        date2TV = (TextView) itemView.findViewById(R.id.dateTVTwo);
        creatorImageView = (CircleImageView) itemView.findViewById(R.id.creatorImageView);


    }

    public CircleImageView getCreatorImageView() {
        return creatorImageView;
    }

    public TextView getTitleTV() {
        return titleTV;
    }

    public TextView getLocationTV() {
        return locationTV;
    }

    /**
     * No setters exist; each getter returns the view found in the constructor.
     */
    public TextView getDate1TV() {
        return date1TV;
    }


    public TextView getDate2TV() {
        return date2TV;
    }

    public ImageButton getStoreCalButton() {
        return storeCalButton;
    }

    public TextView getOptionalTV() {
        return optionalTV;
    }
}
