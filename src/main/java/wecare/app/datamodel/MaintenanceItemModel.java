/*
 * A booking's chosen maintenance item as a code and a display name; MaintenanceStepThreeAdapter
 * shows the name.
 */
package wecare.app.datamodel;

/**
 * A maintenance item chosen for a booking.
 */
public class MaintenanceItemModel {
	private String typeCode;
	private String typeName;

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
