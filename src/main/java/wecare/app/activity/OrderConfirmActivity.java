/*
 * Shows the order collected by OrderActivity for a last check and posts it to the server as a
 * PostOrder. A confirm tap first checks the network, then doPost shows a loading view. A result
 * code of 0 opens a success dialog whose button calls skip; any other outcome shows a failure
 * toast. skip opens LoginActivity and broadcasts close actions so the welcome and order screens
 * finish along with this one.
 */
package wecare.app.activity;

import android.app.AlertDialog;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.datamodel.OrderParcelable;
import wecare.app.invokeitem.PostOrder;
import wecare.app.utils.AppConstants;
import wecare.app.utils.CheckNetworkUtil;
import wecare.app.widget.LoadingView;
import wecare.app.widget.OrderSuccessDialog;

public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener {
	OrderSuccessDialog successDialog;
	private TextView tv_choose_time, tv_choose_shop,
			tv_choose_shopaddress, tv_choose_carnum, tv_choose_phonenum;
	/**
	 * Store id taken from the parcel; it is not displayed, only sent with the order.
	 */
	private String storeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionbarTitle("预约确认");
		setVisibilityForHomeButton(true);
		WeCareApplication.activities.add(this);
		setContentView(R.layout.layout_order_confirm_activity);
		findViewById(R.id.confirm_btn).setOnClickListener(this);
		tv_choose_time = (TextView) findViewById(R.id.tv_choose_time);
		tv_choose_shop = (TextView) findViewById(R.id.tv_choose_shop);
		tv_choose_shopaddress = (TextView) findViewById(R.id.tv_choose_shopaddress);
		tv_choose_carnum = (TextView) findViewById(R.id.tv_choose_carnum);
		tv_choose_phonenum = (TextView) findViewById(R.id.tv_choose_phonenum);
		initData();
		MobclickAgent.onEvent(OrderConfirmActivity.this, getString(R.string.Key_UMEvent_Page1));
	}

	public void initData() {
		// Expects the parcel that OrderActivity puts under PARCELABLE_ORDERDETAIL_KEY.
		OrderParcelable op = getIntent().getParcelableExtra(AppConstants.PARCELABLE_ORDERDETAIL_KEY);
		tv_choose_time.setText(op.getDatetime());
		tv_choose_carnum.setText(op.getCarNum());
		tv_choose_phonenum.setText(op.getPhoneNum());
		storeId = op.getStoreId();
		tv_choose_shop.setText(op.getShop());
		tv_choose_shopaddress.setText(op.getStoreAddress());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_btn:
			MobclickAgent.onEvent(OrderConfirmActivity.this, getString(R.string.Key_UMEvent_Button2));
			if(checkNetwork()){
				doPost();
			}
			break;

		default:
			break;
		}
	}

	private void showConfirmDialog() {
		successDialog = new OrderSuccessDialog(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				skip();
			}
		});
		// Touching outside does not close the dialog, so leaving goes through its button and skip.
		successDialog.setCanceledOnTouchOutside(false);
		successDialog.show();
	}

	private void skip() {
		Intent intent = new Intent(OrderConfirmActivity.this, LoginActivity.class);
		startActivity(intent);
		// The dialog is dismissed before finish so it is not left attached to a finishing
		// activity.
		successDialog.dismiss();
		finish();
		sendBroadcast(new Intent(AppConstants.ACTION_CLOSE_WELCOMEACTIVITY));
		sendBroadcast(new Intent(AppConstants.ACTION_CLOSE_ORDERACTIVITY));
	}

	public void doPost() {
		LoadingView.show(OrderConfirmActivity.this, OrderConfirmActivity.this);
		// Arguments are store id, date text, an empty string, trimmed phone and plate.
		HttpInvokeItem invokeItem = new PostOrder(storeId, tv_choose_time.getText().toString(), "",
				tv_choose_phonenum.getText().toString().trim(), tv_choose_carnum.getText().toString());
		WeCareApplication.getBlueOfficeEngineInstance().invokeAsync(invokeItem, 3, true,
				new HttpEngineCallback() {
					@Override
					public void handleSuccess(HttpInvokeItem item, boolean isCache) {
						LoadingView.dismiss();
						PostOrder po = (PostOrder) item;
						// Only code 0 counts as success; a failed request and a non-zero code both
						// give the same toast.
						if (po.code != 0) {
							Toast.makeText(OrderConfirmActivity.this, R.string.mess_order_faild, Toast.LENGTH_SHORT).show();
						}else {
							showConfirmDialog();	
						}
					}

					@Override
					public void handleFailure(HttpInvokeItem item, boolean isCache) {
						LoadingView.dismiss();
						Toast.makeText(OrderConfirmActivity.this, R.string.mess_order_faild, Toast.LENGTH_SHORT).show();
					}
				});
	}

	public boolean checkNetwork() {
		boolean checkRS = true;
		// When offline, shows an alert with an OK button and returns false so doPost is skipped.
		if (!CheckNetworkUtil.isConnect(OrderConfirmActivity.this)) {
			checkRS = false;
			new AlertDialog.Builder(this).setTitle("网络错误").setMessage("网络连接失败，请确认网络连接")
					.setPositiveButton("确定", null).show();
		}
		return checkRS;
	}
}
