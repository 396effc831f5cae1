/*
 * Application subclass that holds state for the whole process: a static singleton reference, the
 * music ServiceManager, the selected host and light MACs, the room list and network addresses.
 * onCreate publishes the instance and builds the music storage paths before any activity runs. The
 * MAC and IP getters compute their value on the first call and cache it in a field. Later calls
 * return that same string until the process restarts.
 */
package com.lansavan.hqsmartlight;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.ldw.music.service.ServiceManager;
import com.talritra.utile.ServiceUtile;
import com.smart.light.android.modle.Light;
import com.smart.light.android.modle.Room;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MApplication extends Application {
	private boolean isRefreshMain = false;
	/**
	 * Set in onCreate; getInstance returns null until the application has been created.
	 */
	private static MApplication instance = null;
	public static ServiceManager mServiceManager = null;
	private String hostMac = null;
	private String controlLightMac = null;
	private Light controlLight;
	private List<Room> rooms;
	public static boolean mIsSleepClockSetting=false;
	
	private String fromMac;
	private String broadcastIp;
	private String localIp;
	
	public int lanuage = 1;
	public boolean hasAddHostLight = false;
	/**
	 * 当前连接的wifi
	 */
	private WifiInfo currentConnectWifi;
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mServiceManager = new ServiceManager(this);
		initPath();
	}
	
	/**
	 * Both are relative suffixes until initPath prefixes them. It must run only once per process,
	 * because a second call would prefix them again.
	 */
	private static String rootPath = "/mymusic";
	public static String lrcPath = "/lrc";
	
	private void initPath(){
		String ROOT = "";
		// When external storage is not mounted, ROOT stays empty and the path becomes /mymusic/lrc
		// from the filesystem root.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			ROOT = Environment.getExternalStorageDirectory().getPath();
		}
		rootPath = ROOT+rootPath;
		lrcPath = rootPath+lrcPath;
	
		File lrcFile = new File(lrcPath);
		// mkdirs also creates the parent /mymusic folder when it is missing.
		if(!lrcFile.exists()){
			lrcFile.mkdirs();
		}
	}

	public WifiInfo getCurrentConnectWifi() {
		return currentConnectWifi;
	}

	public void setCurrentConnectWifi(WifiInfo currentConnectWifi) {
		this.currentConnectWifi = currentConnectWifi;
	}

	public static MApplication getInstance() {
		return instance;
	}

	public String getHostMac() {
		return hostMac;
	}

	public void setHostMac(String hostMac) {
		this.hostMac = hostMac;
	}

	public List<Room> getRooms() {
		return rooms;
	}

	public void setRooms(List<Room> rooms) {
		this.rooms = rooms;
	}
	
	/**
	 * Creates the list lazily, so rooms stays null until setRooms or addRoom is called.
	 */
	public void addRoom(Room room){
		if(rooms==null){
			rooms = new ArrayList<Room>();
		}
		rooms.add(room);
	}

	public boolean isRefreshMain() {
		return isRefreshMain;
	}

	public void setRefreshMain(boolean isRefreshMain) {
		this.isRefreshMain = isRefreshMain;
	}

	public String getFromMac() {
		if (TextUtils.isEmpty(fromMac)) {
			fromMac = ServiceUtile.getFromMac(this);
		}
		return fromMac;
	}
	
	public String getBroadcastIp() {
		if (TextUtils.isEmpty(broadcastIp)) {
			WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			manager.createMulticastLock("lan");
			String way = Formatter.formatIpAddress(manager.getDhcpInfo().gateway);
			int lastDot = way.lastIndexOf(".");
			try {
				broadcastIp = way.substring(0, lastDot+1) + "255";
				System.out.println("host:" + broadcastIp);
			} catch (Exception e) {
				broadcastIp = "255.255.255.255";
			}
		}
		return broadcastIp;
	}
	
	public String getLocalIp() {
		if (TextUtils.isEmpty(localIp)) {
			WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			WifiInfo wInfo = manager.getConnectionInfo();
			int ipInt = wInfo.getIpAddress();
			localIp = ServiceUtile.intToIp(ipInt);
		}
		return localIp;
	}

	public String getControlLightMac() {
		return controlLightMac;
	}

	public void setControlLightMac(String controlLightMac) {
		this.controlLightMac = controlLightMac;
	}
}
