/*
 * Places a VoIP call to the given number on its own thread, and does nothing when no SIP provider
 * exists.
 */
package com.elvalio.itelmobiledialer.service;

final class DialViaVoipThread extends Thread {
	private final DialerService service;
	private final String phone;

	DialViaVoipThread(DialerService service, String phone) {
		this.service = service;
		this.phone = phone;
	}

	@Override
	public final void run() {
		if (service.sipProvider != null) {
			service.sipProvider.call(phone);
		}
	}
}
