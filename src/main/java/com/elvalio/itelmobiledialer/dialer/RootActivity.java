// SKELETON: contract only, to be written for real
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
public class RootActivity extends Activity {
	public static boolean serviceDestroyed;
}
