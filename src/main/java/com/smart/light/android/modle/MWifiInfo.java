/*
 * Serializable holder of a private ssid string with integer state and pwModle values.
 */
package com.smart.light.android.modle;

import java.io.Serializable;

public class MWifiInfo implements Serializable {
private static final long serialVersionUID = -4126065679754816908L;
private String ssid;
private int state;
private int pwModle;

}
