package com.aldatix.udp;

import java.net.InetAddress;

/**
 * The address a UdpPacket is sent to.
 */
public class IpAddress {
	private InetAddress address;

	public IpAddress(InetAddress address) {
		this.address = address;
	}

	InetAddress getInetAddress() {
		return address;
	}
}
