// SKELETON: contract only, to be written for real
package com.elvalio.itelmobiledialer.topup;

import android.app.Activity;
import android.os.Handler;
import android.widget.Spinner;
public class MobileTopUpActivity extends Activity {
	TopUpClient client;
	Handler handler;
	Spinner operatorSpinner;
}
