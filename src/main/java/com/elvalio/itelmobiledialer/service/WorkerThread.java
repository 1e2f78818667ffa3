/*
 * Named thread that runs the switch provider's receiveLoop; sipProvider must already be set when
 * the thread starts, or run throws a NullPointerException.
 */
package com.elvalio.itelmobiledialer.service;

// Runs the switch client's receive loop
final class WorkerThread extends Thread {
	private final DialerService service;

	WorkerThread(DialerService service) {
		super("MobileDialer worker");
		this.service = service;
	}

	@Override
	public final void run() {
		service.sipProvider.receiveLoop();
	}
}
