/*
 * Builds and reads the byte frames and hex strings exchanged with a host device, plus bit and hex
 * helpers. getHostSettingByte and getRequestByte pack a MsgPack into a frame: a sync pair, a
 * length byte, two 4-byte MACs, info, num, data and a checksum. getHostDataByte, getUpLoadData or
 * getDataByte turn the comma-separated message data into the data field, and HexString2Bytes and
 * Bytes2HexString convert between text and bytes throughout.
 */
package com.talritra.utile;

import com.lidroid.xutils.util.LogUtils;
import com.aldatix.entity.MsgPack;

public class JSONHelper {

	private static String TAG = "JSONHelper";

	/**
	 * Clears the top two bits of the low byte. For example, 197 (11000101) becomes 00000101 and
	 * returns 5, so results run from 0 to 63.
	 */
	public static int getInfoData(int info) {
		String binary = Integer.toBinaryString(info);
		byte b = bit2byte(binary);
		String bits = byte2bits(b);
		String newstr = "00" + bits.substring(2, bits.length());
		return bit2byte(newstr);
	}

	/**
	 * Forces the top bits to 10 instead. For example, 197 gives 10000101, which bit2byte returns
	 * as the byte -123, so the int result is negative, not 133.
	 */
	public static int getInfoData4Resave(int info) {
		String binary = Integer.toBinaryString(info);
		byte b = bit2byte(binary);
		String bits = byte2bits(b);
		String newstr = "10" + bits.substring(2, bits.length());
		return bit2byte(newstr);
	}

	public static String getRGBJSON(String number) {
		if (number.length() == 6) {
			String r = number.substring(0, 2);
			String g = number.substring(2, 4);
			String b = number.substring(4, 6);
			return r + "," + g + "," + b;
		} else {
			// error
			return "";
		}
	}

	public static String byte2bits(byte b) {
		int z = b;
		// OR-ing in 0x100 keeps the leading zeros of a non-negative byte: 5 gives 100000101, whose
		// last eight digits are 00000101.
		String str = Integer.toBinaryString(z | 0x100);
		int len = str.length();
		return str.substring(len - 8, len);
	}

	public static byte bit2byte(String bString) {
		byte result = 0;

		for (int i = bString.length() - 1, j = 0; i >= 0; i--, j++) {

			// Each digit is weighted by 2^j from the right, and the compound assignment narrows to
			// a byte, so 11000101 ends as -59. A non-digit character makes parseByte throw.
			result += (Byte.parseByte(bString.charAt(i) + "") * Math.pow(2, j));
		}

		return result;
	}
/***************************************************************************************************/
	/**构建发送命令的byte[] 设置主机用
	 * @param msg
	 * @return
	 */
	public static byte[] getHostSettingByte(MsgPack msg,int id) {
		byte[] toMacBt = HexString2Bytes(msg.getToMac());
		byte[] fromMacBt = HexString2Bytes(msg.getFromMac());

		String info = Integer.toHexString(msg.getInfo());
		byte[] infoBt = HexString2Bytes(info);

		String numhigher = Integer.toHexString(msg.getNum());
		byte[] num = HexString2Bytes(numhigher);

		// 数据域
		byte[] data = null;
		// Any other id leaves data null, so no frame is built and null is returned.
		if (id == 1001) {
			data = getHostDataByte(msg.getMsgData());
		}else if (id == 1002 || id == 1003) {
			data = getUpLoadData(msg.getMsgData());
		}
		byte[] bt = null;
		if (data != null) {
			// The layout is sync at 0-1, length at 2, to-MAC at 3-6, from-MAC at 7-10, info at 11,
			// num at 12, data from 13, and the checksum last. Each MAC must decode to 4 bytes, or
			// it spills into the next field.
			bt = new byte[13 + data.length + 1];
			bt[0] = (byte) 0xaa;
			bt[1] = (byte) 0x55;
			bt[2] = HexString2Bytes(Integer.toHexString((bt.length - 2)))[0];
			System.arraycopy(toMacBt, 0, bt, 3, toMacBt.length);// 把toMacBt数组copy进了bt
			System.arraycopy(fromMacBt, 0, bt, 7, fromMacBt.length);// 把fromMacBt数组copy进了bt
			System.arraycopy(infoBt, 0, bt, 11, infoBt.length);
			System.arraycopy(num, 0, bt, 12, num.length);
			System.arraycopy(data, 0, bt, 13, data.length);
			byte sum = 0;
			// The checksum sums every byte from the length byte up to the one before it, skipping
			// the sync pair, and keeps the low eight bits, so a sum of 0x1234 stores 0x34.
			for (int i = 2; i < bt.length - 1; i++) {
				sum = (byte) ((bt[i] + sum) & 0xff);
			}
			bt[bt.length - 1] = sum;
		}
		String strBt = Bytes2HexString(bt);
		System.out.println("strBt:" + strBt);
		return bt;
	}
	/**转成string 设置主机用
	 * @param b
	 * @return
	 */
	public static String Bytes2HexString_host(byte[] b) {
		// Hex-encodes the 13 header bytes plus the first data byte. It then decodes the rest,
		// minus the checksum, as platform-charset text. Frames under 15 bytes make the array sizes
		// fail.
		byte[] bt = new byte[14];
		System.arraycopy(b, 0, bt, 0, bt.length);
		byte[] buff = new byte[bt.length * 2];
		for (int i = 0; i < bt.length; i++) {
			buff[2*i] = hex[(bt[i] >> 4) & 0x0f];
			buff[2*i + 1] = hex[bt[i] & 0x0f];
		}
		String str1 = new String(buff);

		byte[] bte = new byte[b.length - 15];
		System.arraycopy(b, 14, bte, 0, bte.length);
		String str2 = new String(bte);
		return str1 + "," + str2;
	}

	/***************************************************************************************************/
	/**构建发送命令的byte[]
	 * @param msg
	 * @return
	 */
	public static byte[] getRequestByte(MsgPack msg) {
		byte[] data = getDataByte(msg.getMsgData());
		byte[] bt = new byte[14 + data.length];
		bt[0] = (byte) 0xaa;
		bt[1] = (byte) 0x55;
		bt[2] = (byte) (bt.length - 2);

		byte[] toMacBt = HexString2Bytes(msg.getToMac());
		System.arraycopy(toMacBt, 0, bt, 3, toMacBt.length);// 把toMacBt数组copy进了bt

		byte[] fromMacBt = HexString2Bytes(msg.getFromMac());
		System.arraycopy(fromMacBt, 0, bt, 7, fromMacBt.length);// 把fromMacBt数组copy进了bt

		String info = Integer.toHexString(msg.getInfo());
		byte[] infoBt = HexString2Bytes(info);
		// Only the lowest byte of info is copied, whereas getHostSettingByte copies every byte.
		System.arraycopy(infoBt, infoBt.length - 1, bt, 11, 1);

		String numhigher = Integer.toHexString(msg.getNum());
		byte[] num = HexString2Bytes(numhigher);
		System.arraycopy(num, 0, bt, 12, num.length);
		// Index 12 ends as num[0]; a second num byte lands at 13 and is overwritten by the data
		// copy.
		bt[12] = num[0];

		System.arraycopy(data, 0, bt, 13, data.length);
		byte sum = 0;
		for (int i = 2; i < bt.length - 1; i++) {
			sum = (byte) ((bt[i] + sum) & 0xff);
		}
		bt[bt.length - 1] = sum;
		
		String strBt = Bytes2HexString(bt);
		System.out.println("strBt:" + strBt);
		
		return bt;
	}

	/**解主机命令的byte[]
	 * @param bt
	 * @return
	 */
	public static String parserByte(byte[] bt) {
		byte[] mac_byte = new byte[4];
		System.arraycopy(bt, 7, mac_byte, 0, mac_byte.length);
		String mac = Bytes2HexString(mac_byte);
		return mac;
	}

	/**获得发送数据内容
	 * @param b
	 * @return
	 */
	public static byte[] getHostDataByte(Object b) {
		byte[] bt = null;
		bt = new byte[4];
		if (b == null) {
			bt[0] = 0;
			bt[1] = 0;
			bt[2] = 0;
			bt[3] = 0;
		} else {
			// The -1 limit keeps a trailing empty password; fewer than three fields make strs[2]
			// throw. A comma inside the SSID shifts the fields.
			String[] strs = b.toString().split(",", -1);
			// 无线连接属性
			byte[] first = HexString2Bytes(strs[0]);
			// SSID ：wifi名称
			byte[] ssid = strs[1].getBytes();
			// wifi密码
			byte[] pwd = strs[2].getBytes();
			// 取数据长度
			int length = first.length + ssid.length + pwd.length + 1;
			// The payload is first, SSID, a carriage return, then the password; for example,
			// 01,Home,abc gives 01 48 6F 6D 65 0D 61 62 63.
			byte[] bte = new byte[length];
			System.arraycopy(first, 0, bte, 0, first.length);
			System.arraycopy(ssid, 0, bte, first.length, ssid.length);
			bte[first.length + ssid.length] = '\r';
			System.arraycopy(pwd, 0, bte, first.length + ssid.length + 1,
					pwd.length);
			return bte;
		}
		return bt;
	}
	
	/**获得发送数据内容
	 * @param b
	 * @return
	 */
	public static byte[] getUpLoadData(Object b) {
		byte[] bt = null;
		bt = new byte[4];
		if (b == null) {
			bt[0] = 0;
			bt[1] = 0;
			bt[2] = 0;
			bt[3] = 0;
		} else {
			String[] strs = b.toString().split(",");
			byte[] first = HexString2Bytes(strs[0]);
			byte[] bte = null;
			// With one field, it is zero-padded to four bytes (0102 gives 01 02 00 00), and over
			// four bytes makes arraycopy throw. Otherwise the second field's text follows and
			// later fields are ignored.
			if (strs.length == 1) {
				bte = new byte[4];
				System.arraycopy(first, 0, bte, 0, first.length);
			}else {
				byte[] data = strs[1].getBytes();
				int length = first.length + data.length;
				bte = new byte[length];
				System.arraycopy(first, 0, bte, 0, first.length);
				System.arraycopy(data, 0, bte, first.length, data.length);
			}
			return bte;
		}
		return bt;
	}
	
	/**获得发送数据内容
	 * @param b
	 * @return
	 */
	public static byte[] getDataByte(Object b) {
		byte[] bt = new byte[] { 0, 0, 0, 0 };
		String[] strs = b.toString().split(",");

		bt[0] = HexString2Bytes(strs[0])[0];
		if (strs.length == 1) {// 一个字节
			return bt;
		}
		StringBuffer parameterBuffer = new StringBuffer();
		for (int j = 1; j < strs.length; j++) {
			parameterBuffer.append(strs[j]);
		}
		String parameterStr = parameterBuffer.toString();
		byte[] parameterByte = HexString2Bytes(parameterStr);
		int length = parameterByte.length;
		// Fewer than four parameter bytes are right-aligned after the command byte, so 05,12,34
		// gives 05 00 12 34. Four or more give the command followed by all of them.
		if (length < 4) {
			// 数组里装得下时 放到数组末尾的空余位置
			System.arraycopy(parameterByte, 0, bt, 4 - parameterByte.length,
					parameterByte.length);
		} else {
			byte[] data = new byte[1 + parameterByte.length];
			data[0] = bt[0];
			System.arraycopy(parameterByte, 0, data, 1, parameterByte.length);
			return data;
		}
		return bt;
	}
	
	/********************************************/
	public static byte[] HexString2Bytes(String hexstr) {
		// One or three digits get a leading zero, then 0x is removed, and other odd lengths drop
		// their last digit. For example, 1a2 becomes 01 A2.
		if(hexstr.length() == 1 || hexstr.length() == 3){
			hexstr = "0" +hexstr;
		}		
		if(hexstr.indexOf("0x") != -1){
			hexstr = hexstr.replace("0x", "");
		}		
		
		byte[] b = new byte[hexstr.length() / 2];
		int j = 0;
		for (int i = 0; i < b.length; i++) {
			char c0 = hexstr.charAt(j++);
			char c1 = hexstr.charAt(j++);
			b[i] = (byte) ((parse(c0) << 4) | parse(c1));
		}
		return b;
	}
	public static String Bytes2HexString(byte[] b) {
		if (b == null || b.length == 0) {
			return "";
		}
		byte[] buff = new byte[2 * b.length];
		for (int i = 0; i < b.length; i++) {
			buff[2 * i] = hex[(b[i] >> 4) & 0x0f];
			buff[2 * i + 1] = hex[b[i] & 0x0f];
		}
		return new String(buff);
	}

	private final static byte[] hex = "0123456789ABCDEF".getBytes();

	private static int parse(char c) {
		if (c >= 'a')
			return (((c - 'a') + 10) & 0x0f);
		if (c >= 'A')
			return (((c - 'A') + 10) & 0x0f);
		return ((c - '0') & 0x0f);
	}

	/***************************************************************************************************/
	// 构建发送byte码
	public static String getByte(MsgPack msg) {
		// 头
		StringBuffer sb = new StringBuffer("++");
		// %02x pads to at least two lowercase digits, so info 5 gives 05 but 300 gives 12c and
		// lengthens the string. msgData must be integral for %x, or format throws.
		LogUtils.i("控制码为：" + msg.getKey());
		sb.append("16"); // 类型
		// toMAC
		sb.append(msg.getToMac());
		// fromMAC
		sb.append(msg.getFromMac());
		// msgInfo
		sb.append(String.format("%02x", msg.getInfo()));
		// 保留位
		sb.append("00");
		// msgKey
		sb.append(msg.getKey());
		// msgData
		sb.append(String.format("%02x", msg.getMsgData()));
		sb.append("00");
		sb.append("00");
		sb.append("00");
		String s = sb.toString();
		return s;
	}
}
