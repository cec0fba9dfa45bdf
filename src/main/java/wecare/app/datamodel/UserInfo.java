/*
 * Holds the signed-in user's profile and access token, all kept as Strings. Parcelling packs all
 * nine fields into one String array, which is read back by fixed index in the same order. So the
 * field list in writeToParcel and the index assignments in createFromParcel must change together.
 */
package wecare.app.datamodel;

import android.common.Guid;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The signed-in user. LoginActivity also stores it with DbUtils, so every stored field is a String
 * (the user id too, as 32 hex digits).
 */
public class UserInfo implements Parcelable {
	public String Code;
	public String Info;
	public String AccessToken;
	public String UserId;
	public String Mobile;
	public String Name;
	public String Email;
	public String Address;
	public String ZipCode;

	public UserInfo() {
	}

	public String getCode() {
		return Code;
	}

	public String getInfo() {
		return Info;
	}

	public String getAccessToken() {
		return AccessToken;
	}

	/**
	 * A null UserId yields null; any other value goes through Guid.parse on each call.
	 */
	public Guid getUserId() {
		return UserId == null ? null : Guid.parse(UserId);
	}

	/**
	 * Stores userId.toString(); passing null throws NullPointerException.
	 */
	public void setUserId(Guid userId) {
		UserId = userId.toString();
	}

	/**
	 * Mobile has a setter only; it is read through the public field.
	 */
	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getZipCode() {
		return ZipCode;
	}

	public void setZipCode(String zipCode) {
		ZipCode = zipCode;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(new String[] { Code, Info, AccessToken, UserId, Mobile, Name, Email, Address, ZipCode });
	}

	public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
		@Override
		public UserInfo createFromParcel(Parcel source) {
			// Indices 0 to 8 map to Code, Info, AccessToken, UserId, Mobile, Name, Email, Address
			// and ZipCode, the same order in which writeToParcel builds the array.
			String[] s = source.createStringArray();
			UserInfo u = new UserInfo();
			u.Code = s[0];
			u.Info = s[1];
			u.AccessToken = s[2];
			u.UserId = s[3];
			u.Mobile = s[4];
			u.Name = s[5];
			u.Email = s[6];
			u.Address = s[7];
			u.ZipCode = s[8];
			return u;
		}

		@Override
		public UserInfo[] newArray(int size) {
			return new UserInfo[size];
		}
	};
}
