/*
 * Runs registration and PIN validation on SetUpActivity against the test backend. fill() enters a
 * name, +41 and a number and presses register. register() also checks the confirmation text,
 * confirms and waits for the PIN field, which appears only after the server has answered.
 * validate() enters a PIN and presses validate. The tests cover the PIN from /adduser, the
 * server's verdict on a wrong and a right PIN, credentials stored encrypted in credential.dat, a
 * failed write of that file, an answer reaching a destroyed screen, and input refused before any
 * request.
 */
package velrozo.com.gnu.setup;

import android.os.Looper;
import android.util.Pair;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import velrozo.com.gnu.R;
import velrozo.com.gnu.activities.SetUpActivity;
import velrozo.com.gnu.fragments.RegistrationFragment;
import velrozo.com.gnu.fragments.TutorialFragment;
import velrozo.com.gnu.helper.SharedPreferenceHelper;
import velrozo.com.gnu.security.CredentialManager;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Register (checks, confirm, /adduser, PIN field) and validate (server's PIN check,
 * the credential round trip through the key store, the next step); the registration checks.
 */
public class RegistrationTest extends SetUpTestCase {

    private static void fill(SetUpActivity a, String name, String number) {
        field(a, R.id.nameWrapper).setText(name);
        field(a, R.id.phoneCodeWrapper).setText("+41");
        field(a, R.id.phoneNumberWrapper).setText(number);
        a.findViewById(R.id.registerButton).performClick();
    }

    private static void register(SetUpActivity a, String name, String number) {
        fill(a, name, number);
        // The confirmation dialog shows the code and the number joined by a space, e.g. "+41
        // 7910000001".
        assertEquals("+41 " + number, dialogText());
        confirm();
        waitUntil(() -> a.findViewById(R.id.validationContainer).getVisibility() == View.VISIBLE);
    }

    private static void validate(SetUpActivity a, String pin) {
        field(a, R.id.pinWrapper).setText(pin);
        a.findViewById(R.id.validateButton).performClick();
    }

    @Test
    public void confirmedNumberIsRegisteredAndThePinFieldAppears() {
        SetUpActivity a = startSetUp();
        assertEquals(View.GONE, a.findViewById(R.id.validationContainer).getVisibility());
        register(a, "Rita", "7910000001");
        // A PIN recorded for the full number shows that /adduser was reached.
        assertNotNull(backend.pinFor("+417910000001"));
    }

    @Test
    public void pinIsCheckedByTheServerAndCredentialsAreStoredEncrypted() throws Exception {
        String number = "+417910000002";
        SetUpActivity a = startSetUp();
        register(a, "Vera", "7910000002");
        String pin = backend.pinFor(number);
        // The dialog must show the server's error text for a wrong PIN, read here straight from
        // /validate.
        String error = new JSONObject(api("/validate", "number", number, "validation_pin", "x")).getString("errors");
        // 999999 minus the PIN, zero-padded to six digits, always differs from the PIN itself: a
        // PIN of 123456 becomes 876543.
        validate(a, String.format("%06d", 999999 - Integer.parseInt(pin)));
        waitUntil(() -> error.equals(dialogText()));

        // both accesses are granted already (as after a reset): the tutorial is next
        validate(a, pin);
        waitUntil(() -> shown(a) instanceof TutorialFragment);
        // The first pair holds the token and the second the number.
        List<Pair<String, String>> creds = new CredentialManager(app()).getCredential();
        String token = creds.get(0).second;
        assertEquals(number, creds.get(1).second);
        // /getmeetingstatus accepts the token read back through the key store, so the round trip
        // returned it unchanged.
        assertTrue(api("/getmeetingstatus", "token", token, "number", number).contains("meeting_requests"));
        byte[] stored = Files.readAllBytes(new File(app().getFilesDir(), "credential.dat").toPath());
        // ISO-8859-1 maps every byte to one character, so a token written as plain bytes anywhere
        // in the file would be found.
        assertFalse(new String(stored, ISO_8859_1).contains(token));
    }

    @Test
    public void unstoredCredentialsLeaveTheDeviceUnvalidated() {
        SetUpActivity a = startSetUp();
        register(a, "Ida", "7910000004");
        // the credential file cannot be written: a folder stands in its place
        assertTrue(new File(app().getFilesDir(), "credential.dat").mkdir());
        validate(a, backend.pinFor("+417910000004"));
        // Waits for the dialog to close after the server's answer; the step must still be
        // registration, with prefs_valid_key unset.
        waitUntil(() -> !dialog().isShowing());
        assertTrue(shown(a) instanceof RegistrationFragment);
        assertFalse(SharedPreferenceHelper.preferencesHas(app(), "prefs_valid_key"));
    }

    @Test
    public void answerArrivingAfterTheScreenIsLeftIsDropped() throws Exception {
        ActivityController<SetUpActivity> screen = Robolectric.buildActivity(SetUpActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The latch is counted down only after the screen is destroyed; the test makes no
        // assertion and passes if it ends without an error.
        CountDownLatch answer = holdAnswers();
        fill(screen.get(), "Ugo", "7910000005");
        confirm();
        screen.pause().stop().destroy();
        answer.countDown();
    }

    @Test
    public void badValuesShowAnErrorAndReachNoServer() {
        SetUpActivity a = startSetUp();
        // An empty name and then an empty number are each refused with their own message.
        fill(a, "", "7910000003");
        assertEquals(a.getString(R.string.error_name_empty), dialogText());
        fill(a, "Nina", "");
        assertEquals(a.getString(R.string.error_number_format), dialogText());
        settle();
        // settle gives any request time to finish; no PIN for the number means none was sent.
        assertNull(backend.pinFor("+417910000003"));

        register(a, "Nina", "7910000003");
        // Five digits are refused as too short before the server is asked.
        validate(a, "12345");
        assertEquals(a.getString(R.string.error_pin_length), dialogText());
        settle();
        // After settling, the same message is still shown and the step has not changed, so no
        // server answer replaced it.
        assertEquals(a.getString(R.string.error_pin_length), dialogText());
        assertTrue(shown(a) instanceof RegistrationFragment);
    }
}
