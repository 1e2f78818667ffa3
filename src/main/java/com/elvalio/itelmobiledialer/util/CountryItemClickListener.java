// SKELETON: contract only, to be written for real
package com.elvalio.itelmobiledialer.util;

import android.view.View;
import android.widget.AdapterView;
final class CountryItemClickListener implements AdapterView.OnItemClickListener {
	CountryItemClickListener(CountrySelectionActivity a) {}
	public final void onItemClick(AdapterView<?> p, View v, int position, long id) {}
}
