/*
 * Places a carrier call to the number saved under the access preference.
 */
package com.elvalio.itelmobiledialer.service;

import android.content.Intent;
import android.net.Uri;

// Call mode 1: dials the saved access number through the carrier
final class AlternateDialThread extends Thread {
	private final DialerService service;

	AlternateDialThread(DialerService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		String access = service.prefs.getString("access", "");
		// An empty or unset preference places no call.
		if (access.length() > 0) {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + access));
			// Needed because the activity is started from a service, not from an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			service.startActivity(intent);
		}
	}
}
