// SKELETON: contract only, to be written for real
package com.elvalio.itelmobiledialer.topup;

import android.view.View;
final class MobileTopUpController implements View.OnClickListener {
	final MobileTopUpActivity activity;
	MobileTopUpController(MobileTopUpActivity activity) { this.activity = activity; }
	public final void onClick(View v) {}
}
