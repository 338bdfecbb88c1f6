/*
 * Renders a post's comments as list rows. addAll replaces the whole list. getView fills a row's
 * name, comment text and date from the CustomComment at that position and loads its avatar. The
 * avatar URL is a base prefix, read once from the "SP" shared preferences at construction, joined
 * with the item's head_images. A ViewHolder kept in the row's tag spares findViewById calls on
 * recycled rows.
 */
package com.special;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fishing6.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.special.uploads.CustomComment;
import com.special.utils.UICircularImage;

import java.util.ArrayList;

/** Rows of a post's comments: the commenter's avatar (SP user_head + head_images), name, text and date. */
class CommentAdapter extends BaseAdapter {
	private ArrayList<CustomComment> data = new ArrayList<CustomComment>();
	private Context mContext;
	DisplayImageOptions options;
	ImageLoader imageLoader;
	String user_head;

	/**
	 * Caches the four child views of one inflated comment_item row; it is attached with setTag and
	 * read back with getTag when the row is recycled.
	 */
	static class ViewHolder {
		UICircularImage image;
		TextView name;
		TextView comment;
		TextView timeago;
	}

	public CommentAdapter(Context c, ImageLoader imageLoader, ListView listview) {
		mContext = c;
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisk(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer())
		.handler(new Handler())
		.build();
		this.imageLoader = imageLoader;
		// The prefix is read only here, so a later change to user_head in preferences shows only
		// in adapters built afterwards; the default applies when the key is absent.
		SharedPreferences sp = mContext.getSharedPreferences("SP", Context.MODE_PRIVATE);
		user_head = sp.getString("user_head", "http://www.fishspot.example/diaoyu/diaoyu/user_images/head/");
	}

	public void addAll(ArrayList<CustomComment> files) {
		data.clear();
		data.addAll(files);
		notifyDataSetChanged();
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflated with a null parent, so the root layout params from the XML are not applied
			// and the list gives the row its default ones.
			v = LayoutInflater.from(mContext).inflate(R.layout.comment_item, null);
			viewHolder = new ViewHolder();
			viewHolder.image = (UICircularImage) v.findViewById(R.id.profile);
			viewHolder.name = (TextView) v.findViewById(R.id.name);
			viewHolder.comment = (TextView) v.findViewById(R.id.desc);
			viewHolder.timeago = (TextView) v.findViewById(R.id.timeago);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CustomComment item = data.get(position);
		viewHolder.name.setText(item.name);
		viewHolder.comment.setText(item.comment);
		viewHolder.timeago.setText(item.cdate);
		// Plain string concatenation: prefix "…/head/" plus head_images "a.jpg" gives
		// "…/head/a.jpg", so exactly one side must supply the slash.
		imageLoader.displayImage(user_head + item.head_images, viewHolder.image, options);
		return v;
	}
}
