/*
 * Children holds mixed types as Object, so readers must check each child with instanceof before
 * casting.
 */
package wecare.app.entity;

import java.util.ArrayList;

/**
 * A manufacturer of a brand. Each child is a ManufacturerModel (a single model) or a
 * SerieVehicleModels (a series of models).
 */
public class ManufactureVehicleModel {
	public String ManufacturerName;
	public ArrayList<Object> Children = new ArrayList<Object>();
}
