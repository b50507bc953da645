/*
 * Dialog button handler that resumes polling: it restores the full retry count and posts message 2
 * at once, without the usual delay.
 */
package com.fentenix.fastpay.task.oneclickpay;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {

	final QueryResultHandler owner;

	RetryClickListener(QueryResultHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.owner.retriesLeft = PayPoller.RETRIES;
		owner.owner.handler.sendEmptyMessage(2);
	}
}
