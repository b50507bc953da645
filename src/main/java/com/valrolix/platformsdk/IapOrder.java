/*
 * Plain data holder for an order: app, user, server and product details plus a callback URL, all
 * stored as strings.
 */
package com.valrolix.platformsdk;

public class IapOrder {
		public String appid;
		public String appname;
		public String userId;
		public String serverid;
		public String servername;
		public String product_id;
		public String productname;
		public String productprice;
		public String productnumber;
		public String callbackurl;
		public String product_registerid;
	}
