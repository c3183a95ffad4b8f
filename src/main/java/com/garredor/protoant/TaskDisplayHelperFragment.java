/*
 * Shows the completed or the recurring tasks of one task list as an expandable list, and lets the
 * user delete completed tasks, toggle a task's completion and edit a task in a dialog.
 * onCreateView reads the target action, list id, name and colour from the host activity's intent
 * extras. onResume and most handlers call loadTaskList, which copies the database rows into
 * parallel arrays indexed by row position; TaskListAdapter then builds one TaskView per row from
 * those arrays. Each row's buttons carry their task's data in view tags. The edit button copies
 * those tags into the ...ForEditDialog fields and calls showDialog(ID_EDIT_TASK), and the dialog's
 * Done button, handled in oclButtonHandler, reads the widgets back, validates them, writes through
 * the PAApp application object and reloads the list. The date button opens a CalendarView activity
 * whose result returns through onActivityResult, while the time button opens a TimePickerDialog.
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
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * The list state (the parallel arrays) and the edit-dialog state (the ...ForEditDialog fields and
 * widget references) both live in fields, so list handlers, dialog builders and row handlers talk
 * to each other through shared fields rather than parameters.
 */
public class TaskDisplayHelperFragment extends ListFragment implements Constants {
	
	/* Views */
	Button buttonDueDate,buttonDueTime;
	DatePickerDialog dpd;
	/**
	 * Created in showDialog(ID_TIME_DIALOG) and dismissed by timePickerListener once a time is
	 * chosen.
	 */
	TimePickerDialog tpd;
	/**
	 * Assigned while the edit dialog is built; the checkbox listeners in showDialog toggle their
	 * visibility, so those listeners depend on these being set before the dialog is shown.
	 */
	Spinner spinnerReminder,spinnerSnooze,spinnerRecurring;
	/**
	 * llDueDate is the due-date row of the edit dialog, shown or hidden by the due-date checkbox
	 * listener.
	 */
	LinearLayout llDueDate,llDescription;
	EditText etTaskName,etDescription;
	
	/* Constants */
	static final String[] FROM = { "task_name","task_priority","task_due_date" };
	static final int[] TO = { R.id.textViewTaskName, R.id.imageViewMyTaskPriority, R.id.imageViewTaskStatus};
	
	/**
	 * Cached in onCreateView; the handlers cast activity.getApplication() to PAApp, so they all
	 * need onCreateView to have run first.
	 */
	Activity activity;
	/**
	 * Maps each task list's name to its id, built from the '@'-separated entries of
	 * PAApp.alTaskList; the Done handler uses it to turn the spinner's selected name into a list
	 * id. If two lists share a name, the id seen last wins.
	 */
	HashMap<String, String> hmTaskListNameIdMapping=new HashMap<String, String>();
	/**
	 * These separators must match the text written on the due-date and due-time buttons, which has
	 * the shapes day-Mon-year and hh:mm AM.
	 */
	private final String DATE_SEPERATOR="-";
	private final String TIME_SEPERATOR=":";
	/**
	 * An abbreviation's index here equals its Calendar month number, which getMonthIndex relies
	 * on: "Jan" gives 0 and "Dec" gives 11.
	 */
	private final String strMonths[]={"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
		
	/**
	 * Colour string from the intent extras, passed to Color.parseColor for each row's backgrounds.
	 */
	String strButtonColor;
	/**
	 * iDueHourOnButton and iDueMinOnButton hold the 24-hour time parsed from the due-time button
	 * and seed the TimePickerDialog opened by showDialog(ID_TIME_DIALOG).
	 */
	int iTaskListCount = 0, iDueHourOnButton = 0, iDueMinOnButton = 0;
	
	/**
	 * Request codes for showDialog and startActivityForResult; ID_DATE_DIALOG is matched again in
	 * onActivityResult to recognise the calendar's reply.
	 */
	final int 
	ID_NEW_TASK_DIALOG = 100,
	ID_SHOW_TASK_LIST_DIALOG = 200,
	ID_SORT_TASKS_DIALOG = 300,
	ID_DATE_DIALOG = 400,
	ID_TIME_DIALOG = 500,
	ID_EDIT_TASK = 600,
	ID_NEW_TASK_LIST_DIALOG = 700,
	ID_ACTION_FOR_ASSIGNEE_DIALOG=800; 
	
	/**
	 * Snapshot of the task whose edit button was tapped, copied from that button's tags and read
	 * both by showDialog(ID_EDIT_TASK) and by the Done handler.
	 */
	private String strTaskIdClickedForEditDialog = "", strTaskNameForEditDialog = "", strTaskDescForEditDialog = "";
	/**
	 * A value of 0 means no due date; the edit dialog then hides the due-date row and replaces
	 * this value with a time one hour from now.
	 */
	private long lTaskDueDateForEditDialog = 0;
	/**
	 * Holds the stored priority code from the row, which showDialog rewrites in place to a spinner
	 * label such as "High" so that indexOf can find it.
	 */
	private String strTaskPriorityForEditDialog = ""; 
	/**
	 * Reminder, status and snooze values of the task being edited; an empty reminder or snooze
	 * leaves its checkbox unticked in the dialog.
	 */
	private String strTasktReminderstatusForEditDialog = "",strTaskStatusForEditDialog="",strTaskSnoozestatusForEditDialog="";
	/**
	 * Recurrence, assignee name and assign status of the task being edited; the assignee spinner
	 * is enabled only when both the assign status and the task status are "0".
	 */
	private String strTaskRecurringstatusForEditDialog="",strTaskAssingneNameForEditDialog="",strTaskAssignStatusForEditDialog="";
	String strTaskNametoAssign="",strTaskIdtoAssign="",strTaskDesctoAssign="",strTaskPrioritytoAssign="";
	long lTaskDueDatetoAssign=0;
	String strTaskRemindertoAssign="",strTaskSnoozeStatustoAssign="",strTaskRecurringstatustoAssign="";
	String strAssingneNametoAssign="",strAssingneId="",strTaskAssignStatus="",strTaskAssignnedFrom="";
	/**
	 * Due date and time text built from lTaskDueDateForEditDialog when the edit dialog opens, in
	 * the same shapes that getTimeInMilliseconds and the Done handler parse back.
	 */
	private String strDateToDisplay = "", strTimeToDisplay = "";
	/**
	 * Identify the list being shown; an empty name makes the headings use "protoAnt" as their
	 * prefix instead.
	 */
	private String strCurrentListId = "", strCurrentListName = "";
	/**
	 * boolEdit is set when the edit dialog opens and decides whether Done inserts or updates;
	 * boolNilTaskFlag marks that the arrays hold only the placeholder row, which TaskView draws
	 * differently.
	 */
	private boolean boolEdit = false, boolNilTaskFlag = false;
	boolean boolShareEmail=false,boolShareSms=false;
	
	/**
	 * Reassigned by each loadTaskList call and closed at its end, once every column has been
	 * copied into the arrays.
	 */
	Cursor cursorMyTasks =null;
	/**
	 * Mirror the dialog's checkboxes; set when the edit dialog opens and by the checkbox
	 * listeners, then read in Done to blank out fields whose checkbox is off.
	 */
	private boolean blnReminderChecked = false, blnSnoozeChecked = false,
					blnRecurringChecked = false, blnDescriptionChecked = false;

	/**
	 * Compared with "SHOW_COMPLETED" and "SHOW_RECURRING" to choose the query, headings, empty-row
	 * text and which row buttons appear; it stays empty when the intent has no extras.
	 */
	String strTargetAction="";
	
	public static Fragment newInstance(Context context) {
		FragmentLoadTasks f = new FragmentLoadTasks();
		return f;
	}
	
	/**
	 * Inflates the layout, widens the host window, reads the list and action from the intent and
	 * builds the name-to-id map; tasks are not loaded here but in onResume.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity=getActivity();
		// Kept in a field because loadTaskList looks its views up through root on every reload.
		root=(ViewGroup) inflater.inflate(R.layout.mytask_layout, null);
		
		setHasOptionsMenu(true);
		/* Set the layout to fill the entire screen's width */
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		// FILL_PARENT width with WRAP_CONTENT height makes the host window span the screen's
		// width.
		params.width = ViewGroup.LayoutParams.FILL_PARENT;
		params.height= ViewGroup.LayoutParams.WRAP_CONTENT;
		activity.getWindow().setAttributes(params);
		
		// Without extras the ids and names keep their empty defaults and strButtonColor stays
		// unset.
		Bundle bundle = activity.getIntent().getExtras();
		if (bundle != null)
		{
			strTargetAction = bundle.getString("TARGET_ACTION");
			strCurrentListId =  bundle.getString("CURRENT_LIST_ID");
			strCurrentListName =  bundle.getString("CURRENT_LIST_NAME");
			strButtonColor=bundle.getString("CURRENT_LIST_COLOR");
		}
		

		/* Creating hashmap for the task list name and task list id mapping(will be used in add task screen) */
		for(int i=0;i<PAApp.alTaskList.size();i++)
		{
			// Each entry is split on '@'; index 0 is the list name and index 2 the list id, so an
			// entry with fewer than three parts throws here.
			String[] strarrTemp=PAApp.alTaskList.get(i).split("@");
			String strTaskListName=strarrTemp[0];
			String strTaskListID=strarrTemp[2];
			hmTaskListNameIdMapping.put(strTaskListName, strTaskListID);
		}
		
		ImageView ivDeleteCompletedTasks=(ImageView)root.findViewById(R.id.imageViewDeleteCompletedTasks);
		// In the recurring view the delete-completed image is hidden, though it still gets the
		// click listener below.
		if("SHOW_RECURRING".equals(strTargetAction))
		{
			ivDeleteCompletedTasks.setVisibility(View.GONE);
		}
		ivDeleteCompletedTasks.setOnClickListener(oclButtonHandler);
		return root;
	}
	
	/**
	 * Asks PAApp how many completed tasks the current list has; with none it shows an info dialog,
	 * otherwise a confirmation whose positive button deletes them and reloads the list.
	 */
	private void deleteCompletedTasks()
	{
		int iTaskCount2 = ((PAApp) activity.getApplication()).checkCompletedTasks(strCurrentListId);
		if(iTaskCount2==0)
		{
			AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
			builder1.setTitle("info");
			// The Ok listener does nothing because an AlertDialog closes itself when one of its
			// buttons is clicked.
			builder1.setMessage("There is no Completed Task in this list to delete.").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					}
			});
			AlertDialog alertDialog1 = builder1.create();

			alertDialog1.setIcon(R.drawable.ic_menu_about);
			alertDialog1.show();
		}
		else
		{
			AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
			builder1.setTitle("Alert");
			builder1.setMessage("This action will permanently delete the completed tasks of this list. Do you wish to continue?").setPositiveButton("Confirm Delete", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

					String strTasKtoDelete="2";		// For Completed to be delete
					((PAApp) activity.getApplication()).deleteCompleted(strCurrentListId, strTasKtoDelete);
					// Reloading refreshes both the rows and the count shown in the heading.
					loadTaskList();
				}
			}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			});
			AlertDialog alertDialog1 = builder1.create();

			alertDialog1.setIcon(R.drawable.alert_dialog_icon);
			alertDialog1.show();
		}

	}

	/**
	 * Parses button text such as "5-Mar-<year>" and "07:30 PM" into epoch milliseconds in the
	 * default time zone. The time "07:30 PM" splits on ':' into "07" and "30 PM", then on a space
	 * into "30" and "PM", so hour 7 becomes 19.
	 */
	private long getTimeInMilliseconds(String strDate, String strTime)
	{
		String[] dateArray = strDate.split(DATE_SEPERATOR);
		int day = Integer.parseInt(dateArray[0]);
		// An abbreviation not found in strMonths yields -1, which a lenient Calendar rolls over
		// into the last month of the previous year.
		int month=getMonthIndex(dateArray[1]);
		int year = Integer.parseInt(dateArray[2]);

		String[] timeArray = strTime.split(TIME_SEPERATOR);
		int hour = Integer.parseInt(timeArray[0]);
		// The time text must have its AM or PM suffix after a space, otherwise dayNoonArray[1]
		// throws.
		String dayNoonArray[]=timeArray[1].split(" ");
		int minute=Integer.parseInt(dayNoonArray[0]);
		// Only PM hours below 12 are shifted, so "12:15 PM" stays hour 12; "12:15 AM" gives 0.
		if(dayNoonArray[1].equals("PM") && hour<12)
			hour=hour+12;
		else if(dayNoonArray[1].equals("AM") && hour==12)
			hour=0;
		Calendar calTemp = Calendar.getInstance();
		// Calendar.set leaves seconds and milliseconds at the values of the current clock, since
		// it only sets the fields it is given.
		calTemp.set(year, month, day, hour, minute);
		return calTemp.getTimeInMillis();
	}
	
	/**
	 * Linear, case-sensitive search through strMonths; returns -1 when no abbreviation matches.
	 */
	private int getMonthIndex(String strInputMonth)
	{
		int monthIndex=-1;
		for(int i=0;i<strMonths.length;i++)
		{
			if(strMonths[i].equals(strInputMonth))
				monthIndex=i;
		}
		return monthIndex;
	}
	
	/**
	 * Reloads only when PAApp reports at least one task list, then sets
	 * PAApp.boolSkipOnResumeOfMyTasksActivity on each resume whether or not anything was loaded.
	 */
	@Override
	public void onResume() {
		super.onResume();
		iTaskListCount = ((PAApp) activity.getApplication()).getTaskLists();
		if (iTaskListCount > 0)	{
			loadTaskList();
		}
		PAApp.boolSkipOnResumeOfMyTasksActivity=true;
	}
	
	/**
	 * Fetches completed or recurring tasks of the current list, writes the heading with the count,
	 * copies each row into the arrays at the same index, substitutes one placeholder row when
	 * nothing came back, installs a new adapter and closes the cursor. Every call resets all rows
	 * to collapsed.
	 */
	private void loadTaskList()
	{
			LinearLayout llMainLayout=(LinearLayout)root.findViewById(R.id.LLMyTaskMainLayout);
			llMainLayout.setBackgroundColor(Color.parseColor("#B1B1B1"));
			
			// Fetching the completed or recurring tasks of the current list
			if("SHOW_COMPLETED".equals(strTargetAction))
			{
				cursorMyTasks = ((PAApp) activity.getApplication()).getMyCompletedTasks(strCurrentListId);
			}
			else if("SHOW_RECURRING".equals(strTargetAction))
			{
				cursorMyTasks = ((PAApp) activity.getApplication()).getTasksforRecurring(strCurrentListId);
			}
			
			// The count is taken before any placeholder is added, so an empty list heads as, for
			// example, "Work: 0 Completed Tasks".
			int iTaskCount=cursorMyTasks.getCount();
			TextView tvHeading=(TextView)root.findViewById(R.id.textViewHeadingForCompletednRecurringTasks);
			if("SHOW_COMPLETED".equals(strTargetAction))
			{
				// With an empty list name the prefix is "protoAnt"; a list named Work with 3
				// results heads as "Work: 3 Completed Tasks".
				if("".equals(strCurrentListName))
					tvHeading.setText("protoAnt: "+iTaskCount+" Completed Tasks");
				else
					tvHeading.setText(strCurrentListName+": "+iTaskCount+" Completed Tasks");
			}
			else if("SHOW_RECURRING".equals(strTargetAction))
			{
				if("".equals(strCurrentListName))
					tvHeading.setText("protoAnt: "+iTaskCount+" Active Recurring Tasks");
				else
					tvHeading.setText(strCurrentListName+": "+iTaskCount+" Active Recurring Tasks");
			}
			
			// Creating arrays for the task details
			cursorMyTasks.moveToFirst();
			// Each array is sized to the row count so index i in every one of them refers to the
			// same task; TaskListAdapter depends on that alignment.
			strarrTaskNames=new String[cursorMyTasks.getCount()];
			mExpanded=new boolean[cursorMyTasks.getCount()];
			strarrTaskDescriptions=new String[cursorMyTasks.getCount()];
			strarrTaskPriorities=new String[cursorMyTasks.getCount()];
			longarrTaskDueDates=new long[cursorMyTasks.getCount()];
			strarrTaskIds=new String[cursorMyTasks.getCount()];
			strarrTaskStatuses=new String[cursorMyTasks.getCount()];
			strarrReminderStatuses=new String[cursorMyTasks.getCount()];
			strarrTaskSnoozestatuses=new String[cursorMyTasks.getCount()];
			strarrTaskRecurringstatuses=new String[cursorMyTasks.getCount()];
			strarrTaskAssingneName=new String[cursorMyTasks.getCount()];
			strarrTaskAssignStatus=new String[cursorMyTasks.getCount()];
			strarrTaskAssingneId=new String[cursorMyTasks.getCount()];
			strarrTaskAssingnedFrom=new String[cursorMyTasks.getCount()];
			strarrTaskCollabId=new String[cursorMyTasks.getCount()];
			strarrTaskStatusPercent=new String[cursorMyTasks.getCount()];
			strarrTaskNextReminderOn=new String[cursorMyTasks.getCount()];
			longarrTaskNextOccurence=new long[cursorMyTasks.getCount()];
			
			// Populating objects from database
			for(int i=0;i<cursorMyTasks.getCount();i++)
			{
				// Each column name must be present in the query's result for getColumnIndex to
				// find it.
				String strTaskId= cursorMyTasks.getString(cursorMyTasks.getColumnIndex("_id"));
				strarrTaskIds[i]=strTaskId;
				
				String strTaskName= cursorMyTasks.getString(cursorMyTasks.getColumnIndex("task_name"));
				strarrTaskNames[i]=strTaskName;
				
				// Rows start collapsed; TaskListAdapter.toggle flips this flag when a row is
				// tapped.
				mExpanded[i]=false;
				
				String strTaskDesc= cursorMyTasks.getString(cursorMyTasks.getColumnIndex("task_desc"));
				strarrTaskDescriptions[i]=strTaskDesc;
				
				String strTaskPriority = cursorMyTasks.getString(cursorMyTasks.getColumnIndex("task_priority"));
				strarrTaskPriorities[i]=strTaskPriority;
				
				// Due dates are epoch milliseconds, and 0 stands for no due date throughout this
				// class.
				long lTaskDueDate = cursorMyTasks.getLong(cursorMyTasks.getColumnIndex("task_due_date"));
				longarrTaskDueDates[i]=lTaskDueDate;
				
				String strTaskStatus = cursorMyTasks.getString(cursorMyTasks.getColumnIndex("task_status"));
				strarrTaskStatuses[i]=strTaskStatus;
				
				String strReminderStatus = cursorMyTasks.getString(cursorMyTasks.getColumnIndex("task_reminder"));
				strarrReminderStatuses[i]=strReminderStatus;
				
				String strTaskSnoozestatus = cursorMyTasks.getString(cursorMyTasks.getColumnIndex("task_snooze"));
				strarrTaskSnoozestatuses[i]=strTaskSnoozestatus;
				
				String strTaskRecurringstatus = cursorMyTasks.getString(cursorMyTasks.getColumnIndex("task_recurring"));
				strarrTaskRecurringstatuses[i]=strTaskRecurringstatus;
				
				String strTaskAssingneName = cursorMyTasks.getString(cursorMyTasks.getColumnIndex("task_assignee"));
				strarrTaskAssingneName[i]=strTaskAssingneName;
				
				String strTaskAssignStatus = cursorMyTasks.getString(cursorMyTasks.getColumnIndex("task_assign_status"));
				strarrTaskAssignStatus[i]=strTaskAssignStatus;
				
				String strTaskAssingneId = cursorMyTasks.getString(cursorMyTasks.getColumnIndex("task_assignee_id"));
				strarrTaskAssingneId[i]=strTaskAssingneId;
				
				String strTaskAssingnedFrom = cursorMyTasks.getString(cursorMyTasks.getColumnIndex("task_assigned_from"));
				strarrTaskAssingnedFrom[i]=strTaskAssingnedFrom;
				
				String strTaskCollabId = cursorMyTasks.getString(cursorMyTasks.getColumnIndex("collab_transaction_id"));
				strarrTaskCollabId[i]=strTaskCollabId;
				
				String strTaskStatusPercent = cursorMyTasks.getString(cursorMyTasks.getColumnIndex("task_status_percentage"));
				strarrTaskStatusPercent[i]=strTaskStatusPercent;
				
				String strNextReminderOn = cursorMyTasks.getString(cursorMyTasks.getColumnIndex("task_reminder_on"));
				strarrTaskNextReminderOn[i]=strNextReminderOn;
				
				long lNextOccuranceCurrentlySet = cursorMyTasks.getLong(cursorMyTasks.getColumnIndex("task_next_occurance"));
				longarrTaskNextOccurence[i]=lNextOccuranceCurrentlySet;
				
				// The cursor moves only while not on the last row; the loop's own count ends the
				// iteration, so the cursor never steps past the end.
				if(!cursorMyTasks.isLast())
					cursorMyTasks.moveToNext();
						
			}
			
		
		// An empty result is replaced by a single placeholder row carrying a message, and
		// boolNilTaskFlag tells TaskView to draw only its name and description.
		if(cursorMyTasks.getCount()==0)
		{
			strarrTaskIds=new String[1];
			strarrTaskNames=new String[1];
			mExpanded=new boolean[1];
			strarrTaskDescriptions=new String[1];
			strarrTaskPriorities=new String[1];
			longarrTaskDueDates=new long[1];
			strarrTaskStatuses=new String[1];
			strarrReminderStatuses=new String[1];
			strarrTaskSnoozestatuses=new String[1];
			strarrTaskRecurringstatuses=new String[1];
			strarrTaskAssingneName=new String[1];
			strarrTaskAssingneId=new String[1];
			strarrTaskAssignStatus=new String[1];
			strarrTaskAssingnedFrom=new String[1];
			strarrTaskCollabId=new String[1];
			strarrTaskStatusPercent=new String[1];
			strarrTaskNextReminderOn=new String[1];
			longarrTaskNextOccurence=new long[1];
			
			strarrTaskIds[0]="999";			// placeholder id of the row shown for an empty list
			
			// If strTargetAction matches neither value, the placeholder's name and description
			// stay null.
			if("SHOW_RECURRING".equals(strTargetAction))
			{
				strarrTaskNames[0]="No active recurring tasks in this list.";
				strarrTaskDescriptions[0]="You have 0 active recurring tasks under this list.";
			}
			else if("SHOW_COMPLETED".equals(strTargetAction))
			{
				strarrTaskNames[0]="No completed tasks in this list.";
				strarrTaskDescriptions[0]="You have 0 completed tasks under this list.";
			}
			
			mExpanded[0]=false;
			// The placeholder gets neutral values in every other array because TaskView's
			// constructor still receives all of them.
			strarrTaskPriorities[0]="Low";
			longarrTaskDueDates[0]=0;
			strarrTaskStatuses[0]="0";
			strarrReminderStatuses[0]=" ";
			strarrTaskSnoozestatuses[0]=" ";
			strarrTaskRecurringstatuses[0]=" ";
			strarrTaskAssingneName[0]=" ";
			strarrTaskAssingneId[0]=" ";
			strarrTaskAssignStatus[0]=" ";
			strarrTaskAssingnedFrom[0]=" ";
			strarrTaskCollabId[0]=" ";
			strarrTaskStatusPercent[0]=" ";
			strarrTaskNextReminderOn[0]=" ";
			longarrTaskNextOccurence[0]=0;
			boolNilTaskFlag=true;
		}
		else
			boolNilTaskFlag=false;
		
		// A fresh adapter on each load redraws the list; it inflates rows with the application
		// context.
		setListAdapter(new TaskListAdapter(activity.getApplicationContext()));
        // Closing here does not affect the list, because the adapter reads only the arrays filled
        // above.
        cursorMyTasks.close();
	}

	/**
	 * Shared click handler for the delete-completed image and for the edit dialog's date, time,
	 * Done and Cancel buttons; clicks on any other registered view, such as the dialog's layout
	 * rows, fall to the default case.
	 */
	View.OnClickListener oclButtonHandler=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.imageViewDeleteCompletedTasks://deleteCompleted
				deleteCompletedTasks();
				break;
			case R.id.buttonDueDate:
				Button buttonTemp=(Button)v;
				// Focus moves to the button and the soft keyboard is hidden so it does not cover
				// the picker that opens next.
				buttonTemp.requestFocus();
				
			    InputMethodManager imm = (InputMethodManager)activity.getSystemService(
					      Context.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(buttonTemp.getWindowToken(), 0);//hiding keyboard
				// boolEdit decides whether the calendar opens at the edited task's due date or at
				// today.
				openCalendarDatePickerDialog(boolEdit);
				 break;
				
			case R.id.buttonDueTime:
				Button buttonTemp1=(Button)v;
				buttonTemp1.requestFocus();
				InputMethodManager immTemp = (InputMethodManager)activity.getSystemService(
					      Context.INPUT_METHOD_SERVICE);
				immTemp.hideSoftInputFromWindow(buttonTemp1.getWindowToken(), 0);//hiding keyboard
				// Turns the button text back into the picker's start time: "07:30 PM" becomes "07
				// 30 PM", splits into "07", "30" and "PM", and the hour becomes 19; "12:10 AM"
				// gives hour 0.
				String strDueTimeOnButton=(String) buttonTemp1.getText();
				strDueTimeOnButton=strDueTimeOnButton.replace(":", " ");
				String[] strTimeStringArray = strDueTimeOnButton.split(" ");
				String strDueHourOnButton=strTimeStringArray[0];
				String strDueMinuteOnButton=strTimeStringArray[1];
				String strDueAMPMOnButton=strTimeStringArray[2];
				iDueHourOnButton=Integer.parseInt(strDueHourOnButton);
				if("PM".equals(strDueAMPMOnButton) && iDueHourOnButton<12)
					iDueHourOnButton = iDueHourOnButton + 12; // converting to 24 hour format
				else if("AM".equals(strDueAMPMOnButton) && iDueHourOnButton==12)
					iDueHourOnButton = 0;
				iDueMinOnButton=Integer.parseInt(strDueMinuteOnButton);
				// Opens the TimePickerDialog seeded with the hour and minute just parsed.
				showDialog(ID_TIME_DIALOG);
				 break;
				
			// Reads each field of the edit dialog, validates it, then inserts when boolEdit is
			// false or updates when it is true, and reloads the list. Any exception, such as a
			// failed number parse, is caught and shown as a toast with the exception text.
			case R.id.button_done:
				try{
					Spinner spinnerTaskListName=(Spinner)dialog.findViewById(R.id.spinner_tasklistname);
					
					EditText etName=(EditText)dialog.findViewById(R.id.editTextNewTaskName);
					String strTaskName=etName.getText().toString();
					
					EditText etDesc=(EditText)dialog.findViewById(R.id.editTextNewTaskDescription);
					String strTaskDesc=etDesc.getText().toString();
					// An unticked description checkbox discards whatever text was typed.
					CheckBox setDescChk =(CheckBox)dialog.findViewById(R.id.checkBox_Description);
					blnDescriptionChecked=setDescChk.isChecked();
					if (!blnDescriptionChecked) {
						strTaskDesc = "";
					}
					
					Spinner spinnerAssingne=(Spinner)dialog.findViewById(R.id.spinner_assingnelistname);
					String strAssingneName = spinnerAssingne.getSelectedItem().toString();
					int iAssingneNameIndex=spinnerAssingne.getSelectedItemPosition();
					// The assignee id is looked up by spinner position, so PAApp.alAssingneIdList
					// must stay index-aligned with PAApp.alAssingneList, which supplies the
					// spinner's items.
					String strAssingneNameId = PAApp.alAssingneIdList.get(iAssingneNameIndex);

					Spinner spinnerPriority=(Spinner)dialog.findViewById(R.id.spinner_priority);
					String strPriority = spinnerPriority.getSelectedItem().toString();
					// Converts the label into the stored code: High gives "3", Medium "2", Low "1"
					// and the blank entry "0".
					if("High".equals(strPriority))
						strPriority="3";
					else if("Medium".equals(strPriority))
						strPriority="2";
					else if("Low".equals(strPriority))
						strPriority="1";
					else if("".equals(strPriority))
						strPriority="0";
					
					Spinner spinnerReminer=(Spinner)dialog.findViewById(R.id.spinner_Reminder);
					String strReminder = spinnerReminer.getSelectedItem().toString();
					// An unticked reminder box stores an empty reminder, the same value that later
					// hides the reminder icon on the row.
					if (!blnReminderChecked)
						strReminder = "";
					
					Spinner spinnerSnooze=(Spinner)dialog.findViewById(R.id.spinner_Snooze);
					String strSnoozeSelected= spinnerSnooze.getSelectedItem().toString();
					if(!blnSnoozeChecked)
						strSnoozeSelected="";
					
					Spinner spinnerRecurring=(Spinner)dialog.findViewById(R.id.spinner_recurring);
					String strRecurring = spinnerRecurring.getSelectedItem().toString();
					// An unticked recurring box stores "Never", the value the reminder checks
					// below treat as non-recurring.
					if(!blnRecurringChecked)
						strRecurring="Never";

					
					String strDate = (String) buttonDueDate.getText();
					String strTime = (String) buttonDueTime.getText();
	    			
	    			// dueDate stays 0, meaning no due date, unless the due-date checkbox is
	    			// ticked.
	    			long dueDate = 0;
	    			CheckBox cbDueDate1=(CheckBox)dialog.findViewById(R.id.checkBox_DueDate);
					if (cbDueDate1.isChecked())
					{
						dueDate = getTimeInMilliseconds(strDate, strTime);
					}
					
					
					// Validations
					long lDateAfter10Mins=System.currentTimeMillis()+600000L;
					
					// The rules are checked in order and only the first failure is toasted: a 24
					// or 12 hour reminder on a recurring task, then an empty task-list spinner,
					// then the due time, then the task name.
					if("24 Hours".equals(strReminder)  && !"Never".equals(strRecurring))
					{
						((PAApp) activity.getApplication()).ToastMe("Reminder cannot be set as '24 Hours' for recurring tasks.");
					}
					else if("12 Hours".equals(strReminder)  && !"Never".equals(strRecurring))	
					{
						((PAApp) activity.getApplication()).ToastMe("Reminder cannot be set as '12 Hours' for recurring tasks.");
					}
					else if(spinnerTaskListName.getSelectedItem()==null)
					{
						((PAApp) activity.getApplication()).ToastMe("Please create a Task List before adding tasks.");
					}
					else {
						// Accepts no due date, or one at least ten minutes ahead; a due time five
						// minutes from now falls through to the else-if toast further down.
						if (dueDate==0 || (dueDate != 0 && dueDate >= lDateAfter10Mins))
						{	
							if (!"".equals(strTaskName)) {
								String strSpinnerSelectedTaskList = spinnerTaskListName.getSelectedItem().toString();
								// The name comes from buildTaskListSpinner's options and is
								// resolved to an id through the map built in onCreateView; a name
								// missing from the map gives null.
								String strSelectedTaskListId = hmTaskListNameIdMapping.get(strSpinnerSelectedTaskList); 
								Map<String, String> enteredData = new HashMap<String, String>();
								enteredData.put("task_name", strTaskName);
								enteredData.put("task_desc", strTaskDesc);
								enteredData.put("task_priority", strPriority);
								enteredData.put("task_due_date", new Long(dueDate).toString());
								// The "_id" key here carries the selected task list's id rather
								// than a task id.
								enteredData.put("_id", strSelectedTaskListId);
								enteredData.put("task_status", new Integer(0).toString());
								if (!blnReminderChecked)
									strReminder = "";
								enteredData.put("task_reminder", strReminder);
								if(!blnSnoozeChecked)
									strSnoozeSelected="";
								enteredData.put("task_snooze", strSnoozeSelected);
								if(!blnRecurringChecked)
									strRecurring="Never";
								enteredData.put("task_recurring", strRecurring);
								enteredData.put("task_assignee", strAssingneName);
								enteredData.put("task_assignee_id", strAssingneNameId);
								enteredData.put("task_external", "0");
								enteredData.put("task_assign_status", "0");

								// inserting and refreshing data according to insert/edit
								if (!boolEdit) {
									((PAApp) activity.getApplication()).insertTaskData(enteredData);
									// The dialog is dismissed before the reload rebuilds the list
									// behind it.
									dialog.dismiss();
									loadTaskList();
								} 
								else if (boolEdit) 
								{
							    			// The edit path parses the date and time text again
							    			// itself rather than reusing dueDate; "12-Oct-<year>"
							    			// gives day 12 and month 9.
							    			String strDate1 = (String) buttonDueDate.getText();
							    			String strTime1 = (String) buttonDueTime.getText();
							    			
											String strTaskIdSelected = strTaskIdClickedForEditDialog;
											String [] strArrTemp=strDate1.split("-");
											int iDay=Integer.parseInt(strArrTemp[0]);
											int iYear=Integer.parseInt(strArrTemp[2]);
											String strMonth=strArrTemp[1];
											
											// Unrecognised month text leaves iMonth at 0, January,
											// whereas getMonthIndex would give -1.
											int iMonth=0;
											if(strMonth.equals("Jan"))iMonth=0;
											else if(strMonth.equals("Feb"))iMonth=1;
											else if(strMonth.equals("Mar"))iMonth=2;
											else if(strMonth.equals("Apr"))iMonth=3;
											else if(strMonth.equals("May"))iMonth=4;
											else if(strMonth.equals("Jun"))iMonth=5;
											else if(strMonth.equals("Jul"))iMonth=6;
											else if(strMonth.equals("Aug"))iMonth=7;
											else if(strMonth.equals("Sep"))iMonth=8;
											else if(strMonth.equals("Oct"))iMonth=9;
											else if(strMonth.equals("Nov"))iMonth=10;
											else if(strMonth.equals("Dec"))iMonth=11;
											
											// Same time parsing as for the time button: "12:45 PM"
											// keeps hour 12, while "12:45 AM" becomes hour 0.
											strTime1=strTime1.replaceAll(":", " ");
											String[] strArrTemp1=strTime1.split(" ");
											int iHour=Integer.parseInt(strArrTemp1[0]);
											int iMin=Integer.parseInt(strArrTemp1[1]);
											String strAmPm=strArrTemp1[2];
											int hourOfDay=iHour;
											int MinofDay=iMin;
											if("PM".equals(strAmPm) && iHour<12)
												hourOfDay=iHour+12;
											else if("AM".equals(strAmPm) && iHour==12)
												hourOfDay=0;
											if(iMin<10)
												MinofDay=iMin+0;
											
											// lDueDate stays 0 unless the due-date checkbox is
											// ticked, in which case it takes the Calendar's time.
											long lDueDate = 0;
											Calendar cal = Calendar.getInstance();
											cal.set(iYear, iMonth, iDay,hourOfDay, MinofDay);
											
											CheckBox cbDueDate=(CheckBox)dialog.findViewById(R.id.checkBox_DueDate);
											if(cbDueDate.isChecked())
											{
												lDueDate=cal.getTimeInMillis();
											}
											
											
											// Unlike the insert path, which relies on the
											// bln...Checked flags, this path reads the snooze,
											// reminder and recurring checkboxes directly.
											String strSnooze="";
											Spinner spinnerSnooze1=(Spinner)dialog.findViewById(R.id.spinner_Snooze);
											CheckBox cbSnooze=(CheckBox)dialog.findViewById(R.id.snooze_checkbox);
											if(cbSnooze.isChecked())
											{
												strSnooze = spinnerSnooze1.getSelectedItem().toString();
											}
											
											String strReminder1="";
											Spinner spinnerReminer1=(Spinner)dialog.findViewById(R.id.spinner_Reminder);
											CheckBox cbReminder=(CheckBox)dialog.findViewById(R.id.remainder_checkbox);
											if(cbReminder.isChecked())
											{
												strReminder1 = spinnerReminer1.getSelectedItem().toString();
											}
											
											String strRecurring1 = "Never";
											Spinner spinnerRecurring1=(Spinner)dialog.findViewById(R.id.spinner_recurring);
											CheckBox cbRecurring=(CheckBox)dialog.findViewById(R.id.recurring_checkbox);
											if(cbRecurring.isChecked())
											{
												strRecurring1 = spinnerRecurring1.getSelectedItem().toString();
											}
											
											Spinner spinnerAssingne1=(Spinner)dialog.findViewById(R.id.spinner_assingnelistname);
											String strAssingneName1 = spinnerAssingne1.getSelectedItem().toString();
											int iAssingneNameIndex1=spinnerAssingne1.getSelectedItemPosition();
											// As in the insert path, the id comes from
											// PAApp.alAssingneIdList at the spinner's selected
											// position.
											String strAssingneNameId1 = PAApp.alAssingneIdList.get(iAssingneNameIndex1);
											
											// Moving task to selected list incase of edit
											((PAApp)activity.getApplication()).updateTaskListIdEdited(strSelectedTaskListId,strTaskIdClickedForEditDialog);
											
											// if we are editing a reccurring task, and we check remove recurring then assigning it a non recurring status
											String strTaskStatusTemp="-1";
											// "-1" is sent unless a task is edited in the
											// recurring view with its recurring box unticked, in
											// which case "0" is sent; what updateTaskData does
											// with each value is decided in PAApp.
											if("SHOW_RECURRING".equals(strTargetAction) && !cbRecurring.isChecked()) strTaskStatusTemp = "0";

											((PAApp)activity.getApplication()).updateTaskData(strTaskName,
													strTaskDesc,
													strPriority,
													lDueDate,
													strReminder1,
													strSnooze,
													strRecurring1,
													strAssingneName1,strAssingneNameId1, strTaskIdSelected, strTaskStatusTemp);
											
											// Dismissed before the reload so the list is redrawn
											// with the edited values.
											dialog.dismiss();
											// refreshing ListView
											loadTaskList();
								    }
							}					
							else
								((PAApp) activity.getApplication()).ToastMe("Please provide 'Task Name'");
						}					
						else if (dueDate != 0 && dueDate < lDateAfter10Mins)
							((PAApp) activity.getApplication()).ToastMe("Due date cannot be set prior to 10 mins from now.");
					}
				}
				catch(Exception e){
					((PAApp) activity.getApplication()).ToastMe("Exception in create task dialog : "+e);
				}

				break;
			case R.id.buttonCancel:
				// Closes the dialog without saving anything.
				dialog.dismiss();
				break;			

			default:				
				// The clicked view's id is stored in the PAApp static field belonging to the
				// current screen, then the list reloads.
				if("SHOW_COMPLETED".equals(strTargetAction))
    				PAApp.iLastClickedButtonInMyCompletedTaskScreen= v.getId();
				else if("SHOW_RECURRING".equals(strTargetAction))
					PAApp.iLastClickedButtonInMyRecurringTaskScreen= v.getId();
				
				loadTaskList();
			}
		}
	};
	/**
	 * Writes the picked date onto the due-date button in GinoCalendar's date format, then
	 * dismisses dpd.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener
	= new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker dp, int selectedYear, int selectedMonth,
				int selectedDay) {
			
			GinoCalendar ginoCalendar = new GinoCalendar(selectedYear, selectedMonth, selectedDay);
			buttonDueDate.setText(ginoCalendar.getFormatedDate());
			dpd.dismiss();

		}
	};
	/**
	 * Receives a 24-hour time from the picker and writes GinoCalendar's formatted time onto the
	 * due-time button, which the time button and the Done handler later parse back.
	 */
	private TimePickerDialog.OnTimeSetListener timePickerListener 
	= new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker tp, int hourOfDay, int minuteOfDay) {		
			
			GinoCalendar ginoCalendar = new GinoCalendar(hourOfDay,minuteOfDay);
			buttonDueTime.setText(ginoCalendar.getFormatedTime());
			tpd.dismiss();
		}
	};
	
	/**
	 * Builds fresh option lists on each call. ID_TIME_DIALOG opens a TimePickerDialog and stops;
	 * ID_EDIT_TASK builds the edit dialog from the ...ForEditDialog fields and falls through to
	 * default, which shows it. Any other id goes straight to default and shows the dialog last
	 * stored in the dialog field.
	 */
	protected void showDialog(int id)
	{	
		ArrayList<String> optionsCallType =new ArrayList<String>();
		// The blank first entry lines up with priority code "0" in the Done handler's mapping.
		optionsCallType.add("");
		optionsCallType.add("Low");
		optionsCallType.add("Medium");
		optionsCallType.add("High");
		
		ArrayList<String> optionsReminder = new ArrayList<String>();
		optionsReminder.add("5 Mins");
		optionsReminder.add("10 Mins");
		optionsReminder.add("15 Mins");
		optionsReminder.add("30 Mins");
		optionsReminder.add("1 Hour");
		optionsReminder.add("2 Hours");
		optionsReminder.add("6 Hours");
		optionsReminder.add("12 Hours");
		// The "12 Hours" and "24 Hours" entries are the ones Done refuses for recurring tasks.
		optionsReminder.add("24 Hours");
		
		ArrayList<String> optionsSnooze=new ArrayList<String>();
		optionsSnooze.add("5 Mins");
		optionsSnooze.add("10 Mins");
		optionsSnooze.add("30 Mins");
		optionsSnooze.add("1 Hour");
		optionsSnooze.add("4 Hours");
		
		ArrayList<String> optionsRecurring = new ArrayList<String>();
		optionsRecurring.add("Never");
		optionsRecurring.add("Daily");
		optionsRecurring.add("Weekly");
		optionsRecurring.add("Fortnightly");
		optionsRecurring.add("Monthly");
		optionsRecurring.add("Quarterly");
		optionsRecurring.add("Half Yearly");
		optionsRecurring.add("Yearly");
			
		GinoCalendar ginoCalendar = new GinoCalendar();
			
		switch (id) {
			
			case ID_TIME_DIALOG:
				
				// The final false asks the picker for a 12-hour view with AM and PM.
				tpd = new TimePickerDialog(activity, timePickerListener,
						iDueHourOnButton,
						iDueMinOnButton,
						false);
				tpd.show();
				break;
			
			case ID_EDIT_TASK:
				
				// Set before building so that the date button and the Done handler treat this
				// dialog as an edit.
				boolEdit = true;
				((PAApp) activity.getApplication()).getCollabratedContactLists();
				
				ginoCalendar = new GinoCalendar();

				// A new Dialog is created on each edit and stored in the dialog field, where Done,
				// Cancel, buildSpinner and buildTaskListSpinner look their views up.
				dialog = new Dialog(activity);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.new_task);
				
				//Set the layout to fill the entire screen's width 
				WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
				params.width = ViewGroup.LayoutParams.FILL_PARENT;
				params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				dialog.getWindow().setAttributes(params);
				
				EditText etTitle = (EditText) dialog.findViewById(R.id.editTextNewTaskName);
				etTitle.setText(strTaskNameForEditDialog);
				EditText etDescription = (EditText) dialog.findViewById(R.id.editTextNewTaskDescription);
				etDescription.setText(strTaskDescForEditDialog);
				
				buildTaskListSpinner(PAApp.alTaskList, R.id.spinner_tasklistname);
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
						android.R.layout.simple_spinner_item, optionsCallType);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				Spinner spinnerPriority=(Spinner)dialog.findViewById(R.id.spinner_priority);
				spinnerPriority.setAdapter(adapter);
				
				// Stored codes become labels again so indexOf can find them; "0" or any other
				// value stays as is and indexOf returns -1 for it.
				if("3".equals(strTaskPriorityForEditDialog))
					strTaskPriorityForEditDialog="High";
				else if("2".equals(strTaskPriorityForEditDialog))
					strTaskPriorityForEditDialog="Medium";
				else if("1".equals(strTaskPriorityForEditDialog))
					strTaskPriorityForEditDialog="Low";
				spinnerPriority.setSelection(optionsCallType.indexOf(strTaskPriorityForEditDialog));
				
				// setting earlier assingne to the spinner
				ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, PAApp.alAssingneList);
				adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				Spinner spinnerAssingneName=(Spinner)dialog.findViewById(R.id.spinner_assingnelistname);
				spinnerAssingneName.setAdapter(adapter4);
				// Preselects the previous assignee by name; a name not in PAApp.alAssingneList
				// gives index -1.
				spinnerAssingneName.setSelection(PAApp.alAssingneList.indexOf(strTaskAssingneNameForEditDialog));
				
				// Assignee can be changed only when both assign status and task status are 0
				if("0".equals(strTaskAssignStatusForEditDialog) && "0".equals(strTaskStatusForEditDialog))
				{
					spinnerAssingneName.setEnabled(true);
				}
					
				else
					spinnerAssingneName.setEnabled(false);
				
				/* now loading due date & time while editing */
				Calendar cal = Calendar.getInstance();
				// With a due date of 0 this decodes the epoch start, but the resulting text is
				// used only in the branch where a due date exists.
				cal.setTimeInMillis(lTaskDueDateForEditDialog);
				int iYear = cal.get(Calendar.YEAR);     
				int iMonth = cal.get(Calendar.MONTH);       
				int iDate = cal.get(Calendar.DATE);
				int iHour=cal.get(Calendar.HOUR_OF_DAY);
				int iMin=cal.get(Calendar.MINUTE);
				int iAMPM=cal.get(Calendar.AM_PM);
				String strAMPM="AM";
				if(iAMPM==Calendar.PM)
				{
					strAMPM="PM";
				}
			    
				// formatDateString produces day-Mon-year, the same shape the Done handler splits
				// on "-".
				strDateToDisplay = formatDateString(iYear, iMonth, iDate);
				int iHourDisplay = iHour;
				// Converts to a 12-hour display. For example, 19:05 becomes "07:05 PM" and 0:05 "12:05 AM".
				if (iHour > 12)
					iHourDisplay = iHour-12;
				else if (iHour == 0)
					iHourDisplay = 12;
				String strHourToDisplay;
				// Pads single-digit hours, so hour 7 shows as "07".
				if (iHourDisplay<10)
					strHourToDisplay = "0"+iHourDisplay;
				else
					strHourToDisplay = ""+iHourDisplay;
				
				// Pads single-digit minutes, so 19:05 shows as "07:05 PM".
				if(iMin<10)
					strTimeToDisplay = strHourToDisplay+":0"+iMin+" "+strAMPM;
				else
					strTimeToDisplay = strHourToDisplay+":"+iMin+" "+strAMPM;
				
				llDueDate=(LinearLayout)dialog.findViewById(R.id.due_Date_Layout);
				CheckBox dueDateChk=(CheckBox) dialog.findViewById(R.id.checkBox_DueDate);
				// Ticking shows the due-date row, unticking hides it; Done reads the same checkbox
				// to decide whether to save a due date.
				dueDateChk.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						llDueDate.setVisibility(((CheckBox)v).isChecked() ? View.VISIBLE :View.GONE);
						v.requestFocus();
						InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);//hiding keyboard
					}
				});
				CheckBox reminderChk=(CheckBox) dialog.findViewById(R.id.remainder_checkbox);
				reminderChk.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Uses the spinnerReminder field, which is assigned later in this case
						// before the dialog is shown; the listener also keeps blnReminderChecked
						// in step with the box.
						spinnerReminder.setVisibility(((CheckBox)v).isChecked() ? View.VISIBLE :View.GONE);
						 blnReminderChecked=((CheckBox)v).isChecked();
						 v.requestFocus();
						 InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
						 imm.hideSoftInputFromWindow(v.getWindowToken(), 0);//hiding keyboard
					}
				});
				CheckBox snoozeChk=(CheckBox) dialog.findViewById(R.id.snooze_checkbox);
				snoozeChk.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						spinnerSnooze.setVisibility(((CheckBox)v).isChecked() ? View.VISIBLE :View.GONE);
						 blnSnoozeChecked=((CheckBox)v).isChecked();
						 v.requestFocus();
						 InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					      imm.hideSoftInputFromWindow(v.getWindowToken(), 0);//hiding keyboard
					}
				});
				CheckBox recurringChk=(CheckBox) dialog.findViewById(R.id.recurring_checkbox);
				recurringChk.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						spinnerRecurring.setVisibility(((CheckBox)v).isChecked() ? View.VISIBLE :View.GONE);
						 blnRecurringChecked=((CheckBox)v).isChecked();
						 v.requestFocus();
						 InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					      imm.hideSoftInputFromWindow(v.getWindowToken(), 0);//hiding keyboard
					}
				});
				CheckBox setDescChk=(CheckBox)dialog.findViewById(R.id.checkBox_Description);
				final EditText etDescription1 = (EditText) dialog.findViewById(R.id.editTextNewTaskDescription);

				 // A non-empty stored description starts with its checkbox ticked; an empty one
				 // hides the text box and clears blnDescriptionChecked.
				 if (!"".equals(strTaskDescForEditDialog)) {
					 setDescChk.setChecked(true);
					 blnDescriptionChecked=true;
				 } 
				 else {
					etDescription1.setVisibility(View.GONE);					
					blnDescriptionChecked=false;
				}
				 
				 setDescChk.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						etDescription1.setVisibility(((CheckBox)v).isChecked() ? View.VISIBLE :View.GONE);
						blnDescriptionChecked=((CheckBox)v).isChecked();
						 v.requestFocus();
					}
				});				
				 // No due date: the spinners get their options but stay hidden, and the date and
				 // time buttons are prefilled one hour ahead. lTaskDueDateForEditDialog is
				 // overwritten with that time, so opening the calendar starts from it.
				 if(lTaskDueDateForEditDialog==0)
				 {
					 llDueDate=(LinearLayout)dialog.findViewById(R.id.due_Date_Layout);
					 llDueDate.setVisibility(View.GONE);
					 spinnerReminder = buildSpinner(optionsReminder, R.id.spinner_Reminder);
					 spinnerReminder.setVisibility(View.GONE);
					 spinnerSnooze=buildSpinner(optionsSnooze, R.id.spinner_Snooze);
					 spinnerSnooze.setVisibility(View.GONE);
					 spinnerRecurring=buildSpinner(optionsRecurring, R.id.spinner_recurring);
					 spinnerRecurring.setVisibility(View.GONE);
					 Button buttonCancel=(Button)dialog.findViewById(R.id.buttonCancel);
					 buttonCancel.setOnClickListener(oclButtonHandler);
					 Button buttonDone=(Button)dialog.findViewById(R.id.button_done);
					 buttonDone.setOnClickListener(oclButtonHandler);
					 // 3600*1000 ms is one hour.
					 long lOneHrFromNow=System.currentTimeMillis()+(3600*1000);
					 GinoCalendar ginoCalendar1=new GinoCalendar(lOneHrFromNow);
					 CharSequence chDate=ginoCalendar1.getFormatedDate();
					 CharSequence chTime=ginoCalendar1.getFormatedTime();
					 lTaskDueDateForEditDialog=ginoCalendar1.getMilliSeconds();
					 
					 buttonDueDate=(Button)dialog.findViewById(R.id.buttonDueDate);
					 buttonDueDate.setText(chDate);
					 buttonDueDate.setOnClickListener(oclButtonHandler);
					 buttonDueTime=(Button)dialog.findViewById(R.id.buttonDueTime);
					 buttonDueTime.setText(chTime);
					 buttonDueTime.setOnClickListener(oclButtonHandler);
					 
				 }
				 else if(lTaskDueDateForEditDialog!=0)
				 {
					 // Existing due date: the buttons show its text, the due-date box is ticked,
					 // and the stored reminder, snooze and recurrence are selected in their
					 // spinners.
					 buttonDueDate=(Button)dialog.findViewById(R.id.buttonDueDate);
					 buttonDueDate.setText(strDateToDisplay);
					 buttonDueDate.setOnClickListener(oclButtonHandler);
					 buttonDueTime=(Button)dialog.findViewById(R.id.buttonDueTime);
					 buttonDueTime.setText(strTimeToDisplay);
					 buttonDueTime.setOnClickListener(oclButtonHandler);
					 dueDateChk.setChecked(true);
					
					ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(activity,
					android.R.layout.simple_spinner_item, optionsReminder);
					adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinnerReminder=(Spinner)dialog.findViewById(R.id.spinner_Reminder);
					spinnerReminder.setAdapter(adapter1);
					spinnerReminder.setSelection(optionsReminder.indexOf(strTasktReminderstatusForEditDialog));
					
					ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(activity,
							android.R.layout.simple_spinner_item, optionsSnooze);
					adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinnerSnooze=(Spinner)dialog.findViewById(R.id.spinner_Snooze);
					spinnerSnooze.setAdapter(adapter2);
					spinnerSnooze.setSelection(optionsSnooze.indexOf(strTaskSnoozestatusForEditDialog));
					
					ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(activity,
							android.R.layout.simple_spinner_item, optionsRecurring);
					adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinnerRecurring =(Spinner)dialog.findViewById(R.id.spinner_recurring);
					spinnerRecurring.setAdapter(adapter3);
					spinnerRecurring.setSelection(optionsRecurring.indexOf(strTaskRecurringstatusForEditDialog));
					// An empty reminder or snooze, or a recurrence of "Never", leaves its box
					// unticked and hides the spinner with INVISIBLE, which keeps its space in the
					// layout.
					if(!"".equals(strTasktReminderstatusForEditDialog))
					{
						reminderChk.setChecked(true);
						blnReminderChecked=true;
					}
					else
					{
						spinnerReminder.setVisibility(View.INVISIBLE);
						blnReminderChecked=false;
					}
					if(!"".equals(strTaskSnoozestatusForEditDialog))
					{
						snoozeChk.setChecked(true);
						blnSnoozeChecked=true;
					}
					else
					{
						spinnerSnooze.setVisibility(View.INVISIBLE);
						blnSnoozeChecked=false;
					}
					if(!"Never".equals(strTaskRecurringstatusForEditDialog))
					{
						recurringChk.setChecked(true);
						blnRecurringChecked=true;
					}
					else
					{
						spinnerRecurring.setVisibility(View.INVISIBLE);
						blnRecurringChecked=false;
					}
					
					Button buttonDone=(Button)dialog.findViewById(R.id.button_done);
					buttonDone.setOnClickListener(oclButtonHandler);
					Button buttonCancel=(Button)dialog.findViewById(R.id.buttonCancel);
					buttonCancel.setOnClickListener(oclButtonHandler);
				 }
				 // These three row layouts send their clicks to oclButtonHandler's default case,
				 // which records the id and reloads the list.
				 LinearLayout llTemp=(LinearLayout)dialog.findViewById(R.id.LLTaskListNameLayout);
				 llTemp.setOnClickListener(oclButtonHandler);
				 LinearLayout llTemp1=(LinearLayout)dialog.findViewById(R.id.LLPriorityLayout);
				 llTemp1.setOnClickListener(oclButtonHandler);
				 LinearLayout llTemp2=(LinearLayout)dialog.findViewById(R.id.LLAssignToLayout);
				 llTemp2.setOnClickListener(oclButtonHandler);
				  
				
			// ID_EDIT_TASK has no break, so control continues here and shows the dialog just
			// built.
			default:
				dialog.show();
		}
	}
	
	/**
	 * Builds day-Mon-year text, so (year, Calendar.MARCH, 5) gives "5-Mar-" followed by the year;
	 * a month outside Calendar's range leaves the month part empty.
	 */
	private String formatDateString(int iYear, int iMonth, int iDay) {

		String strMonth = "";
		switch (iMonth) {
									   
			case Calendar.JANUARY: 
				strMonth = "Jan";
				break;
									   
			case Calendar.FEBRUARY: 
				strMonth = "Feb";
				break;
									   
			case Calendar.MARCH:
				strMonth = "Mar";
				break;
									   
			case Calendar.APRIL:
				strMonth = "Apr";
				break;
									   
			case Calendar.MAY:
				strMonth = "May";
				break;
									   
			case Calendar.JUNE:
				strMonth = "Jun";
				break;
									   
			case Calendar.JULY:
				strMonth = "Jul";
				break;
									   
			case Calendar.AUGUST:
				strMonth = "Aug";
				break;
									   
			case Calendar.SEPTEMBER:
				strMonth = "Sep";
				break;
									   
			case Calendar.OCTOBER:
				strMonth = "Oct";
				break;
									   
			case Calendar.NOVEMBER:
				strMonth = "Nov";
				break;
									   
			case Calendar.DECEMBER:
				strMonth = "Dec";
				break;
									   
			default:
		}
		return iDay + DATE_SEPERATOR + strMonth + DATE_SEPERATOR + iYear;
	}
	/**
	 * This method opens calendar date picker dialog for selecting date and time
	 * @param edit if dialog opens on edit mode, then true else false 
	 */
	private void openCalendarDatePickerDialog(boolean edit)
	{
		// The start date is sent to the CalendarView activity as "year-month-day" built from
		// GinoCalendar's getters, and the picked date returns under request code ID_DATE_DIALOG.
		Intent intent = new Intent(activity, CalendarView.class);
		GinoCalendar ginoCalendar;
		
		//if edit is true, then we open the date picker on activity with date set to current
		//edited task due date
		if(edit)
		{
			ginoCalendar = new GinoCalendar(lTaskDueDateForEditDialog);
		}
		else
			ginoCalendar = new GinoCalendar();
		
		//assigning date
		intent.putExtra("date", ginoCalendar.getYear()+"-"+ginoCalendar.getMonth()+"-"+ginoCalendar.getDay());
		startActivityForResult(intent, ID_DATE_DIALOG);
	
	}
	
	/**
	 * When calendar date picker activity closes, then here we get the date and in this
	 * method we set the date
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for this request code is handled; a cancelled pick leaves the
		// due-date button unchanged.
		if (requestCode == ID_DATE_DIALOG && resultCode == Activity.RESULT_OK) {
		  
			String strDatePicked = data.getStringExtra("date");
			// The "date" extra must hold three '-'-separated integers, passed to GinoCalendar in
			// year, month, day order; fewer tokens make nextToken throw.
			StringTokenizer stDate = new StringTokenizer(strDatePicked, "-");
			GinoCalendar ginoCalendar = new GinoCalendar(Integer.parseInt(stDate.nextToken()), Integer.parseInt(stDate.nextToken()), Integer.parseInt(stDate.nextToken()));
			buttonDueDate.setText(ginoCalendar.getFormatedDate());
		}
	}
	
	/**
	 * Tapping a row flips its expanded flag; the adapter then rebuilds its rows, which shows or
	 * hides that row's detail layout.
	 */
	@Override
	public void onListItemClick(ListView l, View view, int position, long id) {
		((TaskListAdapter) getListAdapter()).toggle(position);
	}
	
	/**
	 * Looks the spinner up in the current dialog field, so it works only after showDialog has
	 * created that dialog.
	 */
	protected Spinner buildSpinner(ArrayList<String> options, int spinnerId) {
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_spinner_dropdown_item, options);

		Spinner spinner = (Spinner) dialog.findViewById(spinnerId);
		spinner.setAdapter(adapter);

		return spinner;
	}
	
	/**
	 * The edit dialog last built by showDialog; replaced each time ID_EDIT_TASK runs.
	 */
	private Dialog dialog;
	
	/**
	 * Fills the dialog's task-list spinner with the names taken from PAApp.alTaskList and
	 * preselects the list currently shown.
	 */
	private Spinner buildTaskListSpinner(ArrayList<String> alTaskList,
			int spinnerTasklistname) {

		// The "Received" list is left out of the selection
		ArrayList<String> options = new ArrayList<String>();

		int allTaskListCount = PAApp.alTaskList.size();

		for (int i = 0; i < allTaskListCount; i++) {
			String strTaskListName = PAApp.alTaskList.get(i).split(
				"@")[0];
			if (!"Received".equals(strTaskListName)) {
				options.add(strTaskListName);
			}

		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, options);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// Selecting the current tasklist as default
		int spinnerPosition=adapter.getPosition(strCurrentListName);
		
		Spinner spinner = (Spinner) dialog.findViewById(spinnerTasklistname);
		spinner.setAdapter(adapter);
		spinner.setSelection(spinnerPosition);

		return spinner;
	}
	
	/**
	 * One list row, inflated from my_task_row and filled entirely in the constructor. Its buttons
	 * keep their task's data in view tags, so their click handlers need no lookup into the arrays
	 * apart from the data position stored on the complete button.
	 */
	private class TaskView extends LinearLayout {

		private TextView mDialogue;
		private TextView mTitle;

		public TaskView(Context context, int iDataPosition,
				String strTaskId
				, String strTaskName, String strTaskDesc,
				boolean expanded,
				String strTaskPriority, long lDueDate, String strTaskStatus, 
				String strReminder, String strTaskSnoozestatus,
				String strTaskRecurringstatus,String strTaskAssingneName,
				String strTaskAssingneId, 
				String strTaskAssignStatus, String strTaskAssingnedFrom,
				String strTaskCollabId, String strTaskStatusPercent, 
				String strNextReminderOn,long lNextOccurenceOn) {
			
			super(context);
			
			//Collecting Time in Milliseconds
			Calendar calTemp = Calendar.getInstance();
			calTemp.setTimeInMillis(lDueDate);		
			
			this.setOrientation(LinearLayout.VERTICAL);
			
			// Relative Datetime of the due date
			String strDueIn="";
			// Relative phrase for the due date measured from now; it is computed even for 0 but
			// shown only when a due date exists.
			strDueIn=DateUtils.getRelativeTimeSpanString(lDueDate).toString();
			
			View.inflate(context, R.layout.my_task_row, this);
			
			ImageView ivPriority = (ImageView) findViewById(R.id.imageViewMyTaskPriority);
			ImageView ivTaskStatus = (ImageView) findViewById(R.id.imageViewTaskStatus);
			
			// Hiding the status image on recurring tasks
			
			ImageView ivAssingneOutside = (ImageView) findViewById(R.id.imageView_assingne_outside);
			
			ImageView ivTaskStatusPercentage=(ImageView)findViewById(R.id.imageViewTaskStatusPercent);
			ivTaskStatusPercentage.setVisibility(View.GONE);
			// In the recurring view the due-status icon is hidden, since those rows show their
			// next occurrence instead.
			if("SHOW_RECURRING".equals(strTargetAction))
				ivTaskStatus.setVisibility(View.INVISIBLE);
			ImageView ivRemidner=(ImageView)findViewById(R.id.imageViewReminderStatus);
			// The next reminder time is kept on the reminder icon as its tag.
			ivRemidner.setTag(strNextReminderOn);
			
			// Placeholder row: every icon and the action and due-date layouts are hidden, leaving
			// just the message name and the italic description.
			if(boolNilTaskFlag==true)
			{
				ivPriority.setVisibility(View.GONE);
				ivTaskStatus.setVisibility(View.INVISIBLE);
				ivAssingneOutside.setVisibility(View.INVISIBLE);
				ivTaskStatusPercentage.setVisibility(View.INVISIBLE);
				LinearLayout llMyTasksMoreActionsButtons=(LinearLayout)findViewById(R.id.LLMyTasksActionButtonsLayout);
				llMyTasksMoreActionsButtons.setVisibility(View.GONE);
				RelativeLayout llTaskDueDateAndAssigneeLayout=(RelativeLayout)findViewById(R.id.RLDueDateAndAssigneeLayout);
				llTaskDueDateAndAssigneeLayout.setVisibility(View.GONE);
				
				TextView objTaskDetail = (TextView) findViewById(R.id.textViewTaskName);
				objTaskDetail.setText(strTaskName);
				
				objTaskDetail = (TextView) findViewById(R.id.textViewTaskDescription);
				// The description is drawn in italics across its whole length.
				SpannableString spanString = new SpannableString(strTaskDesc);
				   spanString.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, spanString.length(), 0);
				   objTaskDetail.setText(spanString);
			}
			else
			{
				
				// Setting priority image 
				if("3".equalsIgnoreCase(strTaskPriority)) 
				{
					ivPriority.setImageResource(R.drawable.priority_high);
					ivPriority.setTag("high");//Setting tag to be used for faded priority images
				}
				else if("2".equalsIgnoreCase(strTaskPriority)) 
				{
					ivPriority.setImageResource(R.drawable.priority_medium);
					ivPriority.setTag("medium");	
				}
				else if("1".equalsIgnoreCase(strTaskPriority)) 
				{
					ivPriority.setImageResource(R.drawable.priority_low);
					ivPriority.setTag("low");
				}
				else if("0".equals(strTaskPriority))						
					ivPriority.setVisibility(View.INVISIBLE);
				
				// Setting due date 
				TextView tvTaskDueDate=(TextView)findViewById(R.id.textViewTaskDueDate);
				// No due date hides this line, but in the recurring view the block below makes it
				// visible again to show the next occurrence.
				if(lDueDate==0)
					tvTaskDueDate.setVisibility(View.GONE);
				else
					tvTaskDueDate.setText("Due: "+strDueIn);	
				
				// Setting next occurrence for Recurring Tasks
				if("SHOW_RECURRING".equals(strTargetAction))
				{
					tvTaskDueDate.setVisibility(View.VISIBLE);
					
					// The next occurrence is formatted by GinoCalendar as date then time after
					// "Next On:".
					GinoCalendar gcTemp=new GinoCalendar(lNextOccurenceOn);
					tvTaskDueDate.setText("Next On:"+gcTemp.getFormatedDate()+" "+gcTemp.getFormatedTime());
				}

				// Setting assignee/assigner image & name
				ivAssingneOutside.setVisibility(expanded?View.INVISIBLE:View.VISIBLE);
				TextView tvTaskAssingneName = (TextView) findViewById(R.id.textViewAssingneName);
				ImageView ivAssingneInside = (ImageView) findViewById(R.id.imageView_assingne_inside);
				
				
				// For an assignee other than "Self", assign status "0" shows pending and "1" shows
				// the assignee; status "2" is handled below and replaces the text with the
				// assigner.
				if(!"Self".equals(strTaskAssingneName))
				{
					if("0".equals(strTaskAssignStatus)) 
					{
						tvTaskAssingneName.setText("Pending Assignment: "+strTaskAssingneName);
					}
					else if("1".equals(strTaskAssignStatus)) 
					{
						tvTaskAssingneName.setText("Assignee: "+strTaskAssingneName);
					}
				}
				else
				{
					tvTaskAssingneName.setText("");
					ivAssingneOutside.setVisibility(View.GONE);
					ivAssingneInside.setVisibility(View.GONE);
				}
					
				// Setting assignee/assigner image, name, as this will be displayed in inc tasks screen.
				
				if("1".equals(strTaskAssignStatus)) 
				{
					// The icons are chosen by assign status alone: "1" gets the enabled image and
					// "2" the incoming-task image, while other values keep the layout's image.
					ivAssingneInside.setImageResource(R.drawable.assine_enabled);	
					ivAssingneOutside.setImageResource(R.drawable.assine_enabled);
				}
				else if("2".equals(strTaskAssignStatus))
				{
					ivAssingneInside.setImageResource(R.drawable.assine_enabled_for_incoming_task);
					ivAssingneOutside.setImageResource(R.drawable.assine_enabled_for_incoming_task);
					tvTaskAssingneName.setText("Assigner: "+strTaskAssingnedFrom);
				}

				// Populating Task AssingneId, Assign Status & Task Name
				ivAssingneInside.setTag(R.string.tag_Task_Name_To_Assign, strTaskName);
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
				
				
				// Setting due date & due date overdue status
				long lCurrentTimeInMillies = System.currentTimeMillis();
				// 86400*1000 ms is one day, the boundary between the due-today and on-time flags.
				long lTimeNextOneDay = lCurrentTimeInMillies + (86400 * 1000);
				
				ImageView ivDueFlag= (ImageView) findViewById(R.id.imageViewTaskStatus);
				
				// A task due in 5 hours is "duetoday", in 2 days "ontime", and one hour ago
				// "overdue"; a due date exactly equal to now matches no branch and keeps the
				// layout's image.
				if(lDueDate==0)
					ivDueFlag.setVisibility(View.INVISIBLE);
				// Color Red; Task is overdue
				else if(lDueDate < lCurrentTimeInMillies) 
				{
					ivDueFlag.setImageResource(R.drawable.task_overdue);
					ivDueFlag.setTag("overdue");
				}	
				// Color Orange; Task is due today
				else if(lDueDate > lCurrentTimeInMillies && lDueDate <= lTimeNextOneDay)
				{
					ivDueFlag.setImageResource(R.drawable.task_duetoday);
					ivDueFlag.setTag("duetoday");
				}	
				
				// Color Green; Task is Due on
				else if(lDueDate > lTimeNextOneDay)
				{
					ivDueFlag.setImageResource(R.drawable.task_ontime);
					ivDueFlag.setTag("ontime");
				}
				
				// Setting Task Name
				TextView objTaskDetail = (TextView) findViewById(R.id.textViewTaskName);
				objTaskDetail.setText(strTaskName);
				// Status "1" or "2" strikes the name through, except in the recurring view where
				// it is left as inflated.
				if("1".equals(strTaskStatus) || "2".equals(strTaskStatus))
				{
					if(!"SHOW_RECURRING".equals(strTargetAction))
						painCompletedtSettings(objTaskDetail);
				}
				else
					paintUnCompletedSettings(objTaskDetail);
				
				// Setting Task Description
				objTaskDetail = (TextView) findViewById(R.id.textViewTaskDescription);
				SpannableString spanString = new SpannableString(strTaskDesc);
				spanString.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, spanString.length(), 0);
				objTaskDetail.setText(spanString);
				
				// Fading the description if Task is completed
				if("1".equals(strTaskStatus))
				{
					if(!"SHOW_RECURRING".equals(strTargetAction))
					{
						painCompletedtSettings(objTaskDetail);
					}
				}
				else 
					paintUnCompletedSettings(objTaskDetail);
					
				// Notification for reminder status
				if("".equals(strReminder) || lDueDate==0)
				{
					// The reminder icon shows not-set when there is no reminder or no due date;
					// otherwise it keeps the layout's image.
					ivRemidner.setImageResource(R.drawable.reminder_not_set);
				}
			}
				
			RelativeLayout rlTemp=(RelativeLayout)findViewById(R.id.RelativeLayout1);
			// Both the row background and the detail layout take the list colour passed in the
			// intent extras.
			rlTemp.setBackgroundColor(Color.parseColor(strButtonColor));	
			
			ImageView ivCompleteTaskButton = (ImageView) findViewById(R.id.imageViewCompleteTask);
			
			if("SHOW_RECURRING".equals(strTargetAction))
			{
				ivCompleteTaskButton.setVisibility(View.GONE);
			}
			else
			{
				// The complete button carries id, status and data position in its tags so the
				// handler can save the new status and update the matching array slot.
				ivCompleteTaskButton.setOnClickListener(oclTaskActionsButtonHandler);
				ivCompleteTaskButton.setTag(R.string.tag_task_id, strTaskId);
				ivCompleteTaskButton.setTag(R.string.tag_task_status, strTaskStatus);
				ivCompleteTaskButton.setTag(R.string.tag_data_position, iDataPosition);
				ivCompleteTaskButton.setTag(R.string.tag_task_assingnename, strTaskAssingneName);
				ivCompleteTaskButton.setTag(R.string.tag_Task_AssignStatus_To_Assign, strTaskAssignStatus);
				ivCompleteTaskButton.setTag(R.string.tag_Collab_Id, strTaskCollabId);
				ivCompleteTaskButton.setTag(R.string.tag_Task_Assignned_From, strTaskAssingnedFrom);
				ivCompleteTaskButton.setTag(R.string.tag_Task_Assign_Status_Percent, strTaskStatusPercent);	
			}

			ImageView ivEditTaskButton = (ImageView) findViewById(R.id.imageViewEditTask);
			// The edit button carries everything showDialog(ID_EDIT_TASK) needs to prefill the
			// dialog.
			ivEditTaskButton.setOnClickListener(oclTaskActionsButtonHandler);
			
			//for edit dialog task
			ivEditTaskButton.setTag(R.string.tag_task_id, strTaskId);
			ivEditTaskButton.setTag(R.string.tag_task_name, strTaskName);
			ivEditTaskButton.setTag(R.string.tag_task_desc, strTaskDesc);
			ivEditTaskButton.setTag(R.string.tag_task_priority, strTaskPriority);
			ivEditTaskButton.setTag(R.string.tag_task_duedate, lDueDate);
			ivEditTaskButton.setTag(R.string.tag_task_status, strTaskStatus);
			ivEditTaskButton.setTag(R.string.tag_task_reminderstatus, strReminder);
			ivEditTaskButton.setTag(R.string.tag_task_snoozestatus, strTaskSnoozestatus);
			ivEditTaskButton.setTag(R.string.tag_task_recurringstatus,strTaskRecurringstatus);
			ivEditTaskButton.setTag(R.string.tag_task_assingnename, strTaskAssingneName);
			ivEditTaskButton.setTag(R.string.tag_Task_AssignStatus_To_Assign, strTaskAssignStatus);

			// Hiding the edit button if task is assigned from somebody else
			if("2".equals(strTaskAssignStatus))
				ivEditTaskButton.setVisibility(View.GONE);
			
			LinearLayout llTaskDescriptionLayout = (LinearLayout) findViewById(R.id.LLTaskMoreDetails1);
			llTaskDescriptionLayout.setBackgroundColor(Color.parseColor(strButtonColor));
			// The detail layout's visibility follows this row's mExpanded flag.
			llTaskDescriptionLayout.setVisibility(expanded ? VISIBLE : GONE);
		}
		/**
		 * Edit copies the tapped row's tags into the ...ForEditDialog fields and opens the edit
		 * dialog; Complete flips the status between "0" and "1", saves it through PAApp, repaints
		 * this row and reloads the list.
		 */
		View.OnClickListener oclTaskActionsButtonHandler = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()){
				
				case R.id.imageViewEditTask:
					
					strTaskIdClickedForEditDialog  = (String) v.getTag(R.string.tag_task_id);
					strTaskNameForEditDialog  = (String) v.getTag(R.string.tag_task_name);
					strTaskDescForEditDialog  = (String) v.getTag(R.string.tag_task_desc);
					// The due-date tag was stored as a long, so it is read back through Long.
					lTaskDueDateForEditDialog  = (Long) v.getTag(R.string.tag_task_duedate);
					strTaskPriorityForEditDialog  = (String) v.getTag(R.string.tag_task_priority);
					strTasktReminderstatusForEditDialog=(String) v.getTag(R.string.tag_task_reminderstatus);
					strTaskStatusForEditDialog=(String) v.getTag(R.string.tag_task_status);
					strTaskSnoozestatusForEditDialog=(String) v.getTag(R.string.tag_task_snoozestatus);
					strTaskRecurringstatusForEditDialog=(String) v.getTag(R.string.tag_task_recurringstatus);
					strTaskAssingneNameForEditDialog=(String) v.getTag(R.string.tag_task_assingnename);
					strTaskAssignStatusForEditDialog=(String) v.getTag(R.string.tag_Task_AssignStatus_To_Assign);
				
					showDialog(ID_EDIT_TASK);
					break;
										
				case R.id.imageViewCompleteTask:
					
					String strTaskIdClicked=(String) v.getTag(R.string.tag_task_id);
					String strCurrentStatus=(String) v.getTag(R.string.tag_task_status);
					int iDataPositionClicked=(Integer) v.getTag(R.string.tag_data_position);
					
					// Any status other than "0", including "2", becomes "0".
					if("0".equals(strCurrentStatus))
					{
						strCurrentStatus="1";	
					}
					else 
						strCurrentStatus="0";												
					((PAApp) activity.getApplication()).updateTaskStatus(strTaskIdClicked, strCurrentStatus);

					// findViewById here searches this TaskView, so only the tapped row is
					// repainted.
					TextView tvTaskDetail = (TextView) findViewById(R.id.textViewTaskName);
					
					if("1".equals(strCurrentStatus))
					{
						if(!"SHOW_RECURRING".equals(strTargetAction))
						{
							painCompletedtSettings(tvTaskDetail);
							TextView tvTaskDetail1 = (TextView) findViewById(R.id.textViewTaskDescription);
							painCompletedtSettings(tvTaskDetail1);
						}
					}
					else
					{
						paintUnCompletedSettings(tvTaskDetail);		
						TextView tvTaskDetail1 = (TextView) findViewById(R.id.textViewTaskDescription);
						paintUnCompletedSettings(tvTaskDetail1);
					}
					v.setTag(R.string.tag_task_status, strCurrentStatus);
					strarrTaskStatuses[iDataPositionClicked]=strCurrentStatus;
					// The reload reads the database again and installs a new adapter, so the
					// repaint and array write above are replaced by fresh rows straight away.
					loadTaskList();
					
					break;
				}
				
			}
		};
		/**
		 * Strikes the text through and greys it, then swaps the priority and due icons for faded
		 * versions according to their tags; icons without a matching tag keep their image.
		 */
		private void painCompletedtSettings(TextView tvTemp)
		{
			tvTemp.setPaintFlags(tvTemp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			tvTemp.setTextColor(Color.GRAY);
			
			ImageView imPriority = (ImageView) findViewById(R.id.imageViewMyTaskPriority);
			String strPriority=(String) imPriority.getTag();
			if("high".equals(strPriority))
				imPriority.setImageResource(R.drawable.priority_high_faded);
			else if("medium".equals(strPriority))
				imPriority.setImageResource(R.drawable.priority_medium_faded);
			if("low".equals(strPriority))
				imPriority.setImageResource(R.drawable.priority_low_faded);
			
			ImageView imTaskStatus = (ImageView) findViewById(R.id.imageViewTaskStatus);
			String strTaskStatus=(String) imTaskStatus.getTag();
			if("overdue".equals(strTaskStatus))
				imTaskStatus.setImageResource(R.drawable.task_overdue_faded);
			else if("duetoday".equals(strTaskStatus))
				imTaskStatus.setImageResource(R.drawable.task_duetoday_faded);
			if("ontime".equals(strTaskStatus))
				imTaskStatus.setImageResource(R.drawable.task_ontime_faded);
		}
		/**
		 * Clears only the strike-through flag, sets black text, and restores the normal priority
		 * and due icons named by their tags.
		 */
		private void paintUnCompletedSettings(TextView tvTemp)
		{
			tvTemp.setPaintFlags(tvTemp.getPaintFlags() &  ~Paint.STRIKE_THRU_TEXT_FLAG);
			tvTemp.setTextColor(Color.BLACK);
			
			ImageView imPriority = (ImageView) findViewById(R.id.imageViewMyTaskPriority);
			String strPriority=(String) imPriority.getTag();
			if("high".equals(strPriority))
				imPriority.setImageResource(R.drawable.priority_high);
			else if("medium".equals(strPriority))
				imPriority.setImageResource(R.drawable.priority_medium);
			if("low".equals(strPriority))
				imPriority.setImageResource(R.drawable.priority_low);
			
			ImageView imTaskStatus = (ImageView) findViewById(R.id.imageViewTaskStatus);
			String strTaskStatus=(String) imTaskStatus.getTag();
			if("overdue".equals(strTaskStatus))
				imTaskStatus.setImageResource(R.drawable.task_overdue);
			else if("duetoday".equals(strTaskStatus))
				imTaskStatus.setImageResource(R.drawable.task_duetoday);
			if("ontime".equals(strTaskStatus))
				imTaskStatus.setImageResource(R.drawable.task_ontime);
			
		}

		public void setTitle(String title) {
			mTitle.setText(title);
		}

		public void setDialogue(String words) {
			mDialogue.setText(words);
		}

		/**
		 * Shows or hides the detail layout without rebuilding the row.
		 */
		public void setExpanded(boolean expanded) {
			LinearLayout llTaskDescriptionLayout=(LinearLayout)findViewById(R.id.LLTaskMoreDetails1);
			llTaskDescriptionLayout.setVisibility(expanded ? VISIBLE : GONE);
		}		
	}
	
	/**
	 * Parallel arrays with one slot per row, rebuilt by loadTaskList; all must match the length of
	 * strarrTaskNames, which getCount returns.
	 */
	private String[] strarrTaskIds;
	private String[] strarrTaskNames;
	private boolean[] mExpanded;
	private String[] strarrTaskDescriptions;
	private String[] strarrTaskPriorities;
	private long[] longarrTaskDueDates;
	private String[] strarrTaskStatuses;
	private String[] strarrReminderStatuses;
	private String[] strarrTaskSnoozestatuses;
	private String[] strarrTaskRecurringstatuses;
	private String[] strarrTaskAssingneName;
	private String[] strarrTaskAssignStatus;
	private String[] strarrTaskAssingneId;
	private String[] strarrTaskAssingnedFrom;
	private String[] strarrTaskCollabId;
	private String[] strarrTaskStatusPercent;
	private String[] strarrTaskNextReminderOn;
	private long[] longarrTaskNextOccurence;
	/**
	 * Root view inflated in onCreateView and searched by loadTaskList for the heading and the main
	 * layout.
	 */
	ViewGroup root;
	
	
	/**
	 * Serves rows straight from the parallel arrays; it holds no data of its own beyond the
	 * context used for inflating rows.
	 */
	private class TaskListAdapter extends BaseAdapter {
		    private Context mContext;
		    
		    public TaskListAdapter(Context context) {
		        mContext = context;
		    }
		    /**
		     * After loadTaskList this is at least 1, because an empty result is replaced by the
		     * placeholder row.
		     */
		    public int getCount() {
		        return strarrTaskNames.length;
		    }
		    /**
		     * Items are identified by their position only.
		     */
		    public Object getItem(int position) {
		        return position;
		    }
		    public long getItemId(int position) {
		        return position;
		    }

		    /**
		     * Builds a new TaskView on every call instead of reusing convertView, so each row
		     * reflects the current arrays and expanded flags.
		     */
		    public View getView(final int position, View convertView, ViewGroup parent) 
		    {		   
		        TaskView sv=new TaskView(
		        mContext,
		        position,
		        strarrTaskIds[position],
		        strarrTaskNames[position],
		        strarrTaskDescriptions[position],
		        mExpanded[position],
		        strarrTaskPriorities[position],
		        longarrTaskDueDates[position],
		        strarrTaskStatuses[position],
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
		        longarrTaskNextOccurence[position]
		        );
		        
		        return sv;
		    }
		    /**
		     * Flips one row's expanded flag and asks the list to redraw, which calls getView again
		     * for the visible rows.
		     */
		    public void toggle(int position) 
		    {
		        mExpanded[position] = !mExpanded[position];
		        notifyDataSetChanged();
		    }
	}		
}
