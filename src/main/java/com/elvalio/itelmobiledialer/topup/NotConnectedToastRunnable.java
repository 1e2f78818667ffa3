/*
 * Shows a long not-connected toast using the activity reached through the owning confirm task. It
 * is posted to the activity's handler from the worker thread.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.Toast;

import com.elvalio.mobiledialer.amran_great_line.great_line.R;

final class NotConnectedToastRunnable implements Runnable {
	final ConnectAndSubmitTask owner;

	NotConnectedToastRunnable(ConnectAndSubmitTask connectAndSubmitTask) {
		owner = connectAndSubmitTask;
	}

	@Override
	public final void run() {
		Toast.makeText(owner.owner.activity, R.string.not_connected_to_server,
				Toast.LENGTH_LONG).show();
	}
}
