/*
 * Runs PicDownloadRunnable.download for the service's own username, on whichever thread or handler
 * executes this Runnable.
 */
package com.elvalio.itelmobiledialer.service;

// Fetches the user's own picture
final class ProfilePicRunnable implements Runnable {
	private final DialerService service;

	ProfilePicRunnable(DialerService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		PicDownloadRunnable.download(service, service.getUsername());
	}
}
