/*
 * Click handler for the confirm button: it copies the spinner position and the typed amount into
 * the activity's fields, then starts ConnectAndSubmitTask, handing it this controller and so its
 * activity.
 */
package com.elvalio.itelmobiledialer.topup;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.elvalio.mobiledialer.amran_great_line.great_line.R;

final class ConfirmTopUpController implements View.OnClickListener {
	final ConfirmTopUpActivity activity;

	ConfirmTopUpController(ConfirmTopUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.selectedIndex = ((Spinner) activity.findViewById(R.id.spinner)).getSelectedItemPosition();
		activity.topUpValue = ((EditText) activity.findViewById(R.id.amount)).getText().toString();
		new ConnectAndSubmitTask(this).execute();
	}
}
