/*
 * Fills the side index of a CountrySelectionActivity once, at its first draw, when the index's
 * height is known. It records that height in a shared static and adds one letter view per section
 * item, each item being an Object[] whose first element is the letter.
 */
package com.elvalio.itelmobiledialer.util;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

final class LayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	private final CountrySelectionActivity act;
	private boolean filled;

	LayoutPreDrawListener(CountrySelectionActivity a) {
		act = a;
	}

	public final boolean onPreDraw() {
		if (!filled) {
			filled = true;
			CountrySelectionActivity.sideIndexHeight = act.sideIndex.getHeight();
			ArrayList items = act.sectionItems;
			for (int i = 0; i < items.size(); i++) {
				TextView letter = new TextView(act);
				letter.setText((String) ((Object[]) items.get(i))[0]);
				// equal shares of the height, as updateSideIndex assumes
				act.sideIndex.addView(letter, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0, 1));
			}
		}
		return true;
	}
}
