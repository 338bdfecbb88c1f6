/*
 * A static helper that builds one row from a ListItem. It inflates the comment layout and fills in
 * the title, the HTML-rendered description and an avatar taken from a drawable resource id. A new
 * view is inflated on every call, because no recycled view is accepted.
 */
package com.special;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.fishing6.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.special.uploads.CustomGallery;
import com.special.uploads.GalleryAdapter;
import com.special.utils.UICircularImage;

import java.util.ArrayList;

public class DetailListAdapter {
	static GridView gridGallery;
	static GalleryAdapter adapter;
	static ArrayList<CustomGallery> PhotoData = new ArrayList<CustomGallery>();
	GridView tempgridGallery;
	Handler handler;
	private LayoutInflater inflater;
	static ImageLoader imageLoader;
	
	/**
	 * The lint warning is suppressed because the layout is inflated with a null root. Without a
	 * parent, the root element's layout_ attributes from the XML are not applied.
	 */
	@SuppressLint("InflateParams")
	public static View getView(ListItem item,Context c) {
		LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.comment, null, false);
		View gridviewlayout = inflater.inflate(R.layout.comment, null, false);
		
		TextView nameview = (TextView) rowView.findViewById(R.id.name);
		TextView commentview = (TextView) rowView.findViewById(R.id.desc);
		UICircularImage imageview = (UICircularImage) rowView.findViewById(R.id.profile);
		nameview.setText(item.getTitle());
		commentview.setText(Html.fromHtml(item.getDesc()));
		imageview.setImageResource(item.getImageId());
		return rowView;
	}
	
	
}
