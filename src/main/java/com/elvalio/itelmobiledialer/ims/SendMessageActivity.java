package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.elvalio.mobiledialer.amran_great_line.great_line.R;

// The chat screen of one number (or group); the service reads which conversation is showing
public final class SendMessageActivity extends Activity {
	public static boolean hasNewMessage;
	public static boolean isVisible;
	public static String currentNumber;
	public static String currentGroupId;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_number);
		((TextView) findViewById(R.id.number)).setText(getIntent().getStringExtra("number"));
	}

	@Override
	protected final void onResume() {
		super.onResume();
		currentNumber = getIntent().getStringExtra("number");
		currentGroupId = getIntent().getStringExtra("group_id");
		isVisible = true;
	}

	@Override
	protected final void onPause() {
		isVisible = false;
		super.onPause();
	}
}
