package com.special.uploads;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fishing6.R;

/**
 * Shows a point: "extra" = Bundle{lat, lng} (decimal degrees as Strings). No map SDK or tile
 * service can be had here, so the point is a pin with its coordinates on a plain placeholder, not on
 * a map. GDMapView (the second map of the settings) is this same screen.
 */
public class MapViewDemo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		Bundle extra = getIntent().getBundleExtra("extra");
		TextView point = (TextView) findViewById(R.id.map_point);
		point.setText(getString(R.string.map_point, extra.getString("lat"), extra.getString("lng")));
	}

	public void onBack(View v) {
		finish();
	}
}
