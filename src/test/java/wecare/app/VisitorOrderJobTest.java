/*
 * Drives a visitor's booking from the launcher screen through the date picker, the shop list, the
 * field checks, the confirm screen and the success dialog, using the server started by
 * TestSupport. A second test sends a booking dated yesterday straight to the confirm screen and
 * expects it to be refused. Robolectric does not pass a finished activity's result back to its
 * caller, so giveBack does this after each picker closes.
 */
package wecare.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;

import wecare.app.activity.ChooseShopActivity;
import wecare.app.activity.DateTimePickerActivity;
import wecare.app.activity.LoginActivity;
import wecare.app.activity.OrderActivity;
import wecare.app.activity.OrderConfirmActivity;
import wecare.app.activity.WelcomeActivity;
import wecare.app.datamodel.OrderParcelable;
import wecare.app.widget.OrderSuccessDialog;

@RunWith(RobolectricTestRunner.class)
public class VisitorOrderJobTest {
	@Test
	public void visitorOrdersFromTheLauncher() {
		TestSupport.server();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		TestSupport.click(welcome, R.id.welcome_order_btn);
		OrderActivity order = TestSupport.next(welcome, OrderActivity.class);
		// The label starts at today in yyyy-MM-dd, zero-padded, unlike the dates the picker writes
		// later.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), TestSupport.text(order, R.id.order_time_label));
		TestSupport.click(order, R.id.order_confirm_btn);
		// Nothing may start here either: the next() call after the time click would otherwise pick
		// up that activity and fail.
		assertEquals("请选择保养门店", ShadowToast.getTextOfLatestToast());

		TestSupport.click(order, R.id.order_time_container);
		DateTimePickerActivity picker = TestSupport.next(order, DateTimePickerActivity.class);
		// Yesterday must be refused by the picker itself, with a toast, while the picker stays
		// open.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -1);
		DatePicker datePicker = (DatePicker) picker.findViewById(R.id.date_pick);
		datePicker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		TestSupport.click(picker, R.id.make_sure);
		assertEquals("预约日期不能早于今天", ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());
		// The fifth day of the first month of next year always lies after today. DatePicker, like
		// Calendar, counts months from 0, so 0 is the first month.
		int year = day.get(Calendar.YEAR) + 1;
		datePicker.updateDate(year, 0, 5);
		TestSupport.click(picker, R.id.make_sure);
		giveBack(order, picker);
		// Month and day come back unpadded, so a year Y gives the label Y-1-5.
		assertEquals(year + "-1-5", TestSupport.text(order, R.id.order_time_label));

		TestSupport.click(order, R.id.order_shop_container);
		final ChooseShopActivity shops = TestSupport.next(order, ChooseShopActivity.class);
		final ListView list = (ListView) shops.findViewById(R.id.shop_list_view);
		// The shop list fills from a request answered on another thread, so the test waits until
		// the adapter holds the three stores it expects.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 3;
			}
		});
		// populateItems lays out the rows so that getChildAt returns a real row view for the
		// click.
		shadowOf(list).populateItems();
		// Position 1 is the second store; its name and address are what the order screen must show
		// afterwards.
		list.performItemClick(list.getChildAt(1), 1, 1);
		giveBack(order, shops);
		assertEquals("西城快修店", TestSupport.text(order, R.id.order_shop_label));
		assertEquals("上海市长宁区天山路350号", TestSupport.text(order, R.id.tv_chooes_storeAddress));

		// The fields are corrected one at a time. The short plate must be reported before anything
		// is said about the phone number, so the plate check runs before the phone check.
		TestSupport.type(order, R.id.pick_car_number_et, "京A1234");
		TestSupport.type(order, R.id.pick_phone_number_et, "18112345678");
		TestSupport.click(order, R.id.order_confirm_btn);
		assertEquals("请输入正确的车牌号", ShadowToast.getTextOfLatestToast());
		TestSupport.type(order, R.id.pick_car_number_et, "京A12345");
		TestSupport.click(order, R.id.order_confirm_btn);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		TestSupport.type(order, R.id.pick_phone_number_et, "13710000021");
		TestSupport.click(order, R.id.order_confirm_btn);
		OrderConfirmActivity confirm = TestSupport.next(order, OrderConfirmActivity.class);
		// All five fields are joined into one string so that a single failed assertion shows every
		// field at once.
		assertEquals(year + "-1-5|西城快修店|上海市长宁区天山路350号|京A12345|13710000021", TestSupport.text(confirm, R.id.tv_choose_time)
				+ "|" + TestSupport.text(confirm, R.id.tv_choose_shop) + "|" + TestSupport.text(confirm, R.id.tv_choose_shopaddress)
				+ "|" + TestSupport.text(confirm, R.id.tv_choose_carnum) + "|" + TestSupport.text(confirm, R.id.tv_choose_phonenum));

		TestSupport.click(confirm, R.id.confirm_btn);
		// Booking is answered asynchronously. Waiting for this dialog type, not for any dialog,
		// ignores any earlier dialog.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof OrderSuccessDialog;
			}
		});
		// The dialog's button is found by position: the first child of the content frame, then
		// that child's third child. Moving it in the layout breaks this step.
		ViewGroup layout = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		layout.getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The dialog's button must lead to LoginActivity and finish the confirm, order and welcome
		// screens together.
		TestSupport.next(confirm, LoginActivity.class);
		assertTrue(confirm.isFinishing() && order.isFinishing() && welcome.isFinishing());
	}

	@Test
	public void refusedOrderShowsFailure() {
		TestSupport.server();
		// The order is built directly with yesterday's date, so the picker's own date check is
		// never involved in this refusal.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -1);
		String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
		OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class,
				new Intent().putExtra("order", new OrderParcelable(yesterday, "西城快修店", "京A12345",
						"453b21e76b6d4d018f0f6ff6d4717629", "上海市长宁区天山路350号", "13710000022"))).setup().get();
		TestSupport.click(confirm, R.id.confirm_btn);
		TestSupport.waitForToast("预约失败，请稍后再试");
		// getLatestDialog may return null here, and null is not an instance of OrderSuccessDialog,
		// so this passes both when there is no dialog and when there is some other dialog.
		assertFalse(ShadowDialog.getLatestDialog() instanceof OrderSuccessDialog);
	}

	private void giveBack(Activity to, Activity from) {
		assertTrue(from.isFinishing());
		// The intent that started the finished activity is passed so that Robolectric can find the
		// request code the caller used. The caller's onActivityResult then gets the same request
		// code, result code and data as a real return would give.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}
}
