package com.elvalio.itelmobiledialer.sms;

import android.app.Activity;
import android.os.Bundle;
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
}
