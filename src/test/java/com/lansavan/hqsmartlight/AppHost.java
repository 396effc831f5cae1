package com.lansavan.hqsmartlight;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.smart.light.android.service.TestService;

import java.security.Permission;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test side: plays Android's part for the app. The Wi-Fi gateway is 127.0.0.1,
 * so the app's broadcast host is 127.0.0.255 and reaches the stand-in light; each started service
 * intent is handed to one TestService, as Android would run it; System.exit is caught.
 */
public final class AppHost {
	private static TestService service;

	/** Thrown in place of ending the JVM when the app's screens call System.exit. */
	public static class ExitCalled extends SecurityException {}

	private AppHost() {}

	/** Sets the gateway to this machine; call before the app first reads it. */
	public static void wifi() {
		service = null;
		DhcpInfo d = new DhcpInfo();
		d.gateway = 0x0100007f;
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setDhcpInfo(d);
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {}

			@Override
			public void checkExit(int status) {
				for (StackTraceElement e : new Throwable().getStackTrace()) {
					if (e.getClassName().startsWith("com.lansavan.activity")) {
						throw new ExitCalled();
					}
				}
			}
		});
	}

	/**
	 * Runs the main looper for at least millis, and every started service, one command at a time,
	 * each once the light has had 250 ms for the one before: a real light answers later than the
	 * loopback stand-in, whose quick replies would otherwise reach and close the socket of the next
	 * command of a burst (MyUdp opens one on port 10241 per command) before it sends.
	 */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		Intent intent;
		do {
			int steps = 1;
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			if (intent != null && TestService.class.getName().equals(intent.getComponent().getClassName())) {
				if (service == null) {
					service = Robolectric.buildService(TestService.class).create().get();
				}
				service.onStartCommand(intent, 0, 1);
				steps = 5;
			}
			for (int i = 0; i < steps; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		} while (intent != null || System.currentTimeMillis() < end);
	}
}
