/*
 * Carries one vehicle with its due and not-due maintenance items, filled from the vehicles
 * response and passed between Android components as a Parcelable. Writing and reading follow one
 * fixed order: ten strings in a single array, then the two ints, then the two item lists.
 */
package wecare.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A vehicle of the user with the items due (needs) and not due (notNeeds).
 */
public class VehicleInfoEntity implements Parcelable {
	/** 32 hex digits */
	public String VehicleId;
	public String BrandName;
	public String BrandLogUrl;
	public String ModelName;
	public String ModelVersion;
	public String KM;
	/** completion percent of the vehicle's profile */
	public int Percent;
	public String LicenseNumber;
	public String color;
	public String EngineNumber;
	public String alertMsgs;
	/** 1 overdue (red), 2 due soon (orange), 0 nothing due */
	public int alertType;
	/**
	 * Both lists start empty so a parser can append to them directly; createFromParcel replaces
	 * them with the lists it reads.
	 */
	public ArrayList<MainTenanceItemData> needs = new ArrayList<MainTenanceItemData>();
	public ArrayList<MainTenanceItemData> notNeeds = new ArrayList<MainTenanceItemData>();

	public VehicleInfoEntity() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The array positions are the contract with createFromParcel: VehicleId is index 0 and
		// alertMsgs index 9, so a new string field must go at the same index in both places.
		dest.writeStringArray(new String[] { VehicleId, BrandName, BrandLogUrl, ModelName, ModelVersion, KM,
				LicenseNumber, color, EngineNumber, alertMsgs });
		dest.writeInt(Percent);
		dest.writeInt(alertType);
		dest.writeTypedList(needs);
		dest.writeTypedList(notNeeds);
	}

	public static final Parcelable.Creator<VehicleInfoEntity> CREATOR = new Parcelable.Creator<VehicleInfoEntity>() {
		@Override
		public VehicleInfoEntity createFromParcel(Parcel source) {
			String[] s = source.createStringArray();
			VehicleInfoEntity e = new VehicleInfoEntity();
			e.VehicleId = s[0];
			e.BrandName = s[1];
			e.BrandLogUrl = s[2];
			e.ModelName = s[3];
			e.ModelVersion = s[4];
			e.KM = s[5];
			e.LicenseNumber = s[6];
			e.color = s[7];
			e.EngineNumber = s[8];
			e.alertMsgs = s[9];
			e.Percent = source.readInt();
			e.alertType = source.readInt();
			e.needs = source.createTypedArrayList(MainTenanceItemData.CREATOR);
			e.notNeeds = source.createTypedArrayList(MainTenanceItemData.CREATOR);
			return e;
		}

		@Override
		public VehicleInfoEntity[] newArray(int size) {
			return new VehicleInfoEntity[size];
		}
	};
}
