/*
 * One item done in a maintenance, parcelled as two strings, Name then MaintenanceCode, in the
 * order that createFromParcel reads them back.
 */
package wecare.app.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One maintenance item done in a MaintenanceDetail.
 */
public class PartDetail implements Parcelable {
	public String Name;
	/** e.g. "EngineOil_MI" */
	public String MaintenanceCode;

	public PartDetail() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// HistoryDetailAdapter maps MaintenanceCode to an icon and shows Name.
		dest.writeString(Name);
		dest.writeString(MaintenanceCode);
	}

	public static final Parcelable.Creator<PartDetail> CREATOR = new Parcelable.Creator<PartDetail>() {
		@Override
		public PartDetail createFromParcel(Parcel source) {
			PartDetail p = new PartDetail();
			p.Name = source.readString();
			p.MaintenanceCode = source.readString();
			return p;
		}

		@Override
		public PartDetail[] newArray(int size) {
			return new PartDetail[size];
		}
	};
}
