/*
 * Reads each pay-query reply by its status code and decides whether polling continues. With "D",
 * another message 2 is scheduled after the poll interval, and once retries run out a
 * non-cancelable dialog asks the user to retry or cancel. Any other status, or a transport
 * failure, removes pending messages, sets cancelled and notifies the listener.
 */
package com.fentenix.fastpay.task.oneclickpay;

import android.app.AlertDialog;

import com.fentenix.fastpay.protocol.response.PayQueryResponse;
import com.fentenix.fastpay.task.callback.RequestCallback;

final class QueryResultHandler implements RequestCallback {
	
	final PayPoller owner;

	QueryResultHandler(PayPoller owner) {
		this.owner = owner;
	}

	@Override
	public final void onFailure(int errorCode, String errorMsg) {
		owner.handler.removeMessages(2);
		owner.cancelled = true;
		owner.listener.onPayFailed(errorMsg);
	}

	@Override
	public final void onSuccess(Object result) {
		// The cast assumes the requester delivers a PayQueryResponse; any other type throws
		// ClassCastException.
		PayQueryResponse response = (PayQueryResponse) result;
		// "D": result not final yet, poll again while retries remain, then ask the user
		if ("D".equals(response.status)) {
			if (owner.retriesLeft > 0) {
				owner.retriesLeft--;
				owner.handler.sendEmptyMessageDelayed(2, owner.pollIntervalMs);
			} else {
				new AlertDialog.Builder(owner.context).setCancelable(false)
						.setMessage("\u662f\u5426\u7ee7\u7eed\u67e5\u8be2\u652f\u4ed8\u7ed3\u679c?")
						.setNegativeButton("\u786e\u5b9a", new RetryClickListener(this))
						.setNeutralButton("\u53d6\u6d88", new CancelClickListener(this)).show();
				// Returning here leaves the poller not cancelled, so the dialog buttons can still
				// resume polling or end it.
				return;
			}
		} else if ("F".equals(response.status)) {
			owner.handler.removeMessages(2);
			owner.cancelled = true;
			owner.listener.onPayFailed("\u652f\u4ed8\u5931\u8d25\uff0c\u672a\u77e5\u539f\u56e0");
		} else if ("O".equals(response.status)) {
			owner.handler.removeMessages(2);
			owner.cancelled = true;
			owner.listener.onPaySuccess();
		} else {
			owner.handler.removeMessages(2);
			owner.cancelled = true;
			owner.listener.onPayFailed("\u652f\u4ed8\u5931\u8d25\uff0c\u72b6\u6001\u672a\u5b9e\u73b0");
		}
	}
}
