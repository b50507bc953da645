/*
 * Plain string fields for one payment, including local and platform order ids.
 */
package com.valrolix.platformsdk;

public class IapPay {
		public String local_order;
		public String platform_order;
		public String cyAppKey;
		public String product_platformdata;
		public String product_registerid;
		public String product_id;
	}
