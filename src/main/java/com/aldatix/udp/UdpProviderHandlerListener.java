package com.aldatix.udp;

/**
 * Callbacks for one message sent by UDPManager: its parsed reply, or the exception that ended the
 * provider before a reply came.
 */
public interface UdpProviderHandlerListener {

	void onReceivedPacket(UdpProvider provide, Response response);

	void onServiceTerminated(UdpProvider provide, Exception e);
}
