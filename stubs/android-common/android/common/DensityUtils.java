// Stand-in for the android.common library (not served by any registry): dp to pixel conversion.
package android.common;

import android.content.res.Resources;

public class DensityUtils {

	public static int dp2px(int dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
