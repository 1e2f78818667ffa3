package com.elvalio.itelmobiledialer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Sent before a call-through: the carrier call takes over, so the media stops
final class OutgoingCallReceiver extends BroadcastReceiver {
	private final DialerService service;

	OutgoingCallReceiver(DialerService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		service.stopMedia();
	}
}
