/*
 * Starts the activity described by the held intent, using the service as the context, each time it
 * is run.
 */
package com.elvalio.itelmobiledialer.service;

import android.content.Intent;

final class CallThroughRunnable implements Runnable {
	private final DialerService service;
	private final Intent intent;

	CallThroughRunnable(DialerService service, Intent intent) {
		this.service = service;
		this.intent = intent;
	}

	@Override
	public final void run() {
		service.startActivity(intent);
	}
}
