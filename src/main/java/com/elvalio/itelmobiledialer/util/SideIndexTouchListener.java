/*
 * Touch handler for the side index: every event goes to the gesture detector, a press stores its Y
 * in the static touchY and updates the index, and lifting or a cancel hides the scroll text.
 */
package com.elvalio.itelmobiledialer.util;

import android.view.MotionEvent;
import android.view.View;

final class SideIndexTouchListener implements View.OnTouchListener {
	private final CountrySelectionActivity act;

	SideIndexTouchListener(CountrySelectionActivity a) {
		act = a;
	}

	public final boolean onTouch(View v, MotionEvent e) {
		act.gestureDetector.onTouchEvent(e);
		int action = e.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			CountrySelectionActivity.touchY = e.getY();
			act.updateSideIndex();
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			act.scrollText.setVisibility(View.INVISIBLE);
		}
		// Returning true consumes the touch, so the later move and up events keep arriving here.
		return true;
	}
}
