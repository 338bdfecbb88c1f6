/*
 * Edits two settings kept in the "SP" preferences: a distance value picked on a 0–5000 SeekBar and
 * stored as "km", and a map choice stored as "map_type" ("0" or "1"). onCreate loads both into the
 * views. The slider and the map dialog change only the on-screen values and fields. onSave writes
 * both back and closes; onBack closes without writing.
 */
package com.special;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.gpstracking.GPSTracker;
import com.fishing6.R;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.special.utils.UICircularImage;

@SuppressLint("NewApi")
public class SettingActivity extends Activity {
	int imgId;
	public static final String PACKAGE = "IDENTIFY";
	public static final int DURATION = 500;
	private int delta_left;
	private int delta_top;
	private float scale_width;
	private float scale_height;
	private RelativeLayout mLayoutContainer;
	private FrameLayout mNavigationTop;
	private UICircularImage mImageView;
	private TextView mTitleView;
	private Button mNavigationBackBtn;
	private TextView mNavigationTitle;
	private SeekBar seekBar;

	TextView distances_value;
	TextView mapvalue;
	GPSTracker gps;
	double latitude;
	double longitude;
	String map_type;
	String km;

	ScrollView mScrollView;
	PullToRefreshScrollView mPullRefreshScrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		distances_value = (TextView) this.findViewById(R.id.distances_value);

		mapvalue = (TextView) this.findViewById(R.id.map_value);

		seekBar = (SeekBar) super.findViewById(R.id.seekbar);
		// Progress runs 0 to 5000 in steps of 1, and that number is what gets saved.
		seekBar.setMax(5000);

		seekBar.setOnSeekBarChangeListener(sbLis);

		SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);

		map_type = sp.getString("map_type", "0");

		km = sp.getString("km", "0");
		// "km" is stored as text and truncated through float, e.g. "1500.7" becomes progress 1500.
		// With no saved value the default "0" puts the slider at 0.
		seekBar.setProgress((int) Float.parseFloat(km));
		distances_value.setText(km);
		// Any stored value other than "0" is shown as the second map name.
		if (map_type.equals("0")) {
			mapvalue.setText(R.string.default_name1);
		} else {
			mapvalue.setText(R.string.default_name2);
		}
		

	}

	public void onChangeMap(View v) {

		// The stored "0"/"1" doubles as the index of the preselected dialog row.
		int choise_map = Integer.valueOf(map_type);
		new AlertDialog.Builder(this)
				.setTitle(R.string.default_map)
				.setSingleChoiceItems(
						new String[] {
								getString(R.string.default_name1),
								getString(R.string.default_name2) },
						choise_map, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Changes map_type only in memory; it is persisted only when
								// onSave runs.
								if (which == 0) {
									map_type = "0";
									mapvalue.setText(R.string.default_name1);
								} else {
									map_type = "1";
									mapvalue.setText(R.string.default_name2);
								}
								dialog.dismiss();
							}
						}).setNegativeButton(getString(R.string.cancel), null)
				.show();
	}

	private SeekBar.OnSeekBarChangeListener sbLis = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			System.out.println(progress);
			// The label mirrors the slider, and onSave reads the distance back from this label
			// instead of from the SeekBar.
			distances_value.setText(String.valueOf(progress));
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};



	public void onSave(View v) {
		SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// The label holds either the value loaded in onCreate or the last progress set by the
		// listener.
		km = (String) distances_value.getText();
		editor.putString("km", km);
		editor.putString("map_type", map_type);
		editor.commit();

		finish();
	}

	public void onBack(View v) {
		finish();
	}

}
