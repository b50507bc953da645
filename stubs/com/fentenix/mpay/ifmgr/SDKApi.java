// Stand-in for the billing SDK: there is no payment service here, so every pay is unpaid (1003)
// unless a test's own call to payWith gives a key; then the pay is accepted (1001) and the result
// comes back signed with that key, which the app checks against its own.
package com.fentenix.mpay.ifmgr;

import android.app.Activity;
import android.util.Log;

import com.fentenix.mpay.tools.PayRequest;

import org.json.JSONObject;

public class SDKApi {
    private static String payKey = null;

    public static void init(Activity activity, int screenOrientation, String appid) {
        Log.i("SDKApi", "init appid=" + appid + " orientation=" + screenOrientation);
    }

    /** For tests alone: pays every following startPay, signing with key (null: unpaid again). */
    public static void payWith(String key) {
        payKey = key;
    }

    public static void startPay(Activity activity, String signedParams, IPayResultCallback callback) {
        if (payKey == null) {
            callback.onPayResult(1003, null, "unpaid");
            return;
        }
        try {
            String transdata = signedParams.substring("transdata=".length(), signedParams.lastIndexOf("&sign="));
            String order = new JSONObject(transdata).getString("exorderno");
            JSONObject result = new JSONObject().put("exorderno", order).put("result", 0);
            callback.onPayResult(1001, PayRequest.sign(result.toString(), payKey), order);
        } catch (Exception e) {
            callback.onPayResult(1003, null, e.toString());
        }
    }
}
