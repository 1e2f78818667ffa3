/*
 * Creates the switch client on first use and starts the service's worker for it, then sends the
 * connect request on every run.
 */
package com.elvalio.itelmobiledialer.service;

import android.util.Log;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.net.SocketException;

// Creates the switch client if none, starts its worker, asks for the settings
final class ReconnectTask implements Runnable {
	private final DialerService service;

	ReconnectTask(DialerService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		// Locking on the service means two concurrent runs cannot both see null and create two
		// providers.
		synchronized (service) {
			try {
				if (service.sipProvider == null) {
					service.sipProvider = new SIPProvider(service);
					// The worker starts only together with a new provider, so repeated reconnects
					// do not start extra workers.
					service.startWorker();
				}
				service.sipProvider.connect();
			} catch (SocketException e) {
				Log.e("MobileDialer", "Reconnect: ", e);
			}
		}
	}
}
