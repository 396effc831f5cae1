/*
 * Abstract full-screen activity base that wires xUtils view injection, the shared DBManage and two
 * subclass hooks into setContentView. A subclass calls setContentView, which injects views, opens
 * the database, then runs init and setData in that order. It also offers toasts, a screen size
 * reader, a network check, a shake animation, a double-click guard and an RGB-to-HSL string
 * converter.
 */
package com.aldatix.library.activity;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.aldatix.db.DBManage;

public abstract class BaseActivity extends Activity {
	protected int sw, sh;
	protected long lastClickTime;
	protected DBManage dbm;

	/**
	 * The window feature and flags are requested before super.onCreate and before any content is
	 * set, which requestWindowFeature requires.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Injection must precede init so annotated views are filled, and dbm must be set before init
	 * or setData touch it.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		ViewUtils.inject(this);
		dbm = DBManage.install(this);
		init();
		setData();
	}

	protected abstract void init();

	protected abstract void setData();

	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	protected void showToast(int resId) {
		Toast.makeText(this, getResources().getText(resId), Toast.LENGTH_SHORT).show();
	}

	/**
	 * sw and sh stay 0 until this is called.
	 */
	public void getScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		sw = dm.widthPixels; // 获取手机宽度（像素）
		sh = dm.heightPixels; // 获取手机高度（像素）
	}

	/**
	 * Shows a toast as a side effect whenever it returns false, including when no active network
	 * exists.
	 */
	protected boolean isConnectNetwork() {
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null) {
			result = info.isConnectedOrConnecting();
		}
		if (!result) {
			showToast("请连接网络");
		}
		return result;
	}

	/**
	 * Moves 10 pixels right and back counts times within one second, via the cycle interpolator.
	 */
	protected Animation shakeAnimation(int counts) {
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}

	protected void out(String string) {
		System.out.println(string);
	}

	/**
	 * Compares against lastClickTime but never updates it, so whoever records clicks must set that
	 * field.
	 */
	protected boolean isRepeatedlyClick() {
		long now = System.currentTimeMillis();
		return now - lastClickTime < 500;
	}
	
	/**
	 * Takes comma-separated hex channels; for "0,ff,0", G is max, r_dist and b_dist are 1, hue is
	 * (2+1-1)*60=120, saturation 1, lightness 0.5, and the int casts give "78,1,0".
	 */
	public static String getHsl(String rgb) {
		String[] strss = rgb.split(",");
		float[] hsl = new float[3];
		float R= Integer.valueOf(strss[0],16) / 255f;
		float G = Integer.valueOf(strss[1], 16) / 255f;
		float B = Integer.valueOf(strss[2], 16) / 255f;

		float max = Math.max(Math.max(R, G), B);
		float min = Math.min(Math.min(R, G), B);
		float diff = max - min;
		hsl[2] = (max + min) / 2;
		if (diff == 0) {// R，G，B三个通道的值都一样(r=g=b)，没有饱和度
			hsl[0] = 0;// 色调可随意赋值。由于它们的差值为0，这时显示出来的色彩只可能是灰色——中灰色
			hsl[1] = 0;
		} else {
			if (hsl[2] < 0.5) {
				hsl[1] = diff / (max + min);
			} else {
				hsl[1] = diff / (2 - max - min);
			}
			float r_dist = (max - R) / diff;
			float g_dist = (max - G) / diff;
			float b_dist = (max - B) / diff;

			if (R == max) {
				hsl[0] = b_dist - g_dist;
			} else if (G == max) {
				hsl[0] = 2 + r_dist - b_dist;
			} else if (B == max) {
				hsl[0] = 4 + g_dist - r_dist;
			}
			hsl[0] = hsl[0] * 60;
			if (hsl[0] < 0) {
				hsl[0] += 360;
			}
			if (hsl[0] >= 360) {
				hsl[0] -= 360;
			}

		}
		System.out.println(hsl[0] + ":" + hsl[1] + ":" + hsl[2]);
		String ff1 = Integer.toHexString((int) hsl[0]);
		String ff2 = Integer.toHexString((int) hsl[1]);
		String ff3 = Integer.toHexString((int) hsl[2]);
		return ff1 + "," + ff2 + "," + ff3;

	}

}
