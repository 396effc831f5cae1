package com.smart.light.android.help;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences file "hqSmartLight", the same one HomeActivity reads directly.
 */
public class SharedPreferenceHelper {
	private static SharedPreferenceHelper instance;
	private SharedPreferences sp;

	private SharedPreferenceHelper(Context context) {
		sp = context.getSharedPreferences("hqSmartLight", Context.MODE_PRIVATE);
	}

	public static synchronized SharedPreferenceHelper getInstance(Context context) {
		if (instance == null) {
			instance = new SharedPreferenceHelper(context.getApplicationContext());
		}
		return instance;
	}

	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	/**
	 * Written with commit, not apply: SettingActivity ends the process right after saving.
	 */
	public void saveInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}
}
