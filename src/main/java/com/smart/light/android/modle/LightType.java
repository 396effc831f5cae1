/*
 * Declares an enum with no constants, so LightType has no values to reference.
 */
package com.smart.light.android.modle;

public enum LightType {
}
