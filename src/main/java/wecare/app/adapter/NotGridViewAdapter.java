/*
 * Same grid as GridViewAdapter, but isDue returns false, so cells use getPartImages icons and the
 * layout's default text colour instead of red.
 */
package wecare.app.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;

import java.util.List;

import wecare.app.entity.MainTenanceItemData;

/**
 * Home grid of the items that are not due yet, with the normal images and text.
 */
public class NotGridViewAdapter extends GridViewAdapter {

	public NotGridViewAdapter(Context context, List<MainTenanceItemData> list, ViewPager viewPager) {
		super(context, list, viewPager);
	}

	@Override
	protected boolean isDue() {
		return false;
	}
}
