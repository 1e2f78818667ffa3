package com.elvalio.itelmobiledialer.phonebook;

import android.view.View;

final class ImsClickListener implements View.OnClickListener {
	final FragmentNumberListAdapter adapter;

	ImsClickListener(FragmentNumberListAdapter adapter) {
		this.adapter = adapter;
	}

	// "chat" UI request for the tapped row's number
	@Override
	public final void onClick(View v) {
		adapter.fragment.request("chat", (View) v.getParent());
	}
}
