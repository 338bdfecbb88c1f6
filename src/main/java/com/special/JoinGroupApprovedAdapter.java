/*
 * Shows a group owner's join requests and lets the owner answer each one. getView binds the
 * requester's avatar, name and group, and sets both buttons from the item's isapproved and
 * unapproved flags. A tap calls approve, which posts the decision. When the JSON reply has status
 * "1", approve marks that same item as approved or refused and notifies the list, so the row
 * redraws with disabled buttons. addAll replaces the requests and passes the list view to
 * FindWhoListAdapter.setListViewHeightBasedOnChildren.
 */
package com.special;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fishing6.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.special.uploads.CustomJoinGroup;
import com.special.utils.UICircularImage;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

//群主的入群申请列表：头像、名字、群名，同意或拒绝
class JoinGroupApprovedAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<CustomJoinGroup> data = new ArrayList<CustomJoinGroup>();
	DisplayImageOptions options;
	ImageLoader imageLoader;
	/**
	 * Used only for the height update after addAll.
	 */
	ListView listview;

	public JoinGroupApprovedAdapter(Context context, ImageLoader imageLoader, ListView listview) {
		mContext = context;
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new SimpleBitmapDisplayer())
		.handler(new Handler()).build();
		this.imageLoader = imageLoader;
		this.listview = listview;
	}

	public void addAll(ArrayList<CustomJoinGroup> files) {
		data.clear();
		data.addAll(files);
		notifyDataSetChanged();
		FindWhoListAdapter.setListViewHeightBasedOnChildren(listview);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder viewHolder;
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.join_group_approved_item, null);
			viewHolder = new ViewHolder();
			viewHolder.head = (UICircularImage) v.findViewById(R.id.join_head);
			viewHolder.name = (TextView) v.findViewById(R.id.join_name);
			viewHolder.group = (TextView) v.findViewById(R.id.join_group);
			viewHolder.approve = (Button) v.findViewById(R.id.join_approve);
			viewHolder.refuse = (Button) v.findViewById(R.id.join_refuse);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}

		// Declared final so the click listeners below can capture it; because rows are recycled,
		// both listeners are replaced on every bind, so each button acts on the current position's
		// item.
		final CustomJoinGroup item = data.get(position);
		imageLoader.displayImage(item.from_user_head_url, viewHolder.head, options);
		viewHolder.name.setText(item.from_user_name);
		viewHolder.group.setText(mContext.getString(R.string.groups_asks_to_join, item.group_title));

		//已处理的申请：显示结果，按钮不可再点
		boolean done = item.isapproved.equals("1") || item.unapproved.equals("1");
		viewHolder.approve.setText(item.isapproved.equals("1") ? R.string.groups_approved : R.string.groups_approve);
		viewHolder.refuse.setText(item.unapproved.equals("1") ? R.string.groups_refused : R.string.groups_refuse);
		// Example: isapproved "1" with unapproved "0" makes done true, the approve button reads
		// groups_approved and both buttons are disabled; "0" and "0" leave both enabled with the
		// action labels. Both flags are compared by calling equals on the field, so each must be
		// non-null.
		viewHolder.approve.setEnabled(!done);
		viewHolder.refuse.setEnabled(!done);
		viewHolder.approve.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				approve(item, "1");
			}
		});
		viewHolder.refuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				approve(item, "0");
			}
		});
		return v;
	}

	//同意("1")或拒绝("0")入群申请
	public void approve(final CustomJoinGroup item, final String isapproved) {
		// Sends the request's id, the group, the requesting user and the decision ("1" from the
		// approve button, "0" from refuse) as form parameters.
		RequestParams params = new RequestParams();
		params.put("id", item.id);
		params.put("group_id", item.group_id);
		params.put("user_id", item.from_user_id);
		params.put("isapproved", isapproved);

		AsyncHttpClient client = new AsyncHttpClient();
		// Timeout in milliseconds, applied to both connecting and waiting for the response.
		client.setTimeout(8000);
		client.post("http://www.sample-host.example/api/api/get_setup_msg_approvegroup.php?", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject Object = new JSONObject(new String(responseBody));
					if (Object.getString("status").equals("1")) {
						if (isapproved.equals("1")) {
							// item is the same object held in data, so setting its flag and
							// notifying is enough to redraw the row; a later addAll with fresh
							// data replaces these in-memory changes.
							item.isapproved = "1";
						} else {
							item.unapproved = "1";
						}
						notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Network and HTTP errors leave the item untouched, so its buttons stay enabled and
			// the owner can tap again.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	/**
	 * One row's five views, stored with setTag on inflation so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		UICircularImage head;
		TextView name;
		TextView group;
		Button approve;
		Button refuse;
	}
}
