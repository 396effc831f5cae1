/*
 * Parses a fixed-width hexadecimal reply string into its frame fields by character offsets.
 * getInstance is the only parser; the setters just store the slices it cuts. The checksum is kept
 * as text and is not verified here.
 */
package com.aldatix.udp;

import java.io.Serializable;

public class Response implements Serializable {
	private static final long serialVersionUID = -1826021358920040856L;
	String startCode;
	String length;
	String loalMac;
	String hostMac;
	String inCode;
	String numCode;
	int commondCode;// 命令码
	String commondParameter;// 命令参数
	String checkCode;// 校验字符
	
	/**
	 * Offsets: 0-4 start, 4-6 length, 6-14 local MAC, 14-22 host MAC, 22-24, 24-26, 26-28 command,
	 * 28 up to the last two characters parameter, last two check. At exactly 30 characters the
	 * parameter is empty. A command slice such as "1A" parses as 26; a non-hex slice throws and
	 * the method returns null, as it does for null or short input.
	 */
	public static Response getInstance(String responseString){
		Response response = null;
		if (responseString!=null&&responseString.length()>=30) {
			try {
				response = new Response();
				response.setStartCode(responseString.substring(0, 4));
				response.setLength(responseString.substring(4, 6));
				response.setLoalMac(responseString.substring(6, 14));
				response.setHostMac(responseString.substring(14, 22));
				response.setInCode(responseString.substring(22, 24));
				response.setNumCode(responseString.substring(24, 26));
				response.setCommondCode(Integer.parseInt(responseString
						.substring(26, 28), 16));
				response.setCommondParameter(responseString.substring(28,
						responseString.length() - 2));
				response.setCheckCode(responseString.substring(responseString
						.length() - 2, responseString.length()));
			} catch (Exception e) {
				response = null;
			}
		}
		return response;
	}

	public String getStartCode() {
		return startCode;
	}

	public void setStartCode(String startCode) {
		this.startCode = startCode;
	}

	public String getNumCode() {
		return numCode;
	}

	public void setNumCode(String numCode) {
		this.numCode = numCode;
	}

	public String getInCode() {
		return inCode;
	}

	public void setInCode(String inCode) {
		this.inCode = inCode;
	}

	public int getCommondCode() {
		return commondCode;
	}

	public void setCommondCode(int commondCode) {
		this.commondCode = commondCode;
	}

	public String getCommondParameter() {
		return commondParameter;
	}

	public void setCommondParameter(String commondParameter) {
		this.commondParameter = commondParameter;
	}

	public String getCheckCode() {
		return checkCode;
	}

	public void setCheckCode(String checkCode) {
		this.checkCode = checkCode;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getHostMac() {
		return hostMac;
	}

	public void setHostMac(String hostMac) {
		this.hostMac = hostMac;
	}

	public String getLoalMac() {
		return loalMac;
	}

	public void setLoalMac(String loalMac) {
		this.loalMac = loalMac;
	}
}
