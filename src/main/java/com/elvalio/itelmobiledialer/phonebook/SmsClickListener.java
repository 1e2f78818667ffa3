package com.elvalio.itelmobiledialer.phonebook;

import android.view.View;

final class SmsClickListener implements View.OnClickListener {
	final FragmentNumberListAdapter adapter;

	SmsClickListener(FragmentNumberListAdapter adapter) {
		this.adapter = adapter;
	}

	// "sms" UI request for the tapped row's number
	@Override
	public final void onClick(View v) {
		adapter.fragment.request("sms", (View) v.getParent());
	}
}
