/*
 * Sets the about layout, then writes the app name followed by the installed version name into the
 * navigation title view.
 */
package com.lansavan.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.lansavan.hqsmartlight.R;

/**
 * About, opened from Settings: the app's name and its version name.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Stays empty when the package lookup fails, which leaves the title as the app name and a
		// trailing space.
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TextView title = (TextView) findViewById(R.id.second_nav_title);
		title.setText(getString(R.string.app_name) + " " + versionName);
	}
}
