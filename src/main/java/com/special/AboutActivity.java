/*
 * Fills the about screen by asking the package manager for this app's installed version name and
 * formatting it into the version label through the main_version string, while the back button only
 * finishes the activity.
 */
package com.special;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fishing6.R;

/** The side menu's "about us": the app's name and the manifest's version name. */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// If the package lookup throws, only the stack trace is printed and the label keeps
		// whatever text the layout gives it.
		try {
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.about_version)).setText(getString(R.string.main_version, version));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void onBack(View v) {
		finish();
	}
}
