// Stand-in for xUtils 2's com.lidroid.xutils.util.LogUtils (outside library, served by no registry).
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
	public static void i(String content) {
		Log.i("xUtils", content);
	}
}
