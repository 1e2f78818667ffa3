/*
 * Submits a mobile top-up on a worker thread. It follows the same dialog, connect and toast
 * sequence as the confirm task. The request carries the full target number and the id of the
 * option picked in the operator spinner.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elvalio.mobiledialer.amran_great_line.great_line.R;

final class MobileTopUpSubmitTask extends AsyncTask<Object, Object, Object> {
	final MobileTopUpController owner;

	MobileTopUpSubmitTask(MobileTopUpController mobileTopUpController) {
		super();
		owner = mobileTopUpController;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		if (!owner.activity.client.isConnected()) {
			owner.activity.client.connect();
		}
		if (owner.activity.client.isConnected()) {
			// The number is the plain concatenation prefix + codePart + numberPart, with no
			// separators, so each part must already be formatted for the request.
			TopUpRequester.sendTopUpRequest(
					owner.activity.client.getConnection(),
					owner.activity.client.mobileTopUpData.prefix + TopUpConstants.codePart + TopUpConstants.numberPart,
					((TopUpOption) owner.activity.client.mobileTopUpData.options.get(
							owner.activity.operatorSpinner.getSelectedItemPosition())).getId());
		} else {
			TopUpConstants.progressDialog.dismiss();
			owner.activity.handler
					.post(new ShowMobileNotConnectedToastRunnable(this));
		}
		return null;
	}

	@Override
	protected final void onPreExecute() {
		// Runs on the UI thread before doInBackground, so the new dialog is visible while the
		// request is sent.
		TopUpConstants.progressDialog.dismiss();
		TopUpConstants.progressDialog = ProgressDialog.show(owner.activity, "",
				owner.activity.getString(R.string.please_wait));
		TopUpConstants.progressDialog.setCancelable(true);
	}
}
