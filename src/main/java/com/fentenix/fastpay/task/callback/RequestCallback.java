/*
 * Receives a request's outcome; HttpRequester calls it on the main thread.
 */
package com.fentenix.fastpay.task.callback;

public interface RequestCallback {

	void onFailure(int errorCode, String errorMsg);

	void onSuccess(Object result);
}
