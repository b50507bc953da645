/*
 * Receives a pay poll's final outcome: success, or failure with a message.
 */
package com.fentenix.fastpay.task.oneclickpay;

public interface PayResultListener {

	void onPayFailed(String msg);

	void onPaySuccess();
}
