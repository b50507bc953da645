package com.zaldabex.gdhy.play800;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
