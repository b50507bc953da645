/*
 * On the main looper, each message with what 2 makes the owning PayPoller resend its request with
 * its resultCallback; other messages are ignored.
 */
package com.fentenix.fastpay.task.oneclickpay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class PollHandler extends Handler {

	final PayPoller owner;

	PollHandler(PayPoller owner) {
		super(Looper.getMainLooper());
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		// 2: query the pay result again
		if (msg.what == 2) {
			owner.sendRequest(owner.request, owner.resultCallback);
		}
	}
}
