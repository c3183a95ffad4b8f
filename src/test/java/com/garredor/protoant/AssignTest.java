/*
 * Exercises assigning the Home task "Paint" to the collaborator bob7 and the actions that follow:
 * sending the latest data, a reminder, cancelling, calling, reopening and completing. It also
 * covers a received task reporting its progress back. Each test starts the collaboration server,
 * reads both users' inboxes once and sets this device's user to me7. What the app sends is checked
 * in bob7's inbox as a "~"-separated record. What bob7 sends is posted with send() and fetched
 * into the app with poll(). Database state is read with paint().
 */
package com.garredor.protoant;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.garredor.protoant.CollabDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The assignee actions of the task-list screen; the assignee bob7 is played through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AssignTest {
	/**
	 * The controller is kept so a test can pause and resume the main screen and reopen a list
	 * after a poll.
	 */
	ActivityController<ProtoAntFragmentActivityMain> ctl;
	TaskLoaderHelperActivity list;

	@Before
	public void start() throws Exception {
		AppDriver.startCollabServer();
		inbox("me7");
		inbox("bob7");
		me();
	}

	/** The Home list of homeTask() on its screen. */
	void openHome() throws Exception {
		homeTask();
		ctl = launch();
		list = openList(ctl, "Home");
	}

	String paint(String... columns) {
		// Gives the chosen columns of the first task in Home, "|"-joined; Home holds only Paint in
		// these tests.
		return first(app().getMyTasks(home()), columns);
	}

	static void toast(String text) throws Exception {
		// The toast is waited for, remaining background work is settled, then the toast is reset
		// so a later wait cannot match this one.
		AppDriver.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		AppDriver.settle();
		ShadowToast.reset();
	}

	/** Assigning as the user does it: the assignee icon, then Yes; gives the collab id bob7 received. */
	String assign() throws Exception {
		tapTask(list, "Paint", R.id.imageView_assingne_inside);
		// While the task is still pending assignment, the assignee icon asks for confirmation
		// instead of opening the actions dialog.
		assertEquals("Do you want to assign this task to bob7 now?", message());
		yes();
		toast("Task assignment data sent successfully.");
		String record = inbox("bob7");
		assertEquals("TASK_ASSIGN~me7~Paint~*#@~2~0~NONE~NONE~Never~Home", data(record));
		// Records read "TYPE|collabid|data", so the middle field is the collaboration id bob7 was
		// given.
		return record.split("\\|")[1];
	}

	/** An action of the assignee-actions dialog, then Yes; gives the data bob7 received. */
	String action(int row, String toastText) throws Exception {
		tapTask(list, "Paint", R.id.imageView_assingne_inside);
		// Once assigned, the same icon opens the assignee-actions dialog, and row picks which
		// action to run.
		ShadowDialog.getLatestDialog().findViewById(row).performClick();
		yes();
		if (toastText != null) toast(toastText);
		else AppDriver.waitFor(() -> "0".equals(paint("task_status")));
		return data(inbox("bob7"));
	}

	String assignee() {
		return text(taskRow(list, "Paint"), R.id.textViewAssingneName);
	}

	@Test
	public void assigningATaskSendsItToTheCollaboratorAndMarksItAssigned() throws Exception {
		openHome();
		assertEquals("Pending Assignment: bob7", assignee());
		String cid = assign();
		// After sending, the task stores that collaboration id with assign status 1, and the row
		// label changes from pending to assignee.
		assertEquals(cid + "|1", paint("collab_transaction_id", "task_assign_status"));
		assertEquals("Assignee: bob7", assignee());
	}

	@Test
	public void theLatestTaskDataGoesToTheAssignee() throws Exception {
		openHome();
		String cid = assign();
		assertEquals("TASK_UPDATE~me7~" + cid + "~Paint~*#@~2~0~NONE~NONE~Never",
				action(R.id.LL_Send_Latest_Task_Info, "Latest task data sent successfully."));
	}

	@Test
	public void aReminderGoesToTheAssignee() throws Exception {
		openHome();
		String cid = assign();
		assertEquals("SEND_REMINDER~me7~" + cid, action(R.id.LL_Send_Reminder, "Reminder for this task sent successfully."));
	}

	@Test
	public void cancellingTheAssignmentTellsTheAssigneeAndLeavesThePendingTask() throws Exception {
		openHome();
		String cid = assign();
		assertEquals("TASK_CANCEL~me7~" + cid + "~Paint", action(R.id.LL_Cancel_Task_Assingment, "Task assignment cancelled successfully."));
		// Cancelling resets assign status to 0 and empties the collaboration id (nothing after the
		// "|"), so the task is pending for bob7 again.
		assertEquals("0|", paint("task_assign_status", "collab_transaction_id"));
		assertEquals("Pending Assignment: bob7", assignee());
	}

	@Test
	public void onAPhoneTheActionsOfferToCallTheAssignee() throws Exception {
		// The phone flag is static; when true, the actions dialog shows the call row, and tapping
		// it starts ACTION_CALL_BUTTON.
		PAApp.boolThisIsPhone = true;
		openHome();
		assign();
		tapTask(list, "Paint", R.id.imageView_assingne_inside);
		View call = ShadowDialog.getLatestDialog().findViewById(R.id.LL_OpenPhoneDialer);
		assertEquals(View.VISIBLE, call.getVisibility());
		call.performClick();
		assertEquals(Intent.ACTION_CALL_BUTTON, shadowOf(list).getNextStartedActivity().getAction());
	}

	@Test
	public void aTaskTheAssigneeReportedDoneCanBeReopened() throws Exception {
		openHome();
		String cid = assign();
		tapTask(list, "Paint", R.id.imageView_assingne_inside);
		// The reopen row stays hidden until the assignee reports the task done.
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.LL_Reopen_Task).getVisibility());
		ShadowDialog.getLatestDialog().dismiss();
		// Here bob7 reports 100 % done for this collaboration id, and poll runs the collaborator
		// service to fetch it.
		send("bob7", "me7", "dev_x", "TASK_STATUS~" + cid + "~100~bob7~Done");
		poll(ctl.get());
		AppDriver.waitFor(() -> "1|100".equals(paint("task_status", "task_status_percentage")));
		// The list is reopened so its rows show the completed status.
		list = openList(ctl, "Home");
		assertEquals("TASK_REOPEN~me7~" + cid, action(R.id.LL_Reopen_Task, null));
		assertEquals("0|", paint("task_status", "task_status_percentage"));
	}

	@Test
	public void completingATaskAssignedToSomeoneElseCancelsTheirAssignment() throws Exception {
		openHome();
		String cid = assign();
		tapTask(list, "Paint", R.id.imageViewCompleteTask);
		// Completing a task assigned to someone else first asks; Yes then sets status 1, assign
		// status 0 and sends bob7 a cancel.
		assertTrue(message().startsWith("This task is currently assigned to 'bob7'. Do you want to complete it yourself?"));
		yes();
		AppDriver.waitFor(() -> "1|0".equals(paint("task_status", "task_assign_status")));
		assertEquals("TASK_CANCEL~me7~" + cid + "~Paint", data(inbox("bob7")));
	}

	/** The status dialog of a received task: the percentage row, comments, Send. */
	static void sendStatus(int row, String comments) {
		// The spinner row is a position, not a percentage: in this test row 4 sends 50 and row 9
		// sends 100.
		Dialog status = ShadowDialog.getLatestDialog();
		((Spinner) status.findViewById(R.id.spinnerTaskStatus)).setSelection(row);
		((EditText) status.findViewById(R.id.editText1UpdateComments)).setText(comments);
		status.findViewById(R.id.buttonSendUpdate).performClick();
	}

	@Test
	public void aReceivedTaskReportsItsProgressToTheAssignerAndAHundredPercentCompletesIt() throws Exception {
		person("bob7", "3", "dev_m7");
		ctl = launch();
		// The assignment is posted with collab id dev_t7, which the status records carry back to
		// bob7.
		send("bob7", "me7", "dev_t7", CollabTest.ASSIGN);
		poll(ctl.get());
		AppDriver.waitFor(() -> app().getTotalOpenTaskCount() == 1);
		list = openList(ctl, "Received");
		tapTask(list, "Paint", R.id.imageViewCompleteTask);
		sendStatus(4, "Half");
		toast("Task status sent successfully.");
		assertEquals("TASK_STATUS~dev_t7~50~me7~Half", data(inbox("bob7")));
		// A 50 % status also switches the row's progress icon.
		assertEquals(R.drawable.progress_bar_50, icon(taskRow(list, "Paint"), R.id.imageViewTaskStatusPercent));

		tapTask(list, "Paint", R.id.imageView_assingne_inside);
		// When the comments are empty, the record ends in a fixed token in place of the text.
		sendStatus(9, "");
		assertEquals("Sending 100 % status will also complete the task. Do you wish to send this update and complete the task?", message());
		yes();
		toast("Task status sent successfully.");
		assertEquals("TASK_STATUS~dev_t7~100~me7~@#$", data(inbox("bob7")));
		// A 100 % status leaves the first task of list id 1 completed at 100.
		assertEquals("1|100", first(app().getMyTasks("1"), "task_status", "task_status_percentage"));
	}
}
