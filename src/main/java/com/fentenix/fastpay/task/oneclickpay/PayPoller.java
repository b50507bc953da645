/*
 * Polls the status of one payment order over HTTP. start creates the single QueryResultHandler for
 * this poller and sends the first query through sendRequest. After that, the results decide what
 * happens: a pending status posts message 2 on the poller's handler after pollIntervalMs while
 * retriesLeft lasts, and any final status sets cancelled so sendRequest stops sending.
 */
package com.fentenix.fastpay.task.oneclickpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.fentenix.fastpay.protocol.request.PayQueryRequest;
import com.fentenix.fastpay.task.callback.RequestCallback;
import com.fentenix.fastpay.task.http.HttpRequester;

public final class PayPoller {
	private static final String PAY_URL = "http://ipay.fentenix.com:9988/one_click_pay";
	static final int RETRIES = 12;
	private static final int POLL_INTERVAL = 5000;

	Context context;
	PayResultListener listener;
	boolean cancelled = false;
	PayQueryRequest request;
	RequestCallback resultCallback;
	/**
	 * QueryResultHandler decrements this once for each pending reply that schedules a re-poll, and
	 * RetryClickListener resets it to RETRIES, so at most 12 delayed polls are scheduled before
	 * the user is asked.
	 */
	volatile int retriesLeft;
	int pollIntervalMs;
	Handler handler = new PollHandler(this);

	public PayPoller(Activity activity, PayResultListener listener, String order) {
		context = activity;
		this.listener = listener;
		request = new PayQueryRequest(order);
		pollIntervalMs = POLL_INTERVAL;
		retriesLeft = RETRIES;
	}

	final void sendRequest(PayQueryRequest request, RequestCallback callback) {
		// No further requests once the poll has finished or was cancelled
		if (!cancelled) {
			HttpRequester.send(context, PAY_URL, request, callback);
		}
	}

	public final void start() {
		resultCallback = new QueryResultHandler(this);
		sendRequest(request, resultCallback);
	}

}
