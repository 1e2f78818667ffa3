// SKELETON: contract only, to be written for real
package com.elvalio.itelmobiledialer.phonebook;

import android.view.View;
final class RowClickListener implements View.OnClickListener {
	RowClickListener(FragmentNumberListAdapter adapter) {}
	public final void onClick(View v) {}
}
