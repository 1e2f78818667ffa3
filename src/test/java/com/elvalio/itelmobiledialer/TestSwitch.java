package com.elvalio.itelmobiledialer;

import android.content.Context;

import com.elvalio.itelmobiledialer.media.AudioPlayer;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.CallNotificationManager;

import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

// Runs the switch stand-in (stubs/switch) on loopback for a test and reads what it logs
public final class TestSwitch {
	public final int port;
	private final Process process;
	private final List<String> lines = new ArrayList<String>();
	private int seen = 0;

	public TestSwitch() throws Exception {
		ServerSocket free = new ServerSocket(0);
		port = free.getLocalPort();
		free.close();
		process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/switch/SwitchStandIn.java", "" + port)
				.redirectErrorStream(true).start();
		new Thread() {
			@Override
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
					for (String line; (line = in.readLine()) != null;) {
						synchronized (lines) {
							lines.add(line);
							lines.notifyAll();
						}
					}
				} catch (Exception e) {
				}
			}
		}.start();
		await("SwitchStandIn ready");
	}

	// The next logged line, after those already awaited, that contains text; fails after 10 s
	public String await(String text) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		synchronized (lines) {
			while (true) {
				for (; seen < lines.size(); seen++) {
					if (lines.get(seen).contains(text)) {
						return lines.get(seen++);
					}
				}
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					throw new AssertionError("switch never logged " + text + ": " + lines);
				}
				lines.wait(left);
			}
		}
	}

	// A line typed on the switch's standard input
	public void type(String line) throws Exception {
		OutputStream in = process.getOutputStream();
		in.write((line + "\n").getBytes("UTF-8"));
		in.flush();
	}

	public void stop() {
		process.destroy();
	}

	// Points the app's settings at this switch, with an operator code and an account (null for none)
	public void configure(Context context, String opCode, String user, String password) {
		context.getSharedPreferences("MobileDialer", 0).edit().putString("switch_ip", "127.0.0.1").putString("switch_port", "" + port)
				.putString("op_code", opCode).putString("username", user).putString("password", password).commit();
	}

	// Clears what one test leaves in the app's statics
	public static void reset() {
		AudioPlayer player = ReflectionHelpers.getStaticField(AudioPlayer.class, "instance");
		if (player != null) {
			player.release();
		}
		ReflectionHelpers.setStaticField(AudioPlayer.class, "instance", null);
		ReflectionHelpers.setStaticField(CallNotificationManager.class, "instance", null);
		SIPProvider.registered = false;
	}
}
