/*
 * Sets the background resource of the mobile top-up screen's status ImageView when the runnable is
 * posted. It changes the background, not the image source, and needs R.id.registration_status in
 * the layout.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.ImageView;

import com.elvalio.mobiledialer.amran_great_line.great_line.R;

final class SetMobileTopUpStatusImageRunnable implements Runnable {
	final MobileTopUpActivity activity;
	private final int resId;

	SetMobileTopUpStatusImageRunnable(MobileTopUpActivity mobileTopUpActivity,
			int imageResId) {
		activity = mobileTopUpActivity;
		resId = imageResId;
	}

	@Override
	public final void run() {
		((ImageView) activity.findViewById(R.id.registration_status))
				.setBackgroundResource(resId);
	}
}
