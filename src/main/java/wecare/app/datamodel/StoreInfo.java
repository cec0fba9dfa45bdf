/*
 * A shop where a maintenance can be booked, parcelled as three strings and read back in the order
 * written: StoreId, Name, Address.
 */
package wecare.app.datamodel;

import android.common.Guid;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A shop where a maintenance can be booked.
 */
public class StoreInfo implements Parcelable {
	/** 32 hex digits */
	public String StoreId;
	public String Name;
	public String Address;

	public StoreInfo() {
	}

	/**
	 * StoreId is parsed again on every call rather than cached.
	 */
	public Guid getStoreId() {
		return Guid.parse(StoreId);
	}

	public String getName() {
		return Name;
	}

	public String getAddress() {
		return Address;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(StoreId);
		dest.writeString(Name);
		dest.writeString(Address);
	}

	public static final Parcelable.Creator<StoreInfo> CREATOR = new Parcelable.Creator<StoreInfo>() {
		@Override
		public StoreInfo createFromParcel(Parcel source) {
			StoreInfo s = new StoreInfo();
			s.StoreId = source.readString();
			s.Name = source.readString();
			s.Address = source.readString();
			return s;
		}

		@Override
		public StoreInfo[] newArray(int size) {
			return new StoreInfo[size];
		}
	};
}
