/*
 * Mutable holder for a device's MAC, control code and control parameter as strings, plus an
 * integer room and state. Fields stay null or 0 until set, and the setters accept any value.
 * Unlike Light, it is not Serializable.
 */
package com.smart.light.android.modle;

public class MDevice {
private String mac;
private String contralCode;
private String contralParmater;
private int room;
private int state;



public String getMac() {
	return mac;
}

public void setMac(String mac) {
	this.mac = mac;
}

public String getContralCode() {
	return contralCode;
}

public void setContralCode(String contralCode) {
	this.contralCode = contralCode;
}

public String getContralParmater() {
	return contralParmater;
}

public void setContralParmater(String contralParmater) {
	this.contralParmater = contralParmater;
}

public int getRoom() {
	return room;
}

public void setRoom(int room) {
	this.room = room;
}

public int getState() {
	return state;
}

public void setState(int state) {
	this.state = state;
}


}
