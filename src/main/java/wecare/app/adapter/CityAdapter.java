/*
 * Feeds a grid from a String array, with one centred text cell per entry and the array index used
 * as the item id.
 */
package wecare.app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import wecare.app.R;

/**
 * Grid of province abbreviations for the licence number.
 */
public class CityAdapter extends BaseAdapter {

	private Context context;
	private String[] arr;

	public CityAdapter(Context context, String[] arr) {
		this.context = context;
		this.arr = arr;
	}

	@Override
	public int getCount() {
		return arr.length;
	}

	@Override
	public String getItem(int position) {
		return arr[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell keeps the gravity and padding it got when it was inflated, so only its
		// text is reset.
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = (TextView) View.inflate(context, R.layout.layout_text_item, null);
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(0, 0, 0, 0);
		}
		textView.setText(arr[position]);
		return textView;
	}
}
