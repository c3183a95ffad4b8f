package com.garredor.protoant;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import static com.garredor.protoant.CollabDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Receiving by polling (J0.5, its handlers J0.5a-j) and the notifications screen (S13). */
@RunWith(RobolectricTestRunner.class)
public class CollabTest {
	ActivityController<ProtoAntFragmentActivityMain> ctl;
	ProtoAntFragmentActivityMain main;

	@Before
	public void start() throws Exception {
		AppDriver.startCollabServer();
		inbox("me7");
		me();
	}

	void launchMain() throws Exception {
		ctl = launch();
		main = ctl.get();
	}

	static int noteCount() {
		Cursor c = app().getNeedingAttentions();
		int n = c.getCount();
		c.close();
		return n;
	}

	/** Bob's app posts the messages, then this app polls until each has left its notification. */
	void receive(String collabId, String... messages) throws Exception {
		int before = noteCount();
		for (String m : messages) send(m.split("~")[1], "me7", collabId, m);
		poll(main);
		AppDriver.waitFor(() -> noteCount() == before + messages.length);
	}

	String firstNote() throws Exception {
		return note(notes(main), 0);
	}

	View personRow(String name) throws Exception {
		ctl.pause().resume();
		main.findViewById(R.id.second_text).performClick();
		AppDriver.settle();
		return AppDriver.findTexts(main.findViewById(R.id.viewPager), name).isEmpty() ? null
				: (View) AppDriver.findTexts(main.findViewById(R.id.viewPager), name).get(0).getParent();
	}

	static final String ASSIGN = "TASK_ASSIGN~bob7~Paint~Walls~2~5-2-2027-3:7:9:1~NONE~NONE~Never~Home";

	@Test
	public void aPolledRequestShowsTheSenderAsIncomingAndPostsAStatusBarNotification() throws Exception {
		launchMain();
		receive("dev_b7", "COLLAB_REQUEST~bob7~bob7@mail.example");
		assertEquals(R.drawable.incoming_collobration, icon(personRow("bob7"), R.id.imageViewCollaborationPending));
		assertEquals("attention_request|Collaboration request|bob7|bob7@mail.example", firstNote());

		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(Constants.iNotificationIdForCollabRequestReceived);
		assertEquals("bob7 wants to collaborate with you.", shadowOf(n).getContentText().toString());
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, n.defaults);
		assertEquals(ProtoAntNeedingAttentionActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		PAApp.boolAudibleAlerts = false; // as during a phone call
		receive("dev_c7", "COLLAB_REQUEST~cat7~NotGiven");
		n = shadowOf(nm).getNotification(Constants.iNotificationIdForCollabRequestReceived);
		assertEquals(Notification.DEFAULT_VIBRATE, n.defaults);
	}

	@Test
	public void aPolledConfirmationCompletesTheCollaborationThisPhoneRequested() throws Exception {
		person("bob7", "1", "dev_m7");
		launchMain();
		receive("dev_m7", "COLLAB_CONFIRMED~bob7~bob7@mail.example");
		assertEquals(R.drawable.completed_collobration, icon(personRow("bob7"), R.id.imageViewCollaborationPending));
		assertEquals("attention_confirmed|Collaboration confirmed|bob7|", firstNote());
	}

	@Test
	public void aPolledDeleteRemovesTheCollaboratingPerson() throws Exception {
		person("bob7", "3", "dev_m7");
		launchMain();
		receive("dev_m7", "COLLAB_DELETE~bob7~dev_m7");
		assertNull(personRow("bob7"));
		assertEquals("attention_deleted|Collaboration removed|bob7|", firstNote());
	}

	@Test
	public void aPolledAssignmentLandsInTheReceivedListWithItsDueDate() throws Exception {
		person("bob7", "3", "dev_m7");
		launchMain();
		receive("dev_t7", ASSIGN);
		TaskLoaderHelperActivity received = openList(ctl, "Received");
		View row = taskRow(received, "Paint");
		assertEquals("Assigner: bob7", ((TextView) row.findViewById(R.id.textViewAssingneName)).getText().toString());
		Cursor c = app().getMyTasks("1");
		c.moveToFirst();
		Calendar due = Calendar.getInstance();
		due.setTimeInMillis(c.getLong(c.getColumnIndex("task_due_date")));
		assertEquals("2027-2-5 15:7:9", due.get(Calendar.YEAR) + "-" + due.get(Calendar.MONTH) + "-" + due.get(Calendar.DATE) + " "
				+ due.get(Calendar.HOUR_OF_DAY) + ":" + due.get(Calendar.MINUTE) + ":" + due.get(Calendar.SECOND));
		assertEquals("Walls|2|dev_t7|2", c.getString(c.getColumnIndex("task_desc")) + "|" + c.getString(c.getColumnIndex("task_priority"))
				+ "|" + c.getString(c.getColumnIndex("collab_transaction_id")) + "|" + c.getString(c.getColumnIndex("task_assign_status")));
		c.close();
		assertEquals("attention_received|Paint|Tasklist: Received|From: bob7 (Home)", firstNote());
	}

	@Test
	public void anAssignmentAndItsUpdateInOnePollLeaveTheUpdatedTask() throws Exception {
		launchMain();
		receive("dev_t7", ASSIGN, "TASK_UPDATE~bob7~dev_t7~Paint doors~*#@~3~0~NONE~NONE~Never");
		TaskLoaderHelperActivity received = openList(ctl, "Received");
		assertNull(taskRow(received, "Paint"));
		assertNotNull(taskRow(received, "Paint doors"));
		assertEquals("attention_updated|Paint doors|Tasklist: Received|From: bob7", firstNote());
	}

	@Test
	public void aPolledCancelRemovesTheReceivedTask() throws Exception {
		launchMain();
		receive("dev_t7", ASSIGN, "TASK_CANCEL~bob7~dev_t7~Paint");
		assertNull(tile(ctl, "Received")); // hidden while empty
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
		View row = taskRow(openList(ctl, "Received"), "Paint");
		assertEquals("Assigner: rob7", ((TextView) row.findViewById(R.id.textViewAssingneName)).getText().toString());
		assertEquals("attention_renamed|bob7 is now rob7|rob7|", firstNote());
	}

	@Test
	public void polledStatusShowsTheProgressAndAHundredPercentCompletesTheTask() throws Exception {
		app().updateTaskCollabIdAndAssignStatus(homeTask(), "dev_m9", "1");
		launchMain();
		receive("dev_x", "TASK_STATUS~dev_m9~50~bob7~Half done");
		View row = taskRow(openList(ctl, "Home"), "Paint");
		assertEquals(R.drawable.progress_bar_50, icon(row, R.id.imageViewTaskStatusPercent));
		assertEquals("attention_status|Paint|Tasklist: Home|50% completed: Half done", firstNote());
		receive("dev_x", "TASK_STATUS~dev_m9~100~bob7~@#$");
		assertEquals("1", app().getOpenMyTaskCount(PAApp.hmTaskListNameIdMap.get("Home")).get("STRIKED_COUNT"));
		assertEquals("attention_status|Paint|Tasklist: Home|100% completed", firstNote());
	}

	@Test
	public void aPolledReopenOpensTheReceivedTaskAgain() throws Exception {
		launchMain();
		receive("dev_t7", ASSIGN);
		Cursor c = app().getMyTasks("1");
		c.moveToFirst();
		app().updateTaskStatusPercentageAndCompleteTask(c.getString(0), "100");
		c.close();
		receive("dev_x", "TASK_REOPEN~bob7~dev_t7");
		assertEquals("1", app().getOpenMyTaskCount("1").get("OPEN_COUNT"));
		assertEquals("attention_reopened|Paint|Tasklist: Received|Reopened by bob7", firstNote());
	}

	@Test
	public void aPolledReminderIsNotifiedWithoutReopeningTheTask() throws Exception {
		launchMain();
		receive("dev_t7", ASSIGN);
		Cursor c = app().getMyTasks("1");
		c.moveToFirst();
		app().updateTaskStatusPercentageAndCompleteTask(c.getString(0), "100");
		c.close();
		receive("dev_x", "SEND_REMINDER~bob7~dev_t7");
		assertEquals("0", app().getOpenMyTaskCount("1").get("OPEN_COUNT"));
		assertEquals("attention_reminder_external|Paint|Tasklist: Received|Reminder from bob7", firstNote());
	}

	@Test
	public void theRefreshIntervalSchedulesThePollAndManualCancelsIt() {
		app().updateRefreshIntervalSettings("5");
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(5 * 60 * 1000L, alarm.getIntervalMs());
		assertEquals(ProtoAntCollaboratorService.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		app().updateRefreshIntervalSettings("0");
		assertNull(alarms.getNextScheduledAlarm());
	}

	@Test
	public void theNotificationsScreenListsTheRowsWithTheirTimesAndClosesWhenEmpty() throws Exception {
		launchMain();
		receive("dev_t7", ASSIGN, "COLLAB_REQUEST~cat7~NotGiven", "TASK_ASSIGN~bob7~Sand~*#@~1~0~NONE~NONE~Never~Home");
		ProtoAntNeedingAttentionActivity notes = notes(main);
		assertEquals("protoAnt Notifications (3)", ((TextView) notes.findViewById(R.id.textViewNeedingAttentionHeader)).getText().toString());
		assertEquals("attention_received|Sand|Tasklist: Received|From: bob7 (Home)", note(notes, 0));
		assertEquals("No due date set.", field1(notes, 0));
		assertTrue(field1(notes, 1).startsWith("When: "));
		assertTrue(field1(notes, 2).startsWith("Due: "));

		app().deleteAllNeedingAttentionItems();
		notes = notes(main);
		assertEquals("You have no notifications.", ((TextView) notes.findViewById(R.id.textViewNeedingAttentionHeader)).getText().toString());
		ShadowLooper.idleMainLooper(1200);
		assertTrue(notes.isFinishing());
	}

	static String field1(android.app.Activity notes, int i) {
		View row = ((android.widget.ListView) notes.findViewById(R.id.listViewNeedingAttention)).getChildAt(i);
		return ((TextView) row.findViewById(R.id.textViewAttentionField1)).getText().toString();
	}

	@Test
	public void tappingARowsIconDismissesItAndTheHintCanBeTurnedOff() throws Exception {
		launchMain();
		receive("dev_r", "COLLAB_REQUEST~cat7~NotGiven", "COLLAB_REQUEST~dan7~NotGiven");
		ProtoAntNeedingAttentionActivity notes = notes(main);
		View row = ((android.widget.ListView) notes.findViewById(R.id.listViewNeedingAttention)).getChildAt(0);
		row.findViewById(R.id.imageViewAttentionStatus).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("protoAnt Notifications (1)", ((TextView) notes.findViewById(R.id.textViewNeedingAttentionHeader)).getText().toString());
		assertEquals("attention_request|Collaboration request|cat7|", note(notes, 0));
		android.app.Dialog hint = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertEquals("This action will only cancel this notification.",
				((TextView) hint.findViewById(R.id.textViewInfoDialogInfoText)).getText().toString());
		((android.widget.CheckBox) hint.findViewById(R.id.checkBoxInfoDialog)).setChecked(true);
		hint.findViewById(R.id.buttonInfoDialogOkButton).performClick();
		assertTrue(!PAApp.boolShowClearNeedingAttentionInfoDialo);
	}

	@Test
	public void moreThanFiveRowsCanBeClearedAtOnce() throws Exception {
		launchMain();
		receive("dev_r", "COLLAB_REQUEST~a7~NotGiven", "COLLAB_REQUEST~b7~NotGiven", "COLLAB_REQUEST~c7~NotGiven",
				"COLLAB_REQUEST~d7~NotGiven", "COLLAB_REQUEST~e7~NotGiven");
		assertEquals(View.GONE, notes(main).findViewById(R.id.imageViewClearNeedingAttention).getVisibility());
		receive("dev_r", "COLLAB_REQUEST~f7~NotGiven");
		ProtoAntNeedingAttentionActivity notes = notes(main);
		notes.findViewById(R.id.imageViewClearNeedingAttention).performClick();
		assertEquals("This action will clear all notifications. Do you wish to continue?", message());
		yes();
		assertEquals("You have no notifications.", ((TextView) notes.findViewById(R.id.textViewNeedingAttentionHeader)).getText().toString());
		assertEquals(0, noteCount());
	}

	@Test
	public void tappingATaskNotificationOpensItsListWithTheTaskBlinking() throws Exception {
		launchMain();
		receive("dev_t7", ASSIGN);
		ProtoAntNeedingAttentionActivity notes = notes(main);
		android.widget.ListView lv = (android.widget.ListView) notes.findViewById(R.id.listViewNeedingAttention);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		assertTrue(notes.isFinishing());
		TaskLoaderHelperActivity list = AppDriver.follow(notes, TaskLoaderHelperActivity.class);
		AppDriver.settle();
		assertEquals("Received", list.getIntent().getStringExtra("CURRENT_LIST_NAME"));
		assertNotNull(taskRow(list, "Paint").findViewById(R.id.textViewTaskName).getAnimation());
	}

	@Test
	public void theStatusBarNotificationOpensTheScreenWhoseOtherRowsLeadToTheMainScreen() throws Exception {
		launchMain();
		receive("dev_r", "COLLAB_REQUEST~cat7~NotGiven");
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		android.content.Intent open = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		ProtoAntNeedingAttentionActivity notes = org.robolectric.Robolectric.buildActivity(ProtoAntNeedingAttentionActivity.class, open).setup().get();
		android.widget.ListView lv = (android.widget.ListView) notes.findViewById(R.id.listViewNeedingAttention);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		AppDriver.follow(notes, ProtoAntMainActivity.class);
	}
}
