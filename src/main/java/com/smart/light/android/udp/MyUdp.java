/*
 * Sends a datagram to a host several times and receives replies on a separate port, passing each
 * accepted reply to the listener. initPacket must run first: it picks the mode and timeout, builds
 * the packet, rebuilds the socket and calls sendData. sendData starts this receive thread and a
 * short sender thread, which share the one socket.
 */
package com.smart.light.android.udp;

import com.talritra.utile.JSONHelper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class MyUdp extends Thread
{
	private UdpReceiveLisener listener;

	/**
	 * socket通讯变量
	 * */
	private DatagramSocket udpSocket = null;
	/**
	 * 数据发送变量
	 * */
	private DatagramPacket dataPacket = null;
	
	/**
	 * 数据接收变量
	 * */
	private DatagramPacket receivePacket = null;
	private int Port = 9527;
	private byte[] buffer = null;

	private int timeout = 500;// 接收等待超时时间，在此时间之后停止继续接收
	private int mode;// 搜索模式：0 收到一次后停止，1 持续接收
	private String ip;// 来自此ip的报文被忽略
	private boolean isReceive;// 停止一切接收的标志。
	private int repeatNum = 4;// 重试次数。
	private String TAG = "info";
	private boolean getData;

	private int sendPort = 5000;// 发送数据的服务器端口号

	private int receivePort = 5001;// 接收数据的服务器端口号


	/**
	 * The 2048-byte buffer is reused by every receive, so a packet handed to the listener shares
	 * its data array with later receives.
	 */
	public MyUdp(int sendPort, int receivePort, UdpReceiveLisener listener)
	{
		this.listener = listener;

		this.sendPort = sendPort;
		this.receivePort = receivePort;

		buffer = new byte[2048];

	}
	public boolean isReceive()
	{
		return isReceive;
	}
	public void setReceive(boolean isReceive)
	{
		this.isReceive = isReceive;
	}
	public String getIp()
	{
		return ip;
	}
	public void setIp(String ip)
	{
		this.ip = ip;
	}
	@Override
	public void run()
	{
		super.run();

		// The socket timeout makes receive return regularly, so a cleared flag is seen within
		// about one timeout.
		while (isReceive)
		{

			try
			{
				// A fresh packet each pass gives receive the full buffer length again.
				receivePacket = new DatagramPacket(buffer, buffer.length);

				if (udpSocket != null)
				{
					udpSocket.receive(receivePacket);
					String hostIp = receivePacket.getAddress()
							.getHostAddress();

					// Replies from the ignored ip and replies of two bytes or fewer are dropped;
					// while ip is null, no reply is dropped by address.
					if (!hostIp.equals(ip) && receivePacket.getLength() > 2)

					{

						byte[] data = receivePacket.getData();

						System.out.println("reciv:"
								+ JSONHelper.Bytes2HexString(data));
						getData = true;
						listener.onReceivedPacket(receivePacket);
						if (mode == 0)
						{
							udpSocket.close();
							stopThread();
						}
					}

				}

			}
			catch (SocketTimeoutException e)
			{

				// 在超时时间内没有收到数据，继续等待接收。

			}
			catch (IOException e)
			{
				e.printStackTrace();

			}
		}
		if (udpSocket != null)
		{
			udpSocket.close();
		}
	}
	protected void sendData()
	{

		// The flag is set before start so the loop in run does not exit at once.
		isReceive = true;

		if (!isAlive())
		{
			start();
		}

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{

				// Three sends 100 ms apart; an I/O error or an interrupt skips the remaining
				// sends.
				for (int i = 0; i < 3; i++)
				{
					try
					{
						udpSocket.send(dataPacket);
						Thread.sleep(100);

					}
					catch (IOException e)
					{
						e.printStackTrace();
						break;
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
						break;
					}
				}
			}
		}).start();
	}
	protected void initSocket()
	{

		if (udpSocket != null && !udpSocket.isClosed())
		{
			udpSocket.close();
			udpSocket = null;
			repeatNum = 4;

		}

		try
		{
			if (udpSocket == null)
			{

				// Created unbound because address reuse must be set before bind.
				udpSocket = new DatagramSocket(null);

				udpSocket.setReuseAddress(true);

				udpSocket.bind(new InetSocketAddress(receivePort));
				udpSocket.setBroadcast(true);
				udpSocket.setSoTimeout(timeout);

			}

		}
		catch (SocketException e)
		{
			e.printStackTrace();
		}
	}

	
	public void initPacket(final byte[] data, final String hostName, int timeout)
	{
		if (isReceive)
		{
			stopThread();
		}
		// A nonzero timeout means stop after the first reply and wait that long per receive, e.g.
		// 3000 gives mode 0 with 3000 ms waits; zero means keep receiving with 500 ms waits.
		if (timeout != 0)
		{
			mode = 0;
			this.timeout = timeout;
		}
		else
		{
			mode = 1;
			this.timeout = 500;
		}
		dataPacket = new DatagramPacket(data,
				data.length);
		dataPacket.setData(data);
		dataPacket.setLength(data.length);
		dataPacket.setPort(sendPort);
		InetAddress address = null;
		try
		{
			address = InetAddress.getByName(hostName);
		}
		catch (UnknownHostException e)
		{
			e.printStackTrace();
		}
		dataPacket.setAddress(address);

		// Mode and timeout are set above because initSocket applies the timeout and the receive
		// loop reads the mode.
		initSocket();
		sendData();
	}
	
	public void stopThread()
	{
		isReceive = false;
	}

}
