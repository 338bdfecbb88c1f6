/*
 * Tests FindActivity, opened with an avatar resource and a button rectangle as MainActivity passes
 * them. With a GPS fix, "locate me" shows the fix, stores lat and lng in SP and sends them to the
 * backend. A negative latitude is also stored, each finder button opens its screen, and "show on
 * home" finishes with search5 "1". With every provider off, "locate me" asks for the GPS settings
 * and stores nothing. The three nearby options then only show find_no_gps, start nothing and leave
 * the screen open.
 */
package com.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.TextView;

import com.fishing6.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The Find hub. */
public class FindActivityTest extends AppTest {

	/** Started as MainActivity.onSearch starts it: the avatar's drawable and the screen rect of the title bar button. */
	static FindActivity open() {
		Bundle b = new Bundle();
		b.putInt("img", R.drawable.default_head);
		b.putInt("IDENTIFY.left", 270);
		// The title bar button's screen rectangle: left 270, top 10, 40 by 40.
		b.putInt("IDENTIFY.top", 10);
		b.putInt("IDENTIFY.width", 40);
		b.putInt("IDENTIFY.height", 40);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FindActivity.class).putExtras(b);
		return Robolectric.buildActivity(FindActivity.class, i).setup().get();
	}

	/**
	 * The Robolectric shadow of the application's LocationManager, through which tests switch
	 * providers and set fixes.
	 */
	static ShadowLocationManager gps() {
		return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
	}

	@Test
	public void locateMeStoresAndPostsTheFixThenOpensEachFinder() {
		String me = signUp("Finder");
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.25);
		fix.setLongitude(120.16);
		gps().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// A last known fix lets "locate me" read a position at once.
		gps().setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		FindActivity a = open();
		assertEquals("Finder", ((TextView) a.findViewById(R.id.title_find)).getText().toString());
		a.findViewById(R.id.find_locate_me).performClick();
		assertEquals("Your Location is - \nLat: 30.25\nLong: 120.16", ShadowToast.getTextOfLatestToast());
		assertEquals("Lat:30.25  Long:120.16", ((TextView) a.findViewById(R.id.sumary_find)).getText().toString());
		assertEquals("30.25", sp().getString("lat", ""));
		assertEquals("120.16", sp().getString("lng", ""));
		// The backend update completes asynchronously, so the test polls for it.
		idleUntil(() -> Backend.users.get(me).optString("lng").equals("120.16"));
		assertEquals("30.25", Backend.users.get(me).optString("lat"));
		assertFalse(Backend.plain.contains("get_setup_data.php")); // the location goes over HTTPS

		// a fix in the southern hemisphere is a fix too: every finder below opens with it
		fix.setLatitude(-33.86);
		gps().setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		a.findViewById(R.id.find_locate_me).performClick();
		assertEquals("-33.86", sp().getString("lat", ""));

		int[] buttons = { R.id.find_reservoir_links, R.id.find_near_waters, R.id.find_near_groups, R.id.find_anglers };
		Class<?>[] screens = { FindSksqListActivity.class, NearSKListActivity.class, FindGroupListActivity.class, FindFishingListActivity.class };
		// Button n pairs with screen n. Each getNextStartedActivity call takes the next recorded
		// intent, so each click is checked against its own start.
		for (int n = 0; n < buttons.length; n++) {
			a.findViewById(buttons[n]).performClick();
			assertEquals(screens[n].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}

		// "show nearby on home" hands the choice back to MainActivity
		a.findViewById(R.id.find_show_on_home).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("1", shadowOf(a).getResultIntent().getStringExtra("search5"));
	}

	@Test
	public void withoutLocationTheNearbyFindersStayShut() {
		// No signup here, so no user is logged in.
		FindActivity a = open();
		// location off: Locate me asks to turn it on and stores nothing
		gps().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// Both providers are off, so no location source is available.
		gps().setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		a.findViewById(R.id.find_locate_me).performClick();
		assertEquals("GPS settings", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// The null default tells a missing key apart from any stored value.
		assertNull(sp().getString("lat", null));

		String noGps = a.getString(R.string.find_no_gps);
		for (int id : new int[] { R.id.find_near_waters, R.id.find_near_groups, R.id.find_show_on_home }) {
			// Clearing toasts makes each check see only the toast from its own click.
			ShadowToast.reset();
			a.findViewById(id).performClick();
			assertEquals(noGps, ShadowToast.getTextOfLatestToast());
		}
		// None of the clicks started a screen, and "show on home" did not finish the activity.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());
	}
}
