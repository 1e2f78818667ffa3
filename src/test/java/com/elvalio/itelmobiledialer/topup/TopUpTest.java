/*
 * Drives the top-up flow end to end under Robolectric against a TestSwitch and a live
 * DialerService. From the phone book it opens the top-up screen, picks a country and operator,
 * submits a number and confirms an amount. It then checks the balance refresh, a repeated confirm,
 * a refused login and the loss of the server. Each step polls through idle until a view shows the
 * expected text, so it waits on asynchronous replies rather than fixed delays.
 */
package com.elvalio.itelmobiledialer.topup;

import static com.elvalio.itelmobiledialer.topup.TopUpConstants.*;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.*;
import static org.robolectric.Shadows.*;
import static org.robolectric.shadows.ShadowLooper.*;
import static org.robolectric.shadows.ShadowToast.*;
import android.app.*;
import android.content.*;
import android.support.v4.content.*;
import android.widget.*;
import com.elvalio.itelmobiledialer.*;
import com.elvalio.itelmobiledialer.phonebook.*;
import com.elvalio.itelmobiledialer.service.*;
import com.elvalio.mobiledialer.amran_great_line.great_line.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.android.controller.*;

@RunWith(RobolectricTestRunner.class)
public class TopUpTest {
	TestSwitch sw;
	ServiceController s;
	/**
	 * Counts idle calls; JUnit makes a new instance for each test, so the count and its limit
	 * restart with every test.
	 */
	int n;

	// 10 s at most per test
	void idle() throws Exception {
		// Fails after 1000 polls of 10 ms each, about 10 s, so a reply that never comes ends the
		// test instead of hanging it.
		assertTrue(n++ < 1000);
		Thread.sleep(10);
		// Runs the main-thread tasks posted since the last poll, such as the handling of server
		// replies.
		idleMainLooper();
	}

	void confirm(Activity a, String text, int image) throws Exception {
		a.findViewById(R.id.confirm).performClick();
		while (!((TextView) a.findViewById(R.id.info)).getText().toString().equals(text)) idle();
		// Compares the resource id the status background was created from, which avoids comparing
		// drawables.
		assertEquals(image, shadowOf(a.findViewById(R.id.registration_status).getBackground()).getCreatedFromResId());
		// The progress dialog must be closed by the time the reply is shown.
		assertFalse(progressDialog.isShowing());
	}

	@After
	public void stop() {
		s.destroy();
		sw.stop();
		TestSwitch.reset();
		// client and progressDialog are static, so they are cleared here, or the next test would
		// see this test's objects.
		client = null;
		progressDialog = null;
	}

	// Top up from the phone book
	MobileTopUpActivity open(Activity b) throws Exception {
		b.findViewById(R.id.top_up).performClick();
		// Lets the click's startActivity run so that getNextStartedActivity returns its intent.
		idleMainLooper();
		return buildActivity(MobileTopUpActivity.class, shadowOf(b).getNextStartedActivity()).setup().get();
	}

	@Test
	public void mainScreenTopUpRefusedLoginThenServerGone() throws Exception {
		Application c = RuntimeEnvironment.getApplication();
		sw = new TestSwitch(0);
		sw.configure(c, "1010", "1001", "1234");
		s = buildService(DialerService.class).create();
		// Waits until the switch has answered the service's registration before any screen asks it
		// for data.
		sw.await(">> REGISTERED");
		TestContacts.install();
		var p = buildActivity(PhoneBookActivity.class).setup();
		Activity b = p.get();
		MobileTopUpActivity m = open(b);
		m.findViewById(R.id.code).performClick();
		Intent pick = shadowOf(m).getNextStartedActivity();
		assertTrue(pick.getComponent().getClassName().endsWith("CountrySelectionActivity"));
		// -1 is Activity.RESULT_OK, returned with country code 880 as if a country had been
		// picked.
		shadowOf(m).receiveResult(pick, -1, new Intent().putExtra("country_code", "880"));
		while (m.operatorSpinner.getCount() < 2) idle();
		m.operatorSpinner.setSelection(1);
		((TextView) m.findViewById(R.id.number)).setText("17");
		m.findViewById(R.id.submit).performClick();
		Intent i;
		while ((i = shadowOf(m).getNextStartedActivity()) == null) idle();
		ConfirmTopUpActivity a = buildActivity(ConfirmTopUpActivity.class, i).setup().get();
		((TextView) a.findViewById(R.id.amount)).setText("5");
		// 0088017 is 00, then country code 880, then number 17.
		confirm(a, "Topped up 5 to 0088017", R.drawable.status_ok);
		// The switch must have received the confirm for amount 5 on account A1001.
		sw.await("<< CONFIRM 20 5 A1001");
		// Pausing and resuming the phone book makes it fetch the balance again; poll until it
		// shows 7.50.
		p.pause().resume();
		while (!((TextView) b.findViewById(R.id.balance)).getText().toString().equals("7.50")) idle();
		// Confirming again is refused, because the switch drops the pending number after a top-up
		// succeeds.
		confirm(a, "No top-up requested", R.drawable.status_failed);
		// The changed last setting makes the next login from a fresh top-up screen fail, which
		// raises the first toast.
		sw.configure(c, "1010", "1001", "x");
		open(b).findViewById(R.id.submit).performClick();
		while (shownToastCount() < 1) idle();
		// Once the switch stops and the confirm screen's client has seen the connection drop,
		// confirm and submit each raise a toast, three in all, the latest saying the server is
		// gone.
		sw.stop();
		while (a.client.isConnected()) idle();
		a.findViewById(R.id.confirm).performClick();
		m.findViewById(R.id.submit).performClick();
		while (shownToastCount() < 3) idle();
		assertEquals("Not connected to the server", getTextOfLatestToast());
		assertFalse(progressDialog.isShowing());
	}
}
