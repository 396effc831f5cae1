package com.lansavan.hqsmartlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.aldatix.entity.MsgPack;
import com.aldatix.udp.Response;
import com.aldatix.udp.UdpProvider;
import com.aldatix.udp.UdpProviderHandlerListener;
import com.example.test_jar.WifiCommand;
import com.smart.light.android.help.CmdSendHelper;
import com.smart.light.android.service.TestService;
import com.smart.light.android.udp.MyUdp;
import com.smart.light.android.udp.UDPManager;
import com.smart.light.android.udp.UdpSender;
import com.talritra.utile.ServiceUtile;

import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import light.StandInLight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

/** The light link: TestService + MyUdp, UDPManager and UdpSender. */
@RunWith(RobolectricTestRunner.class)
public class LightLinkTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** A command reaches its light; replies 0x54/0x35/0xd1/0xd5 come back as broadcasts, ACKs do not. */
	@Test
	public void repliesComeBackAsBroadcasts() throws Exception {
		AppHost.wifi();
		Map<String, String> got = new TreeMap<String, String>();
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				Response r = (Response) i.getSerializableExtra("data");
				got.put(i.getAction(), r.getHostMac() + " " + r.getCommondParameter());
			}
		};
		IntentFilter filter = new IntentFilter("e7");
		for (String a : "54 35 d1 d5".split(" ")) {
			filter.addAction(a);
		}
		app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		StandInLight light = StandInLight.start(null);
		try {
			MApplication.getInstance().setHostMac("A0000001");
			send(() -> CmdSendHelper.searchHost(app), () -> got.containsKey("54"));
			send(() -> CmdSendHelper.searchLightState(app, "C0000003"), () -> got.containsKey("35"));
			send(() -> CmdSendHelper.setWifiPw(app, "Home", "pw"), () -> got.containsKey("d1"));
			send(() -> CmdSendHelper.scanWifi(app), () -> got.containsKey("d5"));
			assertTrue(send(() -> CmdSendHelper.setLight(app, "B0000002", 42), () -> has(light, "B0000002 two-colour: brightness=42")));
			AppHost.settle(200);
			assertEquals("{35=C0000003 0000E4, 54=A0000001 000004, d1=A0000001 000000, d5=A0000001 000000}", got.toString());
		} finally {
			light.stop();
			app.unregisterReceiver(receiver);
		}
	}

	/** TestService's reply rules: only hangitech replies with data and a listed code are broadcast. */
	@Test
	public void replyFilter() {
		AppHost.wifi();
		TestService service = Robolectric.buildService(TestService.class).create().get();
		String reply = "{'manufacturer':'hangitech','direction':'reply','data':'AA551102000001A0000001B105%s000000A0'}";
		for (String json : new String[] { reply.replace("hangitech", "other"), reply.replace("'reply'", "'request'"),
				"{'manufacturer':'hangitech','direction':'reply'}", String.format(reply, "E7"), String.format(reply, "40"),
				"not json", String.format(reply, "D1") }) {
			byte[] b = json.replace("'", "\"").getBytes();
			service.onReceivedPacket(new DatagramPacket(b, b.length));
		}
		assertEquals(1, shadowOf(app).getBroadcastIntents().size());
		assertEquals("d1", shadowOf(app).getBroadcastIntents().get(0).getAction());
	}

	/** The scene send goes out; a new command ends the receiver of one with no reply; no MAC gives "". */
	@Test
	public void sceneSendReceiverPerCommandAndNoMac() throws Exception {
		AppHost.wifi();
		TestService service = Robolectric.buildService(TestService.class).create().get();
		MsgPack msg = new MsgPack();
		msg.setToMac("D0000009");
		msg.setInfo(128);
		msg.setMsgData("40");
		msg.setSendData(new byte[] { (byte) 0xAA, 0x55 });
		try (DatagramSocket light = new DatagramSocket(null)) {
			light.setReuseAddress(true);
			light.bind(new InetSocketAddress("127.0.0.255", 10250));
			light.setSoTimeout(2000);
			service.sendData2Host_Scene(msg, 10250);
			DatagramPacket p = new DatagramPacket(new byte[2048], 2048);
			light.receive(p);
			String json = new String(p.getData(), 0, p.getLength());
			assertTrue(json, json.contains("\"set_memory\"") && json.contains("\"AA55\""));
		}
		Field f = TestService.class.getDeclaredField("udp_lan");
		f.setAccessible(true);
		Intent start = new Intent(app, TestService.class).putExtra("msgPack", msg).putExtra("sendPort", 10240);
		service.onStartCommand(start, 0, 1);
		MyUdp first = (MyUdp) f.get(service);
		service.onStartCommand(start, 0, 2);
		((MyUdp) f.get(service)).stopThread();
		first.join(2000);
		assertFalse(first.isAlive());

		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress(null);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		assertEquals("", ServiceUtile.getFromMac(app));
	}

	/**
	 * The CmdSendHelper calls no screen makes, as the stand-in light receives them
	 * (scanWifi, setWifiPw and searchLightState go out and come back in the first test).
	 */
	@Test
	public void commandsNoScreenMakes() throws Exception {
		AppHost.wifi();
		// no host MAC: the Wi-Fi commands are dropped, not sent
		CmdSendHelper.scanWifi(app);
		assertNull(shadowOf(app).getNextStartedService());
		StandInLight light = StandInLight.start(null);
		try {
			light.lamp("A0000001").brightness = 50;
			Runnable[] commands = { () -> CmdSendHelper.dingshiOpen(app, "A0000001", 90), () -> CmdSendHelper.dingshiClose(app, "B0000002", 30),
					() -> CmdSendHelper.addLight(app, "A0000001"), () -> CmdSendHelper.reduceLight(app, "B0000002") };
			String[] lines = { "A0000001 colour: timerOn=90", "B0000002 two-colour: timerOff=30", "A0000001 colour: brightness=60",
					"B0000002 two-colour: brightness=90" };
			for (int i = 0; i < lines.length; i++) {
				final String line = lines[i];
				assertTrue(line, send(commands[i], () -> has(light, line)));
			}
		} finally {
			light.stop();
		}
	}

	/**
	 * UDPManager: each queued message's reply reaches its listener, then the next message goes out; a
	 * message whose bind fails (9527 held without reuse) ends, and the queue goes on.
	 */
	@Test
	public void udpManagerQueue() throws Exception {
		AppHost.wifi();
		BlockingQueue<String> replies = new LinkedBlockingQueue<String>();
		UdpProvider[] provider = new UdpProvider[1];
		DatagramSocket busy = new DatagramSocket(9527);
		StandInLight light = null;
		try {
			UDPManager manager = UDPManager.getInstance("02000001", "127.0.0.2");
			for (String[] m : new String[][] { { "busy", "4f" }, { "first", "45,2a" }, { "second", "4f" } }) {
				if (m[0].equals("first")) {
					assertTrue(String.valueOf(replies.poll(3, TimeUnit.SECONDS)).startsWith("java.net.BindException"));
					busy.close();
					light = StandInLight.start(null);
				}
				MsgPack msg = new MsgPack();
				msg.setToMac("A0000001");
				msg.setInfo(128);
				msg.setMsgData(m[1]);
				manager.sendMsgPackage(msg, 0, new UdpProviderHandlerListener() {
					@Override
					public void onReceivedPacket(UdpProvider p, Response r) {
						provider[0] = p;
						replies.add(m[0] + " " + Integer.toHexString(r.getCommondCode()) + " " + r.getHostMac() + " " + r.getCommondParameter());
					}

					@Override
					public void onServiceTerminated(UdpProvider p, Exception e) {
						replies.add(e.toString());
					}
				});
			}
			assertEquals("first e7 A0000001 000000", replies.poll(3, TimeUnit.SECONDS));
			// the status query went out after the brightness was set: 0x80 on | 42
			assertEquals("second 35 A0000001 0000AA", replies.poll(3, TimeUnit.SECONDS));
		} finally {
			busy.close();
			if (light != null) {
				light.stop();
			}
			if (provider[0] != null) {
				provider[0].getUdpSocket().close();
			}
		}
	}

	/** UdpSender binds 9527 beside the light, sends the frame to it and logs the light's reply; one thread receives. */
	@Test
	public void udpSenderSends() throws Exception {
		StandInLight light = StandInLight.start(null);
		UdpSender sender = UdpSender.getInstance();
		try {
			sender.senPackage(WifiCommand.getOnOffByte("A0000001", "02000001", 2, "45,2a"), "127.0.0.2");
			assertNotNull(light.lines().toString(), light.await("A0000001 colour: brightness=42", 2000));
			// the ACK goes back to the sender's port, 9527
			String ack = "Received: AA551002000001A0000001";
			for (int i = 0; i < 40 && ShadowLog.getLogsForTag("AndroidUDP").stream().noneMatch(l -> l.msg.startsWith(ack)); i++) {
				Thread.sleep(50);
			}
			assertTrue(ShadowLog.getLogsForTag("AndroidUDP").stream().anyMatch(l -> l.msg.startsWith(ack)));
			sender.senPackage(WifiCommand.getOnOffByte("A0000001", "02000001", 3, "40,f1"), "127.0.0.2");
			Thread.sleep(500);
			assertEquals(1, Thread.getAllStackTraces().keySet().stream().filter(t -> Arrays.toString(t.getStackTrace()).contains("UdpSender$")).count());
		} finally {
			light.stop();
			Field f = UdpSender.class.getDeclaredField("socket");
			f.setAccessible(true);
			DatagramSocket s = (DatagramSocket) f.get(sender);
			if (s != null) {
				s.close();
			}
			UdpSender.instance = null;
		}
	}

	/**
	 * One command at a time, as a user sends them, run until done: each command opens a new MyUdp on
	 * 10241, and a reply that lands on a newer one before it has sent makes that one close unsent.
	 */
	private static boolean send(Runnable command, BooleanSupplier done) {
		command.run();
		for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			AppHost.settle(50);
		}
		AppHost.settle(100);
		return done.getAsBoolean();
	}

	private static boolean has(StandInLight light, String line) {
		return light.lines().toString().contains(line);
	}
}
