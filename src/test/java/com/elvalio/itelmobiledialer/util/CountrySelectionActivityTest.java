/*
 * Checks the country picker: search filtering and returning the picked code, the touch side index
 * clamping out-of-range positions, and a list built from intent extras.
 */
package com.elvalio.itelmobiledialer.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;
import android.content.*;
import android.view.*;
import android.widget.*;
import com.elvalio.mobiledialer.amran_great_line.great_line.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class CountrySelectionActivityTest {
	static CountrySelectionActivity start(Intent i) {
		CountrySelectionActivity a = Robolectric.buildActivity(CountrySelectionActivity.class, i).setup().get();
		// Runs the tasks posted during setup, so the list and side index are filled before the
		// checks.
		ShadowLooper.idleMainLooper();
		return a;
	}

	@Test
	public void searchAndPick() {
		CountrySelectionActivity a = start(new Intent());
		a.searchEdit.setText("b");
		// Filter "b" leaves 2 of the 12 default countries; clearing it restores all 12.
		assertEquals(2, a.countryList.getCount());
		a.searchEdit.setText("");
		assertEquals(12, a.countryList.getCount());
		a.searchEdit.setText("BR");
		a.countryList.performItemClick(null, 0, 0);
		assertTrue(a.isFinishing());
		// -1 is RESULT_OK, and the first row matching "BR" returns code 55.
		assertEquals(-1, shadowOf(a).getResultCode());
		assertEquals("55", shadowOf(a).getResultIntent().getStringExtra("country_code"));
	}

	@Test
	public void sideIndexClamps() {
		CountrySelectionActivity a = start(new Intent());
		assertEquals(9, a.sideIndex.getChildCount());
		// Each pair is a MotionEvent action and y: 0 is down at y 9999, below the last letter; 2
		// is a move to y -9999, above the first; 1 is up at 0.
		int[][] ev = {{0, 9999}, {2, -9999}, {1, 0}}; // down past the end, slide above, up
		for (int i = 0; i < 3; i++) {
			a.sideIndex.dispatchTouchEvent(MotionEvent.obtain(0, 0, ev[i][0], 5, ev[i][1], 0));
			ShadowLooper.idleMainLooper();
			// An out-of-range y clamps to the last letter U (list row 10) or the first letter A
			// (row 0); the letter preview stays shown until the up event.
			assertEquals(i == 0 ? "U" : "A", a.scrollText.getText().toString());
			assertEquals(i < 2, a.scrollText.isShown());
			assertEquals(i == 0 ? 10 : 0, a.countryList.getSelectedItemPosition());
		}
	}

	@Test
	public void extrasWithFlags() {
		CountrySelectionActivity a = start(new Intent().putExtra("country_names", new String[] {"Gaul"})
				.putExtra("country_codes", new String[] {"33"}));
		// The list items are the codes, so row 0 gives "33".
		assertEquals("33", a.countryList.getItemAtPosition(0));
		assertNotNull(((ImageView) a.countryList.getChildAt(0).findViewById(R.id.country_flag_imageview)).getDrawable());
		a.updateSideIndex();
		// One country gives a single index letter, G.
		assertEquals("G1", a.scrollText.getText() + "" + a.sideIndex.getChildCount());
	}
}
