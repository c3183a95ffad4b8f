/*
 * Holds one java.util.Calendar, set to now, a time of day, a date, epoch milliseconds or text like
 * "05-Mar-yyyy 01:30 PM", and reads its fields back or formats them. getFormatedDate and
 * getFormatedTime write the same month names and separators that the string constructor and
 * getTimeInMilliseconds parse. Joined by a space, their outputs therefore parse back to the same
 * minute. getTimeInMilliseconds also changes the stored time.
 */
package com.garredor.protoant;

import java.util.Calendar;
import java.util.StringTokenizer;

public class GinoCalendar {

	private Calendar now = null;
	private final String[] strMonths = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" }; 
	private final String DATE_SEPERATOR = "-";
	private final String TIME_SEPERATOR = ":";
	private final String SPACE = " ";
	private final String AM = "AM";
	private final String PM = "PM";
	
	public GinoCalendar() {
		now = Calendar.getInstance();
	}
	/**
	 * Only the hour and minute change; the date, seconds and milliseconds stay at the current
	 * time.
	 */
	public GinoCalendar(int hour,int minute) {
		now = Calendar.getInstance();
		now.set(Calendar.HOUR_OF_DAY, hour);
		now.set(Calendar.MINUTE, minute);
	}
	 
	/**
	 * month is zero-based as in Calendar, so 0 is January; seconds and milliseconds keep the
	 * current time.
	 */
	public GinoCalendar(int year, int month, int day) {
		now = Calendar.getInstance();
		now.set(year, month, day);
	}
	
	public GinoCalendar(int year,int month,int day,int hour,int minute) {
		now = Calendar.getInstance();
		now.set(year, month, day, hour, minute);
	}
	
	public GinoCalendar(long milliseconds) {
		now = Calendar.getInstance();
		now.setTimeInMillis(milliseconds);
	}
	
	// Parses text of the form "dd-Mon-yyyy hh:mm AM"
	public GinoCalendar(String strDateTime)
	{
		// A null string leaves now null, and every getter would then throw NullPointerException.
		if(strDateTime != null)
		{
			StringTokenizer stDueDate = new StringTokenizer(strDateTime, SPACE);
			String strDate = stDueDate.nextToken();
			String strTime = stDueDate.nextToken();
			String strAMPM = stDueDate.nextToken();
			
			StringTokenizer stDate = new StringTokenizer(strDate, DATE_SEPERATOR);
			int day = Integer.parseInt(stDate.nextToken());
			// An unknown abbreviation yields -1, which the lenient default Calendar rolls back to
			// December of the previous year.
			int month = getMonthIndex(stDate.nextToken());
			int year = Integer.parseInt(stDate.nextToken());
			StringTokenizer stTime = new StringTokenizer(strTime, TIME_SEPERATOR);
			int hour = Integer.parseInt(stTime.nextToken());
			int minute = Integer.parseInt(stTime.nextToken());
			// "12 AM" is midnight, hour 0; "01 PM" becomes 13.
			if(PM.equals(strAMPM) && hour < 12)
				hour = hour+12;
			else if(AM.equals(strAMPM) && hour == 12)
				hour = 0;
			
			now = Calendar.getInstance();
			now.set(year, month, day, hour, minute);
		}		
	}
	
	public int getDay()
	{
		return now.get(Calendar.DAY_OF_MONTH);
	}
	
	public int getYear()
	{
		return now.get(Calendar.YEAR);
	}
	
	public int getMonth()
	{
		return now.get(Calendar.MONTH);
	}
	
	public int getHour()
	{
		return now.get(Calendar.HOUR_OF_DAY);
	}
	
	public int getMinute()
	{
		return now.get(Calendar.MINUTE);
	}
	public long getMilliSeconds(){
		return now.getTimeInMillis();
	}
	
	public CharSequence getFormatedDate()
	{
		StringBuffer sbDate = new StringBuffer();
		// getMonth is zero-based and indexes strMonths directly, so 2 gives "Mar"; day 5 is padded
		// to "05".
		sbDate.append(appendZero(getDay())).append(DATE_SEPERATOR).append(strMonths[getMonth()]);
		sbDate.append(DATE_SEPERATOR).append(getYear());
		return sbDate.toString();
	}
	
	public CharSequence getFormatedTime()
	{
		// Hour 0 shows as "12 AM" and 12 as "12 PM"; 13 becomes "01 PM".
		int hour = getHour()>12?(getHour()-12):(getHour()==0?12:getHour());
		String AMPM = (getHour()>=12)?PM:AM;
		StringBuffer sbTime = new StringBuffer();
		sbTime.append(appendZero(hour)).append(TIME_SEPERATOR);
		sbTime.append(appendZero(getMinute())).append(SPACE).append(AMPM);
		return sbTime.toString();
	}
	
	/**
	 * Pads single digits: 7 gives "07" and 12 gives "12".
	 */
	public static String appendZero(int input)
	{
		StringBuffer sbReturn = new StringBuffer();
		if(input<10)
			sbReturn.append(0);
		sbReturn.append(input);
		return sbReturn.toString();
	}
	
	/**
	 * Expects the date as "dd-Mon-yyyy" and the time as "hh:mm AM", and applies the same 12-hour
	 * rule as the string constructor.
	 */
	public long getTimeInMilliseconds(String strDate, String strTime) {
		String[] dateArray = strDate.split(DATE_SEPERATOR);
		int day = Integer.parseInt(dateArray[0]);
		int month = getMonthIndex(dateArray[1]);
		int year = Integer.parseInt(dateArray[2]);
		
		String[] timeArray = strTime.split(":");
		int hour = Integer.parseInt(timeArray[0]);
		
		// "09:45 PM" splits on ":" into "09" and "45 PM", then on the space into minute 45 and
		// "PM", so hour 9 becomes 21.
		String[] dayNoonArray = timeArray[1].split(" ");		
		int minute = Integer.parseInt(dayNoonArray[0]);
		if(dayNoonArray[1].equals("PM") && hour < 12)
			hour+=12;
		else if(dayNoonArray[1].equals("AM") && hour == 12)
			hour = 0;
		now.set(year, month, day, hour, minute);
		
		return getMilliSeconds();
	}
	
	/**
	 * Needs an exact, case-sensitive match, so "mar" gives -1.
	 */
	private int getMonthIndex(final String strInputMonth) {
		int monthIndex = -1;
		for(int i=0;i < strMonths.length; i++){
			if(strMonths[i].equals(strInputMonth)) {
				monthIndex = i;
			}
		}
		return monthIndex;
	}
	
}
