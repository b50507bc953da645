/*
 * Dialog button handler that ends polling at the user's request: it removes any pending message 2,
 * sets the poller's cancelled flag so sendRequest sends nothing more, and reports failure to the
 * listener.
 */
package com.fentenix.fastpay.task.oneclickpay;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

	final QueryResultHandler owner;

	CancelClickListener(QueryResultHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.owner.handler.removeMessages(2);
		owner.owner.cancelled = true;
		owner.owner.listener.onPayFailed("\u5df2\u53d6\u6d88");
	}
}
