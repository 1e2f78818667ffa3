// SKELETON: contract only, to be written for real
package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
public class SendMessageActivity extends Activity {
	public static boolean hasNewMessage;
	public static boolean isVisible;
	public static String currentNumber;
	public static String currentGroupId;
}
