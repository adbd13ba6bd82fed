/*
 * Checks how PhoneFormatHelper.formatNumber turns a number from the contacts into the
 * international form, using the country code stored under prefs_number_country_key.
 */
package velrozo.com.gnu.setup;

import android.content.Context;

import org.junit.Test;

import velrozo.com.gnu.GnuTestCase;
import velrozo.com.gnu.helper.SharedPreferenceHelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static velrozo.com.gnu.helper.PhoneFormatHelper.formatNumber;

/** Rule of the contact sync: PhoneFormatHelper's prefixes (+, 00, a leading 0, none). */
public class PhoneFormatHelperTest extends GnuTestCase {

    @Test
    public void prefixesBecomeTheInternationalForm() {
        Context c = getApplication();
        // With +41 stored, a leading 0 becomes +41 and a leading 00 becomes +, and spaces are
        // removed in every case.
        SharedPreferenceHelper.storeToPreferences(c, "prefs_number_country_key", "+41");
        assertEquals("+417910000010", formatNumber("+41 79 1000 0010", c));
        assertEquals("+417910000010", formatNumber("0041 79 1000 0010", c));
        assertEquals("+417910000010", formatNumber("079 1000 0010", c));
        // A number with no prefix only loses its spaces: it becomes 7910000010, with no country
        // code added.
        assertEquals("7910000010", formatNumber("79 1000 0010", c));
    }
}
