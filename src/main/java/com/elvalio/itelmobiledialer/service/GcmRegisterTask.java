/*
 * Sends a push registration request as a service intent to the Google services framework.
 */
package com.elvalio.itelmobiledialer.service;

import android.app.PendingIntent;
import android.content.Intent;

import com.elvalio.mobiledialer.amran_great_line.great_line.R;

// Asks the push service for a registration id
final class GcmRegisterTask {
	private final DialerService service;

	GcmRegisterTask(DialerService service) {
		this.service = service;
	}

	final void register() {
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
		intent.setPackage("com.google.android.gsf");
		// The PendingIntent over an empty intent identifies this app to the registration service;
		// the sender id comes from resources.
		intent.putExtra("app", PendingIntent.getBroadcast(service, 0, new Intent(), 0));
		intent.putExtra("sender", service.getString(R.string.gcm_sender_id));
		service.startService(intent);
	}
}
