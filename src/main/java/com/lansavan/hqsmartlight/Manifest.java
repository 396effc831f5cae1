/*
 * Holds the configuration-change permission name as a string constant.
 */
package com.lansavan.hqsmartlight;

public final class Manifest {
    public static final class permission {
        public static final String CHANGE_CONFIGURATION="android.permission.CHANGE_CONFIGURATION";
    }
}
