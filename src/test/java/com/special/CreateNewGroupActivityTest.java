/*
 * Tests the create flow from My group's panel. The create button must start CreateNewGroupActivity
 * for result with request code 400. The test builds that activity from the recorded intent, then
 * submits once for each field with only that field too short, checking the matching error toast.
 * With every field valid, the submit finishes the activity with RESULT_OK. That result is handed
 * back to the panel, which must then show the new group instead of the create panel.
 */
package com.special;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.fishing6.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Create a group, from the create panel of My group. */
public class CreateNewGroupActivityTest extends GroupsTestBase {

	@Test
	public void fourChecksThenTheCreatedGroupShowsInMyGroup() {
		signUp("Founder");
		CreateGroupActivity panel = CreateGroupActivityTest.open();
		View create = panel.findViewById(R.id.createbutton);
		idleUntil(() -> create.getVisibility() == View.VISIBLE);
		create.performClick();
		ShadowActivity.IntentForResult req = shadowOf(panel).getNextStartedActivityForResult();
		assertEquals(CreateNewGroupActivity.class.getName(), req.intent.getComponent().getClassName());
		assertEquals(400, req.requestCode);

		// Built from the recorded intent, so it starts exactly as the panel asked.
		CreateNewGroupActivity a = Robolectric.buildActivity(CreateNewGroupActivity.class, req.intent).setup().get();
		// each field in turn: too short, then valid
		int[] fields = { R.id.group_title, R.id.group_address, R.id.group_bio, R.id.group_filter };
		// Fields are fixed in order. When field i is short, every earlier field is already valid
		// and every later one still empty, so the checks must run title, address, bio, filter for
		// each submit to hit the expected error.
		String[][] values = { { "ab", "Pike Friends" }, { "ab", "North Lake" }, { "abcd", "Pike only" }, { "Be nice", "Release every pike" } };
		int[] errors = { R.string.group_error_01, R.string.group_error_02, R.string.group_error_03, R.string.group_error_04 };
		for (int i = 0; i < fields.length; i++) {
			((EditText) a.findViewById(fields[i])).setText(values[i][0]);
			a.findViewById(R.id.new_group_submit).performClick();
			assertEquals(a.getString(errors[i]), ShadowToast.getTextOfLatestToast());
			((EditText) a.findViewById(fields[i])).setText(values[i][1]);
		}
		a.findViewById(R.id.new_group_submit).performClick();
		idleUntil(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

		// Robolectric does not pass results between activities by itself, so the result is handed
		// to the panel here.
		shadowOf(panel).receiveResult(req.intent, Activity.RESULT_OK, shadowOf(a).getResultIntent());
		idleUntil(() -> CreateGroupActivityTest.text(panel, R.id.title).equals("Pike Friends"));
		// The panel drops its create panel once the group exists.
		assertEquals(View.GONE, panel.findViewById(R.id.layout_create_group).getVisibility());
		assertEquals("North Lake", CreateGroupActivityTest.text(panel, R.id.address_value));
	}
}
