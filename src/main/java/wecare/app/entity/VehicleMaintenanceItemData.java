/*
 * Holds one maintenance item's code and name with its part type data, which starts as a new object
 * rather than null.
 */
package wecare.app.entity;

/**
 * A maintenance item of a vehicle model.
 */
public class VehicleMaintenanceItemData {
	public String MaintenanceCode;
	public String Name;
	private PartTypeData partTypeData = new PartTypeData();

	public String getMaintenanceCode() {
		return MaintenanceCode;
	}

	public String getName() {
		return Name;
	}

	public PartTypeData getPartTypeData() {
		return partTypeData;
	}
}
