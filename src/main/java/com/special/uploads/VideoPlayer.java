/*
 * Plays a video from the URL in the "extra" bundle, starting as soon as the screen is created. The
 * video view and its three buttons are kept in static ViewHolder fields, shared by onCreate,
 * onClick and onDestroy. onClick tells the buttons apart by identity, and onDestroy clears the
 * fields again.
 */
package com.special.uploads;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import com.fishing6.R;

/**
 * Plays the video of the "extra" bundle (videofile, a full URL) with its title (dd_title) and
 * text (dd_desc). Started by VideoListActivity.
 */
public class VideoPlayer extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_player);
		Bundle extra = getIntent().getBundleExtra("extra");
		((TextView) findViewById(R.id.video_title)).setText(extra.getString("dd_title"));
		((TextView) findViewById(R.id.video_desc)).setText(extra.getString("dd_desc"));
		ViewHolder.videoWindow = (VideoView) findViewById(R.id.video_window);
		ViewHolder.start = (Button) findViewById(R.id.video_start);
		ViewHolder.pause = (Button) findViewById(R.id.video_pause);
		ViewHolder.stop = (Button) findViewById(R.id.video_stop);
		ViewHolder.start.setOnClickListener(this);
		ViewHolder.pause.setOnClickListener(this);
		ViewHolder.stop.setOnClickListener(this);
		ViewHolder.videoWindow.setVideoURI(Uri.parse(extra.getString("videofile")));
		// Playback starts right after the URI is set, without waiting for a press of start.
		ViewHolder.videoWindow.start();
	}

	public void onClick(View v) {
		if (v == ViewHolder.start) {
			ViewHolder.videoWindow.start();
		} else if (v == ViewHolder.pause) {
			ViewHolder.videoWindow.pause();
		} else {
			ViewHolder.videoWindow.pause();
			ViewHolder.videoWindow.seekTo(0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static fields outlive this activity, so they are cleared to stop holding its views.
		ViewHolder.videoWindow = null;
		ViewHolder.start = null;
		ViewHolder.pause = null;
		ViewHolder.stop = null;
	}
}
