/*
 * Sets the background resource of the confirm screen's status ImageView when the runnable is
 * posted. It changes the background, not the image source, and needs R.id.registration_status in
 * the layout.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.ImageView;

import com.elvalio.mobiledialer.amran_great_line.great_line.R;

final class SetConfirmStatusImageRunnable implements Runnable {
	final ConfirmTopUpActivity activity;
	private final int resId;

	SetConfirmStatusImageRunnable(ConfirmTopUpActivity confirmTopUpActivity,
			int imageResId) {
		activity = confirmTopUpActivity;
		resId = imageResId;
	}

	@Override
	public final void run() {
		((ImageView) activity.findViewById(R.id.registration_status))
				.setBackgroundResource(resId);
	}
}
