/*
 * Shows a searchable country list with a touch-driven alphabetical side index. onCreate takes
 * country names and codes from the intent, or falls back to CountryData's full tables. It builds
 * the adapter and the side-index items from the same names and wires up the listeners. When the
 * user touches the side index, updateSideIndex maps the static touchY to a section and scrolls the
 * list to that section's first row.
 */
package com.elvalio.itelmobiledialer.util;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.customview.CustomLinearLayout;
import com.elvalio.mobiledialer.amran_great_line.great_line.R;

import java.util.ArrayList;
import java.util.Arrays;

public class CountrySelectionActivity extends Activity {

	ListView countryList;
	EditText searchEdit;
	private RelativeLayout mainWindow = null;
	ArrayList sectionItems = null;
	CustomLinearLayout sideIndex = null;
	private CountryListAdapter adapter;
	TextView scrollText = null;
	/**
	 * Static and public, so its value is shared across instances and is reset to true on every
	 * onCreate.
	 */
	public static boolean autoSelect = true;

	private ViewTreeObserver viewTreeObserver = null;
	/**
	 * Static values, shared with the listeners created in onCreate; touchY must be set before
	 * updateSideIndex runs.
	 */
	static float touchY = 0;
	static float sideIndexHeight = 0;
	GestureDetector gestureDetector;

	private String[] countryNames;
	private int[] flagResIds;
	private String[] countryCodes;

	/**
	 * Maps the current touch position on the side index to an index item,
	 * shows its letter and scrolls the country list to that item's position.
	 */
	public final void updateSideIndex() {

		int sectionItemsSize = sectionItems.size();

		if (sectionItemsSize > 0) {

			int indexItemPosition = 0;

			double indexSize = sideIndex.getHeight();
			// Each section gets an equal share of the index height. For example, a height of 520
			// with 26 sections gives 20 per section, so touchY 105 selects section 5.
			double indexItemHeight = indexSize / sectionItemsSize;

			indexItemPosition = (int) (touchY / indexItemHeight);

			// A touch below the last band or above the top is clamped into the range 0 to size-1.
			if (indexItemPosition >= sectionItemsSize) {
				indexItemPosition = sectionItemsSize - 1;
				Log.d("itemPosition converted", String.valueOf(indexItemPosition));
			}

			if (0 > indexItemPosition) {
				Log.d("itemPosition converted", "0");
				indexItemPosition = 0;
			}

			Log.d("Index Item Position", String.valueOf(indexItemPosition));

			// Each section item is an Object array whose element 0 is the letter shown and whose
			// element 1 is the list position of that section's first row.
			Object[] array = (Object[]) sectionItems.get(indexItemPosition); 

			String indexItem = (String) array[0];

			scrollText.setVisibility(View.VISIBLE);
			scrollText.setText(indexItem);

			// calculating position;
			int itemPosition = Integer.parseInt(array[1].toString());

			if (itemPosition < 0) {
				itemPosition = 0;
			}

			countryList.setSelection(itemPosition);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		autoSelect = true;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_country_selection);

		mainWindow = (RelativeLayout) findViewById(R.id.main_window);
		sideIndex = (CustomLinearLayout) findViewById(R.id.side_index);
		scrollText = (TextView) findViewById(R.id.scroll_text);
		searchEdit = (EditText) findViewById(R.id.country_search_edittext);
		countryList = (ListView) findViewById(R.id.country_list);

		countryNames = getIntent().getStringArrayExtra("country_names");
		countryCodes = getIntent().getStringArrayExtra("country_codes");

		// When names arrive via the intent, country_codes must be present and at least as long,
		// because each code is used to look up its flag.
		if (countryNames != null && countryNames.length != 0) {
			flagResIds = new int[countryNames.length];
			for (int i = 0; i < countryNames.length; i++) {
				flagResIds[i] = CountryData.getFlagResId(countryCodes[i]);
			}
			adapter = new CountryListAdapter(this, countryNames, flagResIds, countryCodes);
		} else {
			// countryNames is reassigned here too, so the side index below is built from the same
			// names the adapter shows.
			countryNames = CountryData.countryNames;
			adapter = new CountryListAdapter(this, CountryData.countryNames, CountryData.flagResIds, CountryData.countryCodes);
		}

		countryList.setAdapter(adapter);

		// The section positions come from this same name array, so they line up with the adapter's
		// row positions.
		sectionItems = CustomLinearLayout.buildIndexItems(new ArrayList(Arrays.asList(countryNames)));

		viewTreeObserver = mainWindow.getViewTreeObserver();

		viewTreeObserver.addOnPreDrawListener(new LayoutPreDrawListener(this));

		gestureDetector = new GestureDetector(this,
				new SideIndexGestureListener(this));

		sideIndex.setOnTouchListener(new SideIndexTouchListener(this));
		countryList.setOnItemClickListener(new CountryItemClickListener(this));

		searchEdit.addTextChangedListener(new SearchTextWatcher(this));

	}
}
