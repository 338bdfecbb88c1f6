// Stand-in for PLA_AdapterView of the huewu PinterestLikeAdapterView library (not served by any registry).
// The callers use it only as the type of the item-click listener's parent; see me.maxwin.view.XListView.
package com.huewu.pla.lib.internal;

import android.view.View;
import android.widget.Adapter;

public abstract class PLA_AdapterView<T extends Adapter> {

	public interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}
}
