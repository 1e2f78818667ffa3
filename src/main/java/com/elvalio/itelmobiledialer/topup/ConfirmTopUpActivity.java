/*
 * Second top-up screen: it fills a spinner from the shared TopUpClient's confirmation options and
 * wires the confirm button to ConfirmTopUpController, which stores the chosen index and amount in
 * this activity's fields. TopUpConstants.client must exist before this screen opens.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.elvalio.mobiledialer.amran_great_line.great_line.R;

public final class ConfirmTopUpActivity extends Activity {
	TopUpClient client;
	/**
	 * Created while the activity is constructed on the main thread, so it posts to the main
	 * looper.
	 */
	Handler handler = new Handler();
	int selectedIndex;
	String topUpValue;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_top_up);
		client = TopUpConstants.client;
		client.screen = this;
		((Spinner) findViewById(R.id.spinner)).setAdapter(new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, client.confirmData.options));
		findViewById(R.id.confirm).setOnClickListener(new ConfirmTopUpController(this));
	}
}
