package mm.purchasesdk.sms;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS store. On a change it reads the newest inbox message and hands the code in it
 * to the handler as a message whose obj is the code.
 */
public class SmsObserver extends ContentObserver {
    /**
     * Matches the first run of 4 to 8 digits anywhere in the body.
     */
    private static final Pattern CODE = Pattern.compile("\\d{4,8}");

    private final Handler handler;
    private final Activity activity;

    public SmsObserver(Handler handler, Activity activity) {
        super(handler);
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Only the body column is read, newest first by date.
        Cursor cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"),
                new String[] {"body"}, null, null, "date desc");
        // query may return null. Nothing is reported then.
        if (cursor == null) {
            return;
        }
        try {
            // Only the newest message is checked. An empty inbox or a body with no match sends
            // nothing.
            if (cursor.moveToFirst()) {
                Matcher matcher = CODE.matcher(cursor.getString(0));
                if (matcher.find()) {
                    // The message has what 0 and the code as obj.
                    handler.obtainMessage(0, matcher.group()).sendToTarget();
                }
            }
        } finally {
            cursor.close();
        }
    }
}
