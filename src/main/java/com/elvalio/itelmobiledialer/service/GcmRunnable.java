package com.elvalio.itelmobiledialer.service;

// A push woke the service: connect to the switch
final class GcmRunnable implements Runnable {
	private final DialerService service;

	GcmRunnable(DialerService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		service.checkConnection();
	}
}
