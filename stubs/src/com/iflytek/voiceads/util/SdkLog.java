// Stand-in for the iFlytek ad SDK's com.iflytek.voiceads.util.SdkLog (outside code, served by no
// registry; ads are not rebuilt): writes to the Android log.
package com.iflytek.voiceads.util;

import android.content.Context;
import android.util.Log;

public class SdkLog {
	public static void debug(String tag, String message) {
		Log.d(tag, message);
	}

	/**
	 * Logs the event with its type; the context is not used.
	 */
	public static void logEvent(Context context, String message, int type) {
		Log.i("Ad_Android_SDK", message + " (" + type + ")");
	}
}
