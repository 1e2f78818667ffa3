/*
 * Wraps the text in a SpannableString without adding any spans, so it shows as plain text.
 */
package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

public final class TextFormatter {
	public static Spannable toSpannable(Context context, String text) {
		return new SpannableString(text);
	}
}
