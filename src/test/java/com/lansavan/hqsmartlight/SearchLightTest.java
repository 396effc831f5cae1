/*
 * Runs the search tab against StandInLight and against broadcasts sent straight to the app.
 * ConfigNetworkActivity either sends the phone's Wi-Fi settings to a stored main light or opens
 * SearchLightActivity, which lists found lights and stores a tapped one in a room. openTab and
 * AppHost.wifi set up the network before any activity is built, and storeMainLight and the DAOs
 * seed the database the activities read. rows reads what the list shows, and until waits for
 * replies that arrive later. StandInLight and the search controllers are stopped or destroyed in
 * finally blocks.
 */
package com.lansavan.hqsmartlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldatix.udp.Response;
import com.lansavan.activity.ConfigNetworkActivity;
import com.lansavan.activity.SearchLightActivity;
import com.smart.light.android.db.DbHelper;
import com.smart.light.android.db.LightDao;
import com.smart.light.android.db.RoomDao;
import com.smart.light.android.db.WifiInfoDao;
import com.smart.light.android.modle.Light;
import com.smart.light.android.modle.Room;
import com.smart.light.android.modle.Wifi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import light.StandInLight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** The search tab: ConfigNetworkActivity and the SearchLightActivity it opens. */
@RunWith(RobolectricTestRunner.class)
public class SearchLightTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Confirm sends the phone's SSID and the password to the main light; its 0xd1 reply toasts and opens the search. */
	@Test
	public void confirmConfiguresTheMainLight() throws Exception {
		ConfigNetworkActivity config = openTab();
		storeMainLight();
		// Started before Confirm, so A0000001, stored just above, is there to receive the settings
		// and answer.
		StandInLight light = StandInLight.start(null);
		try {
			assertEquals("HomeNet", ((TextView) config.findViewById(R.id.tvApSSid)).getText().toString());
			((EditText) config.findViewById(R.id.edtApPassword)).setText("secret1");
			((CheckBox) config.findViewById(R.id.cboPassword)).setChecked(true);
			config.findViewById(R.id.btnConfirm).performClick();
			String done = app.getString(R.string.configNetwork_OperationCompleted);
			// The reply comes later, so until polls for up to 5000 ms. The assert fails if the
			// toast never shows.
			assertTrue(until(() -> ShadowToast.showedToast(done), 5000));
			assertEquals("HomeNet", light.lamp("A0000001").ssid);
			assertEquals("secret1", light.lamp("A0000001").password);
			assertEquals(SearchLightActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
			// The password is stored because the remember box was ticked before Confirm.
			assertEquals("secret1", new WifiInfoDao(new DbHelper(app)).GetPasswordBySsid("HomeNet"));
		} finally {
			light.stop();
		}
	}

	/** Remembered password shown; stray 0xd1 ignored; no main light: search at once, nothing sent; unticked: forgotten. */
	@Test
	public void withoutMainLightConfirmOpensTheSearch() {
		// This stored password is why the field shows old and the box starts ticked.
		new WifiInfoDao(new DbHelper(app)).insert(new Wifi("HomeNet", "old"));
		ConfigNetworkActivity config = openTab();
		assertEquals("old", ((EditText) config.findViewById(R.id.edtApPassword)).getText().toString());
		CheckBox remember = (CheckBox) config.findViewById(R.id.cboPassword);
		assertTrue(remember.isChecked());

		// With no Confirm pending, a "d1" broadcast must start nothing. setPackage limits delivery
		// to the app's own receivers.
		app.sendBroadcast(new Intent("d1").setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());

		remember.setChecked(false);
		// With no main light stored, Confirm opens the search directly and starts no service. The
		// unticked box leaves "" stored for HomeNet.
		config.findViewById(R.id.btnConfirm).performClick();
		assertEquals(SearchLightActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals("", new WifiInfoDao(new DbHelper(app)).GetPasswordBySsid("HomeNet"));
	}

	/**
	 * Opened by Skip, it lists the main light, then the attached ones, by MAC and icon;
	 * no room: toast; a room: stored; found again: toast if stored, never listed twice.
	 */
	@Test
	public void findsListsAndAddsLights() throws Exception {
		StandInLight light = StandInLight.start(null);
		openTab().findViewById(R.id.btnSkip).performClick();
		ActivityController<SearchLightActivity> search = Robolectric.buildActivity(SearchLightActivity.class,
				shadowOf(app).getNextStartedActivity()).setup();
		try {
			ListView list = (ListView) search.get().findViewById(R.id.lvSearchLight);
			// The result is not asserted; on timeout the next assert reports whatever rows there
			// are.
			until(() -> rows(list).size() == 3, 8000);
			// Sorted because the lights may be found in any order. Each row is the MAC, then the
			// icon entry name.
			assertEquals("[A0000001 rgb_light, B0000002 cw_light, C0000003 music_light]", sorted(rows(list)));
			// performItemClick takes the adapter position, so b is taken from the unsorted list.
			int b = rows(list).indexOf("B0000002 cw_light");

			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			list.performItemClick(null, b, 0);
			assertTrue(ShadowToast.showedToast(app.getString(R.string.noRoom)));
			// With no room stored, the tap only toasts: the latest dialog is still the same
			// object.
			assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

			Room room = new Room();
			room.setName("Kitchen");
			long roomId = new RoomDao(new DbHelper(app)).insert(room);
			list.performItemClick(null, b, 0);
			// With one room stored, the tap opens a picker. Item 0 puts the cw_light in that room
			// with control type 4.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			Light added = new LightDao(new DbHelper(app)).getLightByMac("B0000002");
			assertEquals(roomId, added.getRoom());
			assertEquals(4, added.getControlType());
			assertTrue(ShadowToast.showedToast(app.getString(R.string.SuccessfullyAdded)));

			// The search keeps running. Finding B0000002 again gives the already-added toast, and
			// B0000002 is not listed again.
			assertTrue(until(() -> ShadowToast.showedToast(app.getString(R.string.ThisDeviceHasBeenAdded)), 8000));
			assertEquals("[A0000001 rgb_light, C0000003 music_light]", sorted(rows(list)));
		} finally {
			search.destroy();
			light.stop();
		}
	}

	/** Type mapping: a MAC starting with "3" is a wifi light whatever its code; unknown codes are ignored. */
	@Test
	public void typeMapping() {
		AppHost.wifi();
		ActivityController<SearchLightActivity> search = Robolectric.buildActivity(SearchLightActivity.class).setup();
		try {
			for (String found : new String[] { "30000005 02", "D0000006 03", "30000007 05" }) {
				// Each entry splits at index 8, so "30000005 02" puts MAC 30000005 and code 02
				// into the reply string. Of the three, only 30000005 is listed, as a wifi_light
				// with Type 1.
				Response r = Response.getInstance("AA551102000001" + found.substring(0, 8) + "8001540000" + found.substring(9) + "00");
				app.sendBroadcast(new Intent("54").setPackage(app.getPackageName()).putExtra("data", r));
			}
			shadowOf(Looper.getMainLooper()).idle();
			ListView list = (ListView) search.get().findViewById(R.id.lvSearchLight);
			assertEquals("[30000005 wifi_light]", rows(list).toString());
			assertEquals(1, ((Map<?, ?>) list.getAdapter().getItem(0)).get("Type"));
		} finally {
			search.destroy();
		}
	}

	/** The tapped light's row is the one removed once it is added, though a newer find came first in the list meanwhile. */
	@Test
	public void addingRemovesTheTappedRow() {
		AppHost.wifi();
		Room room = new Room();
		room.setName("Kitchen");
		new RoomDao(new DbHelper(app)).insert(room);
		ActivityController<SearchLightActivity> search = Robolectric.buildActivity(SearchLightActivity.class).setup();
		try {
			ListView list = (ListView) search.get().findViewById(R.id.lvSearchLight);
			found("B0000002");
			// Row 0 is B0000002 when tapped. C0000003 arrives before a room is picked, and only
			// C0000003 is left afterwards, so the row removed is B0000002's.
			list.performItemClick(null, 0, 0);
			found("C0000003");
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			assertEquals("[C0000003 cw_light]", rows(list).toString());
		} finally {
			search.destroy();
		}
	}

	/** The stand-in's reply to the attached search, for a two-colour light, as the app broadcasts it. */
	private void found(String mac) {
		// Only the MAC varies. The fixed code yields a cw_light row, as addingRemovesTheTappedRow
		// shows.
		Response r = Response.getInstance("AA551102000001" + mac + "800154000002" + "00");
		app.sendBroadcast(new Intent("54").setPackage(app.getPackageName()).putExtra("data", r));
		// Idles so the receiver has handled the find before found returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** With a main light stored the search starts on attached lights, and Switch goes to the main search and back. */
	@Test
	public void switchWithStoredMainLight() throws Exception {
		AppHost.wifi();
		storeMainLight();
		StandInLight light = StandInLight.start(null);
		ActivityController<SearchLightActivity> search = Robolectric.buildActivity(SearchLightActivity.class).setup();
		try {
			TextView title = (TextView) search.get().findViewById(R.id.second_nav_title);
			// With a main light stored, the title starts at SearchChildLight and StandInLight logs
			// an attached search.
			assertEquals(app.getString(R.string.SearchChildLight), title.getText().toString());
			assertTrue(until(() -> light.lines().toString().contains("search attached"), 5000));
			// await with 0 does not wait: null means no main search has been seen so far.
			assertNull(light.await("search main", 0));

			// Each Switch flips the title; the first one also makes StandInLight log a main
			// search.
			search.get().findViewById(R.id.btnSwitch).performClick();
			assertEquals(app.getString(R.string.SearchMainLight), title.getText().toString());
			assertTrue(until(() -> light.lines().toString().contains("search main"), 5000));
			search.get().findViewById(R.id.btnSwitch).performClick();
			assertEquals(app.getString(R.string.SearchChildLight), title.getText().toString());
		} finally {
			search.destroy();
			light.stop();
		}
	}

	/** The phone on Wi-Fi "HomeNet", the app started and its third tab shown. */
	private ConfigNetworkActivity openTab() {
		AppHost.wifi();
		// The SSID and MAC set on this WifiInfo are what ConfigNetworkActivity reads; tvApSSid
		// shows HomeNet.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("HomeNet");
		shadowOf(info).setMacAddress("02:00:00:00:00:01");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.radio_search).performClick();
		return (ConfigNetworkActivity) main.getLocalActivityManager().getActivity("search_TAB");
	}

	private void storeMainLight() {
		Light main = new Light();
		main.setMac("A0000001");
		// Only the MAC and control type 2 are set. That is enough for the search to start on
		// attached lights, as switchWithStoredMainLight shows.
		main.setControlType(2);
		new LightDao(new DbHelper(app)).insert(main);
	}

	/** Each row as shown: title and icon name. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// A null adapter yields an empty list, so until can poll before the list is filled.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// getView with a null convertView builds a fresh row. The img value is a resource id
			// turned into its entry name, giving for example B0000002 cw_light.
			TextView title = (TextView) adapter.getView(i, null, list).findViewById(R.id.title);
			Object img = ((Map<?, ?>) adapter.getItem(i)).get("img");
			rows.add(title.getText() + " " + list.getResources().getResourceEntryName((Integer) img));
		}
		return rows;
	}

	private static String sorted(List<String> rows) {
		// Sorts the given list in place; callers pass the fresh lists that rows returns.
		Collections.sort(rows);
		return rows.toString();
	}

	/** Runs the looper and started services until done or millis have passed. */
	private static boolean until(BooleanSupplier done, long millis) {
		// done is checked before each 100 ms settle, so a condition already met returns at once.
		// The final re-check also counts a condition met during the last settle.
		for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			AppHost.settle(100);
		}
		return done.getAsBoolean();
	}
}
