package stubs.host;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.provider.CalendarContract;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.security.Provider;
import java.security.Security;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for the phone around the app: installs the calendar and contacts providers under
 * their authorities and the AndroidKeyStore, grants the permissions the user would give, and
 * adds a user's calendars, events and contacts through the providers.
 */
public class Phone {

    private static ContentProvider calendar, contacts;

    public static void install() {
        // the providers of an earlier install close their databases
        if (calendar != null) {
            calendar.shutdown();
            contacts.shutdown();
        }
        calendar = Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        contacts = Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        // a provider left by another class loader is replaced
        Provider p = Security.getProvider(KeyStoreProvider.NAME);
        if (p == null || p.getClass() != KeyStoreProvider.class) {
            Security.removeProvider(KeyStoreProvider.NAME);
            Security.addProvider(new KeyStoreProvider());
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CONTACTS);
    }

    public static long addCalendar(String name, boolean primary) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, name);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);
        values.put(CalendarContract.Calendars.IS_PRIMARY, primary ? 1 : 0);
        return ContentUris.parseId(resolver().insert(CalendarContract.Calendars.CONTENT_URI, values));
    }

    public static long addEvent(long calendarId, String title, long start, long end) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DTSTART, start);
        values.put(CalendarContract.Events.DTEND, end);
        return ContentUris.parseId(resolver().insert(CalendarContract.Events.CONTENT_URI, values));
    }

    public static long addContact(String name, String... numbers) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        // Android refuses inserts on ContactsContract.Contacts.CONTENT_URI, so this call works
        // only against ContactsProvider here, not against a device's provider.
        long id = ContentUris.parseId(resolver().insert(ContactsContract.Contacts.CONTENT_URI, values));
        for (String number : numbers) {
            ContentValues phone = new ContentValues();
            phone.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, id);
            phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
            phone.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            resolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phone);
        }
        return id;
    }

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }
}
