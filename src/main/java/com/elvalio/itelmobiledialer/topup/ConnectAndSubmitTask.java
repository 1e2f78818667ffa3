/*
 * Runs a top-up confirmation on a worker thread. onPreExecute replaces the shared wait dialog with
 * a fresh cancelable one. doInBackground connects the client if needed and sends the confirm
 * request for the selected option. If it still has no connection, it dismisses the dialog and
 * posts a not-connected toast through the activity's handler.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elvalio.mobiledialer.amran_great_line.great_line.R;

final class ConnectAndSubmitTask extends AsyncTask<Object, Object, Object> {
	final ConfirmTopUpController owner;

	ConnectAndSubmitTask(ConfirmTopUpController confirmTopUpController) {
		super();
		owner = confirmTopUpController;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// Connect is tried only when there is no connection, and the re-check below decides the
		// outcome, so a failed connect falls through to the toast branch.
		if (!owner.activity.client.isConnected()) {
			owner.activity.client.connect();
		}
		if (owner.activity.client.isConnected()) {
			TopUpRequester.sendConfirmRequest(owner.activity.client.getConnection(),
					((TopUpOption) owner.activity.client.confirmData.options.get(owner.activity.selectedIndex)).getId(),
					owner.activity.topUpValue, owner.activity.client.accountData.accountId);
		} else {
			TopUpConstants.progressDialog.dismiss();
			owner.activity.handler.post(new NotConnectedToastRunnable(this));
		}
		return null;
	}

	@Override
	protected final void onPreExecute() {
		// TopUpConstants.progressDialog must already be non-null here, because it is dismissed
		// before being replaced.
		TopUpConstants.progressDialog.dismiss();
		TopUpConstants.progressDialog = ProgressDialog.show(owner.activity, "",
				owner.activity.getString(R.string.please_wait));
		TopUpConstants.progressDialog.setCancelable(true);
	}
}
