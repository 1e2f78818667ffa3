/*
 * On its own thread, closes the SIP provider if one exists, then saves the last contacts.
 */
package com.elvalio.itelmobiledialer.service;

final class CleanupThread extends Thread {
	private final DialerService service;

	CleanupThread(DialerService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		if (service.sipProvider != null) {
			service.sipProvider.close();
		}
		service.saveLastContacts();
	}
}
