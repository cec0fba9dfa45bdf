/*
 * Setter-only holder of three vehicle details; the fields stay null until their setters run, and
 * nothing here checks the values.
 */
package wecare.app.entity;

/**
 * The vehicle details that CompleteCarMessageActivity sends.
 */
public class UpdateVehicleModel {
	public String LicenseNumber;
	public String Color;
	public String EngineNumber;

	public void setLicenseNumber(String licenseNumber) {
		LicenseNumber = licenseNumber;
	}

	public void setColor(String color) {
		Color = color;
	}

	public void setEngineNumber(String engineNumber) {
		EngineNumber = engineNumber;
	}
}
