/*
 * One row of the home list: either a banner, flagged by Banner, or a maintenance item. An item row
 * has its name, its progress toward the next maintenance, and that maintenance's due date and
 * mileage. Plain fields with getters only.
 */
package wecare.app.datamodel;

import java.util.Date;

/**
 * A row of HomeAdapter: a banner, or a maintenance item with its progress to the next maintenance.
 */
public class VehicleMaintenanceItemInfo {
	public boolean Banner;
	/** the maintenance code, e.g. EngineOil_MI */
	public String PartCategoryId;
	public String Name;
	/** 0-100 */
	public double CurrentPercentage;
	public Date NextMaintenanceTime;
	public double NextMaintenanceMileage;

	public boolean isBanner() {
		return Banner;
	}

	public String getPartCategoryId() {
		return PartCategoryId;
	}

	public String getName() {
		return Name;
	}

	public double getCurrentPercentage() {
		return CurrentPercentage;
	}

	public Date getNextMaintenanceTime() {
		return NextMaintenanceTime;
	}

	public double getNextMaintenanceMileage() {
		return NextMaintenanceMileage;
	}
}
