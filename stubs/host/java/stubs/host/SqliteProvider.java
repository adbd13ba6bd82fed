package stubs.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Part of the phone's stand-ins: what the calendar and contacts providers share, an in-memory
 * SQLite database whose tables are addressed by uri; a uri ending in an id addresses that row.
 */
abstract class SqliteProvider extends ContentProvider {

    protected SQLiteDatabase db;

    protected abstract String table(Uri uri);

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), where(uri, selection), args(uri, selectionArgs));
    }

    /**
     * Always null here, where the Android calendar and contacts providers return a MIME type for
     * each uri.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public void shutdown() {
        db.close();
    }

    private static boolean hasId(Uri uri) {
        return uri.getLastPathSegment().matches("\\d+");
    }

    protected static String where(Uri uri, String selection) {
        if (!hasId(uri)) {
            return selection;
        }
        return "_id = ?" + (selection == null ? "" : " AND (" + selection + ")");
    }

    protected static String[] args(Uri uri, String[] selectionArgs) {
        if (!hasId(uri)) {
            return selectionArgs;
        }
        List<String> args = new ArrayList<>();
        args.add(uri.getLastPathSegment());
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        return args.toArray(new String[args.size()]);
    }
}
