/*
 * Turns a list of UploadListItem into rows, each with a circular image and a title. What a row
 * shows depends on whether its item has an image URL. Without one, the image and title come from
 * resource ids. With one, the image loads asynchronously through the shared ImageLoader and the
 * title is plain text.
 */
package com.special.uploads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fishing6.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.special.utils.UICircularImage;

import java.util.ArrayList;

/**
 * Rows of UploadFilesOption_Group: the built-in group (image and title resources) and the
 * server's groups (image URL and title). item_image always holds a BitmapDrawable, which the
 * picker hands back.
 */
public class UploadGroupListAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<UploadListItem> data;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public UploadGroupListAdapter(Activity activity, ArrayList<UploadListItem> data, ImageLoader imageLoader) {
		this.activity = activity;
		this.data = data;
		this.imageLoader = imageLoader;
		// Shows group_default while a URL image loads and when it fails, and keeps decoded images
		// in memory for rows scrolled back into view.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.group_default)
				.showImageOnFail(R.drawable.group_default)
				.cacheInMemory(true).build();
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
		// A recycled row keeps its old image and title until the branches below overwrite both.
		if (v == null)
			v = activity.getLayoutInflater().inflate(R.layout.activity_upload_group_item, parent, false);
		UICircularImage image = (UICircularImage) v.findViewById(R.id.item_image);
		TextView title = (TextView) v.findViewById(R.id.item_title);
		UploadListItem item = data.get(position);
		// A null URL marks an item whose title is a string resource id rather than text.
		if (item.getimageUrl() == null) {
			// Cancels any load still pending on a recycled row, so it cannot later replace this
			// row's resource image.
			imageLoader.cancelDisplayTask(image);
			image.setImageResource(item.getImageId());
			title.setText(activity.getString(item.getgroupTitle()));
		} else {
			imageLoader.displayImage(item.getimageUrl(), image, options);
			title.setText(item.getTitle());
		}
		return v;
	}
}
