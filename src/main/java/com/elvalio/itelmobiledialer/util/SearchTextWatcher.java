// SKELETON: contract only, to be written for real
package com.elvalio.itelmobiledialer.util;

import android.text.Editable;
import android.text.TextWatcher;
final class SearchTextWatcher implements TextWatcher {
	SearchTextWatcher(CountrySelectionActivity a) {}
	public final void beforeTextChanged(CharSequence s, int a, int b, int c) {}
	public final void onTextChanged(CharSequence s, int a, int b, int c) {}
	public final void afterTextChanged(Editable s) {}
}
