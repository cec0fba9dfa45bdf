/*
 * One maintenance item of the user's vehicle, with its dates and kilometres kept as strings,
 * parcelled for passing between activities. The nine strings go into one array and the two flags
 * into a boolean array. createFromParcel reads the arrays in that order and unpacks them by the
 * same indices.
 */
package wecare.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A maintenance item of the user's vehicle with its last and next maintenance.
 */
public class MainTenanceItemData implements Parcelable {
	public String MaintenanceCode;
	public String Name;
	public String TypeName;
	public String PartName;
	public String CategoryCode;
	/** yyyy-MM-dd */
	public String NextDate;
	public String NextKM;
	/** yyyy-MM-dd, empty when never done */
	public String LastDate;
	public String LastKM;
	/** true when the last maintenance is a guess, not a record */
	public boolean IsEstimated;
	/** chosen in a grid; not sent by the server */
	public boolean isSelected;

	public MainTenanceItemData() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(new String[] { MaintenanceCode, Name, TypeName, PartName, CategoryCode, NextDate, NextKM,
				LastDate, LastKM });
		// isSelected is parcelled too, so a selection made on one screen is kept when the item is
		// passed on.
		dest.writeBooleanArray(new boolean[] { IsEstimated, isSelected });
	}

	public static final Parcelable.Creator<MainTenanceItemData> CREATOR = new Parcelable.Creator<MainTenanceItemData>() {
		@Override
		public MainTenanceItemData createFromParcel(Parcel source) {
			String[] s = source.createStringArray();
			boolean[] b = source.createBooleanArray();
			MainTenanceItemData d = new MainTenanceItemData();
			d.MaintenanceCode = s[0];
			d.Name = s[1];
			d.TypeName = s[2];
			d.PartName = s[3];
			d.CategoryCode = s[4];
			d.NextDate = s[5];
			d.NextKM = s[6];
			d.LastDate = s[7];
			d.LastKM = s[8];
			d.IsEstimated = b[0];
			d.isSelected = b[1];
			return d;
		}

		@Override
		public MainTenanceItemData[] newArray(int size) {
			return new MainTenanceItemData[size];
		}
	};
}
