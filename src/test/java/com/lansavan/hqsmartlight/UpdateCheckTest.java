package com.lansavan.hqsmartlight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lansavan.update.UpdateManager;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The update check at MainActivity's start against stubs/update-server, served in-process
 * on 127.0.0.1:8089 (R.string.url_server names localhost:8089). The manifest's versionCode is 1.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
	private static final File STUBS = new File("stubs/update-server");
	/**
	 * A concurrent map, because the server thread reads it while a test thread may call version()
	 * after serve() has started.
	 */
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	/**
	 * Incremented only after the exchange is closed, so a count of n means n responses were fully
	 * sent.
	 */
	private final AtomicInteger requests = new AtomicInteger();
	/**
	 * Stays null when a test never calls serve(), which is why stop() checks it.
	 */
	private HttpServer server;

	/** Serves the stubs folder, or files put in place by the test; anything else is a 404. */
	private void serve() throws Exception {
		for (File f : STUBS.listFiles()) {
			// putIfAbsent lets a /version.json written by version() before this call win over the
			// stub folder's file.
			files.putIfAbsent("/" + f.getName(), Files.readAllBytes(f.toPath()));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
		server.createContext("/", ex -> {
			byte[] body = files.get(ex.getRequestURI().getPath());
			// A length of -1 tells HttpExchange that no body follows; this is how unknown paths
			// become empty 404s.
			ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				ex.getResponseBody().write(body);
			}
			ex.close();
			requests.incrementAndGet();
		});
		server.start();
	}

	@After
	public void stop() {
		if (server != null) {
			// A delay of 0 closes at once, so the next test can bind 8089 again.
			server.stop(0);
		}
	}

	private void version(int code, String apk) {
		files.put("/version.json", ("{\"versionCode\":" + code + ",\"versionName\":\"9." + code
				+ "\",\"url\":\"http://localhost:8089/" + apk + "\"}").getBytes(StandardCharsets.UTF_8));
	}

	/** Runs the main looper until the condition holds, at most 5 s. */
	private static void until(BooleanSupplier done) {
		// 250 rounds of 20 ms give the 5 s limit; the check after the loop still passes a
		// condition that became true during the last round.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			AppHost.settle(20);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Waits for the update threads that have started to end, then runs what they posted. */
	private static void joinUpdateThreads() throws InterruptedException {
		// Takes a snapshot of the threads whose current stack has a frame in a class named
		// UpdateManager or starting with that name, such as nested classes; threads started after
		// the snapshot are not joined.
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement s : e.getValue()) {
				if (s.getClassName().startsWith(UpdateManager.class.getName())) {
					e.getKey().join(5000);
					break;
				}
			}
		}
		// Runs what those threads posted to the main thread, such as dialogs or toasts, so the
		// assertNull checks that follow see them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(int id) {
		// Expected texts come from the app's resources, so the assertions follow the strings the
		// app itself shows.
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void newerVersionShowsTheDialogAndDownloadInstallsTheApk() throws Exception {
		serve();
		AppHost.wifi();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.VersionUpdate), shadowOf(notice).getTitle().toString());
		assertEquals("1.1", ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
		assertEquals(text(R.string.Download), notice.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals(text(R.string.LaterOn), notice.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

		// Storage must read as mounted before the click; the third test shows that MEDIA_REMOVED
		// gives the noSdCart toast instead of a download.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Shows the progress dialog that the click posted.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.VersionUpdateing), shadowOf(progress).getTitle().toString());

		until(() -> shadowOf(main.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(main.getApplication()).getNextStartedActivity();
		File apk = new File(Environment.getExternalStorageDirectory(), "hqsmartlight.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
		// Byte equality with the served stub file shows that the whole body was written to
		// external storage.
		assertArrayEquals(Files.readAllBytes(new File(STUBS, "hqsmartlight.apk").toPath()), Files.readAllBytes(apk.toPath()));
		assertFalse(progress.isShowing());
		assertEquals(100, ((ProgressBar) progress.findViewById(R.id.pb_update_progress)).getProgress());
	}

	@Test
	public void sameOrOlderVersionShowsNothing() throws Exception {
		// versionCode 1 equals the manifest's versionCode 1, so it does not count as newer.
		version(1, "hqsmartlight.apk");
		serve();
		AppHost.wifi();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first request is the check MainActivity makes at start.
		until(() -> requests.get() == 1);
		joinUpdateThreads();
		version(0, "hqsmartlight.apk");
		// Runs a second check directly on a fresh UpdateManager, now against versionCode 0.
		new UpdateManager(main).checkUpdate();
		until(() -> requests.get() == 2);
		joinUpdateThreads();

		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void noServerOrBadDownloadToastsTheFailure() throws Exception {
		// serve() has not been called yet, so nothing answers on 8089 and the start check fails
		// with GetServiceFail.
		AppHost.wifi();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		until(() -> ShadowToast.getLatestToast() != null);
		assertEquals(text(R.string.GetServiceFail), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Newer version, no storage card: the noSdCart toast; with one but no apk on the server: DownLoadVersionFail.
		version(2, "missing.apk");
		serve();
		new UpdateManager(main).checkUpdate();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Set after the dialog appears but before Download is clicked, so the click sees no
		// storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(text(R.string.noSdCart), ShadowToast.getTextOfLatestToast());
		// Clears the old dialog so the next until() waits for the new one.
		ShadowAlertDialog.reset();
		new UpdateManager(main).checkUpdate();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits on the toast's text, since the earlier noSdCart toast is still the latest one
		// until the failure arrives.
		until(() -> text(R.string.DownLoadVersionFail).equals(ShadowToast.getTextOfLatestToast()));
		// A failed download must not start the install activity.
		assertNull(shadowOf(main.getApplication()).getNextStartedActivity());
	}
}
