// SKELETON: contract only, to be written for real
package com.elvalio.itelmobiledialer.phonebook;

import android.view.MotionEvent;
import android.view.View;
final class ContactTouchListener implements View.OnTouchListener {
	ContactTouchListener(ContactsCursorAdapter adapter) {}
	public final boolean onTouch(View v, MotionEvent e) { return false; }
}
