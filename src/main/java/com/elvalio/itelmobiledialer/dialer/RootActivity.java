/*
 * Prepares the app at launch: fills the "MobileDialer" preferences with the defaults from the
 * settings XML, starts DialerService, opens the phone book and then closes itself.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.elvalio.itelmobiledialer.phonebook.PhoneBookActivity;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.mobiledialer.amran_great_line.great_line.R;

// The launcher: shipped settings, the service, then the phonebook
public final class RootActivity extends Activity {
	public static boolean serviceDestroyed;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With false as the last argument, the defaults are applied only until they have been set
		// once, so later changes by the user are kept.
		PreferenceManager.setDefaultValues(this, "MobileDialer", MODE_PRIVATE, R.xml.settings, false);
		startService(new Intent(this, DialerService.class));
		startActivity(new Intent(this, PhoneBookActivity.class));
		finish();
	}
}
