package velrozo.com.gnu.status;

import android.app.Dialog;
import android.support.design.widget.TabLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.ZoneOffset;

import velrozo.com.gnu.GnuTestCase;
import velrozo.com.gnu.R;
import velrozo.com.gnu.activities.MainActivity;

/** Set-up shared by the tests of this package: users, meetings made at the backend, tabs, dialogs. */
abstract class StatusTestBase extends GnuTestCase {

    /** Tomorrow (UTC), the day of the meetings made here. */
    static final String DAY = LocalDate.now(ZoneOffset.UTC).plusDays(1).toString();

    /** The phone number of user n of this package. */
    static String num(int n) {
        return "+4179" + (3000000 + n);
    }

    /** This phone as user n, set up; gives the token. */
    static String me(String name, int n) throws Exception {
        return signIn(name, "+41", num(n).substring(3));
    }

    static JSONObject open(String token, int n) throws Exception {
        return new JSONObject(api("/meetingrequests", "token", token, "number", num(n)));
    }

    static JSONArray statuses(String token, int n) throws Exception {
        return new JSONObject(api("/getmeetingstatus", "token", token, "number", num(n))).getJSONArray("meeting_requests");
    }

    /** User n as a participant of a GNU meeting. */
    static JSONObject part(int n, boolean required) throws Exception {
        return new JSONObject().put("number", num(n)).put("required", required ? "1" : "0");
    }

    /** A GNU meeting of user n with the given participants, 08:00-18:00 tomorrow, one hour, n free all day. */
    static void createGnu(String token, int n, String title, JSONArray parts) throws Exception {
        JSONObject crit = new JSONObject().put("title", title).put("description", "About " + title)
                .put("location", "Room 1").put("from_date", DAY + " 08:00:00").put("to_date", DAY + " 18:00:00")
                .put("from_time", DAY + " 08:00:00").put("to_time", DAY + " 18:00:00").put("duration", "1")
                .put("includeWeekDays", "1").put("includeWeekEnd", "1").put("participants", parts);
        apiJson("/createmeeting", new JSONObject().put("token", token).put("number", num(n))
                .put("slotarray", new String(new char[120]).replace('\0', '0')).put("criteria", crit).toString());
    }

    /** A meeting of user n alone, scheduled tomorrow 08:00-09:00 UTC: a GNU one at its first proposal, or a fixed one. */
    static void schedule(String token, int n, String title, boolean fixed) throws Exception {
        if (fixed) {
            apiJson("/fixedmeeting", new JSONObject().put("token", token).put("number", num(n)).put("title", title)
                    .put("description", "").put("location", "Room 2").put("start", DAY + " 08:00:00")
                    .put("end", DAY + " 09:00:00").put("participants", new JSONArray()).toString());
        } else {
            createGnu(token, n, title, new JSONArray());
        }
        JSONArray choices = open(token, n).getJSONArray(fixed ? "fixed_choices" : "creator_choices");
        for (int i = 0; i < choices.length(); i++) {
            JSONObject c = choices.getJSONObject(i);
            if (!c.getString("title").equals(title)) {
                continue;
            }
            if (fixed) {
                api("/fixedmeetingchoice", "token", token, "number", num(n), "accepted", "1",
                        "fixed_meeting_id", c.getString("fixed_meeting_id"));
            } else {
                api("/creatorchoiceanswer", "token", token, "number", num(n), "accepted", "1",
                        "meeting_request_id", c.getString("meeting_request_id"), "accepted_proposal_id", c.getString("id"));
            }
            return;
        }
    }

    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps tab n of the main screen. */
    static void tab(MainActivity a, int n) {
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(n).select();
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The latest dialog, other than the one given, once it shows and is no spinner. */
    static MaterialDialog shownDialog(Dialog other) {
        waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d != other && d.isShowing() && ((MaterialDialog) d).getProgressBar() == null;
        });
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    static String content(MaterialDialog d) {
        return d.getContentView().getText().toString();
    }

    static void press(MaterialDialog d, DialogAction which) {
        d.getActionButton(which).performClick();
    }
}
