package com.elvalio.itelmobiledialer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

// Routes the phone's outgoing calls through the dialer while registered, not the app's carrier calls
final class NewCallReceiver extends BroadcastReceiver {
	private final DialerService service;

	NewCallReceiver(DialerService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// An earlier receiver of this ordered broadcast may have rewritten the number, so its
		// result comes first.
		String number = getResultData();
		if (number == null) {
			number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
		}
		// Calls to the access number, and calls made during call-through, go out as normal calls.
		if (number != null && SIPProvider.registered && !DialerService.callThroughActive && !number.equals(service.prefs.getString("access", ""))) {
			// A null result cancels the phone's own call.
			setResultData(null);
			service.postNumber(number);
		}
	}
}
