/*
 * Sends the typed phone number as a signup request over a local broadcast and waits for the
 * service's reply on another action. A reply whose requesttype is success closes the screen. Any
 * other value is shown as text, so the user can correct the number and submit again.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvalio.mobiledialer.amran_great_line.great_line.R;

// Sign-up: sends the phone number to the service and shows its answers until it succeeds
public final class SignupActivity extends Activity implements View.OnClickListener {
	private EditText phoneText;
	private TextView infoText;

	private final BroadcastReceiver signupReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String type = intent.getStringExtra("requesttype");
			// Comparing from the constant side means a reply without requesttype doesn't throw.
			if ("success".equals(type)) {
				finish();
			} else {
				infoText.setText(type);
			}
		}
	};

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);
		phoneText = (EditText) findViewById(R.id.phone);
		infoText = (TextView) findViewById(R.id.info);
		findViewById(R.id.submit).setOnClickListener(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(signupReceiver, new IntentFilter("com.elvalio.itelmobiledialer.signupintent"));
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		// The text is sent as typed, with no check, so an empty field sends an empty number.
		intent.putExtra("signup", phoneText.getText().toString());
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	protected final void onDestroy() {
		// Pairs with the registration in onCreate.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(signupReceiver);
		super.onDestroy();
	}
}
