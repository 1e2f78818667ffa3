package com.elvalio.itelmobiledialer.media;

import com.elvalio.itelmobiledialer.service.DialerService;

// The service's switch for the call's media: enabled skips decoding; stop() stops the call's media
public final class MediaHandler {
	/**
	 * Static, so every handler shares one switch. Volatile because other threads read it.
	 */
	public static volatile boolean enabled;
	private final DialerService service;

	public MediaHandler(DialerService service) {
		this.service = service;
	}

	public final void setEnabled(boolean e) {
		enabled = e;
	}

	public final void stop() {
		// There is no client until the first reconnect creates one, so stopping before then does
		// nothing.
		if (service.sipProvider != null) {
			service.sipProvider.mediaReceiver.stop();
		}
	}
}
