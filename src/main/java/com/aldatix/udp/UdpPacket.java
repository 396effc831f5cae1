package com.aldatix.udp;

import java.net.DatagramPacket;
import java.util.Arrays;

/**
 * A datagram to send, or one received by UdpProvider.
 */
public class UdpPacket {
	private DatagramPacket packet;

	public UdpPacket(byte[] data, int length, IpAddress ipAddress, int port) {
		packet = new DatagramPacket(data, length, ipAddress.getInetAddress(), port);
	}

	UdpPacket(DatagramPacket packet) {
		this.packet = packet;
	}

	DatagramPacket getDatagramPacket() {
		return packet;
	}

	/**
	 * Only the bytes of this packet, not the rest of its buffer.
	 */
	public byte[] getData() {
		return Arrays.copyOfRange(packet.getData(), packet.getOffset(),
				packet.getOffset() + packet.getLength());
	}

	/**
	 * The sender's address as text, e.g. "127.0.0.2".
	 */
	public String getIp() {
		return packet.getAddress().getHostAddress();
	}
}
