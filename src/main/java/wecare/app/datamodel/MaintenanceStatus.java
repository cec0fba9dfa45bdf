/*
 * Tracks where a booked maintenance stands; MaintenanceDetail parcels it as a Serializable.
 */
package wecare.app.datamodel;

/**
 * State of a booked maintenance. Records entered by hand are FINISHED.
 */
public enum MaintenanceStatus {
	/** booked, not done yet */
	UNFINISHED,
	FINISHED,
	CANCELED
}
