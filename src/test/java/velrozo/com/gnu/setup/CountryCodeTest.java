/*
 * Follows the country code from the set-up screen to CountrySelectionAcitivity and back. A click
 * on the code field starts the list for a result, and a search narrows the list to one country.
 * Tapping that row finishes the list with a result, which the set-up screen writes into the field.
 */
package velrozo.com.gnu.setup;

import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import velrozo.com.gnu.R;
import velrozo.com.gnu.activities.CountrySelectionAcitivity;
import velrozo.com.gnu.activities.SetUpActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The code field opens the country list; search filters it; a tap returns the code. */
public class CountryCodeTest extends SetUpTestCase {

    @Test
    public void searchedCountryFillsTheCodeField() {
        SetUpActivity a = startSetUp();
        EditText code = field(a, R.id.phoneCodeWrapper);
        code.performClick();
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CountrySelectionAcitivity.class.getName(), asked.intent.getComponent().getClassName());

        CountrySelectionAcitivity c = Robolectric.buildActivity(CountrySelectionAcitivity.class, asked.intent).setup().get();
        Toolbar toolbar = c.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("switz", false);
        final ListView list = c.findViewById(R.id.countryListView);
        // Filtering may finish after setQuery returns, so the test waits until exactly one row is
        // left instead of checking at once.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        assertTrue(c.isFinishing());

        // The result code and intent are taken from the finished list and handed back by hand to
        // the set-up screen, as the system would do.
        shadowOf(a).receiveResult(asked.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        assertEquals("+41", code.getText().toString());
    }
}
