package com.elvalio.itelmobiledialer.phonebook;

import android.view.View;

final class RowClickListener implements View.OnClickListener {
	final FragmentNumberListAdapter adapter;

	RowClickListener(FragmentNumberListAdapter adapter) {
		this.adapter = adapter;
	}

	// "call" UI request for the tapped row's number
	@Override
	public final void onClick(View v) {
		adapter.fragment.request("call", v);
	}
}
