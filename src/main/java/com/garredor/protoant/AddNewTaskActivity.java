/*
 * Shows a form for creating one task, fills its drop-downs from fixed option lists and from
 * PAApp's static task-list and assignee lists, and on Done validates the input and passes a map of
 * string fields to PAApp.insertTaskData before finishing. onCreate reads the intent extras into
 * fields first, because showAddNewTaskDialog uses the smart-task text and current list name while
 * building the views. Optional parts (due date, description, reminder, snooze, recurring) stay
 * hidden until their checkbox is ticked, and the checkbox handlers record flags that the Done
 * handler reads to blank out unused values. Due date and time exist only as button text, so the
 * date picker result, the time picker and getTimeInMilliseconds all share the text formats that
 * getTimeInMilliseconds parses.
 */
package com.garredor.protoant;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.Spannable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class AddNewTaskActivity extends Activity implements Constants {
	
	Spinner spinnerReminder;
	/**
	 * Mirrors the reminder checkbox; while false the Done handler stores an empty reminder
	 * whatever the spinner shows.
	 */
	private boolean blnReminderChecked=false;
	
	Spinner spinnerSnooze;
	/**
	 * Mirrors the snooze checkbox; while false an empty snooze value is stored.
	 */
	private boolean blnSnoozeChecked=false;
	
	Spinner spinnerRecurring;
	/**
	 * Mirrors the recurring checkbox; while false the stored recurrence is "Never".
	 */
	private boolean blnRecurringChecked=false;
	
	EditText etDescription;
	/**
	 * Mirrors the description checkbox; while false the description is saved as an empty string
	 * even if text was typed before the box was unticked.
	 */
	private boolean blnDescriptionChecked=false;
	
	EditText etTaskName;
	Button buttonDueDate;
	Button buttonDueTime;
	LinearLayout llDueDate;
	LinearLayout llDescription;
	
	private final String DATE_SEPERATOR = "-";
	private final String TIME_SEPERATOR = ":";
	/**
	 * The index in this array is the month value passed to Calendar.set, so the order must run
	 * from January (0) to December (11); entries are matched case-sensitively against the month in
	 * the due-date button text.
	 */
	private final String[] strMonths = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
	
	/**
	 * Name of the list to preselect in the task-list spinner.
	 */
	private String strCurrentListNameForQA = "";
	/**
	 * Non-empty means the form was opened for a received message: the text is shown with its
	 * keyword highlighted and copied into the task name.
	 */
	private String strSmartTaskName = "";
	private String strDetectedSmartTaskKeyword = "";
	/**
	 * Only the exact value "TRUE" triggers the success toast after saving.
	 */
	private String strFromMainScreen = "";
	
	/**
	 * Hour in 24-hour form (0 to 23) and minute parsed from the due-time button, used to seed the
	 * time picker.
	 */
	int iDueHourOnButton = 0;
	int iDueMinOnButton = 0;

	/**
	 * Request code for the CalendarView activity, checked again in onActivityResult.
	 */
	final int ID_DATE_DIALOG = 400;
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	final int ID_TIME_DIALOG = 500;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Bundle extras = getIntent().getExtras(); 
 	   	// Without extras the four fields keep their empty-string defaults.
 	   	if(extras !=null)
 	   	{
 	   		strCurrentListNameForQA = extras.getString("CURRENT_TASK_LIST_NAME");
 	   		strSmartTaskName = extras.getString("SMART_TASK_NAME");
 	   		strDetectedSmartTaskKeyword = extras.getString("DETECTED_SMART_TASK_KEYWORD");
 	   		strFromMainScreen = extras.getString("FROM_MAIN_SCREEN");
 	   		 
 	   	}
        showAddNewTaskDialog();
        
    }
            
    private void openCalendarDatePickerDialog() 
	 {
	    	Intent intent = new Intent(this, CalendarView.class);
	    	GinoCalendar ginoCalendar = new GinoCalendar();
	    	// Sends the year, month and day of a new GinoCalendar joined by DATE_SEPERATOR under
	    	// the key "date".
	    	intent.putExtra("date", new StringBuilder( String.valueOf(ginoCalendar.getYear())).append(DATE_SEPERATOR).append(ginoCalendar.getMonth()).append(DATE_SEPERATOR).append(ginoCalendar.getDay()).toString());   	
	    	startActivityForResult(intent, ID_DATE_DIALOG);
	 }
	
	 @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) 
	 {
	    super.onActivityResult(requestCode, resultCode, data);

	    // Other request codes and a cancelled picker leave the due-date button unchanged.
	    if(requestCode == ID_DATE_DIALOG && resultCode == RESULT_OK) 
	    { 
			String strDatePicked = data.getStringExtra("date");
			// The returned "date" must be three dash-separated integers in year, month, day order;
			// fewer tokens or non-numeric parts throw here.
			StringTokenizer stDate = new StringTokenizer(strDatePicked, "-");
			GinoCalendar ginoCalendar = new GinoCalendar(Integer.parseInt(stDate.nextToken()), Integer.parseInt(stDate.nextToken()),Integer.parseInt(stDate.nextToken())) ;
			buttonDueDate.setText(ginoCalendar.getFormatedDate());
	   }    
	 }
    
	 /**
	  * Receives the picked hour (0 to 23) and minute and writes them back as button text, so the
	  * next tap on the time button parses that text again.
	  */
	 private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener(){
			 
 		public void onTimeSet(TimePicker tp, int hourOfDay, int minuteOfDay) 
 		{
 			GinoCalendar ginoCalendar = new GinoCalendar(hourOfDay, minuteOfDay);
 			buttonDueTime.setText(ginoCalendar.getFormatedTime());
 		}
	 };
	
	 @Override
	 protected Dialog onCreateDialog(int id) {
       Dialog dialog = null;
       switch (id) 
       {
           	case ID_TIME_DIALOG:
           		// false selects the 12-hour AM/PM view; the starting hour and minute are the
           		// values the due-time click stored just before calling showDialog.
           		dialog = new TimePickerDialog(this, timePickerListener, iDueHourOnButton, iDueMinOnButton, false);
           		break;
   		// Any other id yields a null dialog.
   		default:
   			break;
       }
       return dialog;
	 }

	 /**
	  * The back key is ignored, so the activity closes only through Cancel or a successful Done.
	  */
	 @Override
	 public void onBackPressed() {}
	 
	 View.OnClickListener oclButtonHandler = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				InputMethodManager imm;
				switch (v.getId()) 
				{
				 	// Tapping the task-list, priority or assignee rows only hides the soft
				 	// keyboard so it does not cover the drop-downs.
				 	case R.id.LLTaskListNameLayout:
				 		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				        
				        // hide the soft keyboard
				        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);	
				 		
						break;
					case R.id.LLPriorityLayout:
				 		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				        
				        // hide the soft keyboard
				        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);	
				 		
				 		break;
					case R.id.LLAssignToLayout:
				 		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				        
				        // hide the soft keyboard
				        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);	
				 		
				 		break;
						
					// Focus moves to the button before the keyboard is hidden so no text field
					// keeps the input; the picked date then arrives in onActivityResult.
					case R.id.buttonDueDate:
						Button buttonTemp = (Button)v;
				 		buttonTemp.requestFocus();
				 		
				 		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				        
				        // hide the soft keyboard
				        imm.hideSoftInputFromWindow(buttonTemp.getWindowToken(), 0);
						 		
						openCalendarDatePickerDialog();
						break;
					
					case R.id.buttonDueTime:
						Button buttonTemp1 = (Button)v;
						buttonTemp1.requestFocus();
						
						InputMethodManager immTemp = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				        
				        // hide the soft keyboard
				        immTemp.hideSoftInputFromWindow(buttonTemp1.getWindowToken(), 0);
						
						String strDueTimeOnButton = (String) buttonTemp1.getText();
						strDueTimeOnButton = strDueTimeOnButton.replace(TIME_SEPERATOR, " ");//12:20 PM
						
						// The button text must look like "hh:mm AM" or "hh:mm PM"; after the colon
						// is replaced, "12 20 PM" splits into {"12", "20", "PM"}, and text with
						// fewer parts would fail on the indexes below.
						String[] strTimeStringArray = strDueTimeOnButton.split(" ");
						String strDueHourOnButton = strTimeStringArray[0];
						String strDueMinuteOnButton = strTimeStringArray[1];
						String strDueAMPMOnButton = strTimeStringArray[2];
						
						iDueHourOnButton = Integer.parseInt(strDueHourOnButton);
						
						// TimePickerDialog takes a 24-hour hour, so the AM/PM text is folded in
						// here. "12:20 PM" stays 12, "12:20 AM" becomes 0 and "03:20 PM" becomes 15.
						if("PM".equals(strDueAMPMOnButton) && iDueHourOnButton != 12)
						{
							iDueHourOnButton = iDueHourOnButton + 12;
						}
						else if("AM".equals(strDueAMPMOnButton) && iDueHourOnButton == 12)
						{
							iDueHourOnButton = 0;
						}
						
						iDueMinOnButton = Integer.parseInt(strDueMinuteOnButton);
						
						// Opens the TimePickerDialog built in onCreateDialog for ID_TIME_DIALOG.
						showDialog(ID_TIME_DIALOG);
						
						break;
					case R.id.button_done:
						// Any exception while reading the form or inserting is caught below and
						// shown as a toast, and the activity stays open.
						try
			    		{
							Spinner spinnerTaskListName = (Spinner) findViewById(R.id.spinner_tasklistname);
							EditText etName = (EditText) findViewById(R.id.editTextNewTaskName);
							String strTaskName = etName.getText().toString();
							
							EditText etDesc = (EditText) findViewById(R.id.editTextNewTaskDescription);
							String strTaskDesc = etDesc.getText().toString();
							// Text in the hidden description field is dropped unless the box is
							// ticked.
							if(!blnDescriptionChecked)
							{
								strTaskDesc = "";
							}
							
							Spinner spinnerAssingne = (Spinner) findViewById(R.id.spinner_assingnelistname);
							String strAssingneName = spinnerAssingne.getSelectedItem().toString();
							int iAssingneNameIndex = spinnerAssingne.getSelectedItemPosition();
							// The assignee spinner position indexes PAApp.alAssingneIdList, so
							// that list must keep the same order and length as alAssingneList,
							// which fills the spinner.
							String strAssingneNameId = PAApp.alAssingneIdList.get(iAssingneNameIndex);
							
							Spinner spinnerPriority = (Spinner) findViewById(R.id.spinner_priority);
							String strPriority = spinnerPriority.getSelectedItem().toString();
							// Maps the priority label to a stored number: High 3, Medium 2, Low 1,
							// and the empty first option 0.
							if("High".equals(strPriority))
							{
								strPriority = "3";
							}
							else if("Medium".equals(strPriority))
							{
								strPriority = "2";
							}
							else if("Low".equals(strPriority))
							{
								strPriority = "1";
							}
							else if("".equals(strPriority))
							{
								strPriority = "0";
							}
							
							Spinner spinnerReminer = (Spinner) findViewById(R.id.spinner_Reminder);
							String strReminder = spinnerReminer.getSelectedItem().toString();
							if(!blnReminderChecked)
							{
								strReminder = "";
							}
							
							Spinner spinnerSnooze = (Spinner) findViewById(R.id.spinner_Snooze);
							String strSnooze = spinnerSnooze.getSelectedItem().toString();
							if(!blnSnoozeChecked)
							{
								strSnooze = "";
							}
							
							Spinner spinnerRecurring = (Spinner) findViewById(R.id.spinner_recurring);
							String strRecurring = spinnerRecurring.getSelectedItem().toString();
							// An unticked recurring box counts as "Never", which lets the reminder
							// checks below pass for one-off tasks.
							if(!blnRecurringChecked)
							{
								strRecurring = "Never";
							}
							
							String strDate = (String)buttonDueDate.getText();
							String strTime = (String)buttonDueTime.getText();
							// Stays 0 when the due-date box is unticked; that 0 is stored as
							// task_due_date and skips the 10-minute check.
							long dueDate = 0;
							CheckBox cbDueDate;
							cbDueDate = (CheckBox)findViewById(R.id.checkBox_DueDate);
							if(cbDueDate.isChecked())	//only if due date is needed to be set
							{
								dueDate = getTimeInMilliseconds(strDate, strTime);
							}
							
							// Now plus 600,000 ms (10 minutes); a due time earlier than this is
							// refused.
							long lDateAfter10Mins = System.currentTimeMillis()+(60*10*1000);
							
							// Checks run in this order and only the first failing one shows a
							// toast: a 24- or 12-hour reminder on a recurring task, no task list
							// to choose, a due time under 10 minutes away, then an empty name.
							// Example: reminder "24 Hours" with recurring "Daily" is refused,
							// while with the recurring box unticked strRecurring is "Never" and it
							// passes.
							if("24 Hours".equals(strReminder) && !"Never".equals(strRecurring))
							{
								((PAApp)getApplication()).ToastMe("Reminder cannot be set as '24 Hours' for recurring tasks.");
							}
							else if("12 Hours".equals(strReminder) && !"Never".equals(strRecurring))
							{
								((PAApp)getApplication()).ToastMe("Reminder cannot be set as '12 Hours' for recurring tasks.");
							}
							
				    		else if(spinnerTaskListName.getSelectedItem() == null)  //if this returns null dont add the task
				    		{
				    			((PAApp)getApplication()).ToastMe("Please create a Task List before adding tasks.");
				    			
				    		}
				    		else if(dueDate!=0 && dueDate < lDateAfter10Mins)
				    		{
				    			((PAApp)getApplication()).ToastMe("Due date cannot be set prior to 10 mins from now.");
				    			
				    		}
							else if(!("".equals(strTaskName)))
							{
								// Turns the displayed list name back into its id through
								// PAApp.hmTaskListNameIdMap, so every name shown in the spinner
								// needs to be a key there.
								String strSpinnerSelectedTaskList = spinnerTaskListName.getSelectedItem().toString();
								String strSelectedTaskListId = PAApp.hmTaskListNameIdMap.get(strSpinnerSelectedTaskList);
								
								// Every value is a string; the due date goes in as epoch
								// milliseconds in text form and the status starts at 0.
								Map<String, String> enteredData  = new HashMap<String, String>();
								enteredData.put("task_name", strTaskName);
								enteredData.put("task_desc", strTaskDesc);
								enteredData.put("task_priority", strPriority);
								enteredData.put("task_due_date",new Long(dueDate).toString());
								// The selected task list's id is stored under the "_id" key.
								enteredData.put("_id", strSelectedTaskListId);
								enteredData.put("task_status", new Integer(0).toString());
								
								if(!blnReminderChecked)
								{
									strReminder = "";
								}
								enteredData.put("task_reminder", strReminder);
								
								if(!blnSnoozeChecked)
								{
									strSnooze = "";
								}
								enteredData.put("task_snooze", strSnooze);
								
								if(!blnRecurringChecked)
								{
									strRecurring = "Never";
								}
								enteredData.put("task_recurring", strRecurring);
								enteredData.put("task_assignee", strAssingneName );
								enteredData.put("task_assignee_id", strAssingneNameId);
								/* external status */
								enteredData.put("task_external", "0");
								/* assign status */
								enteredData.put("task_assign_status", "0" );
				 
								((PAApp)getApplication()).insertTaskData(enteredData);
								
								if(!"".equals(strSmartTaskName))
								{
									Toast.makeText(getApplicationContext(), "Smart task added successfully !", Toast.LENGTH_SHORT).show();
									strSmartTaskName = "";
								}
								
								if("TRUE".equals(strFromMainScreen))
								{
									Toast.makeText(getApplicationContext(), "Task added successfully !", Toast.LENGTH_SHORT).show();
								}
								
								closeThis();
							}
							else
							{
								//if task name is blank
								((PAApp)getApplication()).ToastMe("Please provide 'Task Name'");
								
							}
			    		}
			    		catch(Exception e)
			    		{
			    			((PAApp)getApplication()).ToastMe("Exception in create task dialogCustom : "+e);
			    		}	
			    		
						break;	
					// Closes without saving anything.
					case R.id.buttonCancel:
						closeThis();
						break;
					default:
						break;
				}
				
			}
		};
		
		private void closeThis()
		{
			finish();
		}
		
		private void showAddNewTaskDialog()
		{
			ArrayList<String> optionsCallType = new ArrayList<String>();
			optionsCallType.add("");  //allowing empty string so that we are able to handle the default value if none is selected.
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
			optionsReminder.add("24 Hours");
			
			ArrayList<String> optionsSnooze = new ArrayList<String>();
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
        	
        	// This instance is replaced further down by one set an hour ahead; both are only used
        	// to produce button text.
        	GinoCalendar ginoCalendar = new GinoCalendar();
        	
			((PAApp)getApplication()).getCollabratedContactLists();

        	// Must come before setContentView, since Android throws if a window feature is
        	// requested after content is added.
        	requestWindowFeature(Window.FEATURE_NO_TITLE);

    		setContentView(R.layout.new_task);
    		
    		// Stretches the window to the screen width and lets its height follow the content.
    		WindowManager.LayoutParams params = getWindow().getAttributes();  
			params.width = WindowManager.LayoutParams.MATCH_PARENT;  	
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;  
			getWindow().setAttributes(params); 
			
    		Button buttonDone = (Button) findViewById(R.id.button_done);
    		buttonDone.setOnClickListener(oclButtonHandler);
    		
    		// Builds from PAApp's static task list and preselects strCurrentListNameForQA.
    		buildTaskListSpinner(PAApp.alTaskList, R.id.spinner_tasklistname);
    		
    		buildSpinner(PAApp.alAssingneList, R.id.spinner_assingnelistname);
			
			buildSpinner(optionsCallType, R.id.spinner_priority);
			
			spinnerReminder = buildSpinner(optionsReminder, R.id.spinner_Reminder);
			// Reminder, snooze and recurring spinners start hidden; their checkboxes show them and
			// set the matching flags.
			spinnerReminder.setVisibility(View.GONE);
			
			spinnerSnooze = buildSpinner(optionsSnooze, R.id.spinner_Snooze);
			spinnerSnooze.setVisibility(View.GONE);
			
			spinnerRecurring = buildSpinner(optionsRecurring, R.id.spinner_recurring);
			spinnerRecurring.setVisibility(View.GONE);
			
		    // The default due date and time are one hour ahead: now plus 3,600,000 ms.
		    long lOneHrFromNow = System.currentTimeMillis()+(3600*1000);
		    ginoCalendar = new GinoCalendar(lOneHrFromNow);
			
		    buttonDueDate = (Button) findViewById(R.id.buttonDueDate);
		    buttonDueDate.setText(ginoCalendar.getFormatedDate());
			buttonDueDate.setOnClickListener(oclButtonHandler);
			
			buttonDueTime = (Button) findViewById(R.id.buttonDueTime);
			buttonDueTime.setText(ginoCalendar.getFormatedTime());
			buttonDueTime.setOnClickListener(oclButtonHandler);
			
			Button buttonCancel = (Button) findViewById(R.id.buttonCancel);
			buttonCancel.setOnClickListener(oclButtonHandler);
			
			llDueDate = (LinearLayout)findViewById(R.id.due_Date_Layout);
			// Hidden until the due-date checkbox is ticked.
			llDueDate.setVisibility(View.GONE);
			
			etDescription = (EditText)findViewById(R.id.editTextNewTaskDescription);
			etDescription.setVisibility(View.GONE);
			
			etTaskName = (EditText)findViewById(R.id.editTextNewTaskName);
						
			CheckBox dueDateChk = (CheckBox) findViewById(R.id.checkBox_DueDate);		
			// Only toggles the layout; the Done handler reads this checkbox's state directly
			// instead of keeping a flag.
			dueDateChk.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) 
				{
					llDueDate.setVisibility(((android.widget.CheckBox)v).isChecked() ? View.VISIBLE : View.GONE);
					v.requestFocus();
			        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			        // hide the soft keyboard
			        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				}
			});
			
			CheckBox setDescChk = (CheckBox) findViewById(R.id.checkBox_Description);		
			// Keeps blnDescriptionChecked equal to the checkbox state; the reminder, snooze and
			// recurring checkboxes below follow the same pattern with their own spinner and flag.
			setDescChk.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) 
				{
					etDescription.setVisibility(((android.widget.CheckBox)v).isChecked() ? View.VISIBLE : View.GONE);
					blnDescriptionChecked = ((android.widget.CheckBox)v).isChecked();
					v.requestFocus();
			        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			        // hide the soft keyboard
			        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				}
			});	
			
			CheckBox reminderChk = (CheckBox) findViewById(R.id.remainder_checkbox);		
			reminderChk.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) 
				{
					spinnerReminder.setVisibility(((android.widget.CheckBox)v).isChecked() ? View.VISIBLE : View.GONE);
					blnReminderChecked = ((android.widget.CheckBox)v).isChecked();
					
					v.requestFocus();
			        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			        // hide the soft keyboard
			        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				}
			});	
			
			CheckBox snoozeChk = (CheckBox) findViewById(R.id.snooze_checkbox);		
			snoozeChk.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) 
				{
					spinnerSnooze.setVisibility(((android.widget.CheckBox)v).isChecked() ? View.VISIBLE : View.GONE);
					blnSnoozeChecked = ((android.widget.CheckBox)v).isChecked();
					v.requestFocus();
			        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			        // hide the soft keyboard
			        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				}
			});	
			
			CheckBox recurringChk = (CheckBox) findViewById(R.id.recurring_checkbox);		
			recurringChk.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) 
				{
					spinnerRecurring.setVisibility(((android.widget.CheckBox)v).isChecked() ? View.VISIBLE : View.GONE);
					blnRecurringChecked = ((android.widget.CheckBox)v).isChecked();
					v.requestFocus();
			        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			        // hide the soft keyboard
			        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				}
			});
			
			TextView tvReceivedMessageHeading = (TextView)findViewById(R.id.textViewReceivedMessage);
			TextView tvReceivedMessageContent = (TextView)findViewById(R.id.textViewReceivedMessageContent);
			if(!"".equals(strSmartTaskName))
			{
				String[] strSmartTaskSliced = strSmartTaskName.split(" ");
				String strTemp = "";
				// Finds the first word whose lowercase form equals or starts with the detected
				// keyword; "Call John at 5" with keyword "call" stops at "Call". If no word
				// matches, strTemp ends as the last word and that word is highlighted.
				for(int i=0; i<strSmartTaskSliced.length; i++)
				{
					strTemp = strSmartTaskSliced[i];
					String strTemp1 = strTemp.toLowerCase();
					
					if(strTemp1.equals(strDetectedSmartTaskKeyword) || strTemp1.startsWith(strDetectedSmartTaskKeyword))
					{
						break;
					}
				}
				
				// highlight the detected keyword as plain text, not as a regex
				String strKeywordHtml = TextUtils.htmlEncode(strTemp);
				// The message and the word are both HTML-escaped before the tags are added, so
				// characters such as < or & in the message show as text; String.replace marks
				// every occurrence of the word, not only the first.
				Spannable spanString = (Spannable) Html.fromHtml(TextUtils.htmlEncode(strSmartTaskName).replace(strKeywordHtml, "<b><i><u>"+strKeywordHtml+"</b></i></u>"));
				tvReceivedMessageContent.setText(spanString);
				spanString = (Spannable) Html.fromHtml("<b><u>Received Message:</u></b>");
				tvReceivedMessageHeading.setText(spanString);
				
				// The received message becomes the editable task name.
				etTaskName.setText(strSmartTaskName);
			}
			else
			{
				tvReceivedMessageHeading.setVisibility(View.GONE);
				tvReceivedMessageContent.setVisibility(View.GONE);
				
				//show soft keyboard
				etTaskName.requestFocus();
				// Asks for the soft keyboard to be shown when the window opens, since the name
				// field has focus.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			}
			
			// These rows share the click handler, whose cases for them only hide the keyboard.
			LinearLayout llTemp = (LinearLayout)findViewById(R.id.LLTaskListNameLayout);
	 		llTemp.setOnClickListener(oclButtonHandler);
	 		
	 		llTemp = (LinearLayout)findViewById(R.id.LLPriorityLayout);
	 		llTemp.setOnClickListener(oclButtonHandler);
	 		
	 		llTemp = (LinearLayout)findViewById(R.id.LLAssignToLayout);
	 		llTemp.setOnClickListener(oclButtonHandler);
		}

		private Spinner buildTaskListSpinner(ArrayList<String> alTaskList, int spinnerTasklistname) 
		{
			// Each entry is split on '@' and only the part before the first '@' is shown, so an
			// entry like "Work@12" appears as "Work".
			int allTaskListCount = PAApp.alTaskList.size();
			
			ArrayList<String> options = new ArrayList<String>();
			String strTaskListName,strTaskListNameId;
			String strTaskListNameSplittedArray[];
			for(int i=0; i<allTaskListCount; i++)
			{
				strTaskListNameId = PAApp.alTaskList.get(i);
				
				strTaskListNameSplittedArray = strTaskListNameId.split("@");
				strTaskListName = strTaskListNameSplittedArray[0];
				
				if(!"Received".equals(strTaskListName))				// Received list is not to be shown in The Task List in the drop down list.
				{
					options.add(strTaskListName);
				}
			}
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, options);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			// getPosition returns -1 when the list name from the intent is not among the options.
			int spinnerPosition = adapter.getPosition(strCurrentListNameForQA);
			
			//Get the spinner from the xml.
			Spinner spinner = (Spinner)findViewById(spinnerTasklistname);
			spinner.setAdapter(adapter);
			
			//set the default according to value
			spinner.setSelection(spinnerPosition);
			
			return spinner;
		}

		/**
		 * Binds the given strings to the spinner with the platform's simple layouts and returns it
		 * so callers can keep or hide it; the selection starts at the first item.
		 */
		protected Spinner buildSpinner(ArrayList<String> groupList, int groupSpinner) 
		{
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, groupList);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			//Get the spinner from the xml.
			Spinner spinner = (Spinner)findViewById(groupSpinner);
			spinner.setAdapter(adapter);
			
			return spinner;
		}
		
	    /**
	     * Parses the due-date and due-time button texts into epoch milliseconds in the device's
	     * default time zone.
	     */
	    private long getTimeInMilliseconds(String strDate, String strTime)
	    {
		                                                                      //22-Feb-2012      02:31 AM
			String[] dateArray = strDate.split(DATE_SEPERATOR);// {"22", "Feb", "2012"}
			int day = Integer.parseInt(dateArray[0]);
		    // The month comes back 0-based from strMonths, as Calendar.set expects.
		    int month = getMonthIndex(dateArray[1]);
		    int year = Integer.parseInt(dateArray[2]);
		    
		    String[] timeArray =  strTime.split(TIME_SEPERATOR);	//{"02", "31 AM"}
			int hour = Integer.parseInt( timeArray[0]);
		    String[] dayNoonArray = timeArray[1].split(" ");	   //{"31", "AM"}
		    int minute = Integer.parseInt(dayNoonArray[0]);
		    // Converts the 12-hour button text to a 24-hour value for Calendar. "02:31 PM" becomes
		    // 14, "12:05 PM" stays 12, "12:05 AM" becomes 0, and other AM hours keep their face value.
		    if(dayNoonArray[1].equals("PM") && hour!=12)
		        hour = hour + 12;
		    else if(dayNoonArray[1].equals("AM") && hour==12)
		        hour = 0;
		    
	    	// Only year through minute are set, so seconds and milliseconds keep the values from
	    	// the moment getInstance was called.
	    	Calendar calTemp = Calendar.getInstance();
	    	calTemp.set(year, month, day, hour, minute);
	    	return calTemp.getTimeInMillis();
	    }
	    
	    /**
	     * Linear search over strMonths, case-sensitive so "feb" does not match "Feb"; returns -1
	     * when no entry matches.
	     */
	    private int getMonthIndex(String strInputMonth) 
	    {
			
			int monthIndex = -1;
			for(int i=0; i< strMonths.length; i++)
			{
				if(strMonths[i].equals(strInputMonth))
				{
					monthIndex = i;
				}
			}
			return monthIndex;
		}
}
