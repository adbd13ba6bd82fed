/*
 * Holds the values the helper classes share: shared-preference keys, intent extra names, log tags,
 * activity and permission request codes, search types, names for stored credentials and keys, and
 * the slot length. The slot length of 5 minutes is a double, so CalendarEventsHelper divides a
 * range in seconds by 300 and keeps the fraction. For example, an event that ends 600 seconds
 * after the range start gives an end index of exactly 2.0, which that code treats as ending on a
 * slot boundary. A range of 3600 seconds gives 12 slots.
 */
package velrozo.com.gnu.helper;

public class Constants {



    //shared prefs
    public static final String PREFS_VALID = "prefs_valid_key";

    public static final String PREFS_REGISTRATION_COMPLETE = "prefs_push_registration_complete";
    public static final String PREFS_SENT_TOKEN_TO_SERVER = "prefs_push_token_delivered";

    public static final String PREFS_SETUP_COMPLETE = "prefs_setup_complete";

    /**
     * The working-day start and end times are stored as separate hour and minute entries, so both
     * keys of a pair are needed to rebuild one time.
     */
    public static final String PREFS_END_H = "prefs_end_h";
    public static final String PREFS_END_M = "prefs_end_m";
    public static final String PREFS_START_H = "prefs_start_h";
    public static final String PREFS_START_M = "prefs_start_m";

    public static final String PREFS_API_VERSION = "prefs_api_version";
    public static final String PREFS_SELECTED_DEFAULT_CAL = "selected_default_calendar";

    public static final String PREFS_NUMBER = "prefs_number_key";
    public static final String PREFS_NUMBER_COUNTRY = "prefs_number_country_key";

    public static final String PREFS_SELECTED_CALS = "prefs_cals_selected_key";
    public static final String PREFS_NAME = "prefs_name_key";
    public static final String PREFS_LAST_RELOAD = "prefs_last_reload";


    //extras provided via intents
    public static final String EXTRA_REQUEST_ID = "extra_request_id";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_MEETING_STATUS = "extra_meeting_status";
    public static final String EXTRA_PARTICIPANTS_IDS = "extra_participants_ids";
    public static final String EXTRA_CHOICE_ID = "extra_choice_id";
    public static final String EXTRA_COUNTRY_NUMBER = "extra.country.number";

    public static final String EXTRA_CONTACT_ID = "extra_contact_id";
    public static final String EXTRA_SEARCH_TYPE = "extra_search_type";
    public static final String EXTRA_SYNC_CONTACTS = "extra_sync_contacts";



    //Logs
    public static final String LOG_TAG = "gnu.log";
    /**
     * The separate tags let networking and JSON output be filtered apart from LOG_TAG, which
     * CalendarEventsHelper uses for all its logging.
     */
    public static final String LOG_TAG_NETWORKING = "gnu.log.network";
    public static final String LOG_JSON = "gnu.log.json";


    //Request Codes
    public static final int REQUEST_CODE_COUNTRY_SELECT = 101;
    public static final int REQUEST_CODE_PARTICIPANTS = 102;
    public static final int REQUEST_CODE_ACCEPT_MEETING = 103;
    public static final int REQUEST_CODE_STATUS_ANSWERS = 104;
    public static final int REQUEST_CODE_CREATE_MEETING = 105;
    /**
     * Permission request codes are in the 900s, away from the activity request codes 101 to 105. A
     * callback can therefore tell the two kinds apart by value alone.
     */
    public static final int CALENDAR_READ_PERMISSION = 900;
    public static final int CONTACTS_READ_PERMISSION = 901;
    public static final int CALENDAR_WRITE_PERMISSION = 902;

    public static final int SEARCH_TYPE_GNU = 0;
    public static final int SEARCH_TYPE_FIXED = 1;


    //Encryption Stuff
    public static final String SHARED_PREF_NAME = "gnu_shared_pref";
    public static final String SYM_KEY_ALIAS = "waterloo_citizen_sym";
    public static final String ASYM_KEY_ALIAS = "waterloo_citizen_asym_pair";
    public static final String CREDENTIAL_FILE = "credential.dat";
    public static final String KEY_FILE = "citizen.key";
    public static final String CREDS_TOKEN = "token";
    public static final String CREDS_PHONE = "number";


    //GNU constants
    public static final double MIN_SLOT_LENGTH = 5; //in minutes
}
