/*
 * Normalises a phone number to a leading-plus form, using the country value stored in shared
 * preferences.
 */
package velrozo.com.gnu.helper;

import android.content.Context;
import android.util.Log;

import static velrozo.com.gnu.helper.Constants.LOG_TAG;

public class PhoneFormatHelper {

    private static final String WITH_NUMBER_PREFIX = "00";
    private static final String WITHOUT_PREFIX = "0";
    private static final String WITH_PLUS_PREFIX = "+";

    /**
     * Spaces are stripped first. A leading "00" becomes "+", and this is checked before the single
     * "0" case it would also match, so "0049 151" yields "+49151". A leading "0" is replaced by
     * the stored country value, and numbers starting any other way pass through unchanged.
     */
    public static String formatNumber(String number, Context c) {
        Log.e(LOG_TAG, "number before format: " + number);
        String number1 = number.replaceAll(" ", "");
        if (!number1.startsWith("+")) {
            if (number1.startsWith(WITH_NUMBER_PREFIX)) {
                number1 = number1.replaceFirst("00", "+");
            } else if (number1.startsWith(WITHOUT_PREFIX)){
                final String countryIso = SharedPreferenceHelper.getFromPreferences(c, Constants.PREFS_NUMBER_COUNTRY);
                Log.e(LOG_TAG, "country: " + countryIso);
                number1 = number1.replaceFirst("0", countryIso);
            }
        }

        return number1;
    }
}
