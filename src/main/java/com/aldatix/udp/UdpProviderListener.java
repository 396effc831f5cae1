package com.aldatix.udp;

/**
 * Callbacks from UdpProvider: every received packet, and the exception that ended it.
 */
public interface UdpProviderListener {

	/**
	 * 
	 * @param provide
	 *            提供者
	 * @param udpPacket
	 *            收到的数据包
	 */
	void onReceivedPacket(UdpProvider provide, UdpPacket udpPacket);

	/**
	 * 已经终止
	 * 
	 * @param e
	 *            异常信息
	 */
	void onServiceTerminated(UdpProvider provide, Exception e);

}
