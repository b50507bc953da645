/*
 * Carries out the SDK's account and payment requests and holds small URL, storage and network
 * helpers. Each request method shows a cancelable ProgressDialog and then starts a worker thread.
 * That thread builds a signed URL (BASE_URL + path, with site, time in seconds, and a lowercase
 * MD5 of site+time+key), POSTs form fields through HttpPostData, and branches on the JSON "result"
 * field. On success, account state is written under WX_ keys in the private preferences file
 * "SSP". Later calls read that state back; for example, apiChange sends the stored temp
 * credentials and reuses WX_uid. All callbacks are invoked directly on the worker thread.
 */
package com.renlenor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk公共方法模块
 *
 */
public class Common extends Play800BaseActivity {

    /**
     * tag
     */
    private static final String TAG = "Common";

    /**
     * Shared static dialog that only apiChange assigns and dismisses. The other request methods
     * keep their dialog in a local variable instead.
     */
    public static ProgressDialog _dialog;

    /**
     * Starts empty. Every request URL is BASE_URL + path, so this must be assigned before any
     * request method runs, or the URL is only the path.
     */
    public static String BASE_URL = "";

    public static String OBJECT_SITE = "WX_OBJECT_SITE";

    /**
     * alert弹窗调用
     *
     * @param context 上下文
     * @param str     错误提示
     */
    public static void alert(Context context, String str) {
        // Shows the toast directly, so the caller must be on a thread with a Looper. Worker
        // threads use toast below instead.
        Toast.makeText(context, str, Toast.LENGTH_LONG).show();
    }

    /**
     * 在主线程弹出提示,供工作线程调用
     *
     * @param context 上下文
     * @param str     提示
     */
    private static void toast(final Context context, final String str) {
        // Posting to the main looper lets the worker threads in apiLogin, apiChange and apiReg
        // show server messages.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 处理客户端拼装的BUNDLE
     *
     * @param parameters 原bundle
     * @return 处理后bundle
     */
    public static String splice(Bundle parameters) {
        // Every entry becomes "&key=value", using the value's toString and no URL encoding. For
        // example, {a:1, b:"x"} gives "&a=1&b=x" in keySet order. A null or empty bundle gives "".
        // The leading '&' lets the result be appended to a query that already exists.
        String url = "";
        if (parameters == null) {
            return url;
        }
        Set<String> keys = parameters.keySet();
        for (String key : keys) {
            Object obj = parameters.get(key);
            url += "&" + key + "=" + obj;
        }
        return url;
    }

    /**
     * 解析URL
     *
     * @param url 待解析URL
     * @return bundle
     */
    public static Bundle parseUrl(String url) {
        try {
            URL u = new URL(url);
            Bundle b = decodeUrl(u.getQuery());
            b.putAll(decodeUrl(u.getRef()));
            return b;
        } catch (Exception e) {
            return new Bundle();
        }
    }

    /**
     * 格式化数据
     *
     * @param s 待格式化数据
     * @return bundle
     */
    public static Bundle decodeUrl(String s) {
        Bundle params = new Bundle();
        if (s != null) {
            // Each piece is split only at its first '=' (limit 2), so "x=a=b" maps x to "a=b".
            // Pieces with no '=' are dropped. Decoding uses the one-argument URLDecoder.decode,
            // which relies on the platform default charset.
            String array[] = s.split("&");
            for (String parameter : array) {
                String v[] = parameter.split("=", 2);
                if (v.length == 2) {
                    params.putString(URLDecoder.decode(v[0]),
                            URLDecoder.decode(v[1]));
                }
            }
        }
        return params;
    }

    /**
     * Asks the server for a payment order id for cp_order_id. On success, it hands that id to
     * _handler as a START_AIBEI_PAY message; on server failure it reports onPaymentError through
     * _callback.
     */
    public void GetPayOrderId(final Context context, final String uid, final String gameid, final String serverid, final int aibei_type, final String cp_order_id) {

        final Context dialogContext = context;
        final ProgressDialog proDialog = ProgressDialog.show(dialogContext, "获取订单..", "获取订单中..请稍后....", true, true);
        new Thread() {
            public void run() {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("uid", uid);
                hashMap.put("gameid", gameid);
                hashMap.put("serverid", serverid);
                hashMap.put("aid", Play800Config.aid);
                hashMap.put("cp_order_id", cp_order_id);
                String mothod = "/api/get_pay_orderid";
                // Time is in seconds. The signature is the lowercase MD5 of site + time + key; for
                // example, site "s", time "100" and key "k" hash the string "s100k". The other
                // request methods here use the same scheme.
                String timeString = makeTimeStamp() + "";
                String siteString = Play800Config.SITE;
                String keyString = Play800Config.KEY;
                String signString = MD5.toMD5(
                        siteString + timeString + keyString).toLowerCase();
                //拼凑URL
                String urlString = Common.BASE_URL + mothod + "?site="
                        + siteString + "&time=" + timeString + "&sign="
                        + signString;
                // tmp is null when the request fails or the body is not JSON. The next line then
                // throws, and the catch reports error 101.
                final JSONObject tmp = HttpPostData(urlString, hashMap, dialogContext);

                try {
                    // "data" is read before "result" is checked, so a response without "data" goes
                    // to the catch on either branch.
                    JSONObject _data = tmp.getJSONObject("data");
                    // result为"1"表示失败
                    if (!tmp.getString("result").equals("1")) {
                        // The order id travels in the message Bundle under "order_id". The dialog
                        // is dismissed only after the message has been sent.
                        Message _msg = _handler.obtainMessage(START_AIBEI_PAY);
                        Bundle _bundBundle = new Bundle();
                        _bundBundle.putString("order_id", _data.getString("order_id"));
                        _msg.setData(_bundBundle);
                        _handler.sendMessage(_msg);
                        proDialog.dismiss();
                    } else {
                        proDialog.dismiss();
                        // The server's errorcode and msg from "data" become the Play800Error.
                        _callback.onPaymentError(new Play800Error(_data.getInt("errorcode"), _data.getString("msg")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    proDialog.dismiss();
                    _callback.onError(new Play800Error(101, "json解析错误"));
                }
            }

            ;
        }.start();

    }

    /**
     * @param url        接口地址
     * @param hashMap    请求参数
     * @param monContext 调用上下文
     * @return json对象
     */
    public static JSONObject HttpPostData(String url,
                                          HashMap<String, String> hashMap, Context monContext) {
        // Returns the parsed JSON body only for HTTP 200. Any other status, any exception during
        // the request, or a body that is not JSON leads to a stdout log line and a null result.
        // Callers must handle that null.
        String strResult = null;
        try {
            HttpEntity requestHttpEntity = null;
            // 创建httpPost
            HttpPost httppost = new HttpPost(url);
            // 创建参数队列
            ArrayList<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
            // A null map sends an empty form body instead of failing.
            if (hashMap != null) {
                Set<String> keysSet = hashMap.keySet();
                Iterator<String> iter = keysSet.iterator();
                while (iter.hasNext()) {
                    String key = iter.next();
                    paramsList.add(new BasicNameValuePair(key, hashMap.get(key)));
                }
            }
            // Parameters are sent as a URL-encoded form body, in HashMap iteration order.
            requestHttpEntity = new UrlEncodedFormEntity(paramsList);
            httppost.setEntity(requestHttpEntity);
            DefaultHttpClient httpclient = new DefaultHttpClient();
            HttpResponse response = httpclient.execute(httppost);
            if (response.getStatusLine().getStatusCode() == 200) {
                strResult = EntityUtils.toString(response.getEntity());
            } else {
                System.out.println("网络连接错误");
            }
            // The connection manager is shut down here only when execute returns; the exception
            // paths skip this line.
            httpclient.getConnectionManager().shutdown();
        } catch (ClientProtocolException e) {
            System.out.println("error1");
            System.out.println(e);
        } catch (IOException e) {
            System.out.println("error2");
            System.out.println(e);
        } catch (Exception e) {
            System.out.println("error3");
            System.out.println(e);
        }
        if (strResult == null) {
            return null;
        }
        JSONObject basejson = null;
        try {
            basejson = new JSONObject(strResult.toString());
            return basejson;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取时间戳
     *
     * @return 以秒为单位的时间戳
     */
    public static long makeTimeStamp() {
        // Converts milliseconds to whole seconds by integer division; for example, 1234567 ms
        // gives 1234.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 快速注册临时帐号
     *
     * @param self 调用上下文
     * @param sid  游戏区服ID
     */
    public static void defaultAccount(final Activity self, final String sid) {
        // Creates a temporary account for server sid and reports the result through the static
        // _callback. Every branch closes all tracked activities before the callback runs.
        final Context dialogContext = self;
        final ProgressDialog proDialog = ProgressDialog.show(dialogContext, "快速注册..", "注册中..请稍后....", true, true);
        new Thread() {

            public void run() {

                String mothod = "/api/defaultaccount";
                String timeString = makeTimeStamp() + "";
                String siteString = Play800Config.SITE;
                String keyString = Play800Config.KEY;
                String signString = MD5.toMD5(siteString + timeString + keyString).toLowerCase();
                String urlString = BASE_URL + mothod + "?site=" + siteString + "&time=" + timeString + "&sign=" + signString;
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("sid", sid);
                hashMap.put("aid", Play800Config.aid);
                final JSONObject tmp = HttpPostData(urlString, hashMap, dialogContext);
                try {
                    JSONObject _data = tmp.getJSONObject("data");
                    if (tmp.getString("result").equals("1")) {
                        // On failure, the stored credentials are reset to "none". That is the same
                        // value getSharedPreferences returns for a missing key, so later reads
                        // treat them as absent.
                        setSharedPreferences(dialogContext, "WX_account", "none");
                        setSharedPreferences(dialogContext, "WX_uid", "none");
                        setSharedPreferences(dialogContext, "WX_password", "none");
                        setSharedPreferences(dialogContext, "WX_sessionid", "none");
                        proDialog.dismiss();
                        Play800ActivityTaskManager.getInstance().closeAllActivity();
                        _callback.onLoginError(new Play800Error(_data.getInt("errorcode"), _data.getString("msg")));
                    } else {
                        // Stores the temp credentials that apiChange later sends as tmp_account
                        // and tmp_password.
                        setSharedPreferences(dialogContext, "WX_account", _data.getString("tmp_account"));
                        setSharedPreferences(dialogContext, "WX_uid", _data.getString("uid"));
                        setSharedPreferences(dialogContext, "WX_password", _data.getString("tmp_pwd"));
                        setSharedPreferences(dialogContext, "WX_sessionid", _data.getString("sessionid"));
                        // WX_time goes through the Long overload, so it is stored as a long and
                        // not as a string.
                        setSharedPreferences(dialogContext, "WX_time", makeTimeStamp());
                        // Marks the stored account as temporary; apiChange changes this to "NO"
                        // after binding.
                        setSharedPreferences(dialogContext, "WX_isTmp", "YES");
                        Bundle bundle = new Bundle();
                        bundle.putString("account", _data.getString("tmp_account"));
                        bundle.putString("uid", _data.getString("uid"));
                        bundle.putString("sessionid", _data.getString("sessionid"));
                        bundle.putString("istemp", "YES");
                        proDialog.dismiss();
                        Play800ActivityTaskManager.getInstance().closeAllActivity();
                        _callback.onLoginSuccess(bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    proDialog.dismiss();
                    Play800ActivityTaskManager.getInstance().closeAllActivity();
                    _callback.onError(new Play800Error(101, "json解析错误"));
                }
            }

            ;
        }.start();

    }

    /**
     * 调用登陆接口
     *
     * @param self             调用者
     * @param account          账户名
     * @param password         密码
     * @param sid              游戏区服ID
     * @param callbackListener 回调
     */
    public static void apiLogin(final Activity self, final String account,
                                final String password, final String sid,
                                final CallbackListener callbackListener) {
        final Context dialogContext = self;
        final ProgressDialog proDialog = ProgressDialog.show(dialogContext, "登陆中..", "登陆中..请稍后....", true, true);
        new Thread() {

            public void run() {
                String mothod = "/api/login";
                String timeString = makeTimeStamp() + "";
                String siteString = Play800Config.SITE;
                String keyString = Play800Config.KEY;
                String signString = MD5.toMD5(
                        siteString + timeString + keyString).toLowerCase();
                String urlString = BASE_URL + mothod + "?site="
                        + siteString + "&time=" + timeString + "&sign="
                        + signString;
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("account", account);
                hashMap.put("password", password);
                hashMap.put("aid", Play800Config.aid);
                hashMap.put("sid", sid);
                final JSONObject tmp = HttpPostData(urlString, hashMap,
                        dialogContext);
                try {
                    JSONObject _data = tmp.getJSONObject("data");
                    // On failure, the toast and onLoginError run, but activities stay open and
                    // preferences are not changed. The success and exception branches both close
                    // activities.
                    if (tmp.getString("result").equals("1")) {
                        // error
                        proDialog.dismiss();
                        toast(dialogContext, _data.getString("msg"));
                        callbackListener.onLoginError(new Play800Error(_data.getInt("errorcode"), _data.getString("msg")));

                    } else {
                        setSharedPreferences(dialogContext, "WX_isTmp", _data.getString("istemp"));
                        setSharedPreferences(dialogContext, "WX_account", _data.getString("account"));
                        setSharedPreferences(dialogContext, "WX_sessionid", _data.getString("sessionid"));
                        setSharedPreferences(dialogContext, "WX_uid", _data.getString("uid"));
                        // The stored password is the one the caller passed in; the server does not
                        // return it.
                        setSharedPreferences(dialogContext, "WX_password", password);
                        setSharedPreferences(dialogContext, "WX_time", makeTimeStamp());

                        Bundle bundle = new Bundle();
                        bundle.putString("account", _data.getString("account"));
                        bundle.putString("uid", _data.getString("uid"));
                        bundle.putString("istemp", _data.getString("istemp"));
                        bundle.putString("sessionid", _data.getString("sessionid"));
                        proDialog.dismiss();
                        Play800ActivityTaskManager.getInstance().closeAllActivity();
                        callbackListener.onLoginSuccess(bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    proDialog.dismiss();
                    Play800ActivityTaskManager.getInstance().closeAllActivity();
                    callbackListener.onError(new Play800Error(101, "json解析错误"));
                }
            }

            ;
        }.start();
    }

    /**
     * 账号同步功能,即绑定帐号
     *
     * @param context   上下文
     * @param account   需要绑定的帐号
     * @param password  需要绑定的帐号的密码
     * @param _callback 回调
     * @param type      调用类型,为"small"时通知关闭绑定弹窗
     */
    public void apiChange(final Context context, final String account, final String password, final CallbackListener _callback, final String type) {
        // Binds the stored temp account to the given account and password. When type is "small",
        // it also tells _handler to close the bind dialog.
        this._dialog = ProgressDialog.show(context, "同步中..", "同步中..请稍后....", true, true);
        new Thread() {
            public void run() {
                String mothod = "/api/accountsync";
                String timeString = makeTimeStamp() + "";
                String siteString = Play800Config.SITE;
                String keyString = Play800Config.KEY;
                String signString = MD5.toMD5(
                        siteString + timeString + keyString).toLowerCase();
                String urlString = Common.BASE_URL + mothod + "?site="
                        + siteString + "&time=" + timeString + "&sign="
                        + signString;
                HashMap<String, String> hashMap = new HashMap<String, String>();
                // These come from preferences written by defaultAccount or apiLogin. If they were
                // never written, the string "none" is sent.
                hashMap.put("tmp_account", getSharedPreferences(context, "WX_account"));
                hashMap.put("tmp_password", getSharedPreferences(context, "WX_password"));
                hashMap.put("account", account);
                hashMap.put("password", password);

                hashMap.put("aid", Play800Config.aid);
                final JSONObject tmp = HttpPostData(urlString, hashMap,
                        context);
                try {
                    JSONObject _data = tmp.getJSONObject("data");
                    if (tmp.getString("result").equals("1")) {
                        _dialog.dismiss();
                        toast(context, _data.getString("msg"));
                        _callback.onError(new Play800Error(_data.getInt("errorcode"), _data.getString("msg")));
                    } else {
                        setSharedPreferences(context, "WX_account", _data.getString("account"));
                        setSharedPreferences(context, "WX_password", password);
                        setSharedPreferences(context, "WX_isTmp", "NO");
                        setSharedPreferences(context, "WX_sessionid", _data.getString("sessionid"));
                        setSharedPreferences(context, "WX_time", makeTimeStamp());
                        Bundle bundle = new Bundle();
                        bundle.putString("account", _data.getString("account"));
                        // The response does not supply uid here, so the stored WX_uid is reused.
                        // Note that istemp is set to "No", while apiReg uses "NO".
                        bundle.putString("uid", getSharedPreferences(context, "WX_uid"));
                        bundle.putString("istemp", "No");
                        bundle.putString("sessionid", _data.getString("sessionid"));
                        _dialog.dismiss();
                        // type must not be null: equalsIgnoreCase on null throws inside the try,
                        // which ends in the catch with error 101.
                        if (type.equalsIgnoreCase("small")) {
                            // The close-dialog message is sent before the activities are closed
                            // and before onLoginSuccess runs.
                            Message _msg = _handler.obtainMessage(H_CLOSE_BUILD_DIALOG);
                            _msg.obj = "close_build_dialog";
                            _handler.sendMessage(_msg);
                        }
                        Play800ActivityTaskManager.getInstance().closeAllActivity();
                        _callback.onLoginSuccess(bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    _dialog.dismiss();
                    // This catch also handles a null response from HttpPostData and reports code
                    // 101 with a message different from the one the other methods use.
                    _callback.onError(new Play800Error(101, "网络超时"));
                }
            }

            ;
        }.start();
    }

    /**
     * 注册帐户调用
     *
     * @param context   上下文
     * @param account   注册帐户
     * @param password  密码
     * @param mail      邮箱
     * @param sid       游戏区服ID
     * @param _callback 回调
     */
    public static void apiReg(final Context context, final String account,
                              final String password, final String mail, final String sid,
                              final CallbackListener _callback) {
        // Registers a new account for server sid and reports the result through the given
        // callback.
        final ProgressDialog proDialog = ProgressDialog.show(context, "注册中..", "注册中..请稍后....", true, true);
        new Thread() {
            public void run() {

                String mothod = "/api/regist";
                String timeString = makeTimeStamp() + "";
                String siteString = Play800Config.SITE;
                String keyString = Play800Config.KEY;
                String signString = MD5.toMD5(
                        siteString + timeString + keyString).toLowerCase();
                String urlString = Common.BASE_URL + mothod + "?site="
                        + siteString + "&time=" + timeString + "&sign="
                        + signString;
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("account", account);
                hashMap.put("password", password);
                hashMap.put("safemail", mail);
                hashMap.put("aid", Play800Config.aid);
                hashMap.put("sid", sid);
                final JSONObject tmp = HttpPostData(urlString, hashMap,
                        context);
                try {
                    JSONObject _data = tmp.getJSONObject("data");
                    if (tmp.getString("result").equals("1")) {
                        // error
                        setSharedPreferences(context, "WX_account", "none");
                        setSharedPreferences(context, "WX_uid", "none");
                        proDialog.dismiss();
                        toast(context, _data.getString("msg"));
                        _callback.onLoginError(new Play800Error(_data.getInt("errorcode"), _data.getString("msg")));
                    } else {
                        setSharedPreferences(context, "WX_account", _data.getString("account"));
                        // WX_password is copied from the WX_tmp_password key. If that key was
                        // never stored, the string "none" is saved.
                        setSharedPreferences(context, "WX_password", getSharedPreferences(context, "WX_tmp_password"));
                        setSharedPreferences(context, "WX_uid", _data.getString("uid"));
                        setSharedPreferences(context, "WX_sessionid", _data.getString("sessionid"));
                        setSharedPreferences(context, "WX_isTmp", "NO");
                        Bundle bundle = new Bundle();
                        bundle.putString("account", _data.getString("account"));
                        bundle.putString("uid", _data.getString("uid"));
                        bundle.putString("sessionid", _data.getString("sessionid"));
                        bundle.putString("istemp", "NO");
                        proDialog.dismiss();
                        Play800ActivityTaskManager.getInstance().closeAllActivity();
                        _callback.onLoginSuccess(bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    proDialog.dismiss();
                    // Unlike the success branch, this exception path does not close the tracked
                    // activities.
                    _callback.onError(new Play800Error(101, "json解析错误"));
                }
            }

        }.start();

    }

    /**
     * Other util begin ...
     */

    /**
     * 存储数据
     */
    public static void setSharedPreferences(Context context, String key, String value) {
        // Mode 0 is Context.MODE_PRIVATE. commit() writes synchronously, which blocks only the
        // worker thread when called from the request methods.
        SharedPreferences sp = context.getSharedPreferences("SSP", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Long overload used for WX_time. Reading that key with the String getter below would throw
     * ClassCastException.
     */
    public static void setSharedPreferences(Context context, String key, Long value) {
        SharedPreferences sp = context.getSharedPreferences("SSP", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * 获取数据
     */
    public static String getSharedPreferences(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("SSP", 0);
        // A missing key returns "none", the same marker the failure paths write, so callers cannot
        // tell "never set" from "reset".
        String value = sp.getString(key, "none");
        return value;
    }

    /**
     * 判断网络通畅
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            // Returns true as soon as any network reports CONNECTED. A missing service, a null
            // array, or any exception gives false.
            ConnectivityManager conn = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
            if (conn != null) {
                NetworkInfo[] info = conn.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * 判断网络状况
     *
     * @param context 上下文
     * @return 当前网络是否可用
     */
    public static boolean isNetworkConnected(Context context) {
        // Looks only at the active network. A null context, or no active network, gives false.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

}
