/*
 * View holder for one number row: its number, call-free flag and views.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.widget.ImageView;
import android.widget.TextView;

final class ActivityNumberRowHolder {
	String number;
	boolean callFree;
	TextView numberView;
	TextView typeView;
	ImageView callFreeView;
}
