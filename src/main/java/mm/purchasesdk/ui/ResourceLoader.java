package mm.purchasesdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Loads the SDK's art from the app's assets and holds the sizes its views share.
 */
public final class ResourceLoader {
    /**
     * Static and mutable: a change here affects every view that reads it afterwards.
     */
    public static int hintTextSize = 14;
    public static int rowTopMargin = 10;
    public static int buttonTextSize = 18;
    public static boolean useScroll = true;

    /** The bitmap at path under the assets, or null when it is absent. */
    public static Bitmap loadBitmap(Context context, String path) {
        try {
            InputStream in = context.getAssets().open(path);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                // The stream is closed even when decoding throws.
                in.close();
            }
        } catch (Exception e) {
            // Any failure, such as a missing file or a read error, returns null.
            return null;
        }
    }
}
