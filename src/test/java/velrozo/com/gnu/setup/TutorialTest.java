/*
 * Robolectric tests of the finish button on the tutorial step. When registration and permissions
 * are in place, it completes set-up, stores the calendar choices and starts MainActivity.
 * Otherwise it shows an error dialog, and confirming that dialog returns to the missing step.
 * Registration is checked before permissions: the second test meets the registration error first
 * and the permission error only after markRegistered.
 */
package velrozo.com.gnu.setup;

import android.content.Intent;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

import stubs.host.Phone;
import velrozo.com.gnu.R;
import velrozo.com.gnu.activities.MainActivity;
import velrozo.com.gnu.activities.SetUpActivity;
import velrozo.com.gnu.fragments.PermissionsFragment;
import velrozo.com.gnu.fragments.RegistrationFragment;
import velrozo.com.gnu.helper.SharedPreferenceHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Finishing the set-up checks registration and permissions, stores the calendar defaults
 * and opens MainActivity with a contact sync.
 */
public class TutorialTest extends SetUpTestCase {

    @Test
    public void finishStoresCalendarDefaultsAndOpensMain() {
        // Home, added with true, is the calendar the test expects as the default; Work, added with
        // false, is only selected.
        long home = Phone.addCalendar("Home", true);
        long work = Phone.addCalendar("Work", false);
        markRegistered();
        SetUpActivity a = startTutorial();
        // Uses the container id exactly as it is declared in the resources.
        a.findViewById(R.id.finshSetUpContainer).performClick();

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("extra_sync_contacts", false));
        assertTrue(a.isFinishing());
        assertTrue(SharedPreferenceHelper.checkSetUpComplete(app()));
        // Calendar ids are stored as strings, so the expected set holds the ids converted with ""
        // + id.
        assertEquals(new HashSet<>(Arrays.asList("" + home, "" + work)), SharedPreferenceHelper.getSelectedCalendarsFromPreferences(app()));
        assertEquals("" + home, SharedPreferenceHelper.getDefaultCalendarsFromPreferences(app()));
    }

    @Test
    public void finishSendsBackToMissingRegistrationThenPermissions() {
        // markRegistered is not called, so the registration check fails first.
        SetUpActivity a = startTutorial();
        a.findViewById(R.id.finshSetUpContainer).performClick();
        assertEquals(a.getString(R.string.error_register_needed), dialogText());
        confirm();
        assertTrue(shown(a) instanceof RegistrationFragment);

        markRegistered();
        // Only read-contacts is denied, so the dialog text names contacts access alone.
        shadowOf(app()).denyPermissions(BOTH[1]);
        // Returns to the tutorial as the permissions step would; settle then lets the pending work
        // run.
        a.permissionsCompleted();
        settle();
        a.findViewById(R.id.finshSetUpContainer).performClick();
        // The generic permission error and the text for each missing permission are separated by a
        // blank line.
        assertEquals(a.getString(R.string.error_permission_needed) + "\n\n" + a.getString(R.string.contacts_access), dialogText());
        confirm();
        assertTrue(shown(a) instanceof PermissionsFragment);
        // A failed finish leaves set-up incomplete and starts no activity.
        assertFalse(SharedPreferenceHelper.checkSetUpComplete(app()));
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
