// SKELETON: contract only, to be written for real
package com.elvalio.itelmobiledialer.sms;

import android.app.Activity;
public class NewSMSActivity extends Activity {
}
