/*
 * Turns a screen's local broadcast into one service action, chosen by which extra the intent
 * carries. The checks run in a fixed order and the first match wins, so a broadcast performs
 * exactly one action. Connection-dependent actions either test sipProvider or call it directly.
 */
package com.elvalio.itelmobiledialer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.newMessaging.Message;
import com.elvalio.itelmobiledialer.topup.MobileTopUpActivity;
import com.elvalio.mobiledialer.amran_great_line.great_line.R;

import java.util.UUID;

// The screens' requests to the service
final class DialerGuiReceiver extends BroadcastReceiver {
	private final DialerService service;

	DialerGuiReceiver(DialerService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// An intent carrying both "call" and "sms" only places the call, because earlier keys take
		// precedence.
		if (intent.hasExtra("call")) {
			service.placeCall(intent.getStringExtra("call"));
		} else if (intent.hasExtra("sms")) {
			service.openSmsComposer(intent.getStringExtra("sms"));
		} else if (intent.hasExtra("chat")) {
			service.openChat(intent.getStringExtra("chat"));
		} else if (intent.hasExtra("balance")) {
			service.refreshBalance();
		} else if (intent.hasExtra("topup") && service.sipProvider == null) {
			Toast.makeText(service, R.string.not_connected_to_server, Toast.LENGTH_LONG).show();
		} else if (intent.hasExtra("topup")) {
			service.requestTopUp();
			Intent topUp = new Intent(service, MobileTopUpActivity.class);
			// The flag is needed because the activity is started from the service, outside any
			// activity task.
			topUp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			service.startActivity(topUp);
		} else if (intent.hasExtra("signup")) {
			String phone = intent.getStringExtra("signup");
			// The phone is saved even when the switch is not connected, and it is sent only when a
			// provider exists.
			service.prefs.edit().putString("phone", phone).commit();
			if (service.sipProvider != null) {
				service.sipProvider.signup(phone);
			}
		} else if (intent.hasExtra("speaker")) {
			if (intent.getBooleanExtra("speaker", false)) {
				service.sipProvider.mediaReceiver.enableSpeaker();
			} else {
				service.sipProvider.mediaReceiver.disableSpeaker();
			}
		} else if (intent.hasExtra("bluetooth")) {
			if (intent.getBooleanExtra("bluetooth", false)) {
				service.sipProvider.mediaReceiver.enableBluetooth();
			} else {
				service.sipProvider.mediaReceiver.disableBluetooth();
			}
		} else if (intent.hasExtra("hang_up")) {
			service.sipProvider.hangUp();
		} else if (intent.hasExtra("send_message")) {
			String text = intent.getStringExtra("send_message");
			// The recipient is the chat's number and the sender is this account; a random UUID
			// becomes the message id, and the group id is null for a one-to-one chat.
			Message message = new Message(intent.getStringExtra("number"), service.getUsername(), text, System.currentTimeMillis(),
					UUID.randomUUID().toString(), intent.getStringExtra("group_id"), null, null);
			// The message is stored before sending, so it is kept even when there is no
			// connection.
			service.storeMessage(message, text);
			if (service.sipProvider != null) service.sipProvider.sendMessage(message);
		} else if (intent.hasExtra("send_sms") && service.sipProvider != null) {
			service.sipProvider.sendSms(intent.getStringExtra("to1"), intent.getStringExtra("send_sms"));
		}
	}
}
