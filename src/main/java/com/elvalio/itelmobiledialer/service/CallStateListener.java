/*
 * Mirrors the carrier call state into DialerService.callThroughIdle and the SIP provider's
 * answered flag.
 */
package com.elvalio.itelmobiledialer.service;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

// A carrier call answered pauses VoIP playback; idle ends a call-through
final class CallStateListener extends PhoneStateListener {
	private final DialerService service;

	CallStateListener(DialerService service) {
		this.service = service;
	}

	@Override
	public final void onCallStateChanged(int state, String incomingNumber) {
		// Ringing sets both flags false: callThroughIdle is true only when idle, and answered only
		// when off-hook.
		DialerService.callThroughIdle = state == TelephonyManager.CALL_STATE_IDLE;
		if (service.sipProvider != null) {
			service.sipProvider.answered = state == TelephonyManager.CALL_STATE_OFFHOOK;
		}
	}
}
