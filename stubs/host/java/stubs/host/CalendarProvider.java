package stubs.host;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for the phone's calendar provider (CalendarContract, authority com.android.calendar).
 * Calendars and events are kept in an in-memory SQLite database. Instances are the events that
 * overlap the range of instances/when/<begin>/<end>; events do not repeat.
 */
public class CalendarProvider extends SqliteProvider {

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE Calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
                + " calendar_displayName TEXT, isPrimary INTEGER DEFAULT 0, visible INTEGER DEFAULT 1)");
        db.execSQL("CREATE TABLE Events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER,"
                + " title TEXT, description TEXT, eventLocation TEXT, dtstart INTEGER, dtend INTEGER,"
                + " allDay INTEGER DEFAULT 0, eventTimezone TEXT)");
        // Unlike the Android provider, an event yields at most one instance here, whose _id is the
        // event's own id and whose begin and end are its dtstart and dtend.
        db.execSQL("CREATE VIEW Instances AS SELECT e._id AS _id, e._id AS event_id, e.calendar_id AS calendar_id,"
                + " e.title AS title, e.description AS description, e.eventLocation AS eventLocation,"
                + " e.dtstart AS dtstart, e.dtend AS dtend, e.dtstart AS \"begin\", e.dtend AS \"end\","
                + " e.allDay AS allDay, e.eventTimezone AS eventTimezone, c.visible AS visible,"
                + " c.calendar_displayName AS calendar_displayName"
                + " FROM Events e JOIN Calendars c ON e.calendar_id = c._id");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        if (segments.get(0).equals("instances")) {
            // an instance overlaps the range when it begins by its end and ends at or after its begin
            List<String> args = new ArrayList<>(Arrays.asList(segments.get(3), segments.get(2)));
            if (selectionArgs != null) {
                args.addAll(Arrays.asList(selectionArgs));
            }
            String where = "\"begin\" <= ? AND \"end\" >= ?" + (selection == null ? "" : " AND (" + selection + ")");
            return db.query("Instances", projection, where, args.toArray(new String[args.size()]), null, null, sortOrder);
        }
        return db.query(table(uri), projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    /**
     * Rows are stored without Android's checks, so an event without eventTimezone is accepted
     * where Android throws.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insertOrThrow(table(uri), null, values));
    }

    @Override
    protected String table(Uri uri) {
        switch (uri.getPathSegments().get(0)) {
            case "calendars":
                return "Calendars";
            case "events":
                return "Events";
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }
}
