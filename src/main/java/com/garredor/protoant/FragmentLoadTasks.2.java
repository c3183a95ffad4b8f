/*
 * A task-list screen in which two click listeners route every tap to its action. oclButtonHandler
 * handles the toolbar buttons, switching and sorting lists, and the Done button of the task
 * dialog. That Done handler checks the input and then inserts a new task or updates an existing
 * one through PAApp. It also builds the tilde-delimited collaboration messages, which
 * AsyncDataPostingHelper posts once the user confirms. oclTaskActionsButtonHandler copies a task's
 * data from view tags into shared fields before calling showDialog, so those fields have to be
 * filled first. The date and time picker listeners write formatted text onto buttonDueDate and
 * buttonDueTime, and the save path later parses that text back into milliseconds.
 */
package com.garredor.protoant;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.ListFragment;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class FragmentLoadTasks extends ListFragment implements Constants {

	/**
	 * Host activity, used for the application object, system services and every
	 * AlertDialog.Builder, so it must be set before any listener fires.
	 */
	Activity activity;
	/**
	 * Root view that is searched by id for the last-clicked task-list button when a TASK_ASSIGN
	 * message needs the list name.
	 */
	ViewGroup root;

	/**
	 * Indexed by a row's tag_data_position when a task's status is toggled, so it must have at
	 * least as many entries as the list has rows.
	 */
	private String[] strarrTaskStatuses;
	/**
	 * Splits the due-date button text into day, three-letter month and year in the edit branch of
	 * the save path.
	 */
	private final String DATE_SEPERATOR = "-";
	/**
	 * Replaced with a space so that time text such as "3:05 PM" splits into three parts; as a
	 * replaceAll pattern, ":" matches only itself.
	 */
	private final String TIME_SEPERATOR = ":";
	private final String[] strMonths = { "Jan", "Feb", "Mar", "Apr", "May",
			"Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
	int iTaskListCount = 0;
	/**
	 * Due time from the time button as a 24-hour hour and a minute, filled just before
	 * showDialog(ID_TIME_DIALOG).
	 */
	int iDueHourOnButton = 0;
	int iDueMinOnButton = 0;

	// Constants for dialogs
	final int ID_NEW_TASK_DIALOG = 100;
	final int ID_SHOW_TASK_LIST_DIALOG = 200;
	final int ID_DATE_DIALOG = 400;
	final int ID_TIME_DIALOG = 500;
	final int ID_EDIT_TASK = 600;
	final int ID_NEW_TASK_LIST_DIALOG = 700;
	final int ID_ACTION_FOR_ASSIGNEE_DIALOG = 800;
	final int ID_STATUS_UPDATE_DIALOG = 900;
	/**
	 * iCurrentlyOpenedInfoDialog is compared against the help-dialog ids 1000 to 1003 to choose
	 * which info-dialog preference key gets "1".
	 */
	final int ID_CHANGE_TO_TABLAYOUT_INFO_DIALOG = 1000;
	final int ID_CLICK_MENU_ICON_HELP_DIALOG = 1001;
	final int ID_TASK_MORE_ACTIONS_HELP_DIALOG = 1002;
	final int ID_TASK_CLICK_ASSIGNEE_ICON_HELP_DIALOG = 1003;
	final int ID_SORT_TASK_DIALOG = 1004;

	// for Edit Task Dialog
	private String strTaskIdClickedForEditDialog = "";
	/**
	 * Filled from the edit icon's tags before showDialog(ID_EDIT_TASK); the task id is also the
	 * key that the save path's update calls use when boolEdit is set.
	 */
	private String strTaskNameForEditDialog = "";
	private String strTaskDescForEditDialog = "";
	private long lTaskDueDateForEditDialog = 0;
	private String strTaskPriorityForEditDialog = "";
	private String strTasktReminderstatusForEditDialog = "";
	private String strTaskStatusForEditDialog = "";
	private String strTaskSnoozestatusForEditDialog = "";
	private String strTaskRecurringstatusForEditDialog = "";
	private String strTaskAssingneNameForEditDialog = "";
	private String strTaskAssignStatusForEditDialog = "";
	// Variables for assingned Task ACTIONS
	String strTaskNametoAssign = "";
	/**
	 * Filled from the assignee icon's tags and read later when the TASK_UPDATE, SEND_REMINDER,
	 * TASK_CANCEL, TASK_REOPEN and TASK_STATUS messages are built. A click on the complete icon
	 * overwrites only some of these fields, so the rest keep values from earlier clicks.
	 */
	String strTaskIdtoAssign = "";
	String strTaskDesctoAssign = "";
	String strTaskPrioritytoAssign = "";
	long lTaskDueDatetoAssign = 0;
	String strTaskRemindertoAssign = "";
	String strTaskSnoozeStatustoAssign = "";
	String strTaskRecurringstatustoAssign = "";
	String strAssingneNametoAssign = "";
	/**
	 * Passed to getPersonNameFromDb to get the target person for each posted message.
	 */
	String strAssingneId = "";
	String strTaskAssignStatus = "";
	/**
	 * Sender of a received task; TASK_STATUS updates are posted to this person.
	 */
	String strTaskAssignnedFrom = "";
	/**
	 * Sent as the field after the message type or user name in every collaboration message.
	 */
	String strTaskCollabIdOfClicked = "";
	String strTaskStatusPercentForDialog = "";

	// determine conn availability on phone
	private boolean boolNetConnected = false;

	private String strDateToDisplay = "";
	private String strTimeToDisplay = "";
	/**
	 * Parsed with Integer.parseInt by the sort cases, so it must hold a numeric id; a
	 * NumberFormatException there is not caught. It is also the list used for pruning and for the
	 * open-task count.
	 */
	private String strCurrentListId = "";
	// Variables for Sorting functionality
	private int iListtoSort = 0;
	/**
	 * Each sort case stores the current list id in its own field and sets PAApp.strSortOperation
	 * to the case's name before calling sortNow.
	 */
	private int iSortDueDateAsc = 0;
	private int iSortDueDateDesc = 0;
	private int iSortLastModified = 0;
	private int iSortAlphabeticalAsc = 0;
	private int iSortAlphabeticalDesc = 0;
	private int iSortTimeCreatedAsc = 0;
	private int iSortTimeCreatedDesc = 0;
	private int iSortPrioritySortingAscending = 0;
	private int iSortPrioritySortingDescending = 0;
	private int iSortbyCompletion = 0;
	/**
	 * Picks the branch of the save path: false inserts a new task, true updates
	 * strTaskIdClickedForEditDialog. It is also passed to openCalendarDatePickerDialog.
	 */
	private boolean boolEdit = false;
	private boolean boolNilTaskFlag = false;
	private boolean boolDefaultSorting = true;
	boolean boolShareEmail = false;
	boolean boolShareSms = false;

	// For cursor for list of tasks
	Cursor cursorMyTasks = null;

	/**
	 * When false, the save path blanks the reminder and snooze to "", sets recurrence to "Never"
	 * and drops the description. The edit branch instead reads its checkboxes straight from the
	 * dialog.
	 */
	private boolean blnReminderChecked = false;
	private boolean blnSnoozeChecked = false;
	private boolean blnRecurringChecked = false;
	private boolean blnDescriptionChecked = false;
	String strCurrentListName = "";
	/**
	 * Custom dialog that Done, Cancel, Send Update and the info OK button search by id, so each of
	 * these buttons works only while its own dialog is the one held here.
	 */
	private Dialog dialogCustom;
	/**
	 * Dialog searched by the buttonInfoDialogOkButton1 case, which is the case that stores the
	 * assignee-icon help preference.
	 */
	private Dialog dialogCustom1;
	/**
	 * Tells which help dialog is open, so that its OK button saves the matching preference key.
	 */
	int iCurrentlyOpenedInfoDialog = 0;
	/**
	 * Heading that shows the list name and its open-task count in bold; it is refreshed after
	 * every click on the complete icon.
	 */
	TextView tvTaskListHeading = null;
	boolean recorder = true;
	
	// Listener for Maintaining all the button clicks on tasks page. (Default
	// will be when user clicks a button to switch task lists)
	View.OnClickListener oclButtonHandler = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Dispatches on the view id. Any id that is not listed falls through to default, which
			// treats the view as a task-list switch button.
			switch (v.getId()) {
			// For action bar menu buttons
			case R.id.imageViewSortTasks:
				showDialog(ID_SORT_TASK_DIALOG);
				break;
			case R.id.imageViewToolbarDeleteCompleted:
				deleteCompletedTasks();
				break;
			// Asks for the scope: "This List" clears completed tasks of strCurrentListId with
			// false, and "All Lists" passes "" with true. Both then redraw through
			// setDataOnScreen.
			case R.id.imageViewPruneCompleted:
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						activity);
				alertDialogBuilder.setTitle("Alert");
				alertDialogBuilder
						.setMessage("Prune completed tasks from:")
						.setPositiveButton("This List",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										((PAApp) activity.getApplication())
												.clearCompleted(
														strCurrentListId,
														false);
										setDataOnScreen();
									}
								})
						.setNegativeButton("All Lists",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										((PAApp) activity.getApplication())
												.clearCompleted(
														"", true);
										setDataOnScreen();
									}
								});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.setIcon(R.drawable.alert_dialog_icon);
				alertDialog.show();
				break;
			case R.id.imageViewAddNewTask:
				showDialog(ID_NEW_TASK_DIALOG);
				break;
			case R.id.imageViewBackToHome:
				closeThisActivity();
				break;
			case R.id.buttonInfoDialogOkButton1:
				// If the dialog's checkbox is ticked, "1" is stored under the key for the
				// assignee-icon help dialog. The dialog is dismissed either way.
				CheckBox checkBoxInfoDialog = (CheckBox) dialogCustom1
						.findViewById(R.id.checkBoxInfoDialog1);
				if (checkBoxInfoDialog.isChecked()) {
					if (iCurrentlyOpenedInfoDialog == ID_TASK_CLICK_ASSIGNEE_ICON_HELP_DIALOG)
						((PAApp) activity.getApplication())
								.updateInfoDialogPrefs("click_assignee_info_dialog",
										"1");
				}
				if (dialogCustom1 != null)
					dialogCustom1.dismiss();
				break;
			case R.id.buttonInfoDialogOkButton:
				// Same as the case above, for the menu, tab-layout and more-actions help dialogs;
				// the key is chosen by iCurrentlyOpenedInfoDialog and any other value stores
				// nothing.
				CheckBox checkBoxInfoDialog1 = (CheckBox) dialogCustom
						.findViewById(R.id.checkBoxInfoDialog);
				if (checkBoxInfoDialog1.isChecked()) {
					if (iCurrentlyOpenedInfoDialog == ID_CLICK_MENU_ICON_HELP_DIALOG)
						((PAApp) activity.getApplication())
								.updateInfoDialogPrefs("menu_info_dialog", "1");
					else if (iCurrentlyOpenedInfoDialog == ID_CHANGE_TO_TABLAYOUT_INFO_DIALOG)
						((PAApp) activity.getApplication())
								.updateInfoDialogPrefs(
										"change_to_tab_layout_info_dialog", "1");
					else if (iCurrentlyOpenedInfoDialog == ID_TASK_MORE_ACTIONS_HELP_DIALOG)
						((PAApp) activity.getApplication())
								.updateInfoDialogPrefs("task_more_actions_dialog",
										"1");
				}
				if (dialogCustom != null)
					dialogCustom.dismiss();
				break;
			case R.id.LL_OpenPhoneDialer:
				// ACTION_CALL_BUTTON opens the phone's dialer without a number and places no call.
				Intent dialer = new Intent(Intent.ACTION_CALL_BUTTON);
				startActivity(dialer);
				break;
			// Tapping these layouts only hides the soft keyboard, using the tapped view's window
			// token.
			case R.id.LLTaskListNameLayout:
			case R.id.LLPriorityLayout:
			case R.id.LLAssignToLayout:
				InputMethodManager imm2 = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm2.hideSoftInputFromWindow(v.getWindowToken(), 0);
				break;
			// Every sort case follows one pattern: remember the list id, name the operation in
			// PAApp.strSortOperation, then call sortNow.
			case R.id.itemDueDateAsc:
				iSortDueDateAsc = Integer.parseInt(strCurrentListId);
				PAApp.strSortOperation = "itemDueDateAsc";
				sortNow();
				break;
			case R.id.itemDueDateDesc:
				iSortDueDateDesc = Integer.parseInt(strCurrentListId);
				PAApp.strSortOperation = "itemDueDateDesc";
				sortNow();
				break;
			case R.id.itemAlphabeticalAsc:
				iSortAlphabeticalAsc = Integer.parseInt(strCurrentListId);
				PAApp.strSortOperation = "itemAlphabeticalAsc";
				sortNow();
				break;
			case R.id.itemAlphabeticalDesc:
				iSortAlphabeticalDesc = Integer.parseInt(strCurrentListId);
				PAApp.strSortOperation = "itemAlphabeticalDesc";
				sortNow();
				break;
			case R.id.itemTimeCreatedAsc:
				iSortTimeCreatedAsc = Integer.parseInt(strCurrentListId);
				PAApp.strSortOperation = "itemTimeCreatedAsc";
				sortNow();
				break;
			case R.id.itemTimeCreatedDesc:
				iSortTimeCreatedDesc = Integer.parseInt(strCurrentListId);
				PAApp.strSortOperation = "itemTimeCreatedDesc";
				sortNow();
				break;
			case R.id.itemPrioritySortingAscending:
				iSortPrioritySortingAscending = Integer
						.parseInt(strCurrentListId);
				PAApp.strSortOperation = "itemPrioritySortingAscending";
				sortNow();
				break;
			case R.id.itemPrioritySortingDescending:
				iSortPrioritySortingDescending = Integer
						.parseInt(strCurrentListId);
				PAApp.strSortOperation = "itemPrioritySortingDescending";
				sortNow();
				break;
			case R.id.itemSortbyCompletion:
				iSortbyCompletion = Integer.parseInt(strCurrentListId);
				PAApp.strSortOperation = "itemSortbyCompletion";
				sortNow();
				break;
			case R.id.itemLastModified:
				iSortLastModified = Integer.parseInt(strCurrentListId);
				PAApp.strSortOperation = "itemLastModified";
				sortNow();
				break;
			case R.id.buttonCancel:
				dialogCustom.dismiss();
				break;
			case R.id.buttonCancelUpdate:
				dialogCustom.dismiss();
				break;
			case R.id.buttonDueDate:
				Button buttonTemp = (Button) v;
				// Takes focus and hides the keyboard so the picker is not covered, then opens the
				// date picker in edit or new mode.
				buttonTemp.requestFocus();
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(buttonTemp.getWindowToken(), 0);
				openCalendarDatePickerDialog(boolEdit);
				break;
			case R.id.buttonDueTime:
				buttonTemp = (Button) v;
				buttonTemp.requestFocus();
				imm = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(buttonTemp.getWindowToken(), 0);
				// Turns button text "h:mm AM|PM" into 24-hour fields; "3:30 PM" becomes hour 15
				// and minute 30, and "12:15 PM" keeps hour 12. Text without three parts throws
				// ArrayIndexOutOfBoundsException.
				String strDueTimeOnButton = (String) buttonTemp.getText();
				strDueTimeOnButton = strDueTimeOnButton.replace(":", " ");
				String[] strTimeStringArray = strDueTimeOnButton.split(" ");
				String strDueHourOnButton = strTimeStringArray[0];
				String strDueMinuteOnButton = strTimeStringArray[1];
				String strDueAMPMOnButton = strTimeStringArray[2];
				iDueHourOnButton = Integer.parseInt(strDueHourOnButton);
				if ("PM".equals(strDueAMPMOnButton)) {
					if (iDueHourOnButton != 12)
						iDueHourOnButton = iDueHourOnButton + 12;
				}
				iDueMinOnButton = Integer.parseInt(strDueMinuteOnButton);
				showDialog(ID_TIME_DIALOG);
				break;
			case R.id.button_done:
				// The whole save is wrapped so that any exception, from a bad parse or a null
				// view, shows up as a toast instead of crashing.
				try {
					Spinner spinnerTaskListName = (Spinner) dialogCustom
							.findViewById(R.id.spinner_tasklistname);
					String strTaskName = ((EditText) dialogCustom
							.findViewById(R.id.editTextNewTaskName)).getText()
							.toString();
					String strTaskDesc = ((EditText) dialogCustom
							.findViewById(R.id.editTextNewTaskDescription))
							.getText().toString();
					if (!blnDescriptionChecked)
						strTaskDesc = "";
					Spinner spinnerAssingne = (Spinner) dialogCustom
							.findViewById(R.id.spinner_assingnelistname);
					String strAssingneName = spinnerAssingne
							.getSelectedItem().toString();
					int iAssingneNameIndex = spinnerAssingne
							.getSelectedItemPosition();
					// The assignee id is taken by spinner position, so PAApp.alAssingneIdList must
					// be in the same order as the spinner's items.
					String strAssingneNameId = PAApp.alAssingneIdList
							.get(iAssingneNameIndex);
					String strPriority = ((Spinner) dialogCustom
							.findViewById(R.id.spinner_priority))
							.getSelectedItem().toString();
					// Maps priority labels to the stored codes High "3", Medium "2", Low "1" and
					// empty "0"; any other label is stored unchanged.
					if ("High".equals(strPriority)) {
						strPriority = "3";
					} else if ("Medium".equals(strPriority)) {
						strPriority = "2";
					} else if ("Low".equals(strPriority)) {
						strPriority = "1";
					} else if ("".equals(strPriority)) {
						strPriority = "0";
					}
					String strReminder = ((Spinner) dialogCustom
							.findViewById(R.id.spinner_Reminder))
							.getSelectedItem().toString();
					if (!blnReminderChecked) {
						strReminder = "";
					}
					String strSnooze = ((Spinner) dialogCustom
							.findViewById(R.id.spinner_Snooze))
							.getSelectedItem().toString();
					if (!blnSnoozeChecked) {
						strSnooze = "";
					}
					String strRecurring = ((Spinner) dialogCustom
							.findViewById(R.id.spinner_recurring))
							.getSelectedItem().toString();
					if (!blnRecurringChecked) {
						strRecurring = "Never";
					}
					// Due-date and due-time button texts are converted only when the due-date
					// checkbox is ticked; otherwise 0 is stored, meaning no due date.
					String strDate = (String) buttonDueDate.getText();
					String strTime = (String) buttonDueTime.getText();
					long dueDate = 0;
					if (((CheckBox) dialogCustom
							.findViewById(R.id.checkBox_DueDate)).isChecked())
						dueDate = getTimeInMilliseconds(strDate, strTime);

					// Earliest allowed due time: now plus 600000 ms.
					long lDateAfter10Mins = System.currentTimeMillis() + (10 * 60 * 1000);
					// Checks run in order and the first failure shows a toast and saves nothing:
					// 24- or 12-hour reminders on recurring tasks, no task list, a due time within
					// the next 10 minutes (only when one is set), and an empty name.
					if ("24 Hours".equals(strReminder)
							&& !"Never".equals(strRecurring)) {
						((PAApp) activity.getApplication())
								.ToastMe("Reminder cannot be set as '24 Hours' for recurring tasks.");
					} else if ("12 Hours".equals(strReminder)
							&& !"Never".equals(strRecurring)) {
						((PAApp) activity.getApplication())
								.ToastMe("Reminder cannot be set as '12 Hours' for recurring tasks.");
					} else if (spinnerTaskListName.getSelectedItem() == null) {
						((PAApp) activity.getApplication())
								.ToastMe("Please create a Task List before adding tasks.");
					} else if ((dueDate != 0) && (dueDate < lDateAfter10Mins)){
						((PAApp) activity.getApplication())
							.ToastMe("Due date cannot be set prior to 10 mins from now.");
					} 
					else if (!"".equals(strTaskName)) {
						String strSpinnerSelectedTaskList = spinnerTaskListName
								.getSelectedItem().toString();
						Log.d("DEBUG","strSpinnerSelectedTaskList " + strSpinnerSelectedTaskList);
						// The spinner shows list names; hmTaskListNameIdMap turns the name into
						// the list id that is stored under "_id".
						strSpinnerSelectedTaskList = PAApp.hmTaskListNameIdMap
								.get(strSpinnerSelectedTaskList);
						Log.d("DEBUG","strSpinnerSelectedTaskList " + strSpinnerSelectedTaskList);

						// For new Task
						Map<String, String> enteredData = new HashMap<String, String>();
						// A new task always starts with task_status "0", task_external "0" and
						// task_assign_status "0". The ternaries repeat the blanking done when the
						// checkboxes are off.
						enteredData.put("task_name", strTaskName);
						enteredData.put("task_desc",
								strTaskDesc);
						enteredData.put("task_priority",
								strPriority);
						enteredData.put("task_due_date",
								new Long(dueDate).toString());
						enteredData.put("_id",
								strSpinnerSelectedTaskList);
						enteredData.put("task_status",
								new Integer(0).toString());
						enteredData.put("task_reminder",
								(!blnReminderChecked) ? "" : strReminder);
	
						enteredData.put("task_snooze",
								(!blnSnoozeChecked) ? "" : strSnooze);
	
						enteredData.put("task_recurring",
								(!blnRecurringChecked) ? "Never" : strRecurring);
	
						enteredData.put("task_assignee",
								strAssingneName);
						enteredData.put("task_assignee_id",
								strAssingneNameId);
						enteredData.put("task_external",
								"0");
						enteredData.put("task_assign_status",
								"0");

						// Edit functionality
						if (!boolEdit) {
							((PAApp) activity.getApplication())
									.insertTaskData(enteredData);
							// The dialog is dismissed before the list reloads. Help dialogs follow
							// when the PAApp flags allow, and the assignee-icon help shows only
							// when the assignee is not "Self".
							dialogCustom.dismiss();
							loadTaskList();
							if (PAApp.boolTaskMoreActionsInfoDialog)
								showDialog(ID_TASK_MORE_ACTIONS_HELP_DIALOG);
							if (!("Self".equals(strAssingneName)) && (PAApp.boolClickAssigneeIconInfoDialog))
							{
								showDialog(ID_TASK_CLICK_ASSIGNEE_ICON_HELP_DIALOG);
							}
						}
						// Edit for Existing Task
						else if (boolEdit) {
							// Edit branch: parses the date text "day-Mon-year" into Calendar
							// fields; the month name becomes 0 to 11, and an unknown name leaves 0
							// (January).
							String strDate1 = (String) buttonDueDate.getText();
							String strTime1 = (String) buttonDueTime.getText();
							String[] strArrTemp = strDate1
									.split(DATE_SEPERATOR);
							int iDay = Integer.parseInt(strArrTemp[0]);
							int iYear = Integer.parseInt(strArrTemp[2]);
							String strMonth = strArrTemp[1];
							int iMonth = 0;
							if ("Jan".equals(strMonth))
								iMonth = 0;
							else if ("Feb".equals(strMonth))
								iMonth = 1;
							else if ("Mar".equals(strMonth))
								iMonth = 2;
							else if ("Apr".equals(strMonth))
								iMonth = 3;
							else if ("May".equals(strMonth))
								iMonth = 4;
							else if ("Jun".equals(strMonth))
								iMonth = 5;
							else if ("Jul".equals(strMonth))
								iMonth = 6;
							else if ("Aug".equals(strMonth))
								iMonth = 7;
							else if ("Sep".equals(strMonth))
								iMonth = 8;
							else if ("Oct".equals(strMonth))
								iMonth = 9;
							else if ("Nov".equals(strMonth))
								iMonth = 10;
							else if ("Dec".equals(strMonth))
								iMonth = 11;

							// Example: "3:05 PM" splits into "3", "05" and "PM", giving hourOfDay
							// 15 and minute 5; "12:xx PM" stays 12.
							strTime1 = strTime1.replaceAll(TIME_SEPERATOR, " ");
							String[] strArrTemp1 = strTime1.split(" ");
							int iHour = Integer.parseInt(strArrTemp1[0]);
							int iMin = Integer.parseInt(strArrTemp1[1]);
							String strAmPm = strArrTemp1[2];
							int hourOfDay = iHour;
							int MinofDay = iMin;
							if ("PM".equals(strAmPm)) {
								if (iHour == 12)
									hourOfDay = 12;
								else
									hourOfDay = iHour + 12;
							}
							if (iMin < 10) {
								MinofDay = iMin + 0;
							}

							long lDueDate = 0;
							// Only the year, month, day, hour and minute are set, so seconds and
							// milliseconds carry over from the current time. The value is kept
							// only when the due-date checkbox is ticked.
							Calendar cal = Calendar.getInstance();
							cal.set(iYear, iMonth, iDay, hourOfDay, MinofDay);
							if (((CheckBox) dialogCustom
									.findViewById(R.id.checkBox_DueDate))
									.isChecked())
								lDueDate = cal.getTimeInMillis();

							String strSnooze1 = "";
							Spinner spinnerSnooze = (Spinner) dialogCustom
									.findViewById(R.id.spinner_Snooze);

							if (((CheckBox) dialogCustom
									.findViewById(R.id.snooze_checkbox))
									.isChecked()) {
								strSnooze1 = spinnerSnooze.getSelectedItem()
										.toString();
							}
							String strReminder1 = "";
							Spinner spinnerReminer = (Spinner) dialogCustom
									.findViewById(R.id.spinner_Reminder);

							if (((CheckBox) dialogCustom
									.findViewById(R.id.remainder_checkbox))
									.isChecked()) {
								strReminder1 = spinnerReminer.getSelectedItem()
										.toString();
							}

							String strRecurring1 = "Never";
							Spinner spinnerRecurring = (Spinner) dialogCustom
									.findViewById(R.id.spinner_recurring);

							if (((CheckBox) dialogCustom
									.findViewById(R.id.recurring_checkbox))
									.isChecked()) {
								strRecurring1 = spinnerRecurring
										.getSelectedItem().toString();
							}
							Spinner spinnerAssingne1 = (Spinner) dialogCustom
									.findViewById(R.id.spinner_assingnelistname);
							String strAssingneName1 = spinnerAssingne1
									.getSelectedItem().toString();
							int iAssingneNameIndex1 = spinnerAssingne1
									.getSelectedItemPosition();
							// The task is first moved to the selected list id and then its fields
							// are rewritten; both calls are keyed by
							// strTaskIdClickedForEditDialog.
							String strAssingneNameId1 = PAApp.alAssingneIdList
									.get(iAssingneNameIndex1);
							((PAApp) activity.getApplication()).updateTaskListIdEdited(strSpinnerSelectedTaskList, strTaskIdClickedForEditDialog);
							((PAApp) activity.getApplication()).updateTaskData(
									strTaskName, strTaskDesc, strPriority, lDueDate, strReminder1, strSnooze1, strRecurring1, strAssingneName1,strAssingneNameId1, strTaskIdClickedForEditDialog,"-1");
							dialogCustom.dismiss();
							loadTaskList();
						}
					}
					else
					{
						((PAApp) activity.getApplication())
						.ToastMe("Please provide 'Task Name'");
					}
				} catch (Exception e) {
					((PAApp) activity.getApplication())
					.ToastMe("Exception in create task dialogCustom : "
							+ e);
				}
				break;
			case R.id.LL_Send_Latest_Task_Info:

				// Builds
				// "TASK_UPDATE~user~collabId~name~desc~priority~due~reminder~snooze~recurring". An
				// empty description is replaced by the marker "*#@", and an empty reminder or
				// snooze by "NONE".
				String strAssigneePersonName = ((PAApp) activity.getApplication())
						.getPersonNameFromDb(strAssingneId);
				
				final StringBuffer strbufTaskData = new StringBuffer();
				
				strbufTaskData.append("TASK_UPDATE~" + PAApp.strThisPhoneUserName);
				strbufTaskData.append("~" + strTaskCollabIdOfClicked);
				
				if ("".equals(strTaskDesctoAssign)) {
					strbufTaskData.append("~" + strTaskNametoAssign);
					strbufTaskData.append("~*#@");
				} else
					strbufTaskData.append("~" + strTaskNametoAssign + "~"
							+ strTaskDesctoAssign);

				Calendar calTemp = Calendar.getInstance(); 
		    	calTemp.setTimeInMillis(lTaskDueDatetoAssign);

				// The due date is sent as date-month-year-hour:minute:second:ampm, with a
				// zero-based MONTH, a 12-hour HOUR, AM_PM 0 or 1 and no zero padding; 3:07:09 PM
				// on the 5th of month index 2 gives "5-2-<year>-3:7:9:1". A due time of 0 is sent
				// as "0".
				String strDueDateAsDateFormatString = calTemp.get(Calendar.DATE) +  "-" +
						calTemp.get(Calendar.MONTH) + "-" +
						calTemp.get(Calendar.YEAR) + "-" +
						calTemp.get(Calendar.HOUR) + ":" +
						calTemp.get(Calendar.MINUTE) + ":" +
						calTemp.get(Calendar.SECOND) + ":" + 
						calTemp.get(Calendar.AM_PM);
				
				if (lTaskDueDatetoAssign == 0)
					strDueDateAsDateFormatString = "0";
				strbufTaskData.append("~" + strTaskPrioritytoAssign + "~"
						+ strDueDateAsDateFormatString);
				if ("".equals(strTaskRemindertoAssign))
					strbufTaskData.append("~NONE");
				else
					strbufTaskData
							.append("~" + strTaskRemindertoAssign);
				if ("".equals(strTaskSnoozeStatustoAssign))
					strbufTaskData.append("~NONE");
				else
					strbufTaskData
							.append("~" + strTaskSnoozeStatustoAssign);
				strbufTaskData.append("~" + strTaskRecurringstatustoAssign);
					
				// Copied into finals because the Yes listener runs later, and the shared fields
				// may change before the user answers.
				final String strData = strbufTaskData.toString();
				final String strTargetPerson = strAssigneePersonName;
				final String strTaskId = strTaskIdtoAssign;
				// Task Details Data Pack - END

				AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(
						activity);

				alertDialogBuilder1.setTitle("Alert");
				// Yes posts (message, target person name, task id) through AsyncDataPostingHelper;
				// No does nothing.
				alertDialogBuilder1
						.setMessage(
								"Do you want to update this task to "
										+ strAssingneNametoAssign
										+ " now?")
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										try {
											// Post the data
											new AsyncDataPostingHelper()
													.execute(strData,
															strTargetPerson,
															strTaskId);

										} catch (Exception e) {
											Log.e("DEBUG",
													"Exception while posting data "
															+ e);
										}
									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {

									}
								});

				AlertDialog alertDialog1 = alertDialogBuilder1.create();
				alertDialog1.setIcon(R.drawable.alert_dialog_icon);
				alertDialog1.show();
				break;
			case R.id.LL_Send_Reminder:
				strAssigneePersonName = ((PAApp) activity.getApplication())
						.getPersonNameFromDb(strAssingneId);
				
				final StringBuffer strbufTaskData1 = new StringBuffer();
				
				// Reminder message: "SEND_REMINDER~user~collabId", confirmed and posted like the
				// task update.
				strbufTaskData1.append("SEND_REMINDER~" + PAApp.strThisPhoneUserName);
				strbufTaskData1.append("~" + strTaskCollabIdOfClicked);

				final String strData1 = strbufTaskData1.toString();
				final String strTargetPersonName = strAssigneePersonName;
				final String strTaskId1 = strTaskIdtoAssign;
				// Task Details Data Pack - END

				AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(
						activity);

				alertDialogBuilder2.setTitle("Alert");
				alertDialogBuilder2
						.setMessage(
								"Do you want to send a reminder for this task to "
										+ strAssingneNametoAssign
										+ " now?")
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										try {
											// Post the data
											new AsyncDataPostingHelper()
													.execute(strData1,
															strTargetPersonName,
															strTaskId1);

										} catch (Exception e) {
											Log.e("DEBUG",
													"Exception while posting data "
															+ e);
										}
									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {

									}
								});

				AlertDialog alertDialog2 = alertDialogBuilder2.create();
				alertDialog2.setIcon(R.drawable.alert_dialog_icon);
				alertDialog2.show();
				break;
			case R.id.LL_Cancel_Task_Assingment:
				strAssigneePersonName = ((PAApp) activity.getApplication())
						.getPersonNameFromDb(strAssingneId);

				final StringBuffer strbufTaskData2 = new StringBuffer();
				
				// Cancel message: "TASK_CANCEL~user~collabId~taskName".
				strbufTaskData2.append("TASK_CANCEL~" + PAApp.strThisPhoneUserName);
				strbufTaskData2.append("~" + strTaskCollabIdOfClicked);
				strbufTaskData2.append("~" + strTaskNametoAssign);

				final String strData2 = strbufTaskData2.toString();
				final String strTargetPersonName1 = strAssigneePersonName;
				final String strTaskId2 = strTaskIdtoAssign;
				// Task Details Data Pack - END

				AlertDialog.Builder alertDialogBuilder3 = new AlertDialog.Builder(
						activity);

				alertDialogBuilder3.setTitle("Alert");
				alertDialogBuilder3
						.setMessage(
								"Do you want to cancel this task assingnment from "
										+ strAssingneNametoAssign
										+ " now?")
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										try {
											// Post the data
											new AsyncDataPostingHelper()
													.execute(strData2,
															strTargetPersonName1,
															strTaskId2);

										} catch (Exception e) {
											Log.e("DEBUG","Exception while posting data in Cancel Task Assignment: " + e);
										}
									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {

									}
								});

				AlertDialog alertDialog3 = alertDialogBuilder3.create();
				alertDialog3.setIcon(R.drawable.alert_dialog_icon);
				alertDialog3.show();
				break;
			case R.id.LL_Reopen_Task:
				strAssigneePersonName = ((PAApp) activity.getApplication())
						.getPersonNameFromDb(strAssingneId);

				final StringBuffer strbufTaskData3 = new StringBuffer();
				
				// Reopen message: "TASK_REOPEN~user~collabId", sent to the assignee.
				strbufTaskData3.append("TASK_REOPEN~" + PAApp.strThisPhoneUserName);
				strbufTaskData3.append("~" + strTaskCollabIdOfClicked);

				final String strData3 = strbufTaskData3.toString();
				final String strTargetPersonName2 = strAssigneePersonName;
				final String strTaskId3 = strTaskIdtoAssign;
				// Task Details Data Pack - END

				AlertDialog.Builder alertDialogBuilder4 = new AlertDialog.Builder(
						activity);

				alertDialogBuilder4.setTitle("Alert");
				alertDialogBuilder4
						.setMessage(
								"Do you want to reopen this task now?")
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										try {
											// Post the data
											new AsyncDataPostingHelper()
													.execute(strData3,
															strTargetPersonName2,
															strTaskId3);

										} catch (Exception e) {
											Log.e("DEBUG",
													"Exception while posting data "
															+ e);
										}
									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {

									}
								});

				AlertDialog alertDialog4 = alertDialogBuilder4.create();
				alertDialog4.setIcon(R.drawable.alert_dialog_icon);
				alertDialog4.show();
				break;
			case R.id.buttonSendUpdate:
				// A spinner value such as "50 %" loses " %" and becomes "50". Empty comments
				// become the marker "@#$". Here the collab id comes before the user name, unlike
				// the other messages.
				String strStatusGiven = (String) ((Spinner) dialogCustom
						.findViewById(R.id.spinnerTaskStatus)).getSelectedItem();
				String strUpdateComments = ((EditText) dialogCustom
						.findViewById(R.id.editText1UpdateComments)).getText().toString();
				if ("".equals(strUpdateComments))
					strUpdateComments = "@#$";
				strStatusGiven = strStatusGiven.replace(" %", "");
				String strData4 = "TASK_STATUS~" + strTaskCollabIdOfClicked + "~" + strStatusGiven+ "~" + PAApp.strThisPhoneUserName + "~" + strUpdateComments;
				final String strTaskAssignnedFromForConfirmDialog = strTaskAssignnedFrom;
				final String strDataForConfirmDialog = strData4;
				final String strTaskIdtoAssignForConfirmDialog = strTaskIdtoAssign;
				final String strStatusPercentGivenForConformDialog = strStatusGiven;
				// Only "100" asks for confirmation, and the status dialog is dismissed first.
				// Other values are posted at once with a fourth argument, the percentage, and the
				// target is strTaskAssignnedFrom.
				if ("100".equals(strStatusGiven))
				{
					dialogCustom.dismiss();
					AlertDialog.Builder alertDialogBuilder5 = new AlertDialog.Builder(
							activity);
					alertDialogBuilder5.setTitle("Alert");
					alertDialogBuilder5
							.setMessage(
									"Sending 100 % status will also complete the task. Do you wish to send this update and complete the task?")
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											try {
												// Post the data
												new AsyncDataPostingHelper()
														.execute(strDataForConfirmDialog,
																strTaskAssignnedFromForConfirmDialog,
																strTaskIdtoAssignForConfirmDialog,
																strStatusPercentGivenForConformDialog);

											} catch (Exception e) {
												Log.e("DEBUG",
														"Exception while posting data "
																+ e);
											}
										}
									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {

										}
									});

					AlertDialog alertDialog5 = alertDialogBuilder5.create();
					alertDialog5.setIcon(R.drawable.alert_dialog_icon);
					alertDialog5.show();
				}
				else
				{
					try {
						// Post the data
						new AsyncDataPostingHelper().execute(
								strDataForConfirmDialog,
								strTaskAssignnedFromForConfirmDialog,
								strTaskIdtoAssignForConfirmDialog,
								strStatusPercentGivenForConformDialog);

					} catch (Exception e) {
						Log.e("DEBUG", "Exception while posting data " + e);
					}
				}
				break;
				default:
					// The button id is remembered so that TASK_ASSIGN can later read that button's
					// list-name tag, and the name is stored from the tag before the list reloads.
					PAApp.iLastClickedButtonInMyTaskScreen = v.getId();
					PAApp.strLastClickedTaskListName = (String) v.getTag(R.string.tag_tasklist_name);
					loadTaskList();
					break;
			}
		}
	};

	// Button Handler for the task actions, i.e. edit, complete, assign etc.
	View.OnClickListener oclTaskActionsButtonHandler = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			// Every task row icon sends its click here; all the task data comes from the tapped
			// view's tags.
			switch (v.getId()) {
			case R.id.imageViewCompleteTask:
				// determine conn availability on phone
				ConnectivityManager conMgr = (ConnectivityManager) activity
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				// Connectivity is checked on each click and kept in boolNetConnected for the
				// branches below.
				NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
				boolNetConnected = (netInfo != null && netInfo.isAvailable() && netInfo
						.isConnected()) ? true : false;
				// Pick data of current task
				final String strTaskAssingneNameForCurrentTask = (String) v
						.getTag(R.string.tag_task_assingnename);
				// Stored in the shared field because the TASK_CANCEL message built in the Yes
				// listener reads it when Yes is tapped.
				strTaskNametoAssign = (String) v
						.getTag(R.string.tag_Task_Name_To_Assign);
				String strTaskAssignStatusForCurrentTask = (String) v
						.getTag(R.string.tag_Task_AssignStatus_To_Assign);
				final String strTaskCollabId = (String) v
						.getTag(R.string.tag_Collab_Id);
				final String strTaskId = (String) v
						.getTag(R.string.tag_task_id);
				final String strCurrentStatus = (String) v
						.getTag(R.string.tag_task_status);
				// tag_data_position must hold an Integer, or the cast throws.
				final int iDataPositionClicked = (Integer) v
						.getTag(R.string.tag_data_position);
				// Task not assigned to anyone else: toggle its status
				if ("0".equals(strTaskAssignStatusForCurrentTask)) {
					// Toggles the status, "0" to "1" and anything else to "0", and saves it
					// through updateTaskStatus. The view tag and strarrTaskStatuses then receive
					// strCurrentStatus, the value read before the toggle.
					final String strTaskIdClicked = (String) v
							.getTag(R.string.tag_task_id);
					String strCurrentStatus1 = (String) v
							.getTag(R.string.tag_task_status);
					final int iDataPositionClicked1 = (Integer) v
							.getTag(R.string.tag_data_position);
					if ("0".equals(strCurrentStatus1)) {
						strCurrentStatus1 = "1";
						loadTaskList();
					} else
						strCurrentStatus1 = "0";
					((PAApp) activity.getApplication()).updateTaskStatus(
							strTaskIdClicked, strCurrentStatus1);
					// Update View
					v.setTag(R.string.tag_task_status, strCurrentStatus);
					strarrTaskStatuses[iDataPositionClicked1] = strCurrentStatus;
					loadTaskList();
				}
				// Task received from someone else: send a status update
				else if ("2".equals(strTaskAssignStatusForCurrentTask)) {
					// Fills the fields used for a status update to the sender; without a
					// connection an info dialog opens instead.
					strTaskAssignnedFrom = (String) v
							.getTag(R.string.tag_Task_Assignned_From);
					strTaskCollabIdOfClicked = (String) v
							.getTag(R.string.tag_Collab_Id);
					strTaskIdtoAssign = (String) v
							.getTag(R.string.tag_task_id);
					strTaskStatusPercentForDialog = (String) v
							.getTag(R.string.tag_Task_Assign_Status_Percent);
					if (!boolNetConnected)
						openNoInternetInfoDialog();
					else
						showDialog(ID_STATUS_UPDATE_DIALOG);
				} else if ("1".equals(strTaskAssignStatusForCurrentTask)) {
					AlertDialog.Builder alertDialogBuilder3 = new AlertDialog.Builder(
							activity);

					alertDialogBuilder3.setTitle("Alert");
					alertDialogBuilder3
							.setMessage(
									"This task is currently assigned to '"
											+ strTaskAssingneNameForCurrentTask
											+ "'. Do you want to complete it yourself? (Note: This action will cancel the task assignment from '"
											+ strTaskAssingneNameForCurrentTask
											+ "'.)")
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											// determine conn availability on phone
											ConnectivityManager conMgr = (ConnectivityManager) activity
													.getSystemService(Context.CONNECTIVITY_SERVICE);
											NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
											// Connectivity is checked again when Yes is tapped,
											// since it may have changed while the dialog was open.
											boolNetConnected = (netInfo != null && netInfo.isAvailable() && netInfo
													.isConnected()) ? true : false;
											// No Internet Connection
											// ---------------------------------------
											if (!boolNetConnected) {
												openNoInternetInfoDialog();
											}
											// When Internet Connection is available
											// ---------------------------------------
											else {

												// Task Details Data Pack
												final StringBuffer strbufTaskData2 = new StringBuffer();
												
												strbufTaskData2.append("TASK_CANCEL~" + PAApp.strThisPhoneUserName);
												strbufTaskData2.append("~" + strTaskCollabId);
												strbufTaskData2.append("~" + strTaskNametoAssign);

												final String strData2 = strbufTaskData2.toString();

												// The tapped view is kept in a field before the
												// cancel post starts; the row position is passed as
												// a string next to the assignee name, task id and
												// prior status.
												viewWhileCancelOthersTask = v;
												new AsyncDataPostingHelperForCancel()
														.execute(strData2,
																strTaskAssingneNameForCurrentTask,
																strTaskId,
																strCurrentStatus,
																""
																		+ iDataPositionClicked);
											}
										}
									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
										
										}
									});

					AlertDialog alertDialog3 = alertDialogBuilder3.create();
					alertDialog3.setIcon(R.drawable.alert_dialog_icon);
					alertDialog3.show();

				}

				// Runs after every branch, right away, so for the confirm and post paths the count
				// can be read before they finish. The heading becomes "<b>name (OPEN_COUNT)</b>".
				Map<String,String> mReturn = ((PAApp) activity.getApplication())
				.getOpenMyTaskCount(strCurrentListId);
				String strOpenTaskCount = mReturn.get("OPEN_COUNT");
				Spanned spannedText = Html.fromHtml("<b>" + strCurrentListName + " (" + strOpenTaskCount + ")</b>");
				tvTaskListHeading.setText(spannedText);
				break;
				// Copies every field the edit dialog needs from tags before
				// showDialog(ID_EDIT_TASK); tag_task_duedate must be a Long.
				case R.id.imageViewEditTask:
					strTaskIdClickedForEditDialog = (String) v
							.getTag(R.string.tag_task_id);
					strTaskNameForEditDialog = (String) v
							.getTag(R.string.tag_task_name);
					strTaskDescForEditDialog = (String) v
							.getTag(R.string.tag_task_desc);
					lTaskDueDateForEditDialog = (Long) v
							.getTag(R.string.tag_task_duedate);
					strTaskPriorityForEditDialog = (String) v
							.getTag(R.string.tag_task_priority);
					strTasktReminderstatusForEditDialog = (String) v
							.getTag(R.string.tag_task_reminderstatus);
					strTaskStatusForEditDialog = (String) v
							.getTag(R.string.tag_task_status);
					strTaskSnoozestatusForEditDialog = (String) v
							.getTag(R.string.tag_task_snoozestatus);
					strTaskRecurringstatusForEditDialog = (String) v
							.getTag(R.string.tag_task_recurringstatus);
					strTaskAssingneNameForEditDialog = (String) v
							.getTag(R.string.tag_task_assingnename);
					strTaskAssignStatusForEditDialog = (String) v
							.getTag(R.string.tag_Task_AssignStatus_To_Assign);
					showDialog(ID_EDIT_TASK);
					break;
				case R.id.imageViewReminderStatus:
					// The plain tag holds the next reminder time in milliseconds as a string.
					// Null, "", " " and "0" mean none and nothing is shown; other text must parse
					// as a long or the click throws.
					String strNextReminderOn = (String) v.getTag();
					if (!((strNextReminderOn == null) || ("".equals(strNextReminderOn)) || (" ".equals(strNextReminderOn)) || ("0".equals(strNextReminderOn))))
					{
						long lNextReminderOn = Long.parseLong(strNextReminderOn);
						GinoCalendar gcTemp = new GinoCalendar(lNextReminderOn);
						Toast.makeText(activity.getApplicationContext(),"Reminder On:" + gcTemp.getFormatedDate()+ " " + gcTemp.getFormatedTime(),
								Toast.LENGTH_LONG).show();
					}
					break;
				// Assignee icon: the task data is read from the *_To_Assign tags into the shared
				// fields, and strTaskAssignStatus then selects the action.
				case R.id.imageView_assingne_inside:
					// determine conn availability on phone
					ConnectivityManager conMgr1 = (ConnectivityManager) activity
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo netInfo1 = conMgr1.getActiveNetworkInfo();
					boolNetConnected = (netInfo1 != null && netInfo1.isAvailable() && netInfo1
							.isConnected()) ? true : false;
	
					strTaskNametoAssign = (String) v
							.getTag(R.string.tag_Task_Name_To_Assign);
					strTaskIdtoAssign = (String) v
							.getTag(R.string.tag_Task_Id_To_Assign);
					strTaskDesctoAssign = (String) v
							.getTag(R.string.tag_Task_Desc_To_Assign);
					strTaskPrioritytoAssign = (String) v
							.getTag(R.string.tag_Task_Priority_To_Assign);
					lTaskDueDatetoAssign = (Long) v
							.getTag(R.string.tag_Due_Date_To_Assign);
					strTaskRemindertoAssign = (String) v
							.getTag(R.string.tag_Reminder_To_Assign);
					strTaskSnoozeStatustoAssign = (String) v
							.getTag(R.string.tag_Task_Snoozestatus_To_Assign);
					strTaskRecurringstatustoAssign = (String) v
							.getTag(R.string.tag_Task_Recurringstatus_To_Assign);
					strAssingneNametoAssign = (String) v
							.getTag(R.string.tag_Task_AssingneName_To_Assign);
					strAssingneId = (String) v
							.getTag(R.string.tag_Task_AssingneId_To_Assign);
					strTaskAssignStatus = (String) v
							.getTag(R.string.tag_Task_AssignStatus_To_Assign);
					strTaskAssignnedFrom = (String) v
							.getTag(R.string.tag_Task_Assignned_From);
					strTaskCollabIdOfClicked = (String) v
							.getTag(R.string.tag_Collab_Id);
					strTaskStatusPercentForDialog = (String) v
							.getTag(R.string.tag_Task_Assign_Status_Percent);
	
					// Task assigned to someone else: show the actions for the assignee
					if ("1".equals(strTaskAssignStatus)) {
						// No Internet Connection
						// ---------------------------------------
						if (!boolNetConnected) {
							openNoInternetInfoDialog();
						}
						// When Internet Connection is available
						// ---------------------------------------
						else {
							showDialog(ID_ACTION_FOR_ASSIGNEE_DIALOG);
						}
					}
					// Task not yet assigned: send it to the assignee
					else if ("0".equals(strTaskAssignStatus)) {
						// No Internet Connection
						// ---------------------------------------
						if (!boolNetConnected) {
							openNoInternetInfoDialog();
						}
						// When Internet Connection is available
						// ---------------------------------------
						else {
							// Builds
							// "TASK_ASSIGN~user~name~desc~priority~due~reminder~snooze~recurring~listName".
							// Empty fields are replaced as in TASK_UPDATE, and no collab id is
							// sent.
							String strAssigneePersonName1 = ((PAApp) activity
									.getApplication())
									.getPersonNameFromDb(strAssingneId);
							
							// Task Details Data Pack
							StringBuffer strbufTaskData = new StringBuffer();
							
							strbufTaskData.append("TASK_ASSIGN~" + PAApp.strThisPhoneUserName);
							if ("".equals(strTaskDesctoAssign)) {
								strbufTaskData.append("~" + strTaskNametoAssign);
								strbufTaskData.append("~*#@");
							} else
								strbufTaskData.append("~" + strTaskNametoAssign
										+ "~" + strTaskDesctoAssign);

							Calendar calTemp = Calendar.getInstance(); 
					    	calTemp.setTimeInMillis(lTaskDueDatetoAssign);

							String strDueDateAsDateFormatString = calTemp.get(Calendar.DATE) +  "-" +
									calTemp.get(Calendar.MONTH) + "-" +
									calTemp.get(Calendar.YEAR) + "-" +
									calTemp.get(Calendar.HOUR) + ":" +
									calTemp.get(Calendar.MINUTE) + ":" +
									calTemp.get(Calendar.SECOND) + ":" + 
									calTemp.get(Calendar.AM_PM);
							
							if (lTaskDueDatetoAssign == 0)
								strDueDateAsDateFormatString = "0";
							strbufTaskData.append("~" + strTaskPrioritytoAssign
									+ "~" + strDueDateAsDateFormatString);
							if ("".equals(strTaskRemindertoAssign))
								strbufTaskData.append("~NONE");
							else
								strbufTaskData
										.append("~" + strTaskRemindertoAssign);
							if ("".equals(strTaskSnoozeStatustoAssign))
								strbufTaskData.append("~NONE");
							else
								strbufTaskData
										.append("~" + strTaskSnoozeStatustoAssign);
							strbufTaskData
									.append("~" + strTaskRecurringstatustoAssign);

							// The list name is "Received" unless a list button was clicked
							// earlier. In that case that button's tag supplies it, and the view
							// found by that id must be a Button.
							String strTaskListName = "Received";
							if(PAApp.iLastClickedButtonInMyTaskScreen != 0){
								strTaskListName = (String) ((Button)root.findViewById(PAApp.iLastClickedButtonInMyTaskScreen)).getTag(R.string.tag_tasklist_name);
							}
							
							strbufTaskData.append("~" + strTaskListName);
							
							// Frozen into finals for the Yes listener, which posts (message,
							// target person name, task id).
							final String strData = strbufTaskData.toString();
							final String strTargetUserName = strAssigneePersonName1;
							final String strTaskId2 = strTaskIdtoAssign;
							// Task Details Data Pack - END

							AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(
									activity);

							alertDialogBuilder2.setTitle("Alert");
							alertDialogBuilder2
									.setMessage(
											"Do you want to assign this task to "
													+ strAssingneNametoAssign
													+ " now?")
									.setPositiveButton(
											"Yes",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													try {
														// Post the data
														new AsyncDataPostingHelper()
																.execute(
																		strData,
																		strTargetUserName,
																		strTaskId2);

													} catch (Exception e) {
														Log.e("DEBUG",
																"Exception while posting data "
																		+ e);
													}
												}
											})
									.setNegativeButton(
											"No",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {

												}
											});

							AlertDialog alertDialog = alertDialogBuilder2
									.create();
							alertDialog.setIcon(R.drawable.alert_dialog_icon);
							alertDialog.show();
						}
					}
					// Task received from someone else: send a status update
					else if ("2".equals(strTaskAssignStatus)) {
						// No Internet Connection
						// ---------------------------------------
						if (!boolNetConnected) {
							openNoInternetInfoDialog();
						}
						// When Internet Connection is available
						// ---------------------------------------
						else {
							showDialog(ID_STATUS_UPDATE_DIALOG);
						}
					}
					break;
				}

		}
	};

	/**
	 * Writes the chosen date onto buttonDueDate and dismisses dpd. The edit branch splits this
	 * text on DATE_SEPERATOR and expects day, three-letter month and year, so the formats must
	 * match.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		// called when a date is set in the dialog
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			// DatePicker passes a zero-based month, so selectedMonth is 0 for January.
			GinoCalendar ginoCalendar = new GinoCalendar(selectedYear,
					selectedMonth, selectedDay);
			buttonDueDate.setText(ginoCalendar.getFormatedDate());
			dpd.dismiss();
		}
	};
	/**
	 * Date picker dismissed by the listener above; it must be assigned before a date can be set.
	 */
	DatePickerDialog dpd;

	/**
	 * Writes the chosen time onto buttonDueTime. The save path and the time-button case expect
	 * "h:mm AM|PM", so the format must match.
	 */
	private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker tp, int hourOfDay, int minuteOfDay) {
			GinoCalendar ginoCalendar = new GinoCalendar(hourOfDay, minuteOfDay);
			buttonDueTime.setText(ginoCalendar.getFormatedTime());
			tpd.dismiss();
		}
	};
	TimePickerDialog tpd;
	/**
	 * Read by the save path; if they are null there, the exception ends up in its catch and shows
	 * as a toast.
	 */
	Button buttonDueDate;
	Button buttonDueTime;
	/**
	 * Row view of a task whose assignment is being cancelled; it is set just before
	 * AsyncDataPostingHelperForCancel runs.
	 */
	View viewWhileCancelOthersTask;
}
