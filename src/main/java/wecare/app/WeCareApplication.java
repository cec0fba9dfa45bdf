/*
 * Holds process-wide state for the app. On startup it stores the application context, initializes
 * the HTTP cache, image loader, mileage database helper and Heart, and fills the part image table.
 * Static getters lazily create shared HttpEngine instances under one lock. The token-bearing
 * engine is rebuilt whenever the saved access token changes, and it carries a listener that opens
 * the login screen on authorization failure. Static lookup tables map part type codes and category
 * ids to drawables, display names and tip codes, and each getter fills its table on first use
 * while it is empty.
 */
package wecare.app;

import android.app.Activity;
import android.app.Application;
import android.common.AuthorizationFailedListener;
import android.common.Guid;
import android.common.Heart;
import android.common.http.HttpCacheDb;
import android.common.http.HttpEngine;
import android.common.http.HttpInvokeContext;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wecare.app.activity.LoginActivity;
import wecare.app.images.BOImageLoader;
import wecare.app.utils.DirectoryConfiguration;
import wecare.app.utils.UpdateMileageDBHelper;

public class WeCareApplication extends Application {
	/**
	 * Set in onCreate, so getAppContext returns null before then; the auth listener and the blue
	 * office engine getter both read it.
	 */
	private static Context context;

	public static HashMap<String, Integer> partsImages = new HashMap<String, Integer>();
	public static HashMap<String, Integer> redpartsImages = new HashMap<String, Integer>();
	public static HashMap<String, String> partNames = new HashMap<String, String>();
	public static Map<String, String> tipsMark=new HashMap<String, String>();
	private static HttpEngine globalEngine;
    private static HttpEngine upgradeEngine;
	private static HttpEngine blueOfficeEngine;
	private static Object sync = new Object();

	/**
	 * Activities add themselves here when created, as AboutUsActivity does.
	 */
	public static List<Activity> activities = new ArrayList<Activity>();

	/**
	 * 当未登录时调用，跳转到登录界面
	 */
	public static AuthorizationFailedListener auth = new AuthorizationFailedListener() {
		@Override
		public void onAuthorizationFailed(HttpEngine engine, HttpInvokeContext context) {
			// 跳转到登录界面
			Intent intent = new Intent(getAppContext(), LoginActivity.class);
			// NEW_TASK is required because the intent is started from the application context
			// rather than from an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getAppContext().startActivity(intent);
		}

	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first, because the mileage helper and Heart below are given this same context.
		context = getApplicationContext();
		HttpCacheDb.init(this);
		BOImageLoader.getInstance();
		BOImageLoader.init(context);
		UpdateMileageDBHelper.getInstance(context).init();
		Heart.initialize(context, "wecare");
		// Only the normal images are filled at startup; red images, part names and tip codes are
		// filled lazily by their getters.
		generatePartsImages();
	}

	public static Context getAppContext() {
		return context;
	}

	/**
     * 获取全局的HttpEngine实例
     */
    public static HttpEngine getGlobalEngineInstance() {
        // The first check skips the lock once the engine exists; the second, inside the lock, lets
        // a caller that waited reuse the engine the first caller built.
        if (globalEngine == null) {
            synchronized (sync) {
                if (globalEngine == null) {
                    String baseUrl = "http://app-server.example";
                    // Built with an empty token and no authorization-failure listener, unlike the
                    // blue office engine.
                    globalEngine = new HttpEngine(baseUrl, "", null);
                }
            }
        }
        return globalEngine;
    }

    /**
     * 获取升级的HttpEngine实例
     */
    public static HttpEngine getUpgradeEngineInstance() {
        // Uses the same lazy two-step creation as the global engine and shares its lock object.
        if (upgradeEngine == null) {
            synchronized (sync) {
                if (upgradeEngine == null) {
                    String baseUrl = "http://downloads.example";
                    upgradeEngine = new HttpEngine(baseUrl, "", null);
                }
            }
        }
        return upgradeEngine;
    }

	/**
	 * 获取带登录令牌的HttpEngine实例，令牌变化时重新创建
	 */
	public static HttpEngine getBlueOfficeEngineInstance() {
        // The engine is rebuilt not only when it is absent but also when the token saved by
        // DirectoryConfiguration differs from the one the current engine holds, so a changed token
        // takes effect on the next call.
        if (blueOfficeEngine == null
                || !DirectoryConfiguration.getAccessToken(context).equals(blueOfficeEngine.getAccessToken())) {
            synchronized (sync) {
                if (blueOfficeEngine == null
                        || !DirectoryConfiguration.getAccessToken(context).equals(blueOfficeEngine.getAccessToken())) {
                    String baseUrl = "https://app-server.example";
                    if (TextUtils.isEmpty(baseUrl)) {
                        return null;
                    }
                    String accessToken = DirectoryConfiguration.getAccessToken(context);
                    // Passing auth means an authorization failure on this engine opens
                    // LoginActivity.
                    blueOfficeEngine = new HttpEngine(baseUrl, accessToken, auth);
                }
            }
        }
        return blueOfficeEngine;
    }

	/**
	 * 根据typeCode设置对应的图片id
	 */
	public static void generatePartsImages() {
		// Several codes share a drawable: GearOil_MI, MTOIL_MI and ATOIL_MI all map to
		// transmission_oil, and Tyre reuses font_tire.
		partsImages.put("BrakePadFront_MI", R.drawable.font_brake);
		partsImages.put("BrakeDiscFront_MI", R.drawable.font_disc);
		partsImages.put("EngineAirFilter_MI", R.drawable.air_filter);
		partsImages.put("ATOIL_MI", R.drawable.transmission_oil);
		partsImages.put("Antifreeze_MI", R.drawable.antifreeze);
		// Stored with 0, the same value getPartImages returns for an unknown code, so callers see
		// no image for this key.
		partsImages.put("ACC057C2860A4A5F93FF6FBCF4F79352", 0);
		partsImages.put("BrakeDiscRear_MI", R.drawable.rear_disc);
		partsImages.put("SteeringOil_MI", R.drawable.steering_oil);
		partsImages.put("EngineFuelFilter_MI", R.drawable.fuel_filter);
		partsImages.put("AirconFilter_MI", R.drawable.aircondation_filter);
		partsImages.put("EngineOil_MI", R.drawable.engine_oil);
		partsImages.put("GearOil_MI", R.drawable.transmission_oil);
		partsImages.put("MTOIL_MI", R.drawable.transmission_oil);
		partsImages.put("EngineOilFilter_MI", R.drawable.oil_filter);
		partsImages.put("BrakePadRear_MI", R.drawable.rear_brake);
		partsImages.put("EngineSparkPlug_MI", R.drawable.spark_plug);
		partsImages.put("BrakeFluid_MI", R.drawable.brake_oil);
		partsImages.put("TyreFront_MI", R.drawable.font_tire);
		partsImages.put("TyreRear_MI", R.drawable.after_tire);
		partsImages.put("WindshieldWiper_MI", R.drawable.wiper);
		partsImages.put("Tyre", R.drawable.font_tire);
	}

	/**
	 * 根据配件类型获得其对应的图片id
	 * @param categoryId
	 */
	public static Integer getPartImages(String categoryId) {
		// Refills the table if it was nulled or cleared; put overwrites existing keys, so
		// refilling adds no duplicates.
		if(partsImages==null){
			partsImages = new HashMap<String, Integer>();
			generatePartsImages();
		}else if(partsImages.isEmpty()){
			generatePartsImages();
		}
		if(partsImages.containsKey(categoryId)){
			return partsImages.get(categoryId);
		}
		// 0 means no drawable; for example, getPartImages("Unknown") returns 0 rather than null.
		return 0;
	}

	public static String getTipsMark(Guid categoryId) {
		// categoryId must be non-null, since toString is called on it.
		if(tipsMark.isEmpty()){
			setTipsMark();
		}
		// Uppercased because every key in setTipsMark is uppercase, so a lowercase rendering of
		// the same id still matches.
		String tipsMarkValue = categoryId.toString().toUpperCase();
		if(tipsMark.containsKey(tipsMarkValue)){
			return tipsMark.get(tipsMarkValue);
		}
		// An unknown id yields an empty string, not null.
		return "";
	}

	public static void generateRedPartsImages(){
		// Uses the same keys as generatePartsImages, with the red drawable variants.
		redpartsImages.put("BrakePadFront_MI", R.drawable.font_brake_red);
		redpartsImages.put("BrakeDiscFront_MI", R.drawable.font_disc_red);
		redpartsImages.put("EngineAirFilter_MI", R.drawable.air_filter_choose_red);
		redpartsImages.put("ATOIL_MI", R.drawable.transmission_oil_red);
		redpartsImages.put("Antifreeze_MI", R.drawable.antifreeze_red);
		redpartsImages.put("ACC057C2860A4A5F93FF6FBCF4F79352", 0);
		redpartsImages.put("BrakeDiscRear_MI", R.drawable.rear_disc_red);
		redpartsImages.put("SteeringOil_MI", R.drawable.steering_oil_red);
		redpartsImages.put("EngineFuelFilter_MI", R.drawable.fuel_filter_red);
		redpartsImages.put("AirconFilter_MI", R.drawable.aircondation_filter_red);
		redpartsImages.put("EngineOil_MI", R.drawable.engine_oil_red);
		redpartsImages.put("GearOil_MI", R.drawable.transmission_oil_red);
		redpartsImages.put("MTOIL_MI", R.drawable.transmission_oil_red);
		redpartsImages.put("EngineOilFilter_MI", R.drawable.oil_filter_red);
		redpartsImages.put("BrakePadRear_MI", R.drawable.rear_brake_red);
		redpartsImages.put("EngineSparkPlug_MI", R.drawable.spark_plug_red);
		redpartsImages.put("BrakeFluid_MI", R.drawable.brake_oil_red);
		redpartsImages.put("TyreFront_MI", R.drawable.font_tire_red);
		redpartsImages.put("TyreRear_MI", R.drawable.after_tire_red);
		redpartsImages.put("WindshieldWiper_MI", R.drawable.wiper_red);
		redpartsImages.put("Tyre", R.drawable.font_tire_red);

	}

	public static void generatePartNames(){
		 // Covers the same codes as the image tables except Tyre, so getPartName("Tyre") returns
		 // an empty string.
		 partNames.put("BrakePadFront_MI","前刹车片");
		 partNames.put("BrakeDiscFront_MI","前刹车盘");
		 partNames.put("EngineAirFilter_MI","空气滤");
		 partNames.put("ATOIL_MI","自动变速箱油");
		 partNames.put("Antifreeze_MI","防冻液");
		 partNames.put("ACC057C2860A4A5F93FF6FBCF4F79352","发动机正时皮带");
		 partNames.put("BrakeDiscRear_MI","后刹车盘");
		 partNames.put("SteeringOil_MI","转向油");
		 partNames.put("EngineFuelFilter_MI","燃油滤");
		 partNames.put("AirconFilter_MI","空调滤");
		 partNames.put("EngineOil_MI","机油");
		 partNames.put("GearOil_MI","手动变速箱油");
		 partNames.put("MTOIL_MI","手动变速箱油");
		 partNames.put("EngineOilFilter_MI","机油滤");
		 partNames.put("BrakePadRear_MI","后刹车片");
		 partNames.put("EngineSparkPlug_MI","火花塞");
		 partNames.put("BrakeFluid_MI","制动液");
		 partNames.put("TyreFront_MI","前轮胎");
		 partNames.put("TyreRear_MI","后轮胎");
		 partNames.put("WindshieldWiper_MI","雨刮");
	}

	/**
	 * 根据配件typeCode获得其对应的名称
	 * @param typeCode
	 */
	public static String getPartName(String typeCode) {
		if(partNames==null){
			partNames = new HashMap<String, String>();
			generatePartNames();
		}else if(partNames.isEmpty()){
			generatePartNames();
		}
		if(partNames.containsKey(typeCode)){
			return partNames.get(typeCode);
		}
		return "";
	}

	public static Integer getRedPartImages(String categoryId) {
		// The red table is not filled in onCreate, so the first call here fills it.
		if(redpartsImages==null){
			redpartsImages = new HashMap<String, Integer>();
			generateRedPartsImages();
		}else if(redpartsImages.isEmpty()){
			generateRedPartsImages();
		}
		if(redpartsImages.containsKey(categoryId)){
			return redpartsImages.get(categoryId);
		}
		// Returns 0 both for unknown codes and for the key stored with 0.
		return 0;
	}
	/**
	 * 设置TipsMark相关值
	 */
	public static void setTipsMark(){

		// Keys are uppercase category ids, and the values run from P001 to P014 in order.
		tipsMark.put("E776155343F34DAA84BDB29AF785F97B", "P001");
		tipsMark.put("D525459E2D564002980DBA5CCBAE9468", "P002");
		tipsMark.put("14BD28B1548B4FA08D652C2F9B6D365C", "P003");
		tipsMark.put("F442EF1FF7674B4D9DDCA59541A94DB0", "P004");
		tipsMark.put("7727A4BA5E5441D19126A4F7CBDBBD09", "P005");
		tipsMark.put("E46250913F834D22978B535E4AF2CE64", "P006");
		tipsMark.put("4D4EE31FFA46460C9779617A9E6DFE2C", "P007");
		tipsMark.put("0831F931ADF54B79ADE5FB9F2ACD1441", "P008");
		tipsMark.put("B50DAC7C910A41AB99D2A1E66DF041C8", "P009");
		tipsMark.put("F69C3720D1A54DAE9C0E465E9C06DF0E", "P010");
		tipsMark.put("DA0AEDD851154D4EAB18018F78431912", "P011");
		tipsMark.put("5F3B4567C119404FBFA2BAF11606884E", "P012");
		tipsMark.put("91FE72153E9845E7B61F13FEBBF9B016", "P013");
		tipsMark.put("EA2ED1B026C94A8489F68B6400D3A783", "P014");

	}
}
