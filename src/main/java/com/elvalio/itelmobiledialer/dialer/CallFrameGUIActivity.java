/*
 * Shows the dialled number from the starting intent, then follows the dialer's local broadcasts.
 * Status and duration texts update their views, and a finish or stop extra closes the screen. The
 * buttons talk back the other way, as local broadcasts that each carry one control extra.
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
import android.widget.CheckBox;
import android.widget.TextView;

import com.elvalio.mobiledialer.amran_great_line.great_line.R;

// The call screen: the number, and the dialer's status and duration until the call ends
public final class CallFrameGUIActivity extends Activity {
	private TextView statusText;
	private TextView durationText;

	private final BroadcastReceiver dialerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Checked first, so an intent carrying both an end extra and a display extra only
			// closes the screen.
			if (intent.hasExtra("call_finish") || intent.hasExtra("stop_dialogue")) {
				finish();
			} else if (intent.hasExtra("display_status")) {
				statusText.setText(intent.getStringExtra("display_status"));
			} else if (intent.hasExtra("display_duration")) {
				durationText.setText(intent.getStringExtra("display_duration"));
			}
		}
	};

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_frame);
		((TextView) findViewById(R.id.number)).setText(getIntent().getStringExtra("number"));
		statusText = (TextView) findViewById(R.id.status);
		durationText = (TextView) findViewById(R.id.duration);
		LocalBroadcastManager.getInstance(this).registerReceiver(dialerReceiver, new IntentFilter("com.elvalio.dialer.broadcastfromdialer"));
	}

	// The speaker, Bluetooth and hang-up controls (android:onClick) as UI requests
	public final void control(View v) {
		// The extra key comes from the view id, and any other view sends hang_up. The value is
		// true only for a checked CheckBox, so a plain button always sends false.
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra(
				v.getId() == R.id.speaker ? "speaker" : v.getId() == R.id.bluetooth ? "bluetooth" : "hang_up", v instanceof CheckBox && ((CheckBox) v).isChecked()));
	}

	@Override
	protected final void onDestroy() {
		// Unregistered here to match the registration in onCreate, so the receiver doesn't outlive
		// the activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(dialerReceiver);
		super.onDestroy();
	}
}
