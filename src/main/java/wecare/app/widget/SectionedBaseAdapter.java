/*
 * Flattens a list of sections into the single position space a ListView uses. Every section takes
 * one header row followed by getCountForSection(section) item rows. getSectionForPosition and
 * getPositionInSectionForPosition walk the sections from the first on every call. getView,
 * getItem, getItemId and getItemViewType all route through those two walks, sending header
 * positions (index -1) to the header methods and item positions to the per-section abstract
 * methods.
 */
package wecare.app.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * An adapter of sections: each section is one header row followed by its item rows. Subclasses
 * give the sections; the flat list positions are worked out here.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public final int getCount() {
		int count = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			// The +1 is the section's header, so an empty section still takes one row; sections of
			// 2 and 0 items give 3 + 1 = 4 rows.
			count += getCountForSection(i) + 1;
		}
		return count;
	}

	@Override
	public final Object getItem(int position) {
		int positionInSection = getPositionInSectionForPosition(position);
		// Header rows yield null, so a null item tells callers a header from an item.
		return positionInSection == -1 ? null : getItem(getSectionForPosition(position), positionInSection);
	}

	@Override
	public long getItemId(int position) {
		int positionInSection = getPositionInSectionForPosition(position);
		// Header rows use their flat position as id.
		return positionInSection == -1 ? position : getItemId(getSectionForPosition(position), positionInSection);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		int positionInSection = getPositionInSectionForPosition(position);
		if (positionInSection == -1) {
			return getSectionHeaderView(section, convertView, parent);
		}
		return getItemView(section, positionInSection, convertView, parent);
	}

	/** Header rows and item rows are recycled apart. */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// 0 for headers and 1 for items, inside the two types declared above, so a recycled
		// convertView is always of the same kind.
		return isSectionHeader(position) ? 0 : 1;
	}

	/**
	 * The section that holds the row at this list position (the last section past the end).
	 */
	public int getSectionForPosition(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			start += getCountForSection(i) + 1;
			if (position < start) {
				return i;
			}
		}
		// Past the end this is the last section, and -1 when there are no sections.
		return getSectionCount() - 1;
	}

	/**
	 * The row's index among its section's items, or -1 for a header row or a position outside the
	 * list.
	 */
	public int getPositionInSectionForPosition(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			int size = getCountForSection(i) + 1;
			if (position < start + size) {
				// With sections of 2 and 3 items, section 1 spans positions 3 to 6. Position 3
				// gives max(-1, 3-3-1) = -1, its header, and position 5 gives 1. The max also
				// clamps negative positions to -1.
				return Math.max(-1, position - start - 1);
			}
			start += size;
		}
		return -1;
	}

	public boolean isSectionHeader(int position) {
		return getPositionInSectionForPosition(position) == -1;
	}
}
