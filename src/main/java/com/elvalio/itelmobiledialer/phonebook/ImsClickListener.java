// SKELETON: contract only, to be written for real
package com.elvalio.itelmobiledialer.phonebook;

import android.view.View;
final class ImsClickListener implements View.OnClickListener {
	ImsClickListener(FragmentNumberListAdapter adapter) {}
	public final void onClick(View v) {}
}
