package com.elvalio.itelmobiledialer.sms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.elvalio.mobiledialer.amran_great_line.great_line.R;

// The SMS screen for the number in "to1"
public final class NewSMSActivity extends Activity {
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_number);
		((TextView) findViewById(R.id.number)).setText(getIntent().getStringExtra("to1"));
	}

	// The Send button (android:onClick): the text to "to1" as a UI request; the composer closes
	public final void send(View v) {
		TextView text = (TextView) findViewById(R.id.text);
		if (text.length() > 0) {
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtras(getIntent())
					.putExtra("send_sms", text.getText().toString()));
			finish();
		}
	}
}
