package com.smart.light.android.help;

import java.nio.charset.StandardCharsets;

public class Tools {

	/**
	 * Two uppercase hex digits for each UTF-8 byte of the string, e.g. "ab" gives "6162".
	 */
	public static String str2HexStr(String str) {
		StringBuilder sb = new StringBuilder();
		for (byte b : str.getBytes(StandardCharsets.UTF_8)) {
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}
}
