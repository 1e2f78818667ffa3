/*
 * Filters the country picker as the user types: on each change it rebuilds the name, flag and code
 * lists by case-insensitive prefix match and installs a fresh CountryListAdapter.
 */
package com.elvalio.itelmobiledialer.util;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.ArrayList;

final class SearchTextWatcher implements TextWatcher {
	private final CountrySelectionActivity act;

	SearchTextWatcher(CountrySelectionActivity a) {
		act = a;
	}

	public final void beforeTextChanged(CharSequence s, int a, int b, int c) {
	}

	public final void onTextChanged(CharSequence s, int a, int b, int c) {
		String text = s.toString().toLowerCase();
		ArrayList names = new ArrayList();
		ArrayList flags = new ArrayList();
		ArrayList codes = new ArrayList();
		// Keeps the three lists aligned by index; typing "b" gives Bangladesh and Brazil, and an
		// empty query matches all twelve countries.
		for (int i = 0; i < CountryData.countryNames.length; i++) {
			if (CountryData.countryNames[i].toLowerCase().startsWith(text)) {
				names.add(CountryData.countryNames[i]);
				flags.add(CountryData.flagResIds[i]);
				codes.add(CountryData.countryCodes[i]);
			}
		}
		act.countryList.setAdapter(new CountryListAdapter(act, names, flags, codes));
	}

	public final void afterTextChanged(Editable s) {
	}
}
