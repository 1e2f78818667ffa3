// SKELETON: contract only, to be written for real
package com.elvalio.itelmobiledialer.topup;

import android.view.View;
final class ConfirmTopUpController implements View.OnClickListener {
	final ConfirmTopUpActivity activity;
	ConfirmTopUpController(ConfirmTopUpActivity activity) { this.activity = activity; }
	public final void onClick(View v) {}
}
