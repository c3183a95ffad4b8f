/*
 * Keeps the state of the whole app: one SQLite database reached through DbHelper, a
 * SharedPreferences file for settings, and public static fields that screens read instead of
 * querying again. onCreate creates the database on first use (the "Received" list, five free
 * colours, two groups and one alert row), loads the settings into the statics and fills the list
 * caches. No write method here refreshes those caches, so after adding or removing a list, group
 * or collaborator the caller must run getTaskLists, getGroupLists or getCollabratedContactLists
 * again. Task writes recompute the reminder columns in putScheduleFields and then run
 * checkTaskReminders, which fires overdue reminders and sets one alarm for the next. Incoming
 * collaboration messages find persons and tasks by collab id or name, change them, then add a row
 * to the needing-attention table and post a status bar notification through notifyUser.
 */
package com.garredor.protoant;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.SystemClock;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * The application object: owns the SQLite database (task lists, tasks, persons, groups,
 * notifications and alert preferences), the SharedPreferences settings, the static fields the
 * screens share, the handlers for incoming collaboration messages and the alarm that polls the
 * collaboration server.
 *
 * Task statuses: "0" open, "1" completed (shown struck through in its list), "2" completed and
 * pruned from the list (still shown among the completed tasks).
 * Task assign statuses: "0" not assigned, "1" assigned to someone, "2" received from someone.
 * Person collaboration statuses: "0" none, "1" request sent, "2" request received, "3" collaborating.
 */
public class PAApp extends Application implements Constants {

	//------------------------------------------------------------------------------------------
	// User and app settings, loaded in onCreate
	//------------------------------------------------------------------------------------------
	public static String strThisPhoneUserName = "";
	/**
	 * Name and email are loaded by getDefaultUserDetails and changed only by
	 * updateUserDetailsPreference, which writes the prefs and these fields together.
	 */
	public static String strThisPhoneUserEmail = "";
	/**
	 * A 32-character hex string: the 36-character random UUID made in onCreate with its four
	 * hyphens removed.
	 */
	public static String strThisUniqueDeviceId = "";
	/**
	 * The saved sorting preference, "" when none was ever saved; updateSortingPreference changes
	 * it at once.
	 */
	public static String strSortOperation = "";
	/**
	 * The default "1" holds until a texture is saved; updateScreenTextureSettings stores a null
	 * texture here as "".
	 */
	public static String strScreenTexture = "1";
	/**
	 * Minutes between collaboration polls; 0 (also the result for a missing or non-numeric pref)
	 * means no repeating poll alarm is set.
	 */
	public static int iCollabServiceInterval = 0;
	/**
	 * true only when the stored pref is exactly "1"; any other value, including a missing key,
	 * reads as off.
	 */
	public static boolean boolSmartTaskEnabled = false;
	public static String strSmartTaskKeywords = "";
	/**
	 * These three defaults hold only until loadAlertPreferences reads the T_PREF row in onCreate;
	 * notifyUser reads them for every notification.
	 */
	public static boolean boolAudibleAlerts = true;
	public static boolean boolVibrateAlerts = true;
	public static boolean boolPlayDefaultNotificationSound = true;
	/**
	 * true when the T_PREF layout column holds exactly "Swipe Layout".
	 */
	public static boolean boolSwipeLayout = true;
	/**
	 * Whether the device reports the telephony feature, read once in onCreate.
	 */
	public static boolean boolThisIsPhone = false;
	/**
	 * true only in the process that created the device id, so it stays true until the process
	 * ends.
	 */
	public static boolean boolVeryFirstTime = false;

	// "Show help dialog" flags: true until the dialog's "don't show again" box is saved as "1".
	public static boolean boolTaskMoreActionsInfoDialog = true;
	public static boolean boolClickAssigneeIconInfoDialog = true;
	public static boolean boolShowMenuInfoDialog = true;
	public static boolean boolStartCollabInfoDialog = true;
	public static boolean boolRespondCollabInfoDialog = true;
	public static boolean boolShowClearNeedingAttentionInfoDialo = true;

	//------------------------------------------------------------------------------------------
	// Data caches, refilled by getTaskLists, getGroupLists and getCollabratedContactLists
	//------------------------------------------------------------------------------------------
	// One "name@#rrggbb@id" entry per task list, "Received" included, in _id order.
	public static ArrayList<String> alTaskList = new ArrayList<String>();
	// The task lists that hold a colour of the picker pool, i.e. every list except "Received", so
	// size() == 5 with no free colour means the 5 free colours are used up. With all 25 colours
	// used it is 25 (26 lists with "Received").
	public static ArrayList<String> alTaskListFull = new ArrayList<String>();
	/**
	 * Task list name to its _id as text; rows come in _id order and put overwrites, so of two
	 * lists with the same name the later one wins.
	 */
	public static HashMap<String, String> hmTaskListNameIdMap = new HashMap<String, String>();
	// Pool colour "#rrggbb" -> its picker image.
	public static HashMap<String, Integer> hmColorMap = new HashMap<String, Integer>();
	// One "name@id" entry per group list.
	public static ArrayList<String> alGroupList = new ArrayList<String>();
	// "Self" first, then the collaborating persons; alAssingneIdList holds their _ids by index.
	public static ArrayList<String> alAssingneList = new ArrayList<String>();
	/**
	 * Index-paired with alAssingneList: index 0 is "Self" with id "0", and index i of one list
	 * belongs to index i of the other.
	 */
	public static ArrayList<String> alAssingneIdList = new ArrayList<String>();

	//------------------------------------------------------------------------------------------
	// UI state shared between screens
	//------------------------------------------------------------------------------------------
	public static int iLastClickedButtonInMyTaskScreen = 0;
	/**
	 * None of these UI fields is read or written inside this class, and nothing saves them, so
	 * they keep their values only while the process lives.
	 */
	public static int iLastClickedButtonInMyGroupScreen = 0;
	public static int iLastClickedButtonInMyCompletedTaskScreen = 0;
	public static int iLastClickedButtonInMyRecurringTaskScreen = 0;
	public static String strLastClickedTaskListName = "";
	public static boolean boolFromAddPersonScreen = false;
	public static String strNewlyAddedPersonName = "";
	public static boolean boolFromTaskListAddScreen = false;
	public static String strTaskNameClickedToBlinkFromNeedingAttention = "";
	public static String strTaskListNameToOpenFromNeedingAttention = "";
	public static boolean boolSkipOnResumeOfMyTasksActivity = false;
	public static boolean boolIamFromCalendar = false;

	//------------------------------------------------------------------------------------------
	// Task list colours. Index n-1 is colour n; colours 1-5 are free from the start, 6-25 come
	// with updateDbWithTwentyMoreColors, and the last one is the colour of "Received".
	//------------------------------------------------------------------------------------------
	private static final String[] COLOR_HEX = {
		"ffff99", "ccffcc", "99ccff", "d0b783", "ffc360",
		"8392e1", "b5e661", "d69adc", "f8b9cf", "72cdf4",
		"ef4f91", "e3cfaa", "e7cfcc", "8fdbdb", "ef4135",
		"f37736", "7bc043", "ffbdbd", "c9c9ff", "f1cbff",
		"e35fd6", "f58000", "ffc1ec", "e1e9b7", "bcd2d0",
		"ffffff"
	};
	/**
	 * Twenty-five entries, one per pool colour and none for white; the static block pairs entry i
	 * with COLOR_HEX[i].
	 */
	private static final int[] COLOR_PICKER_IMAGES = {
		R.drawable.task_list_1_ffff99, R.drawable.task_list_2_ccffcc, R.drawable.task_list_3_99ccff,
		R.drawable.task_list_4_d0b783, R.drawable.task_list_5_ffc360, R.drawable.task_list_6_8392e1,
		R.drawable.task_list_7_b5e661, R.drawable.task_list_8_d69adc, R.drawable.task_list_9_f8b9cf,
		R.drawable.task_list_10_72cdf4, R.drawable.task_list_11_ef4f91, R.drawable.task_list_12_e3cfaa,
		R.drawable.task_list_13_e7cfcc, R.drawable.task_list_14_8fdbdb, R.drawable.task_list_15_ef4135,
		R.drawable.task_list_16_f37736, R.drawable.task_list_17_7bc043, R.drawable.task_list_18_ffbdbd,
		R.drawable.task_list_19_c9c9ff, R.drawable.task_list_20_f1cbff, R.drawable.task_list_21_e35fd6,
		R.drawable.task_list_22_f58000, R.drawable.task_list_23_ffc1ec, R.drawable.task_list_24_e1e9b7,
		R.drawable.task_list_25_bcd2d0
	};
	/**
	 * Twenty-six entries, the last for "#ffffff", so getColorDrawableResource can fall back to the
	 * last index for any colour it does not know.
	 */
	private static final int[] COLOR_TILES = {
		R.drawable.custom_btn_ffff99, R.drawable.custom_btn_ccffcc, R.drawable.custom_btn_99ccff,
		R.drawable.custom_btn_d0b783, R.drawable.custom_btn_ffc360, R.drawable.custom_btn_8392e1,
		R.drawable.custom_btn_b5e661, R.drawable.custom_btn_d69adc, R.drawable.custom_btn_f8b9cf,
		R.drawable.custom_btn_72cdf4, R.drawable.custom_btn_ef4f91, R.drawable.custom_btn_e3cfaa,
		R.drawable.custom_btn_e7cfcc, R.drawable.custom_btn_8fdbdb, R.drawable.custom_btn_ef4135,
		R.drawable.custom_btn_f37736, R.drawable.custom_btn_7bc043, R.drawable.custom_btn_ffbdbd,
		R.drawable.custom_btn_c9c9ff, R.drawable.custom_btn_f1cbff, R.drawable.custom_btn_e35fd6,
		R.drawable.custom_btn_f58000, R.drawable.custom_btn_ffc1ec, R.drawable.custom_btn_e1e9b7,
		R.drawable.custom_btn_bcd2d0, R.drawable.custom_btn_ffffff
	};
	/**
	 * Same order and length as COLOR_TILES; the two arrays must stay index-aligned with COLOR_HEX.
	 */
	private static final int[] COLOR_HEADINGS = {
		R.drawable.custom_heading_ffff99, R.drawable.custom_heading_ccffcc, R.drawable.custom_heading_99ccff,
		R.drawable.custom_heading_d0b783, R.drawable.custom_heading_ffc360, R.drawable.custom_heading_8392e1,
		R.drawable.custom_heading_b5e661, R.drawable.custom_heading_d69adc, R.drawable.custom_heading_f8b9cf,
		R.drawable.custom_heading_72cdf4, R.drawable.custom_heading_ef4f91, R.drawable.custom_heading_e3cfaa,
		R.drawable.custom_heading_e7cfcc, R.drawable.custom_heading_8fdbdb, R.drawable.custom_heading_ef4135,
		R.drawable.custom_heading_f37736, R.drawable.custom_heading_7bc043, R.drawable.custom_heading_ffbdbd,
		R.drawable.custom_heading_c9c9ff, R.drawable.custom_heading_f1cbff, R.drawable.custom_heading_e35fd6,
		R.drawable.custom_heading_f58000, R.drawable.custom_heading_ffc1ec, R.drawable.custom_heading_e1e9b7,
		R.drawable.custom_heading_bcd2d0, R.drawable.custom_heading_ffffff
	};
	/**
	 * The first five colours, seeded into the available colours table by DbHelper.onCreate.
	 */
	private static final int FREE_COLOR_COUNT = 5;
	/**
	 * COLOR_HEX holds 26 entries; index 25 (white) lies outside the pool, so it never enters
	 * hmColorMap and never becomes a choice.
	 */
	private static final int POOL_COLOR_COUNT = 25;
	/**
	 * Lists are told apart from "Received" by this exact name in getTaskLists.
	 */
	private static final String RECEIVED_LIST_NAME = "Received";
	private static final String RECEIVED_LIST_COLOR = "#ffffff";

	/**
	 * Only the 25 pool colours go into hmColorMap, so addColorToPool can use containsKey to turn
	 * away "#ffffff" and any colour not in the table.
	 */
	static
	{
		for (int i = 0; i < POOL_COLOR_COUNT; i++)
		{
			// Key example: index 2 gives "#99ccff" mapped to task_list_3_99ccff.
			hmColorMap.put("#" + COLOR_HEX[i], COLOR_PICKER_IMAGES[i]);
		}
	}

	private static final String SELF_ASSIGNEE = "Self";
	/**
	 * Assignee id of the user's own tasks; person _ids come from AUTOINCREMENT and start at 1, so
	 * no person row has id "0".
	 */
	private static final String SELF_ASSIGNEE_ID = "0";
	/**
	 * Both group names are seeded by DbHelper.onCreate and found again by name in getGroupId, so
	 * renaming them in the table breaks that lookup.
	 */
	private static final String GROUP_FRIENDS = "Friends";
	private static final String GROUP_UNCONFIRMED = "Unconfirmed";
	/**
	 * Compared with the T_PREF text columns in loadAlertPreferences and seeded as the defaults of
	 * that row.
	 */
	private static final String SOUND_DEVICE_DEFAULT = "Device Default Sound";
	private static final String LAYOUT_SWIPE = "Swipe Layout";

	private static final Pattern EMAIL_PATTERN = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * Set in onCreate; every db() call goes through it, and SQLiteOpenHelper keeps the opened
	 * database and hands back the same one afterwards.
	 */
	private DbHelper dbHelper;
	/**
	 * The same file name the package's default shared preferences use, so settings written by a
	 * preference screen land here too.
	 */
	private SharedPreferences prefs;

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Constructing the helper does not open the database; the first db() call does, and on a
		// fresh install that call runs DbHelper.onCreate.
		dbHelper = new DbHelper(this);
		prefs = getSharedPreferences(getPackageName() + "_preferences", Context.MODE_PRIVATE);

		// The device id is made on the very first start, so its absence means no prefs existed.
		boolVeryFirstTime = !prefs.contains(C_PREF_UNIQUE_DEVICE_ID);
		if (boolVeryFirstTime)
		{
			// commit writes synchronously, so the id is stored before the read below; clearing the
			// app data also clears it and makes the next start a "very first time" again.
			prefs.edit().putString(C_PREF_UNIQUE_DEVICE_ID, UUID.randomUUID().toString().replace("-", "")).commit();
		}
		// Read back from prefs so both the new and the existing case go through one path.
		strThisUniqueDeviceId = prefs.getString(C_PREF_UNIQUE_DEVICE_ID, "");

		boolThisIsPhone = getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);

		// The settings below come only from SharedPreferences; none of these calls touches the
		// database.
		getDefaultUserDetails();
		strSortOperation = getSortingPreference();
		strScreenTexture = prefs.getString(C_PREF_SCREEN_TEXTURE, "1");
		// parseInt turns a missing or non-numeric value into 0, which leaves the poll off.
		iCollabServiceInterval = parseInt(prefs.getString(C_PREF_REFRESH_INTERVAL, "0"));
		loadInfoDialogFlags();
		// The first call here that opens the database, so on a fresh install DbHelper.onCreate
		// runs first and seeds the T_PREF row this reads.
		loadAlertPreferences();

		// Screens that can open cold (the SMS path, the group screens) read these without a reload.
		getTaskLists();
		// Groups and collaborators are cached as well, so screens started later find the statics
		// filled.
		getGroupLists();
		getCollabratedContactLists();

		// The collaboration alarm is not set here: the default interval is 0 (manual refresh), the
		// boot receiver sets it again after a restart, and updateRefreshIntervalSettings sets it
		// whenever the user picks an interval. AlarmManager keeps it while the process is gone.
		checkTaskReminders();
	}

	//------------------------------------------------------------------------------------------
	// Utilities
	//------------------------------------------------------------------------------------------
	public static boolean validateEmail(String strEmail)
	{
		// A null address is invalid; matches() requires the whole string to fit, so leading or
		// trailing spaces fail.
		return strEmail != null && EMAIL_PATTERN.matcher(strEmail).matches();
	}

	// The app-store public key belongs to the publisher's store account and is not part of this
	// source; without it the billing helper cannot verify purchases.
	public static String getBase64APIKey()
	{
		return null;
	}

	public void ToastMe(String strMessage)
	{
		// Uses the application context, so the toast does not depend on any screen being open.
		Toast.makeText(this, strMessage, Toast.LENGTH_SHORT).show();
	}

	// Names travel inside "~", "^", "|" and "@" separated messages, so only letters, digits,
	// "_", "." and "-" are allowed.
	public boolean personNameHasSpecialChars(String strName)
	{
		// A null name counts as having no special characters, so callers check for null or empty
		// themselves.
		if (strName == null)
		{
			return false;
		}
		for (int i = 0; i < strName.length(); i++)
		{
			char c = strName.charAt(i);
			// Example: "ann.lee-2" passes and "ann lee" fails on the space; isLetterOrDigit also
			// accepts non-ASCII letters such as "é".
			if (!Character.isLetterOrDigit(c) && c != '_' && c != '.' && c != '-')
			{
				return true;
			}
		}
		return false;
	}

	// true gives the task list tile, false the task list screen heading.
	public int getColorDrawableResource(String strColor, boolean boolTile)
	{
		// Index 25, the white entry, is used for a null or unknown colour.
		int iIndex = COLOR_HEX.length - 1;
		if (strColor != null)
		{
			// Example: " #99CCFF " becomes "#99ccff", then "99ccff", found at index 2, giving
			// custom_btn_99ccff; "#123456" is not found and gives the white drawable.
			String strHex = strColor.trim().toLowerCase();
			if (strHex.startsWith("#"))
			{
				strHex = strHex.substring(1);
			}
			for (int i = 0; i < COLOR_HEX.length; i++)
			{
				if (COLOR_HEX[i].equals(strHex))
				{
					iIndex = i;
					break;
				}
			}
		}
		return boolTile ? COLOR_TILES[iIndex] : COLOR_HEADINGS[iIndex];
	}

	// Polls the collaboration server every iCollabServiceInterval minutes (0 means manual refresh
	// only, so that alarm is cancelled), then checks the task reminders.
	public void startReminderService()
	{
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(this, ProtoAntCollaboratorService.class);
		// Request code 0 with the same service intent matches the PendingIntent of any earlier
		// call, so cancel removes the previous repeating alarm before a new one is set.
		PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		alarmManager.cancel(pendingIntent);
		if (iCollabServiceInterval > 0)
		{
			// 60L makes the product long; for example 5 minutes gives 300000 ms.
			long lInterval = iCollabServiceInterval * 60L * 1000L;
			// Elapsed realtime ignores wall clock changes and wakes the device; the first poll
			// comes one interval from now, not at once.
			alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
					SystemClock.elapsedRealtime() + lInterval, lInterval, pendingIntent);
		}
		// Each call also runs the reminder check, so changing the interval also fires overdue
		// reminders and re-arms the reminder alarm.
		checkTaskReminders();
	}

	// Fires the reminders of open tasks whose time has passed, and sets one alarm at the next
	// reminder that brings the boot receiver, and so startReminderService, back. Task writes call
	// this alone, so that they do not push the collaboration poll back.
	private void checkTaskReminders()
	{
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// Wall clock time, because the reminder_on column holds currentTimeMillis-based values
		// from putScheduleFields.
		long lNow = System.currentTimeMillis();
		long lNextReminder = Long.MAX_VALUE;
		// Only open tasks ("0") with a non-empty reminder time; putScheduleFields writes "" for a
		// task without reminder, which this selection skips. Column indices below follow this
		// projection order.
		Cursor cursor = db().query(T_TASK, new String[] {C_ID, C_TASK_NAME, C_DUE_DATE, C_TASK_LIST_ID, C_TASK_REMINDER,
				C_TASK_REMINDER_ON, C_TASK_REMINDER_NOTIFICATION_PENDING},
				C_TASK_STATUS + " = ? AND " + C_TASK_REMINDER_ON + " <> ?", new String[] {"0", ""}, null, null, null);
		while (cursor.moveToNext())
		{
			// The column is text; a value that does not parse gives 0 and so counts as overdue.
			long lReminderOn = parseLong(cursor.getString(5));
			if (lReminderOn > lNow)
			{
				// Example: reminders at now+10 min and now+2 h leave lNextReminder at now+10 min,
				// the only alarm set.
				lNextReminder = Math.min(lNextReminder, lReminderOn);
			}
			else if ("0".equals(cursor.getString(6)))
			{
				// Only while the pending flag is "0"; fireTaskReminder sets it to "1", so each
				// reminder fires once until a task write resets it.
				fireTaskReminder(cursor.getString(0), cursor.getString(1), cursor.getLong(2), cursor.getString(3), cursor.getString(4));
			}
		}
		cursor.close();
		// The same request code and intent each time, so cancel followed by set keeps at most one
		// reminder alarm.
		PendingIntent piReminder = PendingIntent.getBroadcast(this, 0, new Intent(this, ProtoAntBootReceiver.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		alarmManager.cancel(piReminder);
		// With no future reminder the alarm stays cancelled.
		if (lNextReminder < Long.MAX_VALUE)
		{
			// RTC_WAKEUP counts in wall clock time, matching the stored reminder times.
			alarmManager.set(AlarmManager.RTC_WAKEUP, lNextReminder, piReminder);
		}
	}

	// The reminder of one of this user's tasks: a status bar notification, a type 8 row among the
	// notifications, and the task's reminder marked as done.
	private void fireTaskReminder(String strTaskId, String strTaskName, long lDueDate, String strTaskListId, String strReminder)
	{
		GinoCalendar gcDue = new GinoCalendar(lDueDate);
		// Passing the list entry lets addNeedingAttention take the list colour for the row.
		addNeedingAttention(8, strTaskName, "" + lDueDate, getTaskListEntry(strTaskListId), "Reminder: " + strReminder + " before", strTaskId);
		// Shares the notification id with task updates, so a new reminder replaces a shown update
		// notification and the other way round.
		notifyUser(iNotificationIdForTaskUpdated, "Reminder: " + strTaskName + " is due " + gcDue.getFormatedDate() + " " + gcDue.getFormatedTime());
		ContentValues cv = new ContentValues();
		cv.put(C_TASK_REMINDER_NOTIFICATION_PENDING, "1");
		// The flag is set after the notification, so a task stays "pending" in
		// getPendingReminderTasks until putScheduleFields puts "0" back on the next write.
		db().update(T_TASK, cv, C_ID + " = ?", new String[] {strTaskId});
	}

	//------------------------------------------------------------------------------------------
	// Persons and groups
	//------------------------------------------------------------------------------------------
	public int getTotalPersonCount()
	{
		// Counts every person, whatever the group or collaboration status.
		return count(T_PERSON, null);
	}

	public boolean getUnlimitedPersonPurchased()
	{
		// Only an exact "1" counts as bought; a missing key reads as "0".
		return "1".equals(prefs.getString(C_PREF_UNLIMITED_PERSONS_PURCHASE_STATUS, "0"));
	}

	public void updateUnlimitedPersonPurchaseStatus(String strStatus)
	{
		prefs.edit().putString(C_PREF_UNLIMITED_PERSONS_PURCHASE_STATUS, strStatus).commit();
	}

	public ArrayList<String> getAllPersonNamesFromDb()
	{
		ArrayList<String> alNames = new ArrayList<String>();
		// No ORDER BY, so the names come in whatever order SQLite reads the rows.
		Cursor cursor = db().query(T_PERSON, new String[] {C_PERSON_NAME}, null, null, null, null, null);
		while (cursor.moveToNext())
		{
			String strName = cursor.getString(0);
			alNames.add(strName == null ? "" : strName);
		}
		cursor.close();
		return alNames;
	}

	// A null group id puts the person in "Friends".
	public void addPersoninGroupList(String strGroupId, String strPersonName, String strPersonEmail,
			String strPersonExternal, String strCollabStatus, String strPhoneNumber)
	{
		ContentValues cv = new ContentValues();
		// isEmpty also treats "" as missing; if "Friends" is gone, getGroupId gives null and the
		// person gets no group.
		cv.put(C_PERSON_GROUP_ID, isEmpty(strGroupId) ? getGroupId(GROUP_FRIENDS) : strGroupId);
		cv.put(C_PERSON_NAME, strPersonName);
		cv.put(C_PERSON_EMAIL, nonNull(strPersonEmail));
		cv.put(C_PERSON_EXTERNAL, nonNull(strPersonExternal));
		cv.put(C_PERSON_COLLAB_STATUS, nonNull(strCollabStatus));
		cv.put(C_PERSON_PHONENUMBER, nonNull(strPhoneNumber));
		// An empty collab id matches no incoming message until updateCollabStatus stores the real
		// one.
		cv.put(C_COLLAB_ID, "");
		// insert reports a failure as -1 without throwing; a null name breaks the NOT NULL rule of
		// the column and leaves no row.
		db().insert(T_PERSON, null, cv);
	}

	// Renames the person (and the assignee name on its tasks); a null group id puts the person in
	// "Friends".
	public void updatePersoninGroupList(String strPersonId, String strGroupId, String strPersonName, String strPhoneNumber)
	{
		ContentValues cv = new ContentValues();
		cv.put(C_PERSON_GROUP_ID, isEmpty(strGroupId) ? getGroupId(GROUP_FRIENDS) : strGroupId);
		cv.put(C_PERSON_NAME, strPersonName);
		cv.put(C_PERSON_PHONENUMBER, nonNull(strPhoneNumber));
		db().update(T_PERSON, cv, C_ID + " = ?", new String[] {strPersonId});

		ContentValues cvTask = new ContentValues();
		cvTask.put(C_TASK_ASSIGNEE, strPersonName);
		// Tasks are matched by assignee id, not by the old name, so a task of another person with
		// the same name keeps its assignee; received tasks store the sender's id, so they follow
		// the rename too.
		db().update(T_TASK, cvTask, C_TASK_ASSIGNEE_ID + " = ?", new String[] {strPersonId});
	}

	public void deleteContact(String strPersonId)
	{
		// Only the person row goes; tasks keep the assignee name and id they had.
		db().delete(T_PERSON, C_ID + " = ?", new String[] {strPersonId});
	}

	public int getGroupLists()
	{
		ArrayList<String> alGroups = new ArrayList<String>();
		// In _id order, so on a fresh database "Friends" comes first and "Unconfirmed" second.
		Cursor cursor = db().query(T_GROUP_LIST, new String[] {C_ID, C_GROUP_LIST_NAME}, null, null, null, null, C_ID + " ASC");
		while (cursor.moveToNext())
		{
			alGroups.add(cursor.getString(1) + "@" + cursor.getString(0));
		}
		cursor.close();
		// A new list replaces the old one rather than refilling it, so a list a screen already
		// holds stays as it was.
		alGroupList = alGroups;
		return alGroupList.size();
	}

	public int getOpenMyGroupCount(String strGroupId)
	{
		return count(T_PERSON, C_PERSON_GROUP_ID + " = ?", strGroupId);
	}

	// "" gives the persons of every group.
	public Cursor getPersons(String strGroupId)
	{
		return performNameSorting(strGroupId, C_ID + " ASC");
	}

	public Cursor performNameSorting(String strGroupId, String strOrderBy)
	{
		if (isEmpty(strGroupId))
		{
			// With no group id the whole person table is returned; strOrderBy goes into the SQL as
			// written, and null means table order.
			return db().query(T_PERSON, null, null, null, null, null, strOrderBy);
		}
		return db().query(T_PERSON, null, C_PERSON_GROUP_ID + " = ?", new String[] {strGroupId}, null, null, strOrderBy);
	}

	// A confirmed collaboration ("3") also moves the person out of "Unconfirmed" into "Friends".
	public void updateCollabStatus(String strPersonId, String strCollabId, String strStatus)
	{
		ContentValues cv = new ContentValues();
		cv.put(C_PERSON_COLLAB_STATUS, strStatus);
		cv.put(C_COLLAB_ID, strCollabId);
		if ("3".equals(strStatus))
		{
			// Only a "3" moves the person; other statuses leave the group as it is.
			cv.put(C_PERSON_GROUP_ID, getGroupId(GROUP_FRIENDS));
		}
		db().update(T_PERSON, cv, C_ID + " = ?", new String[] {strPersonId});
	}

	// The user names of every collaborating person.
	public ArrayList<String> getCollaboratedUserList()
	{
		ArrayList<String> alNames = new ArrayList<String>();
		// Only collaborating persons ("3"); SQLite's default BINARY collation sorts capitals
		// first, so "Zed" comes before "amy".
		Cursor cursor = db().query(T_PERSON, new String[] {C_PERSON_NAME}, C_PERSON_COLLAB_STATUS + " = ?",
				new String[] {"3"}, null, null, C_PERSON_NAME + " ASC");
		while (cursor.moveToNext())
		{
			alNames.add(cursor.getString(0));
		}
		cursor.close();
		return alNames;
	}

	// Refills the assignee choices: "Self" (id "0") first, then the collaborating persons.
	public void getCollabratedContactLists()
	{
		ArrayList<String> alNames = new ArrayList<String>();
		ArrayList<String> alIds = new ArrayList<String>();
		// "Self" is added before the query, so it stays first whatever the sort of the other
		// names.
		alNames.add(SELF_ASSIGNEE);
		alIds.add(SELF_ASSIGNEE_ID);
		Cursor cursor = db().query(T_PERSON, new String[] {C_ID, C_PERSON_NAME}, C_PERSON_COLLAB_STATUS + " = ?",
				new String[] {"3"}, null, null, C_PERSON_NAME + " ASC");
		while (cursor.moveToNext())
		{
			alIds.add(cursor.getString(0));
			alNames.add(cursor.getString(1));
		}
		cursor.close();
		// Both lists are replaced together, which keeps index i of one matched to index i of the
		// other.
		alAssingneIdList = alIds;
		alAssingneList = alNames;
	}

	// "" when no person has this id.
	public String getPersonNameFromDb(String strPersonId)
	{
		// C_ID is the primary key, so at most one name is found.
		return nonNull(queryString("SELECT " + C_PERSON_NAME + " FROM " + T_PERSON + " WHERE " + C_ID + " = ?", strPersonId));
	}

	public void addGroupList(String strGroupName)
	{
		ContentValues cv = new ContentValues();
		cv.put(C_GROUP_LIST_NAME, strGroupName);
		// The colour is stored as "", the same as the seeded groups.
		cv.put(C_GROUP_LIST_COLOR, "");
		db().insert(T_GROUP_LIST, null, cv);
	}

	//------------------------------------------------------------------------------------------
	// Task lists and colours
	//------------------------------------------------------------------------------------------
	// Refills alTaskList, alTaskListFull and hmTaskListNameIdMap; returns the number of lists.
	public int getTaskLists()
	{
		ArrayList<String> alLists = new ArrayList<String>();
		ArrayList<String> alListsFull = new ArrayList<String>();
		HashMap<String, String> hmNameId = new HashMap<String, String>();
		Cursor cursor = db().query(T_TASK_LIST, new String[] {C_ID, C_TASK_LIST_NAME, C_TASK_LIST_COLOR},
				null, null, null, null, C_ID + " ASC");
		while (cursor.moveToNext())
		{
			String strId = cursor.getString(0);
			String strName = cursor.getString(1);
			// Example entry: "Home@#ffff99@2".
			String strEntry = strName + "@" + cursor.getString(2) + "@" + strId;
			alLists.add(strEntry);
			// The test is by name, so every list called "Received" is left out of alTaskListFull.
			if (!RECEIVED_LIST_NAME.equals(strName))
			{
				alListsFull.add(strEntry);
			}
			// Names are keys, so a repeated name keeps the later _id.
			hmNameId.put(strName, strId);
		}
		cursor.close();
		alTaskList = alLists;
		alTaskListFull = alListsFull;
		hmTaskListNameIdMap = hmNameId;
		return alTaskList.size();
	}

	public ArrayList<String> getAvailableColorsForTaskList()
	{
		ArrayList<String> alColors = new ArrayList<String>();
		Cursor cursor = db().query(T_TASK_LIST_AVAILABLE_COLORS, new String[] {C_TASK_LIST_COLOR},
				null, null, null, null, C_ID + " ASC");
		while (cursor.moveToNext())
		{
			alColors.add(cursor.getString(0));
		}
		cursor.close();
		return alColors;
	}

	// Adds colours 6-25 to the pool; a colour already free or used by a list is not added again.
	public void updateDbWithTwentyMoreColors()
	{
		SQLiteDatabase db = db();
		// Indices 5 to 24, twenty colours; calling this again adds nothing, since addColorToPool
		// turns away colours already present.
		for (int i = FREE_COLOR_COUNT; i < POOL_COLOR_COUNT; i++)
		{
			addColorToPool(db, "#" + COLOR_HEX[i]);
		}
	}

	// Takes the colour out of the pool.
	public void addTaskList(String strTaskListName, String strColor)
	{
		SQLiteDatabase db = db();
		ContentValues cv = new ContentValues();
		cv.put(C_TASK_LIST_NAME, strTaskListName);
		cv.put(C_TASK_LIST_COLOR, strColor);
		db.insert(T_TASK_LIST, null, cv);
		// The match is exact text, so strColor must be given as stored, e.g. "#ffff99" with "#"
		// and lowercase; a colour not in the pool leaves the pool unchanged.
		db.delete(T_TASK_LIST_AVAILABLE_COLORS, C_TASK_LIST_COLOR + " = ?", new String[] {strColor});
	}

	// Deletes the list with all its tasks and gives its colour back to the pool.
	public void deleteList(String strTaskListId, String strColor)
	{
		SQLiteDatabase db = db();
		// Tasks are deleted before the list row, so none remains pointing at a deleted list id.
		db.delete(T_TASK, C_TASK_LIST_ID + " = ?", new String[] {strTaskListId});
		db.delete(T_TASK_LIST, C_ID + " = ?", new String[] {strTaskListId});
		// The colour returns only if it is a pool colour no other list still uses; white never
		// returns.
		addColorToPool(db, strColor);
	}

	public int checkUnCompletedTasks(String strTaskListId)
	{
		// Counts only open tasks, not completed ones still shown.
		return count(T_TASK, C_TASK_LIST_ID + " = ? AND " + C_TASK_STATUS + " = ?", strTaskListId, "0");
	}

	// "OPEN_COUNT": open tasks of the list; "STRIKED_COUNT": its completed tasks still shown.
	public Map<String, String> getOpenMyTaskCount(String strTaskListId)
	{
		Map<String, String> mCounts = new HashMap<String, String>();
		// The counts travel as strings, e.g. "3" and "1".
		mCounts.put("OPEN_COUNT", "" + count(T_TASK, C_TASK_LIST_ID + " = ? AND " + C_TASK_STATUS + " = ?", strTaskListId, "0"));
		mCounts.put("STRIKED_COUNT", "" + count(T_TASK, C_TASK_LIST_ID + " = ? AND " + C_TASK_STATUS + " = ?", strTaskListId, "1"));
		return mCounts;
	}

	public int getTotalOpenTaskCount()
	{
		// Open tasks of every list, "Received" included.
		return count(T_TASK, C_TASK_STATUS + " = ?", "0");
	}

	//------------------------------------------------------------------------------------------
	// Tasks
	//------------------------------------------------------------------------------------------
	private static final String SEL_LIST_SHOWN = C_TASK_LIST_ID + " = ? AND " + C_TASK_STATUS + " IN ('0','1')";
	/**
	 * Completed tasks both still shown ("1") and pruned ("2").
	 */
	private static final String SEL_LIST_COMPLETED = C_TASK_LIST_ID + " = ? AND " + C_TASK_STATUS + " IN ('1','2')";
	/**
	 * Shown tasks whose recurrence is set to something other than "" or "Never".
	 */
	private static final String SEL_LIST_RECURRING = C_TASK_LIST_ID + " = ? AND " + C_TASK_STATUS + " IN ('0','1') AND "
			+ C_TASK_RECURRING_INTERVAL + " IS NOT NULL AND " + C_TASK_RECURRING_INTERVAL + " NOT IN ('', 'Never')";
	/**
	 * Tasks of any status whose reminder fired and whose flag was not yet reset by a write.
	 */
	private static final String SEL_LIST_REMINDER_PENDING = C_TASK_LIST_ID + " = ? AND " + C_TASK_REMINDER_NOTIFICATION_PENDING + " = '1'";

	// The open and completed tasks of the list that are not pruned.
	public Cursor getMyTasks(String strTaskListId)
	{
		return db().query(T_TASK, null, SEL_LIST_SHOWN, new String[] {strTaskListId}, null, null, C_ID + " ASC");
	}

	public Cursor performSorting(String strTaskListId, String strOrderBy)
	{
		// strOrderBy is inserted into the SQL as written, so it must be a valid ORDER BY clause;
		// null gives table order.
		return db().query(T_TASK, null, SEL_LIST_SHOWN, new String[] {strTaskListId}, null, null, strOrderBy);
	}

	// The map's "_id" is the task list id.
	public void insertTaskData(Map<String, String> mTaskData)
	{
		long lNow = System.currentTimeMillis();
		// A missing or bad due date becomes 0, which putScheduleFields treats as no due date, so
		// such a task gets neither reminder nor next occurrence.
		long lDueDate = parseLong(mTaskData.get(C_DUE_DATE));
		ContentValues cv = new ContentValues();
		cv.put(C_TASK_NAME, mTaskData.get(C_TASK_NAME));
		cv.put(C_TASK_DESC, nonNull(mTaskData.get(C_TASK_DESC)));
		cv.put(C_TASK_PRIORITY, nonNull(mTaskData.get(C_TASK_PRIORITY)));
		cv.put(C_DUE_DATE, lDueDate);
		cv.put(C_TASK_LIST_ID, mTaskData.get(C_ID));
		// Missing status defaults to "0", open.
		cv.put(C_TASK_STATUS, isEmpty(mTaskData.get(C_TASK_STATUS)) ? "0" : mTaskData.get(C_TASK_STATUS));
		cv.put(C_TASK_STATUS_PERCENTAGE, "");
		cv.put(C_TASK_REMINDER, nonNull(mTaskData.get(C_TASK_REMINDER)));
		cv.put(C_TASK_SNOOZE, nonNull(mTaskData.get(C_TASK_SNOOZE)));
		cv.put(C_TASK_RECURRING_INTERVAL, nonNull(mTaskData.get(C_TASK_RECURRING_INTERVAL)));
		// A task without assignee is the user's own: "Self" with id "0".
		cv.put(C_TASK_ASSIGNEE, isEmpty(mTaskData.get(C_TASK_ASSIGNEE)) ? SELF_ASSIGNEE : mTaskData.get(C_TASK_ASSIGNEE));
		cv.put(C_TASK_ASSIGNEE_ID, isEmpty(mTaskData.get(C_TASK_ASSIGNEE_ID)) ? SELF_ASSIGNEE_ID : mTaskData.get(C_TASK_ASSIGNEE_ID));
		cv.put(C_TASK_ASSIGN_STATUS, isEmpty(mTaskData.get(C_TASK_ASSIGN_STATUS)) ? "0" : mTaskData.get(C_TASK_ASSIGN_STATUS));
		// Empty because a task made here was not received from anyone.
		cv.put(C_TASK_ASSIGNED_FROM, "");
		cv.put(C_TASK_EXTERNAL, isEmpty(mTaskData.get(C_TASK_EXTERNAL)) ? "0" : mTaskData.get(C_TASK_EXTERNAL));
		// Empty until the server accepts an assignment and updateTaskCollabIdAndAssignStatus
		// stores its id.
		cv.put(C_COLLAB_ID, "");
		// Created and modified get the same instant, so a new task sorts by modified time as of
		// its creation.
		cv.put(C_TASK_CREATED_TIME, lNow);
		cv.put(C_TASK_MODIFIED, lNow);
		// Also resets the pending flag to "0", so the new task's reminder can fire.
		putScheduleFields(cv, lDueDate, mTaskData.get(C_TASK_REMINDER), mTaskData.get(C_TASK_RECURRING_INTERVAL));
		db().insert(T_TASK, null, cv);
		// Re-arms the reminder alarm, so a reminder earlier than the one already set is honoured.
		checkTaskReminders();
	}

	// Moves the task to another list; a null list id leaves it where it is.
	public void updateTaskListIdEdited(String strTaskListId, String strTaskId)
	{
		if (strTaskListId == null)
		{
			return;
		}
		// Only the list id changes; the modified time stays as it was.
		ContentValues cv = new ContentValues();
		cv.put(C_TASK_LIST_ID, strTaskListId);
		db().update(T_TASK, cv, C_ID + " = ?", new String[] {strTaskId});
	}

	// A status of "-1" leaves the task status as it is.
	public void updateTaskData(String strTaskName, String strTaskDesc, String strPriority, long lDueDate,
			String strReminder, String strSnooze, String strRecurring, String strAssigneeName,
			String strAssigneeId, String strTaskId, String strStatus)
	{
		ContentValues cv = new ContentValues();
		cv.put(C_TASK_NAME, strTaskName);
		cv.put(C_TASK_DESC, nonNull(strTaskDesc));
		cv.put(C_TASK_PRIORITY, nonNull(strPriority));
		cv.put(C_DUE_DATE, lDueDate);
		cv.put(C_TASK_REMINDER, nonNull(strReminder));
		cv.put(C_TASK_SNOOZE, nonNull(strSnooze));
		cv.put(C_TASK_RECURRING_INTERVAL, nonNull(strRecurring));
		// Assignee name and id are stored as given, with no "Self" default as in insertTaskData.
		cv.put(C_TASK_ASSIGNEE, strAssigneeName);
		cv.put(C_TASK_ASSIGNEE_ID, strAssigneeId);
		if (!"-1".equals(strStatus))
		{
			cv.put(C_TASK_STATUS, strStatus);
		}
		cv.put(C_TASK_MODIFIED, System.currentTimeMillis());
		// Resets the pending flag, so an edited reminder can fire again.
		putScheduleFields(cv, lDueDate, strReminder, strRecurring);
		db().update(T_TASK, cv, C_ID + " = ?", new String[] {strTaskId});
		checkTaskReminders();
	}

	public void updateTaskStatus(String strTaskId, String strStatus)
	{
		ContentValues cv = new ContentValues();
		// Status writes do not re-run the reminder check; a task leaving status "0" drops out of
		// the next check, but an alarm already set stays until then.
		cv.put(C_TASK_STATUS, strStatus);
		cv.put(C_TASK_MODIFIED, System.currentTimeMillis());
		db().update(T_TASK, cv, C_ID + " = ?", new String[] {strTaskId});
	}

	// Prunes the completed tasks (status "1" becomes "2") of one list, or of every list.
	public void clearCompleted(String strTaskListId, boolean boolAllLists)
	{
		ContentValues cv = new ContentValues();
		cv.put(C_TASK_STATUS, "2");
		if (boolAllLists)
		{
			// Every list, "Received" included.
			db().update(T_TASK, cv, C_TASK_STATUS + " = ?", new String[] {"1"});
		}
		else
		{
			db().update(T_TASK, cv, C_TASK_LIST_ID + " = ? AND " + C_TASK_STATUS + " = ?", new String[] {strTaskListId, "1"});
		}
	}

	public int checkCompletedTasks(String strTaskListId)
	{
		// Counts "1" and "2" alike; getOpenMyCompletedTaskCount gives the same number.
		return count(T_TASK, SEL_LIST_COMPLETED, strTaskListId);
	}

	// Deletes the completed tasks of the list: those still shown ("1") and those with the given
	// status (the callers pass "2", the pruned ones).
	public void deleteCompleted(String strTaskListId, String strStatus)
	{
		// The "?" adds one more status to "1": "2" deletes statuses 1 and 2, while "1" deletes
		// only the shown completed tasks.
		db().delete(T_TASK, C_TASK_LIST_ID + " = ? AND " + C_TASK_STATUS + " IN ('1', ?)", new String[] {strTaskListId, strStatus});
	}

	// Every task of the list, whatever its status.
	public Cursor getMyTasksToShare(String strTaskListId)
	{
		// No status filter, so pruned tasks are included too.
		return db().query(T_TASK, null, C_TASK_LIST_ID + " = ?", new String[] {strTaskListId}, null, null, C_ID + " ASC");
	}

	public Cursor getMyCompletedTasks(String strTaskListId)
	{
		// Most recently modified first; status changes set the modified time, so the last
		// completed task comes first.
		return db().query(T_TASK, null, SEL_LIST_COMPLETED, new String[] {strTaskListId}, null, null, C_TASK_MODIFIED + " DESC");
	}

	public Cursor getTasksforRecurring(String strTaskListId)
	{
		// Soonest next occurrence first.
		return db().query(T_TASK, null, SEL_LIST_RECURRING, new String[] {strTaskListId}, null, null, C_TASK_NEXT_OCCURANCE + " ASC");
	}

	public Cursor getPendingReminderTasks(String strTaskListId)
	{
		// Oldest reminder time first.
		return db().query(T_TASK, null, SEL_LIST_REMINDER_PENDING, new String[] {strTaskListId}, null, null, C_TASK_REMINDER_ON + " ASC");
	}

	public int getOpenMyCompletedTaskCount(String strTaskListId)
	{
		return count(T_TASK, SEL_LIST_COMPLETED, strTaskListId);
	}

	public int getTasksPendingNotifications(String strTaskListId)
	{
		return count(T_TASK, SEL_LIST_REMINDER_PENDING, strTaskListId);
	}

	public int getTaskCountforRecurring(String strTaskListId)
	{
		return count(T_TASK, SEL_LIST_RECURRING, strTaskListId);
	}

	//------------------------------------------------------------------------------------------
	// Collaboration state after the server accepted a message
	//------------------------------------------------------------------------------------------
	public void updateTaskCollabIdAndAssignStatus(String strTaskId, String strCollabId, String strAssignStatus)
	{
		ContentValues cv = new ContentValues();
		cv.put(C_COLLAB_ID, strCollabId);
		cv.put(C_TASK_ASSIGN_STATUS, strAssignStatus);
		// The progress is cleared, so a reassigned task starts without the old percentage.
		cv.put(C_TASK_STATUS_PERCENTAGE, "");
		cv.put(C_TASK_MODIFIED, System.currentTimeMillis());
		db().update(T_TASK, cv, C_ID + " = ?", new String[] {strTaskId});
	}

	public void cancelTaskCollabIdAndAssignStatus(String strTaskId, String strAssignStatus)
	{
		ContentValues cv = new ContentValues();
		// With the collab id cleared, later messages carrying the old id find no task.
		cv.put(C_COLLAB_ID, "");
		cv.put(C_TASK_ASSIGN_STATUS, strAssignStatus);
		cv.put(C_TASK_STATUS_PERCENTAGE, "");
		cv.put(C_TASK_MODIFIED, System.currentTimeMillis());
		db().update(T_TASK, cv, C_ID + " = ?", new String[] {strTaskId});
	}

	// The assigner reopens a task the assignee reported as done.
	public void reOpenAssignedTask(String strTaskId)
	{
		ContentValues cv = new ContentValues();
		// Only the local row changes; the caller sends any message itself.
		cv.put(C_TASK_STATUS, "0");
		cv.put(C_TASK_STATUS_PERCENTAGE, "");
		cv.put(C_TASK_MODIFIED, System.currentTimeMillis());
		db().update(T_TASK, cv, C_ID + " = ?", new String[] {strTaskId});
	}

	public void updateTaskStatusPercentageAndCompleteTask(String strTaskId, String strPercent)
	{
		ContentValues cv = new ContentValues();
		// The percentage is stored as given, and the task is completed whatever that value is.
		cv.put(C_TASK_STATUS_PERCENTAGE, strPercent);
		cv.put(C_TASK_STATUS, "1");
		cv.put(C_TASK_MODIFIED, System.currentTimeMillis());
		db().update(T_TASK, cv, C_ID + " = ?", new String[] {strTaskId});
	}

	public void updateTaskStatusPercentage(String strTaskId, String strPercent)
	{
		ContentValues cv = new ContentValues();
		// Only progress and modified time change; the status stays.
		cv.put(C_TASK_STATUS_PERCENTAGE, strPercent);
		cv.put(C_TASK_MODIFIED, System.currentTimeMillis());
		db().update(T_TASK, cv, C_ID + " = ?", new String[] {strTaskId});
	}

	//------------------------------------------------------------------------------------------
	// Needing attention (the app's own notification list)
	//------------------------------------------------------------------------------------------
	public Cursor getNeedingAttentions()
	{
		// Newest first, since _id grows with each insert.
		return db().query(T_NEEDING_ATTENTION, null, null, null, null, null, C_ID + " DESC");
	}

	public void deleteAllNeedingAttentionItems()
	{
		// Removes every row; the status bar notifications are not touched here.
		db().delete(T_NEEDING_ATTENTION, null, null);
	}

	public void deleteNeedingAttentionItem(String strItemId)
	{
		db().delete(T_NEEDING_ATTENTION, C_ID + " = ?", new String[] {strItemId});
	}

	//------------------------------------------------------------------------------------------
	// Preferences
	//------------------------------------------------------------------------------------------
	public String getSortingPreference()
	{
		// "" when no sorting preference was ever saved.
		return prefs.getString(C_PREF_SORTING_PREFERENCE, "");
	}

	// The new default sorting applies at once, as well as on the next start.
	public void updateSortingPreference(String strSortingPreference)
	{
		prefs.edit().putString(C_PREF_SORTING_PREFERENCE, strSortingPreference).commit();
		// The static follows at once, so screens sort with the new value without a restart.
		strSortOperation = strSortingPreference;
	}

	// Reloads the user name and email and the smart task settings.
	public void getDefaultUserDetails()
	{
		strThisPhoneUserName = prefs.getString(C_PREF_PHONE_USER_NAME, "");
		strThisPhoneUserEmail = prefs.getString(C_PREF_PHONE_USER_EMAIL, "");
		// Only the exact text "1" turns smart tasks on.
		boolSmartTaskEnabled = "1".equals(prefs.getString(C_PREF_ENABLE_SMART_TASK, "0"));
		strSmartTaskKeywords = prefs.getString(C_PREF_SMART_TASK_KEYWORDS, "");
	}

	public void updateUserDetailsPreference(String strUserName, String strUserEmail)
	{
		// A null value passed to putString removes the key, so the next start reads "" as the
		// default, the same value nonNull puts in the statics.
		prefs.edit().putString(C_PREF_PHONE_USER_NAME, strUserName).putString(C_PREF_PHONE_USER_EMAIL, strUserEmail).commit();
		strThisPhoneUserName = nonNull(strUserName);
		strThisPhoneUserEmail = nonNull(strUserEmail);
	}

	// "1" means "don't show again"; the matching flag follows at once.
	public void updateInfoDialogPrefs(String strPrefKey, String strValue)
	{
		prefs.edit().putString(strPrefKey, strValue).commit();
		// All six flags are reloaded, not only the one changed.
		loadInfoDialogFlags();
	}

	// "2", "5", "7", "10" minutes or "0" for manual refresh; the alarm is set again.
	public void updateRefreshIntervalSettings(String strInterval)
	{
		prefs.edit().putString(C_PREF_REFRESH_INTERVAL, strInterval).commit();
		// Example: "5" gives 5, and startReminderService sets a poll every 300000 ms; "0" or bad
		// text cancels it.
		iCollabServiceInterval = parseInt(strInterval);
		startReminderService();
	}

	public void updateScreenTextureSettings(String strTexture)
	{
		prefs.edit().putString(C_PREF_SCREEN_TEXTURE, strTexture).commit();
		// The static stores a null texture as "", unlike the default "1" of onCreate.
		strScreenTexture = nonNull(strTexture);
	}

	public void updateSmartTaskSettings(String strEnable, String strKeywords)
	{
		prefs.edit().putString(C_PREF_ENABLE_SMART_TASK, strEnable).putString(C_PREF_SMART_TASK_KEYWORDS, strKeywords).commit();
		// Enabled only for "1"; null keywords become "".
		boolSmartTaskEnabled = "1".equals(strEnable);
		strSmartTaskKeywords = nonNull(strKeywords);
	}

	public void updateAlertReminderPreferences(int iAudibleAlerts, int iVibrateAlerts, String strNotificationSound)
	{
		ContentValues cv = new ContentValues();
		cv.put(C_AUDIBLE_ALERTS, iAudibleAlerts);
		cv.put(C_VIBRATE_ALERTS, iVibrateAlerts);
		cv.put(C_AUDIBLE_SOUND, strNotificationSound);
		// A null where clause updates every row; DbHelper seeds exactly one.
		db().update(T_PREF, cv, null, null);
		loadAlertPreferences();
	}

	// Saves the screen layout ("Swipe Layout" or "Tab Layout"), which shares the T_PREF row.
	public void updateAlertReminderPreferences(String strScreenLayout)
	{
		ContentValues cv = new ContentValues();
		cv.put(C_SCREEN_LAYOUT, strScreenLayout);
		// Only the layout column changes; the alert columns keep their values.
		db().update(T_PREF, cv, null, null);
		loadAlertPreferences();
	}

	//------------------------------------------------------------------------------------------
	// Incoming collaboration messages (run on the collaborator service's worker thread)
	//------------------------------------------------------------------------------------------
	// "COLLAB_REQUEST~sender~email": a known person gets the request, an unknown one is added to
	// "Unconfirmed".
	public void processCollabarationRequest(String strRequestDetails, String strCollabId)
	{
		// Example: "COLLAB_REQUEST~ann~NotGiven" gives sender "ann" and an email of "".
		String[] strarrDetails = splitDetails(strRequestDetails);
		String strSender = strarrDetails[1];
		// A message without sender is dropped with no row and no notification.
		if ("".equals(strSender))
		{
			return;
		}
		String strEmail = "NotGiven".equalsIgnoreCase(strarrDetails[2]) ? "" : strarrDetails[2];
		ContentValues cv = new ContentValues();
		cv.put(C_PERSON_COLLAB_STATUS, "2");
		cv.put(C_COLLAB_ID, strCollabId);
		// An empty email leaves any stored email in place on update.
		if (!"".equals(strEmail))
		{
			cv.put(C_PERSON_EMAIL, strEmail);
		}
		// The name match ignores case, so "Ann" and "ann" are the same person; every matching row
		// is updated.
		int iUpdated = db().update(T_PERSON, cv, C_PERSON_NAME + " = ? COLLATE NOCASE", new String[] {strSender});
		if (iUpdated == 0)
		{
			// Only when no row matched: cv still holds status "2" and the collab id, and gets the
			// other columns for a new row.
			cv.put(C_PERSON_EMAIL, strEmail);
			cv.put(C_PERSON_NAME, strSender);
			// New senders go to "Unconfirmed"; updateCollabStatus with "3" later moves them to
			// "Friends".
			cv.put(C_PERSON_GROUP_ID, getGroupId(GROUP_UNCONFIRMED));
			cv.put(C_PERSON_EXTERNAL, "1");
			cv.put(C_PERSON_PHONENUMBER, "");
			db().insert(T_PERSON, null, cv);
		}
		// Type 1: field 1 is the time, field 2 the sender, field 3 the email; a sender name has no
		// "@", so the row gets white.
		addNeedingAttention(1, "Collaboration request", now(), strSender, strEmail, "");
		notifyUser(iNotificationIdForCollabRequestReceived, strSender + " wants to collaborate with you.");
	}

	// "COLLAB_CONFIRMED~sender~email": the person the request went to has accepted.
	public void processCollabarationConfirmation(String strRequestDetails, String strCollabId)
	{
		String[] strarrDetails = splitDetails(strRequestDetails);
		String strSender = strarrDetails[1];
		ContentValues cv = new ContentValues();
		cv.put(C_PERSON_COLLAB_STATUS, "3");
		cv.put(C_PERSON_GROUP_ID, getGroupId(GROUP_FRIENDS));
		if (!"".equals(strarrDetails[2]) && !"NotGiven".equalsIgnoreCase(strarrDetails[2]))
		{
			cv.put(C_PERSON_EMAIL, strarrDetails[2]);
		}
		// First by collab id, the one saved on the person when the request was sent.
		int iUpdated = db().update(T_PERSON, cv, C_COLLAB_ID + " = ?", new String[] {strCollabId});
		// Falls back to a case-insensitive name match and then stores the collab id on that row.
		if (iUpdated == 0 && !"".equals(strSender))
		{
			cv.put(C_COLLAB_ID, strCollabId);
			iUpdated = db().update(T_PERSON, cv, C_PERSON_NAME + " = ? COLLATE NOCASE", new String[] {strSender});
		}
		// Reported only when some row changed, so a confirmation for an unknown person passes
		// silently.
		if (iUpdated > 0)
		{
			addNeedingAttention(2, "Collaboration confirmed", now(), strSender, "", "");
			notifyUser(iNotificationIdForCollabConfirmed, strSender + " confirmed your collaboration request.");
		}
	}

	// "COLLAB_DELETE~sender~collabId". true: this user deleted the contact and the server accepted
	// it; false: the other user ended the collaboration, which is reported.
	public void deleteCollabratedContact(String strRequestDetails, String strCollabId, boolean boolDeletedByMe)
	{
		String[] strarrDetails = splitDetails(strRequestDetails);
		// With no collab id given, the third part of the message is used; e.g.
		// "COLLAB_DELETE~ann~42" deletes the person whose collab id is "42".
		if (isEmpty(strCollabId))
		{
			strCollabId = strarrDetails[2];
		}
		int iDeleted = 0;
		if (!isEmpty(strCollabId))
		{
			iDeleted = db().delete(T_PERSON, C_COLLAB_ID + " = ?", new String[] {strCollabId});
		}
		// When this user deleted the contact, nothing is reported.
		if (boolDeletedByMe)
		{
			return;
		}
		String strSender = strarrDetails[1];
		// The name fallback takes only persons whose status is not "0", so a contact that never
		// collaborated stays.
		if (iDeleted == 0 && !"".equals(strSender))
		{
			iDeleted = db().delete(T_PERSON, C_PERSON_NAME + " = ? COLLATE NOCASE AND " + C_PERSON_COLLAB_STATUS + " <> ?",
					new String[] {strSender, "0"});
		}
		if (iDeleted > 0)
		{
			addNeedingAttention(3, "Collaboration removed", now(), strSender, "", "");
			notifyUser(iNotificationIdForCollabContactDeleted, strSender + " ended the collaboration with you.");
		}
	}

	// A task assigned to this user. It goes into the list with the given id (the service passes
	// "1", "Received"); the sender's own list name is only shown in the notification.
	public void insertAssinedTaskData(String strFrom, String strTaskName, String strTaskDesc, String strPriority,
			String strDueDate, String strReminder, String strSnooze, String strRecurring, String strExternal,
			String strTaskListId, String strCollabId, String strTaskListName)
	{
		long lNow = System.currentTimeMillis();
		long lDueDate = parseLong(strDueDate);
		// The sender's person id by case-insensitive name; null for an unknown sender, stored as
		// "".
		String strFromId = queryString("SELECT " + C_ID + " FROM " + T_PERSON + " WHERE " + C_PERSON_NAME + " = ? COLLATE NOCASE", strFrom);
		ContentValues cv = new ContentValues();
		cv.put(C_TASK_NAME, nonNull(strTaskName));
		cv.put(C_TASK_DESC, nonNull(strTaskDesc));
		// A missing priority becomes "0" and a missing recurrence "Never".
		cv.put(C_TASK_PRIORITY, isEmpty(strPriority) ? "0" : strPriority);
		cv.put(C_DUE_DATE, lDueDate);
		cv.put(C_TASK_LIST_ID, strTaskListId);
		cv.put(C_TASK_STATUS, "0");
		cv.put(C_TASK_STATUS_PERCENTAGE, "");
		cv.put(C_TASK_REMINDER, nonNull(strReminder));
		cv.put(C_TASK_SNOOZE, nonNull(strSnooze));
		cv.put(C_TASK_RECURRING_INTERVAL, isEmpty(strRecurring) ? "Never" : strRecurring);
		// The assignee columns hold the sender, so the task shows who it came from.
		cv.put(C_TASK_ASSIGNEE, nonNull(strFrom));
		cv.put(C_TASK_ASSIGNEE_ID, nonNull(strFromId));
		// "2" marks the task as received, the status findTaskByCollabId looks for in later
		// messages about it.
		cv.put(C_TASK_ASSIGN_STATUS, "2");
		cv.put(C_TASK_ASSIGNED_FROM, nonNull(strFrom));
		cv.put(C_TASK_EXTERNAL, nonNull(strExternal));
		// The collab id ties later update, cancel and reminder messages to this row.
		cv.put(C_COLLAB_ID, strCollabId);
		cv.put(C_TASK_CREATED_TIME, lNow);
		cv.put(C_TASK_MODIFIED, lNow);
		// strRecurring goes in raw; null or "" gives no next occurrence, the same as "Never".
		putScheduleFields(cv, lDueDate, strReminder, strRecurring);
		// insert returns the new row id, or -1 on failure, which then goes into the notification
		// as the task id.
		long lTaskId = db().insert(T_TASK, null, cv);

		// Example: from "ann" with list "Work" gives "From: ann (Work)".
		String strFromText = "From: " + strFrom + (isEmpty(strTaskListName) ? "" : " (" + strTaskListName + ")");
		addNeedingAttention(5, strTaskName, "" + lDueDate, getTaskListEntry(strTaskListId), strFromText, "" + lTaskId);
		notifyUser(iNotificationIdForTaskReceived, "New task from " + strFrom + ": " + strTaskName);
		checkTaskReminders();
	}

	// The assigner changed a task this user received.
	public void updateAssinedTaskData(String strCollabId, String strFrom, String strTaskName, String strTaskDesc,
			String strPriority, String strDueDate, String strReminder, String strSnooze, String strRecurring)
	{
		// Only received tasks ("2"); an unknown collab id ends here with nothing reported.
		String[] strarrTask = findTaskByCollabId(strCollabId, "2");
		if (strarrTask == null)
		{
			return;
		}
		long lDueDate = parseLong(strDueDate);
		ContentValues cv = new ContentValues();
		cv.put(C_TASK_NAME, nonNull(strTaskName));
		cv.put(C_TASK_DESC, nonNull(strTaskDesc));
		cv.put(C_TASK_PRIORITY, isEmpty(strPriority) ? "0" : strPriority);
		cv.put(C_DUE_DATE, lDueDate);
		cv.put(C_TASK_REMINDER, nonNull(strReminder));
		cv.put(C_TASK_SNOOZE, nonNull(strSnooze));
		cv.put(C_TASK_RECURRING_INTERVAL, isEmpty(strRecurring) ? "Never" : strRecurring);
		cv.put(C_TASK_MODIFIED, System.currentTimeMillis());
		putScheduleFields(cv, lDueDate, strReminder, strRecurring);
		// List, assignee and status are untouched; only the task details and the schedule change.
		db().update(T_TASK, cv, C_ID + " = ?", new String[] {strarrTask[0]});

		// Type 6, with the list entry so the row gets the list colour.
		addNeedingAttention(6, strTaskName, "" + lDueDate, getTaskListEntry(strarrTask[2]), "From: " + strFrom, strarrTask[0]);
		notifyUser(iNotificationIdForTaskUpdated, strFrom + " updated the task: " + strTaskName);
		checkTaskReminders();
	}

	// The assigner took back a task this user received: the task is deleted.
	public void cancelAssignedTaskData(String strCollabId, String strFrom, String strTaskName)
	{
		// Only received tasks are deleted; with none, nothing is reported.
		int iDeleted = db().delete(T_TASK, C_COLLAB_ID + " = ? AND " + C_TASK_ASSIGN_STATUS + " = ?", new String[] {strCollabId, "2"});
		if (iDeleted > 0)
		{
			addNeedingAttention(7, strTaskName, now(), strFrom, "Task assignment cancelled", "");
			notifyUser(iNotificationIdForTaskDeleted, strFrom + " cancelled the task: " + strTaskName);
		}
	}

	// Progress reported by the assignee of a task this user assigned; "100" completes the task.
	// "@#$" stands for "no comments".
	public void processTaskStatusPercentData(String strCollabId, String strPercent, String strSentFrom, String strComments)
	{
		// Assign status "1": progress concerns tasks this user assigned.
		String[] strarrTask = findTaskByCollabId(strCollabId, "1");
		if (strarrTask == null)
		{
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put(C_TASK_STATUS_PERCENTAGE, strPercent);
		// Only the exact text "100" completes the task; other values, such as "100.0", only update
		// the percentage.
		if ("100".equals(strPercent))
		{
			cv.put(C_TASK_STATUS, "1");
		}
		cv.put(C_TASK_MODIFIED, System.currentTimeMillis());
		db().update(T_TASK, cv, C_ID + " = ?", new String[] {strarrTask[0]});

		// Example: "60" with "halfway" gives "60% completed: halfway"; with "@#$" it stays "60%
		// completed".
		String strStatusText = strPercent + "% completed";
		if (!isEmpty(strComments) && !"@#$".equals(strComments))
		{
			strStatusText = strStatusText + ": " + strComments;
		}
		// Type 10, named after the local task.
		addNeedingAttention(10, strarrTask[1], now(), getTaskListEntry(strarrTask[2]), strStatusText, strarrTask[0]);
		notifyUser(iNotificationIdForTaskUpdated, strSentFrom + " updated the status of the task: " + strarrTask[1]);
	}

	// The assigner reopened a task this user received: it is open again, and a reported 100 % is
	// cleared.
	public void reOpenAssignedTaskByCollabId(String strCollabId, String strBy)
	{
		String[] strarrTask = findTaskByCollabId(strCollabId, "2");
		if (strarrTask == null)
		{
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put(C_TASK_STATUS, "0");
		cv.put(C_TASK_MODIFIED, System.currentTimeMillis());
		// Reopened whatever its status, pruned tasks included.
		db().update(T_TASK, cv, C_ID + " = ?", new String[] {strarrTask[0]});
		ContentValues cvPercent = new ContentValues();
		cvPercent.put(C_TASK_STATUS_PERCENTAGE, "");
		// The second update clears the percentage only when it is "100", so for example "60"
		// stays.
		db().update(T_TASK, cvPercent, C_ID + " = ? AND " + C_TASK_STATUS_PERCENTAGE + " = ?", new String[] {strarrTask[0], "100"});

		// Type 11.
		addNeedingAttention(11, strarrTask[1], now(), getTaskListEntry(strarrTask[2]), "Reopened by " + strBy, strarrTask[0]);
		notifyUser(iNotificationIdForTaskUpdated, strBy + " reopened the task: " + strarrTask[1]);
	}

	// The assigner of a task this user received sends a reminder about it.
	public void processTaskReminderData(String strCollabId, String strFrom)
	{
		String[] strarrTask = findTaskByCollabId(strCollabId, "2");
		if (strarrTask == null)
		{
			return;
		}
		// The due date is read back from the task, since the message does not carry it.
		String strDueDate = queryString("SELECT " + C_DUE_DATE + " FROM " + T_TASK + " WHERE " + C_ID + " = ?", strarrTask[0]);
		// Type 9; the task itself is not changed.
		addNeedingAttention(9, strarrTask[1], nonNull(strDueDate), getTaskListEntry(strarrTask[2]), "Reminder from " + strFrom, strarrTask[0]);
		notifyUser(iNotificationIdForTaskUpdated, strFrom + " reminds you of the task: " + strarrTask[1]);
	}

	// A collaborator changed the user name: the person and its tasks follow.
	public void processNameChangeData(String strOldName, String strNewName)
	{
		ContentValues cv = new ContentValues();
		cv.put(C_PERSON_NAME, strNewName);
		// Exact match here, unlike the case-insensitive matches of the request handlers; all rows
		// with the old name are renamed.
		int iUpdated = db().update(T_PERSON, cv, C_PERSON_NAME + " = ?", new String[] {strOldName});
		if (iUpdated == 0)
		{
			// With no such person, tasks and notifications stay as they are.
			return;
		}
		ContentValues cvAssignee = new ContentValues();
		cvAssignee.put(C_TASK_ASSIGNEE, strNewName);
		// Tasks are matched by the old assignee name, and then by the name in assigned-from.
		db().update(T_TASK, cvAssignee, C_TASK_ASSIGNEE + " = ?", new String[] {strOldName});
		ContentValues cvFrom = new ContentValues();
		cvFrom.put(C_TASK_ASSIGNED_FROM, strNewName);
		db().update(T_TASK, cvFrom, C_TASK_ASSIGNED_FROM + " = ?", new String[] {strOldName});

		// Type 4; field 2 is the new name.
		addNeedingAttention(4, strOldName + " is now " + strNewName, now(), strNewName, "", "");
		// No notification id is reserved for a name change; it shares the one for contact news.
		notifyUser(iNotificationIdForCollabConfirmed, strOldName + " changed the user name to " + strNewName + ".");
	}

	//------------------------------------------------------------------------------------------
	// Private helpers
	//------------------------------------------------------------------------------------------
	private SQLiteDatabase db()
	{
		// The first call opens or creates the database, running DbHelper.onCreate on a fresh
		// install; later calls get the same database.
		return dbHelper.getWritableDatabase();
	}

	private int count(String strTable, String strSelection, String... strArgs)
	{
		// No arguments become null, the form queryNumEntries takes for a selection without
		// placeholders; a null selection counts every row.
		return (int) DatabaseUtils.queryNumEntries(db(), strTable, strSelection, strArgs.length == 0 ? null : strArgs);
	}

	// The first column of the first row, or null.
	private String queryString(String strSql, String... strArgs)
	{
		String strResult = null;
		Cursor cursor = db().rawQuery(strSql, strArgs);
		if (cursor.moveToFirst())
		{
			strResult = cursor.getString(0);
		}
		cursor.close();
		return strResult;
	}

	private String getGroupId(String strGroupName)
	{
		// null when no group has this exact name.
		return queryString("SELECT " + C_ID + " FROM " + T_GROUP_LIST + " WHERE " + C_GROUP_LIST_NAME + " = ?", strGroupName);
	}

	// "name@#colour@id" of the list, the format the notification screen opens a list from.
	private String getTaskListEntry(String strTaskListId)
	{
		String strEntry = "";
		Cursor cursor = db().query(T_TASK_LIST, new String[] {C_TASK_LIST_NAME, C_TASK_LIST_COLOR},
				C_ID + " = ?", new String[] {nonNull(strTaskListId)}, null, null, null);
		if (cursor.moveToFirst())
		{
			// Example: "Received@#ffffff@1".
			strEntry = cursor.getString(0) + "@" + cursor.getString(1) + "@" + strTaskListId;
		}
		cursor.close();
		return strEntry;
	}

	// { _id, task_name, task_list_id } of the task with this collab id and assign status, or null.
	private String[] findTaskByCollabId(String strCollabId, String strAssignStatus)
	{
		String[] strarrTask = null;
		Cursor cursor = db().query(T_TASK, new String[] {C_ID, C_TASK_NAME, C_TASK_LIST_ID},
				C_COLLAB_ID + " = ? AND " + C_TASK_ASSIGN_STATUS + " = ?", new String[] {nonNull(strCollabId), strAssignStatus},
				null, null, null);
		// Only the first matching row is used; with no ORDER BY, which one is unspecified if
		// several share a collab id.
		if (cursor.moveToFirst())
		{
			strarrTask = new String[] {cursor.getString(0), nonNull(cursor.getString(1)), cursor.getString(2)};
		}
		cursor.close();
		return strarrTask;
	}

	// "TYPE~name~value" -> { TYPE, name, value }, missing parts as "".
	private String[] splitDetails(String strDetails)
	{
		String[] strarrResult = {"", "", ""};
		if (strDetails != null)
		{
			// split drops trailing empty parts and parts after the third are ignored; e.g.
			// "COLLAB_DELETE~ann" gives {"COLLAB_DELETE", "ann", ""}.
			String[] strarrParts = strDetails.split("~");
			for (int i = 0; i < strarrParts.length && i < 3; i++)
			{
				strarrResult[i] = strarrParts[i].trim();
			}
		}
		return strarrResult;
	}

	private void addColorToPool(SQLiteDatabase db, String strColor)
	{
		// Three refusals: not a pool colour (white or unknown), already free, or still used by a
		// list; e.g. "#ffff99" held by a list stays out.
		if (!hmColorMap.containsKey(strColor)
				|| DatabaseUtils.queryNumEntries(db, T_TASK_LIST_AVAILABLE_COLORS, C_TASK_LIST_COLOR + " = ?", new String[] {strColor}) > 0
				|| DatabaseUtils.queryNumEntries(db, T_TASK_LIST, C_TASK_LIST_COLOR + " = ?", new String[] {strColor}) > 0)
		{
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put(C_TASK_LIST_COLOR, strColor);
		db.insert(T_TASK_LIST_AVAILABLE_COLORS, null, cv);
	}

	private void addNeedingAttention(int iType, String strName, String strField1, String strField2, String strField3, String strTaskId)
	{
		// A list entry such as "Work@#99ccff@3" splits into three parts and gives colour
		// "#99ccff"; a sender name gives one part and white.
		String[] strarrField2 = nonNull(strField2).split("@");
		ContentValues cv = new ContentValues();
		cv.put(C_NOTIFICATION_TYPE, iType);
		cv.put(C_ATTENTION_NAME, nonNull(strName));
		cv.put(C_NOTIFICATION_FIELD1, nonNull(strField1));
		cv.put(C_NOTIFICATION_FIELD2, nonNull(strField2));
		cv.put(C_NOTIFICATION_FIELD3, nonNull(strField3));
		// Time of the row; ordering of the list is by _id instead.
		cv.put(C_NOTIFICATION_UPDATED_ON, System.currentTimeMillis());
		cv.put(C_NOTIFICATION_TASK_ID, nonNull(strTaskId));
		cv.put(C_NOTIFICATION_COLOR, strarrField2.length > 2 ? strarrField2[1] : "#ffffff");
		db().insert(T_NEEDING_ATTENTION, null, cv);
	}

	// Status bar notification that opens the notification list; sound and vibration follow the
	// alert settings.
	private void notifyUser(int iNotificationId, String strText)
	{
		Intent intent = new Intent(this, ProtoAntNeedingAttentionActivity.class);
		// NEW_TASK is needed to start an activity from the application context; CLEAR_TOP reuses
		// an open notification list.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The notification id is the request code, so each kind of notification gets its own
		// PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, iNotificationId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder = new Notification.Builder(this)
				.setSmallIcon(R.drawable.pa_app_notify)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(strText)
				.setTicker(strText)
				.setWhen(System.currentTimeMillis())
				.setContentIntent(pendingIntent)
				.setAutoCancel(true);
		// Defaults are built from the alert flags; with both off the notification is silent and
		// still.
		int iDefaults = 0;
		if (boolAudibleAlerts)
		{
			if (boolPlayDefaultNotificationSound)
			{
				iDefaults |= Notification.DEFAULT_SOUND;
			}
			else
			{
				// The app's own sound from the raw resource, used when the saved sound is not
				// "Device Default Sound".
				builder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notify));
			}
		}
		if (boolVibrateAlerts)
		{
			iDefaults |= Notification.DEFAULT_VIBRATE;
		}
		// setDefaults sets only the default sound and vibration; the sound given by setSound is
		// not a default and stays.
		builder.setDefaults(iDefaults);
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The same id replaces a notification of that kind already shown.
		notificationManager.notify(iNotificationId, builder.build());
	}

	// Fills the reminder and next-occurrence columns from the due date, the reminder ("5 Mins",
	// "1 Hour", "24 Hours"...) and the recurrence.
	private void putScheduleFields(ContentValues cv, long lDueDate, String strReminder, String strRecurring)
	{
		long lNextOccurance = getNextOccurance(lDueDate, strRecurring);
		long lReminderOffset = getReminderOffset(strReminder);
		String strReminderOn = "";
		String strReminderOnString = "";
		// Example: due 10:00 with "1 Hour" gives a reminder at 09:00; with a daily recurrence and
		// a past due date, the hour is taken off the next occurrence.
		if (lDueDate > 0 && lReminderOffset > 0)
		{
			long lReminderOn = (lNextOccurance > 0 ? lNextOccurance : lDueDate) - lReminderOffset;
			GinoCalendar gcReminder = new GinoCalendar(lReminderOn);
			strReminderOn = "" + lReminderOn;
			strReminderOnString = gcReminder.getFormatedDate() + " " + gcReminder.getFormatedTime();
		}
		// 0 for a task that does not recur.
		cv.put(C_TASK_NEXT_OCCURANCE, lNextOccurance);
		// "" when there is no reminder, which checkTaskReminders skips.
		cv.put(C_TASK_REMINDER_ON, strReminderOn);
		cv.put(C_TASK_REMINDER_ON_DATE_FORMAT_STRING, strReminderOnString);
		// Reset on each write, so a changed task can fire its reminder again.
		cv.put(C_TASK_REMINDER_NOTIFICATION_PENDING, "0");
	}

	/**
	 * The three arrays are index-aligned: "Fortnightly" (index 2) steps 14 days, "Half Yearly"
	 * (index 5) steps 6 months.
	 */
	private static final String[] RECURRING_NAMES = {"Daily", "Weekly", "Fortnightly", "Monthly", "Quarterly", "Half Yearly", "Yearly"};
	private static final int[] RECURRING_FIELDS = {Calendar.DAY_OF_MONTH, Calendar.DAY_OF_MONTH, Calendar.DAY_OF_MONTH,
		Calendar.MONTH, Calendar.MONTH, Calendar.MONTH, Calendar.YEAR};
	private static final int[] RECURRING_AMOUNTS = {1, 7, 14, 1, 3, 6, 1};

	// The first occurrence from now on of a recurring task (its due date, stepped forward by the
	// interval); 0 when the task does not recur or has no due date.
	private long getNextOccurance(long lDueDate, String strRecurring)
	{
		// Exact, case-sensitive match; a null or unknown name gives -1 and so 0.
		int iIndex = Arrays.asList(RECURRING_NAMES).indexOf(strRecurring);
		if (iIndex < 0 || lDueDate <= 0)
		{
			return 0;
		}
		long lNow = System.currentTimeMillis();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(lDueDate);
		// Steps until strictly after now; a due date still in the future is returned as is.
		// Example: due three days ago, "Weekly", gives four days from now.
		while (calendar.getTimeInMillis() <= lNow)
		{
			// Adding months keeps the day within the month: a task due on the 31st moves to the
			// 30th in a 30-day month and steps on from there.
			calendar.add(RECURRING_FIELDS[iIndex], RECURRING_AMOUNTS[iIndex]);
		}
		return calendar.getTimeInMillis();
	}

	private long getReminderOffset(String strReminder)
	{
		if (isEmpty(strReminder))
		{
			return 0;
		}
		String[] strarrParts = strReminder.trim().split(" ");
		// The first word is the amount; a non-number gives 0 and so no reminder.
		long lAmount = parseLong(strarrParts[0]);
		// Only a unit starting with "Hour" is hours; anything else counts as minutes. "5 Mins"
		// gives 300000 ms, "24 Hours" 86400000 ms.
		if (strarrParts.length > 1 && strarrParts[1].startsWith("Hour"))
		{
			return lAmount * 60L * 60L * 1000L;
		}
		return lAmount * 60L * 1000L;
	}

	private void loadInfoDialogFlags()
	{
		// A missing key reads as "", which leaves the dialog shown.
		boolTaskMoreActionsInfoDialog = !"1".equals(prefs.getString(C_PREF_TASK_MORE_ACTIONS_INFO_DIALOG, ""));
		boolClickAssigneeIconInfoDialog = !"1".equals(prefs.getString(C_PREF_CLICK_ASSIGNEE_INFO_DIALOG, ""));
		boolShowMenuInfoDialog = !"1".equals(prefs.getString(C_PREF_MENU_INFO_DIALOG, ""));
		boolStartCollabInfoDialog = !"1".equals(prefs.getString(C_PREF_START_COLLABORATION_INFO_DIALOG, ""));
		boolRespondCollabInfoDialog = !"1".equals(prefs.getString(C_PREF_RESPOND_COLLABORATION_INFO_DIALOG, ""));
		boolShowClearNeedingAttentionInfoDialo = !"1".equals(prefs.getString(C_PREF_CLEAR_NEEDING_ATTENTION_NOTIFICATION_INFO_DIALOG, ""));
	}

	void loadAlertPreferences()
	{
		Cursor cursor = db().query(T_PREF, new String[] {C_AUDIBLE_ALERTS, C_VIBRATE_ALERTS, C_AUDIBLE_SOUND, C_SCREEN_LAYOUT},
				null, null, null, null, null);
		// Only the first row is read; with no row the statics keep their current values.
		if (cursor.moveToFirst())
		{
			// Only 1 means on; any other number means off.
			boolAudibleAlerts = cursor.getInt(0) == 1;
			boolVibrateAlerts = cursor.getInt(1) == 1;
			boolPlayDefaultNotificationSound = SOUND_DEVICE_DEFAULT.equals(cursor.getString(2));
			boolSwipeLayout = LAYOUT_SWIPE.equals(cursor.getString(3));
		}
		cursor.close();
	}

	private static String now()
	{
		// Milliseconds as text, the form the notification rows store in field 1.
		return "" + System.currentTimeMillis();
	}

	private static boolean isEmpty(String str)
	{
		return str == null || "".equals(str);
	}

	private static String nonNull(String str)
	{
		return str == null ? "" : str;
	}

	private static long parseLong(String str)
	{
		try
		{
			// null throws inside the try and gives 0; " 42 " gives 42 and "1.5" gives 0.
			return Long.parseLong(str.trim());
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	private static int parseInt(String str)
	{
		// The cast keeps the low 32 bits, so values outside the int range change.
		return (int) parseLong(str);
	}

	//------------------------------------------------------------------------------------------
	// Database
	//------------------------------------------------------------------------------------------
	private static class DbHelper extends SQLiteOpenHelper
	{
		private static final String DB_NAME = "tasks.db";
		/**
		 * Raising the version makes SQLiteOpenHelper call onUpgrade on existing installs instead
		 * of onCreate.
		 */
		private static final int DB_VERSION = 1;

		DbHelper(Context context)
		{
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			// onCreate runs once, when the database file does not exist yet.
			db.execSQL("CREATE TABLE " + T_TASK_LIST + " ("
					+ C_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ C_TASK_LIST_NAME + " TEXT NOT NULL, "
					+ C_TASK_LIST_COLOR + " TEXT)");
			db.execSQL("CREATE TABLE " + T_TASK_LIST_AVAILABLE_COLORS + " ("
					+ C_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ C_TASK_LIST_COLOR + " TEXT NOT NULL)");
			// Status, assign status and list id are text, so every comparison in this class uses
			// strings like "0".
			db.execSQL("CREATE TABLE " + T_TASK + " ("
					+ C_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ C_TASK_NAME + " TEXT, "
					+ C_TASK_DESC + " TEXT, "
					+ C_TASK_PRIORITY + " TEXT, "
					+ C_DUE_DATE + " INTEGER DEFAULT 0, "
					+ C_TASK_STATUS + " TEXT DEFAULT '0', "
					+ C_TASK_STATUS_PERCENTAGE + " TEXT, "
					+ C_TASK_LIST_ID + " TEXT, "
					+ C_TASK_REMINDER + " TEXT, "
					+ C_TASK_SNOOZE + " TEXT, "
					+ C_TASK_RECURRING_INTERVAL + " TEXT, "
					+ C_TASK_ASSIGNEE + " TEXT, "
					+ C_TASK_ASSIGNEE_ID + " TEXT, "
					+ C_TASK_ASSIGN_STATUS + " TEXT DEFAULT '0', "
					+ C_TASK_ASSIGNED_FROM + " TEXT, "
					+ C_TASK_EXTERNAL + " TEXT DEFAULT '0', "
					+ C_COLLAB_ID + " TEXT, "
					+ C_TASK_CREATED_TIME + " INTEGER, "
					+ C_TASK_MODIFIED + " INTEGER, "
					+ C_TASK_NEXT_OCCURANCE + " INTEGER DEFAULT 0, "
					+ C_TASK_REMINDER_ON + " TEXT, "
					+ C_TASK_REMINDER_ON_DATE_FORMAT_STRING + " TEXT, "
					+ C_TASK_REMINDER_NOTIFICATION_PENDING + " TEXT DEFAULT '0')");
			db.execSQL("CREATE TABLE " + T_GROUP_LIST + " ("
					+ C_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ C_GROUP_LIST_NAME + " TEXT NOT NULL, "
					+ C_GROUP_LIST_COLOR + " TEXT)");
			db.execSQL("CREATE TABLE " + T_PERSON + " ("
					+ C_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ C_PERSON_NAME + " TEXT NOT NULL, "
					+ C_PERSON_EMAIL + " TEXT, "
					+ C_PERSON_PHONENUMBER + " TEXT, "
					+ C_PERSON_EXTERNAL + " TEXT DEFAULT '0', "
					+ C_PERSON_COLLAB_STATUS + " TEXT DEFAULT '0', "
					+ C_PERSON_GROUP_ID + " TEXT, "
					+ C_COLLAB_ID + " TEXT)");
			// Fields 1 and 2 are NOT NULL, which is why addNeedingAttention passes them through
			// nonNull.
			db.execSQL("CREATE TABLE " + T_NEEDING_ATTENTION + " ("
					+ C_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ C_NOTIFICATION_TYPE + " INTEGER, "
					+ C_ATTENTION_NAME + " TEXT, "
					+ C_NOTIFICATION_FIELD1 + " TEXT NOT NULL DEFAULT '', "
					+ C_NOTIFICATION_FIELD2 + " TEXT NOT NULL DEFAULT '', "
					+ C_NOTIFICATION_FIELD3 + " TEXT, "
					+ C_NOTIFICATION_UPDATED_ON + " INTEGER, "
					+ C_NOTIFICATION_TASK_ID + " TEXT, "
					+ C_NOTIFICATION_COLOR + " TEXT)");
			// Meant to hold one row; the updates above change every row with no where clause.
			db.execSQL("CREATE TABLE " + T_PREF + " ("
					+ C_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ C_AUDIBLE_ALERTS + " INTEGER, "
					+ C_VIBRATE_ALERTS + " INTEGER, "
					+ C_AUDIBLE_SOUND + " TEXT, "
					+ C_SCREEN_LAYOUT + " TEXT)");

			// "Received" first, so it gets _id 1, the list id the collaborator service gives to
			// incoming tasks. No other list is made: the user creates every other list with one of
			// the free colours. alTaskListFull therefore counts the coloured lists (all except
			// "Received"), so alTaskListFull.size() == 5 with no free colour means the five free
			// colours are used up (CreateTaskListActivity, InAppProductsActivity).
			ContentValues cv = new ContentValues();
			cv.put(C_TASK_LIST_NAME, RECEIVED_LIST_NAME);
			cv.put(C_TASK_LIST_COLOR, RECEIVED_LIST_COLOR);
			db.insert(T_TASK_LIST, null, cv);

			// Only the first five colours start in the pool; updateDbWithTwentyMoreColors adds the
			// rest.
			for (int i = 0; i < FREE_COLOR_COUNT; i++)
			{
				cv = new ContentValues();
				cv.put(C_TASK_LIST_COLOR, "#" + COLOR_HEX[i]);
				db.insert(T_TASK_LIST_AVAILABLE_COLORS, null, cv);
			}

			// Inserted in this order, so on a fresh database "Friends" gets _id 1 and
			// "Unconfirmed" _id 2.
			String[] strarrGroups = {GROUP_FRIENDS, GROUP_UNCONFIRMED};
			for (String strGroup : strarrGroups)
			{
				cv = new ContentValues();
				cv.put(C_GROUP_LIST_NAME, strGroup);
				cv.put(C_GROUP_LIST_COLOR, "");
				db.insert(T_GROUP_LIST, null, cv);
			}

			// The seeded values match the static defaults: sound and vibration on, device sound,
			// swipe layout.
			cv = new ContentValues();
			cv.put(C_AUDIBLE_ALERTS, 1);
			cv.put(C_VIBRATE_ALERTS, 1);
			cv.put(C_AUDIBLE_SOUND, SOUND_DEVICE_DEFAULT);
			cv.put(C_SCREEN_LAYOUT, LAYOUT_SWIPE);
			db.insert(T_PREF, null, cv);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int iOldVersion, int iNewVersion)
		{
		}
	}
}
