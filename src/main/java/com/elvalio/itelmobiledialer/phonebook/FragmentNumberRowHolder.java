/*
 * View holder for a number row with SMS and chat buttons; ShowDetailsFragment reads its number
 * when a row is tapped.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

final class FragmentNumberRowHolder {
	String number;
	boolean callFree;
	TextView numberView;
	TextView typeView;
	ImageView callFreeView;
	ImageButton smsButton;
	ImageButton imsButton;
	View smsDivider;
	View imsDivider;
}
