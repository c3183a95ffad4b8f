package com.garredor.protoant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Date picker screen; AddNewTaskActivity, FragmentLoadTasks and TaskDisplayHelperFragment start it
 * for a result. The extra "date" is year-month-day with a 0-based month, as in Calendar; the screen
 * shows that month as a grid of days, with previous and next to change month. A tapped day is
 * returned as RESULT_OK with "date" in the same form.
 */
public class CalendarView extends Activity {

	private static final int DAYS_IN_WEEK = 7;

	// First day of the month on screen
	private Calendar calMonth;
	// The date passed in, marked in the grid
	private int iGivenYear, iGivenMonth, iGivenDay;
	// Blank cells before day 1 in the first week (the week starts on Sunday)
	private int iLeadingBlanks;

	private TextView tvTitle;
	private DayAdapter dayAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar);

		String[] strDateParts = getIntent().getStringExtra("date").split("-");
		GinoCalendar ginoCalendar = new GinoCalendar(Integer.parseInt(strDateParts[0]), Integer.parseInt(strDateParts[1]), Integer.parseInt(strDateParts[2]));
		iGivenYear = ginoCalendar.getYear();
		iGivenMonth = ginoCalendar.getMonth();
		iGivenDay = ginoCalendar.getDay();

		calMonth = Calendar.getInstance();
		calMonth.clear();
		calMonth.set(iGivenYear, iGivenMonth, 1);

		tvTitle = (TextView) findViewById(R.id.title);
		findViewById(R.id.previous).setOnClickListener(oclButtonHandler);
		findViewById(R.id.next).setOnClickListener(oclButtonHandler);

		GridView gridView = (GridView) findViewById(R.id.gridview);
		dayAdapter = new DayAdapter();
		gridView.setAdapter(dayAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int iDay = dayAdapter.getDay(position);
				if (iDay < 1) return;
				Intent intent = new Intent();
				intent.putExtra("date", calMonth.get(Calendar.YEAR) + "-" + calMonth.get(Calendar.MONTH) + "-" + iDay);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		showMonth();
	}

	View.OnClickListener oclButtonHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.previous:
				calMonth.add(Calendar.MONTH, -1);
				break;
			case R.id.next:
				calMonth.add(Calendar.MONTH, 1);
				break;
			}
			showMonth();
		}
	};

	private void showMonth() {
		tvTitle.setText(DateFormat.format("MMMM yyyy", calMonth));
		iLeadingBlanks = calMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		dayAdapter.notifyDataSetChanged();
	}

	/**
	 * Cells are the seven weekday names, then blanks up to the first weekday of the month, then its
	 * days.
	 */
	private class DayAdapter extends BaseAdapter {

		private final String[] strWeekdays = new DateFormatSymbols().getShortWeekdays();

		@Override
		public int getCount() {
			return DAYS_IN_WEEK + iLeadingBlanks + calMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
		}

		/**
		 * Day of the month shown in the cell, or 0 for a weekday name or a blank.
		 */
		int getDay(int position) {
			int iDay = position - DAYS_IN_WEEK - iLeadingBlanks + 1;
			return iDay < 1 ? 0 : iDay;
		}

		@Override
		public Object getItem(int position) {
			return getDay(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return getDay(position) > 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vItem = convertView;
			if (vItem == null) vItem = getLayoutInflater().inflate(R.layout.calendar_item, parent, false);
			TextView tvDate = (TextView) vItem.findViewById(R.id.date);
			int iDay = getDay(position);
			if (position < DAYS_IN_WEEK) {
				tvDate.setText(strWeekdays[Calendar.SUNDAY + position]);
				tvDate.setBackgroundResource(R.drawable.calendar_weekday_background);
			} else if (iDay < 1) {
				tvDate.setText("");
				tvDate.setBackgroundResource(0);
			} else {
				tvDate.setText(String.valueOf(iDay));
				boolean boolGivenDay = iDay == iGivenDay && calMonth.get(Calendar.MONTH) == iGivenMonth && calMonth.get(Calendar.YEAR) == iGivenYear;
				tvDate.setBackgroundResource(boolGivenDay ? R.drawable.calendar_item_selected : R.drawable.calendar_item_background);
			}
			return vItem;
		}
	}
}
