/*
 * Singleton entry point that a game calls to drive the SDK. init reads configuration from the app
 * manifest's meta-data into Play800Config and Common.BASE_URL, and it also initialises SDKApi. The
 * login, registration, account-binding and payment methods then check network state and the
 * account values stored through Common's shared preferences. Each one then starts an activity,
 * shows a dialog or calls Common. Outcomes go back through the static _callback held in
 * Play800BaseActivity, so setCallbackListener must run before any path that reports a result. A
 * stored value equal to "none" is treated as absent by every check here.
 */
package com.renlenor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.fentenix.mpay.ifmgr.SDKApi;

public class Play800 extends Play800BaseActivity {

    private static final String TAG = "Play800";
    private static Play800 play800 = null;

    /**
     * Built from Play800Config.domain when this class is loaded, so it keeps whatever domain held
     * at that moment; a later init does not rebuild it.
     */
    public static String WX_PAYMENT_URL = Play800Config.domain
            + "/other.php?url=sdk_pay/index";
    public static String WX_PREFIX = "WX_PREFIX";
    public static String WX_PAYMENT_CALLBACK_SUCCESS = "sdk_status/pay_success";
    public static String WX_PAYMENT_CALLBACK_ERROR = "sdk_status/pay_error";

    /**
     * Sent as the server id with logins, default accounts and payments; it stays "0" until setSid
     * is called.
     */
    private String sid = "0";

    /**
     * Lazily creates one shared instance; synchronized so concurrent first calls cannot create
     * two. The object is made with new, not started by the system as an activity.
     */
    public static synchronized Play800 getInstance() {

        if (play800 == null) {
            play800 = new Play800();
        }

        return play800;
    }

    /**
     * Writes the static _screen_orientation that init passes to SDKApi and that every base
     * activity applies in onCreate, so call it before init for SDKApi to see the value.
     */
    public void setScreenOrientation(int num) {
        _screen_orientation = num;
    }

    public void init(Activity _self) {
        Context mContext = _self;

        _selfActivity = _self;
        // SDKApi is initialised before the meta-data is read, using the aibeiAppid field rather
        // than any manifest value.
        SDKApi.init(_selfActivity, _screen_orientation, aibeiAppid);

        try {
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            // Each value has every '~' removed. If a key is missing, getString returns null and
            // replace throws NullPointerException, which is caught below. The fields assigned
            // before that key keep their new values, and the rest keep their old ones. A null
            // metaData bundle fails the same way before any field is set.
            Play800Config.KEY = bundle.getString("play800_key").replace("~", "");
            Play800Config.SITE = bundle.getString("play800_site").replace("~", "");
            Play800Config.aid = bundle.getString("play800_aid").replace("~", "");
            Play800Config.gid = bundle.getString("play800_gid").replace("~", "");
            Play800Config.domain = bundle.getString("play800_domain").replace("~", "");
            Common.BASE_URL = "http://" + Play800Config.domain;
        } catch (PackageManager.NameNotFoundException e) {
            Log.i("TAGs", "Failed to load meta-data, NameNotFound: "
                    + e.getMessage());
        } catch (NullPointerException e) {
            Log.i("TAGs", "Failed to load meta-data, NullPointer: "
                    + e.getMessage());
        }
    }

    public void setCallbackListener(CallbackListener _c) {
        super._setCallbackListener(_c);
    }

    /**
     * Returns the static singleton rather than this, so it chains after getInstance(), as in
     * getInstance().setSid("3").
     */
    public Play800 setSid(String sid) {
        this.sid = sid;
        return play800;
    }

    public String getSid() {
        return this.sid;
    }

    /**
     * Uses _selfActivity, so init must have run first. The type is kept in the static _aibei_type,
     * which the base handler later passes to startPay when a START_AIBEI_PAY message arrives with
     * the order id.
     */
    public void PaymentSDK(String serverid, int type, String cp_order_id) {
        Context mContext = _selfActivity;

        String _accountString = Common.getSharedPreferences(mContext,
                "WX_account");
        String _uidString = Common.getSharedPreferences(mContext, "WX_uid");

        if (_accountString.equals("none") || _uidString.equals("none")) {
            Toast.makeText(mContext, "请先登录！", Toast.LENGTH_LONG).show();
        } else {
            _aibei_type = type;
            new Common().GetPayOrderId(mContext, _uidString, Play800Config.gid,
                    serverid, type, cp_order_id);
        }
    }

    /**
     * Packs the order into a Bundle for the Play800Payment activity. extInfo travels under the key
     * "cp_order_id", and the currenty argument travels under "currency".
     */
    public void Payment(Context context, String money, String currenty,
            String productName, String extInfo,
            String roleid, String rolename) {
        boolean _is = Common.isNetworkConnected(context);
        if (!_is) {
            Toast.makeText(context, "您手机已经断开网络！", Toast.LENGTH_SHORT)
                    .show();
        } else {
            String _accountString = Common.getSharedPreferences(context,
                    "WX_account");
            String _uidString = Common.getSharedPreferences(context, "WX_uid");

            if (_accountString.equals("none") || _uidString.equals("none")) {
                Toast.makeText(context, "请先登录！", Toast.LENGTH_LONG).show();
            } else {

                Bundle args = new Bundle();
                args.putString("uid", _uidString);
                args.putString("gid", Play800Config.gid);
                args.putString("sid", sid);
                args.putString("money", money);
                args.putString("currency", currenty);
                args.putString("device_type", Play800Config.device_type);
                args.putString("mac", "mac");
                args.putString("site", Play800Config.SITE);
                args.putString("roleid", roleid);
                args.putString("rolename", rolename);
                args.putString("cp_order_id", extInfo);
                args.putString("product_name", productName);

                Intent mIntent = new Intent(context, Play800Payment.class);

                mIntent.putExtras(args);
                context.startActivity(mIntent);
            }
        }
    }

    /**
     * With both a stored account and a stored password, this logs in directly through
     * Common.apiLogin. Otherwise it asks Common to create a default account.
     */
    public void QuickReg(Activity self) {

        Context context = self;
        boolean _is = Common.isNetworkConnected(context);
        if (!_is) {
            Toast.makeText(context, "您手机已经断开网络！", Toast.LENGTH_SHORT).show();
        } else {
            String _accountString = Common.getSharedPreferences(context,
                    "WX_account");
            String _passwordsString = Common.getSharedPreferences(context,
                    "WX_password");

            if (!_accountString.equals("none")
                    && !_passwordsString.equals("none")) {
                Common.apiLogin(self, _accountString, _passwordsString, getInstance().getSid(), _callback);
            } else {
                Common.defaultAccount(self, getInstance().getSid());
            }
        }
    }


    /**
     * Differs from QuickReg only when credentials are stored: it then opens the login screen
     * instead of logging in.
     */
    public void Reg(Activity self) {

        Context context = self;
        boolean _is = Common.isNetworkConnected(context);
        if (!_is) {
            Toast.makeText(context, "您手机已经断开网络！", Toast.LENGTH_SHORT).show();
        } else {
            String _accountString = Common.getSharedPreferences(context,
                    "WX_account");
            String _passwordsString = Common.getSharedPreferences(context,
                    "WX_password");
            if (!_accountString.equals("none")
                    && !_passwordsString.equals("none")) {
                Intent mIntent = new Intent(context, Play800Login.class);
                context.startActivity(mIntent);
            } else {
                Common.defaultAccount(self, getInstance().getSid());
            }
        }
    }

    public void Login(Activity self) {
        Context context = self;
        boolean _is = Common.isNetworkConnected(context);
        if (!_is) {
            Toast.makeText(context, "您手机已经断开网络！", Toast.LENGTH_SHORT).show();
        } else {
            Intent mIntent = new Intent(context, Play800Login.class);

            context.startActivity(mIntent);
        }
    }


    public void DefaultAccount(Activity self) {
        boolean _is = Common.isNetworkConnected(self);
        if (!_is) {
            Toast.makeText(self, "您手机已经断开网络！", Toast.LENGTH_SHORT).show();
        } else {
            Common.defaultAccount(self, getInstance().getSid());
        }
    }

    public void BuildAccountSmall(Activity self) {
        Context context = self;
        boolean _is = Common.isNetworkConnected(context);
        if (!_is) {
            Toast.makeText(context, "您手机已经断开网络！", Toast.LENGTH_SHORT).show();
        } else {
            // The constructor builds the dialog, and show decides whether it actually appears.
            new Play800BuildAccountSmall(self).show();
        }
    }

    public void BuildAccountFull(Activity self) {
        Context context = self;
        boolean _is = Common.isNetworkConnected(context);
        if (!_is) {
            Toast.makeText(context, "您手机已经断开网络！", Toast.LENGTH_SHORT).show();
        } else {
            String istemp = Common.getSharedPreferences(context, "WX_isTmp");
            Log.i(TAG, istemp);
            // Only an account whose WX_isTmp is exactly "YES" may be bound; any other value
            // reports error 201 through onLoginError.
            if (istemp.equals("YES")) {
                Intent mIntent = new Intent(context,
                        Play800BuildAccountFull.class);
                context.startActivity(mIntent);
            } else {
                _callback.onLoginError(new Play800Error(201, "当前账号不是临时账号"));
            }

        }
    }

    /**
     * When an account is stored, this reports account, istemp and sessionid through
     * onIsTempSuccess. The WX_isTmp value is returned in every case, including when no account
     * exists.
     */
    public String IsTempAccount(Activity self) {
        Context context = self;
        String _accountString = Common.getSharedPreferences(context,
                "WX_account");
        String _istempString = Common.getSharedPreferences(context, "WX_isTmp");
        String _sessionidString = Common.getSharedPreferences(context,
                "WX_sessionid");
        if (_accountString.equals("none")) {
            Toast.makeText(context, "还没用注册账号", Toast.LENGTH_SHORT).show();
        } else {
            Bundle args = new Bundle();
            args.putString("account", _accountString);
            args.putString("istemp", _istempString);
            args.putString("sessionid", _sessionidString);
            _callback.onIsTempSuccess(args);
        }
        return Common.getSharedPreferences(self, "WX_isTmp");
    }

}
