package com.smart.light.android.udp;

import java.net.DatagramPacket;

/**
 * MyUdp calls onReceivedPacket from its receive thread.
 */
public interface UdpReceiveLisener
{
	/**
	 * UDP 报文收到
	 * 
	 * @param packet
	 *            收到的报文
	 */
	public void onReceivedPacket(DatagramPacket packet);

	/**
	 * udp服务中断
	 * 
	 * @param error
	 *            中断的原因
	 */
	public void onServiceTerminated(Exception error);
}
