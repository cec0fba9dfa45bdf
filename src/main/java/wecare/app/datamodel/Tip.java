/*
 * A tip title and its page address, parcelled as Title then Url and read back in that order so a
 * Tip can be passed between activities.
 */
package wecare.app.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A maintenance tip: a title and the page that ChromeActivity shows for it.
 */
public class Tip implements Parcelable {
	public String Title;
	public String Url;

	public Tip() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Title);
		dest.writeString(Url);
	}

	public static final Parcelable.Creator<Tip> CREATOR = new Parcelable.Creator<Tip>() {
		@Override
		public Tip createFromParcel(Parcel source) {
			Tip t = new Tip();
			t.Title = source.readString();
			t.Url = source.readString();
			return t;
		}

		@Override
		public Tip[] newArray(int size) {
			return new Tip[size];
		}
	};
}
