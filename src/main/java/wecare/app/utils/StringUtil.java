/*
 * Formats mileage strings for display.
 */
package wecare.app.utils;

import java.util.Locale;

public class StringUtil {

	/**
	 * Writes a whole-number mileage in groups of thousands, "12345" -> "12,345". A value that is
	 * not a whole number is returned as given.
	 */
	public static String switchToString(String mileage) {
		try {
			// Locale.US always uses a comma as the separator, whatever the device locale. A
			// decimal such as "12.5" makes parseLong throw, so it is returned unchanged.
			return String.format(Locale.US, "%,d", Long.parseLong(mileage));
		} catch (NumberFormatException e) {
			return mileage;
		}
	}
}
