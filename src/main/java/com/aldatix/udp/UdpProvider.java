package com.aldatix.udp;

import java.io.IOException;
import java.net.DatagramPacket;

/**
 * Receives on its socket on a thread of its own, from construction on, and hands each packet to
 * the listener. The first receive error, a time-out included, ends it with onServiceTerminated.
 */
public class UdpProvider {
	private UdpSocket udpSocket;
	private UdpProviderListener listener;

	public UdpProvider(UdpSocket udpSocket, UdpProviderListener listener) {
		this.udpSocket = udpSocket;
		this.listener = listener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				receive();
			}
		}).start();
	}

	private void receive() {
		try {
			while (true) {
				DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
				udpSocket.receive(packet);
				listener.onReceivedPacket(this, new UdpPacket(packet));
			}
		} catch (IOException e) {
			listener.onServiceTerminated(this, e);
		}
	}

	public void send(UdpPacket packet) throws IOException {
		udpSocket.send(packet.getDatagramPacket());
	}

	public UdpSocket getUdpSocket() {
		return udpSocket;
	}
}
