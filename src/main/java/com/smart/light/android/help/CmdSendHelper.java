/*
 * Builds text commands for lamps and the host device, wraps each in a MsgPack with a target MAC,
 * an info value and a port, and asks TestService to send it. Most commands are a hex opcode, a
 * comma and a hex payload; some send the opcode alone. Each opcode is written in decimal and
 * converted with Integer.toHexString(Integer.parseInt(...)), so "64" becomes "40". Every public
 * method funnels into sendCommand, which drops commands with an empty target, and then into
 * sendPacket, which starts the service with the packet as an intent extra.
 */
package com.smart.light.android.help;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.talritra.utile.JSONHelper;
import com.talritra.utile.Motion;
import com.aldatix.entity.MsgPack;
import com.smart.light.android.service.TestService;
import com.lansavan.hqsmartlight.MApplication;

public class CmdSendHelper {



	/**
	 * 校园灯串换色
	 */
	public static void addLight(Context mContext){
		// The packet carries only "54" (84 in hex) and is addressed to "0xFFFFFFFF", with the info
		// value from JSONHelper.
		int info = JSONHelper.getInfoData4Resave(49);
		String light = "0x000000";// 设置为 0xCWWWRRGGBB
		String opcode = "84";
		opcode = Integer.toHexString(Integer.parseInt(opcode));
		light = opcode+","+light;
		
		sendCommand(mContext, Integer.toHexString(Integer.parseInt("84")), "0xFFFFFFFF", info, Constants.PORT_SEND_LIGHT_CONTROL);// port号
	}/**
	 * 校园灯关
	 */
	public static void sendClose(Context mContext, String toMac){
		JSONHelper.getInfoData4Resave(49);
		// Sends "41" (65 in hex) to toMac with info 0.
		int info = 0;

		sendCommand(mContext, Integer.toHexString(Integer.parseInt("65")), toMac, info, Constants.PORT_SEND_LIGHT_CONTROL);// port号
		
	}/**
	 * 校园灯开
	 */
	public static void sendOpen(Context mContext, String toMac){
		JSONHelper.getInfoData4Resave(49);
		// Sends "40" (64 in hex) to toMac with info 0.
		int info = 0;

		sendCommand(mContext, Integer.toHexString(Integer.parseInt("64")), toMac, info, Constants.PORT_SEND_LIGHT_CONTROL);// port号
		
	}
	
	/*
	 * 同时打开前后灯的红外线和可见光
	 */
	public static void sendOpenFrontAndBackground(Context mContext, String toMac) {
		JSONHelper.getInfoData4Resave(49);
		int info = 0;
		String commandData = "f10000";
		String opcode = "64";
		opcode = Integer.toHexString(Integer.parseInt(opcode));
		
		// Gives "40,f10000". The close variant below sends "41,f10000" with info 3 instead of 0.
		commandData = opcode+","+commandData;
		
		sendCommand(mContext, commandData, toMac, info, Constants.PORT_SEND_LIGHT_CONTROL);
	}
	/*
	 * 同时关闭前后灯的红外线和可见光
	 */
	public static void sendCloseFrontAndBackground(Context mContext, String toMac) {
		JSONHelper.getInfoData4Resave(49);
		int info = 3;
		String commandData = "f10000";
		String opcode = "65";
		opcode = Integer.toHexString(Integer.parseInt(opcode));
		
		commandData = opcode+","+commandData;
		
		sendCommand(mContext, commandData, toMac, info, Constants.PORT_SEND_LIGHT_CONTROL);
		
	
	}
	public static void set_memory(Context mContext, String toMac,int light){
	}
	public static void get_memory(Context mContext, String toMac,int light){
	}
	public static void dingshiOpen(Context mContext, String toMac,int minutes){
		// Minutes go out in hex: 90 becomes "5a", so the command is "4d,5a" (77 is 0x4d).
		// dingshiClose builds the same command with "4e" from 78.
		int info = JSONHelper.getInfoData4Resave(49);
		String codeStr = Integer.toHexString(minutes);
		String opcode = "77";
		opcode = Integer.toHexString(Integer.parseInt(opcode));
	
		codeStr = opcode+","+codeStr;
		
		sendCommand(mContext, codeStr, toMac, info, Constants.PORT_SEND_LIGHT_CONTROL);// port号
		
	}
	public static void dingshiClose(Context mContext, String toMac,int minutes){
		int info = JSONHelper.getInfoData4Resave(49);
		String codeStr = Integer.toHexString(minutes);
		String opcode = "78";
		opcode = Integer.toHexString(Integer.parseInt(opcode));
	
		codeStr = opcode+","+codeStr;
		
		sendCommand(mContext, codeStr, toMac, info, Constants.PORT_SEND_LIGHT_CONTROL);// port号
		
	}
	
	/*
	 * 打开前后灯的背光灯
	 */
	public static void sendBgLightOpen(Context mContext, String toMac) {
		int info = JSONHelper.getInfoData4Resave(49);
		String light = "0xF00000";// 设置为 0xCWWWRRGGBB
		String opcode = "64";
		opcode = Integer.toHexString(Integer.parseInt(opcode));
		
		// The payload keeps its "0x" prefix, giving "40,0xF00000" here and "41,0xF00000" in
		// sendBgLightClose.
		light = opcode+","+light;

		sendCommand(mContext, light, toMac, info, Constants.PORT_SEND_LIGHT_CONTROL);
	}

	/*
	 * 关闭前后灯的背光灯
	 */
	public static void sendBgLightClose(Context mContext, String toMac) {
		int info = JSONHelper.getInfoData4Resave(49);
		String light = "0xF00000";// 设置为 0xCWWWRRGGBB
		String opcode = "65";
		opcode = Integer.toHexString(Integer.parseInt(opcode));
		
		light = opcode+","+light;
		sendCommand(mContext, light, toMac, info, Constants.PORT_SEND_LIGHT_CONTROL);
	}

	
	
	/*
	 * 停止搜索主机
	 */
	public static void stopSearchAttached(Context mContext) {
		// The host-discovery commands share opcode "54" and differ only in the payload: "0x000001"
		// in searchHostType, "0x000002" in searchHost and "0x000003" here. All three go to target
		// "00000000" with info 128 on PORT_SEND_WIFI_CONTROL.
		String light = "0x000003";// 设置为 0xCWWWRRGGBB
		String opcode = "84";
		opcode = Integer.toHexString(Integer.parseInt(opcode));
		
		light = opcode+","+light;
		sendCommand(mContext, light , "00000000", 128, Constants.PORT_SEND_WIFI_CONTROL);
	}

	
	
	/*
	 * 搜索主机
	 */
	public static void searchHost(Context mContext) {
		String light = "0x000002";// 设置为 0xCWWWRRGGBB
		String opcode = "84";
		opcode = Integer.toHexString(Integer.parseInt(opcode));
		
		light = opcode+","+light;
		sendCommand(mContext, light , "00000000", 128, Constants.PORT_SEND_WIFI_CONTROL);
	}
	
	
	/*
	 * 搜索主机
	 */
	public static void searchHostType(Context mContext) {
		String light = "0x000001";// 设置为 0xCWWWRRGGBB
		String opcode = "84";
		opcode = Integer.toHexString(Integer.parseInt(opcode));
		
		light = opcode+","+light;
		sendCommand(mContext, light , "00000000", 128, Constants.PORT_SEND_WIFI_CONTROL);
	}
	


	/*
	 * 设置亮度值 toMac:目标mac light：亮度值
	 */
	public static void setLight(Context mContext, String toMac, int light) {
		int info = JSONHelper.getInfoData4Resave(49);
		// Brightness is sent as bare hex, e.g. 255 gives "45,ff" (69 is 0x45). A negative value
		// becomes eight hex digits, so -1 gives "ffffffff".
		String codeStr = Integer.toHexString(light);
		String opcode = "69";
		opcode = Integer.toHexString(Integer.parseInt(opcode));
		
		codeStr = opcode+","+codeStr;
		sendCommand(mContext, codeStr, toMac, info, Constants.PORT_SEND_LIGHT_CONTROL);
	}

	/*
	 * 设置亮度值为增加
	 */
	public static void addLight(Context mContext, String toMac) {
		int info = JSONHelper.getInfoData4Resave(49);

		// Only the opcode goes out: "43" (67 in hex) here, and "44" (68 in hex) in reduceLight
		// below.
		sendCommand(mContext, Integer.toHexString(Integer.parseInt("67")), toMac, info, Constants.PORT_SEND_LIGHT_CONTROL);
	}

	/*
	 * 设置亮度值为减少
	 */
	public static void reduceLight(Context mContext, String toMac) {
		int info = JSONHelper.getInfoData4Resave(49);

	
		sendCommand(mContext, Integer.toHexString(Integer.parseInt("68")), toMac, info, Constants.PORT_SEND_LIGHT_CONTROL);
	}

	/*
	 * 设置色温值CW
	 */
	public static void setCWLight(Context mContext, String toMac,
			int colorLight) {
		int info = JSONHelper.getInfoData4Resave(49);

		// Same shape as setLight with opcode "48" (72 in hex), so 4000 becomes "48,fa0".
		String colorLightStr = Integer.toHexString(colorLight);
		String opcode = "72";
		opcode = Integer.toHexString(Integer.parseInt(opcode));
		
		colorLightStr = opcode+","+colorLightStr;
		sendCommand(mContext, colorLightStr, toMac, info,
				Constants.PORT_SEND_LIGHT_CONTROL);

	}

	/*
	 * 设置色温为增加
	 */
	public static void addSeWenLight(Context mContext, String toMac) {
		int info = JSONHelper.getInfoData4Resave(49);
		

		// Sends "4a" (74 in hex) alone; reduceSeWenLight sends "4b" (75 in hex).
		sendCommand(mContext, Integer.toHexString(Integer.parseInt("74")), toMac, info, Constants.PORT_SEND_LIGHT_CONTROL);
	}

	/*
	 *设置色温为减少
	 */
	public static void reduceSeWenLight(Context mContext, String toMac) {
		int info = JSONHelper.getInfoData4Resave(49);
		


		sendCommand(mContext, Integer.toHexString(Integer.parseInt("75")), toMac, info, Constants.PORT_SEND_LIGHT_CONTROL);
	}

	/*
	 * 设置RGB toMac:目标mac degree:波长HSV
	 */
	public static void controlRGB(Context mContext, String toMac, int degree) {
		int info = JSONHelper.getInfoData4Resave(49);
		
		// degree 300 gives "12c", so the command is "49,12c" because 73 is 0x49.
		String hideDegree = Integer.toHexString(degree);
		String opcode = "73";
		opcode = Integer.toHexString(Integer.parseInt(opcode));
		
		hideDegree = opcode+","+hideDegree;

		sendCommand(mContext, hideDegree, toMac, info, Constants.PORT_SEND_LIGHT_CONTROL);
	}

	/*
	 * 设置模式 toMac：目标mac modle：模式
	 */
	public static void controlModle(Context mContext, String toMac, int modle) {
		int info = JSONHelper.getInfoData4Resave(49);
		// modle is appended as decimal text, not hex, so 3 gives "0x000103" and 12 gives the
		// seven-digit "0x0001012". With opcode "42" (66 in hex), the command is "42,0x000103".
		String light = "0x00010" + modle;// 设置为 0xCWWWRRGGBB
		String opcode = "66";
		opcode = Integer.toHexString(Integer.parseInt(opcode));
		
		light = opcode+","+light;
	

		sendCommand(mContext, light, toMac, info, Constants.PORT_SEND_LIGHT_CONTROL);

	}

	/*
	 * 搜索灯泡信息
	 */
	public static void searchLightState(Context mContext, String toMac) {
		int info = JSONHelper.getInfoData4Resave(49);
		
		
		// Sends "4f" (79 in hex) alone.
		sendCommand(mContext, Integer.toHexString(Integer.parseInt("79")), toMac, info, Constants.PORT_SEND_LIGHT_CONTROL);
	}

	/*
	 * 扫描wifi 设置页面使用
	 */
	public static void scanWifi(Context mContext) {
		// Opcode 213 becomes "d5". If the host MAC is empty, sendCommand sends nothing.
		sendCommand(mContext, Integer.toHexString(Integer.parseInt("213")), MApplication.getInstance().getHostMac(), 128, Constants.PORT_SEND_LIGHT_CONTROL);
	}

	/*
	 * 无线请求设置ssid 和password 设置页面使用
	 */
	public static void setWifiPw(Context mContext, String ssid, String password) {
		// The SSID and password each pass through Tools.str2HexStr and are joined by the text
		// "0D", then prefixed with "d1," (209 in hex). The target is the host MAC from
		// MApplication, with info 128.
		String mhexSSID = Tools.str2HexStr(ssid);
		String mhexPW = Tools.str2HexStr(password);
		mhexSSID = mhexSSID + "0D" + mhexPW;
		
		String opcode = "209";
		opcode = Integer.toHexString(Integer.parseInt(opcode));
		
		mhexSSID = opcode+","+mhexSSID;
					
					
		sendCommand(mContext, mhexSSID,  MApplication.getInstance().getHostMac(), 128, Constants.PORT_SEND_LIGHT_CONTROL);
	}

	private static void sendCommand(Context mContext, String command,
			String toMac, int toInfo, int port) {
		// Logs the target under an empty tag. The packet is built only when toMac is neither null
		// nor empty; otherwise the command is silently dropped. Every packet is tagged
		// Motion.LIVINGROOM whatever the target.
		Log.i("", "tomac:" + toMac);
		if (!TextUtils.isEmpty(toMac)) {

			MsgPack msgPacket = new MsgPack();
			msgPacket.setInfo(toInfo);
			msgPacket.setToMac(toMac);
			msgPacket.setMsgData(command);
			sendPacket(mContext, msgPacket,
					Motion.LIVINGROOM, port);
		}
	}

	/**
	 * Hands the packet to TestService for sending on the given port.
	 */
	private static synchronized void sendPacket(Context mContext,
			MsgPack msgPacket, int mLivingRoom, int port) {
		// A null packet is ignored. The extras carry the packet, the LIVINGROOM value and the port
		// under the keys "msgPack", "LIVINGROOM" and "sendPort". startService hands them to the
		// service's onStartCommand, so holding the class lock only orders the startService calls.
		if (msgPacket != null) {
			Intent intent = new Intent(mContext, TestService.class);
			intent.putExtra("msgPack", msgPacket);
			intent.putExtra("LIVINGROOM", mLivingRoom);
			intent.putExtra("sendPort", port);
			mContext.startService(intent);
		}
	}

	/**
	 * Hands the scene packet to TestService for sending on the given port.
	 */
	private static synchronized void sendScenePacket(Context mContext,
			MsgPack msgPacket, int mLivingRoom, int port) {

		if (msgPacket != null) {
			Intent intent = new Intent(mContext, TestService.class);
			intent.putExtra("msgPack", msgPacket);
			intent.putExtra("LIVINGROOM", mLivingRoom);
			intent.putExtra("sendPort", port);
			mContext.startService(intent);
		}

	}

}
