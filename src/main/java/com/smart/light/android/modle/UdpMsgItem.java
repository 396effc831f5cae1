/*
 * Mutable pair that carries a MsgPack together with a UdpProviderHandlerListener so both can be
 * passed as one object; neither setter checks for null.
 */
package com.smart.light.android.modle;

import com.aldatix.entity.MsgPack;
import com.aldatix.udp.UdpProviderHandlerListener;

public class UdpMsgItem {
	private MsgPack msg;
	private UdpProviderHandlerListener listener;
	
	public MsgPack getMsg() {
		return msg;
	}
	public void setMsg(MsgPack msg) {
		this.msg = msg;
	}
	public UdpProviderHandlerListener getListener() {
		return listener;
	}
	public void setListener(UdpProviderHandlerListener listener) {
		this.listener = listener;
	}
	
}
