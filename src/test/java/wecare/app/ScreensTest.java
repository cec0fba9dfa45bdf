/*
 * Launches every activity the package manager lists for the app under Robolectric and checks that
 * each one put at least one view into its content frame. Every screen gets the same set of extras,
 * built once, so a screen that reads an extra on create finds a value of the right type. The HTTP
 * server is started first so that screens which request data while being created reach it through
 * the JVM proxy settings.
 */
package wecare.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import wecare.app.datamodel.MaintenanceDetail;
import wecare.app.datamodel.OrderParcelable;
import wecare.app.datamodel.UserInfo;
import wecare.app.entity.MainTenanceItemData;
import wecare.app.entity.VehicleInfoEntity;
import wecare.app.entity.YearStyleEntity;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/** Every activity in the manifest opens with its layout, given the extras its callers send. */
	@Test
	public void everyActivityOpensWithItsLayout() throws Exception {
		// This only starts a server if none is running in this JVM yet, so it is cheap to call
		// from every test.
		TestSupport.server();
		MaintenanceDetail detail = new MaintenanceDetail();
		detail.DateTime = new Date();
		MainTenanceItemData part = new MainTenanceItemData();
		part.Name = "机油";
		part.NextDate = "2027-01-01";
		// One Intent carries every extra that any screen reads, and each activity gets a copy of
		// it with its own component set; keys a screen does not read are simply left unused.
		Intent extras = new Intent().putExtra("PartDetail", part).putExtra("MaintenanceDetail", detail)
				.putExtra("info", "").putExtra("userinfo", new UserInfo())
				.putExtra("order", new OrderParcelable("2027-01-01", "店", "京A12345", "", "地址", "13812345678"))
				.putExtra("VehicleInfo", new VehicleInfoEntity()).putExtra("YearStyle", new YearStyleEntity());
		ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo("wecare.app", PackageManager.GET_ACTIVITIES).activities;
		// The lower bound makes an empty or shortened activity list fail here, rather than letting
		// the loop check nothing and pass.
		assertTrue(activities.length >= 26);
		for (ActivityInfo info : activities) {
			// The copy constructor gives each activity its own Intent, so setting the class name
			// never changes the shared extras object.
			Intent intent = new Intent(extras).setClassName("wecare.app", info.name);
			// setup() runs create, start, post-create, resume and visible, so a layout set in
			// onCreate is attached before the check. asSubclass throws ClassCastException if a
			// listed name is not an Activity.
			Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent)
					.setup().get();
			ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
			// The activity name is the assertion message, so a failure names the screen whose
			// content frame stayed empty.
			assertTrue(info.name, content.getChildCount() > 0);
		}
	}
}
