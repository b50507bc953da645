/*
 * Writes Android log lines under one tag, formatting with String.format after turning {} into %s;
 * with no arguments the message is logged unchanged.
 */
package com.plugin.play800;

import android.util.Log;

public class SdkLog{
	
	private static final String TAG = "Play800SdkImpl";
	
	public static void info(String msg, Object... args){
		Log.i(TAG, format(msg, args));
	}
	
	public static void error(String msg, Object... args){
		Log.e(TAG, format(msg, args));
	}
	
	
	public static void error(Throwable ex, String msg, Object... args){
		Log.e(TAG, format(msg, args), ex);
	}
	
	private static String format(String msg, Object... args){
		return args.length == 0 ? msg : String.format(msg.replace("{}", "%s"), args);
	}
}
