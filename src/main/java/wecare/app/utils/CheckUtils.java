/*
 * Static checks for phone numbers and strings.
 */
package wecare.app.utils;

public class CheckUtils {

	/**
	 * 手机号码：以1开头的11位数字
	 */
	public static boolean checkMobileNumber(String mobile) {
		// matches must fit the whole string, so only "1" followed by exactly ten digits passes;
		// "12345678901" passes and "+12345678901" fails.
		return mobile != null && mobile.matches("1\\d{10}");
	}

	/**
	 * Non-empty and not the text "null" (what a missing value becomes once turned into a string).
	 */
	public static boolean checkString(String s) {
		return s != null && s.length() > 0 && !"null".equals(s);
	}
}
