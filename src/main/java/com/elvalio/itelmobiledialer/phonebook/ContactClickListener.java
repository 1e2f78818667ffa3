// SKELETON: contract only, to be written for real
package com.elvalio.itelmobiledialer.phonebook;

import android.view.View;
final class ContactClickListener implements View.OnClickListener {
	ContactClickListener(ContactsCursorAdapter adapter, String name, long contactId, int position) {}
	public final void onClick(View v) {}
}
