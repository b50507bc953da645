/*
 * Forwards SDK events to the Unity side as JSON text. Each public Callback_ method packs its
 * arguments into a params object and passes it to callback with a fixed action number. callback
 * wraps the two as {action, params} and sends the string to the object and method named in
 * callbackObj and callbackFunc. Every public method catches any Throwable and only logs it, so no
 * failure reaches the caller.
 */
package com.valrolix.platformsdk;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSdkCallback 
{
    /**
     * These action numbers go out as the action field, so the receiving script tells the events
     * apart only by these values.
     */
    private static final int CALLBACKTYPE_Login = 1;
    private static final int CALLBACKTYPE_Logout = 2;
    private static final int CALLBACKTYPE_Order = 3;
    private static final int CALLBACKTYPE_Pay = 4;
    private static final int CALLBACKTYPE_CancelOrder = 5;
    private static final int CALLBACKTYPE_SetAntiAddiction = 6;
    private static final int CALLBACKTYPE_Quit = 7;
    
	/**
	 * These are the receiver names for UnitySendMessage: the target game object and the method
	 * called on it.
	 */
	private static String callbackObj = "VersionManagerObj";
	private static String callbackFunc = "OnAndroidSdkCallback";
	
	/**
	 * For example, Callback_CancelOrder("A1") sends {"action":5,"params":{"order_id":"A1"}}. The
	 * log line puts no separator before "action", so it reads
	 * VersionManagerObj_OnAndroidSdkCallbackaction = 5.
	 */
	private static void callback(int action, JSONObject params) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("action", action);
        json.put("params", params);
        
        UnityPlayer.UnitySendMessage(callbackObj, callbackFunc, json.toString());
        
        Log.i("GameSdkCallback", (callbackObj + "_" + callbackFunc + "action = " + action));
    }
	
	public static void Callback_Login(String username, String authtoken, String nickname) 
    {
        try
        {
            JSONObject params = new JSONObject();
            // A null argument leaves its key out of params, because JSONObject.put with a null
            // value removes the name.
            params.put("username", username);
            params.put("authtoken", authtoken);
            params.put("nickname", nickname);
        
            callback(CALLBACKTYPE_Login, params);
        }
        catch(Throwable e)
        {
            Log.e("Callback_Login", e.toString());
        }
    }

    public static void Callback_Logout() 
    {
        try
        {
            // Logout and Quit send an empty params object, {}.
            JSONObject params = new JSONObject();
        
            callback(CALLBACKTYPE_Logout, params);
        }
        catch(Throwable e)
        {
            Log.e("Callback_Logout", e.toString());
        }
    }

    public static void Callback_Order(String platform_orderid, String product_registerid) 
    {
        try
        {
            JSONObject params = new JSONObject();
            params.put("platform_orderid", platform_orderid);
            params.put("product_registerid", product_registerid);
        
            callback(CALLBACKTYPE_Order, params);
        }
        catch(Throwable e)
        {
            Log.e("Callback_Order", e.toString());
        }
    }

    public static void Callback_Pay(String order_id, String platform_data) 
    {
        try
        {
            JSONObject params = new JSONObject();
            params.put("order_id", order_id);
            params.put("platform_data", platform_data);
        
            callback(CALLBACKTYPE_Pay, params);
        }
        catch(Throwable e)
        {
            Log.e("Callback_Pay", e.toString());
        }
    }

    public static void Callback_CancelOrder(String order_id) 
    {
        try
        {
            JSONObject params = new JSONObject();
            params.put("order_id", order_id);
        
            callback(CALLBACKTYPE_CancelOrder, params);
        }
        catch(Throwable e)
        {
            Log.e("Callback_CancelOrder", e.toString());
        }
    }

    public static void Callback_AntiAddiction(boolean isAnti) 
    {
        try
        {
            JSONObject params = new JSONObject();
            // The flag is sent as the number 1 or 0, not as a JSON boolean.
            params.put("anti_addiction", isAnti ? 1 : 0);
        
            callback(CALLBACKTYPE_SetAntiAddiction, params);
        }
        catch(Throwable e)
        {
            Log.e("Callback_AntiAddiction", e.toString());
        }
    }

    public static void Callback_Quit() 
    {
        try
        {
            JSONObject params = new JSONObject();
        
            callback(CALLBACKTYPE_Quit, params);
        }
        catch(Throwable e)
        {
            Log.e("Callback_Quit", e.toString());
        }
    }
}
