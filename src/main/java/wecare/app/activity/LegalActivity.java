/*
 * Shows the static agreement layout under its own title with a home button, and registers itself
 * in WeCareApplication.activities like the other screens.
 */
package wecare.app.activity;

import android.os.Bundle;

import wecare.app.R;
import wecare.app.WeCareApplication;

/**
 * 用户协议
 */
public class LegalActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionbarTitle(getString(R.string.legal_title));
		setVisibilityForHomeButton(true);
		setContentView(R.layout.layout_legal_activity);
		WeCareApplication.activities.add(this);
	}
}
