/*
 * Sets the confirm screen's info TextView to the given text when the runnable is posted to a
 * handler. The layout must contain R.id.info, or run throws.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.TextView;

import com.elvalio.mobiledialer.amran_great_line.great_line.R;

final class SetConfirmInfoTextRunnable implements Runnable {
	final ConfirmTopUpActivity activity;
	private final CharSequence text;

	SetConfirmInfoTextRunnable(ConfirmTopUpActivity confirmTopUpActivity,
			CharSequence charSequence) {
		activity = confirmTopUpActivity;
		text = charSequence;
	}

	@Override
	public final void run() {
		((TextView) activity.findViewById(R.id.info)).setText(text);
	}
}
