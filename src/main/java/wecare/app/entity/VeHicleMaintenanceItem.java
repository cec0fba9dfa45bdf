/*
 * A maintenance entered by hand: a date string, whole-number kilometres and the codes of the items
 * done; getTypeCode returns the live list, which starts empty.
 */
package wecare.app.entity;

import java.util.ArrayList;

/**
 * A maintenance entered by hand: its date, mileage and the items done.
 */
public class VeHicleMaintenanceItem {
	/** yyyy-MM-dd */
	public String LastDate;
	public int LastKM;
	public ArrayList<String> TypeCode = new ArrayList<String>();

	public String getLastDate() {
		return LastDate;
	}

	public int getLastKm() {
		return LastKM;
	}

	public ArrayList<String> getTypeCode() {
		return TypeCode;
	}
}
