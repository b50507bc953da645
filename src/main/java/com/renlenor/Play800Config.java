/*
 * Static holders for the server settings; all start empty until Play800.init fills them from
 * manifest meta-data, except device_type, which stays "android".
 */
package com.renlenor;

import android.app.Activity;

public class Play800Config extends Activity {
    
    public static String SITE = "";
    public static String KEY = "";
    public static String aid = "";
    public static String gid = "";
    public static String device_type = "android";
    public static String domain = "";
}
