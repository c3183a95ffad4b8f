/*
 * Shows the tasks of one task list as a list screen inside its host activity. The list's id, name
 * and colour come from the host intent's extras. On every resume it asks the PAApp application
 * object for the task lists and, if any exist, builds the task cursor for the current list. The
 * cursor is sorted when PAApp.strSortOperation is armed for this list; otherwise the default query
 * is used. Each row is copied into parallel per-row arrays that TaskListAdapter reads, and then
 * the cursor is closed. Horizontal swipes move to the neighbouring list in PAApp.alTaskList by
 * starting TaskLoaderHelperActivity with the same three extras and finishing the current activity.
 */
package com.garredor.protoant;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import java.util.Calendar;

public class FragmentLoadTasks extends ListFragment implements Constants {
	
	/**
	 * Host activity, captured in onCreateView and used by every later method, so nothing here may
	 * run before the view is created.
	 */
	Activity activity;
	private Dialog dialogCustom;
	ViewGroup root;	
	Cursor cursorMyTasks;
	int iTaskListCount;
	String strTaskAssignStatus;
	/**
	 * From here down to strarrTaskBlinkTask, each array is indexed by list row and reallocated
	 * together on each load, so all of them always have the same length. When a list has no tasks,
	 * the length is 1 and the single row is a placeholder.
	 */
	private String[] strarrTaskNames;
	/**
	 * Per-row expanded flags; every load resets all of them to false.
	 */
	private boolean[] mExpanded;
	private String[] strarrTaskDescriptions;
	private String[] strarrTaskPriorities;
	private long[] longarrTaskDueDates;
	private String[] strarrTaskIds;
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
	private String[] strarrTaskBlinkTask;
	private String strCurrentListId;
	String strCurrentListName;
	String strButtonColor;
	TextView tvTaskListHeading;
	/**
	 * Numeric form of strCurrentListId, compared against the per-sort fields below.
	 */
	private int iListtoSort;
	private boolean boolNilTaskFlag;
	/**
	 * Each iSort field holds the id of the list for which that sort mode was last stamped. Every
	 * one starts at 0, and a sort mode applies only when its field equals iListtoSort.
	 */
	private int iSortDueDateAsc;
	private int iSortDueDateDesc;
	private int iSortLastModified;
	private int iSortAlphabeticalAsc;
	private int iSortAlphabeticalDesc;
	private int iSortTimeCreatedAsc;
	private int iSortTimeCreatedDesc;
	private int iSortPrioritySortingAscending;
	private int iSortPrioritySortingDescending;
	private int iSortbyCompletion;
	
	boolean recorder;
	
	/**
	 * When true, loadTaskList stamps the current list's id into the field of the active sort mode
	 * before choosing a query. Any sorted load sets it to true, and sortNow clears it.
	 */
	private boolean boolDefaultSorting;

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
		
	View.OnClickListener oclButtonHandler;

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
	private final String[] strMonths;
	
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
		
		// PM adds 12 except at hour 12, and AM hours are left unchanged, so "12:15 AM" keeps hour
		// 12.
		if(dayNoonArray[1].equals("PM") && hour!=12){
			hour = hour+12;//2PM becomes 14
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
				recorder =false;
				loadPrevTaskList();	
		
			}
			@Override
			public void onSwipeLeft() {
				recorder =false;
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
	
	
}
