/*
 * Drives MainActivity under Robolectric through its bottom radio buttons, the Settings list and
 * the back key. start builds and resumes the activity, show clicks a radio button and returns the
 * activity in the current tab, and labels reads the tab titles. The cached SharedPreferenceHelper
 * instance and the "hqSmartLight" preferences file outlive a single test in the JVM, so both are
 * wiped before and after each test.
 */
package com.lansavan.hqsmartlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lansavan.activity.AboutActivity;
import com.lansavan.activity.ConfigNetworkActivity;
import com.lansavan.activity.HomeActivity;
import com.lansavan.activity.RoomActivity;
import com.lansavan.activity.SettingActivity;
import com.smart.light.android.help.SharedPreferenceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** MainActivity's tab bar, Settings with language and About, back twice. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/** One app process on Android; here the JVM keeps statics between tests: start each test clean. */
	@Before
	@After
	public void forgetLanguage() {
		// Nulling the static and clearing the file together leaves no cached and no stored
		// language. commit writes synchronously, so the clear is done before the test reads
		// anything.
		ReflectionHelpers.setStaticField(SharedPreferenceHelper.class, "instance", null);
		app.getSharedPreferences("hqSmartLight", Context.MODE_PRIVATE).edit().clear().commit();
	}

	/**
	 * setup takes the activity through create, start and resume. Idling the main looper then runs
	 * the work it posted, so the tabs and their content exist before any assert.
	 */
	private static MainActivity start(Intent intent) {
		AppHost.wifi();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/**
	 * Joins each indicator's title with List.toString, so four tabs give one string such as [首页,
	 * 房间, 搜索, 设置], which the tests compare whole.
	 */
	private static String labels(MainActivity main) {
		TabWidget tabs = main.getTabHost().getTabWidget();
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			labels.add(((TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title)).getText().toString());
		}
		return labels.toString();
	}

	private static Activity show(MainActivity main, int radio) {
		main.findViewById(radio).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main.getCurrentActivity();
	}

	@Test
	public void eachRadioButtonShowsItsTabAndLightsOnlyItsIcon() {
		MainActivity main = start(null);
		int[] radios = { R.id.radio_home, R.id.radio_room, R.id.radio_search, R.id.radio_setting };
		String[] tags = { "home_TAB", "room_TAB", "search_TAB", "setting_TAB" };
		Class<?>[] screens = { HomeActivity.class, RoomActivity.class, ConfigNetworkActivity.class, SettingActivity.class };
		int[][] icons = { { R.drawable.home_bottom_n, R.drawable.home_bottom_d },
				{ R.drawable.room_bottom_n, R.drawable.room_bottom_d },
				{ R.drawable.search_bottom_n, R.drawable.search_bottom_d },
				{ R.drawable.setting_bottom_n, R.drawable.setting_bottom_d } };
		// Home is visited last, so its tab and lit icon are reached by a click and not only as the
		// default at launch.
		for (int shown : new int[] { 1, 2, 3, 0 }) {
			Activity screen = show(main, radios[shown]);
			assertEquals(tags[shown], main.getTabHost().getCurrentTabTag());
			assertTrue(screen.getClass().getName(), screens[shown].isInstance(screen));
			for (int i = 0; i < radios.length; i++) {
				RadioButton radio = (RadioButton) main.findViewById(radios[i]);
				// Index 1 of getCompoundDrawables is the top drawable. For shown = 2 the search
				// radio must carry search_bottom_d and the other three their _n icons.
				assertEquals(tags[shown] + " " + i, icons[i][i == shown ? 1 : 0],
						shadowOf(radio.getCompoundDrawables()[1]).getCreatedFromResId());
			}
		}
	}

	@Test
	public void aboutShowsNameAndVersionAndChineseIsSavedAndUsedAfterRestart() {
		MainActivity main = start(null);
		SettingActivity setting = (SettingActivity) show(main, R.id.radio_setting);
		ListView list = (ListView) setting.findViewById(R.id.setting_lv);

		// Robolectric only records the intent that item 1 starts, so the test builds AboutActivity
		// from that intent itself.
		shadowOf(list).performItemClick(1);
		Intent about = shadowOf((android.app.Application) app).getNextStartedActivity();
		AboutActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		assertEquals("HQ Smart Light 1.0",
				((TextView) aboutScreen.findViewById(R.id.second_nav_title)).getText().toString());

		shadowOf(list).performItemClick(0);
		ShadowAlertDialog languages = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Picking item 1 ends in AppHost.ExitCalled. Only after that are the stored "lanuage"
		// value of 1 and the queued restart intent checked.
		assertThrows(AppHost.ExitCalled.class, () -> languages.clickOnItem(1));
		assertEquals(1, app.getSharedPreferences("hqSmartLight", Context.MODE_PRIVATE).getInt("lanuage", -1));
		Intent restart = shadowOf((android.app.Application) app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

		// a new process: system language (English here), preferences read again from the file
		RuntimeEnvironment.setQualifiers("en-rUS");
		// Only the static is reset here, not the file, so the saved choice reaches the restarted
		// activity.
		ReflectionHelpers.setStaticField(SharedPreferenceHelper.class, "instance", null);
		// English resources here prove that the Chinese labels below come from the saved choice
		// and not from the locale.
		assertEquals("Home", app.getString(R.string.main_home));
		MainActivity again = start(restart);
		assertEquals("[首页, 房间, 搜索, 设置]", labels(again));
	}

	@Test
	public void secondBackWithinTwoSecondsStopsTheMusicAndExits() throws Exception {
		MainActivity main = start(null);
		assertTrue(main.getCurrentActivity() instanceof HomeActivity);
		File song = new File(Environment.getExternalStorageDirectory(), "song.mp3");
		// The media info lets ShadowMediaPlayer play a 60000 ms file. The listener captures the
		// shadow of the player created inside mServiceManager.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
		MApplication.mServiceManager.play(song.getPath());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back is consumed: it returns true, shows the toast and leaves the music
		// STARTED.
		assertTrue(main.dispatchKeyEvent(back));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
		// A second back right after throws AppHost.ExitCalled. By then the player is in END and
		// mServiceManager is null.
		assertThrows(AppHost.ExitCalled.class, () -> main.dispatchKeyEvent(back));
		assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
		assertNull(MApplication.mServiceManager);
	}
}
