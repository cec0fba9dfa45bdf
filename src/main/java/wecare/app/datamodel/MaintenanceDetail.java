/*
 * Holds one maintenance history entry with its parts, status, date, store, mileage and mechanic,
 * and lets it travel between activities as a Parcelable. writeToParcel and createFromParcel must
 * use the same field order, because a Parcel is read back positionally.
 */
package wecare.app.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

/**
 * One entry of the maintenance history: a booking, or a record entered by hand.
 */
public class MaintenanceDetail implements Parcelable {
	public ArrayList<PartDetail> Parts = new ArrayList<PartDetail>();
	public boolean IsEditByHand;
	public MaintenanceStatus Status;
	public Date DateTime;
	public String StoreName;
	public String StoreAddress;
	public double Mileage;
	public String Mechanic;

	public MaintenanceDetail() {
	}

	public ArrayList<PartDetail> getParts() {
		return Parts;
	}

	public boolean isEditByHand() {
		return IsEditByHand;
	}

	public MaintenanceStatus getStatus() {
		return Status;
	}

	public Date getDateTime() {
		return DateTime;
	}

	public String getStoreName() {
		return StoreName;
	}

	public String getStoreAddress() {
		return StoreAddress;
	}

	public double getMileage() {
		return Mileage;
	}

	public String getMechanic() {
		return Mechanic;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(Parts);
		// The boolean is written as an int: true becomes 1, and only a value of 1 read back gives
		// true.
		dest.writeInt(IsEditByHand ? 1 : 0);
		// Status and DateTime go through Java serialization; a null value is written and read back
		// as null.
		dest.writeSerializable(Status);
		dest.writeSerializable(DateTime);
		dest.writeString(StoreName);
		dest.writeString(StoreAddress);
		dest.writeDouble(Mileage);
		dest.writeString(Mechanic);
	}

	public static final Parcelable.Creator<MaintenanceDetail> CREATOR = new Parcelable.Creator<MaintenanceDetail>() {
		@Override
		public MaintenanceDetail createFromParcel(Parcel source) {
			MaintenanceDetail d = new MaintenanceDetail();
			// The parts list is rebuilt with PartDetail.CREATOR, which replaces the empty list
			// that the field starts with.
			d.Parts = source.createTypedArrayList(PartDetail.CREATOR);
			d.IsEditByHand = source.readInt() == 1;
			d.Status = (MaintenanceStatus) source.readSerializable();
			d.DateTime = (Date) source.readSerializable();
			d.StoreName = source.readString();
			d.StoreAddress = source.readString();
			d.Mileage = source.readDouble();
			d.Mechanic = source.readString();
			return d;
		}

		@Override
		public MaintenanceDetail[] newArray(int size) {
			return new MaintenanceDetail[size];
		}
	};
}
