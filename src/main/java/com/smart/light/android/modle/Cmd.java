/*
 * Integer command codes used in device messages. TestService compares the command code of each
 * parsed reply with ACK, SCAN_AP, SET_AP_PW, SEARCH_HOST, LED_ADD and
 * LED_LIGHT_SEARCH_STATE_RESPONSE, and uses that code in hex as a broadcast action.
 */
package com.smart.light.android.modle;

public class Cmd {
	public static final int SEARCH_HOST = 0x54;
	public static final int LED_AllOPEN = 0x40;
	/**
	 * Same value as LED_AllOPEN, so the two names are interchangeable; LED_CLOSE and LED_AllCLOSE
	 * likewise share 0x41.
	 */
	public static final int LED_OPEN = 0x40;
	public static final int LED_AllCLOSE = 0x41;
	public static final int LED_CLOSE = 0x41;
	public static final int LED_MODLE = 0x42;
	/**
	 * Equal to SEARCH_HOST, so a reply carrying 0x54 matches both names and is broadcast under the
	 * action 54.
	 */
	public static final int LED_ADD = 0x54;
	public static final int LED_LIGHT_ADD = 0x43;
	public static final int LED_LIGHT_REDIUS = 0x44;
	public static final int LED_LIGHT_SETTING = 0x45;
	
	
	public static final int LED_LIGHT_SEWEN_ADD = 0x46;
	public static final int LED_LIGHT_SEWEN_REDIUS = 0x47;
	public static final int LED_LIGHT_SEWEN_SETTING = 0x48;
	public static final int LED_RGB = 0x49;
	public static final int LED_LIGHT_TIME_ADD = 0x4a;
	public static final int LED_LIGHT_TIME_REDIUS = 0x4b;
	
	public static final int LED_LIGHT_STATE_UPLOAD = 0x4c;
	public static final int LED_LIGHT_DINGSHI_OPEN = 0x4d;
	public static final int LED_LIGHT_DINGSHI_CLOSE = 0x4e;
	
	public static final int LED_LIGHT_SEARCH_STATE = 0x4f;
	public static final int LED_LIGHT_SEARCH_STATE_RESPONSE = 0x35;
	
	
	public static final int SCAN_AP = 0xd5;
		public static final int SET_AP_PW = 0xd1;
		
		public static final int ACK = 0xe7;
}
