/*
 * Carries a visitor's booking fields as strings between activities. All six fields go into one
 * String array, so writeToParcel and createFromParcel agree only by index: 0 datetime, 1 shop, 2
 * carNum, 3 storeId, 4 storeAddress, 5 phoneNum.
 */
package wecare.app.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A visitor's booking, handed from OrderActivity to OrderConfirmActivity.
 */
public class OrderParcelable implements Parcelable {
	private String datetime;
	private String shop;
	private String carNum;
	private String storeId;
	private String storeAddress;
	private String phoneNum;

	public OrderParcelable(String datetime, String shop, String carNum, String storeId, String storeAddress,
			String phoneNum) {
		this.datetime = datetime;
		this.shop = shop;
		this.carNum = carNum;
		this.storeId = storeId;
		this.storeAddress = storeAddress;
		this.phoneNum = phoneNum;
	}

	public String getDatetime() {
		return datetime;
	}

	public String getShop() {
		return shop;
	}

	public String getCarNum() {
		return carNum;
	}

	public String getStoreId() {
		return storeId;
	}

	public String getStoreAddress() {
		return storeAddress;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(new String[] { datetime, shop, carNum, storeId, storeAddress, phoneNum });
	}

	public static final Parcelable.Creator<OrderParcelable> CREATOR = new Parcelable.Creator<OrderParcelable>() {
		@Override
		public OrderParcelable createFromParcel(Parcel source) {
			String[] s = source.createStringArray();
			// The indices follow the constructor's parameter order, which matches the array
			// written above, so adding a field needs a change in both places.
			return new OrderParcelable(s[0], s[1], s[2], s[3], s[4], s[5]);
		}

		@Override
		public OrderParcelable[] newArray(int size) {
			return new OrderParcelable[size];
		}
	};
}
