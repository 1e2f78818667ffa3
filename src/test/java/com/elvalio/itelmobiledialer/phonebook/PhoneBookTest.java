/*
 * Checks the phone book screens against four installed contacts, with 1002 stored in the chat
 * database so the contact whose number has those digits is marked call-free. A local receiver
 * appends the extras of every dialer GUI broadcast to got, so taps on call, SMS and chat can be
 * checked as one string.
 */
package com.elvalio.itelmobiledialer.phonebook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;
import android.content.*;
import android.support.v4.content.*;
import android.support.v4.view.*;
import android.view.*;
import android.widget.*;
import com.elvalio.itelmobiledialer.*;
import com.elvalio.itelmobiledialer.database.*;
import com.elvalio.itelmobiledialer.service.*;
import com.elvalio.itelmobiledialer.signalling.*;
import com.elvalio.mobiledialer.amran_great_line.great_line.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class PhoneBookTest {
	final Context app = RuntimeEnvironment.getApplication();
	final StringBuilder got = new StringBuilder();

	@Before
	public void setUp() {
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				got.append(i.getExtras());
			}
		}, new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
		TestContacts c = TestContacts.install();
		c.add("7up", "1", false);
		c.add("9 Lives", "2", false);
		c.add("Ann", "(100) 2", false);
		c.add("Anton", "3", true);
		ChatDatabase.getInstance(app).addContact("1002");
		SIPProvider.getStunInfo().IM = false;
		// a call in progress: rows load no photos
		((android.media.AudioManager) app.getSystemService("audio")).setMode(2);
	}

	@After
	public void tearDown() {
		TestSwitch.reset();
	}

	// the pages' rows: header if shown, name, * if call-free
	static String rows(ViewPager p) {
		String s = "";
		for (int page = 0; page < p.getChildCount(); page++) {
			ListView l = (ListView) p.getChildAt(page);
			for (int i = 0; i < l.getCount(); i++) {
				ContactRowHolder h = (ContactRowHolder) l.getAdapter().getView(i, null, l).getTag();
				s += (h.headerLayout.getVisibility() == 0 ? h.headerView.getText() + "" : "") + h.nameView.getText()
						+ (shadowOf(h.callFreeView.getDrawable()).getCreatedFromResId() == R.drawable.ic_phonebook_inaani ? "*," : ",");
			}
		}
		return s;
	}

	// opens the phone book, its last tab, then Ann's numbers
	FragmentNumberRowHolder open(int pages, String rows) {
		PhoneBookActivity a = Robolectric.buildActivity(PhoneBookActivity.class).setup().get();
		ViewPager p = (ViewPager) a.findViewById(R.id.pager);
		a.rightTab.performClick();
		ShadowLooper.idleMainLooper();
		// The middle tab is shown only when there are more than two pages.
		assertEquals(pages > 2, a.middleTab.isShown());
		assertEquals(rows, rows(p));
		assertEquals(-1, a.rightTab.getCurrentTextColor());
		((ContactRowHolder) ((ListView) p.getChildAt(0)).getChildAt(2).getTag()).contentView.performClick();
		ShadowLooper.idleMainLooper();
		FragmentNumberRowHolder h = (FragmentNumberRowHolder) ((ListView) a.findViewById(R.id.numbers)).getChildAt(0).getTag();
		assertEquals("(100) 2Mobile", "" + h.numberView.getText() + h.typeView.getText());
		return h;
	}

	@Test
	public void beforeAndAfterRegistration() throws Exception {
		// Before registration no row is starred, and the number row shows no chat or SMS buttons.
		FragmentNumberRowHolder h = open(2, "#7up,9 Lives,AAnn,Anton,AAnton,");
		assertFalse(h.imsButton.isShown() || h.smsButton.isShown());
		TestSwitch sw = new TestSwitch(0);
		sw.configure(app, "1010", "1001", "1234");
		DialerService s = Robolectric.setupService(DialerService.class);
		// Waits up to 10 s, as 500 polls of 20 ms, for the service to register.
		for (int i = 0; i < 500 && !SIPProvider.registered; i++) Thread.sleep(20);
		// After registration Ann's rows carry the call-free mark, an extra Ann row appears, and
		// there is a third page.
		h = open(3, "#7up,9 Lives,AAnn*,Anton,AAnn*,AAnton,");
		assertTrue(h.imsButton.isShown() && h.smsButton.isShown());
		got.setLength(0);
		View row = (View) h.imsButton.getParent();
		// The row tap sends call, the SMS button sms and the IMS button chat, each with 1002, in
		// that order.
		row.performClick();
		h.smsButton.performClick();
		h.imsButton.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Bundle[{call=1002}]Bundle[{sms=1002}]Bundle[{chat=1002}]", got.toString());
		SIPProvider.registered = false;
		((ListView) row.getParent()).getAdapter().getView(0, row, null);
		assertFalse(h.imsButton.isShown());
		s.onDestroy();
		sw.stop();
	}

	@Test
	public void detailsActivity() {
		ShowDetailsActivity d = Robolectric.buildActivity(ShowDetailsActivity.class, new Intent().putExtra("contact_id", 3L)).setup().get();
		((ListView) d.findViewById(R.id.numbers)).getChildAt(0).performClick();
		assertTrue(d.optionsLayout.isShown() && !d.callButton.isClickable());
		d.findViewById(R.id.option_sms).performClick();
		assertTrue(!d.optionsLayout.isShown() && d.callButton.isClickable());
		d.callButton.performClick();
		Robolectric.setupActivity(ShowDetailsActivity.class).callButton.performClick();
		ShadowLooper.idleMainLooper();
		// Three taps give only two broadcasts, so one of the two Call taps sends nothing.
		assertEquals("Bundle[{sms=1002}]Bundle[{call=1002}]", got.toString());
	}
}
