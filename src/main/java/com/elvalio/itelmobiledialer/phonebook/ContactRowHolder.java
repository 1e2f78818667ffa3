/*
 * View holder for one contact row: the section-header flag and layouts, plus the name, photo and
 * call-free views.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ContactRowHolder {
	boolean firstInSection;
	LinearLayout headerLayout;
	LinearLayout contentView;
	TextView headerView;
	TextView nameView;
	ImageView photoView;
	ImageView callFreeView;
}
