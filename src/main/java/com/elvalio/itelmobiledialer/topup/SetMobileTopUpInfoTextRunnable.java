/*
 * Sets the mobile top-up screen's info TextView to the given text when the runnable is posted to a
 * handler. The layout must contain R.id.info, or run throws.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.TextView;

import com.elvalio.mobiledialer.amran_great_line.great_line.R;

final class SetMobileTopUpInfoTextRunnable implements Runnable {
	final MobileTopUpActivity activity;
	private final CharSequence text;

	SetMobileTopUpInfoTextRunnable(MobileTopUpActivity mobileTopUpActivity,
			CharSequence charSequence) {
		activity = mobileTopUpActivity;
		text = charSequence;
	}

	@Override
	public final void run() {
		((TextView) activity.findViewById(R.id.info)).setText(text);
	}
}
