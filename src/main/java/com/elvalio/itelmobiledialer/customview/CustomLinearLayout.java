/*
 * A plain LinearLayout, plus a helper that builds the alphabet index of a name list.
 */
package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;

public final class CustomLinearLayout extends LinearLayout {
	public CustomLinearLayout(Context c, AttributeSet a) {
		super(c, a);
	}

	// {letter, position of its first name} per initial
	public static ArrayList buildIndexItems(ArrayList names) {
		ArrayList items = new ArrayList();
		String last = "";
		for (int i = 0; i < names.size(); i++) {
			String letter = ((String) names.get(i)).substring(0, 1).toUpperCase();
			// Only the previous initial is compared, so the names must be grouped by initial:
			// anna, Bob, bea, Carl gives {A,0}, {B,1}, {C,3}.
			if (!letter.equals(last)) {
				items.add(new Object[] { letter, i });
				last = letter;
			}
		}
		return items;
	}
}
