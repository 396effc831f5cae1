/*
 * Sends a byte array to a host on port 9527 from one shared socket bound to that port, with each
 * call on its own thread.
 */
package com.smart.light.android.udp;

import android.util.Log;

import com.aldatix.udp.UdpSocket;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;

/**
 * Sends to port 9527; the first send's thread then keeps receiving on the same socket and logs
 * every datagram.
 */
public class UdpSender {
	
	public static UdpSender instance;
	private DatagramSocket socket;
	
	private int DEFAULT_PORT = 9527;

	private int MAX_DATA_PACKET_LENGTH = 255;
	private byte[] buffer = new byte[MAX_DATA_PACKET_LENGTH];
	
	private DatagramPacket dataPacket = null;
	
	private boolean isRunning = false;
	
	public static UdpSender getInstance() {
		if(instance == null) {
			instance = new UdpSender();
		}
		return instance;
	}

	public void senPackage(final byte[] message, final String hostname) {
		new Thread() {
			@Override
			public void run() {
				try {
					InetAddress address = InetAddress.getByName(hostname);
					// The lock stops concurrent calls from each creating a socket on the same
					// port.
					synchronized (UdpSender.this) {
						if(socket == null) {
							socket = new UdpSocket(DEFAULT_PORT);
						}
					}
					socket.setBroadcast(true);
					dataPacket = new DatagramPacket(message, message.length, address, DEFAULT_PORT);
					socket.send(dataPacket);
					Log.d("AndroidUDP", "Sent: " + dataPacket);
					// Only the first thread to reach this check becomes the receiver; every later
					// thread returns right after its send.
					synchronized (UdpSender.this) {
						if (isRunning) {
							return;
						}
						isRunning = true;
					}
					
					byte[] buf = new byte[1024];
					DatagramPacket receivePacket = new DatagramPacket(buf,buf.length);
					while (true) {
						socket.receive(receivePacket);
						// Only the received length is copied, so bytes left in buf by a longer
						// earlier datagram are not logged.
						if (receivePacket.getLength() >= 1) {
							byte[] receivedData=Arrays.copyOf(receivePacket.getData(), receivePacket.getLength());
							String s = bytesToHexString(receivedData);
							  Log.d("AndroidUDP", "Received: " + s);
						} 
					}
				} catch(UnknownHostException e) {
					// Any of these errors ends the thread; if it was the receiver, isRunning stays
					// true and no later call starts receiving again.
					e.printStackTrace();
				}catch (SocketException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	public final static String bytesToHexString(byte[] bArray) {
		  StringBuffer sb = new StringBuffer(bArray.length);
		  String sTemp;
		  for (int i = 0; i < bArray.length; i++) {
		  // Masking with 0xFF avoids sign extension, and a single digit gets a leading 0, so byte
		  // -6 gives FA and byte 5 gives 05.
		  sTemp = Integer.toHexString(0xFF & bArray[i]);
		  if (sTemp.length() < 2)
		  sb.append(0);
		  sb.append(sTemp.toUpperCase());
		  }
		  return sb.toString();
		  }
}
