/*
 * Holds one item's last maintenance date and mileage; ExpertModeNextStepInvokeItem writes each
 * record's three fields into its request body.
 */
package wecare.app.entity;

/**
 * The last maintenance of one item, as entered in the expert mode.
 */
public class VehicleMaintenanceItemRecord {
	public String MaintenanceCode;
	/** yyyy-MM-dd */
	public String LastDate;
	public int LastKM;

	public String getLastDate() {
		return LastDate;
	}

	public int getLastKm() {
		return LastKM;
	}
}
