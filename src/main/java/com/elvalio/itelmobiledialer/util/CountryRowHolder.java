/*
 * Holds one country row's name text and flag image views.
 */
package com.elvalio.itelmobiledialer.util;

import android.widget.ImageView;
import android.widget.TextView;

final class CountryRowHolder {
	TextView nameText;
	ImageView flagImage;
}
