// SKELETON: contract only, to be written for real
package com.elvalio.itelmobiledialer.util;

import android.widget.ImageView;
import android.widget.TextView;
final class CountryRowHolder {
	TextView nameText;
	ImageView flagImage;
}
