package velrozo.com.gnu.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import velrozo.com.gnu.R;
import velrozo.com.gnu.views.ProposalView;

/**
 * Caches a proposal row's creator image, location and title text, a ProposalView, and accept and
 * decline buttons, each looked up once by id so a RecyclerView adapter can rebind recycled rows
 * through the getters.
 */
public class ProposalViewHolder extends RecyclerView.ViewHolder {

    CircleImageView creatorImageView;
    TextView locationTV;
    TextView titleTV;
    ProposalView proposalView;
    ImageButton declineButton;
    ImageButton acceptButton;

    public ProposalViewHolder(View itemView) {
        super(itemView);
        creatorImageView = (CircleImageView) itemView.findViewById(R.id.creatorImageView);
        locationTV = (TextView) itemView.findViewById(R.id.locationTV);
        titleTV = (TextView) itemView.findViewById(R.id.titleTV);
        // The cast requires the layout to inflate a ProposalView under this id; any other view
        // type throws ClassCastException.
        proposalView = (ProposalView) itemView.findViewById(R.id.proposalView);
        declineButton = (ImageButton) itemView.findViewById(R.id.declineButton);
        acceptButton = (ImageButton) itemView.findViewById(R.id.acceptButton);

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
     * Returns the view found in the constructor; this class has no setters.
     */
    public ProposalView getProposalView() {
        return proposalView;
    }

    public ImageButton getDeclineButton() {
        return declineButton;
    }

    public ImageButton getAcceptButton() {
        return acceptButton;
    }
}
