package com.lansavan.hqsmartlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.aldatix.db.DBManage;
import com.lansavan.activity.RoomActivity;
import com.lansavan.activity.SelectLightActivity;
import com.smart.light.android.activity.LightControlActivity;
import com.smart.light.android.activity.LightSingleControlActivity;
import com.smart.light.android.db.DbHelper;
import com.smart.light.android.db.RoomDao;
import com.smart.light.android.modle.Room;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The rooms tab and a room's lights, with their dialogs and context menus; storage:
 * DBManage over xUtils' DbUtils and the main-light query.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomTest {
	private static RoomDao rooms() {
		return new RoomDao(new DbHelper(RuntimeEnvironment.getApplication()));
	}

	private static long room(String name) {
		Room r = new Room();
		r.setName(name);
		return rooms().insert(r);
	}

	/** The rooms tab, reached as a user does. */
	private static RoomActivity roomTab() {
		AppHost.wifi();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		main.findViewById(R.id.radio_room).performClick();
		AppHost.settle(100);
		return (RoomActivity) main.getLocalActivityManager().getActivity("room_TAB");
	}

	/** What the grid shows under key, in order. */
	private static List<Object> shown(GridView gv, String key) {
		List<Object> names = new ArrayList<Object>();
		for (int i = 0; i < gv.getAdapter().getCount(); i++) {
			names.add(((Map<?, ?>) gv.getAdapter().getItem(i)).get(key));
		}
		return names;
	}

	/** Long-presses grid tile i and picks the context menu's entry at index item. */
	private static void contextMenu(GridView gv, int i, int item) {
		AppHost.settle(50);
		gv.getChildAt(i - gv.getFirstVisiblePosition()).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		AppHost.settle(50);
	}

	/** Types text into the latest dialog's field and presses OK. */
	private static void answer(int field, String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) dialog.findViewById(field)).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle(50);
	}

	private static List<String> roomNames() {
		List<String> names = new ArrayList<String>();
		for (Room r : rooms().getAllRoom()) {
			names.add(r.getName());
		}
		return names;
	}

	/** The add tile adds a room by dialog; the context menu renames it and deletes it when empty. */
	@Test
	public void roomsAreAddedRenamedAndDeletedWhenEmpty() {
		room("Hall");
		RoomActivity tab = roomTab();
		GridView gv = (GridView) tab.findViewById(R.id.gvRoom);
		assertEquals("[Hall, Add]", shown(gv, "RoomName").toString());

		gv.performItemClick(null, 1, 1);
		assertEquals("Add room", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		answer(R.id.addRoomName, "Kitchen");
		assertEquals("Done", ShadowToast.getTextOfLatestToast());
		assertEquals("[Kitchen, Hall, Add]", shown(gv, "RoomName").toString());
		assertEquals("[Hall, Kitchen]", roomNames().toString());

		contextMenu(gv, 0, 0);
		answer(R.id.etname, "Bedroom");
		assertEquals("[Bedroom, Hall, Add]", shown(gv, "RoomName").toString());
		assertEquals("[Hall, Bedroom]", roomNames().toString());

		contextMenu(gv, 0, 1);
		assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
		assertEquals("[Hall, Add]", shown(gv, "RoomName").toString());
		assertEquals("[Hall]", roomNames().toString());
	}

	/** Rule: a room that still has lights is not deleted; the add tile has no menu. */
	@Test
	public void roomWithLightsIsNotDeleted() {
		long hall = room("Hall");
		room("Den");
		HomeTest.put("A0000001", 2, 1, hall, -1);
		RoomActivity tab = roomTab();
		GridView gv = (GridView) tab.findViewById(R.id.gvRoom);

		contextMenu(gv, 0, 1);
		assertEquals("This room still has lights and cannot be deleted", ShadowToast.getTextOfLatestToast());
		assertEquals("[Hall, Den, Add]", shown(gv, "RoomName").toString());
		assertEquals("[Hall, Den]", roomNames().toString());
		assertEquals(1, HomeTest.dao().getLightByRoom(hall).size());

		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		gv.getChildAt(2).performLongClick();
		assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
	}

	/** A room's lights are listed, renamed, deleted, and opened by type (4: single, else RGB). */
	@Test
	public void roomLightsAreListedRenamedDeletedAndOpenedByType() {
		long hall = room("Hall");
		long den = room("Den");
		HomeTest.put("A0000001", 4, 1, hall, -1);
		HomeTest.put("B0000002", 2, 1, hall, -1);
		HomeTest.put("C0000003", 3, 1, hall, 0);
		HomeTest.put("D0000004", 1, 1, den, -1);
		RoomActivity tab = roomTab();
		((GridView) tab.findViewById(R.id.gvRoom)).performItemClick(null, 0, 0);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SelectLightActivity.class.getName(), started.getComponent().getClassName());

		SelectLightActivity select = Robolectric.buildActivity(SelectLightActivity.class, started).setup().visible().get();
		GridView gv = (GridView) select.findViewById(R.id.gvLight);
		assertEquals("[L-A0000001, L-B0000002, L-C0000003]", shown(gv, "LightName").toString());

		contextMenu(gv, 0, 0);
		answer(R.id.etname, "Desk");
		assertEquals("[Desk, L-B0000002, L-C0000003]", shown(gv, "LightName").toString());
		assertEquals("Desk", HomeTest.dao().getLightByMac("A0000001").getName());

		contextMenu(gv, 2, 1);
		assertEquals("[Desk, L-B0000002]", shown(gv, "LightName").toString());
		assertNull(HomeTest.dao().getLightByMac("C0000003"));
		assertEquals(0, HomeTest.dao().getHomeLight().size());

		gv.performItemClick(null, 0, 0);
		Intent single = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LightSingleControlActivity.class.getName(), single.getComponent().getClassName());
		assertEquals("A0000001", single.getStringExtra("LightMac"));
		gv.performItemClick(null, 1, 1);
		Intent rgb = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LightControlActivity.class.getName(), rgb.getComponent().getClassName());
		assertEquals("B0000002", rgb.getStringExtra("LightMac"));
	}

	/** A plain object as DbUtils keeps them: an int id and stored fields. */
	public static class Note {
		int id;
		String name;
		int level;
	}

	private static Note note(String name, int level) {
		Note n = new Note();
		n.name = name;
		n.level = level;
		return n;
	}

	/** DBManage: save (insert, then update by id), find all / by value / first, update one column, delete. */
	@Test
	public void dbManageKeepsPlainObjects() {
		// DBManage keeps its DbUtils in statics for the process; a test gets its own app and files.
		ReflectionHelpers.setStaticField(DBManage.class, "dbm", null);
		ReflectionHelpers.setStaticField(DBManage.class, "db", null);
		DBManage db = DBManage.install(RuntimeEnvironment.getApplication());
		Note a = note("lamp", 1);
		Note b = note("desk", 2);
		db.save(a);
		db.save(b);
		assertTrue(a.id > 0 && b.id > a.id);
		b.level = 3;
		db.save(b);
		assertEquals(2, db.findAll(Note.class).size());

		List<?> desks = db.findAllByValue(Note.class, "name", "desk");
		assertEquals(1, desks.size());
		assertEquals(3, ((Note) desks.get(0)).level);
		assertEquals("lamp", ((Note) db.findOne(Note.class, "level", "1")).name);
		assertNull(db.findOne(Note.class, "name", "hall"));

		a.name = "hall";
		a.level = 9;
		db.updata(a, "name");
		Note stored = (Note) db.findOne(Note.class, "id", String.valueOf(a.id));
		assertEquals("hall", stored.name);
		assertEquals(1, stored.level);

		db.delete(a);
		assertEquals(1, db.findAll(Note.class).size());
		assertNull(db.findOne(Note.class, "name", "hall"));
		// A class DbUtils cannot keep: the DbException is caught and the find gives null.
		assertNull(db.findAll(Object.class));
	}

	/** Rule: the main light is the stored light of control type 2; none stored gives null. */
	@Test
	public void mainLightIsTheColourLight() {
		assertNull(HomeTest.dao().getMainLight());
		HomeTest.put("B0000002", 4, 1, 1, -1);
		HomeTest.put("A0000001", 2, 1, 1, -1);
		HomeTest.put("C0000003", 3, 1, 1, 0);
		assertEquals("A0000001", HomeTest.dao().getMainLight().getMac());
	}
}
