package com.elvalio.itelmobiledialer.service;

import android.database.ContentObserver;

// Reloads the contacts cache when the phone's contacts change
final class ContactObserver extends ContentObserver {
	private final DialerService service;

	ContactObserver(DialerService service) {
		super(null);
		this.service = service;
	}

	@Override
	public final void onChange(boolean selfChange) {
		new ContactLoadTask(service).execute();
	}
}
