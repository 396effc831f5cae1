/*
 * Queues outgoing messages and sends them one at a time to a broadcast address on port 9527,
 * holding the next one back until the pending one gets a reply or a termination. sendMsgPackage
 * stamps and encodes a message and enqueues it, and startSend sends the queue head only when
 * nothing is pending. The provider callbacks pass the outcome to the pending item's listener,
 * clear it and call startSend again. The socket and provider are created lazily on the executor
 * and dropped on termination, so the next send rebuilds them.
 */
package com.smart.light.android.udp;

import android.util.Log;

import com.talritra.utile.JSONHelper;
import com.aldatix.entity.MsgPack;
import com.aldatix.udp.IpAddress;
import com.aldatix.udp.Response;
import com.aldatix.udp.UdpPacket;
import com.aldatix.udp.UdpProvider;
import com.aldatix.udp.UdpProviderHandlerListener;
import com.aldatix.udp.UdpProviderListener;
import com.aldatix.udp.UdpSocket;
import com.smart.light.android.modle.UdpMsgItem;
import com.lansavan.hqsmartlight.MApplication;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UDPManager implements UdpProviderListener
{
	private static UDPManager instance;

	ExecutorService es;

	UdpProvider mUdpProvider_wan;
	UdpProvider mUdpProvider_lan;

	UdpSocket mUdpSocket_wan;
	UdpSocket mUdpSocket_lan;

	int lanPort = 9527;
	private int timeout = 10000;

	private UdpMsgItem currentItem = null;
	private Queue<UdpMsgItem> msgQueue = null;

	/**
	 * Only the first call's arguments count; later calls return the existing instance unchanged.
	 * If broadCast cannot be resolved, lanAddress stays null.
	 */
	public static UDPManager getInstance(String name, String broadCast)
	{
		synchronized (UDPManager.class)
		{
			if (instance == null)
			{
				instance = new UDPManager();
				instance.fromMac = name;
				instance.es = Executors.newFixedThreadPool(5);
				instance.msgQueue = new ConcurrentLinkedQueue<UdpMsgItem>();

				try
				{
					instance.lanAddress = InetAddress.getByName(broadCast);
				}
				catch (UnknownHostException e)
				{
					e.printStackTrace();
				}

			}

			return instance;
		}
	}

	IpAddress mIpAddress;

	InetAddress lanAddress;

	String fromMac;// 手机Mac

	int num;// 发送指令序列号

	UdpPacket mUdpPacket;

	int room_id;

	byte countByte;

	public void sendMsgPackage(MsgPack msg, int room_id, UdpProviderHandlerListener listener)
	{

		byte[] data = assemblyMsg(msg);

		this.room_id = 1000;

		msg.setSendData(data);
		UdpMsgItem msgItem = new UdpMsgItem();
		msgItem.setListener(listener);
		msgItem.setMsg(msg);
		msgQueue.offer(msgItem);
		Log.i("", "44444444999999:" + msgQueue.size());
		startSend();
	}

	private void startSend()
	{
		synchronized (UDPManager.class)
		{
			Log.i("", "444444446666666 startSend:" + msgQueue.size());
			// A non-null currentItem means a reply is pending. Only a parsable reply, a service
			// termination or a failed bind clears it and lets the next message go.
			if (currentItem == null)
			{
				currentItem = msgQueue.poll();
				if (currentItem != null)
				{
					sendData2Host(currentItem.getMsg(), currentItem.getListener());
				}
			}
		}

	}

	/**
	 * Stamps the sender mac and a sequence number that counts from 0 to 255 and wraps: once 255
	 * has been used, num becomes 256 and is reset to 0.
	 */
	public byte[] assemblyMsg(MsgPack msgPack)
	{

		msgPack.setFromMac(fromMac);
		msgPack.setNum(num);
		num++;
		if (num > 255)
		{
			num = 0;
		}

		byte[] data = JSONHelper.getRequestByte(msgPack);
		if (data != null)
		{
			if (data.length >= 18)
			{
				// countByte changes only for data of at least 18 bytes whose byte 13 is not 0xd6.
				if (data[13] != (byte) 0xd6)
				{
					this.countByte = data[13];
				}

			}
		}

		return data;
	}
	
	private void sendData2Host(MsgPack msg, final UdpProviderHandlerListener listener)
	{
		final byte[] data = msg.getSendData();
		// Each send targets lanAddress at lanPort, and the packet is kept in a field that the
		// pooled task reads.
		mIpAddress = new IpAddress(lanAddress);

		mUdpPacket = new UdpPacket(data, data.length, mIpAddress, lanPort);
		Log.i("", "44444444888888:" + JSONHelper.Bytes2HexString(data));
		es.execute(new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// The socket, bound to lanPort with a 10000 ms timeout, and its provider are
					// made once and reused until onServiceTerminated clears them.
					if (mUdpSocket_lan == null)
					{
						mUdpSocket_lan = new UdpSocket(lanPort);
						mUdpSocket_lan.setSoTimeout(timeout);
					}

				}
				catch (SocketException e)
				{
					e.printStackTrace();
					// No socket means no provider to end this message, so it ends here.
					if (mUdpSocket_lan == null)
					{
						onServiceTerminated(null, e);
					}
				}

				if (mUdpSocket_lan != null)
				{
					if (mUdpProvider_lan == null)
					{
						mUdpProvider_lan = new UdpProvider(mUdpSocket_lan ,UDPManager.this);
					}

					try
					{
						if (mUdpSocket_lan != null)
						{
							mUdpProvider_lan.send(mUdpPacket);
						}
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}));

	}

	@Override
	public void onReceivedPacket(UdpProvider udp, UdpPacket packet)
	{
		if (packet != null)
		{
			// Datagrams from this device's own address are ignored, such as its own broadcast
			// arriving back on the bound port.
			if (!MApplication.getInstance().getLocalIp().equals(packet.getIp()))
			{

				byte[] bt = packet.getData();
				String str = JSONHelper.Bytes2HexString(bt);

				Response response = Response.getInstance(str);
				// Only a reply that Response can parse ends the pending item; anything else leaves
				// it waiting.
				if (response != null)
				{

					if (currentItem != null)
					{
						if (currentItem.getListener() != null)
						{
							currentItem.getListener().onReceivedPacket(udp, response);
						}
						currentItem = null;
					}

					Log.i("", "4444444444444444444444onReceivedPacket:" + JSONHelper.Bytes2HexString(packet.getData()));
					// startSend runs even when no item was pending, so a queued message can still
					// go out.
					startSend();

				}

			}
		}
	}

	@Override
	public void onServiceTerminated(UdpProvider udp, Exception error)
	{
		// udp is null when the socket could not be created, so there is no socket to close.
		UdpSocket socket = udp == null ? null : udp.getUdpSocket();
		Log.i("", "4444444444444444444444onServiceTerminated");
		if (null != socket)
		{
			try
			{
				socket.close();
			}
			catch (Exception e)
			{}
		}

		if (currentItem != null)
		{
			if (currentItem.getListener() != null)
			{
				currentItem.getListener().onServiceTerminated(udp, error);
			}

		}

		// Clearing these fields makes the next send build a new socket and provider.
		currentItem = null;
		mUdpSocket_lan = null;
		mUdpProvider_lan = null;

		startSend();

	}

}
