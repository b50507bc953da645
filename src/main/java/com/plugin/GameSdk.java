/*
 * Static facade that forwards game-side calls to the shared Play800SdkImpl.i instance, logging
 * most of them through SdkLog first. Calls that start SDK flows (Init, DoLogin, SwitchAccount,
 * DoLogout, SetToolBallVisible, Charge) are posted to the main looper, so they return at once and
 * their work runs later on the UI thread. The other calls run synchronously on the caller's
 * thread. Because Init is posted, a query made right after Init can run before Init's body does.
 * AppId and Play800ChannelId read static fields of Play800Context directly.
 */
package com.plugin;

import android.os.Handler;
import android.os.Looper;

import com.plugin.play800.Play800Context;
import com.plugin.play800.Play800SdkImpl;
import com.plugin.play800.SdkLog;

public class GameSdk {
	/**
	 * A new Handler on the main looper is made on each call; posting appends r to the main queue,
	 * so posted calls run in the order they were made.
	 */
	private static void PostToMainThread(Runnable r) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(r);
	}

	public static int ChannelId() {
		return Play800SdkImpl.i.ChannelId();
	}

	public static String AppId() {
		return Play800Context.AppId;
	}

	/**
	 * The whole json argument is written to the log before it is handed on.
	 */
	public static void Init(final String json) {
		SdkLog.info("GameSdk Init|%s", json);
		PostToMainThread(new Runnable() {
			public void run() {
				Play800SdkImpl.i.Init(json);
			}
		});
	}

	public static void OnDestroy() {
		SdkLog.info("GameSdk OnDestroy");
		// Runs synchronously, so a DoLogin or Charge posted just before may still run after this
		// returns.
		Play800SdkImpl.i.OnDestroy();
	}

	public static boolean IsLogined() {
		SdkLog.info("GameSdk IsLogined");
		// Read on the caller's thread, so it does not yet reflect a DoLogin or DoLogout that is
		// still queued.
		return Play800SdkImpl.i.IsLogined();
	}

	public static void DoLogin() {
		SdkLog.info("GameSdk DoLogin");
		PostToMainThread(new Runnable() {
			public void run() {
				Play800SdkImpl.i.DoLogin();
			}
		});

	}

	public static void SwitchAccount() {
		SdkLog.info("GameSdk SwitchAccount");
		PostToMainThread(new Runnable() {
			public void run() {
				Play800SdkImpl.i.SwitchAccount();
			}
		});
	}

	public static void DoLogout() {
		SdkLog.info("GameSdk DoLogout");
		PostToMainThread(new Runnable() {
			public void run() {
				Play800SdkImpl.i.DoLogout();
			}
		});
	}

	public static void ClearLogin() {
		SdkLog.info("GameSdk ClearLogin");
		Play800SdkImpl.i.ClearLogin();
	}

	public static void UpdateScreenOrientation(int orient) {
		SdkLog.info("GameSdk UpdateScreenOrientation |%d", orient);
		Play800SdkImpl.i.UpdateScreenOrientation(orient);
	}

	public static String GetUserId() {
		SdkLog.info("GameSdk GetUserId");
		return Play800SdkImpl.i.GetUserId();
	}

	public static void SetAuthToken(final String json) {
		SdkLog.info("GameSdk SetAuthToken |%s", json);
		Play800SdkImpl.i.SetAuthToken(json);
	}

	public static String GetAuthToken() {
		SdkLog.info("GameSdk GetAuthToken");
		return Play800SdkImpl.i.GetAuthToken();
	}

	public static String GetNickName() {
		SdkLog.info("GameSdk GetNickName");
		return Play800SdkImpl.i.GetNickName();
	}

	public static void SetToolBallVisible(final String json) {
		SdkLog.info("GameSdk SetToolBallVisible |%s", json);
		PostToMainThread(new Runnable() {
			public void run() {
				Play800SdkImpl.i.SetToolBallVisible(json);
			}
		});
	}

	public static void OrderRoleInfo(String json) {

	}

	public static void GenerateOrder(String json) {
		SdkLog.info("GameSdk GenerateOrder |%s", json);
		// Unlike Charge, this runs on the caller's thread, so an order generated and then charged
		// in the same sequence is complete before the posted Charge body runs.
		Play800SdkImpl.i.GenerateOrder(json);
	}

	public static void Charge(final String json) {
		SdkLog.info("GameSdk Charge |%s", json);
		PostToMainThread(new Runnable() {
			public void run() {
				Play800SdkImpl.i.Charge(json);
			}
		});
	}

	public static void CheckPayResult(final String json) {
		SdkLog.info("GameSdk CheckPayResult |%s", json);
		Play800SdkImpl.i.CheckPayResult(json);
	}

	public static String GetLastLocalOrderId() {
		SdkLog.info("GameSdk GetLastLocalOrderId");
		// A call made right after Charge can read the value from before the queued Charge has run.
		return Play800SdkImpl.i.GetLastLocalOrderId();
	}

	public static String GetLastProductRegisterId() {
		SdkLog.info("GameSdk GetLastProductRegisterId");
		return Play800SdkImpl.i.GetLastProductRegisterId();
	}

	public static boolean HasLoginAPI() {
		SdkLog.info("GameSdk HasLoginAPI");
		return Play800SdkImpl.i.HasLoginAPI();
	}

	public static String Play800ChannelId() {
		return Play800Context.Play800_Channel;
	}

	public static boolean HasExitApi() {

		// The methods from here on skip logging and run directly on the caller's thread.
		return Play800SdkImpl.i.HasExitApi();
	}

	public static void DoExit() {
		Play800SdkImpl.i.DoExit();
	}
	public static void SubmitRoleData(String roleData){
		Play800SdkImpl.i.SubmitRoleData(roleData);
	}
	public static boolean HasSdkCenterApi() {
		return Play800SdkImpl.i.HasSdkCenterApi();
	}
	public static void OpenSdkCenter() {
		Play800SdkImpl.i.OpenSdkCenter();
	}
	public static void DoUpdateApp(String version,String updateUrl,String desc){
		Play800SdkImpl.i.DoUpdateApp(version, updateUrl,desc);
	}
}
