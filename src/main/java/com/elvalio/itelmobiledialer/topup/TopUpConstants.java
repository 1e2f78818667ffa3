/*
 * Shared top-up state: requestTopUp creates the client the screens read, replacing any earlier
 * one, next to the code, number and progress dialog.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.ProgressDialog;

public final class TopUpConstants {
	static ProgressDialog progressDialog;
	static String codePart;
	static String numberPart;
	static TopUpClient client;

	public static final void requestTopUp(String user, String password, String host, int port) {
		client = new TopUpClient(user, password, host, port);
	}
}
