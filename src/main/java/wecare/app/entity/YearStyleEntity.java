package wecare.app.entity;

import java.io.Serializable;

/**
 * A year style of a car model.
 */
public class YearStyleEntity implements Serializable {
	/** the vehicle-model id */
	public String WVMID;
	/** e.g. "2013款 1.6L 手动 舒适型" */
	public String Name;
	/** e.g. "2013" */
	public String ModelYear;
}
