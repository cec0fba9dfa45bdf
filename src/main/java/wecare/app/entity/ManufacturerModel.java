/*
 * A model name with its manufacturer code, Serializable so it can be put into Intent extras or
 * Bundles.
 */
package wecare.app.entity;

import java.io.Serializable;

/**
 * A single car model of a manufacturer.
 */
public class ManufacturerModel implements Serializable {
	public String ManufacturerCode;
	public String ModelName;

	public String getManufacturerCode() {
		return ManufacturerCode;
	}

	public String getModelName() {
		return ModelName;
	}
}
