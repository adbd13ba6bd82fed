/*
 * Covers the creator's side. After Bob has answered, this phone's responses tab shows either a
 * card whose rows are the proposed times or a card for a fixed meeting. A tap on a row starts
 * AnswerListActivity for a result, and Robolectric's shadow hands that result back to the main
 * screen by hand. A tap on a fixed card starts FixedMeetingResponsesActivity. Outcomes are read
 * from the backend's /getmeetingstatus as the creator.
 */
package velrozo.com.gnu.meetings;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.security.Security;

import velrozo.com.gnu.R;
import velrozo.com.gnu.activities.AnswerListActivity;
import velrozo.com.gnu.activities.FixedMeetingResponsesActivity;
import velrozo.com.gnu.models.CreatorChoice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The creator's choice of a proposed time (AnswerListActivity, reject all) and of a
 * fixed meeting (FixedMeetingResponsesActivity, accept, reject), with the
 * choice rows' tags and the id AnswerListActivity hands back.
 */
public class ChoicesTest extends MeetingsCase {

    /** This phone's meeting, accepted by Bob for each of the three times proposed; gives Bob. */
    private String choicesToMake() throws Exception {
        signInMe();
        String bob = user("Bob");
        createMeeting(me, "Lunch", bob);
        acceptRequests(bob);
        // With the 09:00-12:00 window all free and a one-hour duration, three times are proposed,
        // and Bob says yes to each of them.
        acceptProposals(bob);
        return bob;
    }

    @Test
    public void choiceRowOpensItsAnswersAndAcceptSchedulesIt() throws Exception {
        choicesToMake();
        // a request of Ann's comes first: the choices are on the second card
        createMeeting(user("Ann"), "Walk", me);
        openResponses(2);
        LinearLayout rows = (LinearLayout) button(1, R.id.choicesContainer);
        assertEquals(3, rows.getChildCount());
        // a row whose choice's own id is not the meeting's, so handing back the wrong id shows
        CreatorChoice first = CreatorChoice.listAll(CreatorChoice.class).get(0);
        // Row 0 shows 09:00-10:00 and row 2 shows 11:00-12:00, so the chosen row fixes the hour
        // checked below. For example, row 2 expects "11:00-12:00" and a start at monday(11).
        int row = first.getId() == first.getMeetingRequestID() ? 2 : 0;
        rows.getChildAt(row).performClick();

        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        AnswerListActivity answers = Robolectric.buildActivity(AnswerListActivity.class, started.intent).setup().get();
        ListView list = (ListView) answers.findViewById(R.id.answerListView);
        ListAdapter a = list.getAdapter();
        // Adapter position 0 is the header with the choice's times; position 1 is the first
        // answer, which is Bob's.
        View header = a.getView(0, null, list);
        assertEquals(String.format("%02d:00-%02d:00", 9 + row, 10 + row), ((TextView) header.findViewById(R.id.choiceTimesTV)).getText().toString());
        assertEquals("Bob", ((TextView) a.getView(1, null, list).findViewById(R.id.nameTextView)).getText().toString());
        // The accept button sits on the list's last item.
        a.getView(a.getCount() - 1, null, list).findViewById(R.id.acceptButton).performClick();
        waitUntil(answers::isFinishing);
        assertEquals(2, status(me, "meeting_requests", 0).getInt("status"));
        assertEquals(utc(monday(9 + row)), status(me, "meeting_requests", 0).getString("from"));

        // back on the tab the group of choices is gone
        shadowOf(main).receiveResult(started.intent, shadowOf(answers).getResultCode(), shadowOf(answers).getResultIntent());
        assertEquals(0, CreatorChoice.count(CreatorChoice.class));
        // Only Ann's Walk request remains as a card.
        assertEquals(1, cards.getAdapter().getItemCount());
    }

    @Test
    public void rejectAllFailsTheMeeting() throws Exception {
        choicesToMake();
        openResponses(1);
        // Reject all answers the whole group of proposed times at once, and the creator's status
        // then reads 3.
        button(0, R.id.rejectAllButton).performClick();
        waitForCards(0);
        assertEquals(0, CreatorChoice.count(CreatorChoice.class));
        assertEquals(3, status(me, "meeting_requests", 0).getInt("status"));
    }

    @Test
    public void answersShowWhenTheKeyStoreCannotBeReached() throws Exception {
        String bob = choicesToMake();
        createFixed(me, "Review", 9, bob);
        // Bob answers the fixed meeting through its response id, so the fixed card also has an
        // answer to show.
        String id = as(bob, "/meetingrequests").getJSONArray("fixed_meetings").getJSONObject(0).getString("fixed_meeting_response_id");
        as(bob, "/answerfixedmeeting", "accepted", "1", "fixed_meeting_response_id", id);
        openResponses(2);
        // The provider is removed only after openResponses, so the cards have already loaded. Both
        // answer screens must still show Bob's name without it.
        Security.removeProvider("AndroidKeyStore");

        ((LinearLayout) button(0, R.id.choicesContainer)).getChildAt(0).performClick();
        AnswerListActivity answers = Robolectric.buildActivity(AnswerListActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        ListView list = (ListView) answers.findViewById(R.id.answerListView);
        assertEquals("Bob", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.nameTextView)).getText().toString());

        // The second card may have no bound view holder until it is scrolled to, and button()
        // reads the card through its view holder.
        cards.scrollToPosition(1);
        waitUntil(() -> cards.findViewHolderForAdapterPosition(1) != null);
        button(1, R.id.choicesContainer).performClick();
        // The fixed card starts its screen with a plain startActivity, not for a result.
        FixedMeetingResponsesActivity fixed = Robolectric.buildActivity(FixedMeetingResponsesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView fixedList = (ListView) fixed.findViewById(R.id.fixedAnswerListView);
        assertEquals("Bob", ((TextView) fixedList.getAdapter().getView(1, null, fixedList).findViewById(R.id.nameTextView)).getText().toString());
    }

    @Test
    public void fixedChoiceShowsAnswersAndIsAcceptedOrRejected() throws Exception {
        signInMe();
        String bob = user("Bob");
        createFixed(me, "Review", 9, bob);
        createFixed(me, "Retro", 14, bob);
        // Counting down from 1, Bob answers fixed_meetings[i] with accepted set to i, so entry 1
        // gets "1" and entry 0 gets "0".
        for (int i = 1; i >= 0; i--) {
            String id = as(bob, "/meetingrequests").getJSONArray("fixed_meetings").getJSONObject(i).getString("fixed_meeting_response_id");
            as(bob, "/answerfixedmeeting", "accepted", "" + i, "fixed_meeting_response_id", id);
        }
        openResponses(2);

        button(0, R.id.choicesContainer).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        FixedMeetingResponsesActivity responses = Robolectric.buildActivity(FixedMeetingResponsesActivity.class, next).setup().get();
        ListView list = (ListView) responses.findViewById(R.id.fixedAnswerListView);
        assertEquals("Review", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.choiceTitleTV)).getText().toString());
        assertEquals("Bob", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.nameTextView)).getText().toString());

        // Card 0, Review, is declined; Retro then moves to position 0 and is accepted. The
        // statuses read 3 and 2 in that order.
        button(0, R.id.declineButton).performClick();
        waitForCards(1);
        button(0, R.id.acceptButton).performClick();
        waitForCards(0);
        assertEquals(3, status(me, "fixed_meetings", 0).getInt("status"));
        assertEquals(2, status(me, "fixed_meetings", 1).getInt("status"));
        assertEquals("Retro", as(bob, "/meetingrequests").getJSONArray("success_fixed_meeting").getJSONObject(0).getString("title"));
    }
}
