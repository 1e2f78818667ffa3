package com.elvalio.itelmobiledialer.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.mobiledialer.amran_great_line.great_line.R;

import java.util.ArrayList;

/**
 * Backs the country ListView with three parallel arrays that share the same index: name, flag
 * drawable and code. getView shows the name and flag, getItem returns the code, and rows are
 * recycled through a view holder stored as the view's tag.
 */
final class CountryListAdapter extends BaseAdapter {
	private String[] countryNames;
	private int[] flagResIds;
	private String[] countryCodes;
	final CountrySelectionActivity activity;

	/**
	 * The lists are copied by looping over countryNames, so the flag and code lists must be at
	 * least that long. A null in the flag list throws when it is unboxed.
	 */
	public CountryListAdapter(CountrySelectionActivity countrySelectionActivity,
			ArrayList countryNames, ArrayList flagResIds,
			ArrayList countryCodes) {
		activity = countrySelectionActivity;
		this.countryNames = new String[countryNames.size()];
		this.flagResIds = new int[flagResIds.size()];
		this.countryCodes = new String[countryCodes.size()];
		for (int i = 0; i < countryNames.size(); i++) {
			this.countryNames[i] = (String) countryNames.get(i);
			this.flagResIds[i] = (Integer) flagResIds.get(i);
			this.countryCodes[i] = (String) countryCodes.get(i);
		}
	}

	/**
	 * The arrays are stored as given, not copied, so later changes by the caller show up in the
	 * list.
	 */
	public CountryListAdapter(CountrySelectionActivity countrySelectionActivity,
			String[] countryNames, int[] flagResIds, String[] countryCodes) {
		activity = countrySelectionActivity;
		this.countryNames = countryNames;
		this.flagResIds = flagResIds;
		this.countryCodes = countryCodes;
	}

	@Override
	public final int getCount() {
		return countryNames.length;
	}

	@Override
	public final Object getItem(int position) {
		// Returns the country code, not the displayed name.
		return countryCodes[position];
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		CountryRowHolder holder = null;

		// A recycled row already carries its holder in its tag, so findViewById runs only when a
		// row is first inflated.
		if (null == v) {
			v = activity.getLayoutInflater().inflate(R.layout.country_list_row_layout, null);

			holder = new CountryRowHolder();
			holder.nameText = (TextView) v
					.findViewById(R.id.country_name_textview);
			holder.flagImage = (ImageView) v
					.findViewById(R.id.country_flag_imageview);
			v.setTag(holder);
		} else {
			holder = (CountryRowHolder) v.getTag();
		}

		holder.nameText.setText(countryNames[position]);

		holder.flagImage.setImageResource(flagResIds[position]);

		return v;
	}
}
