/*
 * Lists the contact's numbers, loaded through ShowDetailsFragment.loadNumbers. Four buttons share
 * one listener that broadcasts a call, sms or chat request for dialNumber.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.data.NumberEntry;
import com.elvalio.mobiledialer.amran_great_line.great_line.R;

import java.util.ArrayList;

// A contact's numbers (extras contact_id, name): the call button dials the first, or a tapped one's options
public class ShowDetailsActivity extends Activity {
	String dialNumber;
	View optionsLayout;
	View callButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_details);
		((TextView) findViewById(R.id.name)).setText(getIntent().getStringExtra("name"));
		ArrayList<NumberEntry> numbers = ShowDetailsFragment.loadNumbers(this, getIntent().getLongExtra("contact_id", 0));
		// Only the first number is dialled, and only its digits: +1 (555) 010-2000 becomes
		// 15550102000. With no numbers it stays null.
		dialNumber = numbers.isEmpty() ? null : numbers.get(0).number.replaceAll("\\D", "");
		((ListView) findViewById(R.id.numbers)).setAdapter(new NumberListAdapter(this, this, numbers));
		optionsLayout = findViewById(R.id.options_buttons);
		callButton = findViewById(R.id.call_button);
		View.OnClickListener request = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (dialNumber != null) {
					// option_sms and option_chat pick their own keys; call_button and option_call
					// both fall through to call.
					LocalBroadcastManager.getInstance(ShowDetailsActivity.this).sendBroadcast(new Intent("com.elvalio.itelmobiledialer.dialerguiintent")
							.putExtra(id == R.id.option_sms ? "sms" : id == R.id.option_chat ? "chat" : "call", dialNumber));
				}
				// Runs even when nothing was sent, so in every case the options panel closes and
				// the call button is usable again.
				optionsLayout.setVisibility(View.GONE);
				callButton.setClickable(true);
			}
		};
		// The shared listener tells the buttons apart by view id.
		for (int id : new int[] { R.id.call_button, R.id.option_call, R.id.option_sms, R.id.option_chat }) {
			findViewById(id).setOnClickListener(request);
		}
	}
}
