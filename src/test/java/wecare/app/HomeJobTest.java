/*
 * Exercises the home page's car card: maintenance status, due and not-due item grids, mileage
 * editing, part details, the car detail list and the plate form, checking texts, colours and
 * drawable resources. Each test adds a car at a chosen mileage through TestSupport first. open
 * builds HomeFragmentActivity as sign-in would and waits until homeFragment holds a car entity.
 * back hands a child screen's result to home and waits for that entity to be replaced, so every
 * assertion after a child screen reads reloaded data.
 */
package wecare.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static wecare.app.TestSupport.click;
import static wecare.app.TestSupport.text;
import static wecare.app.TestSupport.type;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.concurrent.Callable;

import wecare.app.activity.CarDetailActivity;
import wecare.app.activity.CompleteCarMessageActivity;
import wecare.app.activity.HomeFragmentActivity;
import wecare.app.activity.PartsDetailActivity;
import wecare.app.activity.UpdateMileageActivity;
import wecare.app.datamodel.UserInfo;
import wecare.app.entity.VehicleInfoEntity;
import wecare.app.entity.VehicleMaintenanceItemRecord;
import wecare.app.invokeitem.ExpertModeNextStepInvokeItem;

@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {
	/**
	 * Today as yyyy-MM-dd, used both as a buy date and as expected text.
	 */
	private static final String TODAY = LocalDate.now().toString();
	private HomeFragmentActivity home;

	@Test
	public void homeShowsCarAndDueItemsThroughDetailsMileageAndPlate() {
		// A car bought today at 3000 km has nothing due: the due grid is gone and all ten items
		// sit in the not-due grid.
		TestSupport.addCar(TestSupport.signIn("13730000001"), "LAVIDA-2013-16MT", TODAY, "3000");
		open();
		assertEquals("大众", text(home, R.id.home_sales_name));
		assertEquals("朗逸 2013款 1.6L 手动 舒适型", text(home, R.id.home_car_type));
		assertEquals("3,000 公里", text(home, R.id.home_car_mileage));
		assertEquals("40%", text(home, R.id.finish_rate));
		assertEquals(View.GONE, home.findViewById(R.id.need_keep_projects).getVisibility());
		TextView notDue = (TextView) home.findViewById(R.id.not_need_keep);
		assertEquals("您的爱车状况良好，暂无需要保养的项目", notDue.getText().toString());
		assertColour(R.color.green, notDue);
		assertEquals(R.drawable.approve_btn, res(notDue.getCompoundDrawables()[0]));
		assertCells(R.id.need_not_keep_projects, 10, "机油", R.drawable.engine_oil);
		final ImageView logo = (ImageView) home.findViewById(R.id.home_sales_logo);
		// The logo arrives after load; the wait ends once it is a bitmap whose top-left pixel
		// equals the fixed ARGB value.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Drawable d = logo.getDrawable();
				return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getPixel(0, 0) == 0xff1565c0;
			}
		});

		click(home, R.id.edit_distance_parent);
		UpdateMileageActivity mileage = TestSupport.next(home, UpdateMileageActivity.class);
		type(mileage, R.id.update_mileage_et, "12000");
		click(mileage, R.id.actionbar_next_btn);
		back(mileage);
		assertEquals("12,000 公里", text(home, R.id.home_car_mileage));
		TextView due = (TextView) home.findViewById(R.id.need_keep);
		// At 12000 km four items are overdue; they move to the due grid with red icons and the
		// other six remain.
		assertEquals("您有4项保养已超期", due.getText().toString());
		assertColour(R.color.red_color, due);
		assertCells(R.id.need_keep_projects, 4, "机油", R.drawable.engine_oil_red);
		assertCells(R.id.need_not_keep_projects, 6, "火花塞", R.drawable.spark_plug);

		PartsDetailActivity part = tap(R.id.need_keep_projects, 0);
		// Name, type, next date six months on, next distance, last date and last distance. With no
		// record the last distance is 0 KM, and the description row shows.
		assertEquals(Arrays.asList("机油", "机油", LocalDate.now().plusMonths(6).toString(), "5,000 KM", TODAY, "0 KM"),
				partTexts(part));
		assertEquals(View.VISIBLE, part.findViewById(R.id.show_desc).getVisibility());

		click(home, R.id.home_sales_name);
		CarDetailActivity car = TestSupport.next(home, CarDetailActivity.class);
		ListView list = (ListView) car.findViewById(R.id.car_parts_info_fragment);
		StringBuilder headers = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Header rows have no item in a sectioned adapter, so a null getItem picks them out.
			if (list.getAdapter().getItem(i) == null) {
				headers.append(((TextView) list.getAdapter().getView(i, null, list)).getText()).append(' ');
			}
		}
		assertEquals("动力系统 制动系统 轮胎 其他 ", headers.toString());
		// Flat position 7 counts header rows too and is expected to open the 前刹车片 part.
		list.performItemClick(null, 7, 7);
		assertEquals("前刹车片", partTexts(TestSupport.next(car, PartsDetailActivity.class)).get(0));

		CompleteCarMessageActivity form = openForm();
		// The city button toggles the province panel; the third press opens it again for the pick.
		click(form, R.id.select_city_btn);
		assertEquals(View.VISIBLE, form.findViewById(R.id.select_capital_parent).getVisibility());
		click(form, R.id.select_city_btn);
		assertEquals(View.GONE, form.findViewById(R.id.select_capital_parent).getVisibility());
		click(form, R.id.select_city_btn);
		GridView provinces = (GridView) form.findViewById(R.id.capital_grid);
		// Picking province 0 closes the panel and fills show_city.
		provinces.performItemClick(null, 0, 0);
		assertEquals(View.GONE, form.findViewById(R.id.select_capital_parent).getVisibility());
		assertEquals("京", text(form, R.id.show_city));
		type(form, R.id.car_identify, "A12345");
		click(form, R.id.next_step);
		back(form);
		assertEquals("车辆信息已更新", ShadowToast.getTextOfLatestToast());
		// Adding the plate raises the completion rate, and the title shows province plus plate.
		assertEquals("60%", text(home, R.id.finish_rate));
		assertEquals("京A12345", text(home, android.R.id.title));
		assertEquals(View.VISIBLE, home.findViewById(R.id.finish_car_message).getVisibility());
	}

	@Test
	public void dueSoonIsOrangeAndARecordedItemIsNotEstimated() {
		String userId = TestSupport.signIn("13730000002");
		String carId = TestSupport.addCar(userId, "LAVIDA-2013-16MT", TODAY, "4500");
		VehicleMaintenanceItemRecord oil = new VehicleMaintenanceItemRecord();
		oil.MaintenanceCode = "EngineOil_MI";
		oil.LastDate = TODAY;
		oil.LastKM = 4000;
		// The oil record at 4000 km is posted directly, as expert mode would send it.
		TestSupport.call(new ExpertModeNextStepInvokeItem(userId, carId, Arrays.asList(oil)));
		open();
		TextView due = (TextView) home.findViewById(R.id.need_keep);
		// Only the oil filter is due soon and shown in orange; oil has a record, so it stays in
		// the not-due grid.
		assertEquals("您有1项保养即将到期", due.getText().toString());
		assertColour(R.color.orange, due);
		assertCells(R.id.need_keep_projects, 1, "机油滤", R.drawable.oil_filter_red);
		TextView notDue = (TextView) home.findViewById(R.id.not_need_keep);
		assertEquals("当前无需保养的项目", notDue.getText().toString());
		assertEquals(null, notDue.getCompoundDrawables()[0]);
		assertCells(R.id.need_not_keep_projects, 9, "机油", R.drawable.engine_oil);
		PartsDetailActivity part = tap(R.id.need_not_keep_projects, 0);
		// Oil's next distance is 9000 KM, 5000 after its 4000 KM record; with a record the
		// description row is hidden.
		assertEquals(Arrays.asList("机油", "机油", LocalDate.now().plusMonths(6).toString(), "9,000 KM", TODAY, "4,000 KM"),
				partTexts(part));
		assertEquals(View.GONE, part.findViewById(R.id.show_desc).getVisibility());
	}

	@Test
	public void wrongMileageAndPlatesAreRefusedAndAFullProfileHidesThePrompt() {
		TestSupport.addCar(TestSupport.signIn("13730000003"), "LAVIDA-2013-16MT", TODAY, "3000");
		open();
		click(home, R.id.edit_distance_parent);
		UpdateMileageActivity mileage = TestSupport.next(home, UpdateMileageActivity.class);
		// Empty and non-numeric mileage get the same toast and keep the screen open.
		for (String km : new String[] { "", "12a" }) {
			ShadowToast.reset();
			type(mileage, R.id.update_mileage_et, km);
			click(mileage, R.id.actionbar_next_btn);
			assertEquals("请输入正确的里程数", ShadowToast.getTextOfLatestToast());
			assertEquals(false, mileage.isFinishing());
		}

		CompleteCarMessageActivity form = openForm();
		click(form, R.id.next_step);
		assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
		type(form, R.id.show_city, "京");
		// A lower-case letter and a five-character plate are both refused; A12345 passes further
		// down.
		for (String plate : new String[] { "a12345", "A1234" }) {
			ShadowToast.reset();
			type(form, R.id.car_identify, plate);
			click(form, R.id.next_step);
			assertEquals("请输入正确的车牌号", ShadowToast.getTextOfLatestToast());
		}
		assertEquals(false, form.isFinishing());
		type(form, R.id.car_identify, "A12345");
		type(form, R.id.edit_car_color, "白色");
		type(form, R.id.edit_engin_code, "E12345");
		click(form, R.id.next_step);
		back(form);
		// With plate, colour and engine code filled, the rate reaches 100% and the prompt goes
		// INVISIBLE; the mileage is unchanged.
		assertEquals("100%", text(home, R.id.finish_rate));
		assertEquals(View.INVISIBLE, home.findViewById(R.id.finish_car_message).getVisibility());
		assertEquals("3,000 公里", text(home, R.id.home_car_mileage));
	}

	@Test
	public void leavingBeforeTheCarArrives() {
		TestSupport.addCar(TestSupport.signIn("13730000004"), "LAVIDA-2013-16MT", TODAY, "3000");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeFragmentActivity.class);
		// the stand-in answers one request at a time, so holding it keeps the car back until home is gone
		synchronized (TestSupport.server()) {
			// The activity is built and torn down while the server object is held; afterwards the
			// latest dialog must stop showing.
			Robolectric.buildActivity(HomeFragmentActivity.class, intent.putExtra("UserInfo", new UserInfo())).setup()
					.pause().stop().destroy();
		}
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}

	/** Opens the home page as LoginActivity does after sign-in and waits for the car. */
	private void open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeFragmentActivity.class);
		intent.putExtra("UserInfo", new UserInfo());
		home = Robolectric.buildActivity(HomeFragmentActivity.class, intent).setup().get();
		// null as the old entity lets the wait end on the first car loaded.
		reloaded(null);
	}

	private void reloaded(final VehicleInfoEntity before) {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Compared by identity, so a reload that returns an equal car still counts as new.
				return home.homeFragment.getEntity() != before;
			}
		});
	}

	/** Waits for the screen to close and hands its result back to home, then waits for the reload. */
	private void back(final Activity screen) {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		// Captured before the result is delivered: taken after, it might already be the new entity
		// and the wait would never end.
		VehicleInfoEntity before = home.homeFragment.getEntity();
		shadowOf(home).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		reloaded(before);
	}

	private CompleteCarMessageActivity openForm() {
		// The buy-date row opens the plate form.
		click(home, R.id.show_buy_date_parent);
		CompleteCarMessageActivity form = TestSupport.next(home, CompleteCarMessageActivity.class);
		// Robolectric reports no focused view unless told; on a device the plate field has it.
		shadowOf(form).setCurrentFocus(form.findViewById(R.id.car_identify));
		return form;
	}

	private PartsDetailActivity tap(int grid, int i) {
		GridView g = (GridView) home.findViewById(grid);
		// i is passed as both position and id.
		g.performItemClick(g.getChildAt(i), i, i);
		return TestSupport.next(home, PartsDetailActivity.class);
	}

	private void assertCells(int grid, int count, String first, int image) {
		GridView g = (GridView) home.findViewById(grid);
		assertEquals(View.VISIBLE, g.getVisibility());
		assertEquals(count, g.getAdapter().getCount());
		// Cell 0 is built through the adapter, so the check does not depend on layout.
		View cell = g.getAdapter().getView(0, null, g);
		assertEquals(first, ((TextView) cell.findViewById(R.id.keep_project_des)).getText().toString());
		assertEquals(image, res(((ImageView) cell.findViewById(R.id.show_icon)).getDrawable()));
	}

	private void assertColour(int colour, TextView view) {
		assertEquals(home.getResources().getColor(colour), view.getCurrentTextColor());
	}

	private static int res(Drawable d) {
		// Identifies a drawable by the resource it was created from.
		return shadowOf(d).getCreatedFromResId();
	}

	private static java.util.List<String> partTexts(Activity part) {
		return Arrays.asList(text(part, R.id.parts_detail_name), text(part, R.id.parts_detail_type),
				text(part, R.id.parts_detail_time), text(part, R.id.parts_detail_distance),
				text(part, R.id.last_parts_detail_time), text(part, R.id.last_parts_detail_distance));
	}
}
