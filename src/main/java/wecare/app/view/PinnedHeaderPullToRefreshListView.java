/*
 * Wraps a MyPinnedHeaderListView in PullToRefreshBase, which creates the list through
 * createRefreshableView during construction, and passes selection and item clicks to that inner
 * list. The zero-height header row added at creation is why list positions and adapter rows differ
 * by the header count.
 */
package wecare.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import wecare.app.widget.PinnedHeaderListView;

/**
 * A pinned-header list in a pull-to-refresh frame. The list holds one empty header row, so
 * positions in item clicks run one ahead of the adapter's rows.
 */
public class PinnedHeaderPullToRefreshListView extends PullToRefreshBase<PinnedHeaderPullToRefreshListView.MyPinnedHeaderListView> {

	public PinnedHeaderPullToRefreshListView(Context context) {
		super(context);
	}

	public PinnedHeaderPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Runs from the base constructor, before this class's constructor body, so it must not rely on
	 * anything this class sets up there.
	 */
	@Override
	protected MyPinnedHeaderListView createRefreshableView(Context context, AttributeSet attrs) {
		MyPinnedHeaderListView listView = new MyPinnedHeaderListView(context);
		View header = new View(context);
		// Zero height keeps the header out of sight while it still takes up a list position.
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		// Passing false makes the header row unselectable, so tapping it produces no item click.
		listView.addHeaderView(header, null, false);
		return listView;
	}

	/**
	 * Scrolls to the given adapter row (the list position is one more, for the header row).
	 */
	public void setSelection(int position) {
		// With the one header, adapter row 0 becomes list position 1.
		getRefreshableView().setSelection(position + getRefreshableView().getHeaderViewsCount());
	}

	/**
	 * Listeners receive raw list positions; PinnedHeaderListView.OnItemClickListener subtracts the
	 * header count itself.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public static class MyPinnedHeaderListView extends PinnedHeaderListView {

		public MyPinnedHeaderListView(Context context) {
			super(context);
		}

		public MyPinnedHeaderListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
	}
}
