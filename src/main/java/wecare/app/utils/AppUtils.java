/*
 * Layout helpers for list views.
 */
package wecare.app.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class AppUtils {

	/**
	 * Sets the list's height to that of all its rows, so a list inside a ScrollView shows every
	 * row.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		// Adds the padding and the dividers between rows: n rows have n - 1 dividers, and max
		// leaves an empty list at padding only. For example, 3 rows with 1px dividers add 2px.
		int height = listView.getPaddingTop() + listView.getPaddingBottom()
				+ listView.getDividerHeight() * Math.max(0, count - 1);
		for (int i = 0; i < count; i++) {
			// Each row is built fresh with no recycled view and measured with no limits, so the
			// total uses each row's natural height.
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height;
		listView.setLayoutParams(params);
	}
}
