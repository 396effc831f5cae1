package com.lansavan.hqsmartlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ldw.music.activity.MainContentActivity;
import com.smart.light.android.activity.LightControlActivity;
import com.smart.light.android.activity.LightSingleControlActivity;
import com.smart.light.android.help.CmdSendHelper;
import com.smart.light.android.modle.Light;
import com.smart.light.android.view.MyCircle;
import com.smart.light.android.view.MySeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import light.StandInLight;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The two control screens, opened as SelectLightActivity opens them: a stored light
 * and an Intent with the extra "LightMac". What the light gets is read from the stand-in light.
 * Stand-in MACs: A0000001 colour (type 2), B0000002 two-colour (type 4), C0000003 music (type 3).
 */
@RunWith(RobolectricTestRunner.class)
public class LightControlTest {
	private StandInLight light;

	@Before
	public void startLight() throws Exception {
		// Must come before the light and any screen. It also clears AppHost's cached TestService,
		// so no service is carried over from an earlier test.
		AppHost.wifi();
		// Started before any screen opens, so the commands a screen sends while being created have
		// a receiver.
		light = StandInLight.start(null);
	}

	@After
	public void stopLight() {
		// Runs even when a test fails, so a failing test still stops its light.
		light.stop();
	}

	/**
	 * Every stored light gets mode 2, which is why the colour screen is expected to push mode=2 at
	 * open. setup().visible() runs the lifecycle and attaches the window, so views have the sizes
	 * touchAt needs.
	 */
	private static <T extends Activity> T open(Class<T> screen, String mac, int type, int brightness, int degree,
			int state, int bgState) {
		Light l = new Light();
		l.setMac(mac);
		l.setName("Desk " + mac);
		l.setControlType(type);
		l.setLight(brightness);
		l.setColorDegree(degree);
		l.setModle(2);
		l.setState(state);
		l.setBgState(bgState);
		HomeTest.dao().insert(l);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("LightMac", mac);
		return Robolectric.buildActivity(screen, intent).setup().visible().get();
	}

	/** Runs the app, then checks that the stand-in light printed "light MAC type: change". */
	private void sent(String mac, String change) throws InterruptedException {
		// settle is a do-while loop and runs until no started service intent is left. So even
		// settle(0) delivers every queued command before the wait below.
		AppHost.settle(0);
		String part = mac + " " + light.lamp(mac).typeName + ": " + change;
		String line = light.await(part, 2500);
		assertNotNull("light got no " + part + " in " + light.lines(), line);
		// Checking endsWith stops a longer value from passing. For example, part "brightness=4"
		// would be found inside "brightness=42" but is not its end.
		assertTrue(line, line.endsWith(part));
	}

	/** Taps a point at radius from the view's centre, at degrees clockwise from the top. */
	private static void touchAt(View view, float radius, double degrees) {
		// Screen y grows downward, so the cosine term is subtracted. At 90 degrees the tap is at
		// (w/2 + r, h/2), right of the centre.
		float x = (float) (view.getWidth() / 2f + radius * Math.sin(Math.toRadians(degrees)));
		float y = (float) (view.getHeight() / 2f - radius * Math.cos(Math.toRadians(degrees)));
		long t = SystemClock.uptimeMillis();
		// Down and up at the same time and point form a tap with no drag.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void rgbScreenPushesSavedStateAndSendsEachControl() throws Exception {
		LightControlActivity rgb = open(LightControlActivity.class, "A0000001", 2, 50, 120, 1, 1);
		assertEquals("Desk A0000001", ((TextView) rgb.findViewById(R.id.second_nav_title)).getText().toString());
		assertEquals(View.GONE, rgb.findViewById(R.id.btn_music).getVisibility());
		// Opening the screen alone sends the stored hue, brightness, mode and on state, with no
		// tap.
		sent("A0000001", "hue=120");
		sent("A0000001", "brightness=50");
		sent("A0000001", "mode=2");
		sent("A0000001", "on=true");

		rgb.findViewById(R.id.light_btn).performClick();
		sent("A0000001", "on=false");
		// the background button shows the stored state, so its first tap turns it off
		assertTrue(((ToggleButton) rgb.findViewById(R.id.bg_light_btn)).isChecked());
		rgb.findViewById(R.id.bg_light_btn).performClick();
		sent("A0000001", "background=false");
		MyCircle ring = (MyCircle) rgb.findViewById(R.id.color_picker22);
		// A radius of 0.4 of the width at 240 degrees lands on the ring and gives hue 240.
		touchAt(ring, ring.getWidth() * 0.4f, 240);
		sent("A0000001", "hue=240");
		((Spinner) rgb.findViewById(R.id.spinnerAdapter)).setSelection(4);
		sent("A0000001", "mode=5");
		// Every control changed above is saved to the database, not only sent to the light.
		Light saved = HomeTest.dao().getLightByMac("A0000001");
		assertEquals(0, saved.getState());
		assertEquals(0, saved.getBgState());
		assertEquals(240, saved.getColorDegree());
		assertEquals(5, saved.getModle());
	}

	/** ColorPicker reports degrees; a touch right of the centre is hue 90. */
	@Test
	public void colourWheelTouchSendsTheHueInDegrees() throws Exception {
		LightControlActivity rgb = open(LightControlActivity.class, "A0000001", 2, 50, 0, 1, 1);
		View wheel = rgb.findViewById(R.id.color_picker);
		touchAt(wheel, wheel.getWidth() * 0.4f, 90);
		sent("A0000001", "hue=90");
	}

	/** A status byte below 0x80 (light off) still moves the ring and the bar. */
	@Test
	public void statusReplyOfALightThatIsOffMovesRingAndBrightness() throws Exception {
		LightControlActivity rgb = open(LightControlActivity.class, "A0000001", 2, 50, 120, 1, 1);
		sent("A0000001", "brightness=50");
		StandInLight.Lamp lamp = light.lamp("A0000001");
		lamp.hue = 200;
		lamp.brightness = 30;
		lamp.on = false;
		CmdSendHelper.searchLightState(rgb, "A0000001");
		sent("A0000001", "brightness=30");
		assertEquals(200, ((MyCircle) rgb.findViewById(R.id.color_picker22)).getAngle());
		assertEquals(30, ((SeekBar) rgb.findViewById(R.id.light_seekbar)).getProgress());
		assertEquals(30, HomeTest.dao().getLightByMac("A0000001").getLight());
	}

	/** The top of the brightness bar, 100, is sent and saved on both screens. */
	@Test
	public void brightness100IsSentAndSavedOnBothScreens() throws Exception {
		LightControlActivity rgb = open(LightControlActivity.class, "A0000001", 2, 50, 0, 1, 1);
		((SeekBar) rgb.findViewById(R.id.light_seekbar)).setProgress(100);
		sent("A0000001", "brightness=100");
		LightSingleControlActivity single = open(LightSingleControlActivity.class, "B0000002", 4, 50, 0, 1, 1);
		((SeekBar) single.findViewById(R.id.light_seekbar)).setProgress(100);
		sent("B0000002", "brightness=100");
		assertEquals(100, HomeTest.dao().getLightByMac("A0000001").getLight());
		assertEquals(100, HomeTest.dao().getLightByMac("B0000002").getLight());
	}

	/** At open the warm/cool value sent is the ring's 0-100 progress (300 deg -> 29), as a tap or setProgress sends it. */
	@Test
	public void singleScreenSendsRingProgressAtOpenAndEachControl() throws Exception {
		// Stored degree 300 is sent as colourTemp=29 at open, which is the ring's progress, not
		// the stored degree.
		LightSingleControlActivity single = open(LightSingleControlActivity.class, "B0000002", 4, 40, 300, 0, 1);
		sent("B0000002", "brightness=40");
		sent("B0000002", "colourTemp=29");

		single.findViewById(R.id.light_open).performClick();
		sent("B0000002", "on=true");
		single.findViewById(R.id.bg_light_open).performClick();
		sent("B0000002", "background=false");
		((SeekBar) single.findViewById(R.id.light_seekbar)).setProgress(70);
		sent("B0000002", "brightness=70");
		View ring = single.findViewById(R.id.color_picker22);
		// A tap at 90 degrees gives progress 81. setProgress(30) then moves the ring to angle 303,
		// and 303 is the degree that is saved.
		touchAt(ring, ring.getWidth() * 0.4f, 90);
		sent("B0000002", "colourTemp=81");
		((MySeekBar) ring).setProgress(30);
		sent("B0000002", "colourTemp=30");
		assertEquals(303, ((MySeekBar) ring).getAngle());
		Light saved = HomeTest.dao().getLightByMac("B0000002");
		assertEquals(1, saved.getState());
		assertEquals(0, saved.getBgState());
		assertEquals(70, saved.getLight());
		assertEquals(303, saved.getColorDegree());
	}

	/**
	 * The music button of a music light opens the player; it lists the music folder and plays the
	 * tapped file; opening the screen again keeps the folders at <storage>/mymusic/lrc.
	 */
	@Test
	public void musicButtonOpensPlayerThatPlaysTheTappedFile() throws Exception {
		// Without a mounted state, the app would not treat external storage as available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File song = new File(Environment.getExternalStorageDirectory(), "mymusic/song.mp3");
		song.getParentFile().mkdirs();
		new FileOutputStream(song).close();
		// Registers a 60000 ms duration with no preparation delay for this path, so the shadow
		// player can prepare and start it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		// The app creates the player itself, so its shadow is captured here. A one-element array
		// is used because the lambda can only write to an effectively final variable.
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);

		LightControlActivity rgb = open(LightControlActivity.class, "C0000003", 3, 50, 0, 1, 1);
		rgb.findViewById(R.id.btn_music).performClick();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainContentActivity.class.getName(), started.getComponent().getClassName());
		MainContentActivity music = Robolectric.buildActivity(MainContentActivity.class, started).setup().get();
		// The player's list is the first child of its content view.
		ListView list = (ListView) ((android.view.ViewGroup) music.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(1, list.getCount());
		assertEquals("song.mp3", list.getItemAtPosition(0));
		shadowOf(list).performItemClick(0);
		assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
		assertEquals(DataSource.toDataSource(song.getPath()), player[0].getDataSource());
		// Creating the control screen a second time checks that the folder setup does not add
		// anything beside mymusic.
		Robolectric.buildActivity(LightControlActivity.class, rgb.getIntent()).setup();
		File storage = Environment.getExternalStorageDirectory();
		assertEquals("[mymusic]", Arrays.toString(storage.list()));
		assertTrue(new File(storage, "mymusic/lrc").isDirectory());
	}
}
