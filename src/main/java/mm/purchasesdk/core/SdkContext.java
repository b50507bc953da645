package mm.purchasesdk.core;

import android.content.Context;

/**
 * The context shared by the purchase SDK's views, and the display density they size themselves by.
 */
public final class SdkContext {
    /** what of the message that tells the caller's handler the authorization result. */
    public static final int authResultMessage = 200;

    public static float density = 1.0f;

    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context ctx) {
        context = ctx;
        // density comes from ctx. Views sized before setContext see 1.0.
        density = ctx.getResources().getDisplayMetrics().density;
    }

    /**
     * Throws NullPointerException if setContext has not been called.
     */
    public static Context getAppContext() {
        return context.getApplicationContext();
    }
}
