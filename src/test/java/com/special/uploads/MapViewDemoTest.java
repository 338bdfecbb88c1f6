/*
 * Builds each map activity, MapViewDemo and its subclass GDMapView, with the same lat and lng
 * extras and checks that both show "30.24, 120.14" in map_point.
 */
package com.special.uploads;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fishing6.R;
import com.special.AppTest;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MapViewDemoTest extends AppTest {

	/** Both maps (settings map_type "0" and "1", from UploadShow.onMap) show the point they are given. */
	@Test
	public void showsThePoint() {
		for (Class<? extends MapViewDemo> map : List.of(MapViewDemo.class, GDMapView.class)) {
			Bundle extra = new Bundle();
			extra.putString("lat", "30.24");
			extra.putString("lng", "120.14");
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), map).putExtra("extra", extra);
			// Both classes fit the MapViewDemo variable because the list is typed Class<? extends
			// MapViewDemo>.
			MapViewDemo a = Robolectric.buildActivity(map, intent).setup().get();
			assertEquals("30.24, 120.14", ((TextView) a.findViewById(R.id.map_point)).getText().toString());
		}
	}
}
