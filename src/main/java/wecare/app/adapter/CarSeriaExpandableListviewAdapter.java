/*
 * Reuses ExpandableListviewAdapter for one series by wrapping it in a single
 * ManufactureVehicleModel whose name is SerieName and whose Children are the series' models. The
 * only group row therefore shows the series name, and its child rows show the models.
 */
package wecare.app.adapter;

import android.content.Context;
import android.widget.ExpandableListView;

import java.util.Collections;
import java.util.List;

import wecare.app.entity.ManufactureVehicleModel;
import wecare.app.entity.SerieVehicleModels;

/**
 * One group, the series, whose children are the series' models.
 */
public class CarSeriaExpandableListviewAdapter extends ExpandableListviewAdapter {

	public CarSeriaExpandableListviewAdapter(Context context, ExpandableListView listView, SerieVehicleModels model) {
		super(context, listView, asGroup(model));
	}

	/**
	 * Collections.singletonList returns a fixed one-element list, so the group count is always 1.
	 */
	private static List<ManufactureVehicleModel> asGroup(SerieVehicleModels model) {
		ManufactureVehicleModel group = new ManufactureVehicleModel();
		group.ManufacturerName = model.SerieName;
		group.Children.addAll(model.getModelList());
		return Collections.singletonList(group);
	}
}
