// Stand-in for the android.common library (not served by any registry): date parsing and formatting.
package android.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtility {

	// Returns null when the text does not parse.
	public static Date covertStringToDate(String s, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(s);
		} catch (Exception e) {
			return null;
		}
	}

	public static Calendar convertDateToCalendar(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}

	public static String getDateTimeString(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
