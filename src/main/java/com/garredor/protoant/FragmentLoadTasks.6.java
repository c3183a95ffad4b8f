/*
 * Shows the user's tasks as a list whose rows expand, with each row built from parallel per-task
 * arrays that the fragment holds. The adapter's getView builds a new TaskView for each position
 * from index i of every array. TaskView fills the inflated row layout and stores the row's data as
 * keyed tags on its action buttons, so one shared click listener can tell which task was tapped.
 * Toggling a row flips its mExpanded entry and redraws the list. One AsyncTask posts a status
 * change, then repaints and reloads the list on success; another starts
 * ProtoAntCollaboratorService to refresh the tasks.
 */
package com.garredor.protoant;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.v4.app.ListFragment;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.Calendar;

public class FragmentLoadTasks extends ListFragment implements Constants {
	/**
	 * Used for getApplication() when the database status is updated and as the Context that starts
	 * the collaborator service, so it must be set before either AsyncTask runs.
	 */
	Activity activity;
	/**
	 * The status task searches this group for the name, priority and status views, and
	 * findViewById returns the first matching descendant it finds.
	 */
	ViewGroup root;
	/**
	 * Passed to Color.parseColor for the row and details backgrounds, so it must be a form that
	 * method accepts, such as "#RRGGBB"; any other string throws IllegalArgumentException while a
	 * row is being built.
	 */
	String strButtonColor;
	View viewWhileCancelOthersTask;
	String strTaskAssignStatus;
	/**
	 * One listener shared by the complete, edit, reminder and inside-assignee buttons of every
	 * row; it tells rows apart only through the tags TaskView sets on each button.
	 */
	View.OnClickListener oclTaskActionsButtonHandler;
	/**
	 * Expansion flag per list position, read by getView and flipped by toggle; it must be at least
	 * as long as strarrTaskNames.
	 */
	private boolean[] mExpanded;
	/**
	 * All the strarr and longarr arrays are parallel: index i in each describes the task shown at
	 * list position i, and getCount uses the length of strarrTaskNames, so every other array needs
	 * at least that many entries or getView throws ArrayIndexOutOfBoundsException.
	 */
	private String[] strarrTaskNames = null;
	private String[] strarrTaskDescriptions = null;
	private long[] longarrTaskDueDates = null;
	private String[] strarrTaskPriorities = null;
	private String[] strarrTaskStatuses = null;
	private String[] strarrTaskRecurringstatuses = null;
	private String[] strarrTaskSnoozestatuses = null;
	private String[] strarrTaskIds = null;
	private String[] strarrReminderStatuses = null;
	private String[] strarrTaskAssingneName = null;
	private String[] strarrTaskAssingneId = null;
	private String[] strarrTaskAssignStatus = null;
	private String[] strarrTaskAssingnedFrom = null;
	private String[] strarrTaskCollabId = null;
	private String[] strarrTaskStatusPercent = null;
	private String[] strarrTaskNextReminderOn = null;
	/**
	 * boolean for the flag that specifies, if we don't have tasks in our DB,
	 * then show an empty screen. Also, in order to keep the empty screen, the
	 * task-view screen related components in our {@link TaskView} are made
	 * invisible.
	 */
	private boolean boolNilTaskFlag;
	/**
	 * A row's name blinks only when its entry is exactly the string "true".
	 */
	private String[] strarrTaskBlinkTask;

	/**
	 * Posts one task's status change, with a progress dialog that stays up until the post finishes
	 * and is then dismissed whether or not the post succeeded.
	 */
	private class AsyncDataPostingHelperForCancel extends
			AsyncTask<String, String, String> {
		ProgressDialog dialogProgress = null;
		boolean boolSuccess = false;
		String strCurrentStatus = "";
		String strTaskId1 = "";
		int iDataPositionClicked;

		@Override
		protected void onPreExecute() {
			dialogProgress = ProgressDialog.show(
					getActivity(),
					"Sending data...", "Please wait..");
		}

		@Override
		protected String doInBackground(String... strInputs) {
			// Expected inputs: [0] to [2] go to postDataToServer, [2] is also the task id, [3] the
			// status before the change and [4] the list position as a decimal string. Fewer than
			// five entries throw ArrayIndexOutOfBoundsException, and a non-numeric [4] throws
			// NumberFormatException.
			strCurrentStatus = strInputs[3];
			strTaskId1 = strInputs[2];
			iDataPositionClicked = Integer.parseInt(strInputs[4]);
			// These fields are written on the worker thread and read in onPostExecute on the UI
			// thread; AsyncTask makes the values written in doInBackground visible there.
			boolSuccess = postDataToServer(strInputs[0], strInputs[1], strInputs[2]);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// On failure nothing is written to the database, the arrays or the views; only the
			// dialog is dismissed.
			if (boolSuccess) {
				String strNewCurrentStatus;
				// Only "0" becomes "1"; any other value, including "1" or an empty string, becomes
				// "0".
				if ("0".equals(strCurrentStatus)) {
					strNewCurrentStatus = "1";
				} else {
					strNewCurrentStatus = "0";
				}
				// Update the Task in database.
				((PAApp) activity.getApplication()).updateTaskStatus(
						strTaskId1, strNewCurrentStatus);

				// These lookups go through root, not through the row that was tapped, so they
				// reach whichever matching views findViewById returns first.
				TextView tvTaskDetail = (TextView) root
						.findViewById(R.id.textViewTaskName);
				ImageView imPriority = (ImageView) root
						.findViewById(R.id.imageViewMyTaskPriority);
				ImageView imTaskStatus = (ImageView) root
						.findViewById(R.id.imageViewTaskStatus);
				if ("1".equals(strCurrentStatus)) {
					paintCompletedSettings(tvTaskDetail, imPriority, imTaskStatus);
					tvTaskDetail = (TextView) root.findViewById(R.id.textViewTaskDescription);
					paintCompletedSettings(tvTaskDetail, imPriority, imTaskStatus);
				} else {
					paintUnCompletedSettings(tvTaskDetail, imPriority, imTaskStatus);
					tvTaskDetail = (TextView) root.findViewById(R.id.textViewTaskDescription);
					paintUnCompletedSettings(tvTaskDetail, imPriority, imTaskStatus);
				}

				/**
				 * Update the "strarrTaskStatuses" entry of the clicked task
				 * and reload the list, so the row keeps its new state.
				 */
				viewWhileCancelOthersTask.setTag(
						R.string.tag_task_status, strCurrentStatus);
				strarrTaskStatuses[iDataPositionClicked] = strCurrentStatus;
				// Rebuilds the list from the arrays, so the value just written into
				// strarrTaskStatuses is what the row shows after the reload.
				loadTaskList();
			}
			// The isShowing check keeps the dialog from being dismissed a second time if it has
			// already closed.
			if (dialogProgress.isShowing()) {
				dialogProgress.dismiss();
			}
			super.onPostExecute(result);
		}

	} // end of "AsyncDataPostingHelperForCancel".

	private class AsyncRefreshHelper extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... arg0) {
			// Refresh the tasks by starting the collaborator service.
			Intent intentService = new Intent(activity,
					ProtoAntCollaboratorService.class);
			// Only starts the service and returns null; there is no onPostExecute, so the list
			// changes only when something else reloads it.
			activity.startService(intentService);
			return null;
		}

	} // end of "AsyncRefreshHelper".

	private class TaskListAdapter extends BaseAdapter {
		private Context mContext;

		public TaskListAdapter(Context context) {
			mContext = context;
		}

		public int getCount() {
			// The item count comes only from strarrTaskNames, and this throws NullPointerException
			// while that array is still null.
			return strarrTaskNames.length;
		}

		public Object getItem(int position) {
			// The item and the id are both just the position, since the row data is read straight
			// from the arrays by index.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is never reused, so each row's
			// state, including its expansion, comes entirely from the arrays and mExpanded.
			TaskView sv = new TaskView(mContext, position,
					strarrTaskIds[position], strarrTaskNames[position],
					strarrTaskDescriptions[position],
					mExpanded[position], strarrTaskPriorities[position],
					longarrTaskDueDates[position], strarrTaskStatuses[position],
					strarrReminderStatuses[position],
					strarrTaskSnoozestatuses[position],
					strarrTaskRecurringstatuses[position],
					strarrTaskAssingneName[position],
					strarrTaskAssingneId[position],
					strarrTaskAssignStatus[position],
					strarrTaskAssingnedFrom[position],
					strarrTaskCollabId[position],
					strarrTaskStatusPercent[position],
					strarrTaskNextReminderOn[position],
					strarrTaskBlinkTask[position]);
			return sv;
		}

		public void toggle(int position) {
			// notifyDataSetChanged makes the list call getView again, and the rebuilt row reads
			// the flipped flag and shows or hides its details.
			mExpanded[position] = !mExpanded[position];
			notifyDataSetChanged();
		}
	}

	/**
	 * Builds one task row in its constructor; the expanded state is fixed at construction, so a
	 * change means building a new row.
	 */
	private class TaskView extends LinearLayout {
		private TextView mTitle;
		private TextView mDialogue;

		public TaskView(Context context, int iDataPosition, String strTaskId,
				String strTaskName, String strTaskDesc,
				boolean expanded, String strTaskPriority, long lDueDate,
				String strTaskStatus, String strReminder,
				String strTaskSnoozestatus, String strTaskRecurringstatus,

				String strTaskAssingneName, String strTaskAssingneId,
				String strTaskAssignStatus, String strTaskAssingnedFrom,
				String strTaskCollabId, String strTaskStatusPercent,
				String strNextReminderOn, String strBlink) {
			super(context);
			Calendar calTemp = Calendar.getInstance();
			calTemp.setTimeInMillis(lDueDate);

			setOrientation(VERTICAL);

			// Gives text relative to the current time, for example "in 3 hours" or "2 days ago",
			// so a due date three hours ahead shows as "Due: in 3 hours".
			String strDueIn = (String) DateUtils.getRelativeTimeSpanString(lDueDate);
			View.inflate(context, R.layout.my_task_row, this);

			ImageView ivPriority = (ImageView) findViewById(R.id.imageViewMyTaskPriority);
			ImageView ivTaskStatus = (ImageView) findViewById(R.id.imageViewTaskStatus);
			ImageView ivAssingneOutside = (ImageView) findViewById(R.id.imageView_assingne_outside);
			ImageView ivTaskStatusPercentage = (ImageView) findViewById(R.id.imageViewTaskStatusPercent);
			// A null or empty percentage hides the progress image; only the ten exact values "10"
			// through "100" in steps of ten choose an image, and any other value keeps the
			// layout's default.
			if ("".equals(strTaskStatusPercent) || strTaskStatusPercent == null) {
				ivTaskStatusPercentage.setVisibility(View.GONE);
			} else {
				if ("10".equals(strTaskStatusPercent))
					ivTaskStatusPercentage
							.setImageResource(R.drawable.progress_bar_10);
				else if ("20".equals(strTaskStatusPercent))
					ivTaskStatusPercentage
							.setImageResource(R.drawable.progress_bar_20);
				else if ("30".equals(strTaskStatusPercent))
					ivTaskStatusPercentage
							.setImageResource(R.drawable.progress_bar_30);
				else if ("40".equals(strTaskStatusPercent))
					ivTaskStatusPercentage
							.setImageResource(R.drawable.progress_bar_40);
				else if ("50".equals(strTaskStatusPercent))
					ivTaskStatusPercentage
							.setImageResource(R.drawable.progress_bar_50);
				else if ("60".equals(strTaskStatusPercent))
					ivTaskStatusPercentage
							.setImageResource(R.drawable.progress_bar_60);
				else if ("70".equals(strTaskStatusPercent))
					ivTaskStatusPercentage
							.setImageResource(R.drawable.progress_bar_70);
				else if ("80".equals(strTaskStatusPercent))
					ivTaskStatusPercentage
							.setImageResource(R.drawable.progress_bar_80);
				else if ("90".equals(strTaskStatusPercent))
					ivTaskStatusPercentage
							.setImageResource(R.drawable.progress_bar_90);
				else if ("100".equals(strTaskStatusPercent))
					ivTaskStatusPercentage
							.setImageResource(R.drawable.progress_bar_100);
			}
			ImageView ivRemidner = (ImageView) findViewById(R.id.imageViewReminderStatus);
			// The reminder button holds the next-reminder value as its plain tag and gets the
			// listener in both the empty and the normal case.
			ivRemidner.setTag(strNextReminderOn);
			ivRemidner.setOnClickListener(oclTaskActionsButtonHandler);

			/**
			 * If boolean "boolNilTaskFlag" is true, then the row only shows the
			 * given name and description. In order to do that, the
			 * task-specific components of the "TaskView" are hidden.
			 */
			if (boolNilTaskFlag) {
				ivPriority.setVisibility(View.INVISIBLE);
				ivTaskStatus.setVisibility(View.INVISIBLE);
				ivAssingneOutside.setVisibility(View.INVISIBLE);
				LinearLayout llMyTasksMoreActionsButtons = (LinearLayout) findViewById(R.id.LLMyTasksActionButtonsLayout);
				llMyTasksMoreActionsButtons.setVisibility(View.GONE);
				RelativeLayout llTaskDueDateAndAssigneeLayout = (RelativeLayout) findViewById(R.id.RLDueDateAndAssigneeLayout);
				llTaskDueDateAndAssigneeLayout.setVisibility(View.GONE);
				TextView tvTaskDetail = (TextView) findViewById(R.id.textViewTaskName);
				tvTaskDetail.setText(strTaskName);
				tvTaskDetail = (TextView) findViewById(R.id.textViewTaskDescription);
				SpannableString spanString = new SpannableString(strTaskDesc);
				spanString.setSpan(new StyleSpan(Typeface.ITALIC), 0,
						spanString.length(), 0);
				tvTaskDetail.setText(spanString);
			} else {
				// "3", "2" and "1" map to high, medium and low and tag the image with that word;
				// "0" hides the image, and any other value keeps the layout's image with no tag.
				if ("3".equalsIgnoreCase(strTaskPriority)) {
					ivPriority.setImageResource(R.drawable.priority_high);
					ivPriority.setTag("high");
				} else if ("2".equalsIgnoreCase(strTaskPriority)) {
					ivPriority.setImageResource(R.drawable.priority_medium);
					ivPriority.setTag("medium");
				} else if ("1".equalsIgnoreCase(strTaskPriority)) {
					ivPriority.setImageResource(R.drawable.priority_low);
					ivPriority.setTag("low");
				} else if ("0".equals(strTaskPriority)) {
					ivPriority.setVisibility(View.GONE);
				}

				TextView tvTaskDueDate = (TextView) findViewById(R.id.textViewTaskDueDate);
				// A due date of 0 means no due date: the due text is hidden here, and the due flag
				// and reminder image below treat 0 the same way.
				if (lDueDate == 0) {
					tvTaskDueDate.setVisibility(View.GONE);
				} else {
					tvTaskDueDate.setText("Due: " + strDueIn);
				}

				// The outer assignee icon shows only while the row is collapsed, because the inner
				// one lives in the details section that is visible only when the row is expanded.
				ivAssingneOutside.setVisibility(expanded ? View.GONE
						: View.VISIBLE);
				TextView tvTaskAssingneName = (TextView) findViewById(R.id.textViewAssingneName);
				ImageView ivAssingneInside = (ImageView) findViewById(R.id.imageView_assingne_inside);
				// For "Self" both assignee icons are hidden and the name is cleared, overriding
				// the visibility set just above; for any other assignee the text is set only when
				// the assign status is "0" or "1".
				if (!"Self".equals(strTaskAssingneName)) {
					if ("0".equals(strTaskAssignStatus))
						tvTaskAssingneName
								.setText("Pending Assignment: " + strTaskAssingneName);
					else if ("1".equals(strTaskAssignStatus))
						tvTaskAssingneName.setText("Assignee: " + strTaskAssingneName);
				} else {
					tvTaskAssingneName.setText("");
					ivAssingneOutside.setVisibility(View.GONE);
					ivAssingneInside.setVisibility(View.GONE);
				}
				// "1" marks a task assigned to someone, "2" an incoming task.
				if ("1".equals(strTaskAssignStatus)) {
					ivAssingneInside.setImageResource(R.drawable.assine_enabled);
					ivAssingneOutside.setImageResource(R.drawable.assine_enabled);
				} else if ("2".equals(strTaskAssignStatus)) {
					ivAssingneInside
							.setImageResource(R.drawable.assine_enabled_for_incoming_task);
					ivAssingneOutside
							.setImageResource(R.drawable.assine_enabled_for_incoming_task);
					// This runs after the block above, so for status "2" the text becomes
					// "Assigner: ..." even when the assignee is "Self", though the icons stay
					// hidden in that case.
					tvTaskAssingneName
							.setText("Assigner: " + strTaskAssingnedFrom);
				}
				// The inner assignee icon carries the task's full data as keyed tags, so the
				// shared listener gets everything about the task from the tapped view alone.
				ivAssingneInside
						.setOnClickListener(oclTaskActionsButtonHandler);
				ivAssingneInside.setTag(R.string.tag_Task_Name_To_Assign,
						strTaskName);
				ivAssingneInside.setTag(R.string.tag_Task_Id_To_Assign, strTaskId);
				ivAssingneInside.setTag(R.string.tag_Task_Desc_To_Assign, strTaskDesc);
				ivAssingneInside.setTag(R.string.tag_Task_Priority_To_Assign, strTaskPriority);
				ivAssingneInside.setTag(R.string.tag_Due_Date_To_Assign, lDueDate);
				ivAssingneInside.setTag(R.string.tag_Reminder_To_Assign, strReminder);
				ivAssingneInside.setTag(R.string.tag_Task_Snoozestatus_To_Assign, strTaskSnoozestatus);
				ivAssingneInside.setTag(R.string.tag_Task_Recurringstatus_To_Assign, strTaskRecurringstatus);
				ivAssingneInside.setTag(R.string.tag_Task_AssingneName_To_Assign, strTaskAssingneName);
				ivAssingneInside.setTag(R.string.tag_Task_AssingneId_To_Assign, strTaskAssingneId);
				ivAssingneInside.setTag(R.string.tag_Task_AssignStatus_To_Assign, strTaskAssignStatus);
				ivAssingneInside.setTag(R.string.tag_Task_Assignned_From, strTaskAssingnedFrom);
				ivAssingneInside.setTag(R.string.tag_Collab_Id, strTaskCollabId);
				ivAssingneInside.setTag(R.string.tag_Task_Assign_Status_Percent, strTaskStatusPercent);

				long lCurrentTimeInMillies = System.currentTimeMillis();
				// 86,400,000 ms is 24 hours, so the "due today" window means the next 24 hours
				// from now, not the calendar day.
				long lTimeNextOneDay = lCurrentTimeInMillies + 86400000;

				// With now = T: a due date of T minus 1 ms is overdue, T plus 3 hours falls inside
				// the window and is marked duetoday, and T plus 2 days is ontime. The tags repeat
				// the chosen state as a word.
				ImageView ivDueFlag = (ImageView) findViewById(R.id.imageViewTaskStatus);
				if (lDueDate == 0) {
					ivDueFlag.setVisibility(View.INVISIBLE);
				} else if (lDueDate < lCurrentTimeInMillies) {
					ivDueFlag.setImageResource(R.drawable.task_overdue);
					ivDueFlag.setTag("overdue");
				} else if (lDueDate > lCurrentTimeInMillies
						&& lDueDate <= lTimeNextOneDay) {
					ivDueFlag.setImageResource(R.drawable.task_duetoday);
					ivDueFlag.setTag("duetoday");
				} else if (lDueDate > lTimeNextOneDay) {
					ivDueFlag.setImageResource(R.drawable.task_ontime);
					ivDueFlag.setTag("ontime");
				}
				TextView tvTaskDetail = (TextView) findViewById(R.id.textViewTaskName);
				tvTaskDetail.setText(strTaskName);
				if ("true".equals(strBlink)) {
					// Fades the name from transparent to opaque over 400 ms, then back again
					// because of REVERSE, and repeats until the view is discarded.
					Animation anim = new AlphaAnimation(0.0f, 1.0f);
					anim.setDuration(400); //You can manage the blinking time with this parameter
					anim.setStartOffset(200);
					anim.setRepeatMode(Animation.REVERSE);
					anim.setRepeatCount(Animation.INFINITE);
					tvTaskDetail.startAnimation(anim);
				}
				// The name and the description are each painted by the same status check, and both
				// calls also receive the priority and status images.
				if ("1".equals(strTaskStatus)) {
					paintCompletedSettings(tvTaskDetail, ivPriority,ivTaskStatus);
				} else {
					paintUnCompletedSettings(tvTaskDetail, ivPriority,ivTaskStatus);
				}

				tvTaskDetail = (TextView) findViewById(R.id.textViewTaskDescription);
				SpannableString spanString = new SpannableString(strTaskDesc);
				spanString.setSpan(new StyleSpan(Typeface.ITALIC), 0,
						spanString.length(), 0);
				tvTaskDetail.setText(spanString);
				if ("1".equals(strTaskStatus)) {
					paintCompletedSettings(tvTaskDetail, ivPriority, ivTaskStatus);
				} else {
					paintUnCompletedSettings(tvTaskDetail, ivPriority, ivTaskStatus);
				}

				// The not-set image is used when the reminder is empty or there is no due date;
				// otherwise the layout's default reminder image stays.
				if ("".equals(strReminder) || lDueDate == 0)
					ivRemidner
							.setImageResource(R.drawable.reminder_not_set);
			}
			RelativeLayout rlTemp = (RelativeLayout) findViewById(R.id.RelativeLayout1);
			// Runs for both the empty and the normal row, so strButtonColor must be valid even
			// when the task list is empty.
			rlTemp.setBackgroundColor(Color.parseColor(strButtonColor));

			ImageView ivCompleteTaskButton = (ImageView) findViewById(R.id.imageViewCompleteTask);
			// The complete button carries the data position as an int tag, which is the index a
			// status update must use in the parallel arrays.
			ivCompleteTaskButton.setOnClickListener(oclTaskActionsButtonHandler);
			ivCompleteTaskButton.setTag(R.string.tag_task_id, strTaskId);
			ivCompleteTaskButton.setTag(R.string.tag_Task_Name_To_Assign, strTaskName);

			ivCompleteTaskButton.setTag(R.string.tag_task_status,
					strTaskStatus);
			ivCompleteTaskButton.setTag(R.string.tag_data_position,
					iDataPosition);
			ivCompleteTaskButton.setTag(R.string.tag_task_assingnename,
					strTaskAssingneName);
			ivCompleteTaskButton.setTag(R.string.tag_Task_AssignStatus_To_Assign,
					strTaskAssignStatus);
			ivCompleteTaskButton.setTag(R.string.tag_Collab_Id, strTaskCollabId);
			ivCompleteTaskButton.setTag(R.string.tag_Task_Assignned_From,
					strTaskAssingnedFrom);
			ivCompleteTaskButton.setTag(R.string.tag_Task_Assign_Status_Percent,
					strTaskStatusPercent);
			ImageView ivEditTaskButton = (ImageView) findViewById(R.id.imageViewEditTask);
			// Incoming tasks (assign status "2") hide the edit button, but it still gets the
			// listener and tags below, so it stays wired even while hidden.
			if ("2".equals(strTaskAssignStatus))
				ivEditTaskButton.setVisibility(View.GONE);
			ivEditTaskButton.setOnClickListener(oclTaskActionsButtonHandler);

			ivEditTaskButton.setTag(R.string.tag_task_id, strTaskId);
			ivEditTaskButton.setTag(R.string.tag_task_name, strTaskName);
			ivEditTaskButton.setTag(R.string.tag_task_desc, strTaskDesc);
			ivEditTaskButton.setTag(R.string.tag_task_priority, strTaskPriority);
			ivEditTaskButton.setTag(R.string.tag_task_duedate, lDueDate);
			ivEditTaskButton.setTag(R.string.tag_task_status, strTaskStatus);
			ivEditTaskButton
					.setTag(R.string.tag_task_reminderstatus, strReminder);
			ivEditTaskButton.setTag(R.string.tag_task_snoozestatus,
					strTaskSnoozestatus);
			ivEditTaskButton.setTag(R.string.tag_task_recurringstatus,
					strTaskRecurringstatus);
			ivEditTaskButton.setTag(R.string.tag_task_assingnename,
					strTaskAssingneName);
			ivEditTaskButton.setTag(R.string.tag_Task_AssignStatus_To_Assign,
					strTaskAssignStatus);
			LinearLayout llTaskDescriptionLayout = (LinearLayout) findViewById(R.id.LLTaskMoreDetails1);
			llTaskDescriptionLayout
					.setBackgroundColor(Color.parseColor(strButtonColor));
			// The details section shows only when the row is expanded, which mirrors the outer
			// assignee icon set earlier.
			llTaskDescriptionLayout.setVisibility(expanded ? View.VISIBLE
					: View.GONE);
		}

		public void setExpanded(boolean expanded) {
		}

		public void setTitle(String title) {
			mTitle.setText(title);
		}

		public void setDialogue(String words) {
			mDialogue.setText(words);
		}
	}
}
