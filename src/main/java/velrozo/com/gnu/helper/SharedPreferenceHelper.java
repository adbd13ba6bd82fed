package velrozo.com.gnu.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static android.content.Context.MODE_PRIVATE;

/**
 * SharedPreferenceHelper class manages the application shared preferences
 */
public class SharedPreferenceHelper {


    /**
     * Helper methods for storing into and getting from the shared preferences
     */

    /**
     * Store a key value pair into the shared preferences
     * Key will be overwritten, if it already exists
     * @param c
     * @param key
     * @param value
     */
    public static void storeToPreferences(Context c, String key, String value){
        // Every method here opens the same preferences file, SHARED_PREF_NAME, in private mode.
        // Renaming it in one place would split stored values across two files.
        SharedPreferences preferences = c.getSharedPreferences(Constants.SHARED_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit() writes synchronously before returning, so a read made right afterwards sees the
        // new value.
        editor.commit();
    }

    /**
     * Get the value stored for a key from the shared preferences
     * @param c
     * @param key
     * @return String or null (null if key doesnt exist)
     */
    public static String getFromPreferences(Context c, String key){
        SharedPreferences preferences = c.getSharedPreferences(Constants.SHARED_PREF_NAME, MODE_PRIVATE);
        return preferences.getString(key, null);
    }

    /**
     * Check, if the key exists in the shared preferences
     * @param c
     * @param key
     * @return True or False
     */
    public static boolean preferencesHas(Context c, String key){
        SharedPreferences preferences = c.getSharedPreferences(Constants.SHARED_PREF_NAME, MODE_PRIVATE);
        return preferences.getString(key, null) != null;
    }

    /**
     * Check if selected calendar is set in the sharedPreferences
     * @param c - Context
     * @return Boolean - if selected cals exist in shared preferences
     */
    public static boolean preferencesHasSelectedCalendars(Context c) {
        // A stored empty set still counts as present. Only a key that was never stored, removed or
        // cleared gives false.
        SharedPreferences preferences = c.getSharedPreferences(Constants.SHARED_PREF_NAME, MODE_PRIVATE);
        return preferences.getStringSet(Constants.PREFS_SELECTED_CALS,null) != null;
    }

    /**
     * Remove value from SharedPreferences
     * @param c - Context
     * @param key - preferencekey to delete
     */
    public static void deleteFromPreferences(Context c, String key) {
        SharedPreferences preferences = c.getSharedPreferences(Constants.SHARED_PREF_NAME, MODE_PRIVATE);
        // Removing a key that does not exist leaves the file unchanged.
        preferences.edit().remove(key).commit();
    }

    /**
     * Store list of selected calendar ID's in SharedPreferences
     * @param c
     * @param selectedCalIDs
     */
    public static void storeSelectedCalendarsInPreferences(Context c, Set<String> selectedCalIDs) {
        SharedPreferences preferences = c.getSharedPreferences(Constants.SHARED_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putStringSet(Constants.PREFS_SELECTED_CALS, selectedCalIDs);
        editor.commit();
    }

    /**
     * Get list of selected calendar ID's from SharedPreferences
     * @param c
     * @return list of calendar ID's
     */
    public static Set<String> getSelectedCalendarsFromPreferences(Context c) {
        SharedPreferences preferences = c.getSharedPreferences(Constants.SHARED_PREF_NAME, MODE_PRIVATE);
        // A copy, so callers that edit it and store it back write a changed set; never null.
        Set<String> returnSet = preferences.getStringSet(Constants.PREFS_SELECTED_CALS, new HashSet<String>());
        return new HashSet<String>(returnSet);
    }

    /**
     * Defaults to false, so a token counts as undelivered until setDeviceTokenWasSubmitted(c,
     * true) is committed.
     */
    public static boolean deviceTokenWasSubmitted(Context c){
        SharedPreferences preferences = c.getSharedPreferences(Constants.SHARED_PREF_NAME, MODE_PRIVATE);
        return preferences.getBoolean(Constants.PREFS_SENT_TOKEN_TO_SERVER,false);
    }

    public static void setDeviceTokenWasSubmitted(Context c, boolean successfull){
        SharedPreferences preferences = c.getSharedPreferences(Constants.SHARED_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(Constants.PREFS_SENT_TOKEN_TO_SERVER,successfull);
        editor.commit();
    }

    /**
     * Returns an empty string rather than null when no default calendar was stored, unlike
     * getFromPreferences.
     */
    public static String getDefaultCalendarsFromPreferences(Context c) {
        SharedPreferences preferences = c.getSharedPreferences(Constants.SHARED_PREF_NAME, MODE_PRIVATE);

        String CalendarId = preferences.getString(Constants.PREFS_SELECTED_DEFAULT_CAL, "");

        return CalendarId;
    }

    public static void storeSelectedDefaultCalendarInPreferences(Context c, String selectedCalID) {
        SharedPreferences preferences = c.getSharedPreferences(Constants.SHARED_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(Constants.PREFS_SELECTED_DEFAULT_CAL, selectedCalID);
        editor.commit();
    }

    /**
     * Returns 1000 when no reload time was ever stored or after clearPreferences.
     */
    public static long getLastReload(Context c){
        SharedPreferences preferences = c.getSharedPreferences(Constants.SHARED_PREF_NAME, MODE_PRIVATE);
        return preferences.getLong(Constants.PREFS_LAST_RELOAD,1000L);
    }


    public static void setLastReload(Context context, long millis) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.SHARED_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(Constants.PREFS_LAST_RELOAD, millis);
        editor.commit();
    }

    /**
     * Store set up complete boolean
     * @param c
     */
    public static void storeSetUpComplete(Context c) {
        SharedPreferences preferences = c.getSharedPreferences(Constants.SHARED_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(Constants.PREFS_SETUP_COMPLETE, true);
        editor.commit();
    }
    /**
     * Get set up complete boolean to check, if set up was already completed
     * @param c
     * @return boolean (default false)
     */
    public static boolean checkSetUpComplete(Context c) {
        SharedPreferences preferences = c.getSharedPreferences(Constants.SHARED_PREF_NAME, MODE_PRIVATE);
        return preferences.getBoolean(Constants.PREFS_SETUP_COMPLETE, false);
    }

    /**
     * Store default start and end times for the free time notification
     * @param c
     * @param start_h
     * @param start_m
     * @param end_h
     * @param end_m
     */
    public static void storeDefaultTimes(Context c, int start_h, int start_m, int end_h, int end_m) {
        // All four values go into one editor and one commit, so they are written together.
        SharedPreferences preferences = c.getSharedPreferences(Constants.SHARED_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // store integers for start and end times
        editor.putInt(Constants.PREFS_START_H, start_h);
        editor.putInt(Constants.PREFS_START_M, start_m);
        editor.putInt(Constants.PREFS_END_H, end_h);
        editor.putInt(Constants.PREFS_END_M, end_m);
        editor.commit();
    }

    /**
     * Get default start and end times for the free time notification
     * @param c
     * @return
     */
    public static List<Integer> getDefaultTimes(Context c) {
        // The list order is fixed: start hour, start minute, end hour, end minute. With nothing
        // stored it is [9, 0, 16, 0]. Stored values are not range-checked.
        List<Integer> times = new ArrayList<>();
        SharedPreferences preferences = c.getSharedPreferences(Constants.SHARED_PREF_NAME, MODE_PRIVATE);
        // get the times from shared preferences (defaults: start 09:00, end 16:00)
        int start_h = preferences.getInt(Constants.PREFS_START_H, 9);
        int start_m = preferences.getInt(Constants.PREFS_START_M, 0);
        int end_h = preferences.getInt(Constants.PREFS_END_H, 16);
        int end_m = preferences.getInt(Constants.PREFS_END_M, 0);

        times.add(start_h);
        times.add(start_m);
        times.add(end_h);
        times.add(end_m);

        return times;
    }


    /**
     * Clears every key in the file, including the setup flag, token flag, selected calendars and
     * times, so checkSetUpComplete returns false afterwards.
     */
    public static void clearPreferences(Context c) {

        SharedPreferences preferences = c.getSharedPreferences(Constants.SHARED_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }
}
