package com.special;

import android.content.Context;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.ImageLoader;

/** The followers grid: the same cells as FriendListAdapter. */
class FollowersListAdapter extends FriendListAdapter {

	public FollowersListAdapter(Context c, ImageLoader imageLoader, GridView gridView) {
		super(c, imageLoader, gridView);
	}
}
