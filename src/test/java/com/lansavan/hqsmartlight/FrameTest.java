package com.lansavan.hqsmartlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.aldatix.udp.Response;
import com.example.test_jar.WifiCommand;
import com.talritra.utile.JSONHelper;

import org.junit.Test;

/**
 * Frames and replies as bytes: no Android needed. Expected frames are written out
 * in full, checksum (sum of bytes 2..n-2 mod 256) included.
 */
public class FrameTest {
	private static com.aldatix.entity.MsgPack msg(int info, int num, String data) {
		com.aldatix.entity.MsgPack m = new com.aldatix.entity.MsgPack();
		m.setToMac("A0000001");
		m.setFromMac("02000001");
		m.setInfo(info);
		m.setNum(num);
		m.setMsgData(data);
		return m;
	}

	private static String hex(byte[] b) {
		return JSONHelper.Bytes2HexString(b);
	}

	/** The request frame CmdSendHelper's commands become, the bit helpers, and the reply. */
	@Test
	public void requestFrameBitHelpersAndReply() {
		// info as CmdSendHelper makes it: top bits 10 over 49's low six bits, a negative int
		int info = JSONHelper.getInfoData4Resave(49);
		assertEquals((byte) 0xB1, info);
		assertEquals("AA5510A000000102000001B1054500002AD9", hex(JSONHelper.getRequestByte(msg(info, 5, "45,2a"))));
		assertEquals(5, JSONHelper.getInfoData(0xC5));
		assertEquals("00000101", JSONHelper.byte2bits((byte) 5));
		assertEquals(1, JSONHelper.bit2byte("100000001"));
		assertEquals("FF,88,00", JSONHelper.getRGBJSON("FF8800"));

		Response r = Response.getInstance("AA551102000001A0000001B105350000AA4A");
		assertEquals("02000001", r.getLoalMac());
		assertEquals("A0000001", r.getHostMac());
		assertEquals(0x35, r.getCommondCode());
		assertEquals("0000AA", r.getCommondParameter());
		assertEquals("4A", r.getCheckCode());
	}

	/** Frame building: long data, short parameters right-aligned, the host-setting frame. */
	@Test
	public void frameRules() {
		// 4 or more parameter bytes make the frame longer, and the length byte counts them
		assertEquals("AA5513A0000001020000018006D1616263640D7015",
				hex(JSONHelper.getRequestByte(msg(128, 6, "d1,616263640D70"))));
		assertEquals("4D00005A", hex(JSONHelper.getDataByte("4d,5a")));
		assertEquals("54000002", hex(JSONHelper.getDataByte("54,0x000002")));
		// odd length 3 gets a leading zero, other odd lengths lose the last digit
		assertEquals("0ABC", hex(JSONHelper.HexString2Bytes("abc")));
		assertEquals("1234", hex(JSONHelper.HexString2Bytes("12345")));
		// host setting: SSID, CR, password as text, true length byte
		assertEquals("AA5512A0000001020000018004D161620D6364A2",
				hex(JSONHelper.getHostSettingByte(msg(128, 4, "d1,ab,cd"), 1001)));
		assertNull(JSONHelper.getHostSettingByte(msg(128, 4, "d1,ab,cd"), 1000));
		// an open network: the empty password is kept
		assertEquals("AA5510A0000001020000018004D161620DD9", hex(JSONHelper.getHostSettingByte(msg(128, 4, "d1,ab,"), 1001)));
		assertEquals("A0000001", JSONHelper.parserByte(new byte[] { 0, 0, 0, 0, 0, 0, 0, (byte) 0xA0, 0, 0, 1 }));
	}

	/** Reply parsing: too short or a non-hex code gives null; 30 chars give an empty parameter. */
	@Test
	public void replyParsingRules() {
		assertNull(Response.getInstance(null));
		assertNull(Response.getInstance("AA551102000001A0000001B105E70"));
		assertNull(Response.getInstance("AA551102000001A0000001B105ZZ0000AA4A"));
		assertEquals("", Response.getInstance("AA550F02000001A0000001B105E74A").getCommondParameter());
	}

	/** WifiCommand's Wi-Fi list, Wi-Fi config and on/off frames. */
	@Test
	public void wifiCommandFrames() {
		assertEquals("AA5510A0000001020000018001D50000000A", hex(WifiCommand.getWiFiList("A0000001", 1, "02000001")));
		assertEquals("AA5514A0000001020000018002D1486F6D650D707788",
				hex(WifiCommand.wifiConfig("pw", "Home", "A0000001", 2, "02000001")));
		assertEquals("AA5512A0000001020000018002D1486F6D650D9F", hex(WifiCommand.wifiConfig("", "Home", "A0000001", 2, "02000001")));
		assertEquals("AA5510A0000001020000018003400000F168", hex(WifiCommand.getOnOffByte("A0000001", "02000001", 3, "40,f1")));
	}
}
