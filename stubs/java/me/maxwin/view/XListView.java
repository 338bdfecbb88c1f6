// Stand-in for the waterfall XListView (me.maxwin.view, dodola's PLA variant; not served by any registry),
// written from HomeFragment_Copy's calls. A single-column ListView: one header row before the data,
// and a footer that asks the listener for more rows.
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AdapterView;

public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final TextView footer;
	private IXListViewListener listener;
	private boolean pullLoadEnabled;
	private boolean loading;
	private boolean footerShown;
	private int scrollState = SCROLL_STATE_IDLE;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The header row: the item positions the listener gets count it (data row i is at i + 1).
		View header = new View(context);
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, 30, 0, 30);
		footer.setVisibility(View.GONE);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/** Shows the footer; reaching it (scrolling down to it) or clicking it asks for more. */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		loading = false;
		footer.setText("Load more");
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText("Load more");
	}

	/** This list has no pull-down refresh, so there is nothing to stop. */
	public void stopRefresh() {
	}

	/** Positions and ids are ListView's, the header row counted. The parent passed on is null. */
	public void setOnItemClickListener(final PLA_AdapterView.OnItemClickListener l) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				l.onItemClick(null, view, position, id);
			}
		});
	}

	private void startLoadMore() {
		if (!pullLoadEnabled || loading || listener == null) {
			return;
		}
		loading = true;
		footer.setText("Loading...");
		listener.onLoadMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	/**
	 * Loads more when the user's scroll brings the footer into view below data rows (not when a layout
	 * shows it, nor when it simply stays in view).
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		boolean shown = visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
		if (shown && !footerShown && scrollState != SCROLL_STATE_IDLE
				&& totalItemCount > getHeaderViewsCount() + getFooterViewsCount()) {
			startLoadMore();
		}
		footerShown = shown;
	}
}
