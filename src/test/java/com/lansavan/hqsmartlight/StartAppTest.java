/*
 * Starts MainActivity under Robolectric after calling AppHost.wifi, lets the main looper settle,
 * then checks that HomeActivity is in front and that the tab labels are exactly Home, Rooms,
 * Search, Settings. It then lays out the window's decor view at a fixed 480×800 size, draws it
 * into a bitmap and writes that bitmap out as a PNG.
 */
package com.lansavan.hqsmartlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lansavan.activity.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, as Android runs it from the manifest's launcher: MApplication, then MainActivity with
 * its four tabs. Also the README's start command: it prints the activity in front and the tab
 * labels, and writes a screenshot to target/screens/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {
	@Test
	public void startShowsTheFourTabsWithHomeInFront() throws Exception {
		AppHost.wifi();
		// setup() runs create, start and resume; visible() attaches the window, so the decor view
		// drawn below has content.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		// Lets work that start-up posted to the main looper run before anything is checked.
		AppHost.settle(300);

		assertTrue(main.getCurrentActivity() instanceof HomeActivity);
		TabWidget tabs = main.getTabHost().getTabWidget();
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			// Reads each tab indicator's title view, so this cast holds only for indicators whose
			// layout has an android.R.id.title TextView.
			labels.add(((TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title)).getText().toString());
		}
		// List.toString joins the labels as "[a, b]", so this single comparison checks the count,
		// the order and each label.
		assertEquals("[Home, Rooms, Search, Settings]", labels.toString());
		System.out.println("front: " + main.getCurrentActivity().getClass().getName());
		System.out.println("tabs: " + labels);

		View root = main.getWindow().getDecorView();
		// EXACTLY specs force a 480×800 size whatever the window was given; without measure and
		// layout the view would draw at zero size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		new File("target/screens").mkdirs();
		FileOutputStream out = new FileOutputStream("target/screens/main.png");
		// PNG is lossless, so Bitmap.compress ignores the quality value of 100.
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
