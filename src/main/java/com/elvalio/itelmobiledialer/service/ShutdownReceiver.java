/*
 * On its broadcast, saves the last contacts and then stops the service.
 */
package com.elvalio.itelmobiledialer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ShutdownReceiver extends BroadcastReceiver {
	private final DialerService service;

	ShutdownReceiver(DialerService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Saved first because stopSelf begins the service's shutdown.
		service.saveLastContacts();
		service.stopSelf();
	}
}
