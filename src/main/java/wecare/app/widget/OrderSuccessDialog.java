/*
 * Builds its whole layout in code: a bold title, a message and one full-width button stacked and
 * centred in a padded vertical layout. The caller's listener is the button's only action.
 */
package wecare.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tells the user the booking succeeded. Its one button runs the given listener.
 */
public class OrderSuccessDialog extends Dialog {

	public OrderSuccessDialog(Context context, View.OnClickListener listener) {
		super(context);
		// This must come before setContentView, because a window feature cannot be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 20dp in pixels, so 40px at density 2; half of it separates the message from the title.
		int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setPadding(padding, padding, padding, padding);
		TextView title = new TextView(context);
		title.setText("预约成功");
		title.setTextSize(20);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		layout.addView(title);
		TextView message = new TextView(context);
		message.setText("您的保养预约已提交成功！");
		message.setPadding(0, padding / 2, 0, padding);
		layout.addView(message);
		Button button = new Button(context);
		button.setText("确定");
		// The listener is set unwrapped, so the dialog stays open unless the listener dismisses
		// it.
		button.setOnClickListener(listener);
		layout.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
	}
}
