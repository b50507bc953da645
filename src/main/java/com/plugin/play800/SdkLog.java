package com.plugin.play800;

public class SdkLog{
	
	private static final String TAG = "Play800SdkImpl";
	
	public static void info(String msg, Object... args){
	}
	
	public static void error(String msg, Object... args){
	}
	
	
	public static void error(Throwable ex, String msg, Object... args){
	}
	
}
