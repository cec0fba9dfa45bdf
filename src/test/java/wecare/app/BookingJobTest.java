/*
 * Tests the three-step booking page of the home screen. Step one picks items from a due grid and a
 * not-due grid, step two picks a date and a shop, and step three confirms contact details and
 * submits. open signs in, adds a car and builds HomeFragmentActivity with a UserInfo extra,
 * keeping the controller so a test can tear home down mid-request. Child screens (mileage editor,
 * date picker, shop list) are reached through TestSupport.next, and back hands their results to
 * home by hand. The small helpers find views inside bookFragment's view and idle the main looper
 * after clicks and before reads.
 */
package wecare.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.common.Guid;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import wecare.app.activity.ChooseShopActivity;
import wecare.app.activity.DateTimePickerActivity;
import wecare.app.activity.HistoryDetailActivity;
import wecare.app.activity.HomeFragmentActivity;
import wecare.app.activity.UpdateMileageActivity;
import wecare.app.datamodel.MaintenanceItemModel;
import wecare.app.datamodel.UserInfo;
import wecare.app.entity.VeHicleMaintenanceItem;
import wecare.app.invokeitem.AddMaintenceInvokeItem;
import wecare.app.utils.DirectoryConfiguration;

/** Book a maintenance in the three steps of page 1, then see it on page 2 and in its detail. */
@RunWith(RobolectricTestRunner.class)
public class BookingJobTest {
	/**
	 * Kept so a test can pause, stop and destroy home while a submit is pending.
	 */
	private ActivityController<HomeFragmentActivity> controller;
	private HomeFragmentActivity home;
	/**
	 * Set by open; used when a record is posted straight through a service call.
	 */
	private String userId, vehicleId;

	@Test
	public void bookThenSeeTheBookingInHistory() {
		open("13740000001");
		// For a car added a month ago at 5000 km two items are overdue. Both sit in the due grid,
		// in red and preselected (11), while the eight not-due cells start unmarked.
		assertEquals("您有2项保养已超期", book(R.id.need_keep));
		assertEquals("[机油, 机油滤]", rows(R.id.need_keep_projects, R.id.keep_project_des).toString());
		assertEquals(color(R.color.red), ((TextView) cell(R.id.need_keep_projects, 0).findViewById(R.id.keep_project_des)).getCurrentTextColor());
		assertEquals("11", marks(R.id.need_keep_projects));
		assertEquals("00000000", marks(R.id.need_not_keep_projects));

		click(R.id.mileage_tv);
		final UpdateMileageActivity mileage = TestSupport.next(home, UpdateMileageActivity.class);
		TestSupport.type(mileage, R.id.update_mileage_et, "5600");
		TestSupport.click(mileage, R.id.actionbar_next_btn);
		// Captured before the mileage change, so the wait below can tell when the reload has
		// replaced it.
		final Object before = home.bookFragment.stepOneFragment.entity;
		back(mileage);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return home.bookFragment.stepOneFragment.entity != before;
			}
		});
		// 5600 is shown with a grouping comma as 5,600公里.
		assertEquals("5,600公里", book(R.id.mileage_tv));
		// the reloaded car keeps the choice: the marks and what goes on to step two agree
		cell(R.id.need_not_keep_projects, 0).performClick();
		assertEquals("11|10000000", marks(R.id.need_keep_projects) + "|" + marks(R.id.need_not_keep_projects));
		// Step two receives the two due items plus the not-due cell just picked; codes() sorts
		// them by code.
		click(R.id.step_one_go_next);
		assertEquals(1, home.bookFragment.getTabHost().getCurrentTab());
		assertEquals("[EngineAirFilter_MI, EngineOilFilter_MI, EngineOil_MI]", codes());

		// Three days ahead keeps the date valid, since days before today are refused.
		LocalDate day = LocalDate.now().plusDays(3);
		// pick only confirms; back waits for the picker to finish and delivers its result.
		back(pick(day));
		assertEquals(day.toString(), book(R.id.step_two_time));
		// Row 1 of the shop list is the shop whose name and address step three shows below.
		shop(1);
		assertEquals("西城快修店", book(R.id.step_two_shop));
		click(R.id.step_two_go_next);

		// This relies on LocalDate.toString giving yyyy-MM-dd, the same form step three shows.
		assertEquals(day + "|西城快修店|上海市长宁区天山路350号|张三|13740000001", book(R.id.maintenance_final_time) + "|"
				+ book(R.id.maintenance_final_store_name) + "|" + book(R.id.maintenance_final_store_address) + "|"
				+ book(R.id.maintenance_final_user_name) + "|" + book(R.id.maintenance_final_user_phone));
		assertEquals("[机油, 机油滤, 空气滤]", rows(R.id.maintenance_final_list_view, R.id.item_text).toString());
		click(R.id.step_three_go_next);
		TestSupport.waitForToast("预约成功，请按时到店保养");
		// After submitting, home moves to page 2 and the booking tabs return to step one.
		assertEquals(2, home.viewPager.getCurrentItem());
		assertEquals(0, home.bookFragment.getTabHost().getCurrentTab());

		// The history row joins date, shop and status with nothing in between.
		HistoryDetailActivity detail = history(0, day + "西城快修店未完成");
		// The detail shows the date in the form chinese builds. The engineer field is empty, so
		// the expected text ends right after the mileage's separator.
		assertEquals(chinese(day) + "|西城快修店|上海市长宁区天山路350号|5,600公里|", TestSupport.text(detail, R.id.history_detail_time_view)
				+ "|" + TestSupport.text(detail, R.id.history_detail_store_view) + "|"
				+ TestSupport.text(detail, R.id.history_detail_address_view) + "|"
				+ TestSupport.text(detail, R.id.history_detail_mileage_view) + "|"
				+ TestSupport.text(detail, R.id.history_detail_engineer_view));
		status(detail, "未完成", R.color.history_status_wwc, R.drawable.history_undone_icon);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.store_parent).getVisibility());
		// One grid cell per booked item.
		assertEquals(3, ((ViewGroup) detail.findViewById(R.id.history_detail_grid_view)).getChildCount());
	}

	@Test
	public void stepOneSelectAllAndNothingSelected() {
		open("13740000002");
		assertEquals("全选", book(R.id.tv_maintenance_slttxt));
		click(R.id.step_1_select_all_radio_btn);
		assertEquals("取消", book(R.id.tv_maintenance_slttxt));
		// Select-all marks both due cells and all eight not-due cells; a second press clears every
		// mark, including the two due items marked at the start.
		assertEquals("11|11111111", marks(R.id.need_keep_projects) + "|" + marks(R.id.need_not_keep_projects));
		click(R.id.step_1_select_all_radio_btn);
		assertEquals("全选", book(R.id.tv_maintenance_slttxt));
		assertEquals("00|00000000", marks(R.id.need_keep_projects) + "|" + marks(R.id.need_not_keep_projects));
		// With nothing selected, step one stays on tab 0 and a toast asks for at least one item.
		click(R.id.step_one_go_next);
		assertEquals("请至少选择一个保养项目", ShadowToast.getTextOfLatestToast());
		assertEquals(0, home.bookFragment.getTabHost().getCurrentTab());

		cell(R.id.need_not_keep_projects, 0).performClick();
		click(R.id.step_one_go_next);
		assertEquals(1, home.bookFragment.getTabHost().getCurrentTab());
		// Only the not-due cell picked just above goes on.
		assertEquals("[EngineAirFilter_MI]", codes());
	}

	@Test
	public void stepsTwoAndThreeRefuseWhatIsMissingOrWrong() {
		open("13740000003");
		// Step one passes at once because the due items start selected.
		click(R.id.step_one_go_next);
		click(R.id.step_two_go_next);
		assertEquals("请选择保养时间", ShadowToast.getTextOfLatestToast());
		// Yesterday is refused inside the picker itself, which stays open.
		DateTimePickerActivity picker = pick(LocalDate.now().minusDays(1));
		assertEquals("预约日期不能早于今天", ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());
		// Today is the earliest day the picker accepts.
		back(pick(LocalDate.now()));
		click(R.id.step_two_go_next);
		assertEquals("请选择保养门店", ShadowToast.getTextOfLatestToast());
		assertEquals(1, home.bookFragment.getTabHost().getCurrentTab());
		shop(0);
		click(R.id.step_two_go_next);
		assertEquals(2, home.bookFragment.getTabHost().getCurrentTab());

		// This number has spaces around it and only ten digits, and is refused for its format.
		TestSupport.type(home, R.id.maintenance_final_user_phone, " 1374000000 ");
		click(R.id.step_three_go_next);
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		// the day chosen has passed before the user submits: the stand-in refuses and its reason shows
		home.maintenanceModel.setDateTime(new Date(System.currentTimeMillis() - 86400000L * 2));
		// With the phone now valid, the only fault left is the date set two days back on the
		// model, bypassing the picker's own check.
		TestSupport.type(home, R.id.maintenance_final_user_phone, "13740000003");
		click(R.id.step_three_go_next);
		TestSupport.waitForToast("预约日期不正确");
		// A refused submit leaves home on page 1 and on step three.
		assertEquals(1, home.viewPager.getCurrentItem());
		assertEquals(2, home.bookFragment.getTabHost().getCurrentTab());
	}

	@Test
	public void leavingBeforeTheBookingAnswers() {
		open("13740000005");
		click(R.id.step_one_go_next);
		back(pick(LocalDate.now()));
		shop(0);
		click(R.id.step_two_go_next);
		// the stand-in answers one request at a time, so holding it keeps the answer back until home is gone
		synchronized (TestSupport.server()) {
			click(R.id.step_three_go_next);
			// Home is destroyed while the submit is still unanswered; the wait below then needs
			// the latest dialog closed.
			controller.pause().stop().destroy();
		}
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}

	@Test
	public void recordEnteredByHandHidesTheShopRows() {
		open("13740000004");
		LocalDate day = LocalDate.now().minusDays(10);
		// The record is posted straight through AddMaintenceInvokeItem, as a hand-entered record
		// with two item codes and no shop.
		VeHicleMaintenanceItem record = new VeHicleMaintenanceItem();
		record.LastDate = day.toString();
		record.LastKM = 4000;
		record.TypeCode.addAll(Arrays.asList("EngineOil_MI", "EngineOilFilter_MI"));
		TestSupport.call(new AddMaintenceInvokeItem(userId, vehicleId, record));
		// Switching to the history tab makes it load the new record.
		TestSupport.click(home, R.id.home_tab_2);
		HistoryDetailActivity detail = history(0, day + "手动录入已完成");
		assertEquals(chinese(day) + "|4,000公里", TestSupport.text(detail, R.id.history_detail_time_view) + "|"
				+ TestSupport.text(detail, R.id.history_detail_mileage_view));
		// Without a shop, the store and address rows are hidden; the grid holds one cell per code.
		assertEquals(View.GONE, detail.findViewById(R.id.store_parent).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.store_address_parent).getVisibility());
		status(detail, "已完成", R.color.history_status_ywc, R.drawable.history_done_icon);
		assertEquals(2, ((ViewGroup) detail.findViewById(R.id.history_detail_grid_view)).getChildCount());
	}

	/** Signs in, adds a car whose oil is due at 5000 km, opens the home as LoginActivity does and turns to page 1. */
	private void open(String phone) {
		userId = TestSupport.signIn(phone);
		// A month-old buy date at 5000 km; the ids are kept for later direct service calls.
		vehicleId = TestSupport.addCar(userId, "LAVIDA-2013-16MT", LocalDate.now().minusMonths(1).toString(), "5000");
		// Step three's contact name is expected to read this stored name.
		DirectoryConfiguration.setUserName(RuntimeEnvironment.getApplication(), "张三");
		UserInfo user = new UserInfo();
		// UserInfo carries the parsed id and the phone, which step three shows as the contact
		// number.
		user.setUserId(Guid.parse(userId));
		user.setMobile(phone);
		controller = Robolectric.buildActivity(HomeFragmentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HomeFragmentActivity.class).putExtra("UserInfo", user)).setup();
		home = controller.get();
		TestSupport.click(home, R.id.home_tab_1);
		// Step one is ready only once its fragment exists and has loaded the car entity.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return home.bookFragment.stepOneFragment != null && home.bookFragment.stepOneFragment.entity != null;
			}
		});
	}

	/** Opens the picker from step two, sets the day and confirms. */
	private DateTimePickerActivity pick(LocalDate day) {
		click(R.id.step_two_time_container);
		DateTimePickerActivity picker = TestSupport.next(home, DateTimePickerActivity.class);
		((DatePicker) picker.findViewById(R.id.date_pick)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		TestSupport.click(picker, R.id.make_sure);
		// Returns without delivering the result, so a caller can check a refused pick on the open
		// picker or pass it to back.
		return picker;
	}

	/** Opens the shops from step two and takes the one in this row. */
	private void shop(int row) {
		click(R.id.step_two_shop_container);
		ChooseShopActivity shops = TestSupport.next(home, ChooseShopActivity.class);
		final ListView list = (ListView) shops.findViewById(R.id.shop_list_view);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The shop list is expected to hold three shops; the wait lasts until all are
				// loaded.
				return list.getCount() == 3;
			}
		});
		shadowOf(list).performItemClick(row);
		back(shops);
	}

	/** Waits for the history page to show the row, checks its texts and opens its detail. */
	private HistoryDetailActivity history(final int row, String texts) {
		final ListView list = (ListView) home.findViewById(R.id.history_list_view);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() > row;
			}
		});
		// populateItems lays the rows out so getChildAt returns a real view.
		shadowOf(list).populateItems();
		View item = list.getChildAt(row);
		assertEquals(texts, ((TextView) item.findViewById(R.id.history_item_date)).getText() + ""
				+ ((TextView) item.findViewById(R.id.history_item_shop)).getText()
				+ ((TextView) item.findViewById(R.id.history_item_status)).getText());
		shadowOf(list).performItemClick(row);
		return TestSupport.next(home, HistoryDetailActivity.class);
	}

	private void status(HistoryDetailActivity detail, String label, int color, int icon) {
		TextView name = (TextView) detail.findViewById(R.id.tv_his_detail_statusname);
		assertEquals(label, name.getText().toString());
		assertEquals(color(color), name.getCurrentTextColor());
		ImageView view = (ImageView) detail.findViewById(R.id.history_detail_status_view);
		// The icon is identified by the drawable resource it was created from.
		assertEquals(icon, shadowOf(view.getDrawable()).getCreatedFromResId());
	}

	/** Waits for the screen to finish and hands its result to the home, as the system does. */
	private void back(final Activity child) {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return child.isFinishing();
			}
		});
		// The result reaches home keyed by the child's own intent, and idling runs the UI work it
		// triggers.
		shadowOf(home).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View view(int id) {
		return home.bookFragment.getView().findViewById(id);
	}

	private String book(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private void click(int id) {
		view(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View cell(int grid, int i) {
		// Idles first so pending UI updates apply before the child is read; past the last child it
		// returns null, which ends the loops in rows and marks.
		shadowOf(Looper.getMainLooper()).idle();
		return ((ViewGroup) view(grid)).getChildAt(i);
	}

	/** The texts of a grid's or list's rows, sorted. */
	private List<String> rows(int list, int text) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; cell(list, i) != null; i++) {
			rows.add(((TextView) cell(list, i).findViewById(text)).getText().toString());
		}
		// Sorting makes the result independent of the order the grid lays out.
		Collections.sort(rows);
		return rows;
	}

	/** 1 for each cell showing its check mark, 0 for each not. */
	private String marks(int grid) {
		String marks = "";
		for (int i = 0; cell(grid, i) != null; i++) {
			// A cell counts as marked only when its show_isselected view is VISIBLE.
			marks += cell(grid, i).findViewById(R.id.show_isselected).getVisibility() == View.VISIBLE ? "1" : "0";
		}
		return marks;
	}

	private String codes() {
		List<String> codes = new ArrayList<String>();
		// Reads what step one handed to the maintenanceModel shared through home, sorted so
		// selection order does not matter.
		for (MaintenanceItemModel item : home.maintenanceModel.getItems()) {
			codes.add(item.getTypeCode());
		}
		Collections.sort(codes);
		return codes.toString();
	}

	private static String chinese(LocalDate day) {
		// Year, then month and day padded to two digits, with Chinese unit characters between
		// them.
		return String.format("%d年%02d月%02d日", day.getYear(), day.getMonthValue(), day.getDayOfMonth());
	}

	private int color(int id) {
		// Resolved against the application resources, the same colours the views read.
		return RuntimeEnvironment.getApplication().getResources().getColor(id);
	}
}
