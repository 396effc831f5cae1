/*
 * Makes the Back key exit the app only on a second press within 2000 ms; all other keys get the
 * default handling.
 */
package com.lansavan.activity;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.lansavan.hqsmartlight.MApplication;

public class BaseActivity extends Activity {

	private long mExitTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 如果是返回键

			// mExitTime starts at 0, so the first press always lands here. A press 1500 ms after
			// the toast exits instead.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				MApplication.mServiceManager.exit();
				MApplication.mServiceManager = null;
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
