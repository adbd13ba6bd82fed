/*
 * Checks how open meeting requests reach the main screen. Requests created on the server through
 * MeetingsCase helpers are stored locally, counted on the badge of the second tab and announced by
 * vibration. Records saved straight into the local store are grouped into response cards once the
 * app's events are posted. badge() looks up tab index 1's custom view afresh on every call, so
 * each assertion sees the current text. The second test builds the store by hand and posts the
 * same two EventBus events the app posts, in that order, before reading the adapter and the badge.
 */
package velrozo.com.gnu.meetings;

import android.content.Context;
import android.os.Vibrator;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.util.Date;

import velrozo.com.gnu.R;
import velrozo.com.gnu.adapters.MeetingResponseCardsAdapter;
import velrozo.com.gnu.models.CreatorChoice;
import velrozo.com.gnu.models.CreatorChoiceGroup;
import velrozo.com.gnu.models.FailedMeeting;
import velrozo.com.gnu.models.FixedMeetingChoice;
import velrozo.com.gnu.models.InvalidateEvent;
import velrozo.com.gnu.models.MeetingRequest;
import velrozo.com.gnu.models.Proposal;
import velrozo.com.gnu.models.ProposalGroup;
import velrozo.com.gnu.models.SuccessMeeting;
import velrozo.com.gnu.models.UpdateTabBarNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Open requests (badge, vibration) and the rule of the cards' grouping and the badge's count. */
public class OpenRequestsTest extends MeetingsCase {

    /**
     * Tab index 1 must have a custom view holding R.id.badge; a null tab or custom view makes this
     * throw.
     */
    private TextView badge() {
        return (TextView) ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).getCustomView().findViewById(R.id.badge);
    }

    @Test
    public void openRequestsAreStoredCountedAndVibrateWhenMore() throws Exception {
        signInMe();
        String ann = user("Ann");
        createMeeting(ann, "Lunch", me);
        createMeeting(ann, "Walk", me);
        openResponses(2);
        // Two meetings from one creator give two separate stored MeetingRequest rows, not one
        // merged record.
        assertEquals(2, MeetingRequest.count(MeetingRequest.class));
        assertEquals(View.VISIBLE, badge().getVisibility());
        assertEquals("2", badge().getText().toString());
        Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
        // The shadow reports the duration of the last vibrate call: 500 ms when the count went
        // from zero to two.
        assertEquals(500, shadowOf(vibrator).getMilliseconds());

        // Cancelling first gives the isVibrating check meaning: a reload with no new request must
        // not start the vibrator again.
        vibrator.cancel();
        reload();
        assertFalse(shadowOf(vibrator).isVibrating());
        createFixed(ann, "Review", 9, me);
        reload();
        // The fixed meeting raises the count from 2 to 3, and that rise starts a new vibration.
        assertEquals("3", badge().getText().toString());
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    /**
     * Saves one Proposal for the given request id, with both dates set to now; proposals sharing
     * an id fall into one card group.
     */
    private static void proposal(long request) {
        Proposal p = new Proposal();
        p.setMeetingRequestID(request);
        p.setCreatorNumber("+41792999999");
        p.setFrom_date(new Date());
        p.setTo_date(new Date());
        p.save();
    }

    private static void choice(long request) {
        CreatorChoice c = new CreatorChoice();
        c.setMeetingRequestID(request);
        c.setFrom_date(new Date());
        c.setTo_date(new Date());
        c.save();
    }

    @Test
    public void cardsGroupByMeetingAndBadgeCountsWhatIsOpen() throws Exception {
        signInMe();
        openResponses(0);
        // Requests 10, 11, 10 make two proposal groups, one of two and one of one; the two choices
        // for 20 below make one group of two.
        proposal(10);
        proposal(11);
        proposal(10);
        choice(20);
        choice(20);
        new FixedMeetingChoice().save();
        // One SuccessMeeting is saved soft-deleted and one not; the adapter's count of 6 leaves
        // out the removed one.
        for (boolean removed : new boolean[]{true, false}) {
            SuccessMeeting m = new SuccessMeeting("Ann", "+41792999999", "Lunch", "l", 30, new Date(), new Date(), true);
            m.setSoftDeleted(removed);
            m.save();
        }
        new FailedMeeting().save();
        // as the app does after a change of the stored records
        EventBus.getDefault().post(new UpdateTabBarNotification());
        EventBus.getDefault().post(new InvalidateEvent());

        MeetingResponseCardsAdapter a = (MeetingResponseCardsAdapter) cards.getAdapter();
        assertEquals(6, a.getItemCount());
        // The order of the two proposal groups is not fixed here, so their sizes are checked only
        // as a sum, 2 + 1 = 3.
        assertEquals(3, ((ProposalGroup) a.getItem(0)).getProposals().size() + ((ProposalGroup) a.getItem(1)).getProposals().size());
        assertEquals(2, ((CreatorChoiceGroup) a.getItem(2)).getChoices().size());
        assertTrue(a.getItem(3) instanceof FixedMeetingChoice);
        assertTrue(a.getItem(4) instanceof SuccessMeeting);
        assertTrue(a.getItem(5) instanceof FailedMeeting);
        // two proposal groups, one choice group, the fixed choice and the meeting not removed; failed ones are not open
        assertEquals("5", badge().getText().toString());
    }
}
