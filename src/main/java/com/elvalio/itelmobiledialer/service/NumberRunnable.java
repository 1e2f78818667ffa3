/*
 * Wraps placeCall for one number, so the call can be posted to run on another thread.
 */
package com.elvalio.itelmobiledialer.service;

final class NumberRunnable implements Runnable {
	private final DialerService service;
	private final String number;

	NumberRunnable(DialerService service, String number) {
		this.service = service;
		this.number = number;
	}

	@Override
	public final void run() {
		service.placeCall(number);
	}
}
