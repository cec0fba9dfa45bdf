/*
 * Shows a dimmed full-screen picker for either a date or a 24-hour time, chosen by the boolean
 * "time" extra. It starts from an optional "date" extra in yyyy-MM-dd HH:mm form, or from now. The
 * picker listeners copy each change into the year, month, day, hourOfDay and minute fields, and
 * the date listener also refreshes a one-entry NumberPicker that shows the weekday name. Shortcut
 * buttons only move the pickers, so their values reach the fields through those listeners. The
 * confirm button can block past days, then returns "Day" and "Time" strings and the echoed
 * EXPERT_MODE_CLICK_INDEX with RESULT_OK.
 */
package wecare.app.activity;

import android.app.Activity;
import android.common.DateTimeUtility;
import android.common.log.Logger;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import wecare.app.R;
import wecare.app.WeCareApplication;
import wecare.app.utils.AppConstants;

public class DateTimePickerActivity extends Activity {
    /**
     * Hour set by the noon shortcut button.
     */
    private static final int theNoonOfTheDay = 12;
    /**
     * Hour set by the afternoon shortcut, and also the hour used when the tomorrow and this-week
     * buttons rebuild an overflowing day through DateTimeUtility.
     */
    private static final int theEndOfTheDay  = 18;
    /**
     * Weekday labels from R.array.week_day, indexed by Calendar.DAY_OF_WEEK minus one, so the
     * array needs at least seven entries starting with Sunday.
     */
    private String[] weekDays;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private NumberPicker dateWeek;
    private Calendar calendar;
    /**
     * Zero-based as in Calendar; it becomes 1-based only when strings are built.
     */
    private int year;
    private int month;
    private int day;
    private int hourOfDay;
    private int minute;

    private boolean isTime;

    @Override
    public void onCreate(Bundle savedInstanceState) { 	
		super.onCreate(savedInstanceState);
	    // Must run before any findViewById, because showAsPopup is what calls setContentView;
	    // lookups before it would return null.
	    showAsPopup(this);
	    isTime = getIntent().getBooleanExtra("time", false);
	    if(isTime) {
	        findViewById(R.id.day_group).setVisibility(View.GONE);
	        findViewById(R.id.time_group).setVisibility(View.VISIBLE);
	    } else {
	        findViewById(R.id.day_group).setVisibility(View.VISIBLE);
            findViewById(R.id.time_group).setVisibility(View.GONE);
	    }
	    
	    weekDays = getResources().getStringArray(R.array.week_day);
	    
		dateWeek = (NumberPicker) this.findViewById(R.id.date_week);
		// A range of 0..0 turns the NumberPicker into a single-slot label; clearing the displayed
		// values first keeps the later one-element array valid for that range.
		dateWeek.setMinValue(0);
		dateWeek.setMaxValue(0);
		dateWeek.setDisplayedValues(null);
		
		datePicker = (DatePicker)findViewById(R.id.date_pick);
		timePicker = (TimePicker)findViewById(R.id.time_pick);
		// Registered so ExpertModeActivity can finish it, along with the other listed activities,
		// after a successful submission.
		WeCareApplication.activities.add(this);
		String dateString = getIntent().getStringExtra("date");
		if(TextUtils.isEmpty(dateString)) {
		    calendar = Calendar.getInstance();
		} else {
		    // An empty or missing extra falls back to now; otherwise the string must fit
		    // yyyy-MM-dd HH:mm.
		    Date date = DateTimeUtility.covertStringToDate(dateString, "yyyy-MM-dd HH:mm");
		    calendar = DateTimeUtility.convertDateToCalendar(date);
		}
		
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		
		int curWeek = calendar.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one gives an index 0..6 into
		// weekDays.
		dateWeek.setDisplayedValues(new String[] {weekDays[curWeek - 1]});
		
		// The listener records the picked date and recomputes the weekday label; updateDate calls
		// from the shortcut buttons reach the fields through it.
		datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            
            @Override
            public void onDateChanged(DatePicker view, int y, int m, int d) {
                year = y;
                month = m;
                day = d;
                setWeekDate();
            }
        });
		
		timePicker.setIs24HourView(true);

		// The fields already hold the start time, so setting the picker before the listener is
		// attached loses nothing.
		timePicker.setCurrentHour(hourOfDay);
		timePicker.setCurrentMinute(minute);
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

            @Override
            public void onTimeChanged(TimePicker view, int hour, int minutes) {
                hourOfDay = hour;
                minute = minutes;
            }
        });
		
        // setCalendarViewShown exists only from Honeycomb on; calling it by reflection hides the
        // calendar panel so only the spinners remain, and a failure is logged with the picker left
        // as it is.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
	    	try {
				datePicker.getClass()
						.getMethod("setCalendarViewShown", new Class[] { boolean.class })
						.invoke(datePicker, false);
			} catch (Exception e) {
			    Logger.error("DateTimePickerActivity", "Can not user DatePicker.setCalendarViewShown", e);
			}
		}
	    
        
        // ORDER_SETTIME_SIGN and MAINTENANCESTEP_SETTIME_SIGN both reject a day before today. Any
        // other value, including -1 when absent, skips the check.
        final int sign = getIntent().getIntExtra(AppConstants.SETTIME_SIGN_KEY, -1);
		// Shared by both past-day checks; dropping the time of day means only whole days are
		// compared.
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		final Calendar calen = Calendar.getInstance();
		
		findViewById(R.id.make_sure).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Both cases compare the picked day with today, each parsed as yyyy-MM-dd at
				// midnight, so today passes and only an earlier day shows the toast and keeps the
				// screen open. A ParseException is printed and the result is still returned.
				switch (sign) {
				case AppConstants.ORDER_SETTIME_SIGN:
					try {
						// Refreshed on each click so "today" follows the clock even if the screen
						// stays open past midnight.
						calen.setTimeInMillis(System.currentTimeMillis());
						Date temp = sdf.parse(year + "-" + (month + 1) + "-" + day);
						if(temp.getTime() < sdf.parse(calen.get(Calendar.YEAR) + "-"+ (calen.get(Calendar.MONTH) + 1) + "-" + calen.get(Calendar.DAY_OF_MONTH)).getTime()) {
							Toast.makeText(DateTimePickerActivity.this, R.string.toast_order_settime, Toast.LENGTH_SHORT).show();
							return;
						}
					} catch (java.text.ParseException e) {
						e.printStackTrace();
					}

					break;
				case AppConstants.MAINTENANCESTEP_SETTIME_SIGN:
					try {
						calen.setTimeInMillis(System.currentTimeMillis());
						Date temp = sdf.parse(year + "-" + (month + 1) + "-" + day);
						if(temp.getTime() < sdf.parse(calen.get(Calendar.YEAR) + "-"+ (calen.get(Calendar.MONTH) + 1) + "-" + calen.get(Calendar.DAY_OF_MONTH)).getTime()) {
							Toast.makeText(DateTimePickerActivity.this, R.string.toast_order_settime, Toast.LENGTH_SHORT).show();
							return;
						}
					} catch (java.text.ParseException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
				Intent intent = new Intent();
				// The minute is zero-padded but the hour is not: 9 and 5 give "9:05", 14 and 30
				// give "14:30".
				intent.putExtra("Time", hourOfDay + ":" + (minute < 10 ? "0" + minute : minute));
				// The month is shifted to 1-based and nothing is padded: month 0 and day 5 give
				// year + "-1-5", which ExpertModeActivity reparses with yyyy-MM-dd.
				intent.putExtra("Day", year + "-" + (month+1) + "-" + day);
				intent.putExtra("isTime", 2);
				// Echoes the caller's row index, or -1 if absent, so ExpertModeActivity knows
				// which record to update.
				intent.putExtra(AppConstants.EXPERT_MODE_CLICK_INDEX, getIntent().getIntExtra(AppConstants.EXPERT_MODE_CLICK_INDEX, -1));
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		
		// A second visibility pass on the pickers themselves, matching the group switch near the
		// top.
		if(isTime) {
		    timePicker.setVisibility(View.VISIBLE);
		    datePicker.setVisibility(View.GONE);
		    dateWeek.setVisibility(View.GONE);
		} else {
		    timePicker.setVisibility(View.GONE);
		    datePicker.setVisibility(View.VISIBLE);
		    dateWeek.setVisibility(View.VISIBLE);
		}
		
		findViewById(R.id.today).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				// Changing the picker fires the date listener, which updates the fields and the
				// weekday label.
				datePicker.updateDate(year, month, day);
			}
		});
		
		findViewById(R.id.tomorrow).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DAY_OF_MONTH) + 1;
				// A day of 31 or more is rebuilt through DateTimeUtility at theEndOfTheDay:00, and
				// the fields of the returned calendar are used; smaller values go to updateDate
				// unchanged.
				if(day > 30) {
	                Date date = DateTimeUtility.covertStringToDate(year +  "-" + (month + 1) + "-" + day + " " + theEndOfTheDay + ":00", "yyyy-MM-dd HH:mm");
	                calendar = DateTimeUtility.convertDateToCalendar(date);
	                
	                year = calendar.get(Calendar.YEAR);
	                month = calendar.get(Calendar.MONTH);
	                day = calendar.get(Calendar.DAY_OF_MONTH);
				}
				datePicker.updateDate(year, month, day);
			}
		});
		
        findViewById(R.id.this_week).setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                // Adds 6 minus DAY_OF_WEEK, landing on the Friday of the Sunday-based week:
                // Wednesday the 10th (4) gives 10 + 3 - 1 = 12, Sunday the 10th (1) gives 15, and
                // Saturday the 10th (7) gives 9.
                int day = calendar.get(Calendar.DAY_OF_MONTH) + (7 - calendar.get(Calendar.DAY_OF_WEEK)) - 1;
                // Same overflow handling as the tomorrow button.
                if(day > 30) {
                    Date date = DateTimeUtility.covertStringToDate(year +  "-" + (month + 1) + "-" + day + " " + theEndOfTheDay + ":00", "yyyy-MM-dd HH:mm");
                    calendar = DateTimeUtility.convertDateToCalendar(date);
                    
                    year = calendar.get(Calendar.YEAR);
                    month = calendar.get(Calendar.MONTH);
                    day = calendar.get(Calendar.DAY_OF_MONTH);
                }
                datePicker.updateDate(year, month, day);
            }
        });
        
        findViewById(R.id.time_noon).setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // Only the picker is set; its time listener copies 12:00 into hourOfDay and
                // minute.
                timePicker.setCurrentHour(theNoonOfTheDay);
                timePicker.setCurrentMinute(0);
            }
        });
        
        findViewById(R.id.time_afternoon).setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                timePicker.setCurrentHour(theEndOfTheDay);
                timePicker.setCurrentMinute(0);
            }
        });
        
	}
	
	/**
	 * Rebuilds a Calendar from the fields, with the minute fixed at 00, to find the weekday, and
	 * replaces the calendar field with it. Any exception is printed and the old label stays.
	 */
	private void setWeekDate() {
        try {
            Date date = DateTimeUtility.covertStringToDate(year +  "-" + (month + 1) + "-" + day + " " + hourOfDay + ":00", "yyyy-MM-dd HH:mm");
            calendar = DateTimeUtility.convertDateToCalendar(date);
            int curWeek = calendar.get(Calendar.DAY_OF_WEEK);

            dateWeek.setDisplayedValues(new String[] {weekDays[curWeek - 1]});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        // Home finishes without setResult, so the caller gets RESULT_CANCELED and no extras.
	        switch (item.getItemId()) {
	        case android.R.id.home:
	            finish();
	            break;
	        }
	        return super.onOptionsItemSelected(item);
	    }
	 
	 /**
	  * Dims the window behind by half, stretches this window to fill the screen, then inflates
	  * pick_datetime_view; onCreate relies on it for setContentView.
	  */
	 public void showAsPopup(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.alpha = 1.0f;
        params.dimAmount = 0.5f;
        activity.getWindow().setAttributes(params);
        activity.setContentView(R.layout.pick_datetime_view);
       
    }
}
