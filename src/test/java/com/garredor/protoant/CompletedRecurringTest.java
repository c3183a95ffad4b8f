/*
 * Tests the screen that lists one task list's completed or recurring tasks, opened through the
 * Tasks tab's quick action on that list. Before each test the fixture builds Home and Work and
 * inserts six tasks with set statuses and due dates, so headings and counts can be asserted
 * exactly. Rows are built straight from the fragment's adapter. Each tap is followed by idling the
 * main looper, so that posted work has run before the heading or counts are read. Edits go through
 * the same dialogs the app shows, including the calendar screen and a time picker.
 */
package com.garredor.protoant;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import static com.garredor.protoant.TasksTabTest.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Completed and recurring tasks (TaskDisplayHelperActivity hosting TaskDisplayHelperFragment). */
@RunWith(RobolectricTestRunner.class)
public class CompletedRecurringTest {

	/**
	 * Id of the Home list, read from the app's name-to-id map once the fixture has created the
	 * lists.
	 */
	String home;
	/**
	 * One week ahead, 7 × 86400000 = 604800000 ms, taken once per test instance, so an expected
	 * "Next On" text matches the stored due date exactly.
	 */
	long nextWeek = System.currentTimeMillis() + 7 * 86400000L;

	/** "Home": open Milk, completed Bread, pruned Jam, weekly Rent (open) and daily Gym (done); "Work": completed Paint. */
	@Before
	public void tasks() {
		AppDriver.homeAndWork();
		home = PAApp.hmTaskListNameIdMap.get("Home");
		app().insertTaskData(StartTest.task("Milk", home, "0"));
		// Bread alone gets a description, which the expand and edit tests read back.
		Map<String, String> bread = StartTest.task("Bread", home, "1");
		bread.put("task_desc", "wholemeal");
		app().insertTaskData(bread);
		// Status "2" is still listed by the Completed view, which counts three tasks.
		app().insertTaskData(StartTest.task("Jam", home, "2"));
		app().insertTaskData(recurring("Rent", "Weekly", "0", nextWeek));
		// Gym is due a day after Rent, which keeps Rent at row 0 of the recurring view; though
		// done, Gym still counts as an active recurring task.
		app().insertTaskData(recurring("Gym", "Daily", "1", nextWeek + 86400000L));
		// Paint is the only task in Work, and it is completed, so Work has no recurring task.
		app().insertTaskData(StartTest.task("Paint", PAApp.hmTaskListNameIdMap.get("Work"), "1"));
	}

	/**
	 * Builds a Home task through StartTest.task, then adds the recurrence interval and the due
	 * date as a string of milliseconds.
	 */
	Map<String, String> recurring(String name, String interval, String status, long due) {
		Map<String, String> m = StartTest.task(name, home, status);
		m.put("task_recurring", interval);
		m.put("task_due_date", "" + due);
		return m;
	}

	/** Opens the screen through the Tasks tab's quick action on "Home". */
	static TaskDisplayHelperFragment open(String action) throws Exception {
		ProtoAntFragmentActivityMain main = TasksTabTest.main();
		TasksTabTest.quickAction(main, "Home", action);
		TaskDisplayHelperActivity host = AppDriver.follow(main, TaskDisplayHelperActivity.class);
		// The fragment is found by its tag in the host's support fragment manager;
		// findFragmentByTag gives null if nothing was added under that tag.
		return (TaskDisplayHelperFragment) host.getSupportFragmentManager().findFragmentByTag("TaskDisplayHelperFragment");
	}

	static String heading(TaskDisplayHelperFragment f) {
		return ((TextView) f.getView().findViewById(R.id.textViewHeadingForCompletednRecurringTasks)).getText().toString();
	}

	static View row(TaskDisplayHelperFragment f, int position) {
		ListView list = f.getListView();
		// Passing null as the recycled view makes the adapter build a fresh row, so each call
		// reflects the adapter's current data and expanded state rather than what the list drew
		// earlier.
		return list.getAdapter().getView(position, null, list);
	}

	static String name(TaskDisplayHelperFragment f, int position) {
		return ((TextView) row(f, position).findViewById(R.id.textViewTaskName)).getText().toString();
	}

	static void tap(View row, int id) {
		row.findViewById(id).performClick();
		// Idling the main looper runs whatever the click posted, so callers can read the refreshed
		// heading right after.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void completedListsTheCompletedAndPrunedTasksOfTheList() throws Exception {
		TaskDisplayHelperFragment f = open("Completed");
		assertEquals("Home: 3 Completed Tasks", heading(f));
		assertEquals(3, f.getListAdapter().getCount());
		java.util.Set<String> names = new java.util.HashSet<String>();
		// The names are compared as a set because this test does not fix their order.
		for (int i = 0; i < 3; i++) names.add(name(f, i));
		assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList("Bread", "Jam", "Gym")), names);
		// Row 0 is checked whichever task it holds, since every completed name is drawn struck
		// through.
		TextView struck = (TextView) row(f, 0).findViewById(R.id.textViewTaskName);
		assertTrue((struck.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals(View.VISIBLE, f.getView().findViewById(R.id.imageViewDeleteCompletedTasks).getVisibility());
	}

	@Test
	public void recurringListsTheActiveRecurringTasksWithTheirNextOccurrence() throws Exception {
		TaskDisplayHelperFragment f = open("Recurring");
		assertEquals("Home: 2 Active Recurring Tasks", heading(f));
		assertEquals("Rent", name(f, 0));
		GinoCalendar next = new GinoCalendar(nextWeek);
		// The due line is "Next On:" with no space, then the date and time as GinoCalendar formats
		// them.
		assertEquals("Next On:" + next.getFormatedDate() + " " + next.getFormatedTime(),
				((TextView) row(f, 0).findViewById(R.id.textViewTaskDueDate)).getText().toString());
		// Recurring rows hide the complete icon, and this view hides the delete-completed button.
		assertEquals(View.GONE, row(f, 0).findViewById(R.id.imageViewCompleteTask).getVisibility());
		assertEquals(View.GONE, f.getView().findViewById(R.id.imageViewDeleteCompletedTasks).getVisibility());
	}

	@Test
	public void anEmptyListShowsItsPlaceholderRow() throws Exception {
		ProtoAntFragmentActivityMain main = TasksTabTest.main();
		TasksTabTest.quickAction(main, "Work", "Recurring");
		TaskDisplayHelperActivity host = AppDriver.follow(main, TaskDisplayHelperActivity.class);
		TaskDisplayHelperFragment f = (TaskDisplayHelperFragment) host.getSupportFragmentManager().findFragmentByTag("TaskDisplayHelperFragment");
		assertEquals("Work: 0 Active Recurring Tasks", heading(f));
		// With no recurring task the adapter still gives a row at position 0, whose name field
		// holds the placeholder text.
		assertEquals("No active recurring tasks in this list.", name(f, 0));
	}

	@Test
	public void tappingARowExpandsAndCollapsesItsDetails() throws Exception {
		TaskDisplayHelperFragment f = open("Completed");
		ListView list = f.getListView();
		int bread = 0;
		while (!"Bread".equals(name(f, bread))) bread++;
		assertEquals(View.GONE, row(f, bread).findViewById(R.id.LLTaskMoreDetails1).getVisibility());
		// The item click toggles the row: the first click opens its details and the second closes
		// them.
		list.performItemClick(null, bread, bread);
		View details = row(f, bread).findViewById(R.id.LLTaskMoreDetails1);
		assertEquals(View.VISIBLE, details.getVisibility());
		assertEquals("wholemeal", ((TextView) row(f, bread).findViewById(R.id.textViewTaskDescription)).getText().toString());
		list.performItemClick(null, bread, bread);
		assertEquals(View.GONE, row(f, bread).findViewById(R.id.LLTaskMoreDetails1).getVisibility());
	}

	@Test
	public void theCompleteIconReopensACompletedTaskAndTheListShowsTheNewState() throws Exception {
		TaskDisplayHelperFragment f = open("Completed");
		int bread = 0;
		while (!"Bread".equals(name(f, bread))) bread++;
		// On a completed task the complete icon reopens it: the list drops Bread and the heading
		// falls from 3 to 2.
		tap(row(f, bread), R.id.imageViewCompleteTask);
		assertEquals("Home: 2 Completed Tasks", heading(f));
		assertEquals(2, f.getListAdapter().getCount());
		for (int i = 0; i < 2; i++) assertFalse("Bread".equals(name(f, i)));
		assertEquals(3, app().checkUnCompletedTasks(home)); // Milk, Rent and Bread
	}

	@Test
	public void editingACompletedTaskSavesItsFieldsAndKeepsItsStatus() throws Exception {
		TaskDisplayHelperFragment f = open("Completed");
		int bread = 0;
		while (!"Bread".equals(name(f, bread))) bread++;
		tap(row(f, bread), R.id.imageViewEditTask);
		Dialog edit = ShadowDialog.getLatestDialog();
		assertEquals("wholemeal", ((EditText) edit.findViewById(R.id.editTextNewTaskDescription)).getText().toString());
		((EditText) edit.findViewById(R.id.editTextNewTaskName)).setText("Rye bread");
		// Done saves and closes the dialog; the row is then looked for by its new name among
		// Home's completed tasks.
		edit.findViewById(R.id.button_done).performClick();
		assertFalse(edit.isShowing());
		Cursor c = app().getMyCompletedTasks(home);
		boolean found = false;
		while (c.moveToNext()) if ("Rye bread".equals(c.getString(c.getColumnIndex("task_name")))) {
			found = true;
			// The status stays "1" and the description is kept, so editing does not reopen the
			// task.
			assertEquals("1", c.getString(c.getColumnIndex("task_status")));
			assertEquals("wholemeal", c.getString(c.getColumnIndex("task_desc")));
		}
		c.close();
		assertTrue(found);
		assertEquals("Home: 3 Completed Tasks", heading(f));
	}

	@Test
	public void untickingRecurrenceInTheEditDialogTakesTheTaskOffTheRecurringList() throws Exception {
		TaskDisplayHelperFragment f = open("Recurring");
		tap(row(f, 0), R.id.imageViewEditTask); // Rent, the next to come
		Dialog edit = ShadowDialog.getLatestDialog();
		CheckBox recurring = (CheckBox) edit.findViewById(R.id.recurring_checkbox);
		assertTrue(recurring.isChecked());
		// performClick toggles the box, unticking it.
		recurring.performClick();
		edit.findViewById(R.id.button_done).performClick();
		// Rent leaves the recurring view, so the heading drops to 1 and Gym moves up to row 0.
		assertEquals("Home: 1 Active Recurring Tasks", heading(f));
		assertEquals("Gym", name(f, 0));
		assertEquals(2, app().checkUnCompletedTasks(home)); // Milk and Rent, now plain
	}

	@Test
	public void deleteCompletedTasksAsksThenDeletesThemOrSaysThereAreNone() throws Exception {
		TaskDisplayHelperFragment f = open("Completed");
		f.getView().findViewById(R.id.imageViewDeleteCompletedTasks).performClick();
		// The negative button keeps all three completed tasks.
		TasksTabTest.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(3, app().checkCompletedTasks(home));
		f.getView().findViewById(R.id.imageViewDeleteCompletedTasks).performClick();
		TasksTabTest.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// The positive button deletes every completed Home task, Gym included.
		assertEquals(0, app().checkCompletedTasks(home));
		assertEquals("Home: 0 Completed Tasks", heading(f));
		assertEquals(2, app().checkUnCompletedTasks(home)); // Milk and Rent stay
		// A third tap, with nothing left to delete, shows a message instead of asking.
		f.getView().findViewById(R.id.imageViewDeleteCompletedTasks).performClick();
		assertEquals("There is no Completed Task in this list to delete.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void theEditDialogTakesItsDateFromTheCalendarAndItsTimeFromThePicker() throws Exception {
		TaskDisplayHelperFragment f = open("Recurring");
		tap(row(f, 0), R.id.imageViewEditTask);
		Dialog edit = ShadowDialog.getLatestDialog();
		edit.findViewById(R.id.buttonDueDate).performClick();
		// The due-date button starts the calendar screen for a result and passes the current due
		// date as "year-month-day" in the "date" extra.
		Intent toCalendar = shadowOf(f.getActivity()).peekNextStartedActivityForResult().intent;
		GinoCalendar due = new GinoCalendar(nextWeek);
		assertEquals(due.getYear() + "-" + due.getMonth() + "-" + due.getDay(), toCalendar.getStringExtra("date"));
		CalendarView calendar = AppDriver.follow(f.getActivity(), CalendarView.class);
		GridView days = (GridView) calendar.findViewById(R.id.gridview);
		int first = 0;
		while (!"1".equals(((TextView) days.getAdapter().getView(first, null, days).findViewById(R.id.date)).getText().toString())) first++;
		days.performItemClick(null, first + 27, 0);
		// The calendar's result code and intent are passed back to the fragment's activity, which
		// writes the picked date on the edit dialog's button.
		shadowOf(f.getActivity()).receiveResult(toCalendar, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
		// The 28th of the due date's own month, a day that exists in every month.
		GinoCalendar picked = new GinoCalendar(due.getYear(), due.getMonth(), 28);
		assertEquals(picked.getFormatedDate(), ((Button) edit.findViewById(R.id.buttonDueDate)).getText().toString());
		edit.findViewById(R.id.buttonDueTime).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(8, 30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The picked 8:30 shows on the 12-hour clock with a leading zero.
		assertEquals("08:30 AM", ((Button) edit.findViewById(R.id.buttonDueTime)).getText().toString());
	}
}
