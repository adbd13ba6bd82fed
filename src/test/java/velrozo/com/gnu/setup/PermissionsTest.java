/*
 * Walks the permissions step of set-up, with calendar and contacts access both denied at first and
 * registration already marked, so SetUpActivity opens on PermissionsFragment. Each button starts a
 * permission request, and its result is delivered through the activity's shadow. The button's text
 * shows the state of its access, and the screen moves to TutorialFragment only once both are
 * granted. A cancelled request leaves the buttons and the step unchanged.
 */
package velrozo.com.gnu.setup;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;

import velrozo.com.gnu.R;
import velrozo.com.gnu.activities.SetUpActivity;
import velrozo.com.gnu.fragments.PermissionsFragment;
import velrozo.com.gnu.fragments.TutorialFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PermissionsFragment asks for calendar and contacts and moves on once both are granted. */
public class PermissionsTest extends SetUpTestCase {

    @Test
    public void bothGrantsMoveOnToTheTutorial() {
        shadowOf(app()).denyPermissions(BOTH);
        markRegistered();
        SetUpActivity a = startSetUp();
        Button calendar = a.findViewById(R.id.calenderPermissionButton);
        assertEquals(a.getString(R.string.permission_allow), calendar.getText().toString());

        calendar.performClick();
        // BOTH[0] is the calendar access this button asks for; granting it relabels the button but
        // keeps the step, since contacts are still denied.
        grantAsked(a, BOTH[0]);
        assertEquals(a.getString(R.string.permission_allowed), calendar.getText().toString());
        assertTrue(shown(a) instanceof PermissionsFragment);

        a.findViewById(R.id.contactPermissionButton).performClick();
        grantAsked(a, BOTH[1]);
        assertTrue(shown(a) instanceof TutorialFragment);
    }

    /** A request the system cancels delivers no result: the step stays as it was. */
    @Test
    public void cancelledRequestsChangeNothing() {
        shadowOf(app()).denyPermissions(BOTH);
        markRegistered();
        SetUpActivity a = startSetUp();
        for (int button : new int[]{R.id.calenderPermissionButton, R.id.contactPermissionButton}) {
            a.findViewById(button).performClick();
            // The request intent is answered with RESULT_CANCELED and no data, as when the system
            // cancels it.
            shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
            // Runs any work posted by the result before the label is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(a.getString(R.string.permission_allow), ((Button) a.findViewById(button)).getText().toString());
        }
        assertTrue(shown(a) instanceof PermissionsFragment);
    }
}
