package com.fentenix.fastpay.task.oneclickpay;

import android.content.DialogInterface;

final class RetryClickListener implements android.content.DialogInterface.OnClickListener {

	final QueryResultHandler owner;

	RetryClickListener(QueryResultHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.owner.retriesLeft = 12;
		owner.owner.handler.sendEmptyMessage(2);
	}
}
