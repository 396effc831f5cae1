/*
 * Shared ports and a preference key: both send ports are 10240, and receiving uses 10241.
 */
package com.smart.light.android.help;

/**
 * 常量
 */
public class Constants {
	
	public static final String SHAREDPREFERENCE_KEY_HOST_MAC = "host_mac";
	
	public static final int PORT_RECIVE = 10241;
	public static final int PORT_SEND_WIFI_CONTROL = 10240;
	public static final int PORT_SEND_LIGHT_CONTROL = 10240;
	
}
