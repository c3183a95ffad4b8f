/*
 * Lists the tasks of one task list as expandable rows in one of three modes chosen by the
 * SOURCE_ACTIVITY extra: completed tasks, tasks pending reminders, or active recurring tasks.
 * onCreate and onResume call loadTaskList. It finds the selected list through the button id stored
 * in PAApp.iLastClickedButtonInMyTaskScreen and reads that button's colour and list-id tags. It
 * then runs the query for the current mode and copies each row into parallel arrays.
 * TaskListAdapter builds a new TaskView per row from those arrays. Tapping a row flips its
 * expanded flag, and the completion icon toggles the task status both in storage and in the
 * arrays.
 */
package com.garredor.protoant;

import android.app.DatePickerDialog;
import android.app.ListActivity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

public class ShowMyCompletedTasksActivity extends ListActivity implements Constants
{
	int iTaskListCount = 0;
	final int ID_NEW_TASK_DIALOG = 100;
	final int ID_SHOW_TASK_LIST_DIALOG = 200;
	final int ID_SORT_TASKS_DIALOG = 300;
	final int ID_DATE_DIALOG = 400;
	final int ID_TIME_DIALOG = 500;
	final int ID_EDIT_TASK = 600;
	final int ID_NEW_TASK_LIST_DIALOG = 700;
	/**
	 * Id of the list whose tasks are shown, taken from the selected button's tag in loadTaskList
	 * and passed to the mode's query.
	 */
	private String strCurrentListId = "";
	/**
	 * True when the current list has no tasks and the arrays hold a single placeholder row;
	 * TaskView then hides the action and due-date areas.
	 */
	private boolean boolNilTaskFlag = false;
	
	static final String[] FROM = { "task_name", "task_priority","task_due_date"};
	static final int[] TO = { R.id.textViewTaskName, R.id.imageViewMyTaskPriority, R.id.imageViewTaskStatus };
    
	String strTaksListName = "";
	String strTaksListColor = "";
	String strTaksListID = "";
	/**
	 * Colour string of the selected list's button; TaskView passes it to Color.parseColor for its
	 * backgrounds, so loadTaskList must set it before creating the adapter.
	 */
	String strButtonColor;
	
	/**
	 * Parallel arrays indexed by list position and rebuilt on each load; after a load they all
	 * have the same length, at least one because of the placeholder row.
	 */
	private String[] strarrTaskNames;
	private String[] strarrTaskDescriptions;
	private String[] strarrTaskIds;
	private String[] strarrTaskStatuses;
	private long[] longarrTaskDueDates;
	
	Spinner spinnerReminder;
	Spinner spinnerSnooze;
	Button buttonDueDate;
	Button buttonDueTime;
	/**
	 * Per-row expanded state; every entry starts false on each load, so reloading collapses all
	 * rows.
	 */
	private boolean mExpanded[];
	DatePickerDialog dpd;
	TimePickerDialog tpd;
	
	/**
	 * Never assigned in this class, so it stays false and the menu callbacks below return false.
	 */
	private boolean blnDueDateChecked = false;
	LinearLayout llDueDate;
	
	/**
	 * Selects the title, the count query and the task query; it is compared against
	 * "MyTasksActivity", "TaskReminderNotification" and "MyTasksActivityforRecurringTasks".
	 */
	String strSourceActivity = "";
	
	//Implementation of common event handler for task list buttons
	 View.OnClickListener oclTaskListButtonHandler = new View.OnClickListener() 
	 {
		 /** 
		  * Purpose: Called when any of the task list button is clicked, we put that particular button in selcetd mode & bring the list
		  * @param Button clicked.
		  * */
		 public void onClick(View button) 
		 {
			 // The clicked id goes into a static field shared through PAApp, so a later load, such
			 // as the one in onResume, reopens the same list.
			 PAApp.iLastClickedButtonInMyTaskScreen = button.getId();
			 loadTaskList();
		 }
	 };
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.mytask_layout);
        
        Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			strSourceActivity = extras.getString("SOURCE_ACTIVITY");	
		}
    	
		// A source value that matches none of the three keeps the default title.
		if("MyTasksActivity".equals(strSourceActivity))
	    	setTitle("Completed Tasks:");
	    else if("TaskReminderNotification".equals(strSourceActivity))
	    {
	    	setTitle("Pending Tasks:");	    	
	    	// Locks the screen to whichever orientation it has right now, so rotating the device
	    	// does not turn the screen in this mode.
	    	if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
	    	{
	    		// code for portrait mode
	    		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    	} 
	    	else 
	    	{
	    		// code for landscape mode
	    		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    	}	    	
	    }
	    else if("MyTasksActivityforRecurringTasks".equals(strSourceActivity))
	    	setTitle("Active Recurring Tasks:");
        
        // Task rows load only when getTaskLists returns a positive value.
        iTaskListCount = ((PAApp)getApplication()).getTaskLists();
        setTaskListButtons();
        if(iTaskListCount > 0)
        {
        	loadTaskList();
        }        
    }
    
    private void setTaskListButtons()
    {
    	//no task list buttons are set up on this screen
    }
    
    /**
     * Each PAApp.alTaskList entry is split on "@" into name, colour and id; for example
     * "Work@#00FF00@3" gives the name Work, that colour and list id 3. The count for the current
     * mode is shown in the label, such as "Work(5)", and the button is hidden when the count is 0.
     */
    private void setButton(int iButtonId, int iListIndex)
    {
		Button buttonList = (Button) findViewById(iButtonId);
		String[] strarrTemp = (PAApp.alTaskList.get(iListIndex)).split("@");//task list row is associated with their color
		strTaksListName = strarrTemp[0];
		strTaksListColor = strarrTemp[1];
		strTaksListID = strarrTemp[2];
		int iOpenCompletedTaskCount = 0;
		if("MyTasksActivity".equals(strSourceActivity))
	    	iOpenCompletedTaskCount = ((PAApp)getApplication()).getOpenMyCompletedTaskCount(strTaksListID);
		else if("TaskReminderNotification".equals(strSourceActivity))
			iOpenCompletedTaskCount = ((PAApp)getApplication()).getTasksPendingNotifications(strTaksListID);	    
	    else if("MyTasksActivityforRecurringTasks".equals(strSourceActivity))
	    	iOpenCompletedTaskCount = ((PAApp)getApplication()).getTaskCountforRecurring(strTaksListID);
	    
		if(iOpenCompletedTaskCount != 0)
		{
			buttonList.setVisibility(View.VISIBLE);
		}
		else
		{
			buttonList.setVisibility(View.GONE);
		}
		buttonList.setText(strTaksListName + "("+iOpenCompletedTaskCount+")");
		buttonList.setBackgroundColor(Color.parseColor(strTaksListColor));
		buttonList.setTag(R.string.tag_clicked_button_color, strTaksListColor);
		buttonList.setTag(R.string.tag_clicked_button_id, strTaksListID);
		buttonList.setTag(R.string.tag_tasklist_name, strTaksListName);
		buttonList.setOnClickListener(oclTaskListButtonHandler);
		// If no list has been chosen yet, the first button configured becomes the default
		// selection.
		if(PAApp.iLastClickedButtonInMyTaskScreen == 0)
			 PAApp.iLastClickedButtonInMyTaskScreen = buttonList.getId();
    }
    
    private void removeButton(int iButtonId)
    {
    	Button buttonToRemove = (Button) findViewById(iButtonId);    	
    	buttonToRemove.setVisibility(View.GONE);
    }

    @Override
    protected void onResume()
    {
    	super.onResume();
    	
    	// Reloading on every resume picks up status changes made on other screens.
    	iTaskListCount = ((PAApp)getApplication()).getTaskLists();
        setTaskListButtons();
        if(iTaskListCount > 0)
        {
        	loadTaskList();
        }
    }
    
    private void loadTaskList() 
    {
    	// With no remembered button there is no list id or colour to use, so nothing is loaded.
    	if(PAApp.iLastClickedButtonInMyTaskScreen == 0)
    	{
    		return;
    	}
    	else
    	{
    		// The button is looked up in this activity's layout, and its tags supply the colour
    		// and list id that setButton stored.
    		Button buttonLastClicked = (Button) findViewById(PAApp.iLastClickedButtonInMyTaskScreen);
    		strButtonColor = (String) buttonLastClicked.getTag(R.string.tag_clicked_button_color);
    		
        	LinearLayout llTemp = (LinearLayout) this.findViewById(R.id.LLMyTaskMainLayout);
        	llTemp.setBackgroundColor(Color.parseColor("#939393"));
        	
        	strCurrentListId =(String) buttonLastClicked.getTag(R.string.tag_clicked_button_id);
    		
    		Cursor cursorMyTasks = null;
    		if("MyTasksActivity".equals(strSourceActivity))
    			cursorMyTasks = ((PAApp)getApplication()).getMyCompletedTasks(strCurrentListId);
    		else if("TaskReminderNotification".equals(strSourceActivity))
    			cursorMyTasks = ((PAApp)getApplication()).getPendingReminderTasks(strCurrentListId);
    		else if("MyTasksActivityforRecurringTasks".equals(strSourceActivity))
    			cursorMyTasks = ((PAApp)getApplication()).getTasksforRecurring(strCurrentListId);
    		    		
    		// The loop reads the current row before moving, so the cursor is placed on the first
    		// row first.
    		cursorMyTasks.moveToFirst();
    		strarrTaskNames = new String[cursorMyTasks.getCount()];
    		mExpanded = new boolean[cursorMyTasks.getCount()]; 
    		strarrTaskDescriptions = new String[cursorMyTasks.getCount()];
    		longarrTaskDueDates = new long[cursorMyTasks.getCount()];
    		strarrTaskIds = new String[cursorMyTasks.getCount()];
    		strarrTaskStatuses = new String[cursorMyTasks.getCount()];
    		for(int i=0; i<cursorMyTasks.getCount(); i++)
    		{
    			String strTaskId =cursorMyTasks.getString(cursorMyTasks.getColumnIndex("_id"));
    			strarrTaskIds[i]=strTaskId;
    			
    			String strTaskName =cursorMyTasks.getString(cursorMyTasks.getColumnIndex("task_name"));
    			strarrTaskNames[i]=strTaskName;
    			
    			mExpanded[i] = false;
    			
    			String strTaskDesc = cursorMyTasks.getString(cursorMyTasks.getColumnIndex("task_desc"));
    			strarrTaskDescriptions[i] = strTaskDesc;
    			
    			long lTaskDueDate = cursorMyTasks.getLong(cursorMyTasks.getColumnIndex("task_due_date"));
    			longarrTaskDueDates[i] = lTaskDueDate;
    			
    			String strTaskStatus = cursorMyTasks.getString(cursorMyTasks.getColumnIndex("task_status"));
    			strarrTaskStatuses[i] = strTaskStatus;
    			    			
    			// The guard stops the cursor from moving past the last row on the final pass.
    			if(!cursorMyTasks.isLast())
    				cursorMyTasks.moveToNext();
    		}
    		// An empty result becomes a one-row placeholder, so the list always shows at least one
    		// row.
    		if(cursorMyTasks.getCount() == 0)//No Task under this task list.
    		{
    			strarrTaskIds = new String[1];
    			strarrTaskNames = new String[1];
    			mExpanded = new boolean[1];
    			strarrTaskDescriptions = new String[1];
    			longarrTaskDueDates = new long[1];
    			strarrTaskStatuses = new String[1];
    			
    			strarrTaskIds[0] = "999";
    			// The placeholder follows the screen's title.
    			String strKind = "Completed";
    			if("MyTasksActivityforRecurringTasks".equals(strSourceActivity)) {
    				strKind = "Active Recurring";
    				strarrTaskNames[0] = "No Active Recurring Tasks.";
    			}
    			else if("TaskReminderNotification".equals(strSourceActivity)) {
    				strKind = "Pending";
    				strarrTaskNames[0] = "No Pending tasks.";
    			}
    			else
    				strarrTaskNames[0] = "No Completed tasks.";
    			// For example, in TaskReminderNotification mode the row reads "No Pending tasks."
    			// with the description "You have 0 Pending tasks under this list."
    			strarrTaskDescriptions[0] = "You have 0 " + strKind + " tasks under this list.";
    			mExpanded[0] = false;
    			longarrTaskDueDates[0] = 0;
    			strarrTaskStatuses[0] = "0";    			
    			
    			boolNilTaskFlag = true;
    		}
    		else
    		{
    			boolNilTaskFlag = false;
    		}
    		
    		// The cursor can be closed here because the adapter reads only the arrays filled
    		// above.
    		cursorMyTasks.close();
    		setListAdapter(new TaskListAdapter(this));
    	}
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {    	
    	// Returning false means no options menu is displayed.
    	return blnDueDateChecked;
    }
   
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
    	return blnDueDateChecked;
    }
    
    /**
     * A tap flips that row's expanded state and the list redraws.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
    	((TaskListAdapter) getListAdapter()).toggle(position);
    }
    
    @Override
    protected void onDestroy() 
    {
    	super.onDestroy();
    }
    
    @Override
    protected void onPause()
    {
    	super.onPause();
    }
    
    @Override
    protected void onStop()
    {
    	super.onStop();
    }
    
     
    /**
     * Serves rows straight from the activity's parallel arrays; its count is the length of
     * strarrTaskNames.
     */
    private class TaskListAdapter extends BaseAdapter 
    {
        private Context mContext;
        public TaskListAdapter(Context context) 
        {
            mContext = context;
        }

        public int getCount() 
        {
            return strarrTaskNames.length;
        }

        public Object getItem(int position) 
        {
            // The position stands in as both the item and its id, since rows are looked up in the
            // arrays by position.
            return position;
        }

        public long getItemId(int position) 
        {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) 
        {
            TaskView sv;
            
            // A new TaskView is built on every call instead of reusing convertView, so each redraw
            // reflects the current mExpanded and strarrTaskStatuses values.
            sv = new TaskView(mContext, position, strarrTaskIds[position], strarrTaskNames[position], strarrTaskDescriptions[position], mExpanded[position], longarrTaskDueDates[position], strarrTaskStatuses[position]);
            return sv;            
        }

        public void toggle(int position) 
        {        	
            // notifyDataSetChanged makes the list call getView again, which rebuilds the row with
            // its new expanded state.
            mExpanded[position] = !mExpanded[position];
            notifyDataSetChanged();
        }
    }
    
    /**
     * One list row inflated from my_task_row. Its contents depend on boolNilTaskFlag, the task's
     * status and due date, and the expanded flag.
     */
    private class TaskView extends LinearLayout
    {
    	//Implementation of common event handler for task action buttons
		 View.OnClickListener oclTaskActionsButtonHandler = new View.OnClickListener() 
		 {
			 /** 
			  * Purpose: Called when any of the TaskList action buttons are clicked, & performs corresponding actions.
			  * @param View clicked.
			  * */
			 public void onClick(View v) 
			 {				 
				 switch (v.getId()) 
				 { 		    	
				    	case R.id.imageViewCompleteTask:
				    		String strTaskIdClicked = (String) v.getTag(R.string.tag_task_id);
				    		String strCurrentStatus = (String) v.getTag(R.string.tag_task_status);
				    		// The row's position in the arrays, stored by the constructor, lets
				    		// the handler update the shared model after the change is saved.
				    		int iDataPositionClicked = (Integer) v.getTag(R.string.tag_data_position);
				    		
				    		// The status toggles between "0" and "1"; any other value, such as
				    		// "2", counts as not "0" and becomes "0".
				    		if("0".equals(strCurrentStatus))
				    		{    			
				    			strCurrentStatus = "1";
				    		}
				    		else
				    		{    			
				    			strCurrentStatus = "0";
				    		}
				    		
				    		((PAApp)getApplication()).updateTaskStatus(strTaskIdClicked, strCurrentStatus);
				    		
				    		TextView tvTaskDetail = (TextView) TaskView.this.findViewById(R.id.textViewTaskName);
		    				if("1".equals(strCurrentStatus))
		    				{
		    					paintCompletedSettings(tvTaskDetail);
		    					tvTaskDetail = (TextView) TaskView.this.findViewById(R.id.textViewTaskDescription);
		    					paintCompletedSettings(tvTaskDetail);		    					
		    				}
		    				else
		    				{
		    					paintUnCompletedSettings(tvTaskDetail);
		    					tvTaskDetail = (TextView) TaskView.this.findViewById(R.id.textViewTaskDescription);
		    					paintUnCompletedSettings(tvTaskDetail);
		    				}
		    				
		    				v.setTag(R.string.tag_task_status, strCurrentStatus);
		    				
		    				/*Update the data model as well.*/
		    				strarrTaskStatuses[iDataPositionClicked] = strCurrentStatus;
		    				break;
		    				
				    	default:
				    		break;
				 }
			 }
		 };
		 
		 public TaskView(Context context, int iDataPosition, String strTaskId, String strTaskName, String strTaskDesc, boolean expanded, long lDueDate, String strTaskStatus) 
		 {
	         super(context);
	         this.setOrientation(LinearLayout.VERTICAL);
	         
	         // DateUtils turns the due time into a phrase relative to now, such as "in 2 days"; it
	         // is only shown when the due date is not 0.
	         String strDueIn = (String) DateUtils.getRelativeTimeSpanString(lDueDate);
	         View.inflate(context, R.layout.my_task_row, this);
	         
	         ImageView EditTask = (ImageView) findViewById(R.id.imageViewEditTask);
	         // INVISIBLE rather than GONE keeps the edit icon's space in the row layout.
	         EditTask.setVisibility(View.INVISIBLE);
	         
	         ImageView ivAssingneOutside = (ImageView)findViewById(R.id.imageView_assingne_outside);
	         
	         // The placeholder row shows only its name and its italic description.
	         if(boolNilTaskFlag)
	        	{
	        		LinearLayout llMyTasksMoreActionsButtons = (LinearLayout)findViewById(R.id.LLMyTasksActionButtonsLayout);
	        		llMyTasksMoreActionsButtons.setVisibility(View.GONE);
	        		
		    		RelativeLayout llTaskDueDateAndAssigneeLayout = (RelativeLayout)findViewById(R.id.RLDueDateAndAssigneeLayout);
		    		llTaskDueDateAndAssigneeLayout.setVisibility(View.GONE);	            		        		
			 
	            	TextView tvTaskDetail = (TextView) findViewById(R.id.textViewTaskName);
	            	tvTaskDetail.setText(strTaskName);
	            	
	            	tvTaskDetail = (TextView) findViewById(R.id.textViewTaskDescription);
	            	SpannableString spanString = new SpannableString(strTaskDesc);
	            	spanString.setSpan(new StyleSpan(Typeface.ITALIC), 0, spanString.length(), 0);
	            	tvTaskDetail.setText(spanString);
	            	
	        	}
	        	else
	        	{	            		
	            	TextView tvTaskDueDate = (TextView) findViewById(R.id.textViewTaskDueDate);
	            	// A due date of 0 means the task has none, so the label is removed from the
	            	// layout.
	            	if(lDueDate == 0)//No due date for this task so no need to show that.
	            		tvTaskDueDate.setVisibility(View.GONE);
	            	else
	            		tvTaskDueDate.setText("Due: " + strDueIn);
	            	
	            	ivAssingneOutside.setVisibility(expanded?INVISIBLE:View.VISIBLE);
	            	TextView tvTaskAssingneName = (TextView) findViewById(R.id.textViewAssingneName);
	            	ImageView ivAssingneInside = (ImageView)findViewById(R.id.imageView_assingne_inside);
	            	
	            	String strTaskAssingneName = "";
	            	if(!"Self".equals(strTaskAssingneName))
	            		tvTaskAssingneName.setText("Assingned to "+strTaskAssingneName);
	            	else
	            	{
	            		tvTaskAssingneName.setText("");
	            		ivAssingneOutside.setVisibility(View.GONE);
		            	ivAssingneInside.setVisibility(View.GONE);		            	
	            	}	
	            	
	            	TextView tvTaskDetail = (TextView) findViewById(R.id.textViewTaskName);
	            	tvTaskDetail.setText(strTaskName);
	            	// Statuses "1" and "2" are both drawn as done, with strike-through grey text;
	            	// any other value is drawn as open.
	            	if("2".equals(strTaskStatus))
	            		paintCompletedSettings(tvTaskDetail);
	            	else if("1".equals(strTaskStatus))
	            	{
	            		paintCompletedSettings(tvTaskDetail);
	            	}
	            	else
	            	{
	            		paintUnCompletedSettings(tvTaskDetail);
	            	}
	            	
	            	tvTaskDetail = (TextView) findViewById(R.id.textViewTaskDescription);
	            	SpannableString spanString = new SpannableString(strTaskDesc);
	            	spanString.setSpan(new StyleSpan(Typeface.ITALIC), 0, spanString.length(), 0);
	            	tvTaskDetail.setText(spanString);
	        	}							           
	        	
	        	// The row background uses the selected list's colour, which loadTaskList sets
	        	// before the adapter exists.
	        	RelativeLayout rlTemp = (RelativeLayout) findViewById(R.id.RelativeLayout1);
	            rlTemp.setBackgroundColor(Color.parseColor(strButtonColor));
	            
	            // The completion icon carries the task id, its status and the row position as
	            // tags, which oclTaskActionsButtonHandler reads back when it is clicked.
	            ImageView ivCompleteTaskButton = (ImageView) findViewById(R.id.imageViewCompleteTask);
	            ivCompleteTaskButton.setOnClickListener(oclTaskActionsButtonHandler);
	            ivCompleteTaskButton.setTag(R.string.tag_task_id, strTaskId);
	            ivCompleteTaskButton.setTag(R.string.tag_task_status, strTaskStatus);
	            ivCompleteTaskButton.setTag(R.string.tag_data_position, iDataPosition);
	            
	            LinearLayout llTaskDescriptionLayout = (LinearLayout) findViewById(R.id.LLTaskMoreDetails1);
	            llTaskDescriptionLayout.setBackgroundColor(Color.parseColor(strButtonColor));
	            // Collapsed rows hide the details block with GONE, so it takes no space.
	            llTaskDescriptionLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);	            
		 }
		 
		 /**
		  * Shows or hides the details block on an existing row without rebuilding the row.
		  */
		 public void setExpanded(boolean expanded) 
		 {
	         LinearLayout llTaskDescriptionLayout = (LinearLayout) findViewById(R.id.LLTaskMoreDetails1);
	         llTaskDescriptionLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);
	     }		 
		 
		 private void paintCompletedSettings(TextView tvTemp)
		 {
			 // ORing in the flag adds the strike-through and keeps the other paint flags the view
			 // already has.
			 tvTemp.setPaintFlags(tvTemp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvTemp.setTextColor(Color.GRAY);    					
		 }
		 
		 private void paintUnCompletedSettings(TextView tvTemp)
         {
			 // ANDing with the inverted flag clears only the strike-through bit.
			 tvTemp.setPaintFlags(tvTemp.getPaintFlags() &(~ Paint.STRIKE_THRU_TEXT_FLAG));
			 tvTemp.setTextColor(Color.BLACK);
         }
    }//TaskView ends    
}
