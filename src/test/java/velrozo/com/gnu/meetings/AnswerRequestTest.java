/*
 * Answers open requests from this phone's responses tab, then reads the outcome back from the
 * backend. Ann, another registered user, creates the requests. Each click on a card's accept or
 * decline button is followed by waitForCards, because a card goes only once its answer's round
 * trip ends. The next card then moves up to position 0.
 */
package velrozo.com.gnu.meetings;

import org.json.JSONArray;
import org.junit.Test;

import java.util.concurrent.CountDownLatch;

import stubs.host.Phone;
import velrozo.com.gnu.R;
import velrozo.com.gnu.models.FixedMeetingRequest;
import velrozo.com.gnu.models.MeetingRequest;

import static org.junit.Assert.assertEquals;

/** The cards of open requests answered from the responses tab. */
public class AnswerRequestTest extends MeetingsCase {

    @Test
    public void acceptSendsTheCalendarsSlotsAndDeclineFailsTheMeeting() throws Exception {
        signInMe();
        String ann = user("Ann");
        createMeeting(ann, "Lunch", me);
        createMeeting(ann, "Walk", me);
        // The Dentist event runs 09:00-10:00 on a calendar stored as selected, so it overlaps the
        // first hour of the 09:00-12:00 window that createMeeting asks for.
        Phone.addEvent(busyCalendar(), "Dentist", monday(9).getMillis(), monday(10).getMillis());
        openResponses(2);

        button(0, R.id.acceptButton).performClick();
        waitForCards(1);
        // busy until 10:00, so the backend proposes from 10:00 on
        JSONArray proposals = as(me, "/meetingrequests").getJSONArray("proposals");
        assertEquals(2, proposals.length());
        assertEquals(utc(monday(10)), proposals.getJSONObject(0).getString("from"));

        // Lunch's card is gone, so position 0 now holds Walk.
        button(0, R.id.declineButton).performClick();
        waitForCards(0);
        assertEquals(0, MeetingRequest.count(MeetingRequest.class));
        // Ann is the creator, so her status list carries both meetings, with Walk at index 1.
        assertEquals("Walk", status(ann, "meeting_requests", 1).getString("title"));
        assertEquals(3, status(ann, "meeting_requests", 1).getInt("status"));
    }

    @Test
    public void answerArrivingAfterTheScreenIsLeftStillDropsTheRequest() throws Exception {
        signInMe();
        createMeeting(user("Ann"), "Hike", me);
        openResponses(1);
        // The accept's answer is held on the latch, and the test releases it only after the
        // activity is destroyed.
        CountDownLatch answer = holdAnswers();
        button(0, R.id.acceptButton).performClick();
        screen.pause().stop().destroy();
        answer.countDown();
        waitUntil(() -> MeetingRequest.count(MeetingRequest.class) == 0);
    }

    @Test
    public void fixedMeetingAcceptedAndDeclined() throws Exception {
        signInMe();
        String ann = user("Ann");
        createFixed(ann, "Review", 9, me);
        createFixed(ann, "Retro", 14, me);
        openResponses(2);

        button(0, R.id.acceptButton).performClick();
        // Review was on card 0, so Retro is the one declined next; Ann then sees it with accepted
        // 0.
        waitForCards(1);
        button(0, R.id.declineButton).performClick();
        waitForCards(0);
        assertEquals(0, FixedMeetingRequest.count(FixedMeetingRequest.class));
        JSONArray choices = as(ann, "/meetingrequests").getJSONArray("fixed_choices");
        assertEquals("Review", choices.getJSONObject(0).getString("title"));
        assertEquals(1, choices.getJSONObject(0).getJSONArray("answers").getJSONObject(0).getInt("accepted"));
        assertEquals(0, choices.getJSONObject(1).getJSONArray("answers").getJSONObject(0).getInt("accepted"));
    }
}
