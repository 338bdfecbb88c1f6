/*
 * Checks the fishing-spot phone book and provides the row, text and pull helpers the other finder
 * tests import. The first test follows one activity through a first page of five and a pull that
 * loads the sixth. It then covers the map button, the second tab, search, and the spot dialog's
 * positive button, which finishes with the spot's tags as result. The second test gives a user
 * exactly one call's worth of coins, so the negative button dials once and is then refused with a
 * toast.
 */
package com.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fishing6.R;
import com.special.uploads.MapViewDemo;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The fishing spots' phone book. */
public class FindTelActivityTest extends AppTest {

	/** Started as MainActivity.onMenu starts it: no extras. */
	static FindTelActivity open() {
		return Robolectric.buildActivity(FindTelActivity.class).setup().get();
	}

	/** The row the list shows at position i. */
	static View row(ListView list, int i) {
		// A null convertView asks the adapter for a fresh row on each call, so the helper works
		// for positions the list hasn't laid out.
		return list.getAdapter().getView(i, null, list);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Pulls the list down and lets go, as a user asks for more rows. */
	static void pull(View ptr) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame: the pull header gets its size
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// From y=10 the finger moves in 50-pixel steps from 60 to 960, nineteen moves, then lifts
		// at 1000, far past the header height measured in the frame above.
		for (int y = 60; y <= 1000; y += 50) ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
	}

	/** Taps row i and then the dialog's button. */
	static void tapRow(ListView list, int i, int button) {
		list.performItemClick(row(list, i), i, i);
		// The latest dialog Robolectric recorded is used, so the row click must have opened it;
		// idling afterwards runs whatever the button posted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsPagesTabsSearchesAndReturnsTheSpotsTags() {
		FindTelActivity a = open();
		ListView list = a.findViewById(R.id.listView_findfishing);
		idleUntil(() -> list.getCount() == 5);
		assertEquals(View.GONE, a.findViewById(R.id.loading_findfishing_data).getVisibility());
		assertEquals("West Lake Pond", text(row(list, 0), R.id.type_item_title));
		assertEquals("0571-8800-0001", text(row(list, 0), R.id.user_description));

		pull(a.findViewById(R.id.pull_refresh_scrollview_findfishing));
		// The pull adds the sixth spot after the first page of five.
		idleUntil(() -> list.getCount() == 6);

		row(list, 0).findViewById(R.id.gps).performClick();
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(MapViewDemo.class.getName(), map.getComponent().getClassName());
		// The map intent carries the spot's latitude as a string inside the "extra" bundle.
		assertEquals("30.24", map.getBundleExtra("extra").getString("lat"));

		a.findViewById(R.id.findfishing_toggle2).performClick();
		idleUntil(() -> list.getCount() == 1);
		assertEquals("Tackle Shop Wulin", text(row(list, 0), R.id.type_item_title));

		a.findViewById(R.id.find_bar_search).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.find_search).getVisibility());
		// Opening the search bar brings the list back to five rows; the test waits for that before
		// typing a query.
		idleUntil(() -> list.getCount() == 5);
		((EditText) a.findViewById(R.id.search_text)).setText("Nowhere"); // finds no spot: an empty list
		a.findViewById(R.id.find_search_go).performClick();
		idleUntil(() -> list.getCount() == 0 && a.findViewById(R.id.loading_findfishing_data).getVisibility() == View.GONE);
		((EditText) a.findViewById(R.id.search_text)).setText("qiandao");
		a.findViewById(R.id.find_search_go).performClick();
		idleUntil(() -> list.getCount() == 1);
		assertEquals("Qiandao Lake Farm", text(row(list, 0), R.id.type_item_title));

		// "who fished here" hands the spot's tags to the home feed
		tapRow(list, 0, AlertDialog.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("Qiandao Lake", shadowOf(a).getResultIntent().getStringExtra("searchtext"));
	}

	@Test
	public void aCallCostsCoinsAndIsRefusedWithoutThem() throws Exception {
		String me = signUp("Caller");
		// The balance is set to exactly call_price, so one call takes it to 0 and the second is
		// refused.
		Backend.users.get(me).put("copper", "" + Backend.data.getInt("call_price"));
		FindTelActivity a = open();
		ListView list = a.findViewById(R.id.listView_findfishing);
		idleUntil(() -> list.getCount() == 5);

		tapRow(list, 1, AlertDialog.BUTTON_NEGATIVE);
		// The call starts only after the backend round-trip, so the test waits for it before
		// reading it.
		idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The dialled URI holds only digits, while row 0 shows its number with dashes.
		assertEquals("tel:057188000002", call.getDataString());
		assertEquals("0", Backend.users.get(me).getString("copper"));

		tapRow(list, 1, AlertDialog.BUTTON_NEGATIVE);
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("账户铜板不足，发布自己的渔货图就可以拨打钓场电话", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}
}
