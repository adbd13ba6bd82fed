package velrozo.com.gnu.meetings;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import stubs.host.Phone;
import velrozo.com.gnu.GnuTestCase;
import velrozo.com.gnu.R;
import velrozo.com.gnu.activities.MainActivity;
import velrozo.com.gnu.fragments.MeetingResponsesFragment;
import velrozo.com.gnu.helper.SharedPreferenceHelper;
import velrozo.com.gnu.models.Contact;
import velrozo.com.gnu.models.InvalidateEvent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Set-up shared by the meetings tests: users at the backend, this phone's main screen and its cards. */
public abstract class MeetingsCase extends GnuTestCase {

    private static final DateTimeFormatter UTC =
            DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZoneUTC();
    private static int next;
    private static final Map<String, String> tokens = new HashMap<>();
    protected String me;
    protected MainActivity main;
    protected ActivityController<MainActivity> screen;
    protected RecyclerView cards;
    private int invalidated;

    @Subscribe
    public void onEvent(InvalidateEvent e) {
        invalidated++;
    }

    @Before
    public void setUpMeetings() throws Exception {
        EventBus.getDefault().register(this);
    }

    /** A number of this package's range, new in this JVM. */
    protected static String number() {
        return String.format("+41792%06d", ++next);
    }

    /** Another user's phone, registered at the backend. */
    protected static String user(String name) throws Exception {
        String n = number();
        tokens.put(n, registerAtBackend(name, n));
        return n;
    }

    /** This phone, registered with set-up complete. */
    protected void signInMe() throws Exception {
        me = number();
        tokens.put(me, signIn("Me", "+41", me.substring(3)));
    }

    /** A contact as a sync stores it: a device contact that is a user. */
    protected static void syncedContact(String name, long contactId, String number) {
        Contact c = new Contact();
        c.setName(name);
        c.setContactID(contactId);
        c.setPhone(number);
        c.save();
    }

    /** A calendar of this phone that counts as busy. */
    protected static long busyCalendar() {
        long cal = Phone.addCalendar("Mine", true);
        SharedPreferenceHelper.storeSelectedCalendarsInPreferences(RuntimeEnvironment.getApplication(),
                Collections.singleton("" + cal));
        return cal;
    }

    /** Posts form fields as the given user's phone and reads the JSON object answered. */
    protected static JSONObject as(String user, String path, String... kv) throws Exception {
        String[] all = new String[kv.length + 4];
        System.arraycopy(kv, 0, all, 4, kv.length);
        all[0] = "token";
        all[1] = tokens.get(user);
        all[2] = "number";
        all[3] = user;
        return new JSONObject(api(path, all));
    }

    /** Posts a JSON body as the given user's phone. */
    protected static JSONObject asJson(String user, String path, JSONObject body) throws Exception {
        body.put("token", tokens.get(user)).put("number", user);
        return new JSONObject(apiJson(path, body.toString()));
    }

    protected static String utc(DateTime t) {
        return UTC.print(t);
    }

    /** A weekday at the given hour, a week or more ahead. */
    protected static DateTime monday(int hour) {
        return DateTime.now().plusWeeks(1).withDayOfWeek(1).withTime(hour, 0, 0, 0);
    }

    /** A GNU meeting Monday 09:00-12:00 of one hour, every participant required, the creator free. */
    protected static void createMeeting(String creator, String title, String... participants) throws Exception {
        JSONArray parts = new JSONArray();
        for (String p : participants) {
            parts.put(new JSONObject().put("number", p).put("required", "1"));
        }
        String from = utc(monday(9)), to = utc(monday(12));
        JSONObject c = new JSONObject().put("title", title).put("description", "d").put("location", "l")
                .put("from_date", from).put("to_date", to).put("from_time", from).put("to_time", to)
                .put("includeWeekEnd", "1").put("includeWeekDays", "1").put("duration", 1.0).put("participants", parts);
        asJson(creator, "/createmeeting", new JSONObject().put("criteria", c).put("slotarray", free(from, to)));
    }

    /** A fixed meeting Monday at the hour, for one hour. */
    protected static void createFixed(String creator, String title, int hour, String... participants) throws Exception {
        asJson(creator, "/fixedmeeting", new JSONObject().put("title", title).put("description", "d").put("location", "l")
                .put("start", utc(monday(hour))).put("end", utc(monday(hour + 1))).put("participants", new JSONArray(participants)));
    }

    /** A slot array with every slot from..to (UTC texts) free. */
    private static String free(String from, String to) {
        StringBuilder b = new StringBuilder();
        for (long t = UTC.parseMillis(from); t < UTC.parseMillis(to); t += 300000) {
            b.append('0');
        }
        return b.toString();
    }

    /** The user accepts each open GNU request with every slot free. */
    protected static void acceptRequests(String user) throws Exception {
        JSONArray requests = as(user, "/meetingrequests").getJSONArray("requests");
        for (int i = 0; i < requests.length(); i++) {
            JSONObject r = requests.getJSONObject(i), c = r.getJSONObject("criteria");
            as(user, "/meetingresponse", "request_id", r.getString("meeting_response_id"), "accepted", "1",
                    "slotarray", free(c.getString("from_date"), c.getString("to_date")));
        }
    }

    /** The user says yes to every open proposal. */
    protected static void acceptProposals(String user) throws Exception {
        JSONArray proposals = as(user, "/meetingrequests").getJSONArray("proposals");
        JSONObject answers = new JSONObject();
        for (int i = 0; i < proposals.length(); i++) {
            answers.put(proposals.getJSONObject(i).getString("proposal_answer_id"), "1");
        }
        asJson(user, "/proposalanswer", new JSONObject().put("proposal_answers", answers));
    }

    /** One of the user's own meetings at /getmeetingstatus: kind "meeting_requests" or "fixed_meetings". */
    protected static JSONObject status(String user, String kind, int index) throws Exception {
        return as(user, "/getmeetingstatus").getJSONArray(kind).getJSONObject(index);
    }

    /** Opens the main screen, taps the responses tab and checks the number of cards listed. */
    protected void openResponses(int count) {
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        // the load of onStart ends in an InvalidateEvent; the tab's load must not run alongside it
        waitUntil(() -> invalidated == 1 && fragment(MeetingResponsesFragment.class) != null);
        cards = (RecyclerView) fragment(MeetingResponsesFragment.class).getView().findViewById(R.id.requestsRecyclerView);
        reload();
        assertEquals(count, cards.getAdapter().getItemCount());
    }

    /** Taps the responses tab (again), which loads the open requests and lists them. */
    protected void reload() {
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        tabs.getTabAt(0).select();
        tabs.getTabAt(1).select();
        int expected = invalidated + 1;
        waitUntil(() -> invalidated == expected);
    }

    protected <T> T fragment(Class<T> type) {
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** A button of the card at the position, as the RecyclerView holds it. */
    protected View button(int position, int id) {
        return cards.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Waits until the responses tab lists the given number of cards. */
    protected void waitForCards(int count) {
        waitUntil(() -> cards.getAdapter().getItemCount() == count);
    }
}
