/*
 * Holds at most one ProgressDialog in a static field: show always dismisses the previous one
 * first, and dismiss clears the field.
 */
package wecare.app.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one loading dialog shown around requests. A second show replaces the first.
 */
public class LoadingView {
	private static ProgressDialog dialog;

	public static void show(Context context, Activity activity) {
		dismiss();
		// A finishing Activity gets no new dialog, though any old one has already been dismissed.
		if (activity.isFinishing()) {
			return;
		}
		dialog = new ProgressDialog(context);
		dialog.setMessage("加载中...");
		// The user cannot cancel it, so only dismiss removes it.
		dialog.setCancelable(false);
		dialog.show();
	}

	public static void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
