/*
 * Holds the "status" string that HttpRequester reads from the JSON reply.
 */
package com.fentenix.fastpay.protocol.response;

public class PayQueryResponse {

	public String status;
}
