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
package com.garredor.protoant;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.ListFragment;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Fields below carry state between whoever requests a dialog, showDialog, and the listeners that
 * showDialog attaches; most are read or written long after the call that set them returns.
 */
public class FragmentLoadTasks extends ListFragment implements Constants{

	/**
	 * Context for every Dialog, ArrayAdapter, TimePickerDialog and getSystemService call in
	 * showDialog, and the source of the PAApp application object, so it must be set before any
	 * dialog is requested.
	 */
	Activity activity;

	/**
	 * Reassigned each time case 100 or 600 builds a task dialog, so they always point at the
	 * buttons of the most recently built one.
	 */
	Button buttonDueDate, buttonDueTime;
	/**
	 * dialogCustom receives the dialog for every id except 500 and 1003; dialogCustom1 is used
	 * only by 1003, which leaves whatever dialogCustom holds untouched.
	 */
	private Dialog dialogCustom, dialogCustom1;
	/**
	 * Kept as fields because the checkbox listeners read them at click time, after showDialog has
	 * returned; each listener therefore acts on the spinner from the latest build, not the one
	 * current when it was attached.
	 */
	Spinner spinnerSnooze, spinnerReminder, spinnerRecurring;
	/**
	 * Same click-time lookup as the spinners: the due-date checkbox listeners toggle whatever
	 * layout this field holds when they fire.
	 */
	LinearLayout llDueDate;

	/**
	 * Passed to the ArrayAdapter built in case 100; it must be non-null by then, since that
	 * ArrayAdapter constructor wraps the array with Arrays.asList.
	 */
	private String [] strarrTaskNames;

	/**
	 * Seed values for the edit dialog (600). The priority may arrive as "1", "2" or "3" and is
	 * rewritten to its label in place; the assign status and task status are compared with "0" to
	 * decide whether the assignee can still be changed.
	 */
	private String strTaskNameForEditDialog, strTaskDescForEditDialog, strTaskPriorityForEditDialog, 
	strTasktReminderstatusForEditDialog, strTaskStatusForEditDialog,
	strTaskAssingneNameForEditDialog, strTaskAssignStatusForEditDialog;
	/**
	 * Due time in epoch milliseconds; 0 means the task has no due date. Case 600 overwrites a 0
	 * with one hour from now, so the field is no longer 0 afterwards.
	 */
	private long lTaskDueDateForEditDialog;
	/**
	 * Must match an entry of optionsSnooze or optionsRecurring exactly to be preselected; an empty
	 * snooze and a recurring value of "Never" leave their checkboxes unticked.
	 */
	private String strTaskSnoozestatusForEditDialog, strTaskRecurringstatusForEditDialog;

	/**
	 * Inserted into the title of the assignee-actions dialog (800), e.g. "Actions for X:".
	 */
	String strAssingneNametoAssign;
	/**
	 * Plain number text from "10" to "100" with no percent sign; picks the preselected row in 900,
	 * and only the exact value "100" shows the reopen row in 800.
	 */
	String strTaskStatusPercentForDialog;

	/**
	 * Built by case 600 from lTaskDueDateForEditDialog and placed on the due buttons only when
	 * that value is non-zero.
	 */
	private String strDateToDisplay, strTimeToDisplay;

	//app state
	private boolean boolEdit;
	/**
	 * Hour of day and minute handed to the time picker in case 500; showDialog never assigns them,
	 * so they carry whatever earlier code stored.
	 */
	int iDueHourOnButton, iDueMinOnButton;
	/**
	 * Written only by the checkbox OnClickListeners, never reset when a dialog is rebuilt, so they
	 * keep the previous dialog's values until the user clicks a box again.
	 */
	private boolean blnReminderChecked, blnSnoozeChecked, blnRecurringChecked, blnDescriptionChecked;

	/**
	 * Set by cases 1000-1003 to the id just shown; all four OK buttons share oclButtonHandler, so
	 * this field is the only record kept here of which note is open.
	 */
	int iCurrentlyOpenedInfoDialog;

	//controls to insert data into
	EditText etTaskName, etDescription;
 
	/**
	 * A fresh picker is created on every showDialog(500); this field keeps only the latest one.
	 */
	TimePickerDialog tpd;
	/**
	 * Its value at the moment a case runs is what gets attached to each view, so it must be
	 * assigned before showDialog is first called.
	 */
	View.OnClickListener oclButtonHandler;

	/**
	 * Given to the TimePickerDialog in case 500, which calls it when the user confirms a time.
	 */
	private TimePickerDialog.OnTimeSetListener timePickerListener;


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
		case 100:
		{	       
			// Marks the new-task mode; case 600 sets it to true, so it records which kind of task
			// dialog was built last.
			boolEdit = false;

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
			// Date and time buttons go to the shared handler, which presumably opens the pickers;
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

		case 500:
			// The final false selects the 12-hour picker; the method returns here so the final
			// dialogCustom.show() does not run again for the task dialog.
			tpd = new TimePickerDialog(activity, timePickerListener, iDueHourOnButton, iDueMinOnButton, false);
			tpd.show();
			return;
		case 600:
		{			


			// Edit mode; the whole dialog is rebuilt from the ...ForEditDialog fields on every
			// call.
			boolEdit = true;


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
			if(iAMPM == 1){
				strAMPM ="PM";
			}

			// Calendar.MONTH is zero-based (January is 0) and is passed to formatDateString as is.
			strDateToDisplay = formatDateString(iYear, iMonth, iDate);
			int iHourDisplay = iHour;
			// Only hours above 12 are reduced: 15 becomes 3 and shows as "03", 12 stays "12", and
			// hour 0 stays 0 and shows as "00".
			if(iHour > 12){
				//than substract 12 with display value
				iHourDisplay = iHour - 12;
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
			// setChecked does not run the OnClickListener, so blnDescriptionChecked is left as it
			// was.
			if(!"".equals(strTaskDescForEditDialog)){
				setDescChk.setChecked(true);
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
				}else{
					//hide spinner
					spinnerReminder.setVisibility(View.INVISIBLE);
				}
				// Same rule for snooze: a non-empty value ticks the box, otherwise the spinner is
				// made INVISIBLE.
				if(!"".equals(strTaskSnoozestatusForEditDialog)){
					snoozeChk.setChecked(true);
				}else{
					//hide spinner
					spinnerSnooze.setVisibility(View.INVISIBLE);
				}
				// Recurring is ticked for any value other than "Never", including null.
				if(!"Never".equals(strTaskRecurringstatusForEditDialog)){
					recurringChk.setChecked(true);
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
		case 800:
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
		case 900:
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
		case 1000:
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
			iCurrentlyOpenedInfoDialog = 1000;
			break; 
		// Only the OK button is wired here; the text and image stay as the info_dialog layout
		// defines them.
		case 1001:
			//create info dialog
			dialogCustom = new Dialog(activity);
			dialogCustom.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogCustom.setContentView(R.layout.info_dialog);

			// Reuses the variables declared in case 1000; Java scopes them to the whole switch
			// block, so they can be assigned here even when case 1000 did not run.
			buttonInfoDialogOk = (Button)dialogCustom.findViewById(R.id.buttonInfoDialogOkButton);
			buttonInfoDialogOk.setOnClickListener(oclButtonHandler);

			iCurrentlyOpenedInfoDialog = 1001;
			break; 
		case 1002:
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

			iCurrentlyOpenedInfoDialog = 1002;
			break; 
		// The assignee-icon note uses dialogCustom1, its own layout and the OkButton1 id, so the
		// dialog held in dialogCustom is not replaced.
		case 1003:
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

			iCurrentlyOpenedInfoDialog = 1003;
			//show directly
			dialogCustom1.show();
			// Returns because this dialog is already shown and the final show call would act on
			// dialogCustom instead.
			return;
		// Sort options: every row goes to the shared handler, and the row named by
		// PAApp.strSortOperation is highlighted.
		case 1004:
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

}
