/*
 * Hands the byte array in each received intent's result extra to a single registered
 * HostSettingListener; the strings are action names. setOnHostSettingListener must run before any
 * broadcast arrives.
 */
package com.talritra.utile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SingleProduct_BroadCastReceiver  extends BroadcastReceiver{
	public static final String ACTION = "com.aldatix.singleproduct.hostsetting";
	public static final String ADDMAC = "com.aldatix.singleproduct.addmac";
	public static final String HOSTMAC = "com.aldatix.singleproduct.gethostmac";
	/*******************************************LAN/WAN接口**********************************************************/
	public static final String CHECKLAN = "com.aldatix.singleproduct.checklan";//获取局域网 wan口连接状态 广播
	public static final String SOCKETACTION = "com.aldatix.singleproduct.socket";
	public static final String WANHOSTISCONNECT = "com.aldatix.singleproduct.wancheck";
	public static final String WIFILIST = "com.aldatix.singleproduct.wifilist";
	
	
	private HostSettingListener listener;
	public interface HostSettingListener{
		void OnHostSettingListener(byte[] result);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		//result  byte[]
		byte[] bt = intent.getByteArrayExtra("result");
		// With no listener set this throws NullPointerException; an intent without the extra
		// passes null on.
		listener.OnHostSettingListener(bt);
	}
	
	/**
	 * A later call replaces the earlier listener.
	 */
	public void setOnHostSettingListener(HostSettingListener listener){
		this.listener = listener;
	}

}
