package com.elvalio.itelmobiledialer.phonebook;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

final class ImsClickListener implements View.OnClickListener {
	final FragmentNumberListAdapter adapter;

	ImsClickListener(FragmentNumberListAdapter adapter) {
		this.adapter = adapter;
	}

	// "chat" UI request for the tapped row's number
	@Override
	public final void onClick(View v) {
		ShowDetailsFragment f = adapter.fragment;
		f.selectedNumber = ((FragmentNumberRowHolder) ((View) v.getParent()).getTag()).number.replaceAll("\\D", "");
		LocalBroadcastManager.getInstance(f.getHostContext()).sendBroadcast(new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra("chat", f.selectedNumber));
	}
}
