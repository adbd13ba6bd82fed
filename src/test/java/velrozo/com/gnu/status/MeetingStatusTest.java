/*
 * Robolectric tests of MainActivity's status tab (tab 3) and the answers screen it opens, run
 * against the test backend. statusList waits until the list shows the expected rows with no dialog
 * showing, then builds the row views so tests can read and tap them. answersScreen starts the
 * activity requested by the first row's button. act runs a tap that opens a question dialog,
 * presses one of its buttons and returns the next dialog. pushesTo counts the backend's recorded
 * pushes for one device. The last test destroys the screen while a status load is held back.
 */
package velrozo.com.gnu.status;

import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;

import velrozo.com.gnu.R;
import velrozo.com.gnu.activities.MainActivity;
import velrozo.com.gnu.activities.MeetingStatusAnswersActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The creator's meetings on the status tab, cancelling, the answers screen's reminders and revoking; the backend's 400 there. */
public class MeetingStatusTest extends StatusTestBase {

    @Test
    public void statusTabListsMeetingsAndCancelsOne() throws Exception {
        registerAtBackend("Bob", num(302));
        String token = me("Ann", 301);
        // Ann has a GNU meeting, Retro, and a fixed one, Standup, both with Bob.
        createGnu(token, 301, "Retro", new JSONArray().put(part(302, true)));
        apiJson("/fixedmeeting", new JSONObject().put("token", token).put("number", num(301)).put("title", "Standup")
                .put("description", "").put("location", "Hall").put("start", DAY + " 09:00:00")
                .put("end", DAY + " 10:00:00").put("participants", new JSONArray().put(num(302))).toString());

        ListView l = statusList(main(), 2);
        assertEquals("Retro", row(l, 0, R.id.titleTV));
        assertEquals("Standup", row(l, 1, R.id.titleTV));
        // The fixed meeting has no answers yet, so its row shows the waiting status.
        assertEquals(text(R.string.status_waiting_for_answers), row(l, 1, R.id.statusTV));
        l.getChildAt(1).findViewById(R.id.cancelButton).performClick();
        // The adapter shrinks once the cancel succeeds; populateItems then rebuilds the rows so
        // row 0 can be read again.
        waitUntil(() -> l.getAdapter().getCount() == 1);
        shadowOf(l).populateItems();
        assertEquals("Retro", row(l, 0, R.id.titleTV));
        // The backend confirms that only the fixed meeting is gone and the GNU request remains.
        JSONObject left = new JSONObject(api("/getmeetingstatus", "token", token, "number", num(301)));
        assertEquals(0, left.getJSONArray("fixed_meetings").length());
        assertEquals("Retro", left.getJSONArray("meeting_requests").getJSONObject(0).getString("title"));
    }

    @Test
    public void answersScreenRemindsAndRevokes() throws Exception {
        String[] names = {"Bob", "Cid", "Dan"};
        // Users 402 to 404 map to names[0..2]; each gets the device token "device" + num(n), which
        // pushesTo matches.
        for (int n = 402; n <= 404; n++) {
            String t = registerAtBackend(names[n - 402], num(n));
            api("/devicetoken", "token", t, "number", num(n), "device_token", "device" + num(n));
        }
        String token = me("Ann", 401);
        // Bob and Dan are required and Cid is optional.
        createGnu(token, 401, "Offsite", new JSONArray().put(part(402, true)).put(part(403, false)).put(part(404, true)));
        MainActivity a = main();
        MeetingStatusAnswersActivity s = answersScreen(a, statusList(a, 1));
        ListView answers = (ListView) s.findViewById(R.id.statusAnswerList);
        shadowOf(answers).populateItems();
        // Only the first two rows are read; the optional participant is marked in the name.
        assertEquals("Bob|Cid (optional)", row(answers, 0, R.id.nameTextView) + "|" + row(answers, 1, R.id.nameTextView));

        // Tapping Bob's row and confirming reports success and sends one push to Bob's device.
        assertEquals(text(R.string.success), content(act(() -> shadowOf(answers).performItemClick(0), DialogAction.POSITIVE)));
        assertEquals(1, pushesTo(402));
        // The negative button on Cid's row leaves two answers in the backend's status.
        act(() -> shadowOf(answers).performItemClick(1), DialogAction.NEGATIVE);
        assertEquals(2, statuses(token, 401).getJSONObject(0).getJSONArray("answers").length());
        act(() -> shadowOf(s).clickMenuItem(R.id.action_pending), DialogAction.POSITIVE);
        // The pending menu's confirm pushes to Bob and Dan but not to Cid, giving "2 1 0"
        // including Bob's earlier push.
        assertEquals("2 1 0", pushesTo(402) + " " + pushesTo(404) + " " + pushesTo(403));
        act(() -> shadowOf(s).clickMenuItem(R.id.action_pending), DialogAction.NEGATIVE);
        // The negative button of the pending menu leaves no answers at the backend.
        assertEquals(0, statuses(token, 401).getJSONObject(0).getJSONArray("answers").length());
    }

    /** The backend's 400 (the meeting was cancelled on another phone): the answers screen shows an error, the status list keeps the row. */
    @Test
    public void refusedCallsShowAnErrorOrKeepTheRow() throws Exception {
        String bob = registerAtBackend("Bob", num(502));
        api("/devicetoken", "token", bob, "number", num(502), "device_token", "device" + num(502));
        String token = me("Ann", 501);
        createGnu(token, 501, "Gone", new JSONArray().put(part(502, true)));
        MainActivity a = main();
        ListView l = statusList(a, 1);
        MeetingStatusAnswersActivity s = answersScreen(a, l);
        // The meeting is cancelled at the backend after both screens have loaded, so their later
        // calls get the backend's refusal.
        api("/cancelmeeting", "token", token, "number", num(501), "meeting_request_id",
                statuses(token, 501).getJSONObject(0).getString("meeting_request_id"), "is_fixed_meeting", "0");

        ListView answers = (ListView) s.findViewById(R.id.statusAnswerList);
        shadowOf(answers).populateItems();
        MaterialDialog error = act(() -> shadowOf(answers).performItemClick(0), DialogAction.POSITIVE);
        assertEquals(text(R.string.loading_requests_failed), content(error));
        // The refused reminder sends no push.
        assertEquals(0, pushesTo(502));

        l.getChildAt(0).findViewById(R.id.cancelButton).performClick();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // After the cancel's spinner closes, the refused cancel still leaves the row in the list.
        assertEquals(1, l.getAdapter().getCount());
    }

    @Test
    public void leavingWhileTheStatusLoadsKeepsTheAppRunning() throws Exception {
        me("Ann", 1301);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        // The latch is released only after the activity is destroyed. The test has no assertion,
        // so it fails only if something throws.
        CountDownLatch answer = holdAnswers();
        tab(screen.get(), 3);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        screen.pause().stop().destroy();
        answer.countDown();
    }

    /** Taps the status tab and gives its list once it shows that many rows. */
    private static ListView statusList(MainActivity a, int rows) {
        tab(a, 3);
        ListView l = (ListView) a.findViewById(R.id.statusRecyclerView);
        // Waiting for the dialog to close ensures the loading spinner has finished.
        waitUntil(() -> l.getAdapter() != null && l.getAdapter().getCount() == rows && !ShadowDialog.getLatestDialog().isShowing());
        // ListView children are not created without layout; populateItems builds them so
        // getChildAt works.
        shadowOf(l).populateItems();
        return l;
    }

    private static String row(ListView l, int i, int id) {
        // Needs populated rows; an index past the built children yields null and fails.
        return ((TextView) l.getChildAt(i).findViewById(id)).getText().toString();
    }

    /** The answers button of the first row, and the screen it starts. */
    private static MeetingStatusAnswersActivity answersScreen(MainActivity a, ListView l) {
        l.getChildAt(0).findViewById(R.id.statusButton).performClick();
        // The intent the first row's button started is turned into a running activity.
        return Robolectric.buildActivity(MeetingStatusAnswersActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
    }

    /** Opens the action dialog, presses the button and gives the dialog that tells the outcome. */
    private static MaterialDialog act(Runnable open, DialogAction which) {
        open.run();
        // Waits for the question dialog opened by the tap.
        MaterialDialog d = shownDialog(null);
        press(d, which);
        // Passing the question dialog makes the wait return only for a later dialog, the one that
        // tells the outcome.
        return shownDialog(d);
    }

    /** The pushes sent so far to user n's device. */
    private static int pushesTo(int user) {
        int n = 0;
        for (String p : backend.pushes()) {
            // The colon ends the prefix, so one user's device token does not match another token
            // that starts with it.
            n += p.startsWith("push to device" + num(user) + ":") ? 1 : 0;
        }
        return n;
    }
}
