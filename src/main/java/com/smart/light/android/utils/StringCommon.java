package com.smart.light.android.utils;

/**
 * Dialog texts that MainActivity copies from the string resources in onCreate, in the chosen
 * language, for UpdateManager.
 */
public class StringCommon {
	public static String versionUpdate;
	public static String download;
	public static String laterOn;
	public static String versionUpdateing;
	public static String cancel;
	public static String prompt;
	public static String noSdCart;
	public static String confirm;
}
