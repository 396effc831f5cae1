/*
 * Robolectric tests that call library helpers directly: a BaseActivity subclass with its toast,
 * network, shake and getHsl helpers, two broadcast receivers, the shared progress dialog, and
 * AppManager. Screen is the common host: each test builds it through setup, which runs onCreate,
 * so injection, init and setData have all happened before any assertion. Toasts and started
 * activities are read back from Robolectric shadows, so each check follows a call that should
 * leave such a trace.
 */
package com.aldatix.library.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

import com.aldatix.db.DBManage;
import com.iflytek.voiceads.install.AppInstallMonitor;
import com.lansavan.hqsmartlight.AppHost;
import com.lansavan.hqsmartlight.MainActivity;
import com.lansavan.hqsmartlight.R;
import com.lansavan.update.AppManager;
import com.smart.light.android.help.MProgressDialog;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.talritra.utile.SingleProduct_BroadCastReceiver;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Public calls that no screen of the app makes, each through a small caller. */
@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {
	/** A screen built on the library's BaseActivity, with the update dialog's layout. */
	public static class Screen extends BaseActivity {
		/**
		 * Filled by the library's view injection from the update_progress layout; the test expects
		 * it to be set before init runs.
		 */
		@ViewInject(R.id.pb_update_progress)
		ProgressBar bar;
		/**
		 * Records the hook calls in order, so the test can check that init comes before setData.
		 */
		final List<String> calls = new ArrayList<String>();

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.update_progress);
		}

		@Override
		protected void init() {
			calls.add("init bar=" + (bar != null) + " dbm=" + (dbm != null));
		}

		@Override
		protected void setData() {
			calls.add("setData");
		}
	}

	/**
	 * Applies the animation as of ms into a fresh Transformation and returns the x translation
	 * from its matrix, which is the shake's sideways offset in pixels.
	 */
	private static float shiftAt(Animation a, long ms) {
		Transformation t = new Transformation();
		a.getTransformation(ms, t);
		float[] v = new float[9];
		t.getMatrix().getValues(v);
		return v[Matrix.MTRANS_X];
	}

	@Test
	public void libraryBaseActivityInjectsViewsAndItsHelpersWork() {
		// Called before the screen is built; the first isConnectNetwork check below expects a
		// connected network.
		AppHost.wifi();
		Screen s = Robolectric.buildActivity(Screen.class).setup().get();
		assertNotNull(s.bar);
		assertSame(s.findViewById(R.id.pb_update_progress), s.bar);
		// DBManage.install returns the same instance the screen received as dbm.
		assertSame(DBManage.install(s.getApplicationContext()), s.dbm);
		assertEquals("[init bar=true dbm=true, setData]", s.calls.toString());
		assertTrue(s.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((s.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

		s.showToast("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		s.showToast(R.string.success);
		assertEquals(s.getString(R.string.success), ShadowToast.getTextOfLatestToast());

		assertTrue(s.isConnectNetwork());
		// Still two toasts: a connected network shows none, and only the disconnected case below
		// adds one.
		assertEquals(2, ShadowToast.shownToastCount());
		shadowOf((ConnectivityManager) s.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(s.isConnectNetwork());
		assertEquals("请连接网络", ShadowToast.getTextOfLatestToast());

		// shake: 10 px sideways, `counts` cycles in 1000 ms
		Animation shake = s.shakeAnimation(2);
		// Initialising the sizes and a start time of 0 lets getTransformation be sampled at exact
		// times. With 2 cycles in 1000 ms, each cycle lasts 500 ms, so the extremes fall at 125,
		// 375 and 625 ms.
		shake.initialize(100, 100, 100, 100);
		shake.setStartTime(0);
		assertEquals(1000, shake.getDuration());
		assertEquals(10f, shiftAt(shake, 125), 0.01f);
		assertEquals(-10f, shiftAt(shake, 375), 0.01f);
		assertEquals(10f, shiftAt(shake, 625), 0.01f);

		// getHsl: hue in degrees (hex), saturation and lightness cut to whole numbers
		assertEquals("0,1,0", BaseActivity.getHsl("ff,00,00"));
		// Hue comes back as hex degrees: 78 is 120 (green), f0 is 240 (blue) and 12c is 300.
		assertEquals("78,1,0", BaseActivity.getHsl("00,ff,00"));
		assertEquals("f0,1,0", BaseActivity.getHsl("00,00,ff"));
		assertEquals("12c,1,0", BaseActivity.getHsl("ff,00,ff")); // -60 wraps to 300
		assertEquals("0,1,0", BaseActivity.getHsl("80,00,00")); // dark: S = diff / (max + min)
		// Lightness is about 0.75 here, so the light formula gives (1 - 0.502) / (2 - 1 - 0.502) =
		// 1.
		assertEquals("0,1,0", BaseActivity.getHsl("ff,80,80")); // light: S = diff / (2 - max - min)
		assertEquals("0,0,1", BaseActivity.getHsl("ff,ff,ff"));
		// Greys have no hue and no saturation; 0x80 gives a lightness of about 0.5, which is cut
		// to 0.
		assertEquals("0,0,0", BaseActivity.getHsl("80,80,80"));
	}

	@Test
	public void receiversHandOnResultsAndMarkInstalls() throws Exception {
		Screen s = Robolectric.buildActivity(Screen.class).setup().get();
		// 23: the "result" bytes of a broadcast reach the listener
		final List<byte[]> got = new ArrayList<byte[]>();
		SingleProduct_BroadCastReceiver host = new SingleProduct_BroadCastReceiver();
		host.setOnHostSettingListener(got::add);
		s.registerReceiver(host, new IntentFilter(SingleProduct_BroadCastReceiver.ACTION));
		s.sendBroadcast(new Intent(SingleProduct_BroadCastReceiver.ACTION).putExtra("result", new byte[] {0x54, 2}));
		// sendBroadcast only queues delivery; idling the main looper runs onReceive before the
		// check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, got.size());
		assertArrayEquals(new byte[] {0x54, 2}, got.get(0));

		// 24: pending (1) entries whose package was added, or "noPackage", become installed (2)
		final List<Integer> installed = new ArrayList<Integer>();
		AppInstallMonitor monitor = new AppInstallMonitor(s) {
			@Override
			public void onInstalled(int id) {
				installed.add(id);
			}
		};
		String[] names = {"com.example.game", "com.example.other", "noPackage", "com.example.game"};
		int[] states = {1, 1, 1, 0};
		for (int i = 0; i < names.length; i++) {
			AppInstallMonitor.PendingInstallEntry e = new AppInstallMonitor.PendingInstallEntry();
			e.id = i;
			e.packageName = names[i];
			e.state = states[i];
			monitor.entries.add(e);
		}
		// Built by reflection with setAccessible, so the receiver's access level does not stop the
		// test from creating it with the monitor.
		Constructor<?> k = Class.forName("com.iflytek.voiceads.install.PackageAddedReceiver")
				.getDeclaredConstructor(AppInstallMonitor.class);
		k.setAccessible(true);
		BroadcastReceiver added = (BroadcastReceiver) k.newInstance(monitor);
		// A removal is ignored: no entry changes and onInstalled is not called.
		added.onReceive(s, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game")));
		assertEquals(0, installed.size());
		added.onReceive(s, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
		// Entry 0 matches the package and is pending, and entry 2 is the noPackage marker. Entry 1
		// names another package and entry 3 has state 0, so both are skipped.
		assertEquals("[0, 2]", installed.toString());
		int[] after = new int[4];
		for (int i = 0; i < 4; i++) {
			after[i] = monitor.entries.get(i).state;
		}
		assertArrayEquals(new int[] {2, 1, 2, 0}, after);
	}

	/** The one-argument progress dialog shows on the screen that asks, also after the first one closed. */
	@Test
	public void progressDialogShowsOnTheScreenThatAsks() {
		ActivityController<Screen> first = Robolectric.buildActivity(Screen.class).setup();
		MProgressDialog.showProgressDialog(first.get());
		MProgressDialog.dissProgressDialog();
		// The first screen is fully destroyed before the second one asks, so the dialog cannot be
		// attached to it.
		first.pause().stop().destroy();
		Screen second = Robolectric.buildActivity(Screen.class).setup().get();
		MProgressDialog.showProgressDialog(second);
		assertTrue(MProgressDialog.isShowing());
		// The dialog's context is a themed wrapper, so its base context is the one compared with
		// the screen.
		assertSame(second, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
	}

	@Test
	public void appManagerStartsAppsAndUrls() {
		Screen s = Robolectric.buildActivity(Screen.class).setup().get();
		AppManager apps = new AppManager(s);
		assertEquals(s.getString(R.string.app_name), apps.GetResource(R.string.app_name));
		// The app's own package resolves to its launch activity, MainActivity; an unknown package
		// starts nothing and shows a toast instead.
		apps.RunApp(s.getPackageName());
		Intent app = shadowOf(s).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), app.getComponent().getClassName());
		assertEquals(s.getPackageName(), app.getComponent().getPackageName());
		apps.RunApp("com.example.absent");
		assertNull(shadowOf(s).getNextStartedActivity());
		assertEquals("此程序不存在", ShadowToast.getTextOfLatestToast());

		apps.RunURL("http://localhost:8089/index.html");
		Intent url = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, url.getAction());
		assertEquals(Uri.parse("http://localhost:8089/index.html"), url.getData());
		// From here on, Robolectric throws when no activity can handle a started intent, so
		// RunURL's failure path shows its toast.
		shadowOf(s.getApplication()).checkActivities(true); // no app can view it now
		apps.RunURL("http://localhost:8089/index.html");
		assertEquals("此URL不正确", ShadowToast.getTextOfLatestToast());
	}
}
