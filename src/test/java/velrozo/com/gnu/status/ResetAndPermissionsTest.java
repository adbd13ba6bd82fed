/*
 * Robolectric tests of how MainActivity reacts at start. When the backend refuses the token, a
 * reset dialog appears; confirming it clears set-up state and the credential file and restarts
 * through DispatchActivity, which then opens SetUpActivity. When read permissions are missing, one
 * dialog appears for each of them, and confirming one opens the app's system settings page.
 */
package velrozo.com.gnu.status;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import velrozo.com.gnu.R;
import velrozo.com.gnu.activities.DispatchActivity;
import velrozo.com.gnu.activities.MainActivity;
import velrozo.com.gnu.activities.SetUpActivity;
import velrozo.com.gnu.helper.SharedPreferenceHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's reset after the backend's 410, and its reminders of missing permissions. */
public class ResetAndPermissionsTest extends StatusTestBase {

    @Test
    public void unknownTokenResetsTheApp() throws Exception {
        me("Ann", 1001);
        // A second registration of the same number makes the backend refuse the phone's token.
        registerAtBackend("Ann", num(1001));
        MainActivity a = main();
        MaterialDialog d = shownDialog(null);
        assertEquals(text(R.string.app_reset), content(d));
        press(d, DialogAction.POSITIVE);

        assertFalse(SharedPreferenceHelper.checkSetUpComplete(a));
        // The reset deletes the credential file from the app's files directory.
        assertFalse(new File(a.getFilesDir(), "credential.dat").exists());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DispatchActivity.class.getName(), next.getComponent().getClassName());
        // Masking checks only that CLEAR_TASK is set, whatever other flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        DispatchActivity d2 = Robolectric.buildActivity(DispatchActivity.class, next).setup().get();
        // A fresh DispatchActivity, started from that intent, routes to set-up because set-up is
        // no longer complete.
        assertEquals(SetUpActivity.class.getName(), shadowOf(d2).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void missingAccessAsksForItInSettings() throws Exception {
        me("Ann", 1101);
        // With both permissions denied, two dialogs show in order: calendar first, then contacts.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.READ_CONTACTS);
        MainActivity a = main();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        assertEquals(text(R.string.error_cal_needed_dialoge), content((MaterialDialog) shown.get(0)));
        assertEquals(text(R.string.error_contact_needed_dialoge), content((MaterialDialog) shown.get(1)));
        press((MaterialDialog) shown.get(0), DialogAction.POSITIVE);
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this package's details page through a package: URI.
        assertEquals("package:" + a.getPackageName(), settings.getDataString());
    }
}
