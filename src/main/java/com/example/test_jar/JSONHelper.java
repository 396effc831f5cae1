/*
 * Builds and reads binary command frames for a device link. Each frame starts AA 55, then a length
 * byte, a 4-byte target id, a 4-byte source id, an Info byte, a Num byte, a data section and a
 * one-byte checksum. MsgPack fields become bytes through HexString2Bytes, and one of the
 * getXxxData helpers packs the data section. Bytes2HexString renders frames as uppercase hex for
 * logging and for parserByte.
 */
package com.example.test_jar;

public class JSONHelper {
	private static String TAG ="JSONHelper";

	/**
	 * 生成wifi列表请求
	 * @param msg 消息包
	 * @return byte[]
	 */
	public static byte[] getRequestByte(MsgPack msg) {
		// A fixed frame is 13 header bytes, 4 data bytes and 1 checksum, so the length byte 0x10
		// (16) counts everything after AA 55.
		byte[] bt = new byte[18];

		bt[0] = (byte) 0xAA;
		bt[1] = 0x55;
		bt[2] = 0x10;
		
		// ToMac:目标id
		byte[] toMacBt = HexString2Bytes(msg.getToMac());
		// The target id fills bytes 3-6, and an id string of eight hex digits gives exactly four
		// bytes.
		System.arraycopy(toMacBt, 0, bt, 3, toMacBt.length);

		// FromMac:来源id
		byte[] fromMacBt = HexString2Bytes(msg.getFromMac());
		System.arraycopy(fromMacBt, 0, bt, 7, fromMacBt.length);

		// Info
		String info = Integer.toHexString(msg.getInfo());
		// Integer.toHexString does not pad, so 128 becomes "80" and 5 becomes "5", which
		// HexString2Bytes pads to "05"; either way one byte lands at offset 11.
		byte[] infoBt = HexString2Bytes(info);
		System.arraycopy(infoBt, 0, bt, 11, infoBt.length);

		// Num
		String numhigher = Integer.toHexString(msg.getNum());
		byte[] num = HexString2Bytes(numhigher);
		System.arraycopy(num, 0, bt, 12, num.length);

		// MsgData
		byte[] data = getDataByte(msg.getMsgData());
		System.arraycopy(data, 0, bt, 13, data.length);

		// CheckSum
		byte sum = 0;
		// The checksum is the byte sum of offsets 2 through 16, wrapping modulo 256, and the AA 55
		// preamble is left out.
		for (int i = 2; i < 17; i++) {
			sum += bt[i];
			sum = (byte) (sum & 0xff);
		}
		bt[17] = sum;
		String strBt = Bytes2HexString(bt);
		System.out
				.println("strBt:"
						+ strBt);
		return bt;
	}
	
	/**
	 * Builds a variable-length frame with the same layout. Id 1001 packs "hex,ssid,password" with
	 * getHostDataByte, and ids 1002 and 1003 pack "hex[,text]" with getUpLoadData.
	 */
	public static byte[] getHostSettingByte(MsgPack msg,int id){
		byte[] bt;
		// ToMac:目标id
		byte[] toMacBt = HexString2Bytes(msg.getToMac());
		// FromMac:来源id
		byte[] fromMacBt = HexString2Bytes(msg.getFromMac());
		// Info
		String info = Integer.toHexString(msg.getInfo());
		byte[] infoBt = HexString2Bytes(info);
		// Num
		String numhigher = Integer.toHexString(msg.getNum());
		byte[] num = HexString2Bytes(numhigher);

		// MsgData
		byte[] data = null;
		if(id==1001){
			data = getHostDataByte(msg.getMsgData());
		}else if(id==1002||id==1003){
			data = getUpLoadData(msg.getMsgData());
		}

		// The size is 13 header bytes plus the data plus 1 checksum byte; for example, 10 data
		// bytes give a 24-byte frame with a length byte of 22.
		bt = new byte[data.length+15-1];
		bt[0] = (byte) 0xAA;
		bt[1] = 0x55;
		// The length byte holds bt.length - 2, which is the count of bytes after the preamble.
		byte[] iLen = HexString2Bytes(Integer.toHexString(bt.length-2));
		bt[2] = iLen[0];
		System.arraycopy(toMacBt, 0, bt, 3, toMacBt.length);
		System.arraycopy(fromMacBt, 0, bt, 7, fromMacBt.length);
		System.arraycopy(infoBt, 0, bt, 11, infoBt.length);
		System.arraycopy(num, 0, bt, 12, num.length);
		System.arraycopy(data, 0, bt, 13, data.length);

		// CheckSum
		byte sum = 0;
		// This is the same wrapping sum as in the fixed frame, taken from offset 2 up to the byte
		// before the checksum.
		for (int i = 2; i < bt.length-1; i++) {
			sum += bt[i];
			sum = (byte) (sum & 0xff);
		}
		bt[bt.length-1] = sum;
		String strBt = Bytes2HexString(bt);
		System.out.println("strBt:"+strBt);

		return bt;
	}
	
	/**
	 * Renders the first 14 bytes of a host frame as hex, then the bytes from offset 14 up to but
	 * not including the final checksum as text in the default charset, joined by a comma; needs at
	 * least 15 bytes.
	 */
	public static String Bytes2HexString_host(byte[] b) { 
		byte[] bt = new byte[14];
		System.arraycopy(b, 0, bt, 0, 14);
		  byte[] buff = new byte[bt.length * 2]; 
		  for (int i = 0; i < bt.length; i++) { 
			  buff[2 * i] = hex[(bt[i] >> 4) & 0x0f]; 
			  buff[2 * i + 1] = hex[bt[i] & 0x0f]; 
			  } 
		  String str1 = new String(buff); 
		  
		  byte[] bte = new byte[b.length-15];
		  System.arraycopy(b, 14, bte, 0, bte.length);
		  String str2 = new String(bte);
		  return str1+","+str2;
	}
	
	/**
	 * Builds the same fixed 18-byte frame as getRequestByte, with the data packed by getDataByte.
	 */
	public static byte[] getOnOFfByte(MsgPack msg) {
		byte[] bt = new byte[18];

		bt[0] = (byte) 0xAA;
		bt[1] = 0x55;
		bt[2] = 0x10;
		
		// ToMac:目标id
		byte[] toMacBt = HexString2Bytes(msg.getToMac());
		System.arraycopy(toMacBt, 0, bt, 3, toMacBt.length);

		// FromMac:来源id
		byte[] fromMacBt = HexString2Bytes(msg.getFromMac());
		System.arraycopy(fromMacBt, 0, bt, 7, fromMacBt.length);

		// Info
		String info = Integer.toHexString(msg.getInfo());
		byte[] infoBt = HexString2Bytes(info);
		System.arraycopy(infoBt, 0, bt, 11, infoBt.length);

		// Num
		String numhigher = Integer.toHexString(msg.getNum());
		byte[] num = HexString2Bytes(numhigher);
		System.arraycopy(num, 0, bt, 12, num.length);

		// MsgData
		byte[] data = getDataByte(msg.getMsgData());
		System.arraycopy(data, 0, bt, 13, data.length);

		// CheckSum
		byte sum = 0;
		for (int i = 2; i < 17; i++) {
			sum += bt[i];
			sum = (byte) (sum & 0xff);
		}
		bt[17] = sum;
		String strBt = Bytes2HexString(bt);
		System.out
				.println("strBt:"
						+ strBt);
		return bt;
	}
	
	/**
	 * Returns the source id field of a received frame (offsets 7-10) as eight uppercase hex
	 * digits.
	 */
	public static String parserByte(byte[] bt) {
		byte[] mac_byte = new byte[4];
		System.arraycopy(bt, 7, mac_byte, 0, mac_byte.length);
		String mac = Bytes2HexString(mac_byte);
		return mac;
	}
	
	/**
	 * Packs "hex,ssid,password" as the hex prefix bytes, the ssid bytes, a 0x0D separator and the
	 * password bytes; null gives four zero bytes.
	 */
	public static byte[] getHostDataByte(Object str) {
		byte[] bt = new byte[4];
		if (str == null) {
			bt[0] = 0;
			bt[1] = 0;
			bt[2] = 0;
			bt[3] = 0;
		} else {
			String s = str.toString();
			// The limit -1 keeps trailing empty strings, so an empty password still leaves strs[2]
			// as "".
			String[] strs = s.split(",", -1);
			byte[] first = HexString2Bytes(strs[0]);
			byte[] ssid = strs[1].getBytes();
			byte[] pwd = strs[2].getBytes();
			int length = first.length+ssid.length+pwd.length+1;
			
			byte[] bte = new byte[length];
			System.arraycopy(first, 0, bte, 0, first.length);
			System.arraycopy(ssid, 0, bte, first.length, ssid.length);
			bte[first.length+ssid.length] = 0x0D;
			System.arraycopy(pwd, 0, bte, first.length+ssid.length+1, pwd.length);
			bt = bte;
		}
		return bt;
	}
	
	/**
	 * One comma part gives four bytes, with the hex prefix first and zeros after it. Two parts
	 * give the prefix followed by the raw bytes of the second part, so "d3,ab" gives D3 61 62.
	 * Null gives four zero bytes.
	 */
	public static byte[] getUpLoadData(Object str) {
		byte[] bt = new byte[4];
		if (str == null) {
			bt[0] = 0;
			bt[1] = 0;
			bt[2] = 0;
			bt[3] = 0;
		} else {
			String s = str.toString();
			// There is no limit here, so trailing empty parts are dropped and "d3," counts as one
			// part.
			String[] strs = s.split(",");
			byte[] first = HexString2Bytes(strs[0]);
			if(strs.length==1){
				byte[] bte = new byte[4];
				System.arraycopy(first, 0, bte, 0, first.length);
				bt = bte;
			}else{
				byte[] data = strs[1].getBytes();
				int length = first.length+data.length;
				
				byte[] bte = new byte[length];
				System.arraycopy(first, 0, bte, 0, first.length);
				System.arraycopy(data, 0, bte, first.length, data.length);
				bt = bte;
			}
		}
		return bt;
	}

	/**
	 * Packs "hex[,hex...]" into exactly four bytes. The first byte of the first part goes to index
	 * 0, and later parts are joined and right-aligned into indexes 1-3, so "01,ff" gives 01 00 00
	 * FF and "d5" gives D5 00 00 00.
	 */
	public static byte[] getDataByte(Object str) {
		byte[] bt = new byte[4];
		bt[0] = 0;
		bt[1] = 0;
		bt[2] = 0;
		bt[3] = 0;
		int length = 0;
		String s = str.toString();
		String[] strs = s.split(",");
		byte[] first = HexString2Bytes(strs[0]);
		bt[0] = first[0];
		if (strs.length == 1)
			return bt;

		// The later parts together must fit in the three bytes left after bt[0].
		byte[] bb = new byte[3];

		for (int i = 1; i < strs.length; i++) {
			byte[] toMacBt = HexString2Bytes(strs[i]);
			System.arraycopy(toMacBt, 0, bb, length, toMacBt.length);
			length += toMacBt.length;
		}

		System.arraycopy(bb, 0, bt, 4 - length, length);
		return bt;
	}


	private static final byte[] hex = "0123456789ABCDEF".getBytes();


	/**
	 * Turns pairs of hex digits into bytes, so "d5" becomes 0xD5. A single digit is first padded
	 * with a leading "0", and any "0x" is removed. Digits are read in pairs, so an odd-length
	 * string longer than one character leaves its last digit unread.
	 */
	public static byte[] HexString2Bytes(String hexstr) {
		if (hexstr.length() == 1) {
			hexstr = "0" + hexstr;
		}
		if(hexstr.indexOf("0x")!=-1){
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


	/**
	 * Each byte becomes two uppercase digits from the hex table, high nibble first.
	 */
	public static String Bytes2HexString(byte[] b) {
		byte[] buff = new byte[b.length * 2];
		for (int i = 0; i < b.length; i++) {
			buff[2 * i] = hex[(b[i] >> 4) & 0x0f];
			buff[2 * i + 1] = hex[b[i] & 0x0f];
		}
		return new String(buff);
	}

	/**
	 * Maps 'a'-'f' and 'A'-'F' to 10-15 and digits to 0-9; the 0x0f mask keeps any other character
	 * within one nibble.
	 */
	private static int parse(char c) {
		if (c >= 'a')
			return (c - 'a' + 10) & 0x0f;
		if (c >= 'A')
			return (c - 'A' + 10) & 0x0f;
		return (c - '0') & 0x0f;
	}
}
