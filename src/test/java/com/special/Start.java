/*
 * Launches the app as the launcher does on a fresh install, using the package manager's launch
 * intent for com.fishing6, and reports what its first window shows. It waits for the home loading
 * view to leave VISIBLE, then idles the main looper for up to two more seconds while images
 * arrive. It then prints every shown non-empty text by walking the view tree, lists the activities
 * started over it, and draws the decor view into target/main-window.png. Native graphics mode and
 * the fixed w360dp-h640dp xhdpi qualifier make the drawing real and the image size fixed.
 */
package com.special;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fishing6.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the backend stand-in, then the manifest's launcher activity on a fresh install.
 * Prints the texts its window shows and the screens it opens over itself, and saves target/main-window.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends AppTest {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.fishing6");
		Activity main = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		idleUntil(() -> main.findViewById(R.id.loading_home_data).getVisibility() != View.VISIBLE);
		// Sleeping 50 ms between idles lets work on other threads post back, and idle() then runs
		// it, for two seconds of wall time.
		for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(50))
			shadowOf(Looper.getMainLooper()).idle(); // the images come in
		View decor = main.getWindow().getDecorView();
		System.out.println("== " + main.getClass().getName() + " shows:");
		print(decor);
		for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null;)
			System.out.println("== and opens over it: " + i.getComponent().getClassName());
		Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(b));
		File png = new File("target/main-window.png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== saved " + png.getAbsolutePath());
	}

	/**
	 * Depth-first; a view that is not shown skips its whole subtree, so only texts on screen are
	 * printed.
	 */
	static void print(View v) {
		if (!v.isShown()) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
	}
}
