/*
 * Collects what the booking steps gather: the vehicle, the items, the date and time, the store and
 * the contact details. All are plain get/set fields with no checks.
 */
package wecare.app.datamodel;

import android.common.Guid;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The booking being built across the three booking steps.
 */
public class MaintenanceModel {
	/**
	 * Vehicle and store ids are Guids here, while StoreInfo keeps its id as a String and converts
	 * it on request.
	 */
	private Guid vehicleId;
	private List<MaintenanceItemModel> items = new ArrayList<MaintenanceItemModel>();
	private Date dateTime;
	private Guid storeId;
	private String storeName;
	private String storeAddress;
	private String userName;
	private String phoneNumber;

	public Guid getVehicleId() {
		return vehicleId;
	}

	public void setVehicleId(Guid vehicleId) {
		this.vehicleId = vehicleId;
	}

	/**
	 * There is no setter, so items are added to the returned list itself; that is the live list
	 * this model holds, so it is never null.
	 */
	public List<MaintenanceItemModel> getItems() {
		return items;
	}

	public Date getDateTime() {
		return dateTime;
	}

	public void setDateTime(Date dateTime) {
		this.dateTime = dateTime;
	}

	public Guid getStoreId() {
		return storeId;
	}

	public void setStoreId(Guid storeId) {
		this.storeId = storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getStoreAddress() {
		return storeAddress;
	}

	public void setStoreAddress(String storeAddress) {
		this.storeAddress = storeAddress;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}
