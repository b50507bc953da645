package mm.purchasesdk.phoneauth;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's SMS store (authority "sms"), which Robolectric does not have: keeps the inserted
 * messages, answers the newest first with their body, and notifies observers of each insert.
 */
public class SmsStore extends ContentProvider {
    /**
     * Index 0 always holds the newest message, because insert prepends.
     */
    private final List<ContentValues> messages = new ArrayList<ContentValues>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        messages.add(0, values);
        Uri row = Uri.withAppendedPath(uri, String.valueOf(messages.size()));
        // This notifies observers of the row URI, and observers of its ancestors that registered
        // for descendants.
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // There is a single "body" column. Projection, selection, args and sortOrder are ignored,
        // so every query returns all stored messages.
        MatrixCursor cursor = new MatrixCursor(new String[] {"body"});
        for (ContentValues message : messages) {
            cursor.addRow(new Object[] {message.getAsString("body")});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Delete and update change nothing and report zero rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
