/*
 * Local Binder whose getService returns the DialerService object itself, so bound clients in the
 * same process call it directly.
 */
package com.elvalio.itelmobiledialer.service;

import android.os.Binder;

final class ServiceBinder extends Binder {
	private final DialerService service;

	ServiceBinder(DialerService service) {
		this.service = service;
	}

	final DialerService getService() {
		return service;
	}
}
