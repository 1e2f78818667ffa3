/*
 * Static country table in three parallel arrays: index i of names, codes and flags describes one
 * country, so all three must keep the same order and length. Every entry gets the same flag
 * drawable.
 */
package com.elvalio.itelmobiledialer.util;

import com.elvalio.mobiledialer.amran_great_line.great_line.R;

import java.util.Arrays;

final class CountryData {
	static String[] countryNames = { "Afghanistan", "Australia", "Bangladesh", "Brazil", "China", "Egypt",
			"France", "Germany", "India", "Pakistan", "United Kingdom", "United States" };
	static String[] countryCodes = { "93", "61", "880", "55", "86", "20", "33", "49", "91", "92", "44", "1" };
	static int[] flagResIds = new int[countryNames.length];

	static {
		Arrays.fill(flagResIds, R.drawable.flag);
	}

	/**
	 * Linear search by dialling code; an unknown code returns 0, and a repeated code returns its
	 * first entry's flag.
	 */
	static int getFlagResId(String code) {
		for (int i = 0; i < countryCodes.length; i++) {
			if (countryCodes[i].equals(code)) {
				return flagResIds[i];
			}
		}
		return 0;
	}
}
