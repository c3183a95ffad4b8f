/*
 * Holds the state of a list fragment for the tasks of one task list. This includes the widgets of
 * a task entry form, date and time pickers with their listeners, and per-task column arrays. It
 * also keeps the values of the task a dialog currently shows, plus sort and share flags. No
 * behaviour is defined here, so every reference starts as null, every number as zero and every
 * flag as false until other code assigns it. The blank final fields must each be assigned exactly
 * once in every constructor.
 */
package com.garredor.protoant;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.database.Cursor;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * Implementing Constants puts that interface's constants in scope here without qualification.
 */
public class FragmentLoadTasks extends ListFragment implements Constants {
	Activity activity;

	Button buttonDueDate, buttonDueTime;
	EditText etTaskName, etDescription;
	LinearLayout llDueDate, llDescription;
	Spinner spinnerReminder, spinnerSnooze, spinnerRecurring;
	/* Datepicker vars */
    private final String DATE_SEPERATOR;
    private final String TIME_SEPERATOR;
    private Dialog dialogCustom, dialogCustom1;
	/**
	 * Final fixes only the array reference, so individual month entries can still be replaced.
	 */
	private final String[] strMonths;
	private String strDateToDisplay, strTimeToDisplay;
	int iDueHourOnButton, iDueMinOnButton, iTaskListCount;
	// Keys
	final int ID_NEW_TASK_DIALOG, ID_SHOW_TASK_LIST_DIALOG,
			ID_DATE_DIALOG, ID_TIME_DIALOG, ID_EDIT_TASK,
			ID_NEW_TASK_LIST_DIALOG, ID_ACTION_FOR_ASSIGNEE_DIALOG,
			ID_STATUS_UPDATE_DIALOG,
			ID_CHANGE_TO_TABLAYOUT_INFO_DIALOG,
			ID_CLICK_MENU_ICON_HELP_DIALOG,
			ID_TASK_MORE_ACTIONS_HELP_DIALOG,
			ID_TASK_CLICK_ASSIGNEE_ICON_HELP_DIALOG,
			ID_SORT_TASK_DIALOG;
	String strButtonColor;
	View viewWhileCancelOthersTask;
	ViewGroup root;
	DatePickerDialog dpd;
	TimePickerDialog tpd;

	// *** Strings following-> UI_text + database_column_name(if any) are Array
	// of all or individual tasks related to a specific task-list
	private String[] strarrTaskNames, strarrTaskDescriptions,
			strarrTaskPriorities, strarrTaskStatuses, strarrTaskIds,
			strarrReminderStatuses, strarrTaskSnoozestatuses,
			strarrTaskRecurringstatuses, strarrTaskAssingneName,
			strarrTaskAssignStatus, strarrTaskAssingneId,
			strarrTaskAssingnedFrom, strarrTaskStatusPercent,
			strarrTaskCollabId, strarrTaskBlinkTask,
			strarrTaskNextReminderOn;
	/*
	 * *** variables following-> sTaskName, sTaskPriority, etc. ->
	 * database_column_name + dialog_component_name(if any) are for individual
	 * task clicked when dialog is opened
	 */
	private String strTaskNameForEditDialog, strTaskDescForEditDialog,
			strTaskIdClickedForEditDialog, strTaskStatusForEditDialog,
			strTasktReminderstatusForEditDialog,
			strTaskRecurringstatusForEditDialog,
			strTaskSnoozestatusForEditDialog, strTaskPriorityForEditDialog,
			strTaskAssingneNameForEditDialog, strCurrentListId,
			strTaskAssignStatusForEditDialog;
	String strTaskStatusPercentForDialog,
			strAssingneId, strTaskAssignStatus, strTaskAssignnedFrom,
			strTaskCollabIdOfClicked;
	/**
	 * Stays 0 until a task is picked, so reading it earlier gives 0 rather than a real due date.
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
	Cursor cursorMyTasks;
	/*
	 * ***** These member variables are related to new-task dialog ******
	 */
	private boolean blnReminderChecked, blnSnoozeChecked,
			blnRecurringChecked, blnDescriptionChecked;

	// *** these are used to assign task to a user
	String strTaskNametoAssign, strTaskDesctoAssign, strTaskPrioritytoAssign;
	long lTaskDueDatetoAssign;
	String strTaskRemindertoAssign,
			strTaskSnoozeStatustoAssign, strTaskRecurringstatustoAssign,
			strAssingneNametoAssign, strTaskIdtoAssign;
	boolean boolShareEmail, boolShareSms;
	private boolean boolNetConnected;
	int iCurrentlyOpenedInfoDialog;
	boolean recorder;

	/** These are used to set the default sort order of the task list */
	private boolean  boolDefaultSorting;
	private int iSortTimeCreatedDesc, iSortTimeCreatedAsc,
			iSortLastModified;

	View.OnClickListener oclButtonHandler, oclTaskActionsButtonHandler;
	TextView tvTaskListHeading;
	String strCurrentListName;

	private DatePickerDialog.OnDateSetListener datePickerListener;
	private TimePickerDialog.OnTimeSetListener timePickerListener;

	/**
	 * Null until an array is created, so indexing it before that throws a NullPointerException.
	 */
	private boolean[] mExpanded;
	private int iListtoSort, iSortAlphabeticalAsc, iSortAlphabeticalDesc,
			iSortPrioritySortingAscending, iSortPrioritySortingDescending,
			iSortbyCompletion,iSortDueDateAsc,iSortDueDateDesc;
	/**
	 * Due dates are held as long values, while the other per-task columns above are held as
	 * strings.
	 */
	private long[] longarrTaskDueDates;
	private boolean boolEdit, boolNilTaskFlag;

}
