/*
 * Carries the order id that HttpRequester posts as the "order" parameter.
 */
package com.fentenix.fastpay.protocol.request;

public class PayQueryRequest {

	public final String order;

	public PayQueryRequest(String order) {
		this.order = order;
	}
}
