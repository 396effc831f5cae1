/*
 * Holds one frame's fields before JSONHelper encodes them. The source and target ids are hex
 * strings, Info and Num are ints sent as single bytes, and the data object is parsed through its
 * toString form by the chosen packer.
 */
package com.example.test_jar;

import java.io.Serializable;

public class MsgPack implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String FromMac;
	private String ToMac;
	private int Num;
	private int Info;
	private int Key;
	/**
	 * MsgData is read only through toString, so any object whose string form matches the packer's
	 * comma format works.
	 */
	private Object MsgData;
	private int Direction = 0;


	public String getFromMac() {
		return FromMac;
	}


	/**
	 * Ids are stored in lowercase, which parse reads the same as uppercase, so the encoded bytes
	 * do not change; the argument must be non-null because toLowerCase is called on it.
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
