/*
 * Plain string fields for a player role; even numeric values are stored as strings.
 */
package com.valrolix.platformsdk;

public class IapRole {
		public String role_id;
		public String role_name;
		public String role_level;
		public String balance;
		public String vip_level;
		public String gang_name;
	}
