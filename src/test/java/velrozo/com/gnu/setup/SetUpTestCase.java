/*
 * Helpers for Robolectric tests of SetUpActivity. They start the screen, move it past the
 * permission step, find the fragment in its container, read text fields and the latest
 * MaterialDialog, and answer a runtime permission request. Every helper that triggers UI work
 * drains the main looper afterwards, so posted fragment transactions and dialog shows have run
 * before a test checks anything. grantAsked needs an earlier permission request by the activity
 * and answers just one of them per call.
 */
package velrozo.com.gnu.setup;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import velrozo.com.gnu.GnuTestCase;
import velrozo.com.gnu.R;
import velrozo.com.gnu.activities.SetUpActivity;
import velrozo.com.gnu.helper.SharedPreferenceHelper;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The set-up screen as the user sees it, for the set-up tests. */
abstract class SetUpTestCase extends GnuTestCase {

    /**
     * Read-calendar comes first and read-contacts second, so tests pick one by index: BOTH[1] is
     * contacts.
     */
    static final String[] BOTH = {Manifest.permission.READ_CALENDAR, Manifest.permission.READ_CONTACTS};

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void markRegistered() {
        // With this value stored, the finish check no longer reports missing registration, as
        // TutorialTest shows; tests call it instead of going through the registration step.
        SharedPreferenceHelper.storeToPreferences(app(), "prefs_valid_key", "valid");
    }

    static SetUpActivity startSetUp() {
        // setup() drives the activity through create, start and resume before it is returned.
        SetUpActivity a = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        // Idling runs the work the activity posted during its lifecycle, such as showing its first
        // fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** The set-up screen at its tutorial step, as PermissionsFragment leaves it. */
    static SetUpActivity startTutorial() {
        SetUpActivity a = startSetUp();
        // Invokes the callback the permissions step would call, so the tutorial shows without any
        // permission dialogs being answered.
        a.permissionsCompleted();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static Fragment shown(SetUpActivity a) {
        // Gives null when no fragment sits in the container.
        return a.getSupportFragmentManager().findFragmentById(R.id.setUpContainer);
    }

    static EditText field(SetUpActivity a, int wrapper) {
        // The id must belong to a TextInputLayout; the field is reached through its wrapper, and
        // any other view type fails the cast.
        return ((TextInputLayout) a.findViewById(wrapper)).getEditText();
    }

    static MaterialDialog dialog() {
        // Null when no dialog has been created yet.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    static String dialogText() {
        // Returns null rather than failing when no dialog exists, so an assertion can compare
        // against an expected text.
        return dialog() == null ? null : dialog().getContentView().getText().toString();
    }

    static void confirm() {
        // Needs a dialog to exist; clicking the positive button without one fails with a
        // NullPointerException.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Grants the permission last asked for and answers the request the way the system does. */
    static void grantAsked(SetUpActivity a, String permission) {
        // Fails unless the first permission in the latest request is the one being granted.
        assertEquals(permission, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // The request is recorded as an activity started for result; its intent is reused to build
        // the answer.
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        // The grant must come before the result, so a permission check made while handling the
        // result sees it granted.
        shadowOf(app()).grantPermissions(permission);
        // The results extra holds one entry per requested permission; here a single granted entry.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent(asked.intent)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PERMISSION_GRANTED}));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
