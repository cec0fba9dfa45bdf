// Stand-in for the android.common library (not served by any registry): logging.
package android.common.log;

import android.util.Log;

public class Logger {

	public static void error(String tag, String message, Throwable throwable) {
		Log.e(tag, message, throwable);
	}
}
