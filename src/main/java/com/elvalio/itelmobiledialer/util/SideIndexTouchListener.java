// SKELETON: contract only, to be written for real
package com.elvalio.itelmobiledialer.util;

import android.view.MotionEvent;
import android.view.View;
final class SideIndexTouchListener implements View.OnTouchListener {
	SideIndexTouchListener(CountrySelectionActivity a) {}
	public final boolean onTouch(View v, MotionEvent e) { return false; }
}
