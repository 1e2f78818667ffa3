/*
 * Runs a separate Java program that plays the switch on a loopback port and collects its output
 * lines on a background thread. Callers can wait for a logged line, type on its input, point the
 * app's settings at it, and clear static state between runs. It also gives Robolectric's
 * AudioRecord a silent source.
 */
package com.elvalio.itelmobiledialer;

import android.content.*;
import com.elvalio.itelmobiledialer.media.*;
import com.elvalio.itelmobiledialer.signalling.*;
import com.elvalio.itelmobiledialer.util.*;
import java.io.*;
import java.net.*;
import java.util.*;
import java.util.concurrent.locks.*;
import org.robolectric.shadows.*;
import org.robolectric.util.*;

// The switch stand-in on loopback
public final class TestSwitch {
	public final int port;
	private final Process process;
	private final List<String> lines = new ArrayList<>();
	private int seen = 0;

	// On a free port for 0
	public TestSwitch(int onPort) throws Exception {
		// For 0, a free port is borrowed from a throwaway server socket, which is closed before
		// the child binds it.
		try (var free = new ServerSocket(0)) {
			port = onPort != 0 ? onPort : free.getLocalPort();
		}
		process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/switch/SwitchStandIn.java", "" + port)
				.redirectErrorStream(true).start();
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		new Thread(() -> {
			try (var in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				for (String line; (line = in.readLine()) != null;) {
					synchronized (lines) {
						lines.add(line);
						lines.notifyAll();
					}
				}
			} catch (IOException e) {
			}
		}).start();
		// Blocks until the child prints its ready line, so no caller talks to it early.
		await("SwitchStandIn ready");
		// microphone: silence at 8 kHz
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			public int readInShortArray(short[] a, int o, int n, boolean b) {
				// One sample at 8 kHz lasts 125000 ns, so a read of 160 samples parks 20 ms,
				// pacing reads like a real microphone.
				LockSupport.parkNanos(n * 125000L);
				return n;
			}
		});
	}

	// The next logged line that contains text
	public String await(String text) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		synchronized (lines) {
			// The wait is at least 1 ms because wait(0) would block with no timeout.
			for (;; lines.wait(Math.max(1, end - System.currentTimeMillis()))) {
				// seen persists across calls, so each line is matched at most once. Lines passed
				// over while searching are never checked again.
				for (; seen < lines.size(); seen++) {
					if (lines.get(seen).contains(text)) {
						return lines.get(seen++);
					}
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("switch never logged " + text + ": " + lines);
				}
			}
		}
	}

	// Types a line on the switch's input
	public void type(String line) throws IOException {
		process.getOutputStream().write((line + "\n").getBytes());
		process.getOutputStream().flush();
	}

	public void stop() {
		process.destroy();
	}

	// Points the app's settings at this switch
	public void configure(Context context, String opCode, String user, String password) {
		context.getSharedPreferences("MobileDialer", 0).edit().putString("switch_ip", "127.0.0.1").putString("switch_port", "" + port)
				.putString("op_code", opCode).putString("username", user).putString("password", password).commit();
	}

	// Clears statics a test leaves
	public static void reset() {
		AudioPlayer player = ReflectionHelpers.getStaticField(AudioPlayer.class, "instance");
		if (player != null) {
			player.release();
		}
		ReflectionHelpers.setStaticField(AudioPlayer.class, "instance", null);
		ReflectionHelpers.setStaticField(CallNotificationManager.class, "instance", null);
		ReflectionHelpers.setStaticField(android.support.v4.content.LocalBroadcastManager.class, "mInstance", null);
		SIPProvider.registered = false;
	}
}
