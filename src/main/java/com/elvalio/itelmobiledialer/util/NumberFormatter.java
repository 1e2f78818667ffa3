package com.elvalio.itelmobiledialer.util;

import android.content.SharedPreferences;

public final class NumberFormatter {
	// The call-through dial string: the saved access number, a pause, then the number
	public static String format(String number, SharedPreferences prefs) {
		String access = prefs.getString("access", "");
		return access.length() > 0 ? access + "," + number : number;
	}
}
