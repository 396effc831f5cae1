package com.aldatix.udp;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;

/**
 * A UDP socket on the port of every local address, bound the way MyUdp binds its socket: address
 * reuse is set before the bind, and broadcast is on.
 */
public class UdpSocket extends DatagramSocket {

	public UdpSocket(int port) throws SocketException {
		super((SocketAddress) null);
		setReuseAddress(true);
		bind(new InetSocketAddress(port));
		setBroadcast(true);
	}
}
