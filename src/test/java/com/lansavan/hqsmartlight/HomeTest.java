package com.lansavan.hqsmartlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lansavan.activity.HomeActivity;
import com.smart.light.android.db.DbHelper;
import com.smart.light.android.db.LightDao;
import com.smart.light.android.modle.Light;
import com.smart.light.android.view.DropPopupWindow;
import com.zhy.view.CircleMenuLayout;

import java.util.ArrayList;
import java.util.List;

import light.StandInLight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home tab's round menu, its empty-slot picker and its centre switch. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	static LightDao dao() {
		return new LightDao(new DbHelper(RuntimeEnvironment.getApplication()));
	}

	/** Stores a light as the app does (insert), then puts it in a home slot (slot -1: not on home). */
	static Light put(String mac, int controlType, int state, long room, int slot) {
		Light l = new Light();
		l.setMac(mac);
		l.setName("L-" + mac);
		l.setControlType(controlType);
		l.setState(state);
		l.setRoom(room);
		dao().insert(l);
		l = dao().getLightByMac(mac);
		if (slot >= 0) {
			l.setIsShowHome(1);
			l.setIsShowHomeOrder(slot);
			dao().update(l);
		}
		return l;
	}

	private static MainActivity main() {
		AppHost.wifi();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		AppHost.settle(100);
		return main;
	}

	private static CircleMenuLayout menu(MainActivity main) {
		return (CircleMenuLayout) main.getLocalActivityManager().getActivity("home_TAB").findViewById(R.id.id_menulayout);
	}

	/** The drawable ids the 12 slots show (child 0 is the centre button). */
	private static List<Integer> icons(CircleMenuLayout menu) {
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 1; i <= 12; i++) {
			ids.add(shadowOf(((ImageView) menu.getChildAt(i)).getDrawable()).getCreatedFromResId());
		}
		return ids;
	}

	/** Runs the app (looper and services) until the stand-in light prints a line with part. */
	static String seen(StandInLight light, String part, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		String line;
		while ((line = light.await(part, 0)) == null && System.currentTimeMillis() < end) {
			AppHost.settle(50);
		}
		return line;
	}

	/** Runs the app until the centre button, disabled while the master switch runs, is enabled. */
	private static boolean enabledAgain(View centre) {
		long end = System.currentTimeMillis() + 3000;
		while (!centre.isEnabled() && System.currentTimeMillis() < end) {
			AppHost.settle(50);
		}
		return centre.isEnabled();
	}

	private static void tabTo(MainActivity main, int radio) {
		main.findViewById(radio).performClick();
		AppHost.settle(100);
	}

	/** A light that is on shows the lit icon, one that is off the _off icon. */
	@Test
	public void homeShowsLightsInTheirSlotsAndTappingOneSwitchesIt() throws Exception {
		StandInLight light = StandInLight.start(null, "A0000001", "B0000002", "C0000003", "D0000004");
		try {
			put("A0000001", 2, 1, 1, 0);
			put("B0000002", 4, 0, 1, 5);
			put("C0000003", 3, 1, 1, 3);
			put("D0000004", 1, 0, 1, 11);
			put("E0000005", 2, 1, 1, -1);
			CircleMenuLayout menu = menu(main());

			List<Integer> want = new ArrayList<Integer>();
			for (int i = 0; i < 12; i++) {
				want.add(R.drawable.home_add);
			}
			want.set(0, R.drawable.rgb_light);
			want.set(3, R.drawable.music_light);
			want.set(5, R.drawable.single_light_off);
			want.set(11, R.drawable.wifi_light_off);
			assertEquals(want, icons(menu));

			menu.getChildAt(1).performClick();
			assertNotNull(seen(light, "light A0000001 colour: on=false", 2000));
			assertEquals(0, dao().getLightByMac("A0000001").getState());
			menu.getChildAt(6).performClick();
			assertNotNull(seen(light, "light B0000002 two-colour: on=true", 2000));
			assertEquals(1, dao().getLightByMac("B0000002").getState());
			want.set(0, R.drawable.rgb_light_off);
			want.set(5, R.drawable.single_light);
			assertEquals(want, icons(menu));
		} finally {
			light.stop();
		}
	}

	/** An empty slot opens the picker of the lights not on home; the one picked fills that slot. */
	@Test
	public void emptySlotPicksALightNotYetOnHome() {
		put("A0000001", 2, 1, 1, 0);
		put("B0000002", 4, 1, 1, -1);
		put("C0000003", 3, 0, 1, -1);
		MainActivity main = main();
		HomeActivity home = (HomeActivity) main.getLocalActivityManager().getActivity("home_TAB");
		CircleMenuLayout menu = menu(main);

		menu.getChildAt(8).performClick();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DropPopupWindow.class.getName(), started.getComponent().getClassName());
		assertEquals("7", started.getStringExtra("postion"));

		DropPopupWindow drop = Robolectric.buildActivity(DropPopupWindow.class, started).setup().visible().get();
		ListView list = (ListView) drop.findViewById(R.id.id_dialog_lv);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("L-B0000002", list.getAdapter().getItem(0));
		assertEquals("L-C0000003", list.getAdapter().getItem(1));
		View row = list.getChildAt(1);
		list.performItemClick(row, 1, list.getAdapter().getItemId(1));
		assertTrue(drop.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(drop).getResultCode());

		shadowOf(home).receiveResult(started, shadowOf(drop).getResultCode(), shadowOf(drop).getResultIntent());
		assertEquals(R.drawable.music_light_off, (int) icons(menu).get(7));
		assertEquals(7, dao().getLightByMac("C0000003").getIsShowHomeOrder());
		assertEquals(1, dao().getNoHomeLight().size());
	}

	/**
	 * The centre button switches every home light off (front and
	 * background) and saves it, so after a tab change the icons stay off and the next press switches
	 * them on.
	 */
	@Test
	public void centreButtonSwitchesAllHomeLightsAndSavesThem() throws Exception {
		StandInLight light = StandInLight.start(null);
		try {
			put("A0000001", 2, 1, 1, 0);
			put("B0000002", 4, 1, 1, 1);
			put("C0000003", 3, 1, 1, -1);
			MainActivity main = main();
			CircleMenuLayout menu = menu(main);
			View centre = menu.findViewById(R.id.id_circle_menu_item_center);

			centre.performClick();
			assertNotNull(seen(light, "light A0000001 colour: on=false background=false", 3000));
			assertNotNull(seen(light, "light B0000002 two-colour: on=false background=false", 3000));
			assertTrue(enabledAgain(centre));
			assertEquals(null, light.await("light C0000003 music:", 0));
			tabTo(main, R.id.radio_room);
			tabTo(main, R.id.radio_home);
			assertEquals(R.drawable.rgb_light_off, (int) icons(menu).get(0));
			assertEquals(R.drawable.single_light_off, (int) icons(menu).get(1));
			assertEquals(0, dao().getLightByMac("B0000002").getState());
			assertEquals(1, dao().getLightByMac("C0000003").getState());

			centre.performClick();
			assertNotNull(seen(light, "light A0000001 colour: on=true background=true", 3000));
			assertTrue(enabledAgain(centre));
			assertEquals(1, dao().getLightByMac("B0000002").getState());
		} finally {
			light.stop();
		}
	}
}
