package com.smart.light.android.modle;

/**
 * A Wi-Fi network and the password remembered for it (smart_wifi table).
 */
public class Wifi {
	private String ssid;
	private String password;

	public Wifi(String ssid, String password) {
		this.ssid = ssid;
		this.password = password;
	}

	public String getSsid() {
		return ssid;
	}

	public String getPassword() {
		return password;
	}
}
