package velrozo.com.gnu.helper;

import android.content.Context;
import android.util.Log;

public class PhoneFormatHelper {

    private static final String WITH_NUMBER_PREFIX = "00";
    private static final String WITHOUT_PREFIX = "0";
    private static final String WITH_PLUS_PREFIX = "+";

    /**
     * Spaces are removed first. A leading "00" becomes "+", for example "0043 660 1" gives
     * "+436601". A single leading "0" is replaced by the stored country preference. Numbers
     * already starting with "+", or with no leading zero, are otherwise unchanged.
     */
    public static String formatNumber(String number, Context c) {
        Log.e("gnu.log", "number before format: " + number);
        String number1 = number.replaceAll(" ", "");
        if (!number1.startsWith("+")) {
            if (number1.startsWith(WITH_NUMBER_PREFIX)) {
                number1 = number1.replaceFirst("00", "+");
            } else if (number1.startsWith(WITHOUT_PREFIX)){
                final String countryIso = SharedPreferenceHelper.getFromPreferences(c, "prefs_number_country_key");
                Log.e("gnu.log", "country: " + countryIso);
                number1 = number1.replaceFirst("0", countryIso);
            }
        }

        return number1;
    }
}
