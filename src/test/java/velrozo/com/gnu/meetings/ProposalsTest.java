/*
 * Exercises the card that answers Ann's meeting request on this phone, once the server has turned
 * the request into three proposed times. proposed() signs in, has Ann create the meeting, accepts
 * it and waits for one card. Each test then either answers the times with the card's switches and
 * accept button, checked from Ann's side through /meetingrequests, or declines and follows the
 * started intent into EventsActivity to check the day's list. Accepting removes the local
 * proposals; declining keeps them.
 */
package velrozo.com.gnu.meetings;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.host.Phone;
import velrozo.com.gnu.R;
import velrozo.com.gnu.activities.EventsActivity;
import velrozo.com.gnu.models.Proposal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The proposed times answered with the card's switches, or the day's calendar shown on decline. */
public class ProposalsTest extends MeetingsCase {

    /** Ann's meeting accepted by this phone: three proposals, 09:00, 10:00 and 11:00, on one card. */
    private String proposed() throws Exception {
        signInMe();
        String ann = user("Ann");
        createMeeting(ann, "Lunch", me);
        acceptRequests(me);
        openResponses(1);
        return ann;
    }

    @Test
    public void switchesAndAcceptAnswerEachProposal() throws Exception {
        String ann = proposed();
        // Only the second switch, 10:00, is changed before accepting, so only that time goes back
        // as accepted.
        button(0, R.id.participateSwitchTwo).performClick();
        button(0, R.id.acceptButton).performClick();
        // Waits until the answered card leaves the list; after that no Proposal row remains.
        waitForCards(0);
        assertEquals(0, Proposal.count(Proposal.class));
        // every answer is in: Ann chooses, seeing who said yes to which time
        JSONArray choices = as(ann, "/meetingrequests").getJSONArray("creator_choices");
        assertEquals(3, choices.length());
        // Index 1 is the 10:00 choice, the one whose switch was clicked; its count of 1 is this
        // phone's yes, and the other two stay 0.
        assertEquals(utc(monday(10)), choices.getJSONObject(1).getString("from"));
        assertEquals(0, choices.getJSONObject(0).getInt("numAccepted"));
        assertEquals(1, choices.getJSONObject(1).getInt("numAccepted"));
        assertEquals(0, choices.getJSONObject(2).getInt("numAccepted"));
    }

    @Test
    public void declineShowsTheDaysCalendar() throws Exception {
        proposed();
        // An event on the busy calendar from 13:00 to 14:00, on the same Monday as the proposals,
        // so it is listed among them.
        Phone.addEvent(busyCalendar(), "Dentist", monday(13).getMillis(), monday(14).getMillis());
        button(0, R.id.declineButton).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(EventsActivity.class.getName(), next.getComponent().getClassName());

        // The activity is built from the very intent the decline started, so it gets whatever the
        // card put there.
        EventsActivity events = Robolectric.buildActivity(EventsActivity.class, next).setup().get();
        ListView list = (ListView) events.findViewById(R.id.eventsListView);
        ListAdapter a = list.getAdapter();
        // one day: its header, the three proposals and the event of the calendar
        assertEquals(5, a.getCount());
        StringBuilder shown = new StringBuilder();
        // Starts at 1 to skip the day header in row 0; the rows come in start-time order, the
        // proposals first and then the 13:00 event.
        for (int i = 1; i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            shown.append(((TextView) row.findViewById(R.id.startTimeTV)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.EventNameTV)).getText()).append(';');
        }
        assertEquals("09:00 Lunch;10:00 Lunch;11:00 Lunch;13:00 Dentist;", shown.toString());
        // Declining leaves all three proposals stored, unlike accepting.
        assertEquals(3, Proposal.count(Proposal.class));
    }
}
