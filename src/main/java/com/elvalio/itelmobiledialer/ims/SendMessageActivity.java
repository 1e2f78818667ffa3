package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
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

	// The Send button (android:onClick): the text to the chat's number (and group) as a UI request
	public final void send(View v) {
		TextView text = (TextView) findViewById(R.id.text);
		if (text.length() > 0) {
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtras(getIntent())
					.putExtra("send_message", text.getText().toString()));
			text.setText("");
		}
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
