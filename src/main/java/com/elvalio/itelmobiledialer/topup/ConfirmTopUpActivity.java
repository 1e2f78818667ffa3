// SKELETON: contract only, to be written for real
package com.elvalio.itelmobiledialer.topup;

import android.app.Activity;
import android.os.Handler;
public class ConfirmTopUpActivity extends Activity {
	TopUpClient client;
	Handler handler;
	int selectedIndex;
	String topUpValue;
}
