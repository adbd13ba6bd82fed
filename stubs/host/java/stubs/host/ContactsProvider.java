package stubs.host;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

/**
 * Stands in for the phone's contacts provider (ContactsContract, authority com.android.contacts).
 * Contacts (contacts) and their phone numbers (data/phones) are kept in an in-memory SQLite
 * database; has_phone_number and the phone rows' name and photo are derived on reading. A number
 * given in international form also gets its normalized form (data4).
 */
public class ContactsProvider extends SqliteProvider {

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE People (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, photo_uri TEXT)");
        db.execSQL("CREATE TABLE Numbers (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                + " data1 TEXT, data2 INTEGER, data4 TEXT)");
        db.execSQL("CREATE VIEW Contacts AS SELECT p._id AS _id, p.display_name AS display_name,"
                + " p.photo_uri AS photo_uri,"
                + " CAST(EXISTS (SELECT 1 FROM Numbers n WHERE n.contact_id = p._id) AS INTEGER) AS has_phone_number"
                + " FROM People p");
        db.execSQL("CREATE VIEW Phones AS SELECT n._id AS _id, n.contact_id AS contact_id, n.data1 AS data1,"
                + " n.data2 AS data2, n.data4 AS data4, p.display_name AS display_name, p.photo_uri AS photo_uri"
                + " FROM Numbers n JOIN People p ON n.contact_id = p._id");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String view = isPhones(uri) ? "Phones" : "Contacts";
        return db.query(view, projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    /**
     * Rows go straight into People or Numbers, whereas Android refuses inserts on the aggregate
     * contacts uri and wants phone rows tied to a raw_contact_id with a mimetype.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (isPhones(uri) && values.get("data4") == null && values.getAsString("data1") != null) {
            String number = values.getAsString("data1").replaceAll("[ ()/-]", "");
            if (number.matches("(\\+|00)\\d+")) {
                values.put("data4", number.replaceFirst("^00", "+"));
            }
        }
        return ContentUris.withAppendedId(uri, db.insertOrThrow(table(uri), null, values));
    }

    private static boolean isPhones(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.get(0).equals("contacts")) {
            return false;
        }
        if (segments.get(0).equals("data") && segments.size() > 1 && segments.get(1).equals("phones")) {
            return true;
        }
        throw new IllegalArgumentException("Unknown uri " + uri);
    }

    @Override
    protected String table(Uri uri) {
        return isPhones(uri) ? "Numbers" : "People";
    }
}
