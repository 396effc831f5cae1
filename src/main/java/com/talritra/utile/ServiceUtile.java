package com.talritra.utile;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

public class ServiceUtile {
	public static String getFromMac(Context context){
		WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		String fromMac = "";
		if(wifiMgr.getConnectionInfo() == null){
			fromMac = "";
		}else{
			fromMac = wifiMgr.getConnectionInfo().getSSID();
			// "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff", then "02ddeeff": 8 lowercase hex chars,
			// the 4-byte MAC field width. No MAC gives "", as no connection info does.
			String mac = wifiMgr.getConnectionInfo().getMacAddress();
			fromMac = mac == null ? "" : mac.replace(":","");
			if(!TextUtils.isEmpty(fromMac) && fromMac.length() > 4){
				 fromMac = fromMac.substring(6,fromMac.length());
				 fromMac = "02"+fromMac;
				 fromMac = fromMac.toLowerCase();
				 System.out.println("fromMac:" + fromMac);
			}
		}		
		return fromMac;
	}
	

	public static String intToIp(int i) {
		return (i & 0xFF) + "." + (i >> 8 & 0xFF) + "." + (i >> 16 & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}
}
