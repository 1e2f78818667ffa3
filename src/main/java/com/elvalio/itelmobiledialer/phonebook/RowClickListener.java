package com.elvalio.itelmobiledialer.phonebook;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

final class RowClickListener implements View.OnClickListener {
	final FragmentNumberListAdapter adapter;

	RowClickListener(FragmentNumberListAdapter adapter) {
		this.adapter = adapter;
	}

	// "call" UI request for the tapped row's number
	@Override
	public final void onClick(View v) {
		ShowDetailsFragment f = adapter.fragment;
		f.selectedNumber = ((FragmentNumberRowHolder) v.getTag()).number.replaceAll("\\D", "");
		LocalBroadcastManager.getInstance(f.getHostContext()).sendBroadcast(new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra("call", f.selectedNumber));
	}
}
