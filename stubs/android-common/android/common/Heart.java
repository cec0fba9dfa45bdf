// Stand-in for the android.common library (not served by any registry): library start-up.
package android.common;

import android.content.Context;

public class Heart {
	private static Context context;
	private static String appName;

	public static void initialize(Context context, String appName) {
		Heart.context = context;
		Heart.appName = appName;
	}
}
