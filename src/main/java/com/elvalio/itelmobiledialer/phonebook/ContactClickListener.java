/*
 * Opens a contact's details when its row is tapped, passing the id and name to a new
 * ShowDetailsFragment.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.os.Bundle;
import android.view.View;

final class ContactClickListener implements View.OnClickListener {
	final ContactsCursorAdapter adapter;
	final String name;
	final long contactId;

	ContactClickListener(ContactsCursorAdapter adapter, String name, long contactId, int position) {
		this.adapter = adapter;
		this.name = name;
		this.contactId = contactId;
	}

	// the contact's numbers over the phone book; back returns to the list
	@Override
	public final void onClick(View v) {
		Bundle args = new Bundle();
		args.putLong("contact_id", contactId);
		args.putString("name", name);
		ShowDetailsFragment details = new ShowDetailsFragment();
		details.setArguments(args);
		// The fragment is added over the whole content view and put on the back stack, so Back
		// removes it and shows the list again.
		adapter.activity.getFragmentManager().beginTransaction().add(android.R.id.content, details).addToBackStack(null).commit();
	}
}
