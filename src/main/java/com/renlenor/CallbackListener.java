package com.renlenor;

import android.os.Bundle;

/**
 * 监听事件回调类
 * 
 */
public abstract class CallbackListener {
	/**
	 * 临时帐号检查结果回调.
	 *
	 * @param bundle {"istemp","account"}
	 */
	public void onIsTempSuccess(Bundle bundle) {}

	/**
	 * 登陆成功回调
	 *
	 * @param bundle {"account","uid","istemp","sessionid"}
	 */

	public void onLoginSuccess(Bundle bundle) {
	}

	/**
	 * 登陆失败回调
	 *
	 * @param error 失败错误
	 */

	public void onLoginError(Play800Error error) {
	}

	/**
	 * 支付成功回调
	 *
	 * @param orderid 订单id
	 */

	public void onPaymentSuccess(String orderid) {
	}

	/**
	 * 支付失败回调
	 *
	 * @param error 失败错误
	 */
	public void onPaymentError(Play800Error error) {
	}

	/**
	 * 发生错误回调
	 *
	 * @param error 失败错误
	 */
	public void onError(Play800Error error) {
	}

}
