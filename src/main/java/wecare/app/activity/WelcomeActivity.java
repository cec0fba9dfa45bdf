/*
 * Start screen with the action bar hidden and two buttons: one for login and one for booking
 * without login. closeReceiver is registered in onCreate for
 * AppConstants.ACTION_CLOSE_WELCOMEACTIVITY and unregistered in onDestroy, so the two calls must
 * stay paired. Any broadcast with that action finishes the screen.
 */
package wecare.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import wecare.app.R;
import wecare.app.utils.AppConstants;

/**
 * 启动页：登录，或不登录直接预约。预约成功后 OrderConfirmActivity 发广播关闭本页。
 */
public class WelcomeActivity extends BaseActivity implements View.OnClickListener {
	private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.layout_welcome_activity);
		findViewById(R.id.welcome_login_btn).setOnClickListener(this);
		findViewById(R.id.welcome_order_btn).setOnClickListener(this);
		registerReceiver(closeReceiver, new IntentFilter(AppConstants.ACTION_CLOSE_WELCOMEACTIVITY));
	}

	@Override
	public void onClick(View v) {
		// Any click other than the login button opens OrderActivity; only the two buttons use this
		// listener.
		if (v.getId() == R.id.welcome_login_btn) {
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			startActivity(new Intent(this, OrderActivity.class));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(closeReceiver);
	}
}
