/*
 * Handles the two push broadcasts. A registration stores the received id in the "MobileDialer"
 * preferences, and a received push forwards its three extras to DialerService and starts it.
 * Before starting the service it sets the static stopAfterCall flag.
 */
package com.elvalio.itelmobiledialer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Push messages: the registration id, and pushes that wake the service
public final class GCMMessageReceiver extends BroadcastReceiver {
	public static final String EXTRA_ONE = "one";
	public static final String EXTRA_TWO = "two";
	public static final String EXTRA_THREE = "three";
	/**
	 * Static and only ever set to true here; other code reads it to see that a push started the
	 * service.
	 */
	public static boolean stopAfterCall = false;

	@Override
	public final void onReceive(Context context, Intent intent) {
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) {
			String id = intent.getStringExtra("registration_id");
			if (id != null) {
				// A registration broadcast without an id leaves the stored id unchanged.
				context.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).edit().putString("gcm_registration_id", id).commit();
			}
		} else if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
			Intent service = new Intent(context, DialerService.class);
			service.putExtra(EXTRA_ONE, intent.getStringExtra(EXTRA_ONE));
			service.putExtra(EXTRA_TWO, intent.getStringExtra(EXTRA_TWO));
			service.putExtra(EXTRA_THREE, intent.getStringExtra(EXTRA_THREE));
			// Set before startService, so the service can see the flag when it handles the
			// forwarded intent.
			stopAfterCall = true;
			context.startService(service);
		}
	}
}
