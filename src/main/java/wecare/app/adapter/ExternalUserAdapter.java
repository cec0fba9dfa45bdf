/*
 * Groups car brands into lettered sections for a sectioned list. setData buckets the brands by
 * FirstLetter in a TreeMap, whose sorted keys become the header texts and whose values become the
 * item lists. This keeps letters and sections index-aligned. getItemView and getSectionHeaderView
 * read those two lists, and getSelection turns a letter into the flat row of its header. Logos
 * load through the shared ImageLoader.
 */
package wecare.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import wecare.app.R;
import wecare.app.entity.CarCategoryEntity;
import wecare.app.images.ImageLoader;
import wecare.app.widget.SectionedBaseAdapter;

/**
 * Brands in one section per index letter, the sections in A-Z order.
 */
public class ExternalUserAdapter extends SectionedBaseAdapter {

	private LayoutInflater inflater;
	private List<String> letters = new ArrayList<String>();
	private List<List<CarCategoryEntity>> sections = new ArrayList<List<CarCategoryEntity>>();

	public ExternalUserAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Groups the brands by FirstLetter. Within a section the brands keep the given order.
	 */
	public void setData(ArrayList<CarCategoryEntity> data) {
		// TreeMap orders keys by String.compareTo, so "A" precedes "B" and upper-case letters
		// precede lower-case; a null FirstLetter makes it throw NullPointerException.
		Map<String, List<CarCategoryEntity>> map = new TreeMap<String, List<CarCategoryEntity>>();
		for (CarCategoryEntity entity : data) {
			List<CarCategoryEntity> list = map.get(entity.FirstLetter);
			if (list == null) {
				list = new ArrayList<CarCategoryEntity>();
				map.put(entity.FirstLetter, list);
			}
			list.add(entity);
		}
		// keySet and values iterate in the same sorted order, which keeps letters.get(i) the
		// header of sections.get(i); both lists are replaced whole, not edited.
		letters = new ArrayList<String>(map.keySet());
		sections = new ArrayList<List<CarCategoryEntity>>(map.values());
		notifyDataSetChanged();
	}

	/**
	 * The adapter row of the header of the letter's section, or -1 when no brand has that letter.
	 */
	public int getSelection(String letter) {
		// Each section takes its item count plus one header row. With sections A(3), B(2), C(4): A
		// gives 0, B gives 0+3+1=4, and C gives 4+2+1=7. The match is exact and case-sensitive.
		int position = 0;
		for (int i = 0; i < letters.size(); i++) {
			if (letters.get(i).equals(letter)) {
				return position;
			}
			position += sections.get(i).size() + 1;
		}
		return -1;
	}

	public CarCategoryEntity getBrandForPosition(int section, int position) {
		return sections.get(section).get(position);
	}

	@Override
	public int getSectionCount() {
		return sections.size();
	}

	@Override
	public int getCountForSection(int section) {
		return sections.get(section).size();
	}

	@Override
	public Object getItem(int section, int position) {
		return getBrandForPosition(section, position);
	}

	@Override
	public long getItemId(int section, int position) {
		// Ids repeat across sections, because only the position within the section is returned.
		return position;
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_brand_item, null);
			holder = new ViewHolder();
			holder.logo = (ImageView) convertView.findViewById(R.id.brand_logo);
			holder.name = (TextView) convertView.findViewById(R.id.brand_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CarCategoryEntity entity = getBrandForPosition(section, position);
		holder.name.setText(entity.Name);
		// A recycled row would keep the last brand's logo until the new one has loaded.
		holder.logo.setImageResource(R.drawable.ic_launcher);
		ImageLoader.getInstance().DisplayImage(entity.LogoUrl, holder.logo);
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_section_header_item, null);
		}
		((TextView) convertView).setText(letters.get(section));
		return convertView;
	}

	static class ViewHolder {
		ImageView logo;
		TextView name;
	}
}
