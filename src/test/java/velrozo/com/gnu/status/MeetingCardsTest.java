/*
 * Robolectric tests of MainActivity's responses tab against the test backend. Meetings made there
 * for the signed-in user show as cards: the store button writes a calendar event and the remove
 * button drops the card. responsesTab waits for the first load to persist the expected models and
 * then for the list to show the expected number of cards, with no dialog showing. card then polls
 * the laid-out rows for a title. A declined meeting's card shows the reason, and removing it
 * deletes both kinds of stored failure record.
 */
package velrozo.com.gnu.status;

import android.Manifest;
import android.app.Dialog;
import android.database.Cursor;
import android.provider.CalendarContract.Events;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.function.BooleanSupplier;

import stubs.host.Phone;
import velrozo.com.gnu.R;
import velrozo.com.gnu.activities.MainActivity;
import velrozo.com.gnu.helper.SharedPreferenceHelper;
import velrozo.com.gnu.models.FailedMeeting;
import velrozo.com.gnu.models.FailedResponse;
import velrozo.com.gnu.models.SuccessFixedMeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** On the responses tab: scheduled meetings stored in the default calendar (not without write access) or removed; failed meetings with their reasons, removed. */
public class MeetingCardsTest extends StatusTestBase {

    @Test
    public void scheduledMeetingsAreStoredOrRemoved() throws Exception {
        String token = me("Ann", 101);
        // Only the calendar chosen as default here should receive the stored events.
        long cal = Phone.addCalendar("Work", false);
        SharedPreferenceHelper.storeSelectedDefaultCalendarInPreferences(RuntimeEnvironment.getApplication(), "" + cal);
        // Two GNU and two fixed meetings, each for Ann alone and each set to tomorrow 08:00-09:00
        // UTC by schedule.
        schedule(token, 101, "Lunch", false);
        schedule(token, 101, "Review", true);
        schedule(token, 101, "Sprint", false);
        schedule(token, 101, "Demo", true);
        // The load is done once the two fixed meetings are stored as SuccessFixedMeeting rows; the
        // list must then show all four cards.
        MainActivity a = responsesTab(() -> SuccessFixedMeeting.count(SuccessFixedMeeting.class) == 2, 4);
        card(a, "Lunch").findViewById(R.id.storeButton).performClick();
        card(a, "Review").findViewById(R.id.storeButton).performClick();
        // Only the latest dialog is checked, which is the confirmation for storing Review.
        assertEquals(text(R.string.meeting_stored), content(shownDialog(null)));
        card(a, "Sprint").findViewById(R.id.removeButton).performClick();
        card(a, "Demo").findViewById(R.id.removeButton).performClick();

        // Start is tomorrow 08:00 UTC in epoch milliseconds; the expected end adds one hour,
        // 3600000 ms.
        long start = LocalDateTime.parse(DAY + "T08:00").toInstant(ZoneOffset.UTC).toEpochMilli();
        // The query returns the events of that calendar sorted by title, so Lunch comes before
        // Review and no third row may follow.
        try (Cursor c = a.getContentResolver().query(Events.CONTENT_URI, new String[]{Events.TITLE, Events.DTSTART, Events.DTEND},
                Events.CALENDAR_ID + " = ?", new String[]{"" + cal}, Events.TITLE)) {
            for (String title : new String[]{"Lunch", "Review"}) {
                c.moveToNext();
                assertEquals(title + "@" + start + "-" + (start + 3600000), c.getString(0) + "@" + c.getLong(1) + "-" + c.getLong(2));
            }
            assertFalse(c.moveToNext());
        }
        // Stored cards and removed cards both leave the list, so it ends empty and the badge is
        // hidden.
        assertEquals(0, list(a).getAdapter().getItemCount());
        assertEquals(View.GONE, a.findViewById(R.id.badge).getVisibility());
    }

    @Test
    public void storingWithoutCalendarWriteAccessClosesItsSpinner() throws Exception {
        String token = me("Ann", 1201);
        schedule(token, 1201, "Lunch", false);
        schedule(token, 1201, "Demo", true);
        // WRITE_CALENDAR is denied before the screen starts, so every store attempt is refused.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_CALENDAR);
        // The one fixed meeting being stored signals that the load is done; both cards must show.
        MainActivity a = responsesTab(() -> SuccessFixedMeeting.count(SuccessFixedMeeting.class) == 1, 2);
        MaterialDialog alert = null;
        for (String title : new String[]{"Lunch", "Demo"}) {
            card(a, title).findViewById(R.id.storeButton).performClick();
            // Passing the previous alert makes the second round wait for a new dialog rather than
            // accept the first one again.
            alert = shownDialog(alert);
            assertEquals(text(R.string.cal_write_required), content(alert));
            // No progress dialog may still be showing once the alert is up.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                assertFalse(d.isShowing() && ((MaterialDialog) d).getProgressBar() != null);
            }
        }
        // Refused stores keep both cards.
        assertEquals(2, list(a).getAdapter().getItemCount());
    }

    @Test
    public void failedMeetingShowsReasonsAndIsRemoved() throws Exception {
        String bob = registerAtBackend("Bob", num(202));
        String token = me("Ann", 201);
        createGnu(token, 201, "Retro", new JSONArray().put(part(202, true)));
        String id = open(bob, 202).getJSONArray("requests").getJSONObject(0).getString("meeting_response_id");
        // Bob is a required participant, and his refusal is what makes Ann's meeting fail.
        api("/meetingresponse", "token", bob, "number", num(202), "request_id", id, "accepted", "0");

        MainActivity a = responsesTab(() -> FailedResponse.count(FailedResponse.class) == 1, 1);
        View card = card(a, "Retro");
        // The reason names the participant who declined.
        assertEquals("Bob declined the request", ((TextView) card.findViewById(R.id.reasonTV)).getText().toString());
        card.findViewById(R.id.removeButton).performClick();
        // Removing deletes the FailedMeeting and its FailedResponse together, so their sum is
        // zero.
        assertEquals(0, FailedMeeting.count(FailedMeeting.class) + FailedResponse.count(FailedResponse.class));
        assertEquals(0, list(a).getAdapter().getItemCount());
        // The empty-list view is looked up through the list's parent and shows once no cards
        // remain.
        assertEquals(View.VISIBLE, ((View) list(a).getParent()).findViewById(R.id.empty_list_item).getVisibility());
    }

    /** The main screen, once its first load has stored what the condition waits for, on the responses tab with that many cards. */
    private static MainActivity responsesTab(BooleanSupplier loaded, int cards) {
        MainActivity a = main();
        // Waiting for the stored rows first means the tab opens on loaded data instead of an empty
        // adapter.
        waitUntil(loaded);
        tab(a, 1);
        // The latest dialog is assumed to exist by this point; the wait ends when its loading
        // spinner has closed.
        waitUntil(() -> list(a).getAdapter() != null && list(a).getAdapter().getItemCount() == cards
                && !ShadowDialog.getLatestDialog().isShowing());
        return a;
    }

    private static RecyclerView list(MainActivity a) {
        return (RecyclerView) a.findViewById(R.id.requestsRecyclerView);
    }

    /** The shown card with that title. */
    private static View card(MainActivity a, String title) {
        // A one-element array lets the lambda hand out the match. The loop keeps the last row with
        // that title, and waitUntil retries until such a row is laid out.
        View[] found = new View[1];
        waitUntil(() -> {
            for (int i = 0; i < list(a).getChildCount(); i++) {
                View c = list(a).getChildAt(i);
                if (title.equals(((TextView) c.findViewById(R.id.titleTV)).getText().toString())) {
                    found[0] = c;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
