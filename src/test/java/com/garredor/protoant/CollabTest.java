/*
 * Drives the app's collaboration receive path from start to finish under Robolectric. Each test
 * starts a collab server, sets up this user's inbox and has other users post "~"-separated
 * messages. It then triggers a poll from the main screen and waits until the notification table
 * grows. Results are read back as rows on the Persons tab or task lists, as stored task columns
 * joined with "|", and from the notifications screen or the status-bar notification. The ctl and
 * main fields are set only by launchMain, so every helper that touches the UI needs it first; the
 * start method runs before each test, including the one that never launches.
 */
package com.garredor.protoant;

import android.app.*;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import static com.garredor.protoant.CollabDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Receiving by polling and the notifications screen. */
@RunWith(RobolectricTestRunner.class)
public class CollabTest {
	/**
	 * Controller and activity of the main screen; both stay null until launchMain runs, and
	 * personRow drives the controller's lifecycle.
	 */
	ActivityController<ProtoAntFragmentActivityMain> ctl;
	ProtoAntFragmentActivityMain main;

	/**
	 * A task assignment as bob7 sends it; receive takes the second "~" field, bob7, as the sender.
	 * Several tests send it alone or follow it with an update, cancel or rename of the same task.
	 */
	static final String ASSIGN = "TASK_ASSIGN~bob7~Paint~Walls~2~5-2-2027-3:7:9:1~NONE~NONE~Never~Home";

	@Before
	public void start() throws Exception {
		// Runs before each test in this order: the server, then the inbox of "me7", which every
		// receive call posts to, then this user.
		AppDriver.startCollabServer();
		inbox("me7");
		me();
	}

	/**
	 * Launching is left to each test, so persons or tasks a test stores are in place before the
	 * main screen first loads.
	 */
	void launchMain() throws Exception {
		ctl = launch();
		main = ctl.get();
	}

	/**
	 * Counts the rows the app holds as needing attention and closes the cursor, since waitFor may
	 * call this many times while polling.
	 */
	static int noteCount() {
		Cursor c = app().getNeedingAttentions();
		int n = c.getCount();
		c.close();
		return n;
	}

	/** The senders' apps post the messages, then this app polls until each has left its notification. */
	void receive(String collabId, String... messages) throws Exception {
		// The count is taken before sending, so rows left by earlier receives in the same test are
		// not counted toward this batch.
		int before = noteCount();
		// The sender is the second "~" field of each message: "COLLAB_REQUEST~bob7~..." posts as
		// bob7, while "TASK_STATUS~dev_m9~50~..." posts as dev_m9.
		for (String m : messages) send(m.split("~")[1], "me7", collabId, m);
		poll(main);
		// The wait expects exactly one new row per message: with two rows before and three
		// messages, it waits for five.
		AppDriver.waitFor(() -> noteCount() == before + messages.length);
	}

	String firstNote() throws Exception {
		return note(notes(main), 0);
	}

	/** The person's row on the Persons tab, back on the main screen; null when not listed. */
	View personRow(String name) throws Exception {
		// Pausing and resuming first means the tab is read after the activity's resume handling
		// has run, not as it stood when the poll landed.
		ctl.pause().resume();
		tab(main, R.id.second_text);
		java.util.List<TextView> found = AppDriver.findTexts(main.findViewById(R.id.viewPager), name);
		// The parent of the first matching name is the row, so callers can look up that row's own
		// icon; if a name appears twice, the first is used.
		return found.isEmpty() ? null : (View) found.get(0).getParent();
	}

	/**
	 * Reads the header of the notifications screen, which holds either the count in brackets or
	 * the empty message.
	 */
	String header(Activity notes) {
		return text(notes.getWindow().getDecorView(), R.id.textViewNeedingAttentionHeader);
	}

	@Test
	public void aPolledRequestShowsTheSenderAsIncomingAndIsNotifiedInTheStatusBar() throws Exception {
		launchMain();
		receive("dev_b7", "COLLAB_REQUEST~bob7~bob7@mail.example");
		assertEquals(R.drawable.incoming_collobration, icon(personRow("bob7"), R.id.imageViewCollaborationPending));
		// Notes read as "|"-joined fields; a request's last field is the address it carried.
		assertEquals("attention_request|Collaboration request|bob7|bob7@mail.example", firstNote());

		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// The request's notification is looked up under the app's fixed id for received requests;
		// a later request posts under the same id and replaces it, which the last assertion relies
		// on.
		Notification n = shadowOf(nm).getNotification(Constants.iNotificationIdForCollabRequestReceived);
		assertEquals("bob7 wants to collaborate with you.", shadowOf(n).getContentText().toString());
		// With audible alerts on, the notification uses both the default sound and vibration.
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, n.defaults);
		// it opens the notifications screen, not from the menu: a row that is no task leads to the main screen
		Activity notes = Robolectric.buildActivity(ProtoAntNeedingAttentionActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
		((ListView) notes.findViewById(R.id.listViewNeedingAttention)).performItemClick(noteRow(notes, 0), 0, 0);
		AppDriver.follow(notes, ProtoAntMainActivity.class);

		PAApp.boolAudibleAlerts = false; // as during a phone call
		receive("dev_c7", "COLLAB_REQUEST~cat7~NotGiven");
		// With the flag off, the replacing notification drops the sound and keeps only vibration.
		assertEquals(Notification.DEFAULT_VIBRATE, shadowOf(nm).getNotification(Constants.iNotificationIdForCollabRequestReceived).defaults);
	}

	@Test
	public void aPolledConfirmationCompletesTheCollaborationThisPhoneRequested() throws Exception {
		// bob7 is stored beforehand under dev_m7, the same collaboration id the confirmation
		// arrives under, so the confirmation has a stored person to match.
		person("bob7", "1", "dev_m7");
		launchMain();
		receive("dev_m7", "COLLAB_CONFIRMED~bob7~bob7@mail.example");
		assertEquals(R.drawable.completed_collobration, icon(personRow("bob7"), R.id.imageViewCollaborationPending));
		// A confirmation's note ends with an empty field, unlike a request's, which carries the
		// address.
		assertEquals("attention_confirmed|Collaboration confirmed|bob7|", firstNote());
	}

	@Test
	public void aPolledDeleteRemovesTheCollaboratingPerson() throws Exception {
		person("bob7", "3", "dev_m7");
		launchMain();
		// on a device without a mobile radio, as a Wi-Fi tablet
		shadowOf((android.net.ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, null);
		// The delete names dev_m7, the id the stored person has; afterwards personRow finds no row
		// at all.
		receive("dev_m7", "COLLAB_DELETE~bob7~dev_m7");
		assertNull(personRow("bob7"));
		assertEquals("attention_deleted|Collaboration removed|bob7|", firstNote());
	}

	@Test
	public void aPolledAssignmentLandsInTheReceivedListWithItsDueDate() throws Exception {
		launchMain();
		receive("dev_t7", ASSIGN);
		assertEquals("Assigner: bob7", text(taskRow(openList(ctl, "Received"), "Paint"), R.id.textViewAssingneName));
		// The assignment is looked up in list id "1"; the joined columns give the description,
		// priority, the sender's collaboration id and an assign status of 2.
		assertEquals("Walls|2|dev_t7|2", first(app().getMyTasks("1"), "task_desc", "task_priority", "collab_transaction_id", "task_assign_status"));
		Calendar due = Calendar.getInstance();
		due.setTimeInMillis(Long.parseLong(first(app().getMyTasks("1"), "task_due_date")));
		// Calendar.MONTH counts from zero, so the 2 in the expected string is March, and the hour
		// is read on the 24-hour clock.
		assertEquals("2027-2-5 15:7:9", due.get(Calendar.YEAR) + "-" + due.get(Calendar.MONTH) + "-" + due.get(Calendar.DATE) + " "
				+ due.get(Calendar.HOUR_OF_DAY) + ":" + due.get(Calendar.MINUTE) + ":" + due.get(Calendar.SECOND));
		// The last field names the sender and, in brackets, the list named at the end of the
		// message.
		assertEquals("attention_received|Paint|Tasklist: Received|From: bob7 (Home)", firstNote());
	}

	@Test
	public void anAssignmentAndItsUpdateInOnePollLeaveTheUpdatedTask() throws Exception {
		launchMain();
		// Both messages go out before a single poll, so the update meets the task the assignment
		// has just created within that poll.
		receive("dev_t7", ASSIGN, "TASK_UPDATE~bob7~dev_t7~Paint doors~*#@~3~0~NONE~NONE~Never");
		TaskLoaderHelperActivity received = openList(ctl, "Received");
		assertNull(taskRow(received, "Paint"));
		assertNotNull(taskRow(received, "Paint doors"));
		// Only the first row is checked, and it is the update's note.
		assertEquals("attention_updated|Paint doors|Tasklist: Received|From: bob7", firstNote());
	}

	@Test
	public void aPolledCancelRemovesTheReceivedTask() throws Exception {
		launchMain();
		receive("dev_t7", ASSIGN, "TASK_CANCEL~bob7~dev_t7~Paint");
		assertNull(tile(ctl, "Received")); // hidden while empty
		// Cancelling leaves no open task anywhere, not only in the hidden tile.
		assertEquals(0, app().getTotalOpenTaskCount());
		assertEquals("attention_cancelled|Paint|bob7|Task assignment cancelled", firstNote());
	}

	@Test
	public void aPolledNameChangeRenamesThePersonAndTheTasksFromThem() throws Exception {
		person("bob7", "3", "dev_m7");
		launchMain();
		receive("dev_t7", ASSIGN, "NAME_CHANGE~bob7~rob7");
		assertNotNull(personRow("rob7"));
		assertNull(personRow("bob7"));
		assertEquals("Assigner: rob7", text(taskRow(openList(ctl, "Received"), "Paint"), R.id.textViewAssingneName));
		assertEquals("attention_renamed|bob7 is now rob7|rob7|", firstNote());
	}

	@Test
	public void polledStatusShowsTheProgressAndAHundredPercentCompletesTheTask() throws Exception {
		// A Home task is linked to dev_m9 before launch; the status messages carry that id as
		// their second field, which ties them to that task.
		app().updateTaskCollabIdAndAssignStatus(homeTask(), "dev_m9", "1");
		launchMain();
		receive("dev_x", "TASK_STATUS~dev_m9~50~bob7~Half done");
		// At 50 the task stays open and its row shows the half-way progress drawable.
		assertEquals(R.drawable.progress_bar_50, icon(taskRow(openList(ctl, "Home"), "Paint"), R.id.imageViewTaskStatusPercent));
		assertEquals("attention_status|Paint|Tasklist: Home|50% completed: Half done", firstNote());
		receive("dev_x", "TASK_STATUS~dev_m9~100~bob7~@#$");
		// At 100 the task is completed: its status becomes "1" and its percentage 100.
		assertEquals("1|100", first(app().getMyTasks(home()), "task_status", "task_status_percentage"));
		// Unlike the 50 % note, the 100 % note carries no trailing message text.
		assertEquals("attention_status|Paint|Tasklist: Home|100% completed", firstNote());
	}

	/** A received task that this user reported 100 % done. */
	void receivedAndDone() throws Exception {
		launchMain();
		receive("dev_t7", ASSIGN);
		// Completes the received task by its _id, so the reopen and reminder tests start from
		// status 1 at 100 %.
		app().updateTaskStatusPercentageAndCompleteTask(first(app().getMyTasks("1"), "_id"), "100");
	}

	@Test
	public void aPolledReopenOpensTheReceivedTaskAgain() throws Exception {
		receivedAndDone();
		receive("dev_x", "TASK_REOPEN~bob7~dev_t7");
		// Reopening sets the status back to 0 and leaves the percentage empty.
		assertEquals("0|", first(app().getMyTasks("1"), "task_status", "task_status_percentage"));
		assertEquals("attention_reopened|Paint|Tasklist: Received|Reopened by bob7", firstNote());
	}

	@Test
	public void aPolledReminderIsNotifiedWithoutReopeningTheTask() throws Exception {
		receivedAndDone();
		receive("dev_x", "SEND_REMINDER~bob7~dev_t7");
		// The reminder only adds a note; the task keeps status 1 at 100 %.
		assertEquals("1|100", first(app().getMyTasks("1"), "task_status", "task_status_percentage"));
		assertEquals("attention_reminder_external|Paint|Tasklist: Received|Reminder from bob7", firstNote());
	}

	@Test
	public void theRefreshIntervalSchedulesThePollAndManualCancelsIt() {
		// A setting of "5" is read as minutes: 5 × 60 × 1000 = 300000 ms between polls. No
		// activity is launched in this test.
		app().updateRefreshIntervalSettings("5");
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(5 * 60 * 1000L, alarm.getIntervalMs());
		// The repeating alarm's pending intent targets the collaborator service.
		assertEquals(ProtoAntCollaboratorService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// A setting of "0" leaves no alarm scheduled at all.
		app().updateRefreshIntervalSettings("0");
		assertNull(alarms.getNextScheduledAlarm());
	}

	@Test
	public void theNotificationsScreenListsTheRowsWithTheirTimesAndClosesWhenEmpty() throws Exception {
		launchMain();
		receive("dev_t7", ASSIGN, "COLLAB_REQUEST~cat7~NotGiven", "TASK_ASSIGN~bob7~Sand~*#@~1~0~NONE~NONE~Never~Home");
		Activity notes = notes(main);
		// Three messages give three rows, and the header counts them in brackets.
		assertEquals("protoAnt Notifications (3)", header(notes));
		// Rows come newest first: row 0 is Sand, the last one sent, with no due date; row 1 is the
		// request with its "When:" time; row 2 is the first assignment with its "Due:" date.
		assertEquals("attention_received|Sand|Tasklist: Received|From: bob7 (Home)", note(notes, 0));
		assertEquals("No due date set.", text(noteRow(notes, 0), R.id.textViewAttentionField1));
		assertTrue(text(noteRow(notes, 1), R.id.textViewAttentionField1).startsWith("When: "));
		assertTrue(text(noteRow(notes, 2), R.id.textViewAttentionField1).startsWith("Due: "));

		app().deleteAllNeedingAttentionItems();
		// The screen is opened again after the table is emptied, so it is built from zero rows.
		notes = notes(main);
		assertEquals("You have no notifications.", header(notes));
		// Advancing the main looper by 1200 ms runs the empty screen's delayed close; until then
		// it is still showing.
		ShadowLooper.idleMainLooper(1200);
		assertTrue(notes.isFinishing());
	}

	@Test
	public void tappingARowsIconDismissesItAndTheHintCanBeTurnedOff() throws Exception {
		launchMain();
		receive("dev_r", "COLLAB_REQUEST~cat7~NotGiven", "COLLAB_REQUEST~dan7~NotGiven");
		Activity notes = notes(main);
		// Row 0 is dan7's request, the newer of the two; tapping its status icon removes only that
		// row.
		noteRow(notes, 0).findViewById(R.id.imageViewAttentionStatus).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("protoAnt Notifications (1)", header(notes));
		assertEquals("attention_request|Collaboration request|cat7|", note(notes, 0));
		// Dismissing a row also shows an info dialog; ticking its box and pressing OK turns the
		// static hint flag off.
		Dialog hint = ShadowDialog.getLatestDialog();
		assertEquals("This action will only cancel this notification.", text(hint.getWindow().getDecorView(), R.id.textViewInfoDialogInfoText));
		((CheckBox) hint.findViewById(R.id.checkBoxInfoDialog)).setChecked(true);
		hint.findViewById(R.id.buttonInfoDialogOkButton).performClick();
		assertFalse(PAApp.boolShowClearNeedingAttentionInfoDialo);
	}

	@Test
	public void moreThanFiveRowsCanBeClearedAtOnce() throws Exception {
		launchMain();
		receive("dev_r", "COLLAB_REQUEST~a7~NotGiven", "COLLAB_REQUEST~b7~NotGiven", "COLLAB_REQUEST~c7~NotGiven",
				"COLLAB_REQUEST~d7~NotGiven", "COLLAB_REQUEST~e7~NotGiven");
		// With exactly five rows the clear-all icon stays hidden.
		assertEquals(View.GONE, notes(main).findViewById(R.id.imageViewClearNeedingAttention).getVisibility());
		receive("dev_r", "COLLAB_REQUEST~f7~NotGiven");
		Activity notes = notes(main);
		// A sixth row makes the clear-all icon usable, and tapping it asks for confirmation first.
		notes.findViewById(R.id.imageViewClearNeedingAttention).performClick();
		assertEquals("This action will clear all notifications. Do you wish to continue?", message());
		yes();
		assertEquals("You have no notifications.", header(notes));
		// Answering yes empties the stored table too, not only the screen.
		assertEquals(0, noteCount());
	}

	@Test
	public void tappingATaskNotificationOpensItsListWithTheTaskBlinking() throws Exception {
		launchMain();
		receive("dev_t7", ASSIGN);
		Activity notes = notes(main);
		((ListView) notes.findViewById(R.id.listViewNeedingAttention)).performItemClick(noteRow(notes, 0), 0, 0);
		// Tapping a task note closes the notifications screen and opens the list screen for the
		// note's list.
		assertTrue(notes.isFinishing());
		TaskLoaderHelperActivity list = AppDriver.follow(notes, TaskLoaderHelperActivity.class);
		AppDriver.settle();
		assertEquals("Received", list.getIntent().getStringExtra("CURRENT_LIST_NAME"));
		// The task's name view carries an animation, the blinking that marks the task the note was
		// about.
		assertNotNull(taskRow(list, "Paint").findViewById(R.id.textViewTaskName).getAnimation());
	}
}
