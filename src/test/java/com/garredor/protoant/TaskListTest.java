/*
 * Drives the task-list screen end to end. Rows go in through the application object, open() starts
 * the app and taps a list's tile, and each test then works the fragment's rows, dialogs, menus and
 * swipes. It checks both what the list shows and what stored() reads back from the database. The
 * fields home and work come from lists(), and screen and frag from show(), so lists() must run
 * before data is added and open() before any view lookup. Dialogs are found through Robolectric's
 * record of shown dialogs, and most steps idle the main looper so posted work has run before the
 * next read.
 */
package com.garredor.protoant;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The task-list screen FragmentLoadTasks, run from the main screen's tiles. */
@RunWith(RobolectricTestRunner.class)
public class TaskListTest {

	/**
	 * One hour is 3,600,000 ms and one day 86,400,000 ms; due dates are epoch milliseconds.
	 */
	private static final long HOUR = 3600000L, DAY = 24 * HOUR;
	private String home, work;
	/**
	 * Replaced by show() each time a new list screen is followed, as after every swipe.
	 */
	private TaskLoaderHelperActivity screen;
	private FragmentLoadTasks frag;

	private PAApp app() {
		return (PAApp) RuntimeEnvironment.getApplication();
	}

	@After
	public void resetStatics() {
		// assigningATaskSendsThisListsName sets this static to 4711, so it is put back to 0 after
		// every test.
		PAApp.iLastClickedButtonInMyTaskScreen = 0;
	}

	/** Lists Home and Work (after "Received"). */
	private void lists() {
		AppDriver.homeAndWork();
		home = PAApp.hmTaskListNameIdMap.get("Home");
		work = PAApp.hmTaskListNameIdMap.get("Work");
	}

	/**
	 * Starts from StartTest.task's defaults and overrides three fields: the priority, the due date
	 * in epoch milliseconds (0 for none) and the reminder label.
	 */
	private void add(String name, String listId, String status, String prio, long due, String reminder) throws Exception {
		Map<String, String> m = StartTest.task(name, listId, status);
		m.put("task_priority", prio);
		m.put("task_due_date", "" + due);
		m.put("task_reminder", reminder);
		app().insertTaskData(m);
		// The sort tests order by creation time, so each insert must land on a later millisecond
		// than the one before.
		Thread.sleep(3); // distinct creation times
	}

	/** The stored row of the named task, whatever its list and status. */
	private ContentValues stored(String name) {
		app().getTaskLists();
		for (String id : PAApp.hmTaskListNameIdMap.values()) {
			// Searches every list's tasks, pruned ones included, since callers check rows with
			// status "2"; the first name match wins.
			Cursor c = app().getMyTasksToShare(id);
			try {
				while (c.moveToNext())
					if (name.equals(c.getString(c.getColumnIndex("task_name")))) {
						ContentValues cv = new ContentValues();
						DatabaseUtils.cursorRowToContentValues(c, cv);
						return cv;
					}
			} finally {
				// Runs on the early return too, so the cursor is closed whether or not the task
				// was found.
				c.close();
			}
		}
		// The delete test expects this null for removed tasks.
		return null;
	}

	/** Starts the app and taps the list's tile on the main screen. */
	private void open(String listName) throws Exception {
		ProtoAntFragmentActivityMain main = AppDriver.launchMain();
		// Taps the first tile text that AppDriver finds for the name.
		AppDriver.findTexts(main.findViewById(R.id.GridViewTaskTileLayout), listName).get(0).performClick();
		show(AppDriver.follow(main, TaskLoaderHelperActivity.class));
	}

	private void show(TaskLoaderHelperActivity activity) {
		screen = activity;
		// The fragment is looked up by its tag, and the looper is idled so its list has loaded
		// before the first read.
		frag = (FragmentLoadTasks) screen.getSupportFragmentManager().findFragmentByTag("FragmentLoadTasks");
		ShadowLooper.idleMainLooper();
	}

	private View view(int id) {
		return frag.getView().findViewById(id);
	}

	private ListView list() {
		// Idling first lets a pending adapter refresh, such as one after an add or a status
		// change, reach the ListView.
		ShadowLooper.idleMainLooper();
		return (ListView) view(android.R.id.list);
	}

	private String heading() {
		return ((TextView) view(R.id.textViewTaskListHeading)).getText().toString();
	}

	/** The rows the list shows, built by its adapter (the screen fits only three). */
	private List<View> rows() {
		ListView lv = list();
		List<View> rows = new ArrayList<View>();
		// Passing null as convertView makes the adapter build a fresh view for every item, not
		// only for those laid out.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) rows.add(lv.getAdapter().getView(i, null, lv));
		return rows;
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		// The "No tasks pending." placeholder row carries this id too, so an empty list yields
		// that one name.
		for (View row : rows()) names.add(((TextView) row.findViewById(R.id.textViewTaskName)).getText().toString());
		return names;
	}

	/** Taps a view of the list's row on screen. */
	private void tap(int row, int id) {
		// Works on the row the ListView laid out, not one built by rows(), so the effect shows on
		// screen; only rows on screen can be tapped.
		list().getChildAt(row).findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private void expand(int row) {
		ListView lv = list();
		// The position and the id are both the row index, and a second call on the same row
		// collapses it again.
		lv.performItemClick(lv.getChildAt(row), row, row);
		ShadowLooper.idleMainLooper();
	}

	private static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static void select(Dialog d, int spinnerId, String item) {
		Spinner s = (Spinner) d.findViewById(spinnerId);
		// Selects the last entry equal to the text, and the assertion fails when the spinner
		// offers no such entry.
		for (int i = 0; i < s.getAdapter().getCount(); i++)
			if (item.equals(s.getAdapter().getItem(i))) s.setSelection(i);
		assertEquals(item, s.getSelectedItem());
	}

	private static void type(Dialog d, int id, String text) {
		((EditText) d.findViewById(id)).setText(text);
	}

	private static void answer(int button) {
		// Acts on the most recent alert dialog only.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String alertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static final String MORE_ACTIONS = "Click on the task name for more actions.", ASSIGNEE_ICON = "Click on the assignee icon to assign the task.";

	/** The open help dialog that shows the text. */
	private static Dialog help(String text) {
		// Scans every dialog shown during the test and returns the first one still showing with
		// exactly this info text, or null.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView tv = (TextView) d.findViewById(R.id.textViewInfoDialogInfoText);
			if (d.isShowing() && tv != null && text.equals(tv.getText().toString())) return d;
		}
		return null;
	}

	private void swipe(boolean left) {
		ListView lv = list();
		long t = android.os.SystemClock.uptimeMillis();
		// Touches run 10 px above the list's bottom edge as four events 15 ms apart. A left swipe
		// moves x from 300 to 50 and a right one from 20 to 270, 250 px either way.
		int y = lv.getHeight() - 10;
		int[] xs = left ? new int[] {300, 200, 100, 50} : new int[] {20, 120, 220, 270};
		int[] acts = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < 4; i++) lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 15 * i, acts[i], xs[i], y, 0));
	}

	private static int resId(View imageView) {
		// Reads the resource id that Robolectric recorded when the image's drawable was created.
		return shadowOf(((android.widget.ImageView) imageView).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsTheTasksWithPriorityDueStateReminderAndOpenCountAndExpandsARow() throws Exception {
		lists();
		long now = System.currentTimeMillis();
		// Priorities 3, 1 and 2 show as high, low and medium. Milk is due in two hours, Bread was
		// due a day ago, and Eggs, already done, is due in three days.
		add("Milk", home, "0", "3", now + 2 * HOUR, "30 Mins");
		add("Bread", home, "0", "1", now - DAY, "");
		add("Eggs", home, "1", "2", now + 3 * DAY, "");
		add("Tea", work, "0", "2", 0, "");
		open("Home");

		// The heading counts open tasks only, so Eggs is left out, and Tea belongs to Work.
		assertEquals("Home (2)", heading());
		List<View> rows = rows();
		// The rows keep creation order, with the done task included.
		assertEquals(Arrays.asList("Milk", "Bread", "Eggs"), names());
		String[][] tags = {{"high", "duetoday"}, {"low", "overdue"}, {"medium", "ontime"}};
		for (int i = 0; i < 3; i++) {
			assertEquals(tags[i][0], rows.get(i).findViewById(R.id.imageViewMyTaskPriority).getTag());
			assertEquals(tags[i][1], rows.get(i).findViewById(R.id.imageViewTaskStatus).getTag());
		}
		// A done task keeps its priority tag but takes the faded icon, and its name is struck
		// through.
		assertEquals(R.drawable.priority_medium_faded, resId(rows.get(2).findViewById(R.id.imageViewMyTaskPriority)));
		TextView eggs = (TextView) rows.get(2).findViewById(R.id.textViewTaskName);
		assertTrue((eggs.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertTrue(resId(rows.get(0).findViewById(R.id.imageViewReminderStatus)) != R.drawable.reminder_not_set);
		assertEquals(R.drawable.reminder_not_set, resId(rows.get(1).findViewById(R.id.imageViewReminderStatus)));
		assertTrue(((TextView) rows.get(0).findViewById(R.id.textViewTaskDueDate)).getText().toString().startsWith("Due: "));
		assertEquals(View.GONE, rows.get(0).findViewById(R.id.imageViewTaskStatusPercent).getVisibility());

		// Rows start collapsed. Expanding row 1 leaves row 0 collapsed, and a second tap closes
		// row 1 again.
		assertEquals(View.GONE, list().getChildAt(1).findViewById(R.id.LLTaskMoreDetails1).getVisibility());
		expand(1);
		assertEquals(View.VISIBLE, list().getChildAt(1).findViewById(R.id.LLTaskMoreDetails1).getVisibility());
		assertEquals(View.GONE, list().getChildAt(0).findViewById(R.id.LLTaskMoreDetails1).getVisibility());
		expand(1);
		assertEquals(View.GONE, list().getChildAt(1).findViewById(R.id.LLTaskMoreDetails1).getVisibility());

		// A sideloaded install shows the ad placeholder
		assertEquals("Ad", ((TextView) ((android.view.ViewGroup) view(R.id.ad_layout)).getChildAt(0)).getText().toString());
	}

	@Test
	public void anEmptyListShowsItsPlaceholderRowAndAStoreInstallNoAd() throws Exception {
		lists();
		add("Tea", work, "0", "2", 0, "");
		// Marks the app as installed from the store's package, which this test expects to leave
		// the ad layout empty.
		app().getPackageManager().setInstallerPackageName("com.garredor.protoant", "com.android.vending");
		open("Home");
		// Tea sits on Work, so Home shows zero and only the placeholder row.
		assertEquals("Home (0)", heading());
		assertEquals(Arrays.asList("No tasks pending."), names());
		assertEquals(0, ((android.view.ViewGroup) view(R.id.ad_layout)).getChildCount());
	}

	// Left goes to the next list, right to the previous one, both wrapping round
	@Test
	public void swipesMoveToTheNeighbouringListsWrappingRound() throws Exception {
		lists();
		open("Work");
		// The lists run Received, Home, Work. From Work, two left swipes reach Received by
		// wrapping and then Home. Two right swipes come back through Received and wrap to Work.
		String[] expected = {"Received", "Home", "Received", "Work"}; // left, left, right, right
		for (int i = 0; i < expected.length; i++) {
			swipe(i < 2);
			// A swipe finishes the current screen and starts the neighbouring list's screen, which
			// show() then takes over.
			assertTrue(screen.isFinishing());
			show(AppDriver.follow(screen, TaskLoaderHelperActivity.class));
			assertTrue(heading(), heading().startsWith(expected[i] + " ("));
			// The even steps land on Received, whose screen hides the add-task icon.
			assertEquals(i % 2 == 0 ? View.GONE : View.VISIBLE, view(R.id.imageViewAddNewTask).getVisibility());
		}
	}

	@Test
	public void backClosesTheScreen() throws Exception {
		lists();
		open("Home");
		view(R.id.imageViewBackToHome).performClick();
		assertTrue(screen.isFinishing());
	}

	// Ends with the assignee-icon help
	@Test
	public void addsATaskWithEveryOptionDueDateFromTheCalendarAndTimeFromThePicker() throws Exception {
		lists();
		// Amy's id, which the stored task_assignee_id must match at the end.
		String amy = CollabDriver.person("amy", "3", "c1");
		open("Home");

		view(R.id.imageViewAddNewTask).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		type(d, R.id.editTextNewTaskName, "Pay rent");
		click(d, R.id.checkBox_Description);
		type(d, R.id.editTextNewTaskDescription, "by transfer");
		select(d, R.id.spinner_tasklistname, "Work");
		select(d, R.id.spinner_priority, "High");
		select(d, R.id.spinner_assingnelistname, "amy");
		click(d, R.id.checkBox_DueDate);
		click(d, R.id.buttonDueDate);
		// The due-date button starts CalendarView for a result. The test builds that activity
		// itself, taps next month and day 15, and hands the result back to the screen.
		ShadowActivity.IntentForResult calendarIntent = shadowOf(screen).getNextStartedActivityForResult();
		Activity calendar = Robolectric.buildActivity(CalendarView.class, calendarIntent.intent).setup().get();
		calendar.findViewById(R.id.next).performClick();
		GridView grid = (GridView) calendar.findViewById(R.id.gridview);
		// Taps the grid item whose value is the day number 15.
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (Integer.valueOf(15).equals(grid.getAdapter().getItem(i))) grid.performItemClick(null, i, i);
		shadowOf(screen).receiveResult(calendarIntent.intent, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
		click(d, R.id.buttonDueTime);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(15, 30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Calendar due = Calendar.getInstance();
		// The expected due date is set to the 1st, moved one month on, then set to the 15th at
		// 15:30, as chosen by the next-month tap and the picker. Seconds are not set, hence the
		// minute comparison below.
		due.set(Calendar.DAY_OF_MONTH, 1);
		due.add(Calendar.MONTH, 1);
		due.set(Calendar.DAY_OF_MONTH, 15);
		due.set(Calendar.HOUR_OF_DAY, 15);
		due.set(Calendar.MINUTE, 30);
		assertEquals(new GinoCalendar(due.getTimeInMillis()).getFormatedDate(), ((TextView) d.findViewById(R.id.buttonDueDate)).getText().toString());
		// 15:30 shows in 12-hour form.
		assertEquals("03:30 PM", ((TextView) d.findViewById(R.id.buttonDueTime)).getText().toString());
		click(d, R.id.remainder_checkbox);
		select(d, R.id.spinner_Reminder, "1 Hour");
		click(d, R.id.snooze_checkbox);
		select(d, R.id.spinner_Snooze, "10 Mins");
		click(d, R.id.recurring_checkbox);
		select(d, R.id.spinner_recurring, "Weekly");
		click(d, R.id.button_done);

		assertFalse(d.isShowing());
		ContentValues t = stored("Pay rent");
		assertEquals(work, t.getAsString("task_list_id"));
		assertEquals("by transfer", t.getAsString("task_desc"));
		// The High entry is stored as priority "3".
		assertEquals("3", t.getAsString("task_priority"));
		// Compared in whole minutes because the expected calendar keeps the current seconds.
		assertEquals(due.getTimeInMillis() / 60000, t.getAsLong("task_due_date") / 60000);
		assertEquals("1 Hour", t.getAsString("task_reminder"));
		assertEquals("10 Mins", t.getAsString("task_snooze"));
		assertEquals("Weekly", t.getAsString("task_recurring"));
		assertEquals("amy", t.getAsString("task_assignee"));
		assertEquals(amy, t.getAsString("task_assignee_id"));
		assertEquals("0", t.getAsString("task_status"));
	}

	/** Opens the new-task dialog on the current screen with the name typed in. */
	private Dialog newTask(String name) {
		view(R.id.imageViewAddNewTask).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		type(d, R.id.editTextNewTaskName, name);
		return d;
	}

	/** Ticks the due date and sets it, minutes from now, as the calendar and the time picker would. */
	private static void due(Dialog d, int minutes) {
		// The date goes straight into the button in GinoCalendar's format, while the time still
		// goes through the time picker's OK button.
		Calendar at = Calendar.getInstance();
		at.add(Calendar.MINUTE, minutes);
		click(d, R.id.checkBox_DueDate);
		((TextView) d.findViewById(R.id.buttonDueDate)).setText(new GinoCalendar(at.getTimeInMillis()).getFormatedDate());
		click(d, R.id.buttonDueTime);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** A new task due in the given minutes, with the reminder, added from the dialog. */
	private void addWithReminder(String name, int minutes, String reminder) {
		Dialog d = newTask(name);
		due(d, minutes);
		click(d, R.id.remainder_checkbox);
		select(d, R.id.spinner_Reminder, reminder);
		click(d, R.id.button_done);
	}

	// A reminder whose time has passed fires once; the next one sets the alarm that brings the check back
	@Test
	public void aPassedReminderNotifiesOnceAndTheNextOneSetsTheAlarm() throws Exception {
		lists();
		open("Home");
		// Due in 11 minutes with a 15-minute reminder, the reminder time lies 4 minutes in the
		// past. So it fires as soon as the task is saved, and the row is flagged pending.
		addWithReminder("Milk", 11, "15 Mins");
		assertEquals("1", stored("Milk").getAsString("task_reminder_notification_pending"));
		Notification n = shadowOf((NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(Constants.iNotificationIdForTaskUpdated);
		GinoCalendar at = new GinoCalendar(stored("Milk").getAsLong("task_due_date"));
		assertEquals("Reminder: Milk is due " + at.getFormatedDate() + " " + at.getFormatedTime(), shadowOf(n).getContentText().toString());
		// Opens the notification's pending intent to check that the attention screen lists the
		// reminder.
		Activity notes = Robolectric.buildActivity(ProtoAntNeedingAttentionActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
		assertEquals("attention_reminder_internal|Milk|Tasklist: Home|Reminder: 15 Mins before", CollabDriver.note(notes, 0));
		assertTrue(CollabDriver.text(CollabDriver.noteRow(notes, 0), R.id.textViewAttentionField1).startsWith("Due: "));

		// Due in 70 minutes with a 1-hour reminder, this reminder lies 10 minutes ahead, so an
		// alarm is scheduled instead of a notification.
		addWithReminder("Bread", 70, "1 Hour");
		assertEquals(1, CollabTest.noteCount()); // Milk's reminder is not fired again
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) screen.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
		// The alarm fires at the stored task_reminder_on time and is delivered to
		// ProtoAntBootReceiver.
		assertEquals(stored("Bread").getAsLong("task_reminder_on").longValue(), alarm.triggerAtTime);
		assertEquals(ProtoAntBootReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	// Each check of the Done handler, in its order; a new dialog starts with no option
	@Test
	public void doneRefusesEachWrongEntryWithItsToastAndANewDialogKeepsNoOldOption() throws Exception {
		lists();
		open("Home");
		Dialog d = newTask("");
		click(d, R.id.remainder_checkbox);
		select(d, R.id.spinner_Reminder, "24 Hours");
		click(d, R.id.recurring_checkbox);
		select(d, R.id.spinner_recurring, "Daily");
		// The toasts come in the order the Done handler checks. After each one, the loop clears
		// only that fault, so the next check is reached.
		String[] toasts = {"Reminder cannot be set as '24 Hours' for recurring tasks.",
				"Reminder cannot be set as '12 Hours' for recurring tasks.",
				"Due date cannot be set prior to 10 mins from now.", "Please provide 'Task Name'"};
		for (String toast : toasts) {
			click(d, R.id.button_done);
			assertEquals(toast, ShadowToast.getTextOfLatestToast());
			assertTrue(d.isShowing());
			// The loop swaps 24 Hours for 12 Hours, which recurring tasks also refuse. It then
			// sets recurrence to Never and the due date to five minutes ahead, which is too soon.
			// Finally it unticks the due date, leaving only the empty name.
			if (toast.contains("24")) select(d, R.id.spinner_Reminder, "12 Hours");
			if (toast.contains("12")) {
				select(d, R.id.spinner_recurring, "Never");
				due(d, 5);
			}
			if (toast.contains("10 mins")) click(d, R.id.checkBox_DueDate);
		}
		// None of the attempts stored a task.
		assertEquals(Arrays.asList("No tasks pending."), names());
		click(d, R.id.buttonCancel);
		assertFalse(d.isShowing());

		// a new dialog with no box ticked stores no reminder, snooze or recurrence
		d = newTask("Walk");
		click(d, R.id.button_done);
		ContentValues t = stored("Walk");
		assertEquals("", t.getAsString("task_reminder"));
		assertEquals("", t.getAsString("task_snooze"));
		assertEquals("Never", t.getAsString("task_recurring"));
		assertEquals("0", t.getAsString("task_due_date"));
		assertEquals(Arrays.asList("Walk"), names());
		assertEquals("Home (1)", heading());
	}

	// The more-actions help after adding a task, until "don't show again" is ticked
	@Test
	public void theMoreActionsHelpShowsAfterAddingUntilItsBoxIsTicked() throws Exception {
		lists();
		open("Home");
		click(newTask("One"), R.id.button_done);
		// OK without the box keeps boolTaskMoreActionsInfoDialog true, so the help shows again for
		// Two. Ticking the box first turns the flag off, and Three gets no help.
		Dialog help = help(MORE_ACTIONS);
		assertNull(help(ASSIGNEE_ICON)); // "Self": no assignee-icon help
		click(help, R.id.buttonInfoDialogOkButton);
		assertTrue(PAApp.boolTaskMoreActionsInfoDialog);
		click(newTask("Two"), R.id.button_done);
		help = help(MORE_ACTIONS);
		click(help, R.id.checkBoxInfoDialog);
		click(help, R.id.buttonInfoDialogOkButton);
		assertFalse(PAApp.boolTaskMoreActionsInfoDialog);
		click(newTask("Three"), R.id.button_done);
		assertNull(help(MORE_ACTIONS));
		assertEquals("Home (3)", heading());
	}

	// For a task given to someone, the more-actions and the assignee-icon help each keep their own box
	@Test
	public void bothHelpsAfterATaskForSomeoneElseKeepTheirOwnBox() throws Exception {
		lists();
		CollabDriver.person("amy", "3", "c1");
		open("Home");
		Dialog d = newTask("Paint");
		select(d, R.id.spinner_assingnelistname, "amy");
		click(d, R.id.button_done);
		Dialog more = help(MORE_ACTIONS), icon = help(ASSIGNEE_ICON);
		click(more, R.id.checkBoxInfoDialog);
		click(more, R.id.buttonInfoDialogOkButton);
		// The assignee-icon help has its own box and button ids, each ending in 1.
		click(icon, R.id.checkBoxInfoDialog1);
		click(icon, R.id.buttonInfoDialogOkButton1);
		assertFalse(more.isShowing() || icon.isShowing());
		assertFalse(PAApp.boolTaskMoreActionsInfoDialog || PAApp.boolClickAssigneeIconInfoDialog);
	}

	// The description, reminder and other options survive an edit
	@Test
	public void editsATaskAndMovesItToAnotherList() throws Exception {
		lists();
		long due = System.currentTimeMillis() + 2 * DAY;
		// Milk has a due date and a 30-minute reminder, while Soap has only a description.
		add("Milk", home, "0", "2", due, "30 Mins");
		Map<String, String> m = StartTest.task("Soap", home, "0");
		m.put("task_desc", "the green one");
		app().insertTaskData(m);
		open("Home");
		// The edit icon is reached by expanding the row first.
		expand(0);
		tap(0, R.id.imageViewEditTask);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("Milk", ((TextView) d.findViewById(R.id.editTextNewTaskName)).getText().toString());
		assertEquals("Home", ((Spinner) d.findViewById(R.id.spinner_tasklistname)).getSelectedItem());
		// Stored priority "2" shows as Medium.
		assertEquals("Medium", ((Spinner) d.findViewById(R.id.spinner_priority)).getSelectedItem());
		assertTrue(((CheckBox) d.findViewById(R.id.remainder_checkbox)).isChecked());
		type(d, R.id.editTextNewTaskName, "Milk and honey");
		select(d, R.id.spinner_tasklistname, "Work");
		click(d, R.id.button_done);
		assertFalse(d.isShowing());
		ContentValues t = stored("Milk and honey");
		assertEquals(work, t.getAsString("task_list_id"));
		assertEquals("30 Mins", t.getAsString("task_reminder"));
		assertEquals("2", t.getAsString("task_priority"));
		assertEquals(due / 60000, t.getAsLong("task_due_date") / 60000);
		// Once moved to Work, Milk leaves Home with only Soap.
		assertEquals(Arrays.asList("Soap"), names());

		// an edit that keeps the description
		expand(0);
		tap(0, R.id.imageViewEditTask);
		d = ShadowDialog.getLatestDialog();
		select(d, R.id.spinner_priority, "Low");
		click(d, R.id.button_done);
		t = stored("Soap");
		assertEquals("the green one", t.getAsString("task_desc"));
		assertEquals("1", t.getAsString("task_priority"));
		// A task with no due date or reminder keeps 0 and an empty reminder after the edit.
		assertEquals("0", t.getAsString("task_due_date"));
		assertEquals("", t.getAsString("task_reminder"));
	}

	// A due time in the midnight hour shows as 12 AM and stays at midnight
	@Test
	public void anEditKeepsADueTimeInTheMidnightHour() throws Exception {
		lists();
		java.util.Calendar due = java.util.Calendar.getInstance();
		due.add(java.util.Calendar.DATE, 2);
		due.set(java.util.Calendar.HOUR_OF_DAY, 0);
		// 00:30 two days ahead, which the 12-hour form shows in the hour labelled 12.
		due.set(java.util.Calendar.MINUTE, 30);
		add("Milk", home, "0", "2", due.getTimeInMillis(), "");
		open("Home");
		expand(0);
		tap(0, R.id.imageViewEditTask);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("12:30 AM", ((TextView) d.findViewById(R.id.buttonDueTime)).getText().toString());
		click(d, R.id.button_done);
		assertEquals(due.getTimeInMillis() / 60000, stored("Milk").getAsLong("task_due_date") / 60000);
	}

	// A second tap on the same icon before the list is redrawn reopens the task
	@Test
	public void completesAndReopensMyOwnTask() throws Exception {
		lists();
		add("Milk", home, "0", "2", 0, "");
		add("Bread", home, "0", "2", 0, "");
		open("Home");
		expand(0);
		View complete = list().getChildAt(0).findViewById(R.id.imageViewCompleteTask);
		// The first tap marks Milk done: status "1", the open count drops to 1, and the row is
		// struck.
		complete.performClick();
		assertEquals("1", stored("Milk").getAsString("task_status"));
		assertEquals("Home (1)", heading());
		TextView milk = (TextView) rows().get(0).findViewById(R.id.textViewTaskName);
		assertTrue((milk.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		// Tapping the same stale view again sets the status back to "0" and the count back to 2.
		complete.performClick();
		assertEquals("0", stored("Milk").getAsString("task_status"));
		assertEquals("Home (2)", heading());
		expand(0);
		// Two taps on the redrawn row also cancel out, first done and then open.
		tap(0, R.id.imageViewCompleteTask);
		tap(0, R.id.imageViewCompleteTask);
		assertEquals("0", stored("Milk").getAsString("task_status"));
	}

	@Test
	public void theReminderIconTellsWhenTheReminderFires() throws Exception {
		lists();
		Calendar due = Calendar.getInstance();
		due.add(Calendar.DATE, 2);
		due.set(Calendar.HOUR_OF_DAY, 10);
		due.set(Calendar.MINUTE, 0);
		add("Milk", home, "0", "2", due.getTimeInMillis(), "1 Hour");
		add("Bread", home, "0", "2", 0, "");
		open("Home");
		// Bread has no reminder, so tapping its icon shows no toast.
		tap(1, R.id.imageViewReminderStatus);
		assertNull(ShadowToast.getLatestToast());
		tap(0, R.id.imageViewReminderStatus);
		// A 1-hour reminder for a 10:00 due time fires at 09:00 on the due day.
		GinoCalendar at = new GinoCalendar(due.getTimeInMillis() - HOUR);
		assertEquals("Reminder On:" + at.getFormatedDate() + " 09:00 AM", ShadowToast.getTextOfLatestToast());
	}

	/** Four tasks that each order puts in another sequence: name, due, priority, creation and change differ. */
	private void sortable() throws Exception {
		lists();
		long now = System.currentTimeMillis();
		// Creation order is B, D, A, C, and due dates run Coffee, Apples, Bread, Dates. Priorities
		// are 0, 2, 3 and 1 for Bread, Dates, Apples and Coffee.
		add("Bread", home, "0", "0", now + 3 * DAY, "");
		add("Dates", home, "0", "2", now + 4 * DAY, "");
		add("Apples", home, "0", "3", now + 2 * DAY, "");
		add("Coffee", home, "0", "1", now + DAY, "");
		// Status updates in this order set the modification order A, D, B, C, and only Apples
		// becomes done.
		String[] changed = {"Apples", "Dates", "Bread", "Coffee"}; // Apples completed
		for (String name : changed) {
			app().updateTaskStatus(stored(name).getAsString("_id"), "Apples".equals(name) ? "1" : "0");
			Thread.sleep(3);
		}
	}

	private static final int[] SORTS = {R.id.itemAlphabeticalAsc, R.id.itemAlphabeticalDesc, R.id.itemDueDateAsc, R.id.itemDueDateDesc,
			R.id.itemPrioritySortingAscending, R.id.itemPrioritySortingDescending, R.id.itemTimeCreatedAsc, R.id.itemTimeCreatedDesc,
			R.id.itemLastModified, R.id.itemSortbyCompletion};
	/**
	 * Each entry holds the expected initials for the SORTS entry at the same index. Due date
	 * ascending gives Coffee (1 day), Apples (2), Bread (3), Dates (4), so CABD, and last
	 * modified, newest first, gives CBDA. "???A" fixes only the done Apples in last place.
	 */
	private static final String[] SORTED = {"ABCD", "DCBA", "CABD", "DBAC", "BCDA", "ADCB", "BDAC", "CADB", "CBDA", "???A"};

	private String initials() {
		StringBuilder sb = new StringBuilder();
		for (String name : names()) sb.append(name.charAt(0));
		return sb.toString();
	}

	// Each of the ten orders through the sort dialog
	@Test
	public void sortsByEachOfTheTenOrders() throws Exception {
		sortable();
		open("Home");
		// Before any sort, the list shows creation order.
		assertEquals("BDAC", initials());
		for (int i = 0; i < SORTS.length; i++) {
			view(R.id.imageViewSortTasks).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			click(d, SORTS[i]);
			assertFalse(d.isShowing());
			// Each '?' becomes the regex wildcard '.', leaving those places free.
			assertTrue(initials(), initials().matches(SORTED[i].replace('?', '.')));
		}
		// the sort dialog marks the order in use
		view(R.id.imageViewSortTasks).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// After the loop, completion is the order in use, so its label carries styled text while
		// the others stay plain.
		assertTrue(((TextView) d.findViewById(R.id.textViewitemSortbyCompletion)).getText() instanceof android.text.Spanned);
		assertFalse(((TextView) d.findViewById(R.id.textViewitemDueDateAsc)).getText() instanceof android.text.Spanned);
	}

	// The options menu holds the sort orders and the main screen's items
	@Test
	public void theOptionsMenuSortsAndOpensTheOtherScreens() throws Exception {
		sortable();
		open("Home");
		android.view.Menu menu = shadowOf(screen).getOptionsMenu();
		assertEquals("Sort", menu.getItem(0).getTitle().toString());
		// The Sort item's submenu holds the same ten orders as SORTS.
		assertEquals(10, menu.getItem(0).getSubMenu().size());
		for (int i = 0; i < SORTS.length; i++) {
			shadowOf(screen).clickMenuItem(SORTS[i]);
			assertTrue(initials(), initials().matches(SORTED[i].replace('?', '.')));
		}
		Object[][] items = {{R.id.itemAddNewTaskList, CreateTaskListActivity.class}, {R.id.itemPreference, PreferencesActivity.class},
				{R.id.itemNeedingAttention, ProtoAntNeedingAttentionActivity.class}, {R.id.itemAbout, ProtoAntAbout.class}};
		for (Object[] item : items) {
			// Each item must be visible and must start its screen.
			assertTrue(menu.findItem((Integer) item[0]).isVisible());
			shadowOf(screen).clickMenuItem((Integer) item[0]);
			Intent next = shadowOf(screen).getNextStartedActivity();
			assertEquals(((Class<?>) item[1]).getName(), next.getComponent().getClassName());
		}
		shadowOf(screen).clickMenuItem(R.id.itemRefreshList);
		// The service start is awaited rather than read at once.
		AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		assertEquals(ProtoAntCollaboratorService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void prunesCompletedTasksOfThisListThenOfAllLists() throws Exception {
		lists();
		add("Milk", home, "0", "2", 0, "");
		add("Eggs", home, "1", "2", 0, "");
		add("Tea", work, "1", "2", 0, "");
		open("Home");
		view(R.id.imageViewPruneCompleted).performClick();
		// Pruning turns done tasks ("1") into "2" and leaves open ones alone. The first pass
		// touches Home only, so Tea on Work stays "1".
		assertEquals("Prune completed tasks from:", alertMessage());
		answer(DialogInterface.BUTTON_POSITIVE); // This List
		assertEquals(Arrays.asList("Milk"), names());
		assertEquals("2", stored("Eggs").getAsString("task_status"));
		assertEquals("1", stored("Tea").getAsString("task_status"));
		view(R.id.imageViewPruneCompleted).performClick();
		answer(DialogInterface.BUTTON_NEGATIVE); // All Lists
		assertEquals("2", stored("Tea").getAsString("task_status"));
		assertEquals("0", stored("Milk").getAsString("task_status"));
	}

	@Test
	public void deletesTheCompletedTasksOfThisListAfterConfirming() throws Exception {
		lists();
		add("Milk", home, "0", "2", 0, "");
		add("Eggs", home, "1", "2", 0, "");
		add("Jam", home, "2", "2", 0, "");
		add("Tea", "1", "1", "2", 0, ""); // in "Received"
		open("Work");
		view(R.id.imageViewToolbarDeleteCompleted).performClick();
		// Work has no done task, so the dialog only informs.
		assertEquals("There is no Completed Task in this list to delete.", alertMessage());
		answer(DialogInterface.BUTTON_POSITIVE);
		open("Home");
		view(R.id.imageViewToolbarDeleteCompleted).performClick();
		answer(DialogInterface.BUTTON_NEGATIVE); // Cancel
		// Jam, already pruned, is not listed, and cancelling deletes nothing.
		assertEquals(Arrays.asList("Milk", "Eggs"), names());
		view(R.id.imageViewToolbarDeleteCompleted).performClick();
		answer(DialogInterface.BUTTON_POSITIVE); // Confirm Delete
		assertEquals(Arrays.asList("Milk"), names());
		// Confirming removes both the done and the pruned rows of Home, and leaves Tea's list
		// untouched.
		assertNull(stored("Eggs"));
		assertNull(stored("Jam"));
		assertEquals("1", stored("Tea").getAsString("task_status"));
	}

	@Test
	public void withoutInternetAReceivedTaskOffersTheSettings() throws Exception {
		lists();
		Map<String, String> m = StartTest.task("Report", home, "0");
		// Assign status "2" marks a received task; with no active network, completing it asks for
		// a connection.
		m.put("task_assign_status", "2");
		app().insertTaskData(m);
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		open("Home");
		expand(0);
		tap(0, R.id.imageViewCompleteTask);
		assertTrue(alertMessage().startsWith("This action needs an active internet connection."));
		answer(DialogInterface.BUTTON_POSITIVE);
		// The positive button opens the system settings.
		assertEquals(android.provider.Settings.ACTION_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
	}

	// TASK_ASSIGN carries this screen's list name, whatever the Tasks tab last stored
	@Test
	public void assigningATaskSendsThisListsName() throws Exception {
		// The fetch at the end reads amy's messages back from the server started here.
		AppDriver.startCollabServer();
		lists();
		String amy = CollabDriver.person("amy", "3", "c1");
		Map<String, String> m = StartTest.task("Milk", home, "0");
		m.put("task_assignee", "amy");
		m.put("task_assignee_id", amy);
		app().insertTaskData(m);
		// No list has this value, so the sent name has to come from this screen.
		PAApp.iLastClickedButtonInMyTaskScreen = 4711;
		open("Home");
		expand(0);
		tap(0, R.id.imageView_assingne_inside);
		assertEquals("Do you want to assign this task to amy now?", alertMessage());
		answer(DialogInterface.BUTTON_POSITIVE);
		// The test waits for the success toast before fetching.
		AppDriver.waitFor(() -> "Task assignment data sent successfully.".equals(ShadowToast.getTextOfLatestToast()));
		HttpURLConnection con = (HttpURLConnection) new URL("http://tasksync.example/taskhandler?reqtype=getmycollabs&reqfrom=amy").openConnection();
		String messages = new Scanner(con.getInputStream()).useDelimiter("\\A").next();
		// The message ends with the task name, further fields, recurrence Never and this list's
		// name, Home.
		assertTrue(messages, messages.contains("TASK_ASSIGN~") && messages.endsWith("~Milk~*#@~2~0~NONE~NONE~Never~Home"));
		// After sending, the task's assign status is stored as "1".
		assertEquals("1", stored("Milk").getAsString("task_assign_status"));
	}
}
