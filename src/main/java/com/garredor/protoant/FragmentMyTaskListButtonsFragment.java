/*
 * Shows the user's task lists as a grid of coloured tiles and routes taps on them to other
 * screens. onResume reloads the lists through PAApp and setData rebuilds the grid, where
 * ButtonAdapter draws each tile and stores its list id, name and colour as view tags. A tap opens
 * the list. A long press copies those tags into the ForQA fields and shows the QuickAction popup,
 * whose listener reads those fields to add a task, show completed or recurring tasks, share the
 * list or delete it. The options menu opens the app's other screens or starts a refresh service,
 * and a one-time help dialog can appear when the view is created.
 */
package com.garredor.protoant;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Calendar;
import java.util.Map;

public class FragmentMyTaskListButtonsFragment extends Fragment implements Constants{

	Activity activity = null;
	ViewGroup root;
	
	QuickAction qaQuickActions;
	/**
	 * Action ids for the QuickAction popup; qaClickListener switches on these values, so each one
	 * must stay unique.
	 */
	final int ID_ADD_TASK = 100;
	final int ID_SHOW_COMPLETED = 200;
	final int ID_SHOW_RECURRING = 300;
	final int ID_EMAIL_LIST = 400;
	final int ID_SMS_LIST = 500;
	final int ID_DELETE_LIST = 600;
	final int ID_SHARE_LIST = 700;
	
	/**
	 * Share-format flags; the quick-action listener sets exactly one of them to true just before
	 * calling shareThisTasks, which uses them to pick line separators and the outgoing intent.
	 */
	boolean boolShareEmail = false;
	boolean boolShareSms = false;
	boolean boolGenericShare = false;
	
	/**
	 * Tag values of the tile that was last long-pressed; the long-click handler writes them and
	 * every quick action reads them, so a popup action always refers to the tile that opened it.
	 */
	String strCurrentListIdForQA = "";
	String strCurrentListNameForQA = "";	
	String strButtonColorForQA = "";

	/**
	 * State for the info dialog; showDialog records which dialog is open so the OK handler knows
	 * which preference to save.
	 */
	Dialog dialogCustom = null;
	final int ID_CLICK_MENU_ICON_HELP_DIALOG = 1001;
	int iCurrentlyOpenedInfoDialog = 0;
	
	AdView adView = null;
	
	public static Fragment newInstance(Context context) {
		FragmentMyTaskListButtonsFragment f = new FragmentMyTaskListButtonsFragment();
		return f;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	activity = this.getActivity();

		// A null installer package sends control to the layout that has an ad slot, where a banner
		// is built and loaded; any installer at all gives the plain layout.
		String strInstaller = activity.getPackageManager().getInstallerPackageName("com.garredor.protoant");
		
		if (null == strInstaller) {			
			root = (ViewGroup) inflater.inflate(R.layout.task_tile_layout_sas, null);
			
			// ad setup
			AdRequest adRequest = new AdRequest();
			adView = new AdView(activity, AdSize.BANNER, "YOUR_AD_UNIT_ID");
			
			LinearLayout mainLayout = (LinearLayout) root.findViewById(R.id.ad_layout);
			mainLayout.addView(adView);
			adView.loadAd(adRequest);
			
		} else {			
			root = (ViewGroup) inflater.inflate(R.layout.task_tile_layout, null);
		}

    	// Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
    	setHasOptionsMenu(true);
    	
        // QuickAction setup		
		qaQuickActions = new QuickAction(this.getActivity());
		
        ActionItem addActionItem        = new ActionItem(ID_ADD_TASK, "New Task", this.getResources().getDrawable(R.drawable.quick_actions_add_task));
        qaQuickActions.addActionItem(addActionItem);

        ActionItem emailActionItem     = new ActionItem(ID_EMAIL_LIST, "eMail List", this.getResources().getDrawable(R.drawable.quick_actions_email_list));
        qaQuickActions.addActionItem(emailActionItem);
        
        // show SMS option only on phones
        if(PAApp.boolThisIsPhone) {
	        ActionItem smsActionItem     = new ActionItem(ID_SMS_LIST, "SMS List", this.getResources().getDrawable(R.drawable.quick_actions_sms_list));
	        qaQuickActions.addActionItem(smsActionItem);
        }

        ActionItem shareActionItem     = new ActionItem(ID_SHARE_LIST, "Share List", this.getResources().getDrawable(R.drawable.quick_actions_share_now));
        qaQuickActions.addActionItem(shareActionItem);

        ActionItem showCompletedActionItem     = new ActionItem(ID_SHOW_COMPLETED, "Completed", this.getResources().getDrawable(R.drawable.quick_actions_show_completed));
        qaQuickActions.addActionItem(showCompletedActionItem);        
        
        ActionItem showRecurringActionItem     = new ActionItem(ID_SHOW_RECURRING, "Recurring", this.getResources().getDrawable(R.drawable.quick_actions_show_recurring));
        qaQuickActions.addActionItem(showRecurringActionItem);        
        
        ActionItem deleteActionItem     = new ActionItem(ID_DELETE_LIST, "Delete", this.getResources().getDrawable(R.drawable.quick_actions_delete_list));
        qaQuickActions.addActionItem(deleteActionItem);
        
        qaQuickActions.setOnActionItemClickListener(qaClickListener);
		
		// The help dialog opens on every view creation until its "don't show again" box is ticked
		// and saved.
		if(PAApp.boolShowMenuInfoDialog) showDialog(ID_CLICK_MENU_ICON_HELP_DIALOG);
		
		if (PAApp.boolVeryFirstTime) {			
			Intent intentToOpen = new Intent(activity, PreferencesActivity.class);
			this.startActivity(intentToOpen);		
		}
		
        return root;
    }    
    
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {	
		
		// The installer is queried again here so the menu matches the installer check: an exact
		// match on the named package gives one menu resource, and anything else, null included,
		// gives the other.
		String strInstaller = activity.getPackageManager().getInstallerPackageName("com.garredor.protoant"); 
		boolean boolInstalledFromGooglePlay = false;
		if((null != strInstaller) && "com.android.vending".equals(strInstaller)) {
			boolInstalledFromGooglePlay = true;
		}
		
		if(boolInstalledFromGooglePlay) {
			inflater.inflate(R.menu.mytasksmenuforgoogleplay, menu);
		} else {
			inflater.inflate(R.menu.mytasksmenu, menu);
		}
		super.onCreateOptionsMenu(menu, inflater);  
	}
		

    /* Handles item selections */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handled items still fall through to the superclass result, so the return value is
	    // whatever the base Fragment reports.
	    switch (item.getItemId()) {
	    case R.id.itemAddNewTaskList:	    
	        startActivity(new Intent(activity, CreateTaskListActivity.class));	    	
	    	break;
	    case R.id.itemPreference:	    
	        startActivity(new Intent(activity, PreferencesActivity.class));
	    	// Applied right after startActivity so that the launch uses the slide-in animation.
	    	activity.overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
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
	    	Intent intentToOpenAbout = new Intent(activity, ProtoAntAbout.class);
	        startActivity(intentToOpenAbout);
	        break;
	    case R.id.itemInAppProducts:
	    	Intent intentPurchase = new Intent(activity, InAppProductsActivity.class);
	    	startActivity(intentPurchase);
	        break;
	    }	    
	    return super.onOptionsItemSelected(item);
	}
    
    /**
     * Starts the collaborator service off the UI thread and returns null; onPostExecute is not
     * overridden, so the grid is not rebuilt here and only refreshes on the next onResume.
     */
    private class AsyncRefreshHelper extends AsyncTask<String, String, String> {
        @Override
		protected String doInBackground(String... arg0) {
			
			// start the collaborator service to refresh the lists
			Intent intentService = new Intent(activity, ProtoAntCollaboratorService.class);
			activity.startService(intentService);
			
			return null;
		}
    		
    	
    }

    /**
     * Every branch relies on the ForQA fields filled by the long-click handler, which always runs
     * before the popup is shown.
     */
    QuickAction.OnActionItemClickListener qaClickListener = new QuickAction.OnActionItemClickListener() {			
		@Override
		public void onItemClick(QuickAction source, int pos, int actionId) {			
			switch(actionId) {
			case ID_ADD_TASK:
				Intent intentAddTask = new Intent(activity, AddNewTaskActivity.class);
				intentAddTask.putExtra("CURRENT_TASK_LIST_NAME", strCurrentListNameForQA);
				intentAddTask.putExtra("SMART_TASK_NAME", "");
				intentAddTask.putExtra("FROM_MAIN_SCREEN", "TRUE");
				startActivity(intentAddTask);
				break;
			case ID_SHOW_COMPLETED:
				Intent intentCompleted = new Intent(activity, TaskDisplayHelperActivity.class);
				intentCompleted.putExtra("TARGET_ACTION", "SHOW_COMPLETED");
				intentCompleted.putExtra("CURRENT_LIST_ID", strCurrentListIdForQA);
				intentCompleted.putExtra("CURRENT_LIST_NAME", strCurrentListNameForQA);
				intentCompleted.putExtra("CURRENT_LIST_COLOR", strButtonColorForQA);
				startActivity(intentCompleted);
				break;
			case ID_SHOW_RECURRING:
				Intent intentRecurring = new Intent(activity, TaskDisplayHelperActivity.class);
				intentRecurring.putExtra("TARGET_ACTION", "SHOW_RECURRING");
				intentRecurring.putExtra("CURRENT_LIST_ID", strCurrentListIdForQA);
				intentRecurring.putExtra("CURRENT_LIST_NAME", strCurrentListNameForQA);
				intentRecurring.putExtra("CURRENT_LIST_COLOR", strButtonColorForQA);
				startActivity(intentRecurring);
				break;
			case ID_EMAIL_LIST:
				boolShareEmail = true;
				boolShareSms = false;
				boolGenericShare = false;
				shareThisTasks();
				break;
			case ID_SMS_LIST:
				boolShareSms = true;
				boolShareEmail = false;
				boolGenericShare = false;
				shareThisTasks();
				break;
			case ID_SHARE_LIST:
				boolShareSms = false;
				boolShareEmail = false;
				boolGenericShare = true;
				shareThisTasks();
				break;
			case ID_DELETE_LIST:		
				// The list named "Received" is refused by exact, case-sensitive name match before
				// any count is taken.
				if("Received".equals(strCurrentListNameForQA)) {					
					Toast.makeText(activity, "Cannot delete this task list.", Toast.LENGTH_SHORT).show();					
					break;
				}				
				// Any non-zero count of uncompleted tasks aborts with an info dialog; only a count
				// of zero leads to the confirmation dialog.
				int iTaskCount = ((PAApp)activity.getApplication()).checkUnCompletedTasks(strCurrentListIdForQA);				
				if(iTaskCount != 0) {					
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);      
					builder.setTitle("Deletion Aborted");
					builder.setMessage("This task list contains open tasks. Please complete all the tasks and try again.")
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					   		           public void onClick(DialogInterface dialog, int id) {
					   		    		
					   		           }
					   		       });
					AlertDialog alert = builder.create();					
					alert.setIcon(R.drawable.alert_dialog_icon);					
					alert.show();				
				} else if(iTaskCount == 0) {					
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);      
					builder.setTitle("Alert");
					builder.setMessage("You are about to delete this task list. This action will also delete the completed " +
							"and recurring tasks of this list. Are you sure?")
					.setPositiveButton("Confirm Delete", new DialogInterface.OnClickListener() {
					          // Deletes the list, then reloads the task lists before setData so
					          // the removed tile is gone from the new adapter.
					          public void onClick(DialogInterface dialog, int id) {
					        	  ((PAApp)activity.getApplication()).deleteList(strCurrentListIdForQA, strButtonColorForQA);	
					        	  ((PAApp)activity.getApplication()).getTaskLists();	
					        	  setData();
					          }
					      })
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					          public void onClick(DialogInterface dialog, int id) {
					        	  
					          }
					      });
					AlertDialog alert = builder.create();
					alert.setIcon(R.drawable.alert_dialog_icon);
					alert.show();
				}				
				break;
			}
			
		}
    };
    
    /**
     * Builds one numbered line per task from the cursor and sends it through email, SMS or a
     * generic share, depending on which flag the caller set.
     */
    private void shareThisTasks() {

		Cursor cursorMyTasks = ((PAApp)activity.getApplication()).getMyTasksToShare(strCurrentListIdForQA);
		
		int iSno=0;
		StringBuffer sbMessage = new StringBuffer();
		
		String strTaskName=null; String strTaskDesc=null; long lTaskDueDate; String strTaskStatus=null; String strTaskPriority=null;
		
		// On an empty cursor only a toast is shown here, and the share step below still runs with
		// no task lines in the body.
		if(cursorMyTasks.getCount() != 0) {
			cursorMyTasks.moveToFirst();
			
			// The loop runs getCount times but moves the cursor only while it is not on the last
			// row, so separators go only between lines and never after the final one.
			for(int i=0; i<cursorMyTasks.getCount(); i++) {
				iSno++;
				strTaskName = cursorMyTasks.getString(cursorMyTasks.getColumnIndex("task_name"));
				
				strTaskDesc = cursorMyTasks.getString(cursorMyTasks.getColumnIndex("task_desc"));
				// A non-empty description is wrapped as " (desc) " and placed right after the task
				// name.
				if("".equals(strTaskDesc)) {
					strTaskDesc="";
				} else {
					strTaskDesc = " ("+strTaskDesc+") ";
				}
				
				strTaskPriority = cursorMyTasks.getString(cursorMyTasks.getColumnIndex("task_priority"));
				// Priority "0" maps to a single space, which the later trim turns into an empty
				// string, so no priority text is written for it.
				if("0".equals(strTaskPriority)) {
					strTaskPriority=" ";
				} else if("1".equals(strTaskPriority)) {
					strTaskPriority="Priority: Low, ";
				} else if("2".equals(strTaskPriority)) {
					strTaskPriority="Priority: Medium, ";
				} else if("3".equals(strTaskPriority)) {
					strTaskPriority="Priority: High, ";
				}
				
				lTaskDueDate = cursorMyTasks.getLong(cursorMyTasks.getColumnIndex("task_due_date"));
				
				String strFormattedTime="";
				// A due date of 0 means none, and the formatted time stays empty and is skipped
				// later.
				if(lTaskDueDate != 0) {
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(lTaskDueDate);
					
					int iYear = cal.get(Calendar.YEAR);
					int iMonth = cal.get(Calendar.MONTH);
					int iDate = cal.get(Calendar.DATE);
					int iHour = cal.get(Calendar.HOUR_OF_DAY);
					int iMin = cal.get(Calendar.MINUTE);
					
					String strMin="";
					
					// Calendar months start at zero, so one is added; minutes below ten get a
					// leading zero, so minute 5 prints as "05".
					iMonth++;
					
					if(iMin < 10) {
						strMin = "0"+iMin;
					} else {
						strMin = iMin+"";
					}
					
					strFormattedTime = " "+iDate + "/" + iMonth + "/"+ iYear + " " + iHour + ":" + strMin + " Hrs, ";
					
				}
				
				strTaskStatus = cursorMyTasks.getString(cursorMyTasks.getColumnIndex("task_status"));
				// Status "0" prints as Open, while both "1" and "2" print as Closed.
				if("0".equals(strTaskStatus)) {
					strTaskStatus = "Open";
				} else if("1".equals(strTaskStatus) || "2".equals(strTaskStatus)) {
					strTaskStatus = "Closed";
				}

				sbMessage.append(iSno+". "+strTaskName+strTaskDesc+" (");
				
				// Trimming drops the trailing space after each comma, so a high-priority open task
				// with no date or description gives "1. Milk (Priority: High,Open)".
				strFormattedTime = strFormattedTime.trim();
				if(!"".equals(strFormattedTime)) {
					sbMessage.append(strFormattedTime);
				}
				
				strTaskPriority = strTaskPriority.trim();
				if(!"".equals(strTaskPriority)) {
					sbMessage.append(strTaskPriority);
				}
				sbMessage.append(strTaskStatus+")");
				
				if(!cursorMyTasks.isLast()) {
					cursorMyTasks.moveToNext();
					// Email lines are separated by HTML breaks because that body later goes
					// through Html.fromHtml, while SMS and generic shares use plain newlines.
					if(boolShareEmail) {
						sbMessage.append("<br>");
					}
					if(boolShareSms) {
						sbMessage.append("\n");
					}
					if(boolGenericShare) {
						sbMessage.append("\n");
					}
				}
			}
			
		} else {
			((PAApp)activity.getApplication()).ToastMe("No tasks to share...");
		}
		cursorMyTasks.close();
		if(boolShareEmail) {
			
			// Add the link
			sbMessage.append("<br>-Sent from <a href=\"https://play.google.com/store/apps/details?id=com.garredor.protoant\">protoAnt</a>");
			
			// The HTML body is converted to styled text and sent as text/html with the list name
			// in the subject, through a chooser.
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			CharSequence seq = Html.fromHtml(sbMessage.toString());
		    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Task List: "+strCurrentListNameForQA);
		    shareIntent.putExtra(Intent.EXTRA_TEXT, seq);
		    shareIntent.setType("text/html");
		    startActivity(Intent.createChooser(shareIntent, "Sharing Tasks via eMail:"));
		    
		} else if(boolShareSms) {

			// The SMS body goes in the "sms_body" extra with the list name as a header line, and
			// the SMS type is set so that an SMS app handles the intent.
			Intent sendIntent = new Intent(Intent.ACTION_VIEW);  
		    sendIntent.putExtra("sms_body", "Task List: "+strCurrentListNameForQA+"\n"+sbMessage.toString());   
		    sendIntent.setType("vnd.android-dir/mms-sms");  
		    startActivity(sendIntent);  
			
		} else if(boolGenericShare) {

			// The plain-text share puts the list name header in EXTRA_TEXT and lets the user pick
			// the target app from a chooser.
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, "Task List: "+strCurrentListNameForQA+"\n"+sbMessage.toString());
			sendIntent.setType("text/plain");
			startActivity(Intent.createChooser(sendIntent, "Share Task List via:"));
			
		}
	}

    @Override
    //When Fragment is visible to user again
    public void onResume() {
    	((PAApp)activity.getApplication()).getTaskLists();
    	setData();
    	super.onResume();
    }
    
    private void setData() {

    	// get the grid/gridview object    	
    	GridView gridView = (GridView) root.findViewById(R.id.GridViewTaskTileLayout);
    	
    	// Textures "1" to "6" pick the matching background; any other value keeps the first
    	// texture as the default.
    	int iBGDRawable = R.drawable.textured_bg_1;
		if (PAApp.strScreenTexture.equals("1")) {
			iBGDRawable = R.drawable.textured_bg_1;
		} else if (PAApp.strScreenTexture.equals("2")) {
			iBGDRawable = R.drawable.textured_bg_2;
		} else if (PAApp.strScreenTexture.equals("3")) {
			iBGDRawable = R.drawable.textured_bg_3;
		} else if (PAApp.strScreenTexture.equals("4")) {
			iBGDRawable = R.drawable.textured_bg_4;
		} else if (PAApp.strScreenTexture.equals("5")) {
			iBGDRawable = R.drawable.textured_bg_5;
		} else if (PAApp.strScreenTexture.equals("6")) {
			iBGDRawable = R.drawable.textured_bg_6;
		}
		
		gridView.setBackgroundResource(iBGDRawable);
		
    	// populate the grid with the task lists ("name@color@id" entries)
    	String[] strTaskListNames = new String[PAApp.alTaskList.size()];
    	String[] strTaskListColors = new String[PAApp.alTaskList.size()];
    	String[] strTaskListIDs = new String[PAApp.alTaskList.size()];
    	
    	String strTaskListName;    	
    	String strTaskListColor;
    	String strTaskListID;
    	
		// Each entry is split on "@" and must give at least three parts: name at index 0, colour
		// at 1, id at 2. The three arrays stay parallel by index for the adapter.
		for(int i=0; i<PAApp.alTaskList.size(); i++) {    			
			String[] strarrTemp = PAApp.alTaskList.get(i).split("@");
			strTaskListName = strarrTemp[0];
			strTaskListColor = strarrTemp[1];
			strTaskListID = strarrTemp[2];			
			strTaskListNames[i] = strTaskListName;
			strTaskListColors[i] = strTaskListColor;
			strTaskListIDs[i] = strTaskListID;
		}
		ButtonAdapter taskListButtons = new ButtonAdapter(activity, strTaskListNames, strTaskListColors, strTaskListIDs);
    	gridView.setAdapter(taskListButtons);
    }
    
    /**
     * Draws one button tile per position from three parallel arrays; getItem and getItemId return
     * placeholders, so tile data reaches the click handlers only through view tags.
     */
    public class ButtonAdapter extends BaseAdapter {
    	 
    	private Context context;
    	private final String[] strarrTaskListNames;
    	private final String[] strarrTaskListColors;
    	private final String[] strTaskListIDs;

        public ButtonAdapter(Context context,  String[] strarrTaskListNames,  String[] strarrTaskListColors, String[] strTaskListIDs) {
            this.context = context;
            this.strarrTaskListNames = strarrTaskListNames;
            this.strarrTaskListColors = strarrTaskListColors;
            this.strTaskListIDs = strTaskListIDs;
        }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {			
			
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		View gridView;
    		
    		// A recycled convertView is reused, and a new tile is inflated only when none is
    		// supplied.
    		if (convertView == null) {			
    			
    			gridView = new View(context);			
    			gridView = inflater.inflate(R.layout.button_tile, null);			
    			
    		} else {			
    			gridView = convertView;			
    		}
    		
    		Button button = (Button) gridView.findViewById(R.id.buttonTaskTile);	
    		
    		String strTaskListName = strarrTaskListNames[position];
    		String strTaskListColor = strarrTaskListColors[position];
    		String strTaskListId = strTaskListIDs[position];
    		
    		String strTaskListNameDisplay = strTaskListName;

			// A single-word name longer than 7 characters is cut to 5 plus "...", so "Groceries"
			// shows as "Groce...". Multi-word names use only their first two words.
			if(strTaskListName.indexOf(" ") == -1) {
				
				if(strTaskListName.length() > 7) {
					strTaskListNameDisplay = strTaskListName.substring(0, 5)+"...";
				} else {
					strTaskListNameDisplay = strTaskListName;
				}
				
			} else {
			
				String[] strTaskListNameArray = strTaskListName.split(" ");
				
				if(strTaskListNameArray.length >= 2) {
					
					// For two or more words, a first word over 7 characters replaces the whole
					// label. Otherwise the second word goes on a new line, cut to 5 characters
					// when it is over 7, so "Weekly Shopping" shows as "Weekly<br>Shopp...";
					// "..." also follows it when more words are left out.
					if(strTaskListNameArray[0].length() > 7) {
						strTaskListNameDisplay = strTaskListNameArray[0].substring(0, 5)+"...";
					} else if(strTaskListNameArray[1].length() > 7) {
						strTaskListNameDisplay = strTaskListNameArray[0]+"<br>"+strTaskListNameArray[1].substring(0, 5)+"...";
					} else {
						strTaskListNameDisplay = strTaskListNameArray[0]+"<br>"+strTaskListNameArray[1]+(strTaskListNameArray.length > 2 ? "..." : "");
					}
					
				}
				
			}
    		
    		//to show the mytask count on tile
    		Map<String, String> mReturn = ((PAApp)activity.getApplication()).getOpenMyTaskCount(strTaskListId);
			String strOpenTaskCount = mReturn.get("OPEN_COUNT");
			String strStrikedTaskCount = mReturn.get("STRIKED_COUNT");
    		
			button.setText(Html.fromHtml(strTaskListNameDisplay+"<br>("+strOpenTaskCount+")"));
    		
    		int iColorDrawable = ((PAApp)activity.getApplication()).getColorDrawableResource(strTaskListColor, true);
    		button.setBackgroundResource(iColorDrawable);
    		
    		button.setOnClickListener(oclButtonHandlerForTaskListButtons);
    		button.setOnLongClickListener(olclButtonHandler);
    		
    		// These tags are the only way the click and long-click handlers learn which list a
    		// tile belongs to.
    		button.setTag(R.string.tag_clicked_button_id, strTaskListId);
    		button.setTag(R.string.tag_tasklist_name, strTaskListName);
    		button.setTag(R.string.tag_clicked_button_color, strTaskListColor);
    		
    		// hide the empty "Received" tile
    		if(strOpenTaskCount.equals("0") && strTaskListName.equalsIgnoreCase("Received") && 
    				strStrikedTaskCount.equals("0")) {
    			// INVISIBLE keeps the grid cell's space. Visibility is set in both branches
    			// because a recycled tile may still be hidden from an earlier position.
    			button.setVisibility(View.INVISIBLE);
    		} else {
    			button.setVisibility(View.VISIBLE);
    		}
    		
    		return gridView;
		}

		@Override
		public int getCount() {			
			return strarrTaskListNames.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
    }  
    
    View.OnClickListener oclButtonHandlerForTaskListButtons = new View.OnClickListener() {			
		@Override
		public void onClick(View view) {
			
			String strCurrentListId = (String) view.getTag(R.string.tag_clicked_button_id);
			String strCurrentListName = (String) view.getTag(R.string.tag_tasklist_name);
			String strButtonColor = (String) view.getTag(R.string.tag_clicked_button_color);
			
			// Passes the tile's stored tags on to showTaskList.
			showTaskList(strCurrentListId, strCurrentListName, strButtonColor);
		}
    };
    
    View.OnLongClickListener olclButtonHandler = new View.OnLongClickListener() {			
		@Override
		public boolean onLongClick(View view) {
			
			strCurrentListIdForQA = (String) view.getTag(R.string.tag_clicked_button_id);
			strCurrentListNameForQA = (String) view.getTag(R.string.tag_tasklist_name);
			strButtonColorForQA = (String) view.getTag(R.string.tag_clicked_button_color);
			
			// Returning true consumes the long press, so the normal click handler does not also
			// open the list.
			qaQuickActions.show(view);
			
			return true;
		}	
    };
    
    /**
     * Opens the list screen with its id, name and colour as extras, using the same slide animation
     * as the preferences screen.
     */
    private void showTaskList(String strCurrentListId, String strCurrentListName, String strButtonColor) {
    		
		Intent intent = new Intent(activity, TaskLoaderHelperActivity.class);
		intent.putExtra("CURRENT_LIST_ID", strCurrentListId);
		intent.putExtra("CURRENT_LIST_NAME", strCurrentListName);
		intent.putExtra("CURRENT_LIST_COLOR", strButtonColor);
		startActivity(intent);
		activity.overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
		
    }

    /**
     * Only the menu-help id builds a dialog. On tablets its image is swapped for the tablet menu
     * icon, and the OK button is wired to oclButtonHandler.
     */
    protected void showDialog(int id) {
	    switch (id) {
		case ID_CLICK_MENU_ICON_HELP_DIALOG:
		
			dialogCustom = new Dialog(activity);
			dialogCustom.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        dialogCustom.setContentView(R.layout.info_dialog_main_screen);
	        
	        if(!PAApp.boolThisIsPhone) {	        
		        ImageView imageView = (ImageView)dialogCustom.findViewById(R.id.imageViewInfoDialogImage);
		        imageView.setImageResource(R.drawable.tablet_menu_button_icon);
	        }
	        
	        Button buttonInfoDialogOk = (Button)dialogCustom.findViewById(R.id.buttonInfoDialogOkButton);			
	        buttonInfoDialogOk.setOnClickListener(oclButtonHandler);	        
	        
	        iCurrentlyOpenedInfoDialog = ID_CLICK_MENU_ICON_HELP_DIALOG;
	        
			break;
		}
	    dialogCustom.show();
	}
	
	View.OnClickListener oclButtonHandler = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
		      
			switch (view.getId()) {
			case R.id.buttonInfoDialogOkButton:
				
				CheckBox checkboxDontShowAgain = (CheckBox)dialogCustom.findViewById(R.id.checkBoxInfoDialog);
				
				// The "don't show again" preference is saved only when the box is ticked and the
				// open dialog is the menu-help one. The dialog is dismissed either way.
				if(checkboxDontShowAgain.isChecked()) {
					if(iCurrentlyOpenedInfoDialog == ID_CLICK_MENU_ICON_HELP_DIALOG) {
						((PAApp)activity.getApplication()).updateInfoDialogPrefs("menu_info_dialog", "1");
					}
				}				

				if(dialogCustom !=null) dialogCustom.dismiss();
				
				break;

			default:
				break;
			}
		}
	};
}
