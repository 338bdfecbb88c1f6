/*
 * Checks the settings screen round trip. The stored km value shows on open, and picking list item
 * 1 in the map dialog switches the label to the second map name. Moving the seek bar to 1500
 * updates the distance text, and the save row writes km "1500" and map_type "1" to the preferences
 * and finishes.
 */
package com.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fishing6.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingActivityTest extends AppTest {

	/** The second map and a distance, saved to SP. */
	@Test
	public void savesMapAndDistance() {
		sp().edit().putString("km", "800").commit();
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("800", ((TextView) s.findViewById(R.id.distances_value)).getText().toString()); // the stored distance, kept by a save
		TextView map = s.findViewById(R.id.map_value);
		assertEquals(s.getString(R.string.default_name1), map.getText().toString());
		Views.click(s, R.string.default_map);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// List position 1 is what later appears as map_type "1", so the saved value follows the
		// row picked here.
		d.getListView().performItemClick(null, 1, 1);
		assertEquals(s.getString(R.string.default_name2), map.getText().toString());
		((SeekBar) s.findViewById(R.id.seekbar)).setProgress(1500);
		assertEquals("1500", ((TextView) s.findViewById(R.id.distances_value)).getText().toString());
		Views.click(s, R.string.main_save);
		assertEquals("1500", sp().getString("km", ""));
		assertEquals("1", sp().getString("map_type", ""));
		assertTrue(s.isFinishing());
	}
}
