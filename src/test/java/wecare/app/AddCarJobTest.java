/*
 * Drives the add-a-car flow end to end under Robolectric: brand, model, year style, buy date and
 * mileage, expert-mode maintenance records, and the home page that follows, plus the refusals met
 * on the way. Each test signs in with its own account through TestSupport, builds the first
 * activity, then follows every started activity with TestSupport.next. Screens are read through
 * texts, which flattens visible TextViews into one "|"-joined string. Lists fill only after the
 * calls that open them return, so reads go through shows or waitFor before asserting. The date
 * picker is a separate activity whose result pick hands back by hand.
 */
package wecare.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.Callable;

import wecare.app.activity.AddVehicleActivity;
import wecare.app.activity.DateTimePickerActivity;
import wecare.app.activity.ExpertModeActivity;
import wecare.app.activity.HomeFragmentActivity;
import wecare.app.activity.InputVINActivity;
import wecare.app.activity.SelectCarCategoryActivity;
import wecare.app.activity.SelectCarSeriaActivity;
import wecare.app.activity.SelectCarTypeActivity;
import wecare.app.activity.SelectCarYearStyleActivity;
import wecare.app.entity.YearStyleEntity;
import wecare.app.utils.AppConstants;
import wecare.app.view.PinnedHeaderPullToRefreshListView;

@RunWith(RobolectricTestRunner.class)
public class AddCarJobTest {
	/**
	 * Computed once when the class loads; January 1 of this year always lies after today, for
	 * dates that must be refused as future ones.
	 */
	private static final int NEXT_YEAR = Calendar.getInstance().get(Calendar.YEAR) + 1;

	@Test
	public void newUserAddsCarFromBrandToHome() {
		TestSupport.signIn("13720000001");
		SelectCarCategoryActivity category = Robolectric.buildActivity(SelectCarCategoryActivity.class).setup().get();
		ListView brands = brands(category);
		// shows returns every visible text once 丰田 appears, so this pins the letter headers and
		// brand rows together and in order.
		assertEquals("A|奥迪|B|本田|D|大众|F|丰田|", shows(brands, "丰田"));
		tap(brands, "大众");
		SelectCarTypeActivity type = TestSupport.next(category, SelectCarTypeActivity.class);
		ListView models = list(type, R.id.home_expandableListView);
		assertEquals("上汽大众|朗逸|帕萨特系列|一汽-大众|速腾|", shows(models, "速腾"));
		tap(models, "朗逸");
		SelectCarYearStyleActivity styles = TestSupport.next(type, SelectCarYearStyleActivity.class);
		ListView styleList = list(styles, R.id.year_style_list_view);
		assertEquals("2015款 1.6L 自动 舒适版|2013款 1.6L 手动 舒适型|", shows(styleList, "2013款"));
		tap(styleList, "2013款");
		AddVehicleActivity add = TestSupport.next(styles, AddVehicleActivity.class);
		TestSupport.click(add, R.id.show_buy_date);
		// DatePicker months are zero-based, so 2 gives month 03 in the text checked next.
		pick(add, 2016, 2, 7);
		assertEquals("2016-03-07", TestSupport.text(add, R.id.show_buy_date));
		TestSupport.type(add, R.id.edit_distance, "12000");
		TestSupport.click(add, R.id.next_step);
		// started only peeks, so the same intent stays queued for TestSupport.next to open further
		// down.
		Intent expert = started(add);
		assertEquals("LAVIDA-2013-16MT", expert.getStringExtra(AppConstants.WVMID));
		assertEquals("2016-03-07", expert.getStringExtra("createTime"));
		assertEquals("2013", expert.getStringExtra("modelYear"));
		// The vehicle id is checked by its length of 32 only, not by value.
		assertEquals(32, expert.getStringExtra(AppConstants.VEHICLE_ID).length());
		ExpertModeActivity expertMode = TestSupport.next(add, ExpertModeActivity.class);
		ListView items = list(expertMode, R.id.list_view);
		assertTrue(shows(items, "机油").startsWith("机油|机油滤|空气滤|火花塞|手动变速箱油|"));
		// Month 5 is the sixth month, so row 0 then reads -06-01 and 8000, as the next assertion
		// checks.
		record(expertMode, items, 0, 2017, 5, 1, "8000");
		assertTrue(texts(items).startsWith("机油|2017-06-01|8000|机油滤|"));
		TestSupport.click(expertMode, R.id.next_step);
		started(expertMode);
		// Finishing the flow must close every screen it opened on the way.
		for (Activity a : new Activity[] { category, type, styles, add, expertMode }) {
			assertTrue(a.isFinishing());
		}
		final HomeFragmentActivity home = TestSupport.next(expertMode, HomeFragmentActivity.class);
		final View page = home.homeFragment.getView();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The home card shows the mileage typed earlier with a grouping comma, 12000
				// becoming 12,000.
				return texts(page).contains("大众|朗逸 2013款 1.6L 手动 舒适型|行驶里程|12,000 公里|");
			}
		});
		// the last maintenance typed in expert mode is in the history as a record entered by hand
		home.viewPager.setCurrentItem(2);
		final ListView history = (ListView) home.findViewById(R.id.history_list_view);
		// The history list loads after the page switch, so it is polled until it holds exactly one
		// record.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return history.getAdapter() != null && history.getAdapter().getCount() == 1;
			}
		});
		// getView is called with no convertView, so the row is built whether or not the list has
		// laid it out.
		assertTrue(texts(history.getAdapter().getView(0, null, history)).contains("2017-06-01|手动录入"));
	}

	@Test
	public void brandIndexMovesListAndSecondVisitIsCached() {
		TestSupport.signIn("13720000002");
		SelectCarCategoryActivity category = Robolectric.buildActivity(SelectCarCategoryActivity.class).setup().get();
		ListView brands = brands(category);
		// The first visit fills the list while a dialog shows; once 丰田 is listed that dialog must
		// be closed.
		shows(brands, "丰田");
		Dialog loading = ShadowDialog.getLatestDialog();
		assertFalse(loading.isShowing());
		View blade = category.findViewById(R.id.external_user_index_view);
		touch(blade, 'D');
		// The selected position minus the first visible position is the child index of the
		// selected row, which must be the D header.
		assertEquals("D|", texts(brands.getChildAt(brands.getSelectedItemPosition() - brands.getFirstVisiblePosition())));
		int selected = brands.getSelectedItemPosition();
		// There is no C section (the headers are A, B, D, F), so touching C leaves the selection
		// where D put it.
		touch(blade, 'C');
		assertEquals(selected, brands.getSelectedItemPosition());
		// served from the cache: no loading view this time
		shows(brands(Robolectric.buildActivity(SelectCarCategoryActivity.class).setup().get()), "丰田");
		// assertSame proves the second activity created no newer dialog.
		assertSame(loading, ShadowDialog.getLatestDialog());
	}

	@Test
	public void seriesAndVinLeadToYearStyles() {
		TestSupport.signIn("13720000003");
		SelectCarCategoryActivity category = Robolectric.buildActivity(SelectCarCategoryActivity.class).setup().get();
		tap(brands(category), "大众");
		SelectCarTypeActivity type = TestSupport.next(category, SelectCarTypeActivity.class);
		ListView models = list(type, R.id.home_expandableListView);
		// A series row opens SelectCarSeriaActivity instead of going straight to year styles.
		tap(models, "帕萨特系列");
		SelectCarSeriaActivity series = TestSupport.next(type, SelectCarSeriaActivity.class);
		ListView seriesModels = list(series, R.id.home_expandableListView);
		assertEquals("帕萨特系列|帕萨特|帕萨特领驭|", shows(seriesModels, "领驭"));
		tap(seriesModels, "帕萨特领驭");
		SelectCarYearStyleActivity styles = TestSupport.next(series, SelectCarYearStyleActivity.class);
		assertEquals("2009款 2.0L 手动 标准型|", shows(list(styles, R.id.year_style_list_view), "2009"));

		// The next button on the brand screen leads to VIN entry instead of the list.
		TestSupport.click(category, R.id.actionbar_next_btn);
		InputVINActivity vin = TestSupport.next(category, InputVINActivity.class);
		// This VIN has 16 characters; it is refused with input_vin_error and starts nothing.
		TestSupport.type(vin, R.id.input_vin_et, "LSVAB4180D200000");
		TestSupport.click(vin, R.id.actionbar_next_btn);
		TestSupport.waitForToast(vin.getString(R.string.input_vin_error));
		assertNull(shadowOf(vin).getNextStartedActivity());
		// This one has 17 characters in lower case and is accepted, so case makes no difference;
		// it leads straight to the year styles.
		TestSupport.type(vin, R.id.input_vin_et, "lsvab4180d2000001");
		TestSupport.click(vin, R.id.actionbar_next_btn);
		styles = TestSupport.next(vin, SelectCarYearStyleActivity.class);
		assertEquals("2013款 1.6L 手动 舒适型|", shows(list(styles, R.id.year_style_list_view), "2013"));
	}

	@Test
	public void addVehicleRefusesMissingFieldsAndFutureBuyDate() {
		TestSupport.signIn("13720000004");
		// The screen is started directly with a YearStyleEntity carrying only WVMID, skipping the
		// selection screens.
		YearStyleEntity style = new YearStyleEntity();
		style.WVMID = "LAVIDA-2013-16MT";
		Intent intent = new Intent().putExtra(AddVehicleActivity.YEAR_STYLE_KEY, style);
		AddVehicleActivity add = Robolectric.buildActivity(AddVehicleActivity.class, intent).setup().get();
		// Checks come in order: no date, then no mileage, then a date after today; each must be
		// met before the next message can show.
		refused(add, R.id.next_step, add.getString(R.string.add_vehicle_no_date));
		TestSupport.click(add, R.id.show_buy_date_parent);
		pick(add, NEXT_YEAR, 0, 1);
		refused(add, R.id.next_step, add.getString(R.string.add_vehicle_no_mileage));
		TestSupport.type(add, R.id.edit_distance, "100");
		refused(add, R.id.next_step, "购车日期不正确");
		assertNull(shadowOf(add).getNextStartedActivity());
	}

	@Test
	public void expertModeChecksRecordsBeforeSending() {
		String userId = TestSupport.signIn("13720000005");
		// A record in the second month after this car's buy date is still refused with
		// please_input_correct_last_keep_time.
		ExpertModeActivity early = expertMode(userId, "2012-10-01");
		ListView earlyItems = list(early, R.id.list_view);
		shows(earlyItems, "机油");
		record(early, earlyItems, 0, 2012, 11, 1, "3000");
		refused(early, R.id.next_step, early.getString(R.string.please_input_correct_last_keep_time));

		ExpertModeActivity expert = expertMode(userId, "2013-06-01");
		ListView items = list(expert, R.id.list_view);
		shows(items, "机油");
		String nothing = expert.getString(R.string.please_select_last_time_keep_content);
		String wrong = expert.getString(R.string.please_input_correct_last_keep_time);
		// With no row filled the message is please_select_last_time_keep_content.
		refused(expert, R.id.next_step, nothing);
		((TextView) items.getChildAt(0).findViewById(R.id.expert_mode_last_km)).setText("9000");
		// A km without a date still counts as no record.
		refused(expert, R.id.next_step, nothing);
		record(expert, items, 0, 2013, 2, 1, "9000");
		// Month 2 is the third month, before this car's buy date, so the date is refused as wrong.
		refused(expert, R.id.next_step, wrong);
		record(expert, items, 0, NEXT_YEAR, 0, 1, "9000");
		// A date next year lies in the future and is refused the same way.
		refused(expert, R.id.next_step, wrong);
		ConnectivityManager cm = (ConnectivityManager) expert.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network the send is refused with no_network_link; the saved NetworkInfo
		// is put back after, so the later send can go out.
		shadowOf(cm).setActiveNetworkInfo(null);
		refused(expert, R.id.next_step, expert.getString(R.string.no_network_link));
		shadowOf(cm).setActiveNetworkInfo(network);
		// January of the year after purchase is valid for row 0.
		record(expert, items, 0, 2014, 0, 1, "9000");
		// a row with a date only is not sent, so its wrong date does not stop the others
		record(expert, items, 1, 2013, 0, 1, "");
		TestSupport.click(expert, R.id.next_step);
		// With the checks met, the send goes through and the home activity is started.
		assertEquals(HomeFragmentActivity.class.getName(), started(expert).getComponent().getClassName());
	}

	private static ExpertModeActivity expertMode(String userId, String buyDate) {
		// Gives the extras AddVehicleActivity would pass: model, buy date, model year and the id
		// of a car added for this user with that buy date and 20000 km.
		Intent intent = new Intent().putExtra(AppConstants.WVMID, "LAVIDA-2013-16MT").putExtra("createTime", buyDate)
				.putExtra("modelYear", "2013")
				.putExtra(AppConstants.VEHICLE_ID, TestSupport.addCar(userId, "LAVIDA-2013-16MT", buyDate, "20000"));
		return Robolectric.buildActivity(ExpertModeActivity.class, intent).setup().get();
	}

	/** Picks a last date in the row through the date picker and types its km. */
	private static void record(Activity expert, ListView items, int row, int y, int m, int d, String km) {
		// Tapping the date cell opens DateTimePickerActivity; the km is then set on the TextView
		// directly, without typing.
		items.getChildAt(row).findViewById(R.id.expert_mode_last_date).performClick();
		pick(expert, y, m, d);
		((TextView) items.getChildAt(row).findViewById(R.id.expert_mode_last_km)).setText(km);
	}

	/** Sets the date in the picker that the activity opened and returns it to the activity. */
	private static void pick(Activity from, int y, int m, int d) {
		DateTimePickerActivity picker = TestSupport.next(from, DateTimePickerActivity.class);
		((DatePicker) picker.findViewById(R.id.date_pick)).updateDate(y, m, d);
		TestSupport.click(picker, R.id.make_sure);
		// The picker's result is handed back explicitly with receiveResult, keyed by the picker's
		// own intent, and idling the main looper runs the UI work it triggers.
		shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void refused(Activity a, int id, String toast) {
		// Clearing toasts first lets waitForToast match only a toast raised by this click, not an
		// older identical one.
		ShadowToast.reset();
		TestSupport.click(a, id);
		TestSupport.waitForToast(toast);
	}

	private static Intent started(final Activity a) {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Polls until the activity has started another; peek leaves it queued for
				// TestSupport.next.
				return shadowOf(a).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(a).peekNextStartedActivity();
	}

	private static void touch(View blade, char letter) {
		// The index is taken as 26 equal bands from A to Z, and a letter's y is the middle of its
		// band: with a height of 520, D is 20 × 3.5 = 70.
		float y = blade.getHeight() / 26f * (letter - 'A' + 0.5f);
		blade.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		blade.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
		// Idling after down and up applies the selection the touch causes before anything asserts
		// on it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ListView brands(Activity a) {
		// The pull-to-refresh wrapper holds the actual ListView, which getRefreshableView returns.
		return ((PinnedHeaderPullToRefreshListView) a.findViewById(R.id.external_user_list_view)).getRefreshableView();
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** Waits until the list shows the text; returns all it shows. */
	private static String shows(final ListView list, final String text) {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return texts(list).contains(text);
			}
		});
		return texts(list);
	}

	/** Waits until the list shows the row, then taps it. */
	private static void tap(ListView list, String text) {
		shows(list, text);
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only visible children are searched. The flat adapter position is the first visible
			// position plus the child index.
			if (texts(list.getChildAt(i)).startsWith(text)) {
				list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
				return;
			}
		}
		// Reached only when no visible row starts with the text.
		fail("no row " + text);
	}

	/** The texts of the visible views that show any, each followed by "|". */
	private static String texts(View v) {
		// Hidden or gone views add nothing, and nor do their children.
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			// Empty TextViews are skipped, so a blank field leaves no stray separator.
			return ((TextView) v).length() == 0 ? "" : ((TextView) v).getText() + "|";
		}
		String s = "";
		// The instanceof test in the loop condition makes a plain non-text view return an empty
		// string.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s += texts(((ViewGroup) v).getChildAt(i));
		}
		return s;
	}
}
