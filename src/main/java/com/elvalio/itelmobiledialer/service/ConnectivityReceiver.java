/*
 * On a connectivity change, marks the service disconnected when no network is up. When a network
 * returns while disconnected, it reconnects through checkConnection; an already-connected service
 * is left alone.
 */
package com.elvalio.itelmobiledialer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvalio.itelmobiledialer.util.MiscUtil;

final class ConnectivityReceiver extends BroadcastReceiver {
	private final DialerService service;

	ConnectivityReceiver(DialerService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (!MiscUtil.isNetworkAvailable(context)) {
			DialerService.serviceConnected = false;
		} else if (!DialerService.serviceConnected) {
			service.checkConnection();
		}
	}
}
