/*
 * Holds the state of a list fragment for the tasks of one task list. This includes the widgets of
 * a task entry form, date and time pickers with their listeners, and per-task column arrays. It
 * also keeps the values of the task a dialog currently shows, plus sort and share flags.
 */
package com.garredor.protoant;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.StringTokenizer;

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

/*
 * Shows the tasks of one task list as a list screen inside its host activity. The list's id, name
 * and colour come from the host intent's extras. On every resume it asks the PAApp application
 * object for the task lists and, if any exist, builds the task cursor for the current list. The
 * cursor is sorted when PAApp.strSortOperation is armed for this list; otherwise the default query
 * is used. Each row is copied into parallel per-row arrays that TaskListAdapter reads, and then
 * the cursor is closed. Horizontal swipes move to the neighbouring list in PAApp.alTaskList by
 * starting TaskLoaderHelperActivity with the same three extras and finishing the current activity.
 */

/*
 * Builds and shows every dialog of a task-list fragment from one entry point, showDialog(int id),
 * which picks a case from the id. The task editor (100 new, 600 edit), the assignee actions (800),
 * the status update (900), the info notes (1000-1003) and the sort options (1004) are each built
 * into a Dialog. Most go into the shared dialogCustom field and are shown at the end of the
 * method; 500 shows its own TimePickerDialog and 1003 uses dialogCustom1, and both return early.
 * Every button and clickable row is wired to the single oclButtonHandler, and the edit dialog is
 * seeded from the ...ForEditDialog fields, so those must be filled before showDialog runs.
 * Checkbox listeners write the bln... flags and toggle spinner visibility, leaving their results
 * in fields after the dialog is built.
 */
/**
 * Fields below carry state between whoever requests a dialog, showDialog, and the listeners that
 * showDialog attaches; most are read or written long after the call that set them returns.
 */

/*
 * Shows the user's tasks as a list whose rows expand, with each row built from parallel per-task
 * arrays that the fragment holds. The adapter's getView builds a new TaskView for each position
 * from index i of every array. TaskView fills the inflated row layout and stores the row's data as
 * keyed tags on its action buttons, so one shared click listener can tell which task was tapped.
 * Toggling a row flips its mExpanded entry and redraws the list. One AsyncTask posts a status
 * change, then repaints and reloads the list on success; another starts
 * ProtoAntCollaboratorService to refresh the tasks.
 */

/**
 * Implementing Constants puts that interface's constants in scope here without qualification.
 */
public class FragmentLoadTasks extends ListFragment implements Constants {
	/**
	 * Host activity, used for the application object, system services and every
	 * AlertDialog.Builder, so it must be set before any listener fires.
	 */
	/**
	 * Host activity, captured in onCreateView and used by every later method, so nothing here may
	 * run before the view is created.
	 */
	/**
	 * Context for every Dialog, ArrayAdapter, TimePickerDialog and getSystemService call in
	 * showDialog, and the source of the PAApp application object, so it must be set before any
	 * dialog is requested.
	 */
	/**
	 * Used for getApplication() when the database status is updated and as the Context that starts
	 * the collaborator service, so it must be set before either AsyncTask runs.
	 */
	Activity activity;

	/**
	 * Read by the save path; if they are null there, the exception ends up in its catch and shows
	 * as a toast.
	 */
	/**
	 * Reassigned each time case 100 or 600 builds a task dialog, so they always point at the
	 * buttons of the most recently built one.
	 */
	Button buttonDueDate, buttonDueTime;
	//controls to insert data into
	EditText etTaskName, etDescription;
	/**
	 * Same click-time lookup as the spinners: the due-date checkbox listeners toggle whatever
	 * layout this field holds when they fire.
	 */
	LinearLayout llDueDate, llDescription;
	/**
	 * Kept as fields because the checkbox listeners read them at click time, after showDialog has
	 * returned; each listener therefore acts on the spinner from the latest build, not the one
	 * current when it was attached.
	 */
	Spinner spinnerReminder, spinnerSnooze, spinnerRecurring;
	/**
	 * Custom dialog that Done, Cancel, Send Update and the info OK button search by id, so each of
	 * these buttons works only while its own dialog is the one held here.
	 */
	/**
	 * Dialog searched by the buttonInfoDialogOkButton1 case, which is the case that stores the
	 * assignee-icon help preference.
	 */
	/**
	 * dialogCustom receives the dialog for every id except 500 and 1003; dialogCustom1 is used
	 * only by 1003, which leaves whatever dialogCustom holds untouched.
	 */
	/* Custom Dialog variables */
    private Dialog dialogCustom, dialogCustom1;
	/**
	 * Due time from the time button as a 24-hour hour and a minute, filled just before
	 * showDialog(ID_TIME_DIALOG).
	 */
	/**
	 * Hour of day and minute handed to the time picker in case 500; showDialog never assigns them,
	 * so they carry whatever earlier code stored.
	 */
	int iDueHourOnButton, iDueMinOnButton, iTaskListCount;
	/**
	 * Passed to Color.parseColor for the row and details backgrounds, so it must be a form that
	 * method accepts, such as "#RRGGBB"; any other string throws IllegalArgumentException while a
	 * row is being built.
	 */
	String strButtonColor;
	/**
	 * Row view of a task whose assignment is being cancelled; it is set just before
	 * AsyncDataPostingHelperForCancel runs.
	 */
	View viewWhileCancelOthersTask;
	/**
	 * Root view that is searched by id for the last-clicked task-list button when a TASK_ASSIGN
	 * message needs the list name.
	 */
	/**
	 * The status task searches this group for the name, priority and status views, and
	 * findViewById returns the first matching descendant it finds.
	 */
	ViewGroup root;
	/**
	 * Date picker dismissed by the listener above; it must be assigned before a date can be set.
	 */
	DatePickerDialog dpd;
	/**
	 * A fresh picker is created on every showDialog(500); this field keeps only the latest one.
	 */
	TimePickerDialog tpd;

	// *** Strings following-> UI_text + database_column_name(if any) are Array
	// of all or individual tasks related to a specific task-list
	/**
	 * Indexed by a row's tag_data_position when a task's status is toggled, so it must have at
	 * least as many entries as the list has rows.
	 */
	/**
	 * From here down to strarrTaskBlinkTask, each array is indexed by list row and reallocated
	 * together on each load, so all of them always have the same length. When a list has no tasks,
	 * the length is 1 and the single row is a placeholder.
	 */
	/**
	 * Passed to the ArrayAdapter built in case 100; it must be non-null by then, since that
	 * ArrayAdapter constructor wraps the array with Arrays.asList.
	 */
	/**
	 * All the strarr and longarr arrays are parallel: index i in each describes the task shown at
	 * list position i, and getCount uses the length of strarrTaskNames, so every other array needs
	 * at least that many entries or getView throws ArrayIndexOutOfBoundsException.
	 */
	/**
	 * A row's name blinks only when its entry is exactly the string "true".
	 */
	private String[] strarrTaskNames, strarrTaskDescriptions,
			strarrTaskPriorities, strarrTaskStatuses, strarrTaskIds,
			strarrReminderStatuses, strarrTaskSnoozestatuses,
			strarrTaskRecurringstatuses, strarrTaskAssingneName,
			strarrTaskAssignStatus, strarrTaskAssingneId,
			strarrTaskAssingnedFrom, strarrTaskStatusPercent,
			strarrTaskCollabId, strarrTaskBlinkTask,
			strarrTaskNextReminderOn;
	/**
	 * Stays 0 until a task is picked, so reading it earlier gives 0 rather than a real due date.
	 */
	/**
	 * Due time in epoch milliseconds; 0 means the task has no due date. Case 600 overwrites a 0
	 * with one hour from now, so the field is no longer 0 afterwards.
	 */
	private long lTaskDueDateForEditDialog;
	// *** Key value pairs for listview adapter
	static final String[] FROM = { "task_name", "task_priority",
			"task_due_date" };
	/**
	 * FROM and TO pair by position, so task_name fills textViewTaskName, task_priority fills
	 * imageViewMyTaskPriority and task_due_date fills imageViewTaskStatus. Both arrays must keep
	 * the same length and order.
	 */
	static final int[] TO = { R.id.textViewTaskName,
			R.id.imageViewMyTaskPriority, R.id.imageViewTaskStatus };
	// For cursor for list of tasks
	Cursor cursorMyTasks;
	/*
	 * ***** These member variables are related to new-task dialog ******
	 */
	/**
	 * When false, the save path blanks the reminder and snooze to "", sets recurrence to "Never"
	 * and drops the description. The edit branch instead reads its checkboxes straight from the
	 * dialog.
	 */
	/**
	 * Reset when a task dialog is built, set from the task's values in the edit dialog, then
	 * written by the checkbox OnClickListeners.
	 */
	private boolean blnReminderChecked, blnSnoozeChecked,
			blnRecurringChecked, blnDescriptionChecked;

	long lTaskDueDatetoAssign;
	boolean boolShareEmail, boolShareSms;
	// determine conn availability on phone
	private boolean boolNetConnected;
	/**
	 * Tells which help dialog is open, so that its OK button saves the matching preference key.
	 */
	/**
	 * Set by cases 1000-1002 to the id just shown; their OK buttons share one id, so this field
	 * is the only record kept here of which of them is open. 1003 leaves it as it is.
	 */
	int iCurrentlyOpenedInfoDialog;

	/** These are used to set the default sort order of the task list */
	private int iSortTimeCreatedDesc, iSortTimeCreatedAsc,
			iSortLastModified;

	/**
	 * Heading that shows the list name and its open-task count in bold; it is refreshed after
	 * every click on the complete icon.
	 */
	TextView tvTaskListHeading;

	/**
	 * Null until an array is created, so indexing it before that throws a NullPointerException.
	 */
	/**
	 * Per-row expanded flags; every load resets all of them to false.
	 */
	/**
	 * Expansion flag per list position, read by getView and flipped by toggle; it must be at least
	 * as long as strarrTaskNames.
	 */
	private boolean[] mExpanded;
	// Variables for Sorting functionality
	/**
	 * Each sort case stores the current list id in its own field and sets PAApp.strSortOperation
	 * to the case's name before calling sortNow.
	 */
	/**
	 * Numeric form of strCurrentListId, compared against the per-sort fields below.
	 */
	/**
	 * Each iSort field holds the id of the list for which that sort mode was last stamped. Every
	 * one starts at 0, and a sort mode applies only when its field equals iListtoSort.
	 */
	private int iListtoSort, iSortAlphabeticalAsc, iSortAlphabeticalDesc,
			iSortPrioritySortingAscending, iSortPrioritySortingDescending,
			iSortbyCompletion,iSortDueDateAsc,iSortDueDateDesc;
	/**
	 * Due dates are held as long values, while the other per-task columns above are held as
	 * strings.
	 */
	private long[] longarrTaskDueDates;
	/**
	 * Picks the branch of the save path: false inserts a new task, true updates
	 * strTaskIdClickedForEditDialog. It is also passed to openCalendarDatePickerDialog.
	 */
	//app state
	/**
	 * boolean for the flag that specifies, if we don't have tasks in our DB,
	 * then show an empty screen. Also, in order to keep the empty screen, the
	 * task-view screen related components in our {@link TaskView} are made
	 * invisible.
	 */
	private boolean boolEdit, boolNilTaskFlag;

	/**
	 * Splits the due-date button text into day, three-letter month and year in the edit branch of
	 * the save path.
	 */
	/* Datepicker vars */
	private final String DATE_SEPERATOR = "-";
	/**
	 * Replaced with a space so that time text such as "3:05 PM" splits into three parts; as a
	 * replaceAll pattern, ":" matches only itself.
	 */
	private final String TIME_SEPERATOR = ":";
	/**
	 * Final fixes only the array reference, so individual month entries can still be replaced.
	 */
	private final String[] strMonths = { "Jan", "Feb", "Mar", "Apr", "May",
			"Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

	// Constants for dialogs
	// Keys
	final int ID_NEW_TASK_DIALOG = 100;
	final int ID_SHOW_TASK_LIST_DIALOG = 200;
	final int ID_DATE_DIALOG = 400;
	final int ID_TIME_DIALOG = 500;
	final int ID_EDIT_TASK = 600;
	final int ID_NEW_TASK_LIST_DIALOG = 700;
	final int ID_ACTION_FOR_ASSIGNEE_DIALOG = 800;
	final int ID_STATUS_UPDATE_DIALOG = 900;
	/**
	 * iCurrentlyOpenedInfoDialog is compared against the help-dialog ids 1000 to 1002 to choose
	 * which info-dialog preference key gets "1"; 1003 has an OK button of its own.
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
	/*
	 * *** variables following-> sTaskName, sTaskPriority, etc. ->
	 * database_column_name + dialog_component_name(if any) are for individual
	 * task clicked when dialog is opened
	 */
	/**
	 * Seed values for the edit dialog (600). The priority may arrive as "1", "2" or "3" and is
	 * rewritten to its label in place; the assign status and task status are compared with "0" to
	 * decide whether the assignee can still be changed.
	 */
	private String strTaskNameForEditDialog = "";
	private String strTaskDescForEditDialog = "";
	private String strTaskPriorityForEditDialog = "";
	private String strTasktReminderstatusForEditDialog = "";
	private String strTaskStatusForEditDialog = "";
	/**
	 * Must match an entry of optionsSnooze or optionsRecurring exactly to be preselected; an empty
	 * snooze and a recurring value of "Never" leave their checkboxes unticked.
	 */
	private String strTaskSnoozestatusForEditDialog = "";
	private String strTaskRecurringstatusForEditDialog = "";
	private String strTaskAssingneNameForEditDialog = "";
	private String strTaskAssignStatusForEditDialog = "";
	// Variables for assingned Task ACTIONS
	// *** these are used to assign task to a user
	String strTaskNametoAssign = "";
	/**
	 * Filled from the assignee icon's tags and read later when the TASK_UPDATE, SEND_REMINDER,
	 * TASK_CANCEL, TASK_REOPEN and TASK_STATUS messages are built. A click on the complete icon
	 * overwrites only some of these fields, so the rest keep values from earlier clicks.
	 */
	String strTaskIdtoAssign = "";
	String strTaskDesctoAssign = "";
	String strTaskPrioritytoAssign = "";
	String strTaskRemindertoAssign = "";
	String strTaskSnoozeStatustoAssign = "";
	String strTaskRecurringstatustoAssign = "";
	/**
	 * Inserted into the title of the assignee-actions dialog (800), e.g. "Actions for X:".
	 */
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
	/**
	 * Plain number text from "10" to "100" with no percent sign; picks the preselected row in 900,
	 * and only the exact value "100" shows the reopen row in 800.
	 */
	String strTaskStatusPercentForDialog = "";

	/**
	 * Built by case 600 from lTaskDueDateForEditDialog and placed on the due buttons only when
	 * that value is non-zero.
	 */
	private String strDateToDisplay = "";
	private String strTimeToDisplay = "";
	/**
	 * Parsed with Integer.parseInt by the sort cases, so it must hold a numeric id; a
	 * NumberFormatException there is not caught. It is also the list used for pruning and for the
	 * open-task count.
	 */
	private String strCurrentListId = "";
	/**
	 * When true, loadTaskList stamps the current list's id into the field of the active sort mode
	 * before choosing a query. Any sorted load sets it to true, and sortNow clears it.
	 */
	private boolean boolDefaultSorting = true;

	String strCurrentListName = "";
	boolean boolScreenActive = true;
	
	// Listener for Maintaining all the button clicks on tasks page. (Default
	// will be when user clicks a button to switch task lists)
	/**
	 * Its value at the moment a case runs is what gets attached to each view, so it must be
	 * assigned before showDialog is first called.
	 */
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
				// and minute 30, "12:15 PM" keeps hour 12 and "12:15 AM" gives hour 0. Text without three parts throws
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
				} else if (iDueHourOnButton == 12)
					iDueHourOnButton = 0;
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
							// 15 and minute 5; "12:xx PM" stays 12 and "12:xx AM" gives 0.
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
							} else if (iHour == 12)
								hourOfDay = 0;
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
	/**
	 * One listener shared by the complete, edit, reminder and inside-assignee buttons of every
	 * row; it tells rows apart only through the tags TaskView sets on each button.
	 */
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
						.isConnected());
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
					// strCurrentStatus1, the toggled value.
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
					v.setTag(R.string.tag_task_status, strCurrentStatus1);
					strarrTaskStatuses[iDataPositionClicked1] = strCurrentStatus1;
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
													.isConnected());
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
							.isConnected());
	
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

							// The list name is the name of this screen's list, "Received" when it has none.
							String strTaskListName = "Received";
							if(!"".equals(strCurrentListName)){
								strTaskListName = strCurrentListName;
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
	 * Writes the chosen time onto buttonDueTime. The save path and the time-button case expect
	 * "h:mm AM|PM", so the format must match.
	 */
	/**
	 * Given to the TimePickerDialog in case 500, which calls it when the user confirms a time.
	 */
	private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker tp, int hourOfDay, int minuteOfDay) {
			GinoCalendar ginoCalendar = new GinoCalendar(hourOfDay, minuteOfDay);
			buttonDueTime.setText(ginoCalendar.getFormatedTime());
			tpd.dismiss();
		}
	};
	
	/**
	 * The context argument is not used; the fragment reads everything it needs later from its
	 * activity.
	 */
	public static Fragment newInstance(Context context) {
		FragmentLoadTasks f = new FragmentLoadTasks();
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							Bundle savedInstanceState) {
		// Inflates without a parent; the view is kept in root so loadTaskList can find the list
		// view again on every reload.
		root = (ViewGroup)inflater.inflate(R.layout.mytask_load_layout,null);
		setHasOptionsMenu(true);
		
		activity=getActivity();
		// The extras keys match the ones that loadPrevTaskList and loadNextTaskList put on their
		// intents, which is how a swipe carries the next list into this screen.
		Bundle bundle=activity.getIntent().getExtras();
		if(bundle!=null){
			strCurrentListId = bundle.getString("CURRENT_LIST_ID");
			strCurrentListName = bundle.getString("CURRENT_LIST_NAME");
			strButtonColor = bundle.getString("CURRENT_LIST_COLOR");
		}
		LinearLayout llHeadingLayout = (LinearLayout) root.findViewById(R.id.LLHeadingLayout);
		// The same colour string is later passed to Color.parseColor in loadTaskList, so it must
		// be a colour that parseColor accepts.
		int iColorDrawable =((PAApp)activity.getApplication()).getColorDrawableResource(strButtonColor, false);
		llHeadingLayout.setBackgroundResource(iColorDrawable);
		
		tvTaskListHeading = (TextView) root.findViewById(R.id.textViewTaskListHeading);
		
		ImageView ivBackButton = (ImageView) root.findViewById(R.id.imageViewBackToHome);
		ivBackButton.setOnClickListener(oclButtonHandler);
        
		ImageView ivAddNewTask = (ImageView) root.findViewById(R.id.imageViewAddNewTask);
		ivAddNewTask.setOnClickListener(oclButtonHandler);
		
		// For the list named "Received", the add-task button is hidden.
		if("Received".equals(strCurrentListName)){
			ivAddNewTask.setVisibility(View.GONE);
		}
		
		ImageView ivPruneCompleted = (ImageView) root.findViewById(R.id.imageViewPruneCompleted);
		ivPruneCompleted.setOnClickListener(oclButtonHandler);
		
		ImageView ivDeleteCompleted = (ImageView) root.findViewById(R.id.imageViewToolbarDeleteCompleted);
		ivDeleteCompleted.setOnClickListener(oclButtonHandler);
        
		ImageView ivSortTasks = (ImageView) root.findViewById(R.id.imageViewSortTasks);
		ivSortTasks.setOnClickListener(oclButtonHandler);        
		
		// A banner ad is added to ad_layout only when the package manager reports no installer for
		// this package.
		String strInstaller = activity.getPackageManager().getInstallerPackageName("com.garredor.protoant");
    	if (strInstaller == null) {
			AdRequest adRequest = new AdRequest();
			AdView adView = new AdView(activity, AdSize.BANNER, "YOUR_AD_UNIT_ID");
			LinearLayout mainLayout = (LinearLayout)root.findViewById(R.id.ad_layout); 
			mainLayout.addView(adView);
			adView.loadAd(adRequest);
    	}
		
		return root;	
	}
		

	/**
	 * Turns off the stamping step so that this reload only uses sort fields already set, then
	 * closes the sort dialog; dialogCustom must already exist when this runs.
	 */
	private void sortNow(){
		boolDefaultSorting = false;
		loadTaskList();
		dialogCustom.dismiss();
	}
	
	private void closeThisActivity(){
		activity.finish();
	}
	
	/**
	 * Parses a date shaped "day-Mon-year" and a time shaped "hh:mm AM/PM" into epoch milliseconds
	 * in the device's default time zone. For example, "09:30 PM" gives hour 9, then 21, and minute
	 * 30.
	 */
	private long getTimeInMilliseconds(String strDate, String strTime){

		//check for AM and PM, in strTime
		//strDate as day-Mon-year, strTime as hh:mm AM/PM
		String[] dateArray = strDate.split("-");
		int day = Integer.parseInt(dateArray[0]);
		// The month index is zero-based, as Calendar.set expects; a month name that matches
		// nothing yields -1.
		int month = getMonthIndex(dateArray[1]);
		int year = Integer.parseInt(dateArray[2]);
		
		String[] timeArray = strTime.split(":");
		int hour = Integer.parseInt(timeArray[0]);				
		String[] dayNoonArray = timeArray[1].split(" ");
		int minute = Integer.parseInt(dayNoonArray[0]);
		
		// PM adds 12 except at hour 12, and "12:15 AM" gives hour 0; other AM hours are left
		// unchanged.
		if(dayNoonArray[1].equals("PM") && hour!=12){
			hour = hour+12;//2PM becomes 14
		}
		else if(dayNoonArray[1].equals("AM") && hour==12){
			hour = 0;
		}
		
		Calendar calTemp = Calendar.getInstance();
		// This set call leaves seconds and milliseconds at their values from getInstance, so the
		// result carries the current moment's seconds.
		calTemp.set(year, month, day, hour, minute);
		
		return calTemp.getTimeInMillis();
	}
	
	/**
	 * Scans every month name without stopping early, so if the same name appears twice the last
	 * index wins.
	 */
	private int getMonthIndex(String strInputMonth){

		int monthIndex=-1;//stays -1 if no month matches
		for(int i=0;i<strMonths.length;i++){
			if(strMonths[i].equals(strInputMonth)){
				monthIndex = i;
			}
		}		
		return monthIndex;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The data is reloaded on every resume, not only once, so that tasks changed in other
		// screens show up when the user returns.
		setDataOnScreen();
		
		if(PAApp.strThisPhoneUserName.equals("")){
			activity.setTitle("protoAnt: <User ID not set>");
		}
		else{
			activity.setTitle("protoAnt: "+PAApp.strThisPhoneUserName);
		}
	}
	
	/**
	 * Nothing is reloaded when there are no task lists, so the list view keeps whatever it last
	 * showed.
	 */
	private void setDataOnScreen(){
		//load task lists from taskLists DB and set them on screen
		iTaskListCount =((PAApp)activity.getApplication()).getTaskLists();
		
		if(iTaskListCount>0){
			loadTaskList();
		}
	}
	
	private void loadTaskList(){
		
		ListView listviewTask = (ListView) root.findViewById(android.R.id.list);

		listviewTask.setBackgroundColor(Color.parseColor(strButtonColor));
		// A new swipe listener is attached on each load and replaces the previous one. Right
		// swipes go to the previous list and left swipes go to the next one; vertical swipes do
		// nothing.
		listviewTask.setOnTouchListener(new OnSwipeTouchListener()  {
			@Override
			public void onSwipeTop(){
			}

			@Override
			public void onSwipeRight() {
				boolScreenActive =false;
				loadPrevTaskList();	
		
			}
			@Override
			public void onSwipeLeft() {
				boolScreenActive =false;
				loadNextTaskList();
				
			}
			@Override
			public void onSwipeBottom()	{
			}
		});
				
		// Throws NumberFormatException if the list id extra is missing or not numeric.
		iListtoSort = Integer.parseInt(strCurrentListId);

		// Stamping step: for example, with list id 5, the operation "itemDueDateAsc" and this flag
		// set, iSortDueDateAsc becomes 5, so the first branch below matches and sorts by
		// "task_due_date ASC".
		if(boolDefaultSorting){
			if("itemDueDateAsc".equals(PAApp.strSortOperation)){
				iSortDueDateAsc = iListtoSort;
			}
			else if("itemDueDateDesc".equals(PAApp.strSortOperation)){
				iSortDueDateDesc = iListtoSort;
			}
			else if("itemLastModified".equals(PAApp.strSortOperation)){
				iSortLastModified = iListtoSort;
			}
			else if("itemAlphabeticalAsc".equals(PAApp.strSortOperation)){
				iSortAlphabeticalAsc = iListtoSort;
			}
			else if("itemAlphabeticalDesc".equals(PAApp.strSortOperation)){
				iSortAlphabeticalDesc = iListtoSort;
			}
			else if("itemTimeCreatedAsc".equals(PAApp.strSortOperation)){
				iSortTimeCreatedAsc = iListtoSort;
			}
			else if("itemTimeCreatedDesc".equals(PAApp.strSortOperation)){
				iSortTimeCreatedDesc = iListtoSort;
			}
			else if("itemPrioritySortingAscending".equals(PAApp.strSortOperation)){
				iSortPrioritySortingAscending = iListtoSort;
			}
			else if("itemPrioritySortingDescending".equals(PAApp.strSortOperation)){
				iSortPrioritySortingDescending = iListtoSort;
			}
			else if("itemSortbyCompletion".equals(PAApp.strSortOperation)){
				iSortbyCompletion = iListtoSort;
			}
		}
		// Each branch needs both conditions: its field must hold this list's id and its mode must
		// be the current global operation. The chosen clause is passed to performSorting, and the
		// flag is then set so the next load stamps again.
		if(iSortDueDateAsc == iListtoSort && "itemDueDateAsc".equals(PAApp.strSortOperation)){
			String strOperation = "task_due_date ASC";
			cursorMyTasks = ((PAApp)activity.getApplication()).performSorting(strCurrentListId, strOperation);
			boolDefaultSorting = true;
		}
		else if(iSortDueDateDesc == iListtoSort && "itemDueDateDesc".equals(PAApp.strSortOperation)){
			String strOperation = "task_due_date DESC";
			cursorMyTasks = ((PAApp)activity.getApplication()).performSorting(strCurrentListId, strOperation);
			boolDefaultSorting = true;
		}
		else if(iSortLastModified == iListtoSort && "itemLastModified".equals(PAApp.strSortOperation)){
			String strOperation = "task_modified DESC";
			cursorMyTasks = ((PAApp)activity.getApplication()).performSorting(strCurrentListId, strOperation);
			boolDefaultSorting = true;
		}
		else if(iSortAlphabeticalAsc == iListtoSort && "itemAlphabeticalAsc".equals(PAApp.strSortOperation)){
			String strOperation = "task_name ASC";
			cursorMyTasks = ((PAApp)activity.getApplication()).performSorting(strCurrentListId, strOperation);
			boolDefaultSorting = true;
		}
		else if(iSortAlphabeticalDesc == iListtoSort && "itemAlphabeticalDesc".equals(PAApp.strSortOperation)){
			String strOperation = "task_name DESC";
			cursorMyTasks = ((PAApp)activity.getApplication()).performSorting(strCurrentListId, strOperation);
			boolDefaultSorting = true;
		}
		else if(iSortTimeCreatedAsc == iListtoSort && "itemTimeCreatedAsc".equals(PAApp.strSortOperation)){
			String strOperation = "task_created ASC";
			cursorMyTasks = ((PAApp)activity.getApplication()).performSorting(strCurrentListId, strOperation);
			boolDefaultSorting = true;
		}
		else if(iSortTimeCreatedDesc == iListtoSort && "itemTimeCreatedDesc".equals(PAApp.strSortOperation)){
			String strOperation = "task_created DESC";
			cursorMyTasks = ((PAApp)activity.getApplication()).performSorting(strCurrentListId, strOperation);
			boolDefaultSorting = true;
		}
		else if(iSortPrioritySortingAscending == iListtoSort && "itemPrioritySortingAscending".equals(PAApp.strSortOperation)){
			String strOperation = "task_priority ASC";
			cursorMyTasks = ((PAApp)activity.getApplication()).performSorting(strCurrentListId, strOperation);
			boolDefaultSorting = true;
		}
		else if(iSortPrioritySortingDescending == iListtoSort && "itemPrioritySortingDescending".equals(PAApp.strSortOperation)){
			String strOperation = "task_priority DESC";
			cursorMyTasks = ((PAApp)activity.getApplication()).performSorting(strCurrentListId, strOperation);
			boolDefaultSorting = true;
		}
		else if(iSortbyCompletion == iListtoSort && "itemSortbyCompletion".equals(PAApp.strSortOperation)){
			String strOperation = "task_status ASC";
			cursorMyTasks = ((PAApp)activity.getApplication()).performSorting(strCurrentListId, strOperation);
			boolDefaultSorting = true;
		}
		else
		{
			//load by default, or normal load
			cursorMyTasks = ((PAApp)activity.getApplication()).getMyTasks(strCurrentListId);
		}
		
		// A null cursor leaves the arrays, the heading and the adapter exactly as they were.
		if(cursorMyTasks!=null){
			// The cursor is positioned on the first row before reading. On an empty cursor the
			// loop below does not run at all.
			cursorMyTasks.moveToFirst();
			strarrTaskNames =  new String[cursorMyTasks.getCount()];
			mExpanded =  new boolean[cursorMyTasks.getCount()];
			strarrTaskDescriptions =  new String[cursorMyTasks.getCount()];
			strarrTaskPriorities =  new String[cursorMyTasks.getCount()];
			longarrTaskDueDates =  new long[cursorMyTasks.getCount()];
			strarrTaskIds =  new String[cursorMyTasks.getCount()];
			strarrTaskStatuses =  new String[cursorMyTasks.getCount()];
			strarrReminderStatuses =  new String[cursorMyTasks.getCount()];
			strarrTaskSnoozestatuses =  new String[cursorMyTasks.getCount()];
			strarrTaskRecurringstatuses =  new String[cursorMyTasks.getCount()];
			strarrTaskAssingneName =  new String[cursorMyTasks.getCount()];
			strarrTaskAssignStatus =  new String[cursorMyTasks.getCount()];
			strarrTaskAssingneId =  new String[cursorMyTasks.getCount()];
			strarrTaskAssingnedFrom =  new String[cursorMyTasks.getCount()];
			strarrTaskCollabId =  new String[cursorMyTasks.getCount()];
			strarrTaskStatusPercent =  new String[cursorMyTasks.getCount()];
			strarrTaskNextReminderOn =  new String[cursorMyTasks.getCount()];
			strarrTaskBlinkTask =  new String[cursorMyTasks.getCount()];
			String strTaskId,strTaskName,strTaskDesc,strTaskPriority,strReminderStatus, 
					strTaskSnoozestatus,strTaskRecurringstatus,
					strTaskAssignStatus,strTaskAssingneId,strTaskAssingnedFrom,strTaskCollabId,
					strTaskStatus,strTaskAssingneName, strTaskStatusPercent, strTaskNextReminderOn;
			int iOpenTaskCount=0;
			
			// Copies one row per pass. Column indexes are looked up by name on every pass, so the
			// order of columns in the query does not matter.
			for(int i=0;i< cursorMyTasks.getCount();i++){
				strTaskId = cursorMyTasks.getString(cursorMyTasks.getColumnIndex("_id"));
				strarrTaskIds[i] = strTaskId;
				
				strTaskName = cursorMyTasks.getString(cursorMyTasks.getColumnIndex("task_name"));
				strarrTaskNames[i] = strTaskName;
				mExpanded[i] = false;
				
				strTaskDesc = cursorMyTasks.getString(cursorMyTasks.getColumnIndex("task_desc"));
				strarrTaskDescriptions[i] = strTaskDesc;
				
				strTaskPriority = cursorMyTasks.getString(cursorMyTasks.getColumnIndex("task_priority"));
				strarrTaskPriorities[i] = strTaskPriority;
				
				long lTaskDueDate  = cursorMyTasks.getLong(cursorMyTasks.getColumnIndex("task_due_date"));
				longarrTaskDueDates[i] = lTaskDueDate;
				
				strTaskStatus = cursorMyTasks.getString(cursorMyTasks.getColumnIndex("task_status"));
				strarrTaskStatuses[i] = strTaskStatus;
				
				// Only rows with status "0" count toward the number in the heading.
				if("0".equals(strTaskStatus)){
					iOpenTaskCount++;
				}
				
				strReminderStatus = cursorMyTasks.getString(cursorMyTasks.getColumnIndex("task_reminder"));
				strarrReminderStatuses[i] = strReminderStatus;

				strTaskSnoozestatus = cursorMyTasks.getString(cursorMyTasks.getColumnIndex("task_snooze"));
				strarrTaskSnoozestatuses[i] = strTaskSnoozestatus;					
				
				strTaskRecurringstatus = cursorMyTasks.getString(cursorMyTasks.getColumnIndex("task_recurring"));
				strarrTaskRecurringstatuses[i] = strTaskRecurringstatus;					
				
				strTaskAssingneName = cursorMyTasks.getString(cursorMyTasks.getColumnIndex("task_assignee"));
				strarrTaskAssingneName[i] = strTaskAssingneName;

				strTaskAssignStatus = cursorMyTasks.getString(cursorMyTasks.getColumnIndex("task_assign_status"));
				strarrTaskAssignStatus[i] = strTaskAssignStatus;
				
				strTaskAssingneId = cursorMyTasks.getString(cursorMyTasks.getColumnIndex("task_assignee_id"));
				strarrTaskAssingneId[i] = strTaskAssingneId;
				
				strTaskAssingnedFrom = cursorMyTasks.getString(cursorMyTasks.getColumnIndex("task_assigned_from"));
				strarrTaskAssingnedFrom[i] = strTaskAssingnedFrom;
				
				strTaskCollabId = cursorMyTasks.getString(cursorMyTasks.getColumnIndex("collab_transaction_id"));
				strarrTaskCollabId[i] = strTaskCollabId;
				
				strTaskStatusPercent = cursorMyTasks.getString(cursorMyTasks.getColumnIndex("task_status_percentage"));
				strarrTaskStatusPercent[i] = strTaskStatusPercent;
				
				strTaskNextReminderOn = cursorMyTasks.getString(cursorMyTasks.getColumnIndex("task_reminder_on"));
				strarrTaskNextReminderOn[i] = strTaskNextReminderOn;
				
				// The row whose name matches the global name gets "true". The global is then
				// cleared, so later rows and later loads no longer match that name.
				if(strTaskName.equals(PAApp.strTaskNameClickedToBlinkFromNeedingAttention))
				{
					strarrTaskBlinkTask[i] = "true";
					PAApp.strTaskNameClickedToBlinkFromNeedingAttention="";
				}
				else{
					strarrTaskBlinkTask[i]="false";
				}
				
				// The row is advanced only when it is not already the last one, so the cursor
				// never moves past the end. The loop bound, getCount, ends the pass.
				if(!cursorMyTasks.isLast()){
					cursorMyTasks.moveToNext();
				}
			}
			
			// An empty list is turned into a single placeholder row. boolNilTaskFlag records that
			// the row is not a real task.
			if(cursorMyTasks.getCount() == 0){
				
				strarrTaskIds = new String[1];
				strarrTaskNames = new String[1];
				mExpanded = new boolean[1];
				strarrTaskDescriptions =  new String[1];
				strarrTaskPriorities =  new String[1];
				longarrTaskDueDates =  new long[1];
				strarrTaskStatuses =  new String[1];
				strarrReminderStatuses =  new String[1];
				strarrTaskSnoozestatuses =  new String[1];
				strarrTaskRecurringstatuses =  new String[1];
				strarrTaskAssingneName =  new String[1];			
				strarrTaskAssingneId =  new String[1];
				strarrTaskAssignStatus =  new String[1];
				strarrTaskAssingnedFrom =  new String[1];
				strarrTaskCollabId =  new String[1];
				strarrTaskStatusPercent =  new String[1];
				strarrTaskNextReminderOn =  new String[1];
				strarrTaskBlinkTask =  new String[1];
				
				strarrTaskIds [0]= "999"; //placeholder id for the empty-list row
				strarrTaskNames [0]= "No tasks pending."; 
				strarrTaskDescriptions [0]= "You have 0 tasks pending under this list."; 
				mExpanded[0] = false;
				strarrTaskPriorities [0]= "Low";
				longarrTaskDueDates [0]= 0; 
				strarrTaskStatuses [0]= "0";
				strarrReminderStatuses [0]= " ";
				strarrTaskSnoozestatuses [0]= " ";
				strarrTaskRecurringstatuses [0]= " ";
				strarrTaskAssingneName [0]= " ";
				strarrTaskAssingneId [0]= " ";
				strarrTaskAssignStatus [0]= " ";
				strarrTaskAssingnedFrom [0]= " ";
				strarrTaskCollabId[0]= " ";
				strarrTaskStatusPercent[0]= " ";
				strarrTaskNextReminderOn[0]= " ";
				strarrTaskBlinkTask[0]= " ";

				boolNilTaskFlag=true;
			}
			else{
				boolNilTaskFlag=false;
			}
			// The cursor is closed once it has been copied, so the adapter works only from the
			// arrays.
			cursorMyTasks.close();
			
			// The heading shows the list name and its open-task count in bold, for example "Work
			// (3)" when three rows have status "0".
			Spanned spannedText = Html.fromHtml("<b>"+strCurrentListName+" "+"("+iOpenTaskCount +")"+"</b>");			
			tvTaskListHeading.setText(spannedText);

			setListAdapter(new TaskListAdapter(activity.getApplicationContext()));
		}
	}
	
	
	/**
	 * Each alTaskList entry splits on "@" into name, colour and id. For example, with three lists
	 * and the current one at index 0, the wrap-around picks index 2. If no entry matches the
	 * current id, the intent carries empty strings.
	 */
	private void loadPrevTaskList() {
		String strPrevListId="";
		String strPrevListName="";	
		String strPrevListColor="";
				
		for(int i=0; i<PAApp.alTaskList.size();i++){
			String strTaskListID = PAApp.alTaskList.get(i).split("@")[2];
			if(strTaskListID.equals(strCurrentListId)){
				int iPrevListIndex;
				if(i==0){//wrap around to the last list
					iPrevListIndex = PAApp.alTaskList.size()-1;
				}
				else{
					iPrevListIndex = i-1;
				}
				String[] strarrTemp = PAApp.alTaskList.get(iPrevListIndex).split("@");
				strPrevListName = strarrTemp[0];
				strPrevListColor = strarrTemp[1];
				strPrevListId = strarrTemp[2];
			}
		}
		//Call Helper activity
		Intent intent = new Intent(activity, TaskLoaderHelperActivity.class);
		intent.putExtra("CURRENT_LIST_ID", strPrevListId);
		intent.putExtra("CURRENT_LIST_NAME", strPrevListName);
		intent.putExtra("CURRENT_LIST_COLOR", strPrevListColor);
		// The helper activity is started before this activity finishes, so the swipe replaces the
		// screen instead of stacking a new one on top.
		startActivity(intent);
		activity.overridePendingTransition(R.anim.left_slide_out, R.anim.left_slide_in);
		activity.finish();
	}
	/**
	 * Mirrors loadPrevTaskList in the other direction: for example, with three lists and the
	 * current one at index 2, it wraps to index 0.
	 */
	private void loadNextTaskList() {
		String strNextListId="";
		String strNextListName="";	
		String strNextListColor="";

		for(int i=0; i<PAApp.alTaskList.size();i++){
			String strTaskListID = PAApp.alTaskList.get(i).split("@")[2];
			if(strTaskListID.equals(strCurrentListId)){
				int iNextListIndex;
				if(i==PAApp.alTaskList.size()-1){//wrap around to the first list
					iNextListIndex = 0;
				}
				else{
					iNextListIndex = i+1;
				}
				String[] strarrTemp = PAApp.alTaskList.get(iNextListIndex).split("@");
				strNextListName = strarrTemp[0];
				strNextListColor = strarrTemp[1];
				strNextListId = strarrTemp[2];
			}
		}
		//Call Helper activity
		Intent intent = new Intent(activity, TaskLoaderHelperActivity.class);
		intent.putExtra("CURRENT_LIST_ID", strNextListId);
		intent.putExtra("CURRENT_LIST_NAME", strNextListName);
		intent.putExtra("CURRENT_LIST_COLOR", strNextListColor);
		startActivity(intent);
		// The animation pair is the reverse of the one used in loadPrevTaskList, so the slide
		// direction matches the swipe.
		activity.overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
		activity.finish();
	}
	
	/*
	 * Builds and shows the dialog for the given id: new task (100), due time picker (500),
	 * edit task (600), assignee actions (800), status update (900), info dialogs (1000-1003)
	 * and sort options (1004).
	 */
	protected void showDialog(int id) {

		//option lists used by the dialogs below
		ArrayList <String> optionsCallType = new ArrayList <String>();
		// The blank first entry puts the "no priority" row at index 0, so indexOf on a label gives
		// 1, 2, 3 for Low, Medium, High, matching the stored codes "1", "2", "3".
		optionsCallType.add("");
		optionsCallType.add("Low");
		optionsCallType.add("Medium");
		optionsCallType.add("High");

		ArrayList <String> optionsReminder = new ArrayList <String>();
		// The edit dialog preselects by indexOf on these exact strings, so a saved reminder must
		// be spelled the same (e.g. "1 Hour", not "60 Mins").
		optionsReminder.add("5 Mins");
		optionsReminder.add("10 Mins");
		optionsReminder.add("15 Mins");
		optionsReminder.add("30 Mins");
		optionsReminder.add("1 Hour");
		optionsReminder.add("2 Hours");
		optionsReminder.add("6 Hours");
		optionsReminder.add("12 Hours");
		optionsReminder.add("24 Hours");

		// Snooze choices; like the reminder list, matched by exact string in case 600.
		ArrayList <String> optionsSnooze = new ArrayList <String>();
		optionsSnooze.add("5 Mins");
		optionsSnooze.add("10 Mins");
		optionsSnooze.add("30 Mins");
		optionsSnooze.add("1 Hour");
		optionsSnooze.add("4 Hours");

		ArrayList <String> optionsRecurring = new ArrayList <String>();
		// "Never" must stay in the list: case 600 treats it as the unticked recurring state.
		optionsRecurring.add("Never");
		optionsRecurring.add("Daily");
		optionsRecurring.add("Weekly");
		optionsRecurring.add("Fortnightly");
		optionsRecurring.add("Monthly");
		optionsRecurring.add("Quarterly");
		optionsRecurring.add("Half Yearly");
		optionsRecurring.add("Yearly");

		// Rebuilt in cases 100 and 600 before use; no other case reads it.
		GinoCalendar gc = new GinoCalendar();


		switch (id){			
		case ID_NEW_TASK_DIALOG:
		{	       
			// Marks the new-task mode; case 600 sets it to true, so it records which kind of task
			// dialog was built last.
			boolEdit = false;
			blnReminderChecked = blnSnoozeChecked = blnRecurringChecked = blnDescriptionChecked = false;

			gc= new GinoCalendar();

			//load local contacts lists
			((PAApp) activity.getApplication()).getCollabratedContactLists();

			// A new Dialog per call; the previous reference in dialogCustom is simply replaced,
			// and nothing here dismisses it.
			dialogCustom = new Dialog(activity);
			// Must come before setContentView, because Android rejects window features requested
			// after content has been added.
			dialogCustom.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogCustom.setContentView(R.layout.new_task);

			//set new width  & height before shw dialog
			LayoutParams params = dialogCustom.getWindow().getAttributes();
			// Stretches the dialog to full screen width while its height follows the content;
			// setAttributes below writes the changed params back to the window.
			params.width = LayoutParams.MATCH_PARENT;
			params.height = LayoutParams.WRAP_CONTENT;
			dialogCustom.getWindow().setAttributes(params);

			//set view listeners
			Button buttonDone = (Button)dialogCustom.findViewById(R.id.button_done);
			// Done and Cancel both go to the shared handler, which has to tell them apart by view.
			buttonDone.setOnClickListener(oclButtonHandler);

			//this textview headline should always be hidden
			TextView tvReceivedMessageHeading, tvReceivedMessageContent;
			tvReceivedMessageHeading = (TextView)dialogCustom.findViewById(R.id.textViewReceivedMessage);
			tvReceivedMessageContent = (TextView)dialogCustom.findViewById(R.id.textViewReceivedMessageContent);

			// The same layout, new_task, is used for both new and edit dialogs; these two views
			// are hidden in both modes.
			tvReceivedMessageHeading.setVisibility(View.GONE);
			tvReceivedMessageContent.setVisibility(View.GONE);

			// Needs a non-null strarrTaskNames; this adapter is not handed to any view in this
			// method.
			ArrayAdapter<String> adapterTaskList = new ArrayAdapter<String>(activity,
					android.R.layout.simple_spinner_item, strarrTaskNames);
			adapterTaskList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


			//inflate spinners
			//no need to maintain objects of spinners as we can access them 
			//by their IDs if needed 
			buildTaskListSpinner(PAApp.alTaskList, R.id.spinner_tasklistname);
			// The assignee and priority spinners are built from PAApp.alAssingneList and the local
			// priority list; only the task-list spinner uses buildTaskListSpinner.
			buildSpinner(PAApp.alAssingneList, R.id.spinner_assingnelistname);
			buildSpinner(optionsCallType,R.id.spinner_priority);

			// The returned Spinner is kept in the field so the reminder checkbox listener can show
			// or hide it later.
			spinnerReminder = buildSpinner(optionsReminder,R.id.spinner_Reminder);

			//this should always be hidden for creating task layout
			spinnerReminder.setVisibility(View.GONE);


			// Kept for the snooze checkbox listener, then hidden until that box is ticked.
			spinnerSnooze = buildSpinner(optionsSnooze,R.id.spinner_Snooze);

			//this should always be hidden for creating task layout
			spinnerSnooze.setVisibility(View.GONE);

			// Kept for the recurring checkbox listener, then hidden until that box is ticked.
			spinnerRecurring = buildSpinner(optionsRecurring,R.id.spinner_recurring);

			//this should always be hidden for creating task layout
			spinnerRecurring.setVisibility(View.GONE);

			//setup date pickers
			//default to one hour ahead
			long lOneHrFromNow = System.currentTimeMillis() + 3600000;
			// 3600000 ms is 60 × 60 × 1000, one hour; e.g. opened at 10:15 the buttons show the
			// date and time of 11:15 as formatted by gc.
			gc = new GinoCalendar(lOneHrFromNow);
			CharSequence chDate = gc.getFormatedDate();
			CharSequence chTime = gc.getFormatedTime();
			buttonDueDate = (Button)dialogCustom.findViewById(R.id.buttonDueDate);
			buttonDueDate.setText(chDate);
			// Date and time buttons go to the shared handler, which opens the pickers;
			// showDialog(500) reads iDueHourOnButton and iDueMinOnButton for the initial time.
			buttonDueDate.setOnClickListener(oclButtonHandler);

			buttonDueTime = (Button)dialogCustom.findViewById(R.id.buttonDueTime);
			buttonDueTime.setText(chTime);
			buttonDueTime.setOnClickListener(oclButtonHandler);

			Button buttonCancel = (Button)dialogCustom.findViewById(R.id.buttonCancel);
			buttonCancel.setOnClickListener(oclButtonHandler);

			//set some views invisible till 
			//add date checkbox is pressed
			llDueDate = (LinearLayout) dialogCustom.findViewById(R.id.due_Date_Layout);
			// The due-date row stays hidden until its checkbox is ticked; no flag is kept for it,
			// so its state lives only in the checkbox and this visibility.
			llDueDate.setVisibility(View.GONE);

			etDescription = (EditText)dialogCustom.findViewById(R.id.editTextNewTaskDescription) ;
			// Description field hidden until the description checkbox is ticked.
			etDescription.setVisibility(View.GONE);

			etTaskName = (EditText)dialogCustom.findViewById(R.id.editTextNewTaskName) ;

			// Listener looks up llDueDate through the field at click time.
			final CheckBox dueDateChk = (CheckBox)dialogCustom.findViewById(R.id.checkBox_DueDate);
			dueDateChk.setOnClickListener(new CheckBox.OnClickListener() {

				@Override
				public void onClick(View v) {
					llDueDate.setVisibility(((CheckBox) v).isChecked() ? View.VISIBLE
							: View.GONE);
					// Focus moves to the checkbox first so the keyboard can be dismissed for its
					// window token; flags 0 requests a plain hide.
					v.requestFocus();
					InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}            	
			});

			final CheckBox setDescChk = (CheckBox)dialogCustom.findViewById(R.id.checkBox_Description);
			setDescChk.setOnClickListener(new CheckBox.OnClickListener() {

				@Override
				public void onClick(View v) {
					etDescription.setVisibility(((CheckBox) v).isChecked() ? View.VISIBLE
							: View.GONE);
					// blnDescriptionChecked mirrors the box after the click, true when the
					// description field is now visible.
					blnDescriptionChecked = ((CheckBox) v).isChecked();
					v.requestFocus();
					InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}            	
			});

			final CheckBox reminderChk = (CheckBox)dialogCustom.findViewById(R.id.remainder_checkbox);
			reminderChk.setOnClickListener(new CheckBox.OnClickListener() {

				@Override
				public void onClick(View v) {
					spinnerReminder.setVisibility(((CheckBox) v).isChecked() ? View.VISIBLE
							: View.GONE);
					// Tracks the reminder tick so the choice survives after the dialog's views are
					// gone.
					blnReminderChecked = ((CheckBox) v).isChecked();
					v.requestFocus();
					InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}            	
			});

			final CheckBox snoozeChk = (CheckBox)dialogCustom.findViewById(R.id.snooze_checkbox);
			snoozeChk.setOnClickListener(new CheckBox.OnClickListener() {

				@Override
				public void onClick(View v) {
					spinnerSnooze.setVisibility(((CheckBox) v).isChecked() ? View.VISIBLE
							: View.GONE);
					// Same pattern for snooze: visibility and flag both follow the new checked
					// state.
					blnSnoozeChecked = ((CheckBox) v).isChecked();
					v.requestFocus();
					InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}            	
			});

			final CheckBox recurringChk = (CheckBox)dialogCustom.findViewById(R.id.recurring_checkbox);
			recurringChk.setOnClickListener(new CheckBox.OnClickListener() {

				@Override
				public void onClick(View v) {
					spinnerRecurring.setVisibility(((CheckBox) v).isChecked() ? View.VISIBLE
							: View.GONE);
					// Same pattern for recurring.
					blnRecurringChecked = ((CheckBox) v).isChecked();
					v.requestFocus();
					InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}            	
			});


			// With SOFT_INPUT_STATE_VISIBLE on the window, the keyboard opens with focus already
			// on the task name.
			etTaskName.requestFocus();
			//show the keyboard automatically as soon as dialog opens with focus from textview to taskname
			dialogCustom.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			
			//set views to listen handle clicks on them on click
			//--to mimic 0-height spinner on screens
			LinearLayout llTemp = (LinearLayout)dialogCustom.findViewById(R.id.LLTaskListNameLayout);
			// These rows forward their clicks to the shared handler so a tap anywhere on the row
			// can act for the spinner inside it.
			llTemp.setOnClickListener(oclButtonHandler);
		
			LinearLayout llTemp1 = (LinearLayout)dialogCustom.findViewById(R.id.LLPriorityLayout);
			llTemp1.setOnClickListener(oclButtonHandler);
			
			LinearLayout llTemp2 = (LinearLayout)dialogCustom.findViewById(R.id.LLAssignToLayout);
			llTemp2.setOnClickListener(oclButtonHandler);

			//the back key does not close the new task dialog
			dialogCustom.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Returning true for BACK consumes both its down and up events, so the dialog
					// stays open; every other key returns false and is handled normally.
					return keyCode == KeyEvent.KEYCODE_BACK;
				}
			});
			// Falls through to the dialogCustom.show() call at the end of the method.
			break;
		}

		case ID_TIME_DIALOG:
			// The final false selects the 12-hour picker; the method returns here so the final
			// dialogCustom.show() does not run again for the task dialog.
			tpd = new TimePickerDialog(activity, timePickerListener, iDueHourOnButton, iDueMinOnButton, false);
			tpd.show();
			return;
		case ID_EDIT_TASK:
		{			


			// Edit mode; the whole dialog is rebuilt from the ...ForEditDialog fields on every
			// call.
			boolEdit = true;
			blnReminderChecked = blnSnoozeChecked = blnRecurringChecked = blnDescriptionChecked = false;


			//load local contacts lists
			((PAApp) activity.getApplication()).getCollabratedContactLists();

			gc = new GinoCalendar();
			dialogCustom = new Dialog(activity);
			dialogCustom.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogCustom.setContentView(R.layout.new_task);

			//set new width  & height before shw dialog
			LayoutParams params = dialogCustom.getWindow().getAttributes();
			// Same full-width, content-height sizing as the new-task dialog.
			params.width = LayoutParams.MATCH_PARENT;
			params.height = LayoutParams.WRAP_CONTENT;        
			dialogCustom.getWindow().setAttributes(params);


			//most importantly - set task name
			EditText etTitle = (EditText)dialogCustom.findViewById(R.id.editTextNewTaskName) ;                	
			// Fills the name field directly; unlike case 100, etTaskName is not reassigned in this
			// case.
			etTitle.setText(strTaskNameForEditDialog);  

			//set task description
			EditText etDescription = (EditText)dialogCustom.findViewById(R.id.editTextNewTaskDescription) ;
			// This local shadows the etDescription field, so the field keeps the view from the
			// last new-task dialog.
			etDescription.setText(strTaskDescForEditDialog);  


			buildTaskListSpinner(PAApp.alTaskList, R.id.spinner_tasklistname);


			ArrayAdapter<String> adapterPriority = new ArrayAdapter<String>(activity,
					android.R.layout.simple_spinner_item, optionsCallType);
			adapterPriority.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			Spinner spinnerPriority = (Spinner)dialogCustom.findViewById(R.id.spinner_priority);
			// Built by hand instead of through buildSpinner so the saved priority can be selected
			// right after.
			spinnerPriority.setAdapter(adapterPriority);
			//set task priority
			if("3".equals(strTaskPriorityForEditDialog)){
				// Converts a stored code to its label: "3" becomes "High", so the indexOf below
				// returns 3. A value that is already a label passes through unchanged, and "" maps
				// to index 0.
				strTaskPriorityForEditDialog = "High";
			}else if("2".equals(strTaskPriorityForEditDialog)){
				strTaskPriorityForEditDialog = "Medium";
			}else if("1".equals(strTaskPriorityForEditDialog)){
				strTaskPriorityForEditDialog = "Low";
			}
			spinnerPriority.setSelection(optionsCallType.indexOf(strTaskPriorityForEditDialog));


			ArrayAdapter<String> adapterAssingneList = new ArrayAdapter<String>(activity,android.R.layout.simple_spinner_item, 
					PAApp.alAssingneList);
			adapterAssingneList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			Spinner spinnerAssingneName = (Spinner)dialogCustom.findViewById(R.id.spinner_assingnelistname);
			spinnerAssingneName.setAdapter(adapterAssingneList);
			// Preselects by exact name; the name must be an entry of PAApp.alAssingneList for a
			// match.
			spinnerAssingneName.setSelection(PAApp.alAssingneList.indexOf(strTaskAssingneNameForEditDialog));

			//disable spinnerAssingneName for already assigned tasks
			if("0".equals(strTaskAssignStatusForEditDialog))
			{
				// The assignee can be changed only when both statuses are "0"; "0"/"0" enables it,
				// "0"/"40" or "1"/anything disables it.
				if("0".equals(strTaskStatusForEditDialog)){
					spinnerAssingneName.setEnabled(true);
				}else{
					//this is task is being worked upon
					spinnerAssingneName.setEnabled(false);
				}
				
			}else{
				//this is task is assigned all info is available
				//stop assigning task to someone else
				spinnerAssingneName.setEnabled(false);
			}

			// Calendar.getInstance uses the device's default time zone, so the fields below are
			// local wall-clock values.
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(lTaskDueDateForEditDialog);        	
			int iYear = cal.get(Calendar.YEAR);
			int iMonth = cal.get(Calendar.MONTH);
			int iDate = cal.get(Calendar.DATE);
			int iHour = cal.get(Calendar.HOUR_OF_DAY);
			int iMin = cal.get(Calendar.MINUTE);
			// Calendar.AM_PM is 0 for AM and 1 for PM, which the check below relies on.
			int iAMPM = cal.get(Calendar.AM_PM);

			String strAMPM ="AM";
			if(iAMPM == Calendar.PM){
				strAMPM ="PM";
			}

			// Calendar.MONTH is zero-based (January is 0) and is passed to formatDateString as is.
			strDateToDisplay = formatDateString(iYear, iMonth, iDate);
			int iHourDisplay = iHour;
			// Hours above 12 are reduced: 15 becomes 3 and shows as "03", 12 stays "12", and
			// hour 0 shows as "12".
			if(iHour > 12){
				//than substract 12 with display value
				iHourDisplay = iHour - 12;
			}
			else if(iHour == 0){
				iHourDisplay = 12;
			}
			String strHourToDisplay = "";
			if(iHourDisplay < 10){
				strHourToDisplay = "0" + iHourDisplay;
			}else{
				strHourToDisplay = "" + iHourDisplay;
			}

			// Pads single-digit minutes: 14:05 gives "02:05 PM", 9:30 gives "09:30 AM".
			if(iMin < 10){
				strTimeToDisplay = strHourToDisplay + ":0" + iMin + " " + strAMPM;
			}else{
				strTimeToDisplay = strHourToDisplay + ":" + iMin + " " + strAMPM;
			}             	                    

			llDueDate = (LinearLayout) dialogCustom.findViewById(R.id.due_Date_Layout);

			// Looked up here so the non-zero-due-date branch below can tick it.
			CheckBox dueDateChk = (CheckBox)dialogCustom.findViewById(R.id.checkBox_DueDate);
			dueDateChk.setOnClickListener(new CheckBox.OnClickListener() {

				@Override
				public void onClick(View v) {
					llDueDate.setVisibility(((CheckBox) v).isChecked() ? View.VISIBLE
							: View.GONE);
					v.requestFocus();
					InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}            	
			});


			// The listener reads spinnerReminder at click time, which the due-date branches below
			// assign.
			final CheckBox reminderChk = (CheckBox)dialogCustom.findViewById(R.id.remainder_checkbox);
			reminderChk.setOnClickListener(new CheckBox.OnClickListener() {

				@Override
				public void onClick(View v) {
					spinnerReminder.setVisibility(((CheckBox) v).isChecked() ? View.VISIBLE
							: View.GONE);
					blnReminderChecked = ((CheckBox) v).isChecked();
					v.requestFocus();
					InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}            	
			});

			final CheckBox snoozeChk = (CheckBox)dialogCustom.findViewById(R.id.snooze_checkbox);
			snoozeChk.setOnClickListener(new CheckBox.OnClickListener() {

				@Override
				public void onClick(View v) {
					spinnerSnooze.setVisibility(((CheckBox) v).isChecked() ? View.VISIBLE
							: View.GONE);
					blnSnoozeChecked = ((CheckBox) v).isChecked();
					v.requestFocus();
					InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}            	
			});

			final CheckBox recurringChk = (CheckBox)dialogCustom.findViewById(R.id.recurring_checkbox);
			recurringChk.setOnClickListener(new CheckBox.OnClickListener() {

				@Override
				public void onClick(View v) {
					spinnerRecurring.setVisibility(((CheckBox) v).isChecked() ? View.VISIBLE
							: View.GONE);
					blnRecurringChecked = ((CheckBox) v).isChecked();
					v.requestFocus();
					InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}            	
			});

			final CheckBox setDescChk = (CheckBox)dialogCustom.findViewById(R.id.checkBox_Description);
			final EditText etDescription1 = (EditText)dialogCustom.findViewById(R.id.editTextNewTaskDescription) ;
			// A null description is not equal to "", so it counts as present and ticks the box;
			// setChecked does not run the OnClickListener, so blnDescriptionChecked is set here.
			if(!"".equals(strTaskDescForEditDialog)){
				setDescChk.setChecked(true);
				blnDescriptionChecked = true;
			}else{
				//no description text - hide the field so the soft keyboard doesn't appear automatically
				etDescription1.setVisibility(View.GONE);
			}

			// Unlike the other checkbox listeners, this one does not hide the soft keyboard.
			setDescChk.setOnClickListener(new CheckBox.OnClickListener() {

				@Override
				public void onClick(View v) {
					etDescription1.setVisibility(((CheckBox) v).isChecked() ? View.VISIBLE
							: View.GONE);
					blnDescriptionChecked = ((CheckBox) v).isChecked();
					v.requestFocus();
				}            	
			});


			//this textview headline should always be hidden
			TextView tvReceivedMessageHeading, tvReceivedMessageContent;
			tvReceivedMessageHeading = (TextView)dialogCustom.findViewById(R.id.textViewReceivedMessage);
			tvReceivedMessageContent = (TextView)dialogCustom.findViewById(R.id.textViewReceivedMessageContent);

			tvReceivedMessageHeading.setVisibility(View.GONE);
			tvReceivedMessageContent.setVisibility(View.GONE);

			// No due date stored: everything is set up as in a new task, with the due row and
			// option spinners hidden.
			if(lTaskDueDateForEditDialog == 0){

				llDueDate = (LinearLayout) dialogCustom.findViewById(R.id.due_Date_Layout);
				llDueDate.setVisibility(View.GONE);


				// Fields are reassigned so the checkbox listeners above operate on these spinners.
				spinnerReminder = buildSpinner(optionsReminder,R.id.spinner_Reminder);

				//hidden while the task has no due date
				spinnerReminder.setVisibility(View.GONE);


				spinnerSnooze = buildSpinner(optionsSnooze,R.id.spinner_Snooze);

				//hidden while the task has no due date
				spinnerSnooze.setVisibility(View.GONE);

				spinnerRecurring = buildSpinner(optionsRecurring,R.id.spinner_recurring);

				//hidden while the task has no due date
				spinnerRecurring.setVisibility(View.GONE);


				Button buttonCancel = (Button)dialogCustom.findViewById(R.id.buttonCancel);
				buttonCancel.setOnClickListener(oclButtonHandler);

				Button buttonDone = (Button)dialogCustom.findViewById(R.id.button_done);
				buttonDone.setOnClickListener(oclButtonHandler);


				// Defaults to one hour ahead and stores it back in lTaskDueDateForEditDialog, so a
				// later showDialog(600) without resetting the field takes the other branch.
				long lOneHrFromNow = System.currentTimeMillis() + 3600000;
				gc = new GinoCalendar(lOneHrFromNow);
				CharSequence chDate = gc.getFormatedDate();
				CharSequence chTime = gc.getFormatedTime();
				lTaskDueDateForEditDialog = gc.getMilliSeconds();
				buttonDueDate = (Button)dialogCustom.findViewById(R.id.buttonDueDate);
				buttonDueDate.setText(chDate);
				buttonDueDate.setOnClickListener(oclButtonHandler);

				buttonDueTime = (Button)dialogCustom.findViewById(R.id.buttonDueTime);
				buttonDueTime.setText(chTime);
				buttonDueTime.setOnClickListener(oclButtonHandler);



			}else if(lTaskDueDateForEditDialog != 0){

				// Stored due date: the buttons show the strings computed above instead of the
				// one-hour default.
				buttonDueDate = (Button)dialogCustom.findViewById(R.id.buttonDueDate);
				buttonDueDate.setText(strDateToDisplay);
				buttonDueDate.setOnClickListener(oclButtonHandler);

				buttonDueTime = (Button)dialogCustom.findViewById(R.id.buttonDueTime);
				buttonDueTime.setText(strTimeToDisplay);
				buttonDueTime.setOnClickListener(oclButtonHandler);

				// setChecked does not fire the click listener, so llDueDate keeps whatever
				// visibility the layout gives it.
				dueDateChk.setChecked(true);

				ArrayAdapter<String> adapterReminder = new ArrayAdapter<String>(activity,
						android.R.layout.simple_spinner_item, optionsReminder);
				adapterReminder.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinnerReminder = (Spinner)dialogCustom.findViewById(R.id.spinner_Reminder);
				// Preselects by exact label; a saved reminder not in optionsReminder gives indexOf
				// -1.
				spinnerReminder.setAdapter(adapterReminder);
				//select saved reminder
				spinnerReminder.setSelection(optionsReminder.indexOf(strTasktReminderstatusForEditDialog));


				ArrayAdapter<String> adapterSnooze = new ArrayAdapter<String>(activity,
						android.R.layout.simple_spinner_item, optionsSnooze);
				adapterSnooze.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinnerSnooze = (Spinner)dialogCustom.findViewById(R.id.spinner_Snooze);
				spinnerSnooze.setAdapter(adapterSnooze);
				//select saved snooze
				spinnerSnooze.setSelection(optionsSnooze.indexOf(strTaskSnoozestatusForEditDialog));


				ArrayAdapter<String> adapterRecurring = new ArrayAdapter<String>(activity,
						android.R.layout.simple_spinner_item, optionsRecurring);
				adapterRecurring.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinnerRecurring = (Spinner)dialogCustom.findViewById(R.id.spinner_recurring);
				spinnerRecurring.setAdapter(adapterRecurring);
				//select saved recurrence
				spinnerRecurring.setSelection(optionsRecurring.indexOf(strTaskRecurringstatusForEditDialog));

				//enable already filled in features
				if(!"".equals(strTasktReminderstatusForEditDialog)){
					// An empty reminder leaves the box unticked and the spinner INVISIBLE, which
					// keeps its space, unlike the GONE used for new tasks.
					reminderChk.setChecked(true);
					blnReminderChecked = true;
				}else{
					//hide spinner
					spinnerReminder.setVisibility(View.INVISIBLE);
				}
				// Same rule for snooze: a non-empty value ticks the box, otherwise the spinner is
				// made INVISIBLE.
				if(!"".equals(strTaskSnoozestatusForEditDialog)){
					snoozeChk.setChecked(true);
					blnSnoozeChecked = true;
				}else{
					//hide spinner
					spinnerSnooze.setVisibility(View.INVISIBLE);
				}
				// Recurring is ticked for any value other than "Never", including null.
				if(!"Never".equals(strTaskRecurringstatusForEditDialog)){
					recurringChk.setChecked(true);
					blnRecurringChecked = true;
				}else{
					//hide spinner
					spinnerRecurring.setVisibility(View.INVISIBLE);
				}

				Button buttonDone = (Button)dialogCustom.findViewById(R.id.button_done);
				buttonDone.setOnClickListener(oclButtonHandler);

				Button buttonCancel = (Button)dialogCustom.findViewById(R.id.buttonCancel);
				buttonCancel.setOnClickListener(oclButtonHandler);

			}

			LinearLayout llTemp = (LinearLayout)dialogCustom.findViewById(R.id.LLTaskListNameLayout);
			// Same row click forwarding as in the new-task dialog, applied after either due-date
			// branch.
			llTemp.setOnClickListener(oclButtonHandler);
		
			LinearLayout llTemp1 = (LinearLayout)dialogCustom.findViewById(R.id.LLPriorityLayout);
			llTemp1.setOnClickListener(oclButtonHandler);
			
			LinearLayout llTemp2 = (LinearLayout)dialogCustom.findViewById(R.id.LLAssignToLayout);
			llTemp2.setOnClickListener(oclButtonHandler);
			
			break;
		} 
		// Assignee actions: no FEATURE_NO_TITLE request here, so the title bar with the assignee's
		// name is shown.
		case ID_ACTION_FOR_ASSIGNEE_DIALOG:
			dialogCustom = new Dialog(activity);
			dialogCustom.setTitle("Actions for "+strAssingneNametoAssign+":");
			dialogCustom.setContentView(R.layout.actions_for_assignee);
			//set new width  & height before shw dialog
			LayoutParams params = dialogCustom.getWindow().getAttributes();
			params.width = LayoutParams.MATCH_PARENT;
			params.height = LayoutParams.WRAP_CONTENT;        
			dialogCustom.getWindow().setAttributes(params);

			//set listeners
			LinearLayout llSendLatestTaskInfo = (LinearLayout)dialogCustom.findViewById(R.id.LL_Send_Latest_Task_Info);
			llSendLatestTaskInfo.setOnClickListener(oclButtonHandler);

			LinearLayout llSendReminder = (LinearLayout)dialogCustom.findViewById(R.id.LL_Send_Reminder);
			// Each action row goes to the shared handler, which tells them apart by view.
			llSendReminder.setOnClickListener(oclButtonHandler);

			LinearLayout llCancelTaskAssingment = (LinearLayout)dialogCustom.findViewById(R.id.LL_Cancel_Task_Assingment);
			llCancelTaskAssingment.setOnClickListener(oclButtonHandler);

			LinearLayout llOpenPhoneDialer = (LinearLayout)dialogCustom.findViewById(R.id.LL_OpenPhoneDialer);
			llOpenPhoneDialer.setOnClickListener(oclButtonHandler);
			
			//hide phone dialer if this is not a phone
			if(!PAApp.boolThisIsPhone){
				//hide only linearlayout
				llOpenPhoneDialer.setVisibility(View.GONE);
			}

			// The reopen row is wired only when the status is exactly "100"; any other value,
			// including "100 %", hides it.
			LinearLayout llUpdateTaskStatus = (LinearLayout)dialogCustom.findViewById(R.id.LL_Reopen_Task);
			//show reopen task action only if task is 100% completed by assingee
			if("100".equals(strTaskStatusPercentForDialog))llUpdateTaskStatus.setOnClickListener(oclButtonHandler);			
			else llUpdateTaskStatus.setVisibility(View.GONE);
			break; 
		// Status update dialog; uses this.activity, the same field as the other cases.
		case ID_STATUS_UPDATE_DIALOG:
			dialogCustom = new Dialog(this.activity);
			dialogCustom.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogCustom.setContentView(R.layout.status_update_layout);		


			//set new width  & height before shw dialog
			LayoutParams paramsDialog2 = dialogCustom.getWindow().getAttributes();
			paramsDialog2.width = LayoutParams.MATCH_PARENT;
			paramsDialog2.height = LayoutParams.WRAP_CONTENT;
			dialogCustom.getWindow().setAttributes(paramsDialog2);

			//set up status spinner
			ArrayList<String> optionsStatusPercent = new ArrayList<String>();
			// Labels carry a " %" suffix while strTaskStatusPercentForDialog holds bare numbers,
			// so the index is chosen by the chain below rather than indexOf.
			optionsStatusPercent.add("10 %");
			optionsStatusPercent.add("20 %");
			optionsStatusPercent.add("30 %");
			optionsStatusPercent.add("40 %");
			optionsStatusPercent.add("50 %");
			optionsStatusPercent.add("60 %");
			optionsStatusPercent.add("70 %");
			optionsStatusPercent.add("80 %");
			optionsStatusPercent.add("90 %");
			optionsStatusPercent.add("100 %");

			// The returned Spinner is not kept; it is fetched again by id on the next line.
			buildSpinner(optionsStatusPercent, R.id.spinnerTaskStatus);
			Spinner spinnerStatus = (Spinner)dialogCustom.findViewById(R.id.spinnerTaskStatus);
			// Each step of ten maps to value/10 - 1: "70" gives 6, "100" gives 9. A null or
			// unlisted value keeps 0, the "10 %" row.
			int iSelectedStatusIndex = 0;
			if ("10".equals(strTaskStatusPercentForDialog)){
				iSelectedStatusIndex = 0;
			}else if ("20".equals(strTaskStatusPercentForDialog)){
				iSelectedStatusIndex = 1;
			}else if ("30".equals(strTaskStatusPercentForDialog)){
				iSelectedStatusIndex = 2;
			}else if ("40".equals(strTaskStatusPercentForDialog)){
				iSelectedStatusIndex = 3;
			}else if ("50".equals(strTaskStatusPercentForDialog)){
				iSelectedStatusIndex = 4;
			}else if ("60".equals(strTaskStatusPercentForDialog)){
				iSelectedStatusIndex = 5;
			}else if ("70".equals(strTaskStatusPercentForDialog)){
				iSelectedStatusIndex = 6;
			}else if ("80".equals(strTaskStatusPercentForDialog)){
				iSelectedStatusIndex = 7;
			}else if ("90".equals(strTaskStatusPercentForDialog)){
				iSelectedStatusIndex = 8;
			}else if ("100".equals(strTaskStatusPercentForDialog)){
				iSelectedStatusIndex = 9;
			}

			spinnerStatus.setSelection(iSelectedStatusIndex);

			//set up buttons on this dialog
			Button buttonSendUpdate = (Button)dialogCustom.findViewById(R.id.buttonSendUpdate);
			// Send and Cancel both go to the shared handler.
			buttonSendUpdate.setOnClickListener(oclButtonHandler);

			Button buttonCancelUpdate = (Button)dialogCustom.findViewById(R.id.buttonCancelUpdate);
			buttonCancelUpdate.setOnClickListener(oclButtonHandler);
			break; 
			// general purpose 'info' dialogs with description and example picture
		case ID_CHANGE_TO_TABLAYOUT_INFO_DIALOG:
			//create info dialog
			dialogCustom = new Dialog(activity);
			// Info notes 1000-1002 share the info_dialog layout and its OK button id, told apart
			// only by iCurrentlyOpenedInfoDialog.
			dialogCustom.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogCustom.setContentView(R.layout.info_dialog);
			//now populate dialog with info text
			TextView tvInfoText = (TextView)dialogCustom.findViewById(R.id.textViewInfoDialogInfoText);
			tvInfoText.setText("If you have difficulties in scrolling the task lists, please change the screen layout to Tab Layout. Click on Menu -> Preferences -> 'Preferred Screen Layout' option.");

			//hide example image for now
			ImageView imInfoImage = (ImageView)dialogCustom.findViewById(R.id.imageViewInfoDialogImage);
			// The example image is hidden, so only the text and OK button show.
			imInfoImage.setVisibility(View.GONE);


			Button buttonInfoDialogOk = (Button)dialogCustom.findViewById(R.id.buttonInfoDialogOkButton);
			buttonInfoDialogOk.setOnClickListener(oclButtonHandler);

			// Recorded after wiring so the shared OK handling can tell which note it closes.
			iCurrentlyOpenedInfoDialog = ID_CHANGE_TO_TABLAYOUT_INFO_DIALOG;
			break; 
		// Only the OK button is wired here; the text and image stay as the info_dialog layout
		// defines them.
		case ID_CLICK_MENU_ICON_HELP_DIALOG:
			//create info dialog
			dialogCustom = new Dialog(activity);
			dialogCustom.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogCustom.setContentView(R.layout.info_dialog);

			// Reuses the variables declared in case 1000; Java scopes them to the whole switch
			// block, so they can be assigned here even when case 1000 did not run.
			buttonInfoDialogOk = (Button)dialogCustom.findViewById(R.id.buttonInfoDialogOkButton);
			buttonInfoDialogOk.setOnClickListener(oclButtonHandler);

			iCurrentlyOpenedInfoDialog = ID_CLICK_MENU_ICON_HELP_DIALOG;
			break; 
		case ID_TASK_MORE_ACTIONS_HELP_DIALOG:
			//create info dialog
			dialogCustom = new Dialog(activity);
			dialogCustom.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogCustom.setContentView(R.layout.info_dialog);
			//now populate dialog with info text
			tvInfoText = (TextView)dialogCustom.findViewById(R.id.textViewInfoDialogInfoText);
			tvInfoText.setText("Click on the task name for more actions.");

			//hide example image for now
			imInfoImage = (ImageView)dialogCustom.findViewById(R.id.imageViewInfoDialogImage);
			imInfoImage.setVisibility(View.GONE);


			buttonInfoDialogOk = (Button)dialogCustom.findViewById(R.id.buttonInfoDialogOkButton);
			buttonInfoDialogOk.setOnClickListener(oclButtonHandler);

			iCurrentlyOpenedInfoDialog = ID_TASK_MORE_ACTIONS_HELP_DIALOG;
			break; 
		// The assignee-icon note uses dialogCustom1, its own layout and the OkButton1 id, so the
		// dialog held in dialogCustom is not replaced.
		case ID_TASK_CLICK_ASSIGNEE_ICON_HELP_DIALOG:
			//create info dialog
			dialogCustom1 = new Dialog(activity);
			dialogCustom1.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogCustom1.setContentView(R.layout.info_dialog_for_assignee_icon_click);
			//now populate dialog with info text
			tvInfoText = (TextView)dialogCustom1.findViewById(R.id.textViewInfoDialogInfoText);
			tvInfoText.setText("Click on the assignee icon to assign the task.");


			//show the assignee icon as example image
			imInfoImage = (ImageView)dialogCustom1.findViewById(R.id.imageViewInfoDialogImage);
			// Shows the disabled assignee icon as the example picture.
			imInfoImage.setImageResource(R.drawable.assine_disabled);


			buttonInfoDialogOk = (Button)dialogCustom1.findViewById(R.id.buttonInfoDialogOkButton1);
			buttonInfoDialogOk.setOnClickListener(oclButtonHandler);

			//show directly
			dialogCustom1.show();
			// Returns because this dialog is already shown and the final show call would act on
			// dialogCustom instead.
			return;
		// Sort options: every row goes to the shared handler, and the row named by
		// PAApp.strSortOperation is highlighted.
		case ID_SORT_TASK_DIALOG:
			//create sort options dialog
			dialogCustom = new Dialog(activity);
			dialogCustom.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogCustom.setContentView(R.layout.task_sort_options_layout);
			//set new width  & height before shw dialog
			params = dialogCustom.getWindow().getAttributes();
			// params was declared in case 800; this assignment reuses that switch-scoped variable.
			params.width = LayoutParams.MATCH_PARENT;
			params.height = LayoutParams.WRAP_CONTENT;
			dialogCustom.getWindow().setAttributes(params);


			//set fade in animation
            Animation anim = new AlphaAnimation(0.0f, 1.0f);
            // A 400 ms fade from alpha 0 to 1, started 200 ms in, reversed and repeated forever,
            // so the selected label blinks with an 800 ms full cycle.
            anim.setDuration(400); //You can manage the time of the blink with this parameter
            anim.setStartOffset(200);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(Animation.INFINITE);

            // due date sorting ascending		
			LinearLayout llTemp = (LinearLayout)dialogCustom.findViewById(R.id.itemDueDateAsc);
			// Rows stay clickable whether or not they are the current sort.
			llTemp.setOnClickListener(oclButtonHandler);
			// PAApp.strSortOperation must be non-null, since equals is called on it; the compared
			// strings match the view id names.
			if(PAApp.strSortOperation.equals("itemDueDateAsc")){
				TextView tvTemp = (TextView)dialogCustom.findViewById(R.id.textViewitemDueDateAsc);
				//apply BOLD and italic style
				SpannableString spanString = new SpannableString(tvTemp.getText());
				// Bold and italic are added as two spans over the whole text; flags 0 is the
				// default span behaviour.
				spanString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, spanString.length(), 0);

				spanString.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, spanString.length(), 0);
				// The styled copy replaces the label text; it only affects this freshly inflated
				// dialog.
				tvTemp.setText(spanString);
				
				//set blinking text for selected item
				tvTemp.setAnimation(anim);
				}

			//due date sorting descending
			llTemp = (LinearLayout)dialogCustom.findViewById(R.id.itemDueDateDesc);
			// Descending due-date row, highlighted when strSortOperation is "itemDueDateDesc".
			llTemp.setOnClickListener(oclButtonHandler);
			if(PAApp.strSortOperation.equals("itemDueDateDesc")){
				TextView tvTemp = (TextView)dialogCustom.findViewById(R.id.textViewitemDueDateDesc);
				//apply BOLD and italic style
				SpannableString spanString = new SpannableString(tvTemp.getText());
				spanString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, spanString.length(), 0);

				spanString.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, spanString.length(), 0);
				tvTemp.setText(spanString);
				
				//set blinking text for selected item
				tvTemp.setAnimation(anim);

			}

			//alphanumeric sorting ascending
			llTemp = (LinearLayout)dialogCustom.findViewById(R.id.itemAlphabeticalAsc);
			// Alphabetical ascending row; the same Animation instance is shared, but at most one
			// row matches strSortOperation.
			llTemp.setOnClickListener(oclButtonHandler);
			if(PAApp.strSortOperation.equals("itemAlphabeticalAsc")){
				TextView tvTemp = (TextView)dialogCustom.findViewById(R.id.textViewitemAlphabeticalAsc);
				//apply BOLD and italic style
				SpannableString spanString = new SpannableString(tvTemp.getText());
				spanString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, spanString.length(), 0);

				spanString.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, spanString.length(), 0);
				tvTemp.setText(spanString);
				
				//set blinking text for selected item
				tvTemp.setAnimation(anim);

			}

			//alphanumeric sorting descending
			llTemp = (LinearLayout)dialogCustom.findViewById(R.id.itemAlphabeticalDesc);
			llTemp.setOnClickListener(oclButtonHandler);
			// Alphabetical descending row, same bold-italic and blink treatment when selected.
			if(PAApp.strSortOperation.equals("itemAlphabeticalDesc")){
				TextView tvTemp = (TextView)dialogCustom.findViewById(R.id.textViewitemAlphabeticalDesc);
				//apply BOLD and italic style
				SpannableString spanString = new SpannableString(tvTemp.getText());
				spanString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, spanString.length(), 0);

				spanString.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, spanString.length(), 0);
				tvTemp.setText(spanString);
				
				//set blinking text for selected item
				tvTemp.setAnimation(anim);

			}

			//time created sorting ascending 
			llTemp = (LinearLayout)dialogCustom.findViewById(R.id.itemTimeCreatedAsc);
			llTemp.setOnClickListener(oclButtonHandler);
			// Creation-time ascending row, highlighted for "itemTimeCreatedAsc".
			if(PAApp.strSortOperation.equals("itemTimeCreatedAsc")){
				TextView tvTemp = (TextView)dialogCustom.findViewById(R.id.textViewitemTimeCreatedAsc);
				//apply BOLD and italic style
				SpannableString spanString = new SpannableString(tvTemp.getText());
				spanString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, spanString.length(), 0);

				spanString.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, spanString.length(), 0);
				tvTemp.setText(spanString);
				
				//set blinking text for selected item
				tvTemp.setAnimation(anim);

			}

			//time created sorting decending
			llTemp = (LinearLayout)dialogCustom.findViewById(R.id.itemTimeCreatedDesc);
			llTemp.setOnClickListener(oclButtonHandler);
			// Creation-time descending row, highlighted for "itemTimeCreatedDesc".
			if(PAApp.strSortOperation.equals("itemTimeCreatedDesc")){
				TextView tvTemp = (TextView)dialogCustom.findViewById(R.id.textViewitemTimeCreatedDesc);
				//apply BOLD and italic style
				SpannableString spanString = new SpannableString(tvTemp.getText());
				spanString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, spanString.length(), 0);

				spanString.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, spanString.length(), 0);
				tvTemp.setText(spanString);
				
				//set blinking text for selected item
				tvTemp.setAnimation(anim);

			}

			//priority sorting ascending
			llTemp = (LinearLayout)dialogCustom.findViewById(R.id.itemPrioritySortingAscending);
			llTemp.setOnClickListener(oclButtonHandler);
			// Priority ascending row; the key string must match exactly, including case.
			if(PAApp.strSortOperation.equals("itemPrioritySortingAscending")){
				TextView tvTemp = (TextView)dialogCustom.findViewById(R.id.textViewitemPrioritySortingAscending);
				//apply BOLD and italic style
				SpannableString spanString = new SpannableString(tvTemp.getText());
				spanString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, spanString.length(), 0);

				spanString.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, spanString.length(), 0);
				tvTemp.setText(spanString);
				
				//set blinking text for selected item
				tvTemp.setAnimation(anim);

			}

			//priropriy sorting desc
			llTemp = (LinearLayout)dialogCustom.findViewById(R.id.itemPrioritySortingDescending);
			llTemp.setOnClickListener(oclButtonHandler);
			// Priority descending row, highlighted for "itemPrioritySortingDescending".
			if(PAApp.strSortOperation.equals("itemPrioritySortingDescending")){
				TextView tvTemp = (TextView)dialogCustom.findViewById(R.id.textViewitemPrioritySortingDescending);
				//apply BOLD and italic style
				SpannableString spanString = new SpannableString(tvTemp.getText());
				spanString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, spanString.length(), 0);

				spanString.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, spanString.length(), 0);
				tvTemp.setText(spanString);
				
				//set blinking text for selected item
				tvTemp.setAnimation(anim);
				}

			//Percentage completion
			llTemp = (LinearLayout)dialogCustom.findViewById(R.id.itemSortbyCompletion);
			llTemp.setOnClickListener(oclButtonHandler);
			// Completion-percentage row, highlighted for "itemSortbyCompletion".
			if(PAApp.strSortOperation.equals("itemSortbyCompletion")){
				TextView tvTemp = (TextView)dialogCustom.findViewById(R.id.textViewitemSortbyCompletion);
				//apply BOLD and italic style
				SpannableString spanString = new SpannableString(tvTemp.getText());
				spanString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, spanString.length(), 0);

				spanString.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, spanString.length(), 0);
				tvTemp.setText(spanString);
				
				//set blinking text for selected item
				tvTemp.setAnimation(anim);
				
				}

			//last modified sorting
			llTemp = (LinearLayout)dialogCustom.findViewById(R.id.itemLastModified);
			llTemp.setOnClickListener(oclButtonHandler);
			// Last-modified row; if strSortOperation matches none of the nine keys, no label is
			// highlighted.
			if(PAApp.strSortOperation.equals("itemLastModified")){
				TextView tvTemp = (TextView)dialogCustom.findViewById(R.id.textViewitemLastModified);
				//apply BOLD and italic style
				SpannableString spanString = new SpannableString(tvTemp.getText());
				spanString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, spanString.length(), 0);

				spanString.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, spanString.length(), 0);
				tvTemp.setText(spanString);
				
				//set blinking text for selected item
				tvTemp.setAnimation(anim);
			}

			// Falls through to the final show like the other built dialogs.
			break; 

		// No dialog is built for an id not listed above.
		default:
			break;
		} 		
		// Reached after cases 100, 600, 800, 900, 1000-1002, 1004 and default; 500 and 1003 have
		// already returned.
		dialogCustom.show();	
	}

	private void openCalendarDatePickerDialog(boolean edit){
		Intent intent=new Intent(activity, CalendarView.class);
		GinoCalendar ginoCalendar;
		
		if(edit)
			ginoCalendar = new GinoCalendar(lTaskDueDateForEditDialog);
		else
			ginoCalendar = new GinoCalendar();
		
		intent.putExtra("date", ginoCalendar.getYear()+"-"+ginoCalendar.getMonth()+"-"+ginoCalendar.getDay());
		
		startActivityForResult(intent, ID_DATE_DIALOG);
	}
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
        
		switch(requestCode) {
		
			case ID_DATE_DIALOG:
				
				if(resultCode==Activity.RESULT_OK){
		        	
					/* Get the date returned from datepicker activity and format it */
					final String strDatePicked=data.getStringExtra("date");
					StringTokenizer stDate=new StringTokenizer(strDatePicked, "-");
					GinoCalendar ginoCalendar = new GinoCalendar(Integer.parseInt(stDate.nextToken()), Integer.parseInt(stDate.nextToken()), Integer.parseInt(stDate.nextToken()));
					
					buttonDueDate.setText(ginoCalendar.getFormatedDate());
					
				}
				break;

			}
	}
	
	private void paintCompletedSettings(TextView tvTemp, ImageView imPriority, ImageView imTaskStatus){
		tvTemp.setPaintFlags(tvTemp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		tvTemp.setTextColor(Color.GRAY);
		
		String strPriority = (String)imPriority.getTag();
		if("high".equals(strPriority)){
			imPriority.setImageResource(R.drawable.priority_high_faded);
		}else if("medium".equals(strPriority)){
			imPriority.setImageResource(R.drawable.priority_medium_faded);
		}
		if("low".equals(strPriority)){
			imPriority.setImageResource(R.drawable.priority_low_faded);
		}
		
		String strTaskStatus = (String)imTaskStatus.getTag();
		if("overdue".equals(strTaskStatus)){
			imTaskStatus.setImageResource(R.drawable.task_overdue_faded);
		}else if("duetoday".equals(strTaskStatus)){
			imTaskStatus.setImageResource(R.drawable.task_duetoday_faded);
		}
		if("ontime".equals(strTaskStatus)){
			imTaskStatus.setImageResource(R.drawable.task_ontime_faded);
		}
	}
	
	private void paintUnCompletedSettings(TextView tvTemp, ImageView imPriority, ImageView imTaskStatus){
		tvTemp.setPaintFlags(tvTemp.getPaintFlags() & ~(Paint.STRIKE_THRU_TEXT_FLAG));
		tvTemp.setTextColor(Color.BLACK);
		
		String strPriority = (String)imPriority.getTag();
		if("high".equals(strPriority)){
			imPriority.setImageResource(R.drawable.priority_high);
		}else if("medium".equals(strPriority)){
			imPriority.setImageResource(R.drawable.priority_medium);
		}
		if("low".equals(strPriority)){
			imPriority.setImageResource(R.drawable.priority_low);
		}
		
		String strTaskStatus = (String)imTaskStatus.getTag();
		if("overdue".equals(strTaskStatus)){
			imTaskStatus.setImageResource(R.drawable.task_overdue);
		}else if("duetoday".equals(strTaskStatus)){
			imTaskStatus.setImageResource(R.drawable.task_duetoday);
		}
		if("ontime".equals(strTaskStatus)){
			imTaskStatus.setImageResource(R.drawable.task_ontime);
		}
	}
	
	private void openNoInternetInfoDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Alert");
		
		builder.setMessage("This action needs an active internet connection. Please enable your phone internet and try again.")
				.setPositiveButton("Open Settings", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						
						startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
						
						return;
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						return;
					}
				});
		AlertDialog alert = builder.create();
		alert.setIcon(R.drawable.alert_dialog_icon);
		alert.show();
	}
	
	@Override
	public void onListItemClick(ListView listview, View view, int position, long id) {
		((TaskListAdapter) getListAdapter()).toggle(position);
	}

	/*
	 * Builds a spinner of the custom dialog from the given options
	 */

	protected Spinner buildSpinner(ArrayList<String> options, int spinnerId){
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, options);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner spinner = (Spinner) dialogCustom.findViewById(spinnerId);
		spinner.setAdapter(adapter);

		return spinner;
	}
	
	private Spinner buildTaskListSpinner(ArrayList<String> alTaskList,
			int spinnerTasklistname) {
		
		String strTaskListName;
		String[] strTaskListSplit;
		ArrayList<String> options=new ArrayList<String>();
		
		int allTaskListCount = PAApp.alTaskList.size(); 
		
		for(int index = 0; index < allTaskListCount; index++){
			
			strTaskListSplit=PAApp.alTaskList.get(index).split("@");
			strTaskListName=strTaskListSplit[0];
			
			if(!"Received".equals(strTaskListName))
				options.add(strTaskListName);
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, options);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		int spinnerPosition = adapter.getPosition(strCurrentListName);
		Spinner spinner = (Spinner) dialogCustom.findViewById(spinnerTasklistname);
		spinner.setAdapter(adapter);
		spinner.setSelection(spinnerPosition);
		return spinner;
	}

	private String formatDateString(int iYear, int iMonth, int iDay){
		String strMonth="";
		switch(iMonth){
			case 0: strMonth="Jan"; break;
			case 1: strMonth="Feb"; break;
			case 2: strMonth="Mar"; break;
			case 3: strMonth="Apr"; break;
			case 4: strMonth="May"; break;
			case 5: strMonth="Jun"; break;
			case 6: strMonth="Jul"; break;
			case 7: strMonth="Aug"; break;
			case 8: strMonth="Sep"; break;
			case 9: strMonth="Oct"; break;
			case 10: strMonth="Nov"; break;
			case 11: strMonth="Dec"; break;
		}
		return iDay+"-"+strMonth+"-"+iYear;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.tasklistmenu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.itemDueDateAsc:
				iSortDueDateAsc = Integer.parseInt(strCurrentListId);
				PAApp.strSortOperation = "itemDueDateAsc";
				boolDefaultSorting = false;
				loadTaskList();
				break;
			case R.id.itemDueDateDesc:
				iSortDueDateDesc = Integer.parseInt(strCurrentListId);
				PAApp.strSortOperation = "itemDueDateDesc";
				boolDefaultSorting = false;
				loadTaskList();
				break;
			case R.id.itemAlphabeticalAsc:
				iSortAlphabeticalAsc = Integer.parseInt(strCurrentListId);
				PAApp.strSortOperation = "itemAlphabeticalAsc";
				boolDefaultSorting = false;
				loadTaskList();
				break;
			case R.id.itemAlphabeticalDesc:
				iSortAlphabeticalDesc = Integer.parseInt(strCurrentListId);
				PAApp.strSortOperation = "itemAlphabeticalDesc";
				boolDefaultSorting = false;
				loadTaskList();
				break;
			case R.id.itemTimeCreatedAsc:
				iSortTimeCreatedAsc = Integer.parseInt(strCurrentListId);
				PAApp.strSortOperation = "itemTimeCreatedAsc";
				boolDefaultSorting = false;
				loadTaskList();
				break;
			case R.id.itemTimeCreatedDesc:
				iSortTimeCreatedDesc = Integer.parseInt(strCurrentListId);
				PAApp.strSortOperation = "itemTimeCreatedDesc";
				boolDefaultSorting = false;
				loadTaskList();
				break;
			case R.id.itemPrioritySortingAscending:
				iSortPrioritySortingAscending = Integer.parseInt(strCurrentListId);
				PAApp.strSortOperation = "itemPrioritySortingAscending";
				boolDefaultSorting = false;
				loadTaskList();
				break;
			case R.id.itemPrioritySortingDescending:
				iSortPrioritySortingDescending = Integer.parseInt(strCurrentListId);
				PAApp.strSortOperation = "itemPrioritySortingDescending";
				boolDefaultSorting = false;
				loadTaskList();
				break;
			case R.id.itemSortbyCompletion:
				iSortbyCompletion = Integer.parseInt(strCurrentListId);
				PAApp.strSortOperation = "itemSortbyCompletion";
				boolDefaultSorting = false;
				loadTaskList();
				break;
			case R.id.itemLastModified:				
				iSortLastModified = Integer.parseInt(strCurrentListId);
				PAApp.strSortOperation = "itemLastModified";
				boolDefaultSorting = false;
				loadTaskList();
				break;
			case R.id.itemAddNewTaskList:
				startActivity(new Intent(activity, CreateTaskListActivity.class));
				break;
			case R.id.itemPreference:
				
				Intent intent2 = new Intent(activity, PreferencesActivity.class);
				startActivity(intent2);
				
				break;
			case R.id.itemNeedingAttention:
				
				Intent intentNeedingAttention = new Intent(activity, ProtoAntNeedingAttentionActivity.class);
				intentNeedingAttention.putExtra("NEEDING_ATTENTION_OPENED_FROM_MENU", "TRUE");
				startActivity(intentNeedingAttention);
				
				break;
			case R.id.itemRefreshList:
				
				new AsyncRefreshHelper().execute("");
				
				break;
			case R.id.itemAbout:
				
				Intent i = new Intent(getActivity(), ProtoAntAbout.class);
			    startActivity(i);
				break;
				
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void deleteCompletedTasks(){
		
		int iTaskCount2 = ((PAApp)activity.getApplication()).checkCompletedTasks(strCurrentListId);
		
		if(iTaskCount2 == 0){
			AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
			builder1.setTitle("info");
			
			builder1.setMessage("There is no Completed Task in this list to delete.")
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							
							return;
						}
					});
			AlertDialog alert1 = builder1.create();
			alert1.setIcon(R.drawable.ic_menu_about);
			alert1.show();
		}else{
			AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
			builder1.setTitle("Alert");
			
			builder1.setMessage("This action will permanently delete the completed tasks of this list. Do you wish to continue?")
					.setPositiveButton("Confirm Delete", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							
							String strTasKtoDelete = "2";
							((PAApp)activity.getApplication()).deleteCompleted(strCurrentListId, strTasKtoDelete);
							loadTaskList();
							
							return;
						}
					}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							return;
						}
					});
			AlertDialog alert1 = builder1.create();
			alert1.setIcon(R.drawable.alert_dialog_icon);
			alert1.show();
		}
	}
	
	/*
	 * Method to post task data to the server and update the local task when the server accepts it
	 */
	public boolean postDataToServer(String strData, String strTo, String strTaskId){
		
		boolean boolPostingSuccess = false;
		HttpURLConnection urlConnection = null;
		
		try {
			
			Calendar calNow = Calendar.getInstance();
			long lTimeNowInMillis = calNow.getTimeInMillis();
			String strCollabId = PAApp.strThisUniqueDeviceId+"_"+lTimeNowInMillis;
			
	        String strParam = "data="+URLEncoder.encode(strData, "UTF-8") 
	        		+"&to="+URLEncoder.encode(strTo, "UTF-8") 
	        		+"&from="+URLEncoder.encode(PAApp.strThisPhoneUserName, "UTF-8") 
	        		+"&collabid="+URLEncoder.encode(strCollabId, "UTF-8");
	        
			URL url = new URL("http://tasks.example/taskhandler");
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setDefaultUseCaches(false);
			HttpURLConnection.setDefaultAllowUserInteraction(false);
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);			
			urlConnection.setRequestMethod("POST");
			urlConnection.setFixedLengthStreamingMode(strParam.getBytes().length);
			urlConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			
			//send the POST out
			PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
			out.print(strParam);
			out.close();
			
			String strResponse = "";
			Scanner inStream = new Scanner(urlConnection.getInputStream());

			/* Get the server response */
			while (inStream.hasNextLine()){
				strResponse += (inStream.nextLine());
			}

			Log.e("DEBUG", "Response from server " + strResponse);
			
			if("0".equals(strResponse)){
				if(strParam.contains("TASK_ASSIGN")) {
					((PAApp)activity.getApplication()).updateTaskCollabIdAndAssignStatus(strTaskId, strCollabId, "1");
				} else if(strParam.contains("TASK_CANCEL")){
					((PAApp)activity.getApplication()).cancelTaskCollabIdAndAssignStatus(strTaskId, "0");
				}
				else if(strParam.contains("TASK_REOPEN")){
					((PAApp)activity.getApplication()).reOpenAssignedTask(strTaskId);
				}
				boolPostingSuccess = true;				
			} else {
				showPostingError();
			}
		} catch (Exception e) {
			Log.e("DEBUG", "Exception while posting data from postDataToServer() method: " + e);
			showPostingError();
		}
		finally{
			if(urlConnection != null){
				urlConnection.disconnect();
			}
		}
		
		return boolPostingSuccess;
	}

	/** postDataToServer runs on a worker thread, so its error toast is shown on the UI thread. */
	private void showPostingError() {
		activity.runOnUiThread(new Runnable() { public void run() {
			Toast.makeText(activity, "Error while posting data. Try again later !", Toast.LENGTH_SHORT).show();
		}});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		boolScreenActive = false;
	}
	
	private class AsyncDataPostingHelper extends AsyncTask<String, String, String>{
		
		ProgressDialog dialogProgress = null;
		boolean boolPostingStatus = false;
		String strPostingData = "";
		String strTaskIdtoAssignForConfirmDialog = "";
		String strStatusGivenForConformDialog = "";
		String strStatusPercentGivenForConformDialog = "";
		
		@Override
		protected void onPreExecute() {
			dialogProgress = ProgressDialog.show(getActivity(), "Sending data...", "Please wait..");
		}
		
		@Override
		protected String doInBackground(String... strInputs) {
			
			if(strInputs.length >=3) { 
				
				strPostingData = strInputs[0];
				strTaskIdtoAssignForConfirmDialog = strInputs[2];
				boolPostingStatus = postDataToServer(strInputs[0], strInputs[1], strInputs[2]);				
			}
			
			if(strPostingData.startsWith("TASK_STATUS")) {
				strStatusGivenForConformDialog = strInputs[3];
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			if(boolPostingStatus) {
				
				if(strPostingData.startsWith("TASK_STATUS")) {
					
					if("100".equals(strStatusGivenForConformDialog)) {
						((PAApp)activity.getApplication()).updateTaskStatusPercentageAndCompleteTask(strTaskIdtoAssignForConfirmDialog, strStatusGivenForConformDialog);
					} else {
						((PAApp)activity.getApplication()).updateTaskStatusPercentage(strTaskIdtoAssignForConfirmDialog, strStatusGivenForConformDialog);
					}
					Toast.makeText(activity, "Task status sent successfully.", Toast.LENGTH_SHORT).show();
					
				} else if(strPostingData.startsWith("TASK_ASSIGN")) {
					
					Toast.makeText(activity, "Task assignment data sent successfully.", Toast.LENGTH_SHORT).show();
					
				} else if(strPostingData.startsWith("TASK_UPDATE")) {
					
					Toast.makeText(activity, "Latest task data sent successfully.", Toast.LENGTH_SHORT).show();
				} else if(strPostingData.contains("SEND_REMINDER")) {
					
					Toast.makeText(activity, "Reminder for this task sent successfully.", Toast.LENGTH_SHORT).show();
					
				} else if(strPostingData.contains("TASK_CANCEL")) {
					
					Toast.makeText(activity, "Task assignment cancelled successfully.", Toast.LENGTH_SHORT).show();
				}
				loadTaskList();
				if(dialogCustom!=null)
					dialogCustom.dismiss();
			}
			
			if(dialogProgress.isShowing()) {
				dialogProgress.dismiss();
			}
			super.onPostExecute(result);
		}
	}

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
				if ("1".equals(strNewCurrentStatus)) {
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
						R.string.tag_task_status, strNewCurrentStatus);
				strarrTaskStatuses[iDataPositionClicked] = strNewCurrentStatus;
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

	/* Starts the collaborator service in the background */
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
