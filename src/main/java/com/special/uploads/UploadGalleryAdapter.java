package com.special.uploads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fishing6.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Grid of photos (gallery_item cells): the pickers' grid and UploadFiles' chosen photos. A path
 * starting with "drawable://" (UploadFiles' add tile) is shown as it is, any other as a local file.
 * In multiple-pick mode a picked cell shows the imgQueueMultiSelected overlay.
 */
public class UploadGalleryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<CustomGallery> data = new ArrayList<CustomGallery>();
	ImageLoader imageLoader;
	private boolean isActionMultiplePick;

	public UploadGalleryAdapter(Context c, ImageLoader imageLoader) {
		inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public CustomGallery getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setMultiplePick(boolean isMultiplePick) {
		this.isActionMultiplePick = isMultiplePick;
	}

	public ArrayList<CustomGallery> getSelected() {
		ArrayList<CustomGallery> selected = new ArrayList<CustomGallery>();
		for (CustomGallery g : data) {
			if (g.isSeleted)
				selected.add(g);
		}
		return selected;
	}

	/** Shows a copy of files; the CustomGallery items themselves are shared. */
	public void addAll(ArrayList<CustomGallery> files) {
		data.clear();
		data.addAll(files);
		notifyDataSetChanged();
	}

	/** Toggles the item's isSeleted and its cell's overlay (v is the cell the grid handed over). */
	public void changeSelection(View v, int position) {
		CustomGallery g = data.get(position);
		g.isSeleted = !g.isSeleted;
		((ViewHolder) v.getTag()).imgQueueMultiSelected.setSelected(g.isSeleted);
	}

	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gallery_item, null);
			holder = new ViewHolder();
			holder.imgQueue = (ImageView) convertView.findViewById(R.id.imgQueue);
			holder.imgQueueMultiSelected = (ImageView) convertView.findViewById(R.id.imgQueueMultiSelected);
			holder.imgQueueMultiSelected.setVisibility(isActionMultiplePick ? View.VISIBLE : View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CustomGallery g = data.get(position);
		holder.imgQueueMultiSelected.setSelected(g.isSeleted);
		String uri = g.sdcardPath.startsWith("drawable://") ? g.sdcardPath : "file://" + g.sdcardPath;
		imageLoader.displayImage(uri, holder.imgQueue);
		return convertView;
	}

	static class ViewHolder {
		ImageView imgQueue;
		ImageView imgQueueMultiSelected;
	}
}
