/*
 * Serializable bean for one light. Each private field (name, light, colorDegree, mac, type, modle,
 * id, controlType, state, bgState, position, room, isShowHome and isShowHomeOrder) has a plain
 * getter and setter. The setters store values as given, with no range or null checks.
 */
package com.smart.light.android.modle;

import java.io.Serializable;

public class Light  implements Serializable{
/**
 * Keeping this constant fixed lets instances serialized earlier still deserialize; changing it
 * makes Java serialization reject them with InvalidClassException.
 */
private static final long serialVersionUID = 2468765593708083212L;
private String name;
private int light;
private int colorDegree;
private String mac;
private int type;
private int modle;
private int id;
private int controlType;
private int state;
private int bgState;
private int position;//在列表里的位置
/**
 * Stored as a long, while MDevice keeps its room as an int.
 */
private long room;
private int isShowHome;
private int isShowHomeOrder;
public int getIsShowHomeOrder() {
	return isShowHomeOrder;
}
public void setIsShowHomeOrder(int isShowHomeOrder) {
	this.isShowHomeOrder = isShowHomeOrder;
}
public long getRoom() {
	return room;
}
public void setRoom(long room) {
	this.room = room;
}
public int getPosition() {
	return position;
}
public void setPosition(int position) {
	this.position = position;
}
public int getIsShowHome() {
	return isShowHome;
}
public void setIsShowHome(int isShowHome) {
	this.isShowHome = isShowHome;
}
public int getControlType() {
	return controlType;
}
public void setControlType(int controlType) {
	this.controlType = controlType;
}
public int getState() {
	return state;
}
public void setState(int state) {
	this.state = state;
}
public int getBgState() {
	return bgState;
}
public void setBgState(int bgstate) {
	this.bgState = bgstate;
}


/**
 * Static accessor that returns the serialization constant and does not depend on any instance.
 */
public static long getSerialversionuid() {
	return serialVersionUID;
}
public String getName() {
	return name;
}
public void setName(String name) {
	this.name = name;
}
public int getLight() {
	return light;
}
public void setLight(int light) {
	this.light = light;
}
public int getColorDegree() {
	return colorDegree;
}
public void setColorDegree(int colorDegree) {
	this.colorDegree = colorDegree;
}
public String getMac() {
	return mac;
}
public void setMac(String mac) {
	this.mac = mac;
}
public int getType() {
	return type;
}
public void setType(int type) {
	this.type = type;
}
public int getModle() {
	return modle;
}
public void setModle(int modle) {
	this.modle = modle;
}
public int getId() {
	return id;
}
public void setId(int id) {
	this.id = id;
}



}
