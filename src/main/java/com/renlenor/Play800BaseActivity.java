/*
 * Shared base for the SDK's activities, which also holds state that outlives any one instance.
 * Static fields carry the host activity, screen orientation, callback listener, the binding dialog
 * and the payment type. onCreate applies the orientation and drops the title bar for every
 * subclass. The handler lets other code close the binding dialog or start a payment by posting a
 * message. startPay signs a request and turns the SDKApi result into a callback.
 */
package com.renlenor;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.fentenix.mpay.ifmgr.IPayResultCallback;
import com.fentenix.mpay.ifmgr.SDKApi;
import com.fentenix.mpay.tools.PayRequest;

public class Play800BaseActivity extends Activity {

    private static final String TAG = "Play800BaseActivity";
    public static Activity _selfActivity;
    public static int _screen_orientation = 1;
    /**
     * Static, so a listener set through any instance is the one every screen and dialog reports
     * to.
     */
    public static CallbackListener _callback = null;
    public static Dialog smallBuildDialog;
    public String aibeiAppid = "YOUR_AIBEI_APP_ID";
    public String aibeiAppKey = "YOUR_AIBEI_APP_KEY";
    public final int H_CLOSE_BUILD_DIALOG = 0x1;
    public final int START_AIBEI_PAY = 0x2;
    public static int _aibei_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setRequestedOrientation(_screen_orientation);
        // Must run before setContentView, which is why subclasses call super.onCreate before
        // inflating their layouts.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void _setCallbackListener(CallbackListener call) {
        _callback = call;
    }

    /**
     * A Handler built with no arguments is bound to the Looper of the thread that creates the
     * object. H_CLOSE_BUILD_DIALOG expects smallBuildDialog to be assigned already.
     * START_AIBEI_PAY expects "order_id" in the message data and uses the _aibei_type stored by
     * PaymentSDK.
     */
    public final Handler _handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case H_CLOSE_BUILD_DIALOG:
                smallBuildDialog.dismiss();
                break;
            case START_AIBEI_PAY:
                Bundle bundle = msg.getData();
                String order_idString = bundle.getString("order_id");
                startPay(_selfActivity, _aibei_type, order_idString);
                break;
            }
        };
    };

    /**
     * Builds the request from the app id, a fixed price of 1, the type as waresid, and the order
     * id as exorderno. It signs the request with aibeiAppKey before handing it to SDKApi.
     */
    public void startPay(Activity _selfActivity, int type, String order_id) {
        PayRequest pay = new PayRequest();
        pay.addParam("appid", aibeiAppid);
        pay.addParam("price", 1);
        pay.addParam("waresid", type);
        pay.addParam("exorderno", order_id);
        String paramUrl = pay.genSignedUrlParamString(aibeiAppKey);
        SDKApi.startPay(_selfActivity, paramUrl, new IPayResultCallback() {

            @Override
            public void onPayResult(int resultCode, String signValue,
                    String resultInfo) {
                System.out.println("resultInfo:" + resultInfo);
                System.out.println("PAY_SUCCESS1001");
                // For code 1001, success is reported only when isLegalSign accepts the signature
                // under the same key. Codes 1003 and all others report error 101.
                if (1001 == resultCode) {
                    if (signValue == null) {
                        Play800Error ex = new Play800Error(101, "充值失败");
                        _callback.onPaymentError(ex);
                    }
                    boolean flag = PayRequest.isLegalSign(signValue, aibeiAppKey);
                    System.err.println("flag:" + flag);
                    if (flag) {
                        _callback.onPaymentSuccess(resultInfo);
                    }
                } else if (1003 == resultCode) {
                    Play800Error ex = new Play800Error(101, "充值失败");
                    _callback.onPaymentError(ex);
                } else {
                    Play800Error ex = new Play800Error(101, "充值失败");
                    _callback.onPaymentError(ex);
                }
            }
        });
    }

}
