/*
 * Android service that takes a MsgPack from a start Intent, encodes it, wraps its hex form in a
 * JSON request and sends it over UDP with a MyUdp to the broadcast address of the Wi-Fi gateway's
 * subnet. Replies come back through onReceivedPacket, and selected ones are rebroadcast inside the
 * app. The steps share ip, host, num, room_id and udp_lan. Each send method replaces udp_lan,
 * first switching off the previous instance if it is still alive.
 */
package com.smart.light.android.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.text.format.Formatter;
import android.util.Log;

import com.talritra.utile.JSONHelper;
import com.talritra.utile.ServiceUtile;
import com.aldatix.entity.MsgPack;
import com.aldatix.udp.IpAddress;
import com.aldatix.udp.Response;
import com.aldatix.udp.UdpPacket;
import com.aldatix.udp.UdpProvider;
import com.aldatix.udp.UdpSocket;
import com.smart.light.android.help.Constants;
import com.smart.light.android.modle.Cmd;
import com.smart.light.android.modle.CmdObject;
import com.smart.light.android.udp.MyThreadPool;
import com.smart.light.android.udp.MyUdp;
import com.smart.light.android.udp.UdpReceiveLisener;
import com.lansavan.hqsmartlight.MApplication;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class TestService extends Service implements UdpReceiveLisener{
	IpAddress mIpAddress;
	UdpProvider mUdpProvider_lan;
	UdpPacket mUdpPacket;
	UdpSocket mUdpSocket_lan;
	UdpProvider mUdpProvider_wan;
	UdpSocket mUdpSocket_wan;
	ExecutorService es = Executors.newFixedThreadPool(5);
	/**
	 * Local port given to MyUdp for replies by the command and serialization senders; the scene
	 * sender uses the send port for both.
	 */
	int receivePort=Constants.PORT_RECIVE;
	private MyUdp udp_lan;
	private int timeout=10000;
private MyThreadPool pool;
	WifiManager.MulticastLock lanlock;

	WifiManager.MulticastLock wanlock;
	InetAddress lanAddress; 
	InetAddress wanAddress=null; 
	String ip;
	int i;
	byte countByte;
	String fromMac;
	/**
	 * Third initPacket argument for passthrough commands; the set_memory senders pass 0 there
	 * instead.
	 */
	private static int repeatRequestTime = 600;
	/**
	 * Reads fromMac once per service instance and computes ip and host, so both exist before the
	 * first command.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		i = 0;
		fromMac = MApplication.getInstance().getFromMac();
		pool = MyThreadPool.getMyThreadPool(5);
		initData();
	}

	/**
	 * Each start re-reads network data, then returns through super if the Intent is null, has no
	 * msgPack, or lacks a non-negative sendPort (an absent extra gives -1). room_id defaults to
	 * 1000 and must be set before assemblyMsg reads it. assemblyMsg must run before sendCmd2Host,
	 * which hex-encodes getSendData().
	 */
	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		initData();
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		String ssid = info.getSSID();
			if (intent == null) {
				return super.onStartCommand(intent, flags, startId);
			}
			MsgPack msgPack =(MsgPack) intent.getSerializableExtra("msgPack");
			if (msgPack == null) {
				return super.onStartCommand(intent, flags, startId);
			}
			sendPort = intent.getIntExtra("sendPort", -1);
			if (sendPort<0) {
				return super.onStartCommand(intent, flags, startId);
			}
			room_id = intent.getIntExtra("LIVINGROOM", 1000);
			byte[] data = assemblyMsg(msgPack);
			msgPack.setSendData(data);
			sendCmd2Host(msgPack,sendPort);
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Builds a fixed test frame. The JSON value of MsgData is the placeholder byteArray; the
	 * serialized text is cut there and the 18 raw bytes of bts take its place. The surrounding
	 * quotes stay, and the placeholder's 9 characters are dropped.
	 */
	public MsgPack setData(MsgPack msgPack){
		JSONObject jo = new JSONObject();
		// Positions 3 to 6 and 14 to 16 are left at zero.
		byte[] bts =new  byte[18];
		String byteArray = "byteArray";
		bts[0]=(byte) 0xaa;
		bts[1]=(byte)0x55;
		bts[2]=(byte)0x10;
		
		bts[7]=(byte)01;
		bts[8]=(byte)01;
		bts[9]=(byte)01;
		bts[10]=(byte)01;
		bts[11]=(byte)0x80;
		bts[12]=(byte)0x12;
		bts[13]=(byte)0xd0;
		bts[17]=(byte)0xe1;
		try {
			jo.put("Keyword", 0x401);
			jo.put("Active", 0x19);
			jo.put("Mac", 0x400);
			jo.put("Direction", 0x00);
			jo.put("MsgData", byteArray);

			// splice the raw bytes in place of the "byteArray" placeholder
			String str = jo.toString();
			int num = str.indexOf("byteArray");
			String str1 = str.substring(0, num);
			String str2 = str.substring(num + byteArray.length(), str.length());
			byte[] bt1 = str1.getBytes();
			byte[] bt2 = str2.getBytes();
			byte[] bt = new byte[bt1.length + bt2.length+18];
			System.arraycopy(bt1,0,bt,0,bt1.length);
			System.arraycopy(bts,0,bt,bt1.length,bts.length);
			System.arraycopy(bt2,0,bt,bt1.length+bts.length,bt2.length);
			bt.toString();
			msgPack.setSendData(bt);
			String stt = JSONHelper.Bytes2HexString(bt);
			System.out.println("send:"+stt);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msgPack;
	}

	
	int room_id;
	/**
	 * Stamps fromMac and the current sequence number, then advances the number with wraparound: a
	 * message sent with 255 leaves num at 0 for the next one. room_id 1001 selects the
	 * host-setting encoder; any other value selects the request encoder.
	 */
	public byte[] assemblyMsg(MsgPack msgPack){
		msgPack.setFromMac(fromMac);
		msgPack.setNum(num);
		num++;
		if (num>0xff) {
			num=0;
		}
		byte[] data ;
		if (room_id==1001) {
			data = JSONHelper.getHostSettingByte(msgPack, room_id);
		}else {
			 data = JSONHelper.getRequestByte(msgPack);
	 
		}
		// The length check keeps the index-13 read inside the array; a null or short result leaves
		// countByte unchanged.
		if (data!=null&&data.length>=18&&data[13]!=(byte)0xd6) {
			countByte=data[13];
		}
		return data;
	}


	/**
	 * Sequence counter shared by all sends; it starts at 0, and assemblyMsg keeps it within 0 to
	 * 255.
	 */
	int num;



	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void sendData2Host(MsgPack msgPack,int port) {
	}
	/**
	 * Sends a set_memory request with the hex of msgPack's send data, which must already be
	 * filled. MyUdp gets port for both port arguments, and initPacket gets 0. Because udp_lan is
	 * created inside the try, a JSONException leaves it null.
	 */
	public synchronized void sendData2Host_Scene(MsgPack msgPack,int port) {
		if(udp_lan!=null&&udp_lan.isAlive()){
			// A still-running instance is switched off with setReceive(false) before the reference
			// is replaced.
			udp_lan.setReceive(false);
			udp_lan = null;
		}
		JSONObject jo = new JSONObject();
			
	        try
	        {
	            jo.put("manufacturer", "hangitech");
	            jo.put("command", "set_memory");
	            jo.put("direction", "request");
	            jo.put("mac", "ff:ff:ff:ff:ff:ff");
	            jo.put("format", "string");
	            jo.put("data",JSONHelper.Bytes2HexString(msgPack.getSendData()));
	            udp_lan = new MyUdp(port,port,this);
	            udp_lan.setIp(ip);
	            udp_lan.initPacket(jo.toString().getBytes(),host,0);
	        }
	        catch (JSONException e)
	        {
	             
	        	e.printStackTrace();
	        }
	}
	/**
	 * Same set_memory request, but data is str wrapped in literal quotes, which JSONObject
	 * escapes: str abc is sent as "data":"\"abc\"".
	 */
	public synchronized void sendCmdSerializationHost(String str,int port) {
		if(udp_lan!=null&&udp_lan.isAlive()){
			udp_lan.setReceive(false);
			udp_lan = null;
		}
		udp_lan = new MyUdp(port,receivePort,this);
		udp_lan.setIp(ip);
		JSONObject jo = new JSONObject();
			
        try
        {
            jo.put("manufacturer", "hangitech");
            jo.put("command", "set_memory");
            jo.put("direction", "request");
            jo.put("mac", "ff:ff:ff:ff:ff:ff");
            jo.put("format", "string");
            jo.put("data","\""+str+"\"");
            udp_lan.initPacket(jo.toString().getBytes(),host,0);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
}
	/**
	 * Subnet broadcast address set by initData and used as the destination by every sender.
	 */
	String host;
	/**
	 * Refreshes network data, replaces udp_lan, and sends the hex of msgPack's send data as a
	 * passthrough request. It listens on receivePort and passes repeatRequestTime to initPacket.
	 */
	private synchronized void sendCmd2Host(MsgPack msgPack,int port) {
		initData();
		if(udp_lan!=null&&udp_lan.isAlive()){
			udp_lan.setReceive(false);
			udp_lan = null;
		}
		udp_lan = new MyUdp(port,receivePort,this);
		udp_lan.setIp(ip);
		JSONObject jo = new JSONObject();
			
        try
        {
            jo.put("manufacturer", "hangitech");
            jo.put("command", "passthrough");
            jo.put("direction", "request");
            jo.put("mac", "ff:ff:ff:ff:ff:ff");
            jo.put("format", "string");
            jo.put("data",JSONHelper.Bytes2HexString(msgPack.getSendData()));
            udp_lan.initPacket(jo.toString().getBytes(),host,repeatRequestTime);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
	

	}

	int sendPort;
	

 /**
  * Recomputes this device's address string and the broadcast host from the current Wi-Fi state;
  * called on create, on each start and before each command send.
  */
 private void initData() {
	 WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
     int ipInt = wifiManager.getConnectionInfo().getIpAddress();//十进制ip
    ip = ServiceUtile.intToIp(ipInt);
	lanlock = wifiManager.createMulticastLock("lan");
	wanlock = wifiManager.createMulticastLock("lan");
	// broadcast address of the gateway's subnet
	String hostIp = Formatter.formatIpAddress(wifiManager.getDhcpInfo().gateway);
	int pre = hostIp.lastIndexOf(".");
	try {
		host = hostIp.substring(0, pre+1)+"255";
		System.out.println("host:"+host);
	} catch (Exception e) {
		host="255.255.255.255";
	}
	try {
		lanAddress = InetAddress.getByName(host);
	} catch (UnknownHostException e1) {
		e1.printStackTrace();
	}
	try {
		wanAddress = InetAddress.getByName("203.0.113.10");
	} catch (UnknownHostException e) {
		e.printStackTrace();
	}
}
	/**
	 * Parses only replies whose manufacturer and direction match and that carry data. A Response
	 * is rebroadcast when its code is one of the listed ones, with the action set to the code in
	 * lowercase hex without a prefix, so 0xd5 becomes d5. setPackage limits delivery to this app.
	 */
	@Override
	public void onReceivedPacket(DatagramPacket pt) {
		byte[] data = getData(pt);
		if (data != null) {
			String str = new String(data);
			Log.i("", "recive:" + str);
			CmdObject cmdObject = CmdObject.initFromJson(str);
			if (cmdObject.getManufacturer().equals("hangitech")
					&& cmdObject.getDirection().equals("reply")
					&& cmdObject.getData() != null) {
				Response response = Response.getInstance(cmdObject.getData());
				if (response != null && response.getCommondCode() != Cmd.ACK
						&& (response.getCommondCode() == Cmd.SCAN_AP
								|| response.getCommondCode() == Cmd.SET_AP_PW
								|| response.getCommondCode() == Cmd.SEARCH_HOST
								|| response.getCommondCode() == Cmd.LED_ADD||response.getCommondCode() == Cmd.LED_LIGHT_SEARCH_STATE_RESPONSE)) {
					Intent mIntent = new Intent();
					mIntent.setAction(Integer.toHexString(response
							.getCommondCode()));
					mIntent.putExtra("data", response);
					mIntent.setPackage(getPackageName());
					sendBroadcast(mIntent);
				} 
			}
		}
	}

	/**
	 * Copies only the received length from the start of the buffer, so a 1024-byte buffer holding
	 * a 60-byte datagram yields 60 bytes.
	 */
	public byte[] getData(DatagramPacket dp) {
		int length = dp.getLength();
		byte[] bt = new byte[length];
		byte[] bb = dp.getData();
		System.arraycopy(bb, 0, bt, 0, length);
		return bt;
	}
	
	/**
	 * Restarts the service with the current room_id. Because this Intent has no msgPack,
	 * onStartCommand only refreshes network data and returns without sending.
	 */
	@Override
	public void onServiceTerminated(Exception e) {
		Intent intent = new Intent(getApplicationContext(), TestService.class);
    	intent.putExtra("LIVINGROOM", room_id);
    	startService(intent);
	}
	
	
}
