/*
 * Checks the launcher's routing under Robolectric. DispatchActivity is built through create, start
 * and resume, and the intent it starts next must name SetUpActivity on a fresh install, or
 * MainActivity once signIn has completed set-up.
 */
package velrozo.com.gnu;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import velrozo.com.gnu.activities.DispatchActivity;
import velrozo.com.gnu.activities.MainActivity;
import velrozo.com.gnu.activities.SetUpActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher opens the set-up screen, or MainActivity once set-up is complete. */
public class LaunchTest extends GnuTestCase {

    @Test
    public void newPhoneOpensSetUp() {
        DispatchActivity a = Robolectric.buildActivity(DispatchActivity.class).setup().get();
        // getNextStartedActivity hands back the intent the dispatcher started during setup.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SetUpActivity.class.getName(), next.getComponent().getClassName());
        // The dispatcher also finishes itself after handing off.
        assertTrue(a.isFinishing());
    }

    @Test
    public void completedSetUpOpensMain() throws Exception {
        signIn("Ann", "+41", "791111111");
        DispatchActivity a = Robolectric.buildActivity(DispatchActivity.class).setup().get();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
