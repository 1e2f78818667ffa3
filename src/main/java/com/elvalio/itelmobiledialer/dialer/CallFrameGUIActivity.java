// SKELETON: contract only, to be written for real
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
public class CallFrameGUIActivity extends Activity {
}
