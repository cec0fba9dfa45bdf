/*
 * Every screen that extends this class gets one custom bar. onCreate inflates it from
 * actionbar_view, keeps the home, right, title and next views in fields, and installs the bar as
 * the platform action bar's custom view. Subclasses must call super.onCreate before any of the
 * setters, because the setters use those fields. Home finishes the activity by default, and next
 * calls responseToNextStepButton, which subclasses override to act on it.
 */
package wecare.app.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import wecare.app.R;

/**
 * Puts the app's own bar (home button, title, right button, next button) into the platform
 * action bar. Subclasses call the setters before setContentView.
 */
public class BaseActivity extends FragmentActivity {
	private View homeBtn, rightBtn;
	private TextView titleTv, nextBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View bar = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		homeBtn = bar.findViewById(R.id.actionbar_home_btn);
		rightBtn = bar.findViewById(R.id.actionbar_right_btn);
		titleTv = (TextView) bar.findViewById(R.id.actionbar_title);
		nextBtn = (TextView) bar.findViewById(R.id.actionbar_next_btn);
		// The default home action closes this screen; setHomeButtonOnclick replaces this listener.
		homeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				responseToNextStepButton();
			}
		});
		// When the window has no action bar, getActionBar returns null. The bar is then built but
		// never shown, and the setters still work on its views.
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			// Turning off the platform's own home and title leaves only the custom view, which is
			// stretched to full width and height.
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setCustomView(bar, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public void setActionbarTitle(String title) {
		titleTv.setText(title);
	}

	public void setVisibilityForHomeButton(boolean visible) {
		homeBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setVisibilityForRightButton(boolean visible) {
		rightBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setVisibilityForNextButton(boolean visible) {
		nextBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** 设置下一步按钮的文字 */
	public void setActionbarRightTv(String text) {
		nextBtn.setText(text);
	}

	public void setHomeButtonOnclick(View.OnClickListener listener) {
		homeBtn.setOnClickListener(listener);
	}

	/** 点击下一步按钮，子类按需覆盖 */
	protected void responseToNextStepButton() {
	}
}
