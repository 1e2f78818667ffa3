// SKELETON: contract only, to be written for real
package com.elvalio.itelmobiledialer.util;

import android.view.ViewTreeObserver;
final class LayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	LayoutPreDrawListener(CountrySelectionActivity a) {}
	public final boolean onPreDraw() { return true; }
}
