package velrozo.com.gnu;

import android.os.Looper;
import android.util.Pair;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.Credentials;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubs.backend.BackendServer;
import stubs.host.Phone;
import velrozo.com.gnu.helper.CalendarEventsHelper;
import velrozo.com.gnu.helper.SharedPreferenceHelper;
import velrozo.com.gnu.networking.HTTPClient;
import velrozo.com.gnu.security.CredentialManager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test on a fresh phone (host stand-ins of stubs/host) against the backend stand-in on
 * 127.0.0.1, the way the app is joined when it runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GnuTestCase {

    protected static BackendServer backend;
    private static final OkHttpClient http = new OkHttpClient();
    /** What the app threw on its network threads: on a phone each of these ends the app. */
    private static final List<Throwable> crashes = new CopyOnWriteArrayList<>();

    @Before
    public void setUpPhone() throws Exception {
        if (backend == null) {
            backend = new BackendServer().start(0);
            System.setProperty("gnu.base_url", backend.baseUrl());
        }
        // The app's singletons outlive one test's Application: start each test without them.
        resetStatic(HTTPClient.class, "client");
        resetStatic(EventBus.class, "defaultInstance");
        resetStatic(CalendarEventsHelper.class, "helper");
        Phone.install();
        crashes.clear();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
    }

    /** Lets the app's calls in flight end within this test, not in the next one. */
    @After
    public void finishCalls() throws Exception {
        HTTPClient client = (HTTPClient) field(HTTPClient.class, "client").get(null);
        if (client != null) {
            Dispatcher d = ((OkHttpClient) field(HTTPClient.class, "okHttpClient").get(client)).dispatcher();
            waitUntil(() -> d.runningCallsCount() == 0);
        }
        assertTrue(crashes.toString(), crashes.isEmpty());
    }

    /** Runs the app's calls made from now on through the given step too. */
    protected static void addToAppCalls(Interceptor step) throws Exception {
        HTTPClient client = HTTPClient.getInstance(RuntimeEnvironment.getApplication());
        Field f = field(HTTPClient.class, "okHttpClient");
        f.set(client, ((OkHttpClient) f.get(client)).newBuilder().addInterceptor(step).build());
    }

    /** Holds the answers of the app's calls made from now on until the latch is counted down. */
    protected static CountDownLatch holdAnswers() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        addToAppCalls(chain -> {
            Response answer = chain.proceed(chain.request());
            try {
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return answer;
        });
        return release;
    }

    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void resetStatic(Class<?> c, String name) throws Exception {
        field(c, name).set(null, null);
    }

    /** Idles the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets the app's calls in flight finish, then runs what they posted to the main thread. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 400;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Posts to the backend stand-in as the app does: Basic credentials, form fields. */
    protected static String api(String path, String... keysAndValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.add(keysAndValues[i], keysAndValues[i + 1]);
        }
        return send(path, form.build());
    }

    /** Posts a JSON body to the backend stand-in. */
    protected static String apiJson(String path, String json) throws Exception {
        return send(path, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
    }

    private static String send(String path, RequestBody body) throws Exception {
        Request request = new Request.Builder().url(backend.baseUrl() + path)
                .header("Authorization", Credentials.basic("YOUR_API_USER", "YOUR_API_PASSWORD"))
                .post(body).build();
        try (Response response = http.newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** Registers a user at the backend stand-in and gives back the token. */
    protected static String registerAtBackend(String name, String number) throws Exception {
        api("/adduser", "number", number, "name", name, "user_agent", "test", "lang", "en");
        String answer = api("/validate", "number", number, "name", name, "validation_pin", backend.pinFor(number));
        return new org.json.JSONObject(answer).getString("token");
    }

    /** A phone whose set-up is done: the user is registered and the credentials stored. */
    protected static String signIn(String name, String countryCode, String number) throws Exception {
        String token = registerAtBackend(name, countryCode + number);
        android.content.Context c = RuntimeEnvironment.getApplication();
        SharedPreferenceHelper.storeToPreferences(c, "prefs_number_country_key", countryCode);
        SharedPreferenceHelper.storeToPreferences(c, "prefs_number_key", number);
        SharedPreferenceHelper.storeToPreferences(c, "prefs_valid_key", "valid");
        List<Pair<String, String>> creds = new ArrayList<>();
        creds.add(new Pair<>("token", token));
        creds.add(new Pair<>("number", countryCode + number));
        new CredentialManager(c).storeCredential(creds);
        SharedPreferenceHelper.storeSetUpComplete(c);
        return token;
    }
}
