/*
 * Robolectric tests of pushes and the push token. A push handled by MyGcmListenerService while
 * MainActivity is resumed reloads the badge without posting a notification. After pause and stop,
 * the same push becomes a notification. runPushTokenService launches DispatchActivity and, when a
 * start is expected, runs the PushTokenService it asked for. The tests then check the
 * submitted-token flag and how often /devicetoken is called.
 */
package velrozo.com.gnu.status;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import velrozo.com.gnu.R;
import velrozo.com.gnu.activities.DispatchActivity;
import velrozo.com.gnu.activities.MainActivity;
import velrozo.com.gnu.helper.SharedPreferenceHelper;
import velrozo.com.gnu.services.MyGcmListenerService;
import velrozo.com.gnu.services.PushTokenService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push reloads the open app or becomes a notification; the launch delivers the push token; a refused token stays undelivered. */
public class PushTest extends StatusTestBase {

    /**
     * The application context, used for preferences and the notification manager.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void pushReloadsOpenAppElseNotifies() throws Exception {
        String bob = registerAtBackend("Bob", num(702));
        me("Ann", 701);
        createGnu(bob, 702, "Lunch", new JSONArray().put(part(701, true)));
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        TextView badge = (TextView) c.get().findViewById(R.id.badge);
        // The badge counts Bob's open invitations to Ann, so it reads 1 after the first load.
        waitUntil(() -> badge.getText().toString().equals("1"));
        createGnu(bob, 702, "Dinner", new JSONArray().put(part(701, true)));
        push("Bob invites you to Dinner");
        waitUntil(() -> badge.getText().toString().equals("2"));
        // While the screen is open, the push only triggers a reload; nothing is posted.
        assertEquals(0, notifications().size());

        // The activity is paused and stopped but not destroyed, and the next push then becomes a
        // notification.
        c.pause().stop();
        push("Bob invites you to Breakfast");
        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        assertEquals("Bob invites you to Breakfast", shadowOf(shown.get(0)).getContentText());
    }

    @Test
    public void launchDeliversPushTokenOnce() throws Exception {
        me("Ann", 801);
        String bob = registerAtBackend("Bob", num(802));
        createGnu(bob, 802, "Call " + num(801), new JSONArray().put(part(801, true)));
        AtomicInteger sends = new AtomicInteger();
        // The interceptor counts requests whose path ends in /devicetoken and passes every request
        // on unchanged.
        addToAppCalls(chain -> {
            sends.addAndGet(chain.request().url().encodedPath().endsWith("/devicetoken") ? 1 : 0);
            return chain.proceed(chain.request());
        });
        runPushTokenService(true);
        assertTrue(SharedPreferenceHelper.deviceTokenWasSubmitted(app));
        settle();
        // Exactly one submission, even after settle has run the remaining work.
        assertEquals(1, sends.get());
        apiJson("/remindparticipants", new JSONObject().put("token", bob).put("number", num(802)).put("is_fixed_meeting", false)
                .put("meeting_request_id", statuses(bob, 802).getJSONObject(0).getLong("meeting_request_id")).toString());
        String reminder = backend.pushes().stream().filter(p -> p.endsWith("\"Call " + num(801) + "\"")).findFirst().get();
        // The backend's record for Bob's reminder must carry a device address, which shows the
        // delivered token reached it.
        assertFalse(reminder, reminder.startsWith("push to null"));
        settle();
        // With the token delivered, a second launch must not start the service.
        runPushTokenService(false);
    }

    /** The 410 of an unknown token on the blocking call: no reset, the token stays undelivered and is sent again at the next launch. */
    @Test
    public void refusedPushTokenStaysUndelivered() throws Exception {
        me("Ann", 901);
        // Registering the same number again at the backend after sign-in is what makes the phone's
        // calls refused.
        registerAtBackend("Ann", num(901));
        runPushTokenService(true);
        settle();
        // The flag stays false, so the next launch is expected to start the service again.
        assertFalse(SharedPreferenceHelper.deviceTokenWasSubmitted(app));
        runPushTokenService(true);
        settle();
    }

    private static void push(String message) {
        // The message extra is the text the service handles; startCommand runs it as the system
        // would.
        Robolectric.buildService(MyGcmListenerService.class, new Intent().putExtra("from", "123").putExtra("message", message))
                .create().startCommand(0, 1);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Launches the app; runs the push token service if the launch starts it, as it should when expected. */
    private void runPushTokenService(boolean expected) {
        Robolectric.buildActivity(DispatchActivity.class).setup();
        // Null when the launch started no service.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (!expected) {
            assertNull(service);
            return;
        }
        assertEquals(PushTokenService.class.getName(), service.getComponent().getClassName());
        // handleIntent runs the service's work on the test thread before the method returns.
        Robolectric.buildIntentService(PushTokenService.class, service).create().handleIntent();
    }
}
