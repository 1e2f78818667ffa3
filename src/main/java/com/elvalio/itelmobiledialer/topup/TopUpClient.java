/*
 * Talks to the top-up server over one line-based socket. connect() sends a LOGIN line and handles
 * the first reply on the calling thread. Only an ACCOUNT reply keeps the socket open and starts
 * run() on a new thread, which passes every later line to handle(). handle() fills the three Data
 * holders from ACCOUNT and CONFIRM replies. For other replies it dismisses the shared progress
 * dialog and either opens the confirm screen or posts text and a status image to the activity held
 * in screen. Callers send further requests through getConnection(), and isConnected() turns false
 * once the reader thread ends.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.elvalio.mobiledialer.amran_great_line.great_line.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;

// The top-up server's client; run() reads its answers
final class TopUpClient implements Runnable {
	final Data confirmData = new Data();
	final Data accountData = new Data();
	final Data mobileTopUpData = new Data();
	volatile Activity screen;
	private final String user;
	private final String password;
	private final String host;
	private final int port;
	private PrintWriter connection;
	private BufferedReader reader;
	private volatile boolean connected;

	static final class Data {
		ArrayList options = new ArrayList();
		String accountId;
		String prefix;
	}

	TopUpClient(String user, String password, String host, int port) {
		this.user = user;
		this.password = password;
		this.host = host;
		this.port = port;
	}

	final boolean isConnected() {
		return connected;
	}

	final void connect() {
		try {
			Socket socket = new Socket(host, port);
			reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			connection = new PrintWriter(socket.getOutputStream(), true);
			connection.println("LOGIN " + user + " " + password);
			String line = reader.readLine();
			if (line == null) throw new IOException("no reply");
			handle(line);
			// The flag is set only after handle(), so the ACCOUNT data is already in place when
			// isConnected() first reports true.
			connected = line.startsWith("ACCOUNT");
			if (connected) {
				new Thread(this).start();
			} else {
				socket.close();
			}
		} catch (IOException e) {
			Log.e("MobileDialer", "top-up connect", e);
		}
	}

	final PrintWriter getConnection() {
		return connection;
	}

	@Override
	public final void run() {
		try {
			for (String line; (line = reader.readLine()) != null;) {
				handle(line);
			}
			reader.close();
		} catch (IOException e) {
			Log.e("MobileDialer", "top-up read", e);
		}
		connected = false;
	}

	private void handle(String line) {
		String[] w = line.split(" ", 2);
		if (w[0].equals("ACCOUNT")) {
			// ACCOUNT carries three space-separated parts: the account id, the number prefix, then
			// the option list. The list may itself hold spaces, since the split stops at three
			// parts.
			String[] a = w[1].split(" ", 3);
			accountData.accountId = a[0];
			mobileTopUpData.prefix = a[1];
			mobileTopUpData.options = options(a[2]);
			return;
		}
		TopUpConstants.progressDialog.dismiss();
		// Only a DONE reply gets the OK image; every other non-ACCOUNT reply, CONFIRM included,
		// gets the failed one.
		int image = w[0].equals("DONE") ? R.drawable.status_ok : R.drawable.status_failed;
		if (w[0].equals("CONFIRM")) {
			confirmData.options = options(w[1]);
			screen.startActivity(new Intent(screen, ConfirmTopUpActivity.class));
		} else if (screen instanceof ConfirmTopUpActivity) {
			ConfirmTopUpActivity confirm = (ConfirmTopUpActivity) screen;
			confirm.handler.post(new SetConfirmInfoTextRunnable(confirm, w[1]));
			confirm.handler.post(new SetConfirmStatusImageRunnable(confirm, image));
		} else {
			MobileTopUpActivity mobile = (MobileTopUpActivity) screen;
			mobile.handler.post(new SetMobileTopUpInfoTextRunnable(mobile, w[1]));
			mobile.handler.post(new SetMobileTopUpStatusImageRunnable(mobile, image));
		}
	}

	// "id=label;id=label"
	private static ArrayList options(String list) {
		ArrayList options = new ArrayList();
		for (String option : list.split(";")) {
			String[] o = option.split("=", 2);
			options.add(new TopUpOption(o[0], o[1]));
		}
		return options;
	}
}
