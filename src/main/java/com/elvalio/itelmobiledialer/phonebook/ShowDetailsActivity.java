// SKELETON: contract only, to be written for real
package com.elvalio.itelmobiledialer.phonebook;

import android.app.Activity;
import android.view.View;
public class ShowDetailsActivity extends Activity {
	String dialNumber;
	View optionsLayout;
	View callButton;
}
