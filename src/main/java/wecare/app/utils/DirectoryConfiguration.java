/*
 * Each accessor reads or writes one string key in one private preferences file through the shared
 * get and set helpers. Values therefore outlive the process and are the same for every Context of
 * the app.
 */
package wecare.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's access token, id, mobile and name, kept in SharedPreferences. Getters
 * return "" when nothing is stored.
 */
public class DirectoryConfiguration {
	/**
	 * The file name; changing it leaves all stored values behind in the old file.
	 */
	private static final String PREFS_NAME = "directory_configuration";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static String get(Context context, String key) {
		// The "" default means an absent key and a stored empty string look the same to callers.
		return getPreferences(context).getString(key, "");
	}

	private static void set(Context context, String key, String value) {
		// commit writes before it returns, so a value is stored by the time a setter returns; the
		// boolean it returns is not checked.
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static String getAccessToken(Context context) {
		return get(context, "AccessToken");
	}

	public static void setAccessToken(Context context, String accessToken) {
		set(context, "AccessToken", accessToken);
	}

	public static String getUserId(Context context) {
		return get(context, "UserId");
	}

	public static void setUserId(Context context, String userId) {
		set(context, "UserId", userId);
	}

	public static String getMobile(Context context) {
		return get(context, "Mobile");
	}

	public static void setMobile(Context context, String mobile) {
		set(context, "Mobile", mobile);
	}

	public static String getUserName(Context context) {
		return get(context, "UserName");
	}

	public static void setUserName(Context context, String userName) {
		set(context, "UserName", userName);
	}
}
