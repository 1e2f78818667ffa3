/*
 * First top-up screen: it takes the shared TopUpClient, shows a progress dialog, connects on a
 * background thread, then fills the operator spinner from the client's top-up options. Tapping the
 * code field opens CountrySelectionActivity and writes back its dialling code; tapping submit
 * hands code and number to MobileTopUpController. The dialog is held in the static
 * TopUpConstants.progressDialog.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.util.CountrySelectionActivity;
import com.elvalio.mobiledialer.amran_great_line.great_line.R;

public final class MobileTopUpActivity extends Activity {
	TopUpClient client;
	Handler handler = new Handler();
	Spinner operatorSpinner;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_top_up);
		operatorSpinner = (Spinner) findViewById(R.id.spinner);
		findViewById(R.id.submit).setOnClickListener(new MobileTopUpController(this));
		findViewById(R.id.code).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 0 is not checked in onActivityResult, as this is the only result
				// request this screen makes.
				startActivityForResult(new Intent(MobileTopUpActivity.this, CountrySelectionActivity.class), 0);
			}
		});
		// Requires TopUpConstants.requestTopUp to have run first; otherwise client is null and the
		// next line throws.
		client = TopUpConstants.client;
		client.screen = this;
		TopUpConstants.progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait));
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected final Object doInBackground(Object... params) {
				// The connection runs off the main thread; the spinner is only touched in
				// onPostExecute, which runs on the main thread.
				client.connect();
				return null;
			}

			@Override
			protected final void onPostExecute(Object result) {
				operatorSpinner.setAdapter(new ArrayAdapter(MobileTopUpActivity.this,
						android.R.layout.simple_spinner_item, client.mobileTopUpData.options));
				TopUpConstants.progressDialog.dismiss();
			}
		}.execute();
	}

	// The country picker's dialling code
	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker returns RESULT_CANCELED, possibly with null data, and the code field
		// stays as it was.
		if (resultCode == RESULT_OK) {
			((TextView) findViewById(R.id.code)).setText(data.getStringExtra("country_code"));
		}
	}

	@Override
	protected final void onResume() {
		super.onResume();
		// Points the shared client back at this screen on return, for example after
		// ConfirmTopUpActivity made itself the screen.
		client.screen = this;
	}
}
