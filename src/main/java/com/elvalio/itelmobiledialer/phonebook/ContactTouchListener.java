/*
 * Hides the phone book's scroll hint as soon as the contact list is touched.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.view.MotionEvent;
import android.view.View;

import com.elvalio.mobiledialer.amran_great_line.great_line.R;

final class ContactTouchListener implements View.OnTouchListener {
	final ContactsCursorAdapter adapter;

	ContactTouchListener(ContactsCursorAdapter adapter) {
		this.adapter = adapter;
	}

	// a touch on the list hides the scroll hint
	@Override
	public final boolean onTouch(View v, MotionEvent e) {
		adapter.activity.rootView.findViewById(R.id.scroll_text).setVisibility(View.INVISIBLE);
		// Returning false leaves the touch unconsumed, so the list still scrolls and handles
		// clicks.
		return false;
	}
}
