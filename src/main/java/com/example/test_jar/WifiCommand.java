/*
 * Wraps JSONHelper to build WiFi module commands. Each command sets Info to 128 and picks the data
 * string format and the frame builder that fit it.
 */
package com.example.test_jar;

/**
 * WIFI模块命令封装
 */
public class WifiCommand {
	
	/**
	 * 搜索周围可用WiFi列表
	 * @return 请求命令字节
	 */
	public static byte[] getWiFiList(String toMac,int num,String fromMac){
		int key = 213;
 		// data1 is "d5", so the data bytes are D5 00 00 00 and info is 0x80.
 		String data1 = Integer.toHexString(key);
 		
 		MsgPack msgPack = new MsgPack();
 		msgPack.setFromMac(fromMac);
 		msgPack.setInfo(128);
 		msgPack.setNum(num);
 		msgPack.setToMac(toMac);
 		msgPack.setMsgData(data1);
 		byte[] bt = JSONHelper.getRequestByte(msgPack);
		return bt;
	}
	
	/**
	 * 连接wifi
	 * @param password 密码
	 * @param ssid WIFI名称
	 * @return 连接WiFi的命令字节
	 */
 	public static byte[] wifiConfig(String password, String ssid,String toMac,int num,String fromMac){
 		// 209 becomes "d1" and is sent as the first data byte, ahead of the ssid and password. Id
 		// 1001 selects the variable-length host frame, so an ssid of any length fits.
 		int onlykey = 209;
 		String data1 = Integer.toHexString(onlykey);
 		MsgPack msgPack = new MsgPack();
 		msgPack.setInfo(128);
 		msgPack.setToMac(toMac);
 		msgPack.setNum(num);
 		msgPack.setFromMac(fromMac);
 		msgPack.setMsgData(data1 + "," + ssid + "," + password);
 		byte[] bt = JSONHelper.getHostSettingByte(msgPack,1001);
 		return bt;
 	}
 	
 	/**
 	 * The data must be in getDataByte's "hex[,hex...]" form, such as "01,ff", and the result is a
 	 * fixed 18-byte frame.
 	 */
 	public static byte[] getOnOffByte(String toMac,String fromMac,int num,String data){
 		MsgPack msgPack = new MsgPack();
 		msgPack.setInfo(128);
 		msgPack.setToMac(toMac);
 		msgPack.setNum(num);
 		msgPack.setFromMac(fromMac);
 		msgPack.setMsgData(data);
 		byte[] bt = JSONHelper.getOnOFfByte(msgPack);
 		return bt;
 	}
}
