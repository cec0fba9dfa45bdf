/*
 * setAdapter keeps the adapter when it is a SectionedBaseAdapter. dispatchDraw then draws, over
 * the normal rows, the header of the section holding the top adapter row, reusing one view from
 * frame to frame. OnItemClickListener turns raw click positions into section and in-section
 * indexes with the same adapter, and both subtract the list's own header views first.
 */
package wecare.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView of a {@link SectionedBaseAdapter} that keeps the header of the section at the top
 * pinned there; the next header pushes it up as it comes.
 */
public class PinnedHeaderListView extends ListView {
	/**
	 * null when the adapter is of any other type, which turns off both pinning and section clicks.
	 */
	private SectionedBaseAdapter sectionedAdapter;
	/**
	 * Passed back to getSectionHeaderView as the view to reuse on each frame, and reset with each
	 * new adapter so a view from the old adapter is never handed back.
	 */
	private View pinnedHeader;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		sectionedAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
		pinnedHeader = null;
		super.setAdapter(adapter);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The rows are drawn first, so the pinned header paints over them.
		super.dispatchDraw(canvas);
		// first is the adapter row at the top, leaving out the list's own header views.
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		// There is nothing to pin with no sectioned adapter, no rows on screen, or when the top
		// row is one of the list's own header views.
		if (sectionedAdapter == null || first < 0 || first >= sectionedAdapter.getCount() || getChildCount() == 0) {
			return;
		}
		pinnedHeader = sectionedAdapter.getSectionHeaderView(sectionedAdapter.getSectionForPosition(first), pinnedHeader, this);
		ViewGroup.LayoutParams params = pinnedHeader.getLayoutParams();
		// A fixed layout height is used exactly; otherwise the header is measured at its natural
		// height.
		int heightSpec = params != null && params.height > 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		pinnedHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), heightSpec);
		int height = pinnedHeader.getMeasuredHeight();
		pinnedHeader.layout(0, 0, getWidth(), height);
		int offset = 0;
		if (getChildCount() > 1 && first + 1 < sectionedAdapter.getCount() && sectionedAdapter.isSectionHeader(first + 1)) {
			// When the row below the top one starts a new section, the pinned header is pushed up
			// by how far that row has moved into it. With a height of 40 and the next row's top at
			// 25, the offset is -15; it never moves down.
			offset = Math.min(0, getChildAt(1).getTop() - height);
		}
		// save and restore stop the translation from affecting anything drawn later on this
		// canvas.
		canvas.save();
		canvas.translate(0, offset);
		pinnedHeader.draw(canvas);
		canvas.restore();
	}

	/**
	 * Passes a tap on a section's header to onSectionClick, and a tap on an item to onItemClick with
	 * its section and its index in that section.
	 */
	public static abstract class OnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int rawPosition, long id) {
			// The cast requires this listener to be set on a PinnedHeaderListView.
			PinnedHeaderListView listView = (PinnedHeaderListView) parent;
			SectionedBaseAdapter adapter = listView.sectionedAdapter;
			// Raw positions count the list's header rows, so with one header, raw position 3 is
			// adapter row 2.
			int position = rawPosition - listView.getHeaderViewsCount();
			// Taps on header or footer views, and any tap when there is no sectioned adapter, are
			// dropped.
			if (adapter == null || position < 0 || position >= adapter.getCount()) {
				return;
			}
			int section = adapter.getSectionForPosition(position);
			int positionInSection = adapter.getPositionInSectionForPosition(position);
			// getPositionInSectionForPosition returns -1 for a section's header row.
			if (positionInSection == -1) {
				onSectionClick(parent, view, section, id);
			} else {
				onItemClick(parent, view, section, positionInSection, id);
			}
		}

		public abstract void onItemClick(AdapterView<?> parent, View view, int section, int position, long id);

		public abstract void onSectionClick(AdapterView<?> parent, View view, int section, long id);
	}
}
