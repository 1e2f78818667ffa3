/*
 * On each scroll over the side index, stores the finger's current y in a shared static and has the
 * activity update its index from it.
 */
package com.elvalio.itelmobiledialer.util;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SideIndexGestureListener extends GestureDetector.SimpleOnGestureListener {
	private final CountrySelectionActivity act;

	SideIndexGestureListener(CountrySelectionActivity a) {
		act = a;
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		CountrySelectionActivity.touchY = e2.getY();
		act.updateSideIndex();
		return true;
	}
}
