/*
 * Tests the two creation screens: the new task list screen, reached from the main screen's menu,
 * and the new task screen, reached from a list's quick action or from a smart-task intent. Each
 * test starts from the Home and Work lists and works the screen's widgets as a user would. It then
 * presses a button and checks the toast, whether the screen finished and what the app stored.
 * Static helpers open the screens, click and idle the looper, choose spinner items by their text,
 * set a time through the picker and read back the first task's stored due date in the screens'
 * format.
 */
package com.garredor.protoant;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static com.garredor.protoant.TasksTabTest.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** New task list (CreateTaskListActivity) and new task (AddNewTaskActivity). */
@RunWith(RobolectricTestRunner.class)
public class NewTaskAndListTest {

	@Before
	public void lists() {
		AppDriver.homeAndWork();
	}

	static CreateTaskListActivity addListScreen(ProtoAntFragmentActivityMain main) {
		// The menu item on the main screen starts the list screen, which follow then returns.
		shadowOf(main).clickMenuItem(R.id.itemAddNewTaskList);
		return AppDriver.follow(main, CreateTaskListActivity.class);
	}

	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The new-task screen opened by the "New Task" quick action of the list. */
	static AddNewTaskActivity newTask(ProtoAntFragmentActivityMain main, String list) {
		TasksTabTest.quickAction(main, list, "New Task");
		return AppDriver.follow(main, AddNewTaskActivity.class);
	}

	static void select(Activity a, int spinner, String item) {
		Spinner s = (Spinner) a.findViewById(spinner);
		// Every item equal to the text gets selected, so with duplicates the last one wins; the
		// assertion fails at once when no item matches.
		for (int i = 0; i < s.getCount(); i++) if (item.equals(s.getItemAtPosition(i))) s.setSelection(i);
		assertEquals(item, s.getSelectedItem());
	}

	@Test
	public void newListChecksTheNameOffersTheFreeColoursAndAddsTheTile() throws Exception {
		ProtoAntFragmentActivityMain main = TasksTabTest.main();
		CreateTaskListActivity add = addListScreen(main);
		Spinner colours = (Spinner) add.findViewById(R.id.spinnerTaskListColor);
		// With Home and Work existing, three free colours remain, and the first is selected by
		// default.
		assertEquals(3, colours.getCount());
		assertEquals("#99ccff", colours.getItemAtPosition(0));
		// The image in the selected view is tagged with its drawable id, so this checks which
		// picture is shown.
		assertEquals(R.drawable.task_list_3_99ccff, colours.getSelectedView().findViewById(R.id.image).getTag());
		tap(add, R.id.buttonAddTaskList);
		// An empty name is refused with a toast, and nothing is added.
		assertEquals("Enter task list name.", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.editTextTaskListName)).setText("received");
		tap(add, R.id.buttonAddTaskList);
		// The lowercase "received" is refused as reserved, and the screen stays open.
		assertEquals("'received' is a reserved word. Please try some other name.", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		((EditText) add.findViewById(R.id.editTextTaskListName)).setText("Garden");
		// Position 1 is "#d0b783", the colour the stored entry then carries.
		colours.setSelection(1);
		tap(add, R.id.buttonAddTaskList);
		assertTrue(add.isFinishing());
		main = TasksTabTest.main();
		// The new list is fourth in the app's list of "@"-joined entries, which hold the name and
		// then the colour.
		assertEquals("Garden@#d0b783@4", PAApp.alTaskList.get(3));
		assertFalse(app().getAvailableColorsForTaskList().contains("#d0b783"));
		// The tile shows the name, a line break and the open-task count in brackets.
		assertEquals("Garden\n(0)", TasksTabTest.tile(main, "Garden").getText().toString());

		add = addListScreen(main);
		tap(add, R.id.buttonAddTaskListCancel);
		assertTrue(add.isFinishing());
		// Cancel closes the screen without adding anything, so there are still four lists.
		assertEquals(4, app().getTaskLists());
	}

	@Test
	public void usedUpFreeColoursGiveTwentyMoreOnAnInstallWithNoStoreAndTheLastOneEndsIt() throws Exception {
		// These three lists use up every free colour.
		app().addTaskList("A", "#99ccff");
		app().addTaskList("B", "#d0b783");
		app().addTaskList("C", "#ffc360");
		ProtoAntFragmentActivityMain main = TasksTabTest.main();
		CreateTaskListActivity add = addListScreen(main);
		// Opening the screen now finishes it at once, and with no store installer set, twenty more
		// colours become available.
		assertTrue(add.isFinishing());
		assertEquals(20, app().getAvailableColorsForTaskList().size());
		add = addListScreen(main);
		assertEquals(20, ((Spinner) add.findViewById(R.id.spinnerTaskListColor)).getCount());

		for (String colour : app().getAvailableColorsForTaskList()) app().addTaskList("L" + colour, colour);
		add = addListScreen(TasksTabTest.main());
		assertTrue(add.isFinishing());
		// Once those twenty are used as well, the screen finishes again with a toast counting 25
		// colours in all, and none is left.
		assertEquals("You have consumed all the 25 task list colors.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, app().getAvailableColorsForTaskList().size());
	}

	@Test
	public void usedUpFreeColoursOnAStoreInstallOfferThePurchase() throws Exception {
		app().addTaskList("A", "#99ccff");
		app().addTaskList("B", "#d0b783");
		app().addTaskList("C", "#ffc360");
		// Marking the app as installed from com.android.vending turns the used-up case into a
		// purchase offer.
		app().getPackageManager().setInstallerPackageName("com.garredor.protoant", "com.android.vending");
		CreateTaskListActivity add = addListScreen(TasksTabTest.main());
		TasksTabTest.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// Accepting starts the in-app products screen and closes this one; no colours are added.
		assertEquals(InAppProductsActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
		assertTrue(add.isFinishing());
		assertEquals(0, app().getAvailableColorsForTaskList().size());
	}

	@Test
	public void newTaskFromTheQuickActionIsStoredWithEveryFieldAndCounted() throws Exception {
		ProtoAntFragmentActivityMain main = TasksTabTest.main();
		AddNewTaskActivity add = newTask(main, "Work");
		Spinner lists = (Spinner) add.findViewById(R.id.spinner_tasklistname);
		assertEquals(2, lists.getCount()); // "Received" is not offered
		assertEquals("Work", lists.getSelectedItem());
		((EditText) add.findViewById(R.id.editTextNewTaskName)).setText("Report");
		// Each optional field is switched on with its checkbox before its value is set, the order
		// a user follows.
		tap(add, R.id.checkBox_Description);
		((EditText) add.findViewById(R.id.editTextNewTaskDescription)).setText("Q3 numbers");
		select(add, R.id.spinner_priority, "High");
		tap(add, R.id.checkBox_DueDate);
		tap(add, R.id.remainder_checkbox);
		select(add, R.id.spinner_Reminder, "1 Hour");
		tap(add, R.id.snooze_checkbox);
		select(add, R.id.spinner_Snooze, "10 Mins");
		tap(add, R.id.recurring_checkbox);
		select(add, R.id.spinner_recurring, "Weekly");
		long before = System.currentTimeMillis();
		tap(add, R.id.button_done);
		assertEquals("Task added successfully !", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());

		Cursor c = app().getMyTasks(PAApp.hmTaskListNameIdMap.get("Work"));
		assertTrue(c.moveToFirst());
		assertEquals("Report", c.getString(c.getColumnIndex("task_name")));
		assertEquals("Q3 numbers", c.getString(c.getColumnIndex("task_desc")));
		// The "High" choice is stored as priority "3".
		assertEquals("3", c.getString(c.getColumnIndex("task_priority")));
		// No date or time was picked, so the due date is the default; the check allows 120000 ms,
		// two minutes, either side of before plus 3600000 ms.
		long due = c.getLong(c.getColumnIndex("task_due_date"));
		assertTrue(Math.abs(due - before - 3600000) < 120000); // the default, an hour from now
		assertEquals("1 Hour", c.getString(c.getColumnIndex("task_reminder")));
		assertEquals("10 Mins", c.getString(c.getColumnIndex("task_snooze")));
		assertEquals("Weekly", c.getString(c.getColumnIndex("task_recurring")));
		// A task made on this screen is assigned to "Self".
		assertEquals("Self", c.getString(c.getColumnIndex("task_assignee")));
		c.close();
		main = TasksTabTest.main();
		// Once the main screen is rebuilt, the Work tile's count reads 1.
		assertEquals("Work\n(1)", TasksTabTest.tile(main, "Work").getText().toString());
		TasksTabTest.tile(main, "Work").performClick();
		TaskLoaderHelperActivity list = AppDriver.follow(main, TaskLoaderHelperActivity.class);
		assertEquals(1, AppDriver.findTexts(list.getWindow().getDecorView(), "Report").size());
	}

	@Test
	public void newTaskChecksRefuseWithTheirToastsAndSaveNothing() throws Exception {
		AddNewTaskActivity add = newTask(TasksTabTest.main(), "Home");
		tap(add, R.id.button_done);
		assertEquals("Please provide 'Task Name'", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.editTextNewTaskName)).setText("Call");
		tap(add, R.id.checkBox_DueDate);
		tap(add, R.id.remainder_checkbox);
		tap(add, R.id.recurring_checkbox);
		select(add, R.id.spinner_recurring, "Daily");
		// With a Daily recurrence both long reminders are refused, each with a toast naming the
		// choice.
		for (String hours : new String[] {"24 Hours", "12 Hours"}) {
			select(add, R.id.spinner_Reminder, hours);
			tap(add, R.id.button_done);
			assertEquals("Reminder cannot be set as '" + hours + "' for recurring tasks.", ShadowToast.getTextOfLatestToast());
		}
		select(add, R.id.spinner_Reminder, "5 Mins");
		Calendar soon = Calendar.getInstance();
		soon.add(Calendar.MINUTE, 5);
		((Button) add.findViewById(R.id.buttonDueDate)).setText(new GinoCalendar(soon.getTimeInMillis()).getFormatedDate());
		((Button) add.findViewById(R.id.buttonDueTime)).setText(new GinoCalendar(soon.getTimeInMillis()).getFormatedTime());
		tap(add, R.id.button_done);
		// Five minutes is under the ten-minute minimum, so the save is refused.
		assertEquals("Due date cannot be set prior to 10 mins from now.", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		// None of the refusals stored a task.
		assertEquals(0, app().getTotalOpenTaskCount());
	}

	@Test
	public void dueDateComesFromTheCalendarAndTimeFromTheTimePicker() throws Exception {
		AddNewTaskActivity add = newTask(TasksTabTest.main(), "Home");
		((EditText) add.findViewById(R.id.editTextNewTaskName)).setText("Dentist");
		tap(add, R.id.checkBox_DueDate);
		tap(add, R.id.buttonDueDate);
		Intent toCalendar = shadowOf(add).peekNextStartedActivityForResult().intent;
		CalendarView calendar = AppDriver.follow(add, CalendarView.class);
		GinoCalendar today = new GinoCalendar();
		// With no date chosen yet, the calendar is given today as "year-month-day".
		assertEquals(today.getYear() + "-" + today.getMonth() + "-" + today.getDay(), toCalendar.getStringExtra("date"));
		// Moves to the next month before picking a day.
		tap(calendar, R.id.next);
		GridView days = (GridView) calendar.findViewById(R.id.gridview);
		int first = 0;
		while (!"1".equals(((TextView) days.getAdapter().getView(first, null, days).findViewById(R.id.date)).getText().toString())) first++;
		days.performItemClick(null, first + 14, 0); // the 15th of next month
		assertTrue(calendar.isFinishing());
		// The calendar's result is passed back to the new task screen, which writes the date on
		// its button.
		shadowOf(add).receiveResult(toCalendar, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
		Calendar next = Calendar.getInstance();
		next.add(Calendar.MONTH, 1);
		// Calendar.MONTH counts from zero, so it indexes the abbreviations directly; adding a
		// month to 31 January gives the end of February, which is still the right month.
		String date = "15-" + new String[] {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"}[next.get(Calendar.MONTH)] + "-" + next.get(Calendar.YEAR);
		assertEquals(date, ((Button) add.findViewById(R.id.buttonDueDate)).getText().toString());

		// 19:05 on the picker shows as "07:05 PM".
		assertEquals("07:05 PM", pickTime(add, 19, 5));
		tap(add, R.id.button_done);
		assertEquals("Task added successfully !", ShadowToast.getTextOfLatestToast());
		// The stored due date reads back as the date and time the buttons showed.
		assertEquals(date + " 07:05 PM", firstDue("Home"));
	}

	/** Sets the due time through the time picker, as the user does, and gives what the button then shows. */
	static String pickTime(AddNewTaskActivity add, int hour, int minute) {
		tap(add, R.id.buttonDueTime);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// updateTime sets the picker, and its positive button then confirms the time, which is
		// written on the due-time button.
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return ((Button) add.findViewById(R.id.buttonDueTime)).getText().toString();
	}

	/** The stored due date and time of the list's first task, as the screens show them. */
	static String firstDue(String list) {
		Cursor c = app().getMyTasks(PAApp.hmTaskListNameIdMap.get(list));
		c.moveToFirst();
		// The due date is stored as epoch milliseconds and is formatted here the way the screens
		// show it; the cursor is taken to hold at least one row.
		GinoCalendar due = new GinoCalendar(c.getLong(c.getColumnIndex("task_due_date")));
		c.close();
		return due.getFormatedDate() + " " + due.getFormatedTime();
	}

	@Test
	public void aTimeInTheMidnightHourShowsAsTwelveAmAndIsStoredAsMidnight() throws Exception {
		AddNewTaskActivity add = newTask(TasksTabTest.main(), "Home");
		((EditText) add.findViewById(R.id.editTextNewTaskName)).setText("Night bus");
		tap(add, R.id.checkBox_DueDate);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		// Tomorrow is used so that a 00:30 due time is more than ten minutes ahead.
		String date = new GinoCalendar(tomorrow.getTimeInMillis()).getFormatedDate().toString();
		((Button) add.findViewById(R.id.buttonDueDate)).setText(date);
		// Hour 0 shows as 12 with AM.
		assertEquals("12:30 AM", pickTime(add, 0, 30));
		tap(add, R.id.button_done);
		assertEquals(date + " 12:30 AM", firstDue("Home")); // noon would read "12:30 PM"
	}

	@Test
	public void cancelClosesTheNewTaskScreenAndSavesNothing() throws Exception {
		AddNewTaskActivity add = newTask(TasksTabTest.main(), "Home");
		((EditText) add.findViewById(R.id.editTextNewTaskName)).setText("Never mind");
		tap(add, R.id.buttonCancel);
		assertTrue(add.isFinishing());
		assertEquals(0, app().getTotalOpenTaskCount());
	}

	@Test
	public void aNewTaskNeedsAListOtherThanReceived() throws Exception {
		// Deleting Home and Work leaves no list that a task can be saved to.
		for (String name : new String[] {"Home", "Work"}) app().deleteList(PAApp.hmTaskListNameIdMap.get(name), "");
		// The lists are read again after the deletions and before the screen is built; the count
		// returned is not used.
		app().getTaskLists();
		// The screen is opened by a smart-task intent, since no list quick action is left to open
		// it from.
		AddNewTaskActivity add = Robolectric.buildActivity(AddNewTaskActivity.class,
				new Intent(app(), AddNewTaskActivity.class).putExtra("SMART_TASK_NAME", "buy milk").putExtra("DETECTED_SMART_TASK_KEYWORD", "buy")).setup().get();
		tap(add, R.id.button_done);
		// With no list to save into, the save is refused with a toast.
		assertEquals("Please create a Task List before adding tasks.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, app().getTotalOpenTaskCount());
	}

	@Test
	public void aSmartTaskIntentPrefillsTheNameShowsTheMessageAndSaves() throws Exception {
		Intent intent = new Intent(app(), AddNewTaskActivity.class)
				.putExtra("SMART_TASK_NAME", "Please buy milk today").putExtra("DETECTED_SMART_TASK_KEYWORD", "buy");
		AddNewTaskActivity add = Robolectric.buildActivity(AddNewTaskActivity.class, intent).setup().get();
		assertEquals("Please buy milk today", ((EditText) add.findViewById(R.id.editTextNewTaskName)).getText().toString());
		// A smart-task intent also shows the received-message label.
		assertEquals("Received Message:", ((TextView) add.findViewById(R.id.textViewReceivedMessage)).getText().toString());
		tap(add, R.id.button_done);
		assertEquals("Smart task added successfully !", ShadowToast.getTextOfLatestToast());
		// The smart task is saved as one open task in Home, with a toast of its own.
		assertEquals(1, app().checkUnCompletedTasks(PAApp.hmTaskListNameIdMap.get("Home")));
	}
}
