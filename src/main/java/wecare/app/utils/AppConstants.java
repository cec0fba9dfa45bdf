/*
 * Holds the app-wide values that screens and requests must share: server addresses, sex labels and
 * codes, response codes, and keys for passing extras. It also holds request codes for activity
 * results and action strings for broadcasts. The int codes within a group must stay distinct
 * wherever they are matched against each other.
 */
package wecare.app.utils;

import android.common.Guid;

/**
 * Shared constants.
 */
public class AppConstants {
	public static final String TAG = "WeCare"; // for log

	public static final String BASE_URL = "http://api.example";

	public static final String UPGRADE_URL = "http://upgrade.example";


	public static final String SEX_BOY_STR = "男";

	public static final String SEX_GIRL_STR = "女";

	/**
	 * Pairs with SEX_BOY_STR; SEX_GIRL below pairs with SEX_GIRL_STR.
	 */
	public static final int SEX_BOY = 0;

	public static final int SEX_GIRL = 1;

	/**
	 * Compared with a response code such as Result.code from AddMaintenceInvokeItem, which is -1
	 * when no code came back.
	 */
	public static final int RESULTCODE_SUCCESS = 200;

	// 失败
	public static final int RESULTCODE_FAILD = 500;

	/**
	 * Parsed once, when the class is first initialized.
	 */
	public static final Guid ENGINE_OIL_ID = Guid.parse("E776155343F34DAA84BDB29AF785F97B");
	public static final Guid OIL_CLEANER_ID = Guid.parse("D525459E2D564002980DBA5CCBAE9468");

	// 验证码

	public static final String VALUE_PHONENUMBER_KEY = "tel";

	public static final String VALUE_CHECKCODE_KEY = "checkCode";

	public static final String CHECKCODE_TEL = "100000000000"; // 验证码电话

	// 用户信息

	public static final String USERINFO_KEY = "userinfo"; // key

	public static final String USERINFO_OPTIONNAME = "optionName"; // key

	public static final String USERINFO_OPTIONVALUE_KEY = "info";

	public static final String USERINFO_OPTION_KEY = "option";

	public static final String USERINFO_OPTION_UIDKEY = "uid";

	/**
	 * Option codes 1 to 5 select which user-info field is being edited.
	 */
	public static final int USERINFO_OPTION_EMAIL = 1;

	public static final int USERINFO_OPTION_ADDRESS = 2;

	public static final int USERINFO_OPTION_ZIPCODE = 3;

	public static final int USERINFO_OPTION_NAME = 4;
	public static final int USERINFO_OPTION_SEX = 5;


	/**
	 * These static fields are not final, so any code can reassign them at runtime.
	 */
	public static String CAR_BRAND_CODE = "carbrandcode";
	public static String CAR_YEAR_STYLE_KEY = "caryearstylekey";
	public static String MANUFACTURE_CODE = "manufacturecode";
	public static String MODEL_NAME = "modelname";
	
	public static String LAST_ACTIVITY_KEY = "lastactivitykey";
	
	public static String VEHICLE_MODEL_DATA = "vehicle_model_data";
	
	public static String VM_DATA = "vm_data";

	public static String WVMID = "wvmid";

	/**
	 * The request codes 10000 to 10004 in this group each differ by one.
	 */
	public static int ACTIVITY_ADD_KEEP_RECORD_GET_DATE = 10000;
	
	public static String KEEP_RECORD_KEY =  "keeprecordkey";

	public static String VEHICLE_ID = "vehicleid";

	public static String EXPERT_MODE_CLICK_INDEX = "expertmodeclickindex";

	public static int EXPERT_MODE_SWITCH_TO_DATE_ACTIVITY_KEY = 10001;
	
	public static int UPDATE_DISTANCE_KEY_CODE = 10002;
	
	public static int FINISH_CAR_MSGS = 10003;
	
	public static int ADD_RECORD_BY_HAND = 10004;
	
    public static final int REQCODE_SETTING_HOME = 302;

	/**
	 * Same value as REQCODE_SETTING_HOME (302), so a result carrying 302 cannot tell these two
	 * requests apart by code alone.
	 */
	public static final int REQCODE_USERDETAIL_SETTING = REQCODE_SETTING_HOME;

	public static final int REQCODE_EDITUSERINFO_USERDETAIL = 301;

	public static final String IMAGE_SUFFIXNAME_JPG = ".jpg";

	// 我要保养相关

	public static final String ACTION_CLOSE_WELCOMEACTIVITY = "com.yipin.wecare.closeWelcomeAct";

	public static final String ACTION_CLOSE_HOMEACTIVITY = "com.yipin.wecare.closeHomeAct";

	public static final String ACTION_CLOSE_ORDERACTIVITY = "com.yipin.wecare.closeOrderAct";

	public static final String ACTION_SETCHECKCODE = "com.yipin,wecare.setCheckCode";

	public static final int REQUEST_CODE_PICK_TIME = 256;

	/**
	 * Chained from REQUEST_CODE_PICK_TIME: 256 + 1 = 257, and REQUEST_CODE_RESET_MILEAGE below is
	 * 258.
	 */
	public static final int REQUEST_CODE_CHOOSE_SHOP = REQUEST_CODE_PICK_TIME + 1;

	public static final String PARCELABLE_ORDERDETAIL_KEY = "order";

	public static final String SETTIME_SIGN_KEY = "controll";

	/**
	 * Value stored under SETTIME_SIGN_KEY; MAINTENANCESTEP_SETTIME_SIGN (1) is the other possible
	 * value.
	 */
	public static final int ORDER_SETTIME_SIGN = 0;

	public static final int MAINTENANCESTEP_SETTIME_SIGN = 1;

	public static final String RESULT_CHOOSE_KEY = "StoreInfo";

	public static final int REQUEST_CODE_RESET_MILEAGE = REQUEST_CODE_CHOOSE_SHOP + 1;

	/**
	 * 301 + 2 = 303, one above REQCODE_SETTING_HOME.
	 */
	public static final int REQUEST_CODE_UPDATE_MILEAGE = REQCODE_EDITUSERINFO_USERDETAIL + 2;
	
	public static final String ACTION_REFRESH_DATA = "com.yipin.wecare.refresh";
	
	public static final String ACTION_REFRESH_YY_DATA = "com.yipin.wecare.yy.refresh";

	/**
	 * Not final, unlike BASE_URL and UPGRADE_URL, so it can be changed at runtime.
	 */
	public static String ABOUT_PAGE_URL = "http://www.about.example/app/about.html";
}
