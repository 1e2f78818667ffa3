// SKELETON: contract only, to be written for real
package com.elvalio.itelmobiledialer.util;

import android.view.GestureDetector;
final class SideIndexGestureListener extends GestureDetector.SimpleOnGestureListener {
	SideIndexGestureListener(CountrySelectionActivity a) {}
}
