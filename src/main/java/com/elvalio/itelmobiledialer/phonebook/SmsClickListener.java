// SKELETON: contract only, to be written for real
package com.elvalio.itelmobiledialer.phonebook;

import android.view.View;
final class SmsClickListener implements View.OnClickListener {
	SmsClickListener(FragmentNumberListAdapter adapter) {}
	public final void onClick(View v) {}
}
