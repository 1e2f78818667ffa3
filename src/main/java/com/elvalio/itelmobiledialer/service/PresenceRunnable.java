/*
 * Sets the user's presence status: stores it in PresenceInfo.status, saves it under
 * "presence_status", and sends it to the switch only when a provider exists.
 */
package com.elvalio.itelmobiledialer.service;

import com.elvalio.itelmobiledialer.ims.PresenceInfo;

final class PresenceRunnable implements Runnable {
	private final DialerService service;
	private final String status;

	PresenceRunnable(DialerService service, String status) {
		this.service = service;
		this.status = status;
	}

	@Override
	public final void run() {
		PresenceInfo.status = status;
		// commit() writes synchronously, so the saved status is already stored before any send
		// starts.
		service.prefs.edit().putString("presence_status", status).commit();
		if (service.sipProvider != null) {
			service.sipProvider.sendPresence(status);
		}
	}
}
