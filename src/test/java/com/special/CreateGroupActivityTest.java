/*
 * Tests CreateGroupActivity in two states. With no group, it shows the create panel with its level
 * and loves conditions, and a click on create only shows a toast. With a group owned by the
 * logged-in user, it shows the group's details and members. The owner removes a member through the
 * cell's action dialog and edits the description, which the backend then holds.
 */
package com.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fishing6.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** My group, or the create panel when I have none. */
public class CreateGroupActivityTest extends GroupsTestBase {

	/** Started as MainActivity's menu item "my groups" starts it. */
	static CreateGroupActivity open() {
		return Robolectric.buildActivity(CreateGroupActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CreateGroupActivity.class)).setup().get();
	}

	/**
	 * Also used by CreateNewGroupActivityTest to read the panel's fields.
	 */
	static String text(Activity root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void noGroupShowsCreatePanelWithItsConditions() throws Exception {
		// Set before signup and opening, so the screen reads a threshold of 1 love while a new
		// user has 0.
		Backend.data.put("group_min_loves", 1);
		signUp("Newcomer");

		CreateGroupActivity a = open();
		View create = a.findViewById(R.id.createbutton);
		idleUntil(() -> create.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_create_group).getVisibility());
		// Level "1" with the yes icon means that condition is met. Loves "0" with the info icon
		// means it is not.
		assertEquals("1", text(a, R.id.getlevels_value));
		assertEquals(R.drawable.yes, shadowOf(((ImageView) a.findViewById(R.id.levels_yes)).getDrawable()).getCreatedFromResId());
		assertEquals("0", text(a, R.id.getloves_value));
		assertEquals(R.drawable.info, shadowOf(((ImageView) a.findViewById(R.id.levels_yes1)).getDrawable()).getCreatedFromResId());

		create.performClick();
		assertEquals(a.getString(R.string.conditions_info), ShadowToast.getTextOfLatestToast());
		// Because a condition fails, the click starts no screen.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void ownerPageListsMembersRemovesOneAndChecksTheDescription() throws Exception {
		// The member signs up first because signUp leaves the last user logged in, so the screen
		// opens as the owner.
		String member = signUp("Member");
		String owner = signUp("Owner");
		String gid = newGroup(owner, "Carp Club");
		join(gid, member);

		CreateGroupActivity a = open();
		GridView grid = a.findViewById(R.id.GroupgridView);
		// Two cells: the owner and the member.
		idleUntil(() -> grid.getCount() == 2);
		assertEquals("Carp Club", text(a, R.id.title));
		assertEquals("2", text(a, R.id.member_count));
		assertEquals("Carp on Sundays", text(a, R.id.bio_value));
		assertEquals(gid, sp().getString("group_id", ""));

		// the member's cell: action "remove from group"
		grid.performItemClick(null, 1, 1);
		// Item 1 of the cell's dialog is the removal action.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idleUntil(() -> grid.getCount() == 1);
		// Backend keeps memberships as strings of the form groupId + "/" + userId.
		assertFalse(Backend.members.contains(gid + "/" + member));

		// a description under 10 characters is refused, a longer one saved
		for (String desc : new String[] { "Too short", "Carp and tench all year" }) {
			// "Too short" has 9 characters and the other text has 23, so the first round is
			// refused and the second saved.
			a.findViewById(R.id.bio_row).performClick();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) d.findViewById(R.id.bioname)).setText(desc);
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Runs the click's main-thread work before the next round opens another dialog.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// After both rounds the refusal toast is still the latest.
		assertEquals(a.getString(R.string.M_desc), ShadowToast.getTextOfLatestToast());
		idleUntil(() -> text(a, R.id.bio_value).equals("Carp and tench all year"));
		assertEquals("Carp and tench all year", Backend.groups.get(gid).getString("group_desc"));
		assertFalse(Backend.plain.contains("get_setup_group_account_info.php")); // the account details go over HTTPS
	}
}
