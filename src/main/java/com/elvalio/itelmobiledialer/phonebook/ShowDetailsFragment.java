/*
 * Displays a contact's name and numbers as a panel over the phone book, with rows served by
 * FragmentNumberListAdapter. The row listeners call request with a key, which turns the row's
 * number into a local broadcast to the dialer. loadNumbers reads the numbers from the system
 * contacts provider and is shared with ShowDetailsActivity.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.data.NumberEntry;
import com.elvalio.mobiledialer.amran_great_line.great_line.R;

import java.util.ArrayList;

// A contact's numbers over the phone book (args contact_id, name)
public class ShowDetailsFragment extends Fragment {
	String selectedNumber;

	final Context getHostContext() {
		return getActivity();
	}

	// The UI request (call, sms or chat) for the number of the row tapped
	final void request(String key, View row) {
		// The row's tag must be its FragmentNumberRowHolder. Non-digits are dropped, so 555-0100
		// is sent as 5550100.
		selectedNumber = ((FragmentNumberRowHolder) row.getTag()).number.replaceAll("\\D", "");
		LocalBroadcastManager.getInstance(getHostContext()).sendBroadcast(new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra(key, selectedNumber));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.phonebook_details, container, false);
		// Opaque and clickable, so taps land on this panel and don't reach the list drawn beneath
		// it.
		view.setBackgroundColor(Color.WHITE);
		view.setClickable(true);
		((TextView) view.findViewById(R.id.name)).setText(getArguments().getString("name"));
		((ListView) view.findViewById(R.id.numbers)).setAdapter(new FragmentNumberListAdapter(this, getActivity(), loadNumbers(getActivity(), getArguments().getLong("contact_id"))));
		return view;
	}

	// The contact's numbers with their type labels (also for ShowDetailsActivity)
	static ArrayList<NumberEntry> loadNumbers(Context context, long contactId) {
		Cursor c = context.getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone.NUMBER, Phone.TYPE, Phone.LABEL }, Phone.CONTACT_ID + " = ?",
				new String[] { "" + contactId }, null);
		ArrayList<NumberEntry> numbers = new ArrayList<NumberEntry>();
		while (c.moveToNext()) {
			NumberEntry entry = new NumberEntry();
			entry.number = c.getString(0);
			// getTypeLabel turns the type code into a localized name, using the stored label for
			// custom types; callFree is left false.
			entry.type = Phone.getTypeLabel(context.getResources(), c.getInt(1), c.getString(2)).toString();
			numbers.add(entry);
		}
		c.close();
		return numbers;
	}
}
