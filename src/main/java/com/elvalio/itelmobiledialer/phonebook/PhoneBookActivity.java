// SKELETON: contract only, to be written for real
package com.elvalio.itelmobiledialer.phonebook;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
public class PhoneBookActivity extends Activity {
	public static Context appContext;
	AudioManager photoSettings;
	Context inflaterContext;
	View rootView;
	TextView leftTab;
	TextView middleTab;
	TextView rightTab;
	final LayoutInflater getInflater(Context c) { return LayoutInflater.from(c); }
	final String findContactNumber(long contactId) { return null; }
}
