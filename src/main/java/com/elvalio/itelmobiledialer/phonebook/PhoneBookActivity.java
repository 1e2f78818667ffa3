/*
 * Builds the phone book: one ListView of contacts per tab, shown in a ViewPager, with tab labels,
 * a balance text and a top-up button. There are two pages, all contacts and starred ones, or three
 * when the operator's settings enable IM; the middle page then lists contacts with a number the
 * chat database knows. Balance and top-up taps are sent to the service as local broadcasts, and
 * the dialpad broadcasts coming back update the balance or rebuild the screen.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.database.ChatDatabase;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.amran_great_line.great_line.R;

// The phone book: tabs over pages of all contacts, app users (when IM is on) and starred ones
public class PhoneBookActivity extends Activity {
	public static Context appContext;
	AudioManager audioManager;
	Context inflaterContext;
	View rootView;
	TextView leftTab;
	TextView middleTab;
	TextView rightTab;
	TextView balanceText;

	// The dialpad broadcasts: the balance; on registration the pages follow the operator's IM
	private final BroadcastReceiver dialpadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra("com.elvalio.itelmobiledialer.message.update_balance")) {
				balanceText.setText(intent.getStringExtra("com.elvalio.itelmobiledialer.message.update_balance"));
			} else if (intent.hasExtra("com.elvalio.itelmobiledialer.message.update_registration_image")) {
				// When the IM setting no longer matches whether the middle tab is shown,
				// recreate() rebuilds the activity with the right number of pages; otherwise the
				// balance is requested again.
				if (SIPProvider.getStunInfo().IM != (middleTab.getVisibility() == View.VISIBLE)) {
					recreate();
				} else {
					balanceText.callOnClick();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept in a static field because findContactNumber uses it for its queries and checks.
		appContext = getApplicationContext();
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		inflaterContext = this;
		setContentView(R.layout.activity_phonebook);
		rootView = findViewById(android.R.id.content);
		leftTab = (TextView) findViewById(R.id.left_tab);
		middleTab = (TextView) findViewById(R.id.middle_tab);
		rightTab = (TextView) findViewById(R.id.right_tab);
		String[] projection = { "_id", "display_name", "photo_id" };
		String[] where = { null, "starred=1" };
		if (SIPProvider.getStunInfo().IM) {
			// app users: contacts with a number the chat database knows
			String users = "_id IN (0";
			Cursor c = getContentResolver().query(Contacts.CONTENT_URI, projection, null, null, null);
			while (c.moveToNext()) {
				// Runs a number lookup for every contact, so this loop costs one extra query per
				// contact.
				users += findContactNumber(c.getLong(0)) != null ? "," + c.getLong(0) : "";
			}
			c.close();
			where = new String[] { null, users + ")", "starred=1" };
		}
		// The where array decides the page count: 2 without IM, 3 with it.
		final ListView[] pages = new ListView[where.length];
		for (int i = 0; i < where.length; i++) {
			ContactsCursorAdapter adapter = new ContactsCursorAdapter(this);
			adapter.changeCursor(getContentResolver().query(Contacts.CONTENT_URI, projection, where[i], null, "display_name"));
			pages[i] = new ListView(this);
			pages[i].setAdapter(adapter);
		}
		final ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object page) {
				// The page objects returned by instantiateItem are the ListViews themselves, so a
				// view matches only itself.
				return view == page;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages[position]);
				return pages[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object page) {
				container.removeView((View) page);
			}
		});
		PhoneBookPageChangeListener listener = new PhoneBookPageChangeListener(this);
		pager.setOnPageChangeListener(listener);
		// Called by hand so the first page's tab state is set, since the pager does not report its
		// initial page.
		listener.onPageSelected(0);
		// The middle tab is visible only when there are three pages.
		middleTab.setVisibility(pages.length > 2 ? View.VISIBLE : View.GONE);
		View.OnClickListener tabClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The right tab always maps to the last page, index 1 or 2 depending on the page
				// count.
				pager.setCurrentItem(v == leftTab ? 0 : v == middleTab ? 1 : pages.length - 1);
			}
		};
		leftTab.setOnClickListener(tabClick);
		middleTab.setOnClickListener(tabClick);
		rightTab.setOnClickListener(tabClick);
		balanceText = (TextView) findViewById(R.id.balance);
		View.OnClickListener request = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The extra's key chooses the request and its value is empty, since the service
				// only checks which key is present.
				LocalBroadcastManager.getInstance(PhoneBookActivity.this).sendBroadcast(new Intent("com.elvalio.itelmobiledialer.dialerguiintent")
						.putExtra(v == balanceText ? "balance" : "topup", ""));
			}
		};
		balanceText.setOnClickListener(request);
		findViewById(R.id.top_up).setOnClickListener(request);
		// Registered here and unregistered in onDestroy, so updates arrive for as long as the
		// activity exists.
		LocalBroadcastManager.getInstance(this).registerReceiver(dialpadReceiver, new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen asks the service for a fresh balance.
		balanceText.callOnClick();
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(dialpadReceiver);
		super.onDestroy();
	}

	final LayoutInflater getInflater(Context c) {
		return LayoutInflater.from(c);
	}

	// The contact's first app user's number (digits only), else null
	final String findContactNumber(long contactId) {
		// Reads every phone number of the given contact from the platform's contacts provider.
		Cursor c = appContext.getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone.NUMBER }, Phone.CONTACT_ID + " = ?",
				new String[] { "" + contactId }, null);
		String found = null;
		// The loop stops at the first number the chat database reports as call-free.
		while (found == null && c.moveToNext()) {
			// Non-digits are stripped before the check, so "+1 (555) 12" is looked up as "155512".
			String digits = c.getString(0).replaceAll("\\D", "");
			if (ChatDatabase.getInstance(appContext).isCallFreeNumber(digits)) {
				found = digits;
			}
		}
		c.close();
		return found;
	}
}
