/*
 * Submit handler: it copies the dialling code and local number into the static TopUpConstants
 * fields, then starts MobileTopUpSubmitTask with this controller; each click overwrites the
 * previous values.
 */
package com.elvalio.itelmobiledialer.topup;

import android.view.View;
import android.widget.EditText;

import com.elvalio.mobiledialer.amran_great_line.great_line.R;

final class MobileTopUpController implements View.OnClickListener {
	final MobileTopUpActivity activity;

	MobileTopUpController(MobileTopUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		TopUpConstants.codePart = ((EditText) activity.findViewById(R.id.code)).getText().toString();
		TopUpConstants.numberPart = ((EditText) activity.findViewById(R.id.number)).getText().toString();
		new MobileTopUpSubmitTask(this).execute();
	}
}
