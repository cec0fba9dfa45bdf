/*
 * A named series and its models; it is Serializable, and getModelList returns the live list, which
 * starts empty.
 */
package wecare.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A series of car models of a manufacturer.
 */
public class SerieVehicleModels implements Serializable {
	public String SerieName;
	public ArrayList<ManufacturerModel> ModelList = new ArrayList<ManufacturerModel>();

	public ArrayList<ManufacturerModel> getModelList() {
		return ModelList;
	}
}
