/*
 * Serializable message holder pairing raw bytes with sender and receiver MAC strings, three
 * integer fields, a direction flag and an arbitrary payload.
 */
package com.aldatix.entity;

import java.io.Serializable;

public class MsgPack  implements Serializable{
	private static final long serialVersionUID = 1L;

	private byte[] sendData;
	private String FromMac;
	private String ToMac;
	private int Num;
	private int Info;
	private int Key;
	/**
	 * Java serialization of a MsgPack throws NotSerializableException unless this payload is
	 * itself serializable or null.
	 */
	private Object MsgData;
	/**
	 * Starts at 0 until setDirection is called.
	 */
	private int Direction = 0;

	public byte[] getSendData() {
		return sendData;
	}

	public void setSendData(byte[] sendData) {
		this.sendData = sendData;
	}

	public String getFromMac() {
		return FromMac;
	}

	/**
	 * Lowercases on the way in, so both MAC fields hold lowercase text; a null argument throws
	 * NullPointerException.
	 */
	public void setFromMac(String fromMac) {
		FromMac = fromMac.toLowerCase();
	}

	public String getToMac() {
		return ToMac;
	}

	public void setToMac(String toMac) {
		ToMac = toMac.toLowerCase();
	}

	public int getNum() {
		return Num;
	}

	public void setNum(int num) {
		Num = num;
	}

	public int getInfo() {
		return Info;
	}

	public void setInfo(int info) {
		Info = info;
	}

	public int getKey() {
		return Key;
	}

	public void setKey(int key) {
		Key = key;
	}

	public Object getMsgData() {
		return MsgData;
	}

	public void setMsgData(Object msgData) {
		MsgData = msgData;
	}

	public int getDirection() {
		return Direction;
	}

	public void setDirection(int direction) {
		Direction = direction;
	}

}
