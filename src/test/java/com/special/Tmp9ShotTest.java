package com.special;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import com.fishing6.R;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Tmp9ShotTest extends GroupsTestBase {
	static void shot(Activity a, String name) throws Exception {
		View v = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream("/tmp/g9/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
	}
	@Test
	public void shots() throws Exception {
		String m = signUp("Member");
		CreateGroupActivity p = CreateGroupActivityTest.open();
		View cb = p.findViewById(R.id.createbutton);
		idleUntil(() -> cb.getVisibility() == View.VISIBLE);
		shot(p, "panel");
		String owner = signUp("Owner");
		String gid = newGroup(owner, "Carp Club");
		askToJoin(gid, m, "Member");
		CreateGroupActivity c = CreateGroupActivityTest.open();
		GridView g = c.findViewById(R.id.GroupgridView);
		idleUntil(() -> g.getCount() == 1);
		Thread.sleep(1500); idleUntil(() -> true);
		shot(c, "create_group");
		JoinGroupApprovedActivity j = Robolectric.buildActivity(JoinGroupApprovedActivity.class, new Intent(RuntimeEnvironment.getApplication(), JoinGroupApprovedActivity.class)).setup().get();
		ListView l = j.findViewById(R.id.listView_joingroup);
		idleUntil(() -> l.getCount() == 1);
		Thread.sleep(1500); idleUntil(() -> true);
		shot(j, "approved");
	}
}
