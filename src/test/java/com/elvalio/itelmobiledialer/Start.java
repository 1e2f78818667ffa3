/*
 * Boots the app through its launcher intent against a switch process on port 5060, with one
 * contact installed, and prints what a user would see. That is the first screen, the service's
 * foreground notification, the operator settings the switch sent, and the screen that follows.
 */
package com.elvalio.itelmobiledialer;

import static org.robolectric.Shadows.*;
import android.app.*;
import android.content.*;
import com.elvalio.itelmobiledialer.dialer.*;
import com.elvalio.itelmobiledialer.service.*;
import com.elvalio.itelmobiledialer.signalling.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.*;

// Starts the program as a user would, prints what the user sees
@RunWith(RobolectricTestRunner.class)
public class Start {
	// Opens the started screen, as Android would, and names it
	static void show(Intent intent) throws Exception {
		// Builds whichever activity the intent names, looked up by class name, and runs it through
		// its start-up lifecycle.
		Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		System.out.println("Screen shown: " + intent.getComponent().getShortClassName());
	}

	@Test
	public void start() throws Exception {
		var sw = new TestSwitch(5060);
		TestContacts.install().add("Ann", "555 0100", false);
		var app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(RootActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		// The launch screen starts DialerService, so the service is created from the very intent
		// it was started with.
		var service = Robolectric.buildService(DialerService.class, shadowOf(app).getNextStartedService()).create();
		show(shadowOf(app).getNextStartedActivity());
		var notification = shadowOf(service.get()).getLastForegroundNotification().extras;
		System.out.println("Notification: " + notification.get(Notification.EXTRA_TITLE) + " - " + notification.get(Notification.EXTRA_TEXT));
		System.out.println("Switch answered: " + sw.await(">> STUN"));
		Intent next = null;
		// Polls for up to ten seconds, idling the main looper every 50 ms, for the screen that
		// follows the switch's reply.
		for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
			ShadowLooper.idleMainLooper();
			next = shadowOf(app).getNextStartedActivity();
		}
		var stun = SIPProvider.getStunInfo();
		System.out.println("Operator settings taken in: IM " + stun.IM + ", SMS " + stun.SMS + ", call-through " + stun.CALLTHROUGH
				+ ", call mode " + stun.callMode + ", top-up port " + stun.mobileTopUpServerPort + ", pictures " + stun.pictureUrl);
		show(next);
		service.destroy();
		sw.stop();
	}
}
