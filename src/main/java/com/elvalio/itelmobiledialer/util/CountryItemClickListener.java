/*
 * Returns the tapped row's item as "country_code" with RESULT_OK and closes the picker; the cast
 * requires the adapter's items to be dialling-code strings.
 */
package com.elvalio.itelmobiledialer.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class CountryItemClickListener implements AdapterView.OnItemClickListener {
	private final CountrySelectionActivity act;

	CountryItemClickListener(CountrySelectionActivity a) {
		act = a;
	}

	public final void onItemClick(AdapterView<?> p, View v, int position, long id) {
		act.setResult(Activity.RESULT_OK, new Intent().putExtra("country_code", (String) p.getItemAtPosition(position)));
		act.finish();
	}
}
