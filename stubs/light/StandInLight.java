/*
 * Stand-in for the device, not part of the app: plays the Wi-Fi smart lights the app talks to over
 * UDP (one main colour light, type code 04, and attached lights: two-colour 02, music 06), so the
 * app can run and be tested without hardware. JDK only.
 *
 * Run:   java stubs/light/StandInLight.java [address for 9527] [main MAC] [two-colour MAC] [music MAC]
 *        (defaults: 127.0.0.2, A0000001, B0000002, C0000003; more MACs alternate 02 and 06)
 * Tests: StandInLight light = StandInLight.start("127.0.0.2"); light.await("brightness=50", 5000);
 *        light.lamp("B0000002").on; light.lines(); light.stop();
 *
 * UDP 10240 on every address: TestService's passthrough JSON (sent to <gateway>.255); JSON replies.
 * UDP 9527 on the given address, with reuse since the app holds 9527: UDPManager's raw frames; raw
 * replies. Replies go to the sender's address and port.
 * Frame: AA 55 len | toMac(4) | fromMac(4) | info | num | opcode | parameter... | checksum; the
 * packet's length is used, not the length byte.
 */
package light;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInLight {

	/** One light and its state. */
	public static class Lamp {
		public final String mac, typeCode, typeName;
		public volatile boolean on = true, background = true;
		public volatile int brightness = 100, colourTemp = 50, hue, mode, timerOn, timerOff;
		public volatile String ssid = "", password = "";

		Lamp(String mac, String typeCode, String typeName) {
			this.mac = mac;
			this.typeCode = typeCode;
			this.typeName = typeName;
		}

		@Override
		public String toString() {
			return "light " + mac + " " + typeName;
		}
	}

	private static final String[] DEFAULT_MACS = { "A0000001", "B0000002", "C0000003" };
	private static final String[][] TYPES = { { "04", "colour" }, { "02", "two-colour" }, { "06", "music" } };
	private static final Pattern DATA = Pattern.compile("\"data\"\\s*:\\s*\"([0-9A-Fa-f]+)\"");

	/** The lights: the main light first, then the attached ones. */
	public final List<Lamp> lamps = new ArrayList<>();
	private final List<String> lines = new ArrayList<>();
	private final DatagramSocket jsonSocket, rawSocket;
	private int nextAttached;
	private byte[] lastFrame;
	private long lastAt;

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? args[0] : null, args.length > 1 ? Arrays.copyOfRange(args, 1, args.length) : new String[0]);
		Thread.currentThread().join();
	}

	/** Binds 10240 on every address and 9527 on rawAddress (null: 127.0.0.2); macs default as above. */
	public static StandInLight start(String rawAddress, String... macs) throws IOException {
		return new StandInLight(rawAddress == null ? "127.0.0.2" : rawAddress, macs);
	}

	private StandInLight(String rawAddress, String[] macs) throws IOException {
		for (int i = 0; i < Math.max(3, macs.length); i++) {
			String[] type = TYPES[i == 0 ? 0 : 2 - i % 2];
			lamps.add(new Lamp((i < macs.length ? macs[i] : DEFAULT_MACS[i]).toUpperCase(), type[0], type[1]));
		}
		jsonSocket = bind(new InetSocketAddress(10240));
		rawSocket = bind(new InetSocketAddress(rawAddress, 9527));
		listen(jsonSocket, true);
		listen(rawSocket, false);
		print("stand-in light: " + lamps + " on UDP 10240 (JSON) and " + rawAddress + ":9527 (raw)");
	}

	public void stop() {
		jsonSocket.close();
		rawSocket.close();
	}

	public Lamp lamp(String mac) {
		for (Lamp lamp : lamps) {
			if (lamp.mac.equalsIgnoreCase(mac)) {
				return lamp;
			}
		}
		return null;
	}

	/** Every line printed so far. */
	public synchronized List<String> lines() {
		return new ArrayList<>(lines);
	}

	/** The first line printed (so far or within millis) that contains part, or null. */
	public synchronized String await(String part, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		for (int seen = 0;;) {
			for (; seen < lines.size(); seen++) {
				if (lines.get(seen).contains(part)) {
					return lines.get(seen);
				}
			}
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				return null;
			}
			wait(left);
		}
	}

	private synchronized void print(String line) {
		System.out.println(line);
		lines.add(line);
		notifyAll();
	}

	private static DatagramSocket bind(InetSocketAddress address) throws IOException {
		DatagramSocket socket = new DatagramSocket(null);
		socket.setReuseAddress(true);
		socket.bind(address);
		return socket;
	}

	private void listen(DatagramSocket socket, boolean json) {
		Thread thread = new Thread(() -> {
			byte[] buffer = new byte[2048];
			while (!socket.isClosed()) {
				try {
					DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
					socket.receive(packet);
					byte[] frame = Arrays.copyOf(packet.getData(), packet.getLength());
					if (json) {
						Matcher m = DATA.matcher(new String(frame, StandardCharsets.UTF_8));
						frame = m.find() && m.group(1).length() % 2 == 0 ? bytes(m.group(1)) : null;
					}
					byte[] reply = frame == null ? null : handle(frame);
					if (reply != null) {
						byte[] out = json ? ("{\"manufacturer\":\"hangitech\",\"command\":\"passthrough\",\"direction\":\"reply\","
								+ "\"mac\":\"ff:ff:ff:ff:ff:ff\",\"format\":\"string\",\"data\":\"" + hex(reply) + "\"}")
								.getBytes(StandardCharsets.UTF_8) : reply;
						socket.send(new DatagramPacket(out, out.length, packet.getSocketAddress()));
					}
				} catch (IOException e) {
					if (!socket.isClosed()) {
						e.printStackTrace();
					}
				}
			}
		}, "StandInLight-" + socket.getLocalPort());
		thread.setDaemon(true);
		thread.start();
	}

	/** Applies one request frame, prints what it did, and returns the reply frame (or null). */
	synchronized byte[] handle(byte[] f) {
		if (f.length < 18 || (f[0] & 0xff) != 0xAA || f[1] != 0x55) {
			return null;
		}
		// MyUdp sends every frame three times, 100 ms apart: act on the first only.
		long now = System.currentTimeMillis();
		if (Arrays.equals(f, lastFrame) && now - lastAt < 1000) {
			return null;
		}
		lastFrame = f;
		lastAt = now;
		int op = f[13] & 0xff;
		byte[] p = Arrays.copyOfRange(f, 14, f.length - 1);
		int value = 0;
		for (byte b : p) {
			value = value << 8 | (b & 0xff);
		}
		if (op == 0x54) {
			if (value != 0 && value != 2) {
				print("search stop");
				return reply(f, lamps.get(0), 0xe7, new byte[3]);
			}
			Lamp found = value == 2 ? lamps.get(0) : lamps.get(1 + nextAttached++ % (lamps.size() - 1));
			print("search " + (value == 2 ? "main" : "attached") + ": " + found + " (type " + found.typeCode + ")");
			return reply(f, found, 0x54, new byte[] { 0, 0, (byte) Integer.parseInt(found.typeCode, 16) });
		}
		String to = hex(Arrays.copyOfRange(f, 3, 7));
		Lamp lamp = lamp(to);
		if (lamp == null) {
			print("no light " + to + ": opcode " + hex(new byte[] { (byte) op }) + " dropped");
			return null;
		}
		String change;
		switch (op) {
		case 0x40, 0x41 -> {
			boolean on = op == 0x40;
			if (p[0] == (byte) 0xF1) {
				lamp.on = lamp.background = on;
				change = "on=" + on + " background=" + on;
			} else if (p[0] == (byte) 0xF0) {
				lamp.background = on;
				change = "background=" + on;
			} else {
				lamp.on = on;
				change = "on=" + on;
			}
		}
		case 0x42 -> change = "mode=" + (lamp.mode = value & 0xff);
		case 0x43, 0x44 -> change = "brightness=" + (lamp.brightness = Math.max(0, Math.min(100, lamp.brightness + (op == 0x43 ? 10 : -10))));
		case 0x45 -> change = "brightness=" + (lamp.brightness = value);
		case 0x48 -> change = "colourTemp=" + (lamp.colourTemp = value);
		case 0x4a, 0x4b -> change = "colourTemp=" + (lamp.colourTemp = Math.max(0, Math.min(100, lamp.colourTemp + (op == 0x4a ? 10 : -10))));
		case 0x49 -> change = "hue=" + (lamp.hue = value);
		case 0x4d -> change = "timerOn=" + (lamp.timerOn = value);
		case 0x4e -> change = "timerOff=" + (lamp.timerOff = value);
		case 0x4f -> {
			print(lamp + ": status hue=" + lamp.hue + " on=" + lamp.on + " brightness=" + lamp.brightness);
			return reply(f, lamp, 0x35, new byte[] { (byte) (lamp.hue >> 8), (byte) lamp.hue,
					(byte) ((lamp.on ? 0x80 : 0) | lamp.brightness & 0x7f) });
		}
		case 0xd1 -> {
			// hex SSID, 0D, hex password; a short one is right-aligned behind zero bytes
			int start = 0, cr;
			while (start < p.length && p[start] == 0) {
				start++;
			}
			for (cr = start; cr < p.length && p[cr] != 0x0D; cr++) {
			}
			lamp.ssid = new String(p, start, cr - start, StandardCharsets.UTF_8);
			lamp.password = cr < p.length ? new String(p, cr + 1, p.length - cr - 1, StandardCharsets.UTF_8) : "";
			print(lamp + ": ssid=" + lamp.ssid + " password=" + lamp.password);
			return reply(f, lamp, 0xd1, new byte[3]);
		}
		case 0xd5 -> {
			print(lamp + ": wifi scan");
			return reply(f, lamp, 0xd5, new byte[3]);
		}
		default -> change = "opcode " + hex(new byte[] { (byte) op }) + " acknowledged";
		}
		print(lamp + ": " + change);
		return reply(f, lamp, 0xe7, new byte[3]);
	}

	/** AA 55 len | sender's MAC | light's MAC | info | num | opcode | param | checksum. */
	private static byte[] reply(byte[] request, Lamp lamp, int op, byte[] param) {
		byte[] r = new byte[15 + param.length];
		r[0] = (byte) 0xAA;
		r[1] = 0x55;
		r[2] = (byte) (r.length - 2);
		System.arraycopy(request, 7, r, 3, 4);
		System.arraycopy(bytes(lamp.mac), 0, r, 7, 4);
		r[11] = request[11];
		r[12] = request[12];
		r[13] = (byte) op;
		System.arraycopy(param, 0, r, 14, param.length);
		for (int i = 2; i < r.length - 1; i++) {
			r[r.length - 1] += r[i];
		}
		return r;
	}

	static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02X", x));
		}
		return sb.toString();
	}

	static byte[] bytes(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}
}
