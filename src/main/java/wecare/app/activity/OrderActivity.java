/*
 * Collects an appointment (date, shop, plate number and phone) and hands it to
 * OrderConfirmActivity in an OrderParcelable. The date and shop come back from
 * DateTimePickerActivity and ChooseShopActivity through onActivityResult. That method fills the
 * shop label plus extra store id and address labels, which the form check and the parcel read. A
 * receiver registered in onCreate and removed in onDestroy finishes this screen when the confirm
 * screen broadcasts ACTION_CLOSE_ORDERACTIVITY.
 */
package wecare.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.datamodel.OrderParcelable;
import wecare.app.datamodel.StoreInfo;
import wecare.app.utils.AppConstants;

public class OrderActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Finishes this activity on the close broadcast; it is kept in a field so onDestroy can
	 * unregister the same instance.
	 */
	CloseBroadcastReceiver closeReceiver;

	private TextView tv_chooes_storeId, tv_chooes_storeAddress;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_order_activity);
		setActionbarTitle(getString(R.string.order_title));
		WeCareApplication.activities.add(this);
		setVisibilityForHomeButton(true);
		setUpView();
		IntentFilter intentFilter = new IntentFilter(AppConstants.ACTION_CLOSE_ORDERACTIVITY);  
        closeReceiver = new CloseBroadcastReceiver();  
        //注册BroadcastReceiver  
        this.registerReceiver(closeReceiver, intentFilter);   
        MobclickAgent.onEvent(OrderActivity.this, getString(R.string.Key_UMEvent_Page1));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(closeReceiver);
	}

	private TextView timeTv, shopTv;
	private EditText carNumEt, phoneNumEt;
	
	private void setUpView() {
		findViewById(R.id.order_time_container).setOnClickListener(this);
		findViewById(R.id.order_shop_container).setOnClickListener(this);
		timeTv = (TextView) findViewById(R.id.order_time_label);
		shopTv = (TextView) findViewById(R.id.order_shop_label);
		carNumEt = (EditText) findViewById(R.id.pick_car_number_et);
		phoneNumEt = (EditText) findViewById(R.id.pick_phone_number_et);
		// Places the cursor at the length of the default plate header string, so typing continues
		// after a header the field is expected to start with.
		carNumEt.setSelection(getString(R.string.default_car_number_header).length());
		findViewById(R.id.order_confirm_btn).setOnClickListener(this);
		tv_chooes_storeId = (TextView) findViewById(R.id.tv_chooes_storeId);
		tv_chooes_storeAddress = (TextView) findViewById(R.id.tv_chooes_storeAddress);
		// Defaults the date label to today in year-month-day form until a picker result replaces
		// it.
		timeTv.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_time_container:
			// 选择预约时间
			Intent intent = new Intent(this, DateTimePickerActivity.class);
			intent.putExtra(AppConstants.SETTIME_SIGN_KEY, AppConstants.ORDER_SETTIME_SIGN);
			// The request codes for time and shop must match the ones checked in
			// onActivityResult.
			startActivityForResult(intent, AppConstants.REQUEST_CODE_PICK_TIME);
			break;
		case R.id.order_shop_container:
			intent = new Intent(this, ChooseShopActivity.class);
			startActivityForResult(intent, AppConstants.REQUEST_CODE_CHOOSE_SHOP);
			break;
		case R.id.order_confirm_btn:
			MobclickAgent.onEvent(OrderActivity.this, getString(R.string.Key_UMEvent_Button1));
			// The parcel takes date, shop name, plate, store id, store address and trimmed phone,
			// in that order.
			if(checkForm()){
				startActivity(new Intent(this, OrderConfirmActivity.class).
						putExtra(
								AppConstants.PARCELABLE_ORDERDETAIL_KEY,
								new OrderParcelable(timeTv.getText()
										.toString(), shopTv.getText()
										.toString(), carNumEt.getText()
										.toString(),  tv_chooes_storeId.getText()
										.toString(), tv_chooes_storeAddress
										.getText().toString(), phoneNumEt.getText()
										.toString().trim())));
			}
			break;
		default:
			break;
		}
	}
	
	
	public boolean checkForm() {
		// Checks stop at the first failure and show its toast. A store must be chosen (its id
		// label non-empty), the plate needs at least 7 characters, and the trimmed phone must pass
		// isMobileNumber.
		if(TextUtils.isEmpty(tv_chooes_storeId.getText())){
			Toast.makeText(this, R.string.mess_order_shop, Toast.LENGTH_SHORT).show();	
		}else if(TextUtils.isEmpty(carNumEt.getText())||carNumEt.getText().toString().length()<7){
			Toast.makeText(this, R.string.mess_order_carNum, Toast.LENGTH_SHORT).show();	
		}else if(TextUtils.isEmpty(phoneNumEt.getText())||!isMobileNumber(phoneNumEt.getText().toString().trim())){
			Toast.makeText(this, R.string.mess_order_phoneNum, Toast.LENGTH_SHORT).show();	
		} else{
			return true;
		}
		return false;
	}
	
	public static boolean isMobileNumber(String mobile) { 
        // Eleven digits: a leading 1, then 3 with any digit, 5 with any digit but 4, or 8 with 0,
        // 2 or 5 to 9, then eight more. For example, 13912345678 matches and 15412345678 does not.
        String rule = "^1(3[0-9]|5[0-35-9]|8[025-9])\\d{8}$"; 
        Pattern p = Pattern.compile(rule); 
        Matcher m = p.matcher(mobile); 
        return m.matches(); 
    } 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//选择店面
		if (requestCode == AppConstants.REQUEST_CODE_CHOOSE_SHOP && resultCode == RESULT_OK) {
			StoreInfo store = data.getParcelableExtra(AppConstants.RESULT_CHOOSE_KEY);
			shopTv.setText(store.getName());
			tv_chooes_storeAddress.setText(store.getAddress());
			tv_chooes_storeId.setText(store.getStoreId().toString());
		}//选择时间
		else if (requestCode == AppConstants.REQUEST_CODE_PICK_TIME && resultCode == RESULT_OK) {
			// The date picker returns its choice under the extra key Day.
			timeTv.setText(data.getStringExtra("Day"));
		}
	}
	
	public class CloseBroadcastReceiver extends BroadcastReceiver {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
            finish();
        }  
    }
}
