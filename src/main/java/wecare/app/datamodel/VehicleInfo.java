/*
 * A vehicle id with its updated mileage, parcelled as a string then a double and read back in that
 * order.
 */
package wecare.app.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A vehicle after its mileage was updated; UpdateMileageActivity returns it as "NewInfo".
 */
public class VehicleInfo implements Parcelable {
	public String VehicleId;
	public double Mileage;

	public VehicleInfo() {
	}

	public double getMileage() {
		return Mileage;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Mileage is written as a double, so fractional kilometres come through the parcel round
		// trip unchanged.
		dest.writeString(VehicleId);
		dest.writeDouble(Mileage);
	}

	public static final Parcelable.Creator<VehicleInfo> CREATOR = new Parcelable.Creator<VehicleInfo>() {
		@Override
		public VehicleInfo createFromParcel(Parcel source) {
			VehicleInfo v = new VehicleInfo();
			v.VehicleId = source.readString();
			v.Mileage = source.readDouble();
			return v;
		}

		@Override
		public VehicleInfo[] newArray(int size) {
			return new VehicleInfo[size];
		}
	};
}
