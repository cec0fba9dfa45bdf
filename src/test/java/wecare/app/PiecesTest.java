/*
 * Tests single pieces outside their screens: the home list adapter, the two project-grid adapters,
 * the record-by-hand invoke items, the application's static lookups and cached engine, and the
 * date-time picker activity. row builds a maintenance item and shown flattens a row view into one
 * string, so a whole row is compared in a single assertion. Tests that need server data sign in
 * through TestSupport first. The picker tests build the activity with a fixed click index that
 * must come back in its result.
 */
package wecare.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static wecare.app.TestSupport.*;
import static wecare.app.WeCareApplication.*;

import android.app.Application;
import android.common.DateTimeUtility;
import android.common.Guid;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import wecare.app.activity.DateTimePickerActivity;
import wecare.app.adapter.*;
import wecare.app.datamodel.*;
import wecare.app.entity.*;
import wecare.app.invokeitem.*;
import wecare.app.utils.AppConstants;
import wecare.app.utils.DirectoryConfiguration;

@RunWith(RobolectricTestRunner.class)
public class PiecesTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Pads the name with spaces and gives a fractional mileage, so trimming and truncation show in
	 * the row.
	 */
	private static VehicleMaintenanceItemInfo row(boolean banner, String code, double percent) {
		VehicleMaintenanceItemInfo i = new VehicleMaintenanceItemInfo();
		i.Banner = banner;
		i.PartCategoryId = code;
		i.Name = " 机油 ";
		i.CurrentPercentage = percent;
		i.NextMaintenanceTime = DateTimeUtility.covertStringToDate("2026-01-05", "yyyy-MM-dd");
		i.NextMaintenanceMileage = 12345.8;
		return i;
	}

	// The row's image, bar drawable, progress, divider visibility and name.
	private static String shown(View v) {
		// Joins the image resource, bar drawable resource, progress, divider visibility and name
		// with spaces.
		ProgressBar bar = (ProgressBar) v.findViewById(R.id.vehicle_part_bar);
		return shadowOf(((ImageView) v.findViewById(R.id.vehicle_part_image)).getDrawable()).getCreatedFromResId() + " "
				+ shadowOf(bar.getProgressDrawable()).getCreatedFromResId() + " " + bar.getProgress() + " "
				+ v.findViewById(R.id.tv_homeitem_divider).getVisibility() + " " + text(v, R.id.vehicle_part_name);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void homeAdapterShowsBannerAndPartRows() {
		HomeAdapter adapter = new HomeAdapter(app);
		adapter.setBannerYear(2026);
		adapter.setBannerMonth(3);
		adapter.setData(new ArrayList<>(Arrays.asList(row(true, null, 0), row(false, "EngineOil_MI", 90), row(false, "Nope", 89.9))), 0);
		View banner = adapter.getView(0, null, null);
		// A banner row shows the year and month set on the adapter.
		assertEquals("2026年3月的保养项目", text(banner, R.id.banner_text));
		View part = adapter.getView(1, banner, null);
		// At 90 percent the bar uses bg_bar_2, the padded name is trimmed and the divider is
		// visible (0).
		assertEquals(R.drawable.engine_oil + " " + R.drawable.bg_bar_2 + " 90 0 机油", shown(part));
		// A mileage of 12345.8 is shown as 12345, so it is truncated, not rounded.
		assertEquals("下次保养：2026-01-05,12345km", text(part, R.id.vehicle_part_content));
		// A part row reuses a part-row convertView.
		assertSame(part, adapter.getView(2, part, null));
		// An unknown code falls back to ic_launcher. 89.9 percent gives progress 89 and plain
		// bg_bar, and the last row hides its divider (8 is GONE).
		assertEquals(R.drawable.ic_launcher + " " + R.drawable.bg_bar + " 89 8 机油", shown(part));
		// A banner position still binds its text when handed a part row's view.
		assertEquals("2026年3月的保养项目", text(adapter.getView(0, part, null), R.id.banner_text));
	}

	@Test
	public void gridCellsToggleTheirItems() {
		VehicleMaintenanceItemData d = new VehicleMaintenanceItemData(), e = new VehicleMaintenanceItemData();
		d.Name = "机油";
		e.Name = "制动液";
		MyGridViewAdapter grid = new MyGridViewAdapter(app, new ArrayList<>(Arrays.asList(d, e)));
		View cell = grid.getView(0, null, null);
		// Each tap on the cell flips the item's flag and the selection mark together, first on and
		// then off.
		for (boolean flag : new boolean[] { true, false }) {
			cell.findViewById(R.id.select_project_parent).performClick();
			assertEquals(flag, d.getPartTypeData().isFlag());
			assertEquals(flag, cell.findViewById(R.id.show_isselected).getVisibility() == View.VISIBLE);
		}
		e.getPartTypeData().setFlag(true);
		// Rebinding a reused cell for another item reflects that item's preset flag.
		assertEquals(View.VISIBLE, grid.getView(1, cell, null).findViewById(R.id.show_isselected).getVisibility());
		MainTenanceItemData oil = new MainTenanceItemData(), filter = new MainTenanceItemData();
		oil.Name = "机油";
		filter.Name = "空调滤";
		// The last argument preselects the cell whose name matches it, here the second.
		MyGridViewByHandAdapter byHand = new MyGridViewByHandAdapter(app, new ArrayList<>(Arrays.asList(oil, filter)), "空调滤");
		for (int i = 0; i < 2; i++) {
			View c = byHand.getView(i, null, null);
			assertEquals(i == 1, c.findViewById(R.id.show_isselected).getVisibility() == View.VISIBLE);
			c.findViewById(R.id.select_project_parent).performClick();
			// A tap toggles each cell: the first turns on and the preselected second turns off.
			assertEquals(i == 0, c.findViewById(R.id.show_isselected).getVisibility() == View.VISIBLE);
		}
		// the grid binds its cells again when it is measured: the taps last
		for (int i = 0; i < 2; i++) {
			assertEquals(i == 0, byHand.getView(i, null, null).findViewById(R.id.show_isselected).getVisibility() == View.VISIBLE);
		}
		// The taps are kept on the items' isSelected fields.
		assertEquals(Arrays.asList(true, false), Arrays.asList(oil.isSelected, filter.isSelected));
	}

	@Test
	public void recordByHandIsStoredAndListed() {
		String uid = signIn("13750000011");
		String vid = addCar(uid, "LAVIDA-2013-16MT", "2026-01-05", "3000");
		VeHicleMaintenanceItem item = new VeHicleMaintenanceItem();
		item.LastDate = "2026-02-10";
		item.LastKM = 4000;
		AddMaintenceInvokeItem.Result r = call(new AddMaintenceInvokeItem(uid, vid, item)).getOutput();
		// A record with no part codes is refused with code -1.
		assertEquals("-1 请选择保养项目", r.code + " " + r.description);
		item.TypeCode.addAll(Arrays.asList("EngineOil_MI", "AirconFilter_MI"));
		r = call(new AddMaintenceInvokeItem(uid, vid, item)).getOutput();
		assertEquals("0 保养记录已保存", r.code + " " + r.description);
		// The history lists the hand-entered record as finished, with its mileage as a double, an
		// empty store name and the part codes in the order given.
		MaintenanceDetail m = call(new MaintenanceHistoryInvokeItem(uid)).getOutput().get(0);
		assertEquals("true FINISHED 2026-02-10 4000.0  EngineOil_MI AirconFilter_MI", m.IsEditByHand + " " + m.Status + " "
				+ DateTimeUtility.getDateTimeString(m.DateTime, "yyyy-MM-dd") + " " + m.Mileage + " " + m.StoreName + " "
				+ m.Parts.get(0).MaintenanceCode + " " + m.Parts.get(1).MaintenanceCode);
	}

	@Test
	public void applicationLookupsAndEngine() {
		// Known codes map to images, a name and a tips mark. An unknown code gives 0 for the
		// images and an empty string for the name and the mark.
		assertEquals(Arrays.asList(R.drawable.engine_oil, R.drawable.engine_oil_red, "机油", "P001", 0, 0, "", ""),
				Arrays.asList(getPartImages("EngineOil_MI"), getRedPartImages("EngineOil_MI"), getPartName("EngineOil_MI"),
						getTipsMark(AppConstants.ENGINE_OIL_ID), getPartImages("x"), getRedPartImages("x"), getPartName("x"), getTipsMark(Guid.newGuid())));
		DirectoryConfiguration.setAccessToken(app, "a-1");
		Object engine = getBlueOfficeEngineInstance();
		// The engine is cached while the access token stays the same, and rebuilt with the new
		// token once it changes.
		assertSame(engine, getBlueOfficeEngineInstance());
		DirectoryConfiguration.setAccessToken(app, "b-2");
		assertEquals("b-2", getBlueOfficeEngineInstance().getAccessToken());
		assertNotSame(engine, getBlueOfficeEngineInstance());
	}

	private static DateTimePickerActivity picker(Intent intent) {
		// Click index 3 is echoed back in the picker's result.
		return Robolectric.buildActivity(DateTimePickerActivity.class, intent.putExtra(AppConstants.EXPERT_MODE_CLICK_INDEX, 3)).setup().get();
	}

	@Test
	public void pickerButtonsMoveThePickers() {
		DateTimePickerActivity p = picker(new Intent());
		DatePicker day = (DatePicker) p.findViewById(R.id.date_pick);
		TimePicker time = (TimePicker) p.findViewById(R.id.time_pick);
		String[] week = app.getResources().getStringArray(R.array.week_day);
		int[] buttons = { R.id.tomorrow, R.id.this_week, R.id.today };
		for (int i = 0; i < 3; i++) {
			Calendar c = Calendar.getInstance();
			// tomorrow adds one day and today stays put. this_week moves by 6 minus the
			// day-of-week: a Monday (2) moves 4 days ahead to Friday, and a Saturday (7) moves
			// back one day.
			c.add(Calendar.DAY_OF_MONTH, i == 0 ? 1 : i == 1 ? 6 - c.get(Calendar.DAY_OF_WEEK) : 0);
			click(p, buttons[i]);
			// Calendar's day-of-week starts at 1, so subtracting one indexes the week_day array;
			// the month is zero-based on both sides.
			assertEquals(c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH) + "-" + c.get(Calendar.DAY_OF_MONTH) + week[c.get(Calendar.DAY_OF_WEEK) - 1],
					day.getYear() + "-" + day.getMonth() + "-" + day.getDayOfMonth() + ((NumberPicker) p.findViewById(R.id.date_week)).getDisplayedValues()[0]);
		}
		click(p, R.id.time_noon);
		// Noon sets hour 12 and afternoon sets hour 18; the minute prints without padding here.
		assertEquals("12:0", time.getHour() + ":" + time.getMinute());
		click(p, R.id.time_afternoon);
		assertEquals("18:0", time.getHour() + ":" + time.getMinute());
	}

	@Test
	public void pickerReturnsTheDayAndRefusesPastDaysWhenControlled() {
		for (int sign : new int[] { 0, 1, -1 }) {
			// Sign -1 leaves out the controll extra. 0 and 1 both set it, so its presence alone
			// turns on the past-day check.
			DateTimePickerActivity p = picker(sign < 0 ? new Intent() : new Intent().putExtra("controll", sign));
			((DatePicker) p.findViewById(R.id.date_pick)).updateDate(2025, 2, 7);
			TimePicker time = (TimePicker) p.findViewById(R.id.time_pick);
			time.setHour(9);
			time.setMinute(5);
			ShadowToast.reset();
			click(p, R.id.make_sure);
			assertEquals(sign < 0, p.isFinishing());
			if (sign >= 0) {
				// A controlled picker refuses the past day and stays open; moving to tomorrow then
				// lets it finish.
				assertEquals("预约日期不能早于今天", ShadowToast.getTextOfLatestToast());
				click(p, R.id.tomorrow);
				click(p, R.id.make_sure);
			}
			Intent r = shadowOf(p).getResultIntent();
			// The time has a two-digit minute but no hour padding, and the click index from
			// picker() comes back.
			assertEquals(Arrays.asList("9:05", 2, 3), Arrays.asList(r.getStringExtra("Time"), r.getIntExtra("isTime", 0), r.getIntExtra(AppConstants.EXPERT_MODE_CLICK_INDEX, 0)));
			if (sign < 0) {
				// Day is checked only in the uncontrolled pass, where the past day went through;
				// its month is one higher than the zero-based value set.
				assertEquals("2025-3-7", r.getStringExtra("Day"));
			}
		}
	}
}
