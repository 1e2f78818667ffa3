// SKELETON: contract only, to be written for real
package com.elvalio.itelmobiledialer.util;

final class CountryData {
	static String[] countryNames = {};
	static int[] flagResIds = {};
	static String[] countryCodes = {};
	static int getFlagResId(String code) { return 0; }
}
