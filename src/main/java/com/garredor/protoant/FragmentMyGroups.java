/*
 * Shows the phone user's saved persons as an expandable list and lets the user sort, edit, delete
 * and collaborate with them. onCreateView keeps the inflated root and host activity, and each
 * onResume calls setDataOnScreen and then loadGroupList. loadGroupList copies the cursor rows from
 * PAApp into parallel arrays, which GroupListAdapter and GroupView turn into rows. Row icons carry
 * the row's data as view tags. The shared click handler reads those tags, so it never needs the
 * arrays. Collaboration actions run AsyncDataPostingHelper, which posts a message to the
 * collaboration server off the UI thread, updates the local status through PAApp on success, and
 * reloads the list.
 */
package com.garredor.protoant;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.util.Log;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Scanner;

public class FragmentMyGroups extends ListFragment implements Constants {
	/**
	 * Set in onCreateView. Every PAApp call in this class goes through activity.getApplication(),
	 * so none of the other methods can run before onCreateView.
	 */
	Activity activity;
	/**
	 * Inflated layout root; loadGroupList looks up the list and its background layout inside it.
	 */
	ViewGroup root;
	/**
	 * Count returned by PAApp.getGroupLists; setDataOnScreen loads the person list only while it
	 * is above zero.
	 */
	int iGroupListCount = 0;
	String strCurrentGroupId = ""; 
	String strCurrentGroupColor = "";
	String strGroupListNameForDialog = "";
	String strLocationData = "";
	/**
	 * The single info dialog built most recently by showDialog; oclButtonHandler reads its
	 * checkbox and dismisses it.
	 */
	Dialog dialogCustom = null;
	/**
	 * Passed to showDialog and stored in iDialogOpened, so the OK handler knows which "don't show
	 * again" preference key to write.
	 */
	private final int ID_START_COLLABORATION_INFO_DIALOG = 100;
	private final int ID_RESPOND_COLLABORATION_INFO_DIALOG = 200;
	/**
	 * Holds the ID of the info dialog last opened, or 0 before any has been shown.
	 */
	private int iDialogOpened = 0;
	/**
	 * Row values copied from the edit icon's tags just before they are sent as extras to the edit
	 * activity.
	 */
	private String strGroupIdClickedForEditDialog = "",strPersonNameForEditDialog="",
			strPersonPhoneForEditDialog="",strPersonEmailForEditDialog = "",strCollabStatusForEditDialog = "";
	/**
	 * Row values from the delete icon's tags, kept as fields because the Yes listener and
	 * postDataToServer read them after the click handler returns; they always describe the most
	 * recently clicked delete icon.
	 */
	private String strGroupIdClickedForDelete = "",strPersonNameForDelete="",
			strPersonEmailForDelete="",strPersonCollabStatusForDelete = "",strPersonCollabIdForDelete="";
	private String strCurrentGroupIdtoDelete = "",strCurrentGroupColorDelete = "",strCurrentGroupNameDelete = "";
	/**
	 * boolNilTaskFlag is true while the list holds only the "no persons" placeholder row;
	 * GroupView reads it to hide row controls. boolNetConnected holds the result of the latest
	 * connectivity check.
	 */
	private boolean boolNilTaskFlag = false,boolNetConnected=false;
	private int iListtoSort = 0,iSortNameAsc = 0,iSortNameDesc = 0;
	/**
	 * Either "itemNameAsc", "itemNameDesc" or empty; it persists across reloads, so a chosen order
	 * survives onResume and post-action refreshes.
	 */
	private String strSortOperation = "";
	/**
	 * Parallel arrays with one entry per list position, all created with the same length in
	 * loadGroupList; index i in each describes row i.
	 */
	private String[] strArrPersonId, strArrPersonNames, 
	strArrPersonPhoneNumber, strArrPersonEmail, strArrCollabStatus, strArrCollabId;
	/**
	 * Per-row expanded flag, rebuilt all false on every load, so any reload collapses every row.
	 */
	private boolean[] mExpanded;
	HashMap<String, String> hmGroupListNameIdMapping  = new HashMap<String, String>();
	/**
	 * Holds the query result only during loadGroupList, which closes it once its rows are copied
	 * into the arrays.
	 */
	Cursor cursorMyGroups = null;
    
	final int ID_NEW_PERSON_DIALOG = 100;
    final int ID_EDIT_PERSON_DIALOG = 200;	
	
	/**
	 * The context argument is not used; each call simply returns a new fragment.
	 */
	public static Fragment newInstance(Context context) {
		FragmentMyGroups f = new FragmentMyGroups();
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = (ViewGroup) inflater.inflate(R.layout.mygroup_layout, null);
        activity = getActivity();
        // Without this flag, onCreateOptionsMenu and onOptionsItemSelected would not be called for
        // this fragment.
        setHasOptionsMenu(true); // set the flag to capture the menu
        return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume so persons added or edited in other activities appear when
		// control returns here.
		setDataOnScreen();
		// Shows the start-collaboration hint only when returning from the add-person screen with
		// the hint enabled. The name is cleared after showDialog because the dialog text is built
		// from it; clearing first would show an empty name. Resetting the from-add flag keeps the
		// hint to one showing per add.
		if(PAApp.boolFromAddPersonScreen && PAApp.boolStartCollabInfoDialog) {
			showDialog(ID_START_COLLABORATION_INFO_DIALOG);
			iDialogOpened = ID_START_COLLABORATION_INFO_DIALOG;
			PAApp.strNewlyAddedPersonName = "";
			PAApp.boolFromAddPersonScreen = false;
		}
	}

	/**
	 * Reads the group list count and then loads persons. When the count is zero, loadGroupList is
	 * skipped and the adapter from any earlier load stays in place.
	 */
	private void setDataOnScreen() {
		//Fetch GroupLists for current Phone User.
        iGroupListCount = ((PAApp) activity.getApplication()).getGroupLists();
		setGroupListButtons();
		
		if(iGroupListCount > 0)
			loadGroupList();
	}
	
	
    /**
     * Queries persons in the order given by strSortOperation. It copies every row into the
     * parallel arrays, substitutes a one-row placeholder when there are none, and installs a new
     * adapter over the fresh arrays.
     */
    private void loadGroupList() {
		LinearLayout llMainLayout = (LinearLayout) root.findViewById(R.id.LLMyGroupMainLayout);
		llMainLayout.setBackgroundColor(Color.parseColor("#B1B1B1"));
    	ListView listviewTask = (ListView) root.findViewById(android.R.id.list);
    	listviewTask.setBackgroundColor(Color.parseColor("#CCCCCC"));
    	
    	// Both sort branches pass an empty first argument and an order text built from the
    	// person_name column; with no sort chosen, getPersons returns the default order.
    	if(strSortOperation.equals("itemNameAsc")) {
			String strOperation = "person_name ASC";
			cursorMyGroups = ((PAApp) activity.getApplication()).performNameSorting("",strOperation);
    	} else if(strSortOperation.equals("itemNameDesc")) {
			String strOperation = "person_name DESC";
			cursorMyGroups = ((PAApp) activity.getApplication()).performNameSorting("",strOperation);
		} else {//Get all persons
			cursorMyGroups = ((PAApp) activity.getApplication()).getPersons("");
		}
		// When the query yields null, the arrays, flag and adapter from the previous load stay as
		// they were.
		if(cursorMyGroups != null) {
			// Positions the cursor on the first row before the loop; getString reads from the
			// current row, so without this the first read would fail.
			cursorMyGroups.moveToFirst();
			
			strArrPersonId = new String[cursorMyGroups.getCount()];
			mExpanded = new boolean[cursorMyGroups.getCount()];
			strArrPersonNames = new String[cursorMyGroups.getCount()];
			strArrPersonPhoneNumber = new String[cursorMyGroups.getCount()];
			strArrPersonEmail = new String[cursorMyGroups.getCount()];
			strArrCollabStatus = new String[cursorMyGroups.getCount()];
			strArrCollabId = new String[cursorMyGroups.getCount()];
			
			// Reads exactly getCount rows. The isLast guard keeps the cursor on the final row
			// instead of stepping past it. With 3 rows, the loop reads row 0, moves, reads row 1,
			// moves, reads row 2, and then stops without moving.
			for (int i = 0; i<cursorMyGroups.getCount(); i++) {
				// Column indexes are looked up by name, so the query must return the _id,
				// person_name, person_phonenumber, person_email, person_collab_status and
				// collab_transaction_id columns.
				String strPersonId = cursorMyGroups.getString(cursorMyGroups.getColumnIndex("_id"));
				strArrPersonId[i] = strPersonId;
				
				String strPersonName = cursorMyGroups.getString(cursorMyGroups.getColumnIndex("person_name"));
				strArrPersonNames[i] = strPersonName;
				
				mExpanded[i] = false;
				
				String strPersonPhoneNumber = cursorMyGroups.getString(cursorMyGroups.getColumnIndex("person_phonenumber"));
				strArrPersonPhoneNumber[i] = strPersonPhoneNumber;
				
				String strPersonEmail = cursorMyGroups.getString(cursorMyGroups.getColumnIndex("person_email"));
				strArrPersonEmail[i] = strPersonEmail;
				
				//Get collaboration status
				String strCollabStatus = cursorMyGroups.getString(cursorMyGroups.getColumnIndex("person_collab_status"));
				strArrCollabStatus[i] = strCollabStatus;
				
				//collab_transaction_id
				String strCollabId = cursorMyGroups.getString(cursorMyGroups.getColumnIndex("collab_transaction_id"));
				strArrCollabId[i] = strCollabId;
				
				if(!cursorMyGroups.isLast())
					cursorMyGroups.moveToNext();
			}
			// For an empty result, every array is rebuilt with length 1 holding a placeholder
			// whose name is the help message, so the adapter count becomes 1 and the list shows
			// text instead of nothing. The flag tells GroupView to hide that row's controls.
			if(cursorMyGroups.getCount() == 0) {
				strArrPersonId = new String[1];
		        strArrPersonNames = new String[1];
		        strArrPersonPhoneNumber = new String[1];
		        mExpanded = new boolean[1];
		        strArrPersonEmail = new String[1];
		        strArrCollabStatus = new String[1];
		        strArrCollabId = new String[1];

				strArrPersonId[0] = "999"; //No persons.
				strArrPersonNames [0] = "You have no persons in your list. Please click on the Menu button to add persons.";
				strArrPersonPhoneNumber [0] = "";
				mExpanded[0] = false;
				strArrPersonEmail [0] = "";
				strArrCollabStatus [0] = "";
				strArrCollabId [0] = "";
				boolNilTaskFlag = true;
			} else {
				boolNilTaskFlag = false;
			}
			// The adapter reads the fragment's array fields directly rather than copies, so the
			// arrays must be complete before it is set.
			setListAdapter(new GroupListAdapter(activity));
			
			// Safe to close here because the adapter and rows use only the copied arrays, never
			// the cursor.
			cursorMyGroups.close();
		}
    }
    
    private void setGroupListButtons() {
    }
    
    private void removeButton(int iButtonId) {
    	Button buttonList = (Button)root.findViewById(iButtonId);
		buttonList.setVisibility(View.GONE);
    }
    
    private void setButton(int iButtonId,int iListIndex) {
		Button buttonList = (Button)root.findViewById(iButtonId);
		String[] strarrTemp = PAApp.alGroupList.get(iListIndex).split("@");
		String strGroupListName = strarrTemp[0];
		String strGroupListID = strarrTemp[1];
		
		hmGroupListNameIdMapping.put(strGroupListName,strGroupListID);
		int iOpenGroupCount = ((PAApp) activity.getApplication()).getOpenMyGroupCount(strGroupListID);
		buttonList.setVisibility(View.VISIBLE);
		buttonList.setText(strGroupListName+"("+iOpenGroupCount+")");
		if("Unconfirmed".equals(strGroupListName) && (iOpenGroupCount == 0)) {
			buttonList.setVisibility(View.GONE);
		}
		buttonList.setTag(R.string.tag_clicked_button_id, strGroupListID);
		buttonList.setTag(R.string.tag_grouplist_name, strGroupListName);
		buttonList.setOnClickListener(oclGroupListButtonHandler);
		

        if (PAApp.iLastClickedButtonInMyGroupScreen == 0) {
        	PAApp.iLastClickedButtonInMyGroupScreen = buttonList.getId();
        }
		if(buttonList.getId() == PAApp.iLastClickedButtonInMyGroupScreen){
			buttonList.setBackgroundColor(Color.parseColor("#FFFFFF"));
		} else {
			buttonList.setBackgroundColor(Color.parseColor("#939393"));
		}
    }

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflates the screen's menu, which holds the add-person and name-sort items handled
		// below.
		inflater.inflate(R.menu.mygroupsmenu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    Button button = (Button)root.findViewById(PAApp.iLastClickedButtonInMyGroupScreen);
		switch (item.getItemId()) {
			case R.id.itemAddNewPerson:
				Intent intent = new Intent(activity,AddNewPersonInGroupsActivity.class);
				intent.putExtra("CURRENT_GROUP_NAME","");
				startActivity(intent);
				break;
			case R.id.itemNameAsc:
				strSortOperation = "itemNameAsc";
				loadGroupList();
				break;
			case R.id.itemNameDesc:
				strSortOperation = "itemNameDesc";
				loadGroupList();
				break;

			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
    /* Handles group list button clicks */
    View.OnClickListener oclGroupListButtonHandler = new View.OnClickListener() {
       public void onClick(View v) {
            // Perform action on click
          	Button buttonLastClicked = (Button)root.findViewById(PAApp.iLastClickedButtonInMyGroupScreen);
          	buttonLastClicked.setBackgroundColor(Color.parseColor("#939393"));
            // Need to set the flag Respond Dialog 'Don't show again', Only if there is any Unconfirmed(x) button is clicked
            if(PAApp.boolRespondCollabInfoDialog){//if respond dialog flag is set
                String strCurrentButtonText = (String)((Button)v).getText();
                if(strCurrentButtonText.startsWith("Unconfirmed(") && strCurrentButtonText.endsWith(")") && !"Unconfirmed(0)".equals(((Button)v).getText())){//If current clicked button text is starts with Unconfirmed(
                    showDialog(ID_RESPOND_COLLABORATION_INFO_DIALOG);
                    iDialogOpened = ID_RESPOND_COLLABORATION_INFO_DIALOG;
                }
            }
            
          	PAApp.iLastClickedButtonInMyGroupScreen = v.getId();
          	
          	Button buttonGroup =(Button)v;
            buttonGroup.setBackgroundColor(Color.parseColor("#FFFFFF"));
        	loadGroupList();
       }
    };//END button click handler

    /* Handles info dialog button clicks */
    View.OnClickListener oclButtonHandler = new View.OnClickListener() {
       public void onClick(View v) {
            // Perform action on click
          switch(v.getId()) {
          case R.id.buttonInfoDialogOkButton:
        	  CheckBox checkboxDontShowAgain = (CheckBox)dialogCustom.findViewById(R.id.checkBoxInfoDialog);
        	  if(checkboxDontShowAgain.isChecked()) {
	        	  if(iDialogOpened == ID_START_COLLABORATION_INFO_DIALOG) {
	        		  ((PAApp) activity.getApplication()).updateInfoDialogPrefs("start_collab_info_dialog","1");
	        	  } else if(iDialogOpened == ID_RESPOND_COLLABORATION_INFO_DIALOG) {
	        		  ((PAApp) activity.getApplication()).updateInfoDialogPrefs("respond_collab_info_dialog","1");
	        	  }
         	  }
	    	  dialogCustom.dismiss();
        	  break;
          }
       }
    };//END button click handler

    /**
     * Builds a new untitled dialog from the info_dialog layout for each call, with the text and
     * image for ID_START_COLLABORATION_INFO_DIALOG or ID_RESPOND_COLLABORATION_INFO_DIALOG, and
     * wires its OK button to oclButtonHandler.
     */
    protected void showDialog(int id) {
      switch(id) {
      case ID_START_COLLABORATION_INFO_DIALOG:
    	  dialogCustom = new Dialog(activity);
    	  dialogCustom.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	  dialogCustom.setContentView(R.layout.info_dialog);
    	  TextView tvInfoText = (TextView)dialogCustom.findViewById(R.id.textViewInfoDialogInfoText);
    	  // The message embeds PAApp.strNewlyAddedPersonName, so that name must be set before this
    	  // call; onResume clears it only afterwards.
    	  tvInfoText.setText("Click on the collaboration icon to send collaboration request to '"+PAApp.strNewlyAddedPersonName+"'.");
          
          ImageView imageViewInfoText = (ImageView)dialogCustom.findViewById(R.id.imageViewInfoDialogImage);
          imageViewInfoText.setImageResource(R.drawable.handshake_off);

          Button buttonInfoDialogOk = (Button) dialogCustom
                  .findViewById(R.id.buttonInfoDialogOkButton);
          buttonInfoDialogOk.setOnClickListener(oclButtonHandler);
    	  break;
      case ID_RESPOND_COLLABORATION_INFO_DIALOG:
    	  dialogCustom = new Dialog(activity);
    	  dialogCustom.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	  dialogCustom.setContentView(R.layout.info_dialog);
          ((TextView)dialogCustom.findViewById(R.id.textViewInfoDialogInfoText)).setText("Click on the collaboration icon to confirm collaboration requests.");
          ImageView imageViewInfoImage = (ImageView)dialogCustom.findViewById(R.id.imageViewInfoDialogImage);
          imageViewInfoImage.setImageResource(R.drawable.incoming_collobration);

          Button buttonRespondInfoDialogOk = (Button) dialogCustom
                  .findViewById(R.id.buttonInfoDialogOkButton);
          buttonRespondInfoDialogOk.setOnClickListener(oclButtonHandler);
    	  break;
      }
      dialogCustom.show();
    }//END - Custom dialog
   	   
    /* Handles row icon clicks */
    View.OnClickListener ocl = new View.OnClickListener() {
       public void onClick(View v) {
            // Perform action on click
          switch(v.getId()) {
          case R.id.imageView_EditContact:
        	  // The person's _id, stored under tag_Person_id, is sent to the edit activity as the
        	  // CURRENT_PERSON_GROUP_ID extra.
        	  strGroupIdClickedForEditDialog = (String)v.getTag(R.string.tag_Person_id);
        	  strPersonNameForEditDialog = (String)v.getTag(R.string.tag_Person_Name);
        	  strPersonPhoneForEditDialog = (String)v.getTag(R.string.tag_Person_PhoneNumber);
        	  strPersonEmailForEditDialog = (String)v.getTag(R.string.tag_Person_Email);
        	  strCollabStatusForEditDialog = (String)v.getTag(R.string.tag_Collab_Status);

        	  Intent intent = new Intent(activity,EditPersonInGroupsActivity.class);
        	  // The edit screen always receives "Friends" as the group name, whichever row was
        	  // clicked.
        	  intent.putExtra("CURRENT_GROUP_NAME", "Friends");
        	  intent.putExtra("CURRENT_PERSON_GROUP_ID",strGroupIdClickedForEditDialog);
        	  intent.putExtra("CURRENT_PERSON_NAME",strPersonNameForEditDialog);
        	  intent.putExtra("CURRENT_PERSON_PHONE_NUMBER",strPersonPhoneForEditDialog);
        	  intent.putExtra("CURRENT_PERSON_EMAIL",strPersonEmailForEditDialog);
        	  intent.putExtra("CURRENT_PERSON_COLLAB_STATUS",strCollabStatusForEditDialog);
        	  startActivity(intent);         
        	  break;
          case R.id.imageView_DeleteContact:
        	  strGroupIdClickedForDelete = (String)v.getTag(R.string.tag_Person_id);
        	  strPersonNameForDelete = (String)v.getTag(R.string.tag_Person_Name);
        	  strPersonEmailForDelete = (String)v.getTag(R.string.tag_Person_Email);
        	  strPersonCollabStatusForDelete = (String)v.getTag(R.string.tag_Collab_Status);
        	  strPersonCollabIdForDelete = (String)v.getTag(R.string.tag_Collab_Id);
        	  // Status "0" marks a person with no collaboration, whose record is deleted only
        	  // locally after confirmation and then reloaded. Any other status means the deletion
        	  // must also be sent to the server, which needs a network connection.
        	  if("0".equals(strPersonCollabStatusForDelete)) {//If contact is not a collaboration contact
	        	  AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	        	  builder.setTitle("Alert");
	        	  builder.setMessage("This action will remove the contact "+strPersonNameForDelete+" permanently from this app. Are you sure?")
	     	       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	     	           public void onClick(DialogInterface dialog, int id) {
	     	        	  ((PAApp) activity.getApplication()).deleteContact(strGroupIdClickedForDelete);
	     	        	  setDataOnScreen();//Reload the contacts
	     	           }
	     	       })
	     	       .setNegativeButton("No", new DialogInterface.OnClickListener() {
	     	           public void onClick(DialogInterface dialog, int id) {
	     	        	   //Do nothing
	     	           }
	     	       });
	     	    AlertDialog alertDialog = builder.create();
	     	    alertDialog.setIcon(R.drawable.alert_dialog_icon);
	     	    alertDialog.show();
        	  } else {//If contact is a collaboration contact
                ConnectivityManager connectivitymanager= (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE); 	  
                NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
                // getActiveNetworkInfo returns null when no network is active, so the null test
                // comes first and a missing network counts as disconnected.
                boolNetConnected = (networkinfo != null && networkinfo.isAvailable() && networkinfo.isConnected());

                if(!boolNetConnected) {
                	Toast.makeText(activity, "To delete a collaborated contact you need an active internet connection. Please enable your phone internet and try again.", Toast.LENGTH_LONG).show();
            	  return;
                }
                
	        	  //Collaboration is started. Confirm on selected action
	        	  String strData = "COLLAB_DELETE~"
								+PAApp.strThisPhoneUserName
								+"~"
								+strPersonCollabIdForDelete;
				  // Final copy so the anonymous Yes listener can capture the target name.
				  final String strTargetName = strPersonNameForDelete;

				  AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	        	  builder.setTitle("Alert");
	        	  builder.setMessage("This action will remove the collaborated contact "+strPersonNameForDelete+" permanently from this app. Are you sure?")
	     	       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	     	           public void onClick(DialogInterface dialog, int id) {
	     	        	   try {
	     	        		   // Arguments follow the order doInBackground expects. Person ID and
	     	        		   // status are empty here, so postDataToServer keeps the given
	     	        		   // collaboration ID, skips both status updates and takes the
	     	        		   // COLLAB_DELETE branch. onPostExecute then shows no success toast
	     	        		   // but still reloads.
	     	        		   new AsyncDataPostingHelper().execute(strData,strTargetName,"",strPersonEmailForDelete,strPersonCollabIdForDelete,"");
	     	        	   } catch(Exception e) {
	     	        		  Log.e("DEBUG", "Exception while posting data "+e);
	     	        	   }
	     	           }
	     	       })
	     	       .setNegativeButton("No", new DialogInterface.OnClickListener() {
	     	           public void onClick(DialogInterface dialog, int id) {
	     	        	   //Do nothing
	     	           }
	     	       });
	     	    AlertDialog alertDialog = builder.create();
	     	    alertDialog.setIcon(R.drawable.alert_dialog_icon);
	     	    alertDialog.show();
        	  }
        	  break;
          // The collaboration icon first answers statuses "3" (already collaborated) and "1"
          // (request already sent) with info only. Those two answers come before the network test
          // and work offline; other statuses need a connection and a set user name and email.
          case R.id.imageViewCollaborationPendingInside:               
        	  String strCollabStatus = (String)v.getTag(R.string.tag_Collab_Status);
        	  String strPersonName = (String)v.getTag(R.string.tag_Person_Name);
              ConnectivityManager connectivitymanager= (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE); 	  
              NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
              boolNetConnected = (networkinfo != null && networkinfo.isAvailable() && networkinfo.isConnected());

        	  // The network state is sampled before the branches but used only after the two
        	  // info-only statuses have been ruled out.
        	  if("3".equals(strCollabStatus)){
        		  AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        		  builder.setTitle("Info");
        		  builder.setMessage("You have already collaborated with "+strPersonName+".")
        		  .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
    		           public void onClick(DialogInterface dialog, int id) {
    		        	//Do nothing
    		           }
        		  });
        		  AlertDialog alertDialog = builder.create();
        		  alertDialog.setIcon(R.drawable.ic_menu_about);
        		  alertDialog.show();
        	  } else if("1".equals(strCollabStatus)) {
        		  AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        		  builder.setTitle("Info");
        		  builder.setMessage("Collaboration request already sent to "+strPersonName+".")
        		  .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
    		           public void onClick(DialogInterface dialog, int id) {
    		        	//Do nothing
    		           }
    		          });  
        		  AlertDialog alertDialog = builder.create();
  				  alertDialog.setIcon(R.drawable.ic_menu_about);
  				  alertDialog.show();
        	  } else if(!boolNetConnected) {
        		  openNoInternetInfoDialog();        	  
        	  } else { //No collaboration started/completed
        		  // Confirming or requesting collaboration sends the user's own name and email, so
        		  // an empty value in either diverts the user to PreferencesActivity instead.
        		  if("".equals(PAApp.strThisPhoneUserName) || "".equals(PAApp.strThisPhoneUserEmail)) {//If user has not set email and name
            		  AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            		  builder.setTitle("Info");
            		  builder.setMessage(R.string.info_alert_to_coloborate)
            	       .setPositiveButton("Set Now", new DialogInterface.OnClickListener() {
            	           public void onClick(DialogInterface dialog, int id) {
            	        		Intent intent = new Intent(activity,PreferencesActivity.class);
            	        		startActivity(intent);
            	           }
            	       })
            	       .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            	           public void onClick(DialogInterface dialog, int id) {
            	        	   //Do Nothing
            	           }
            	       });
            	    AlertDialog alertDialog = builder.create();
            	    alertDialog.setIcon(R.drawable.ic_menu_about);
            	    alertDialog.show();
        		  } else if("2".equals(strCollabStatus)) {//Confirm collaboration 
	        		  String strPersonNameToConfirmCollabration = (String)v.getTag(R.string.tag_Person_Name);
	        		  final String strPersonEmailToConfirmCollabration = (String)v.getTag(R.string.tag_Person_Email);
	        		  final String strPersonIdToConfirmCollabration = (String)v.getTag(R.string.tag_Person_id);
	        		  final String strPersonCollabIdToConfirmCollabration = (String)v.getTag(R.string.tag_Collab_Id);
			          String strData = "COLLAB_CONFIRMED~"+PAApp.strThisPhoneUserName+"~"+PAApp.strThisPhoneUserEmail;
					  final String strTargetName = strPersonNameToConfirmCollabration;
					  
					  AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					  builder.setTitle("Alert");
					  builder.setMessage("Do you want to confirm collaboration with "+strPersonNameToConfirmCollabration+" now?")
					  .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					        	   new AsyncDataPostingHelper().execute(strData,strTargetName,strPersonIdToConfirmCollabration,strPersonEmailToConfirmCollabration,strPersonCollabIdToConfirmCollabration,strCollabStatus);
					           }
					       })
					   .setNegativeButton("No", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					        	   //Do Nothing
					           }
					       });
					  AlertDialog alertDialog = builder.create();
					  alertDialog.setIcon(R.drawable.alert_dialog_icon);
					  alertDialog.show();
        		  } else {// Send collabration request
	        		  String strPersonNameToCollaborate = (String)v.getTag(R.string.tag_Person_Name);
	        		  final String strPersonEmailToCollaborate = (String)v.getTag(R.string.tag_Person_Email);
	        		  final String strPersonIdToCollaborate = (String)v.getTag(R.string.tag_Person_id);
	        		  final String strPersonCollabIdToConfirm = (String)v.getTag(R.string.tag_Collab_Id);
			          String strData = "COLLAB_REQUEST~"+PAApp.strThisPhoneUserName+"~"+PAApp.strThisPhoneUserEmail;
					  final String strTargetName = strPersonNameToCollaborate;
					  
					  AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					  builder.setTitle("Alert");
					  builder.setMessage("Do you want to send the collaboration request to "+strPersonNameToCollaborate+" now?")
					  .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					        	   try {
					        		   new AsyncDataPostingHelper().execute(strData,strTargetName,strPersonIdToCollaborate,strPersonEmailToCollaborate,strPersonCollabIdToConfirm,strCollabStatus);
					        	   } catch(Exception e) {
					        		   Log.e("DEBUG", "Exception while posting data "+e);
					        	   }
					           }
					       })
					   .setNegativeButton("No", new DialogInterface.OnClickListener() {
							   public void onClick(DialogInterface dialog, int id) {
								   //Do Nothing
							   }
					   });
					   AlertDialog alertDialog = builder.create();
					   alertDialog.setIcon(R.drawable.alert_dialog_icon);
					   alertDialog.show();
        		  }
        	  }
        	  break;
          }//END - switch
       }
    };//END button click handler
    
	/**
	 * Offers to open the system settings screen when an action needs the network and none is
	 * connected.
	 */
	private void openNoInternetInfoDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Alert");
		builder.setMessage("This action needs an active internet connection. Please enable your phone internet and try again.")
		.setPositiveButton("Open Settings", new DialogInterface.OnClickListener() {
     		           public void onClick(DialogInterface dialog, int id) {
     		        	   startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
     		           }
     		       })
     		   .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
     		           public void onClick(DialogInterface dialog, int id) {
     		        	   //Do Nothing
     		           }
     		       });
     		   AlertDialog alertDialog = builder.create();
     		   alertDialog.setIcon(R.drawable.alert_dialog_icon);
     		   alertDialog.show();
	}


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    	((GroupListAdapter)getListAdapter()).toggle(position);
    }

    

     /**
      * Serves rows straight from the fragment's parallel arrays. getItem and getItemId both return
      * the position itself, since rows carry no separate key.
      */
     private class GroupListAdapter extends BaseAdapter {
        private Context mContext;

        public GroupListAdapter(Context context) {
            mContext = context;
        }

        public int getCount() {
            // The names array sets the count; it is 1 when only the placeholder row is present.
            return strArrPersonNames.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a new GroupView on every call and ignores convertView, so each row always
         * reflects the current arrays and expanded flag.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            GroupView sv = new GroupView(mContext, position, strArrPersonId[position], strArrPersonNames[position], strArrPersonPhoneNumber[position], mExpanded[position], strArrPersonEmail[position], strArrCollabStatus[position], strArrCollabId[position]);
            return sv;
        }

        /**
         * Flips one row's flag; notifyDataSetChanged makes the list call getView again, so the row
         * is rebuilt with the new state.
         */
        public void toggle(int position) {
            mExpanded[position] = !mExpanded[position];
            notifyDataSetChanged();
        }
    }

    private class GroupView extends LinearLayout {   
    	/**
    	 * Inflates my_group_row into this layout. It fills the name and email and tags the edit,
    	 * delete and collaboration icons with the row's data for the shared listener. It then sets
    	 * shading, expansion and the collaboration icon from the row's values.
    	 */
    	public GroupView(Context context, final int iDataPosition, String strPersonId, String strPersonName, String strPersonPhoneNumber,
                boolean expanded, String strPersonEmail, String strCollabStatus, String strCollabId) {
            super(context);
            setOrientation(VERTICAL);

            View.inflate(context, R.layout.my_group_row, this);
            TextView tvPersonName = ((TextView) findViewById(R.id.textViewPersonName));
            tvPersonName.setText(strPersonName);
            TextView tvPersonEmail = ((TextView) findViewById(R.id.textViewPersonEmail));
            tvPersonEmail.setText(strPersonEmail);
            ImageView ivEditGroupButton = ((ImageView) findViewById(R.id.imageView_EditContact));
            ivEditGroupButton.setOnClickListener(ocl);
            // The edit icon carries every value passed as an extra to the edit activity; the
            // delete icon below also carries the collaboration ID the server deletion needs.
            ivEditGroupButton.setTag(R.string.tag_Person_id, strPersonId);
            ivEditGroupButton.setTag(R.string.tag_Person_Name, strPersonName);
            ivEditGroupButton.setTag(R.string.tag_Person_PhoneNumber, strPersonPhoneNumber);
            ivEditGroupButton.setTag(R.string.tag_Person_Email, strPersonEmail);            
            ivEditGroupButton.setTag(R.string.tag_Collab_Status,strCollabStatus);
            ImageView ivDeleteButton = ((ImageView) findViewById(R.id.imageView_DeleteContact));
            ivDeleteButton.setOnClickListener(ocl);
            ivDeleteButton.setTag(R.string.tag_Person_id, strPersonId);
            ivDeleteButton.setTag(R.string.tag_Person_Name, strPersonName);
            ivDeleteButton.setTag(R.string.tag_Person_Email, strPersonEmail);
            ivDeleteButton.setTag(R.string.tag_Collab_Status,strCollabStatus);
            ivDeleteButton.setTag(R.string.tag_Collab_Id,strCollabId);

            LinearLayout RLGroupListDetailsColor = ((LinearLayout) findViewById(R.id.LLFullGroupListLayout));
		    // Alternate shading by position: even rows get #F7F7F7 and odd rows #EEEEEE, so
		    // positions 0, 1, 2 come out light, darker, light.
		    if((iDataPosition % 2) == 0) {
		    	RLGroupListDetailsColor.setBackgroundColor(Color.parseColor("#F7F7F7"));
		    }
		    else {
		    	RLGroupListDetailsColor.setBackgroundColor(Color.parseColor("#EEEEEE"));
		    }
            
            LinearLayout LLGroupListDetails = ((LinearLayout) findViewById(R.id.LLGroupListDetails));
            // Expanded rows show the details section and hide the down arrow; collapsed rows do
            // the reverse.
            LLGroupListDetails.setVisibility(expanded ? VISIBLE : GONE);
            
            ImageView ivDownArrow = ((ImageView) findViewById(R.id.imageViewDownArrow));
            ivDownArrow.setVisibility(expanded ? View.INVISIBLE : View.VISIBLE);
            
            // Collaboration Information
            ImageView ivCollabPending = ((ImageView) findViewById(R.id.imageViewCollaborationPending));
            ImageView ivCollabPendingInside = ((ImageView) findViewById(R.id.imageViewCollaborationPendingInside));
            ivCollabPendingInside.setTag(R.string.tag_Person_Name, strPersonName);
            ivCollabPendingInside.setTag(R.string.tag_Collab_Status,strCollabStatus);
            ivCollabPendingInside.setTag(R.string.tag_Collab_Id,strCollabId);
            ivCollabPendingInside.setOnClickListener(ocl);
            
            // Status "1" shows the outgoing image, "2" the incoming one and "3" the completed one
            // on both collaboration icons; "0" or any other value keeps the layout's default
            // image.
            if("1".equals(strCollabStatus)) {
            	ivCollabPending.setImageResource(R.drawable.outgoing_collobration);
            	ivCollabPendingInside.setImageResource(R.drawable.outgoing_collobration);
            }
            else if("2".equals(strCollabStatus)) {
            	ivCollabPending.setImageResource(R.drawable.incoming_collobration);
            	ivCollabPendingInside.setImageResource(R.drawable.incoming_collobration);
            }
            else if("3".equals(strCollabStatus)) {
            	ivCollabPending.setImageResource(R.drawable.completed_collobration);
            	ivCollabPendingInside.setImageResource(R.drawable.completed_collobration);
            }
    	    // Email and person ID are needed by the confirm and request branches of the shared
    	    // listener, which read them from this icon's tags.
    	    ivCollabPendingInside.setTag(R.string.tag_Person_Email,strPersonEmail);
    	    ivCollabPendingInside.setTag(R.string.tag_Person_Name,strPersonName);
    	    ivCollabPendingInside.setTag(R.string.tag_Person_id,strPersonId);
            //END Collaboration Information
            
            ivCollabPending.setVisibility(expanded ? View.INVISIBLE : View.VISIBLE);
            
            // The placeholder row keeps only its message text; its arrow, edit, delete, expand
            // area and collaboration icon are all removed.
            if(boolNilTaskFlag) {
                LinearLayout LLExpandGroupList = ((LinearLayout) findViewById(R.id.LLExpandGroupList));
                ivDownArrow.setVisibility(View.INVISIBLE);
                ivEditGroupButton.setVisibility(View.GONE);
                ivDeleteButton.setVisibility(View.GONE);
                LLExpandGroupList.setVisibility(View.GONE);
                ivCollabPending.setVisibility(View.GONE);
            }
        }

    }//END - class GroupView

    /**
     * Arguments arrive in this order: message, target name, person ID, person email, collaboration
     * ID and status. The progress dialog is shown before the background work and dismissed after
     * it, both on the UI thread, while the network calls run in doInBackground.
     */
    private class AsyncDataPostingHelper extends AsyncTask<String, String, String> {
        String strTargetName = "",strCollabStatus = "";
        boolean boolPostSuccess = false,boolUserExists = false;
        ProgressDialog dialogProgress = null;
        @Override
        protected void onPreExecute() { 
            dialogProgress = ProgressDialog.show(FragmentMyGroups.this.getActivity(), "Sending data...", "Please wait..");
        };
        @Override
        protected String doInBackground(String... args) {
            String strData = args[0];
            strTargetName = args[1];
            String strPersonIdToCollaborate = args[2];
            String strPersonEmailToCollaborate = args[3];
            String strPersonCollabIdToConfirm = args[4];
            strCollabStatus = args[5];
            
    	    // Only a new request checks first that the target user name exists on the server;
    	    // confirm and delete messages assume it does.
    	    if(strData.startsWith("COLLAB_REQUEST"))
    	    	boolUserExists = checkUserNameExistsOnServer(strTargetName);
    	    else
    	    	boolUserExists = true;
    	    
    	    // When the target does not exist, nothing is posted and boolPostSuccess stays false,
    	    // but onPostExecute reports the missing user rather than a post failure.
    	    if(boolUserExists) {
	            boolPostSuccess = postDataToServer(strData,strTargetName,strPersonIdToCollaborate,strPersonEmailToCollaborate,strPersonCollabIdToConfirm,strCollabStatus);
    	    }
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
     	   // Chooses one outcome: a missing-user toast; or, after a successful post, a toast for
     	   // status "0" or "2" followed by a list reload; or a post-failure toast. The progress
     	   // dialog is dismissed in every case.
     	   if(!boolUserExists) {
     		  Toast.makeText(activity, "There is no user with the name '"+strTargetName+"' exists on the server. Please check the user name to whom you want to collaborate.", Toast.LENGTH_LONG).show();
     	   } else if(boolPostSuccess) {
        	   if("0".equals(strCollabStatus))
        		   Toast.makeText(activity, "Collaboration request sent successfully.", Toast.LENGTH_SHORT).show();
        	   else if("2".equals(strCollabStatus)) 
          		   Toast.makeText(activity, "Collaboration Confirmed successfully.", Toast.LENGTH_SHORT).show();
          	   setDataOnScreen(); //Reload the list
           } else {
          	   Toast.makeText(activity, "Unable to post data to server. Plesae try again.", Toast.LENGTH_LONG).show();
           }
           
            
            if (dialogProgress.isShowing()) {
               dialogProgress.dismiss();
            }
        }
    }

    
    /**
     * Called from doInBackground, so it runs off the UI thread. It returns true only when the
     * server's whole response text is exactly "0" and the matching local update has been made; any
     * exception yields false.
     */
    public boolean postDataToServer(String strData,
    		   						String strTo, 
    		   						String strPersonIdToCollaborate, 
    		   						String strPersonEmailToCollaborate, 
    		   						String strCollabId,
    		   						String strCollabStatus) {
        boolean boolPostStatus = false;
        HttpURLConnection httpURLConnection = null;
        try {
     	    Calendar calNow = Calendar.getInstance();
     	    long lTimeNowInMillis = calNow.getTimeInMillis();
    	    // A new request gets the device ID, an underscore and the current time in
    	    // milliseconds; device D at 1000 ms gives "D_1000". That ID is sent to the server and
    	    // stored locally with status "1".
    	    if("0".equals(strCollabStatus))
    	    	strCollabId = PAApp.strThisUniqueDeviceId+"_"+lTimeNowInMillis; //device id + time in ms
    		// Form body with the fields data, to, from and collabid, each URL-encoded in UTF-8.
    		String strParam = "data="+URLEncoder.encode(strData,"UTF-8")
    		+"&to="+URLEncoder.encode(strTo,"UTF-8")
    		+"&from="+URLEncoder.encode(PAApp.strThisPhoneUserName,"UTF-8")
    		+"&collabid="+URLEncoder.encode(strCollabId,"UTF-8");

            URL servletURL = new URL("http://collab-server.example/taskhandler");
            httpURLConnection = (HttpURLConnection) servletURL.openConnection();
            httpURLConnection.setDefaultUseCaches(false);
            // This static setter changes the default for every later URLConnection in the process,
            // not just this one.
            HttpURLConnection.setDefaultAllowUserInteraction(false);
            httpURLConnection.setDoInput(true);//InputStream
            httpURLConnection.setDoOutput(true);//OutputStream           
            httpURLConnection.setRequestMethod("POST");
            // Fixed-length streaming needs the exact body size. The URL-encoded parameters are
            // plain ASCII, so the byte count equals the number of characters the PrintWriter
            // writes.
            httpURLConnection.setFixedLengthStreamingMode(strParam.getBytes().length);	
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");			

            // Closing the writer completes the request body, and it must come before the response
            // stream is read.
            PrintWriter out = new PrintWriter(httpURLConnection.getOutputStream());
            out.print(strParam);
            out.close();

            String strResponse = "";
            // Lines are joined without separators, so a reply of "0" followed by a newline still
            // compares equal to "0".
            Scanner inStream = new Scanner(httpURLConnection.getInputStream());
            while(inStream.hasNextLine()) {
            	strResponse = strResponse+inStream.nextLine();
            }
            Log.e("DEBUG", "Response from server "+strResponse);

            // On success, a request (status "0") becomes local status "1" under the new ID, and a
            // confirmation (status "2") becomes "3". A COLLAB_DELETE message removes the contact
            // using the strPersonCollabIdForDelete field.
            if("0".equals(strResponse)) {
        	    if("0".equals(strCollabStatus))//Collaboration request
        	    	((PAApp) activity.getApplication()).updateCollabStatus(strPersonIdToCollaborate,strCollabId,"1");//Need to pass collaboration id
        	    else if("2".equals(strCollabStatus))//Collaboration completed
        	    	((PAApp) activity.getApplication()).updateCollabStatus(strPersonIdToCollaborate,strCollabId,"3");
            	//Handle COLLAB_DELETE header
        	    if(strData.startsWith("COLLAB_DELETE")) {
        	    	((PAApp) activity.getApplication()).deleteCollabratedContact(strData,strPersonCollabIdForDelete,true);        	    	
        	    }
         	    boolPostStatus = true;
            }
        } catch (Exception e) {
            Log.e("DEBUG", "Exception while posting data "+e);
        } finally {
            // close the connection
            if (httpURLConnection != null)
                httpURLConnection.disconnect();
        }
        return boolPostStatus;
    }
    
    /**
     * Sends a GET request for the name to the user handler and keeps only the last response line.
     * It returns false only when that line is exactly "0"; any other reply, no reply or an error
     * returns true.
     */
    private boolean checkUserNameExistsOnServer(String strUserNameToCheck) {
    	boolean boolUserExists = true;//As a precaution assume that username exists
	    URL url;
	    String strServerResponse = "-1";//As a precaution value
	    try {
	      url = new URL("http://collab-server.example/userhandler?reqtype=checkusernameavailability&usernametocheck="
	    		  +URLEncoder.encode(strUserNameToCheck,"UTF-8"));
	      URLConnection urlConnection = url.openConnection();
	      InputStream in = new BufferedInputStream(urlConnection.getInputStream());
	      BufferedReader inputReader = null;
	      try {
	        inputReader = new BufferedReader(new InputStreamReader(in));
	        String line;
	        // Each line read overwrites the previous one, so only the final line decides the
	        // result; an empty reply leaves the initial "-1".
	        while ((line = inputReader.readLine()) != null) {
	        	strServerResponse = line;
	        }
	        if("0".equals(strServerResponse))
	        	boolUserExists = false;

	      } catch (IOException IOExcep) {
	        IOExcep.printStackTrace();
	      } finally {
	        if (inputReader != null) {
	        	try {
	        		inputReader.close();
	        	} catch (IOException e) {
	        		e.printStackTrace();
	        	}
	        }
	      }
	    } catch (Exception urlExecption) {
	      urlExecption.printStackTrace();
	    } 
    	return boolUserExists;
    }
}
