/*
 * Sends a pay query on a new thread by POSTing the order as a form parameter. It reads the
 * "status" field of the JSON reply into a PayQueryResponse and reports back on the main looper.
 * Any exception from the request or from parsing becomes onFailure with code -1. Otherwise
 * onSuccess receives the response.
 */
package com.fentenix.fastpay.task.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fentenix.fastpay.protocol.request.PayQueryRequest;
import com.fentenix.fastpay.protocol.response.PayQueryResponse;
import com.fentenix.fastpay.task.callback.RequestCallback;
import com.valrolix.platformsdk.HttpClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class HttpRequester {

	/**
	 * POSTs the request off the main thread; the callback runs on the main thread.
	 */
	public static void send(Context context, final String url, final PayQueryRequest request,
			final RequestCallback callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final PayQueryResponse response = new PayQueryResponse();
				String error = null;
				try {
					Map<String, String> param = new HashMap<String, String>();
					param.put("order", request.order);
					response.status = new JSONObject(new HttpClient().post(url, param)).getString("status");
				} catch (Exception e) {
					error = "\u7f51\u7edc\u9519\u8bef: " + e;
				}
				// Copied into a final local so the posted Runnable can read it; null means
				// success.
				final String failure = error;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (failure == null) {
							callback.onSuccess(response);
						} else {
							callback.onFailure(-1, failure);
						}
					}
				});
			}
		}.start();
	}
}
