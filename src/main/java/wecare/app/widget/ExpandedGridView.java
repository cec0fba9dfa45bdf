/*
 * A MyGridView under another name that adds no behaviour and keeps its full-height measuring.
 */
package wecare.app.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A GridView that takes the height of all its rows (the same as MyGridView), for use inside a ScrollView.
 */
public class ExpandedGridView extends MyGridView {

	public ExpandedGridView(Context context) {
		super(context);
	}

	public ExpandedGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
