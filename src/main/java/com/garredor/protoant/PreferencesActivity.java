/*
 * Shows a list of preference rows and, when a row is tapped, opens the matching managed dialog
 * through showDialog. onCreateDialog builds each dialog from the static fields of PAApp and
 * attaches one of two click listeners. Those listeners read the dialog widgets, store the choice
 * through the PAApp application object and dismiss the dialog; sorting and profile saves also
 * rebuild the list with setDataOnScreen. A profile save runs on an AsyncTask that checks the user
 * name with the server, posts the details and, on a rename, sends a NAME_CHANGE message to each
 * collaborated user. Row clicks are matched by visible title text, so the titles in
 * setDataOnScreen and the click handler must stay identical.
 */
package com.garredor.protoant;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Uses the managed-dialog API (showDialog, onCreateDialog, dismissDialog). The framework builds
 * each dialog id once and reuses it on later showDialog calls, so the initial widget values set in
 * onCreateDialog come from the state at first creation.
 */
public class PreferencesActivity extends Activity {
	
	/**
	 * Holds the dialog most recently built by onCreateDialog. It is reset to null at the start of
	 * every call, so an id with no matching case returns null.
	 */
	Dialog dialogPrefs;

	/**
	 * Managed-dialog ids passed to showDialog and dismissDialog. Each id selects one case in
	 * onCreateDialog, and the save and cancel buttons of that dialog dismiss the same id.
	 */
	static final int ID_SORTING_PREFERENCE = 1;
	static final int ID_USER_DETAILS_PREFERENCE = 2;
	static final int ID_TASK_ALERTS_REMINDERS_DIALOG = 3;
	static final int ID_SCREEN_LAYOUT_DIALOG = 4;
	static final int ID_SMART_TASK_ADDITION = 5;
	static final int ID_SCREEN_BACKGROUND_TEXTURE = 6;
	static final int ID_DATA_REFRESH_FREQUENCY = 7;
	
	/**
	 * Stored sorting key, refreshed from PAApp in setDataOnScreen. onCreateDialog maps it to the
	 * initial spinner index of the sorting dialog.
	 */
	String strSortingPreference = "";
	String DefaultUserDetails = "";
	String strCurrentUserName = "";
	String strCurrentUserEmail = "";
	
	String[] strarrTemp = new String[0];
	
	/**
	 * Written on the AsyncTask background thread in doInBackground and read on the UI thread in
	 * onPostExecute. It is true when the server reported the name free, when the action was
	 * UPDATE_EMAIL, or when the availability check threw.
	 */
	boolean boolAvailable = false;
	
	// Task alert preferences
	ToggleButton tbAudibleAlerts,tbVibrateAlerts;
	
	/**
	 * Sets the window title from the stored user name and fills the list. On the very first run it
	 * also opens the profile dialog once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		PAApp.boolIamFromCalendar = true;
		
    	// An empty stored user name puts a placeholder in the title rather than an empty name
    	// after the colon.
    	if (PAApp.strThisPhoneUserName.equals("")) {
    		this.setTitle("protoAnt: <" + "User ID not set" + ">");
    	} else {
    		this.setTitle("protoAnt: " + PAApp.strThisPhoneUserName);
    	}
		
		setContentView(R.layout.preference_layout);
		
		setDataOnScreen();
		
		// Opens the profile dialog directly, without the network check that the list row applies.
		// The flag is cleared right after, so this activity shows the prompt only while
		// PAApp.boolVeryFirstTime is true.
		if (PAApp.boolVeryFirstTime) {
			showDialog(ID_USER_DETAILS_PREFERENCE);
			PAApp.boolVeryFirstTime = false;
		}
	}
	
	/**
	 * Parallel arrays for SimpleAdapter: the map key at each index fills the TextView id at the
	 * same index in pref_row. Both arrays must keep the same length and order.
	 */
	static final String[]FROM={"PREF_ITEM","PREF_ITEM_SUMMARY"};
	static final int[]TO={R.id.textPrefItem,R.id.textPrefItemSummary};
	
	/**
	 * Rebuilds the whole list each time it is called. Every row is a two-entry map of title and
	 * summary, and a fresh adapter plus fresh touch listeners replace the old ones. Calling it
	 * again after a save is how new values reach the screen.
	 */
	private void setDataOnScreen() {
		strSortingPreference = ((PAApp)getApplication()).getSortingPreference();
        
        // Set data in the lists
    	List<Map<String,String>> lTemp=new ArrayList<Map<String,String>>();
    	Map<String, String> mTemp;
    	
        // Add Default sorting preference row
    	mTemp = new HashMap<String, String>();
    	mTemp.put("PREF_ITEM",getString(R.string.pref_default_sorting));
    	mTemp.put("PREF_ITEM_SUMMARY",getString(R.string.pref_default_sorting_description));
    	lTemp.add(mTemp);
    	
    	// Add User Profile Details preference row
    	((PAApp)getApplication()).getDefaultUserDetails();
    	mTemp = new HashMap<String, String>();
    	mTemp.put("PREF_ITEM","protoAnt Profile");
    	String strToSetIn = "";
    	// If either field is empty the summary reads Not Yet Set; name and email are shown only
    	// when both are non-empty. An address stored as the marker NotGiven is shown literally,
    	// for example "UserName: abcd eMail: NotGiven".
    	if (("".equals(PAApp.strThisPhoneUserName)) || ("".equals(PAApp.strThisPhoneUserEmail))) {
    		strToSetIn = "Not Yet Set";
    	} else if (("".equals(PAApp.strThisPhoneUserName)) && ("".equals(PAApp.strThisPhoneUserEmail))) {
    		strToSetIn = "";
    	} else {
        	strToSetIn = "UserName: " + PAApp.strThisPhoneUserName + " eMail: " + PAApp.strThisPhoneUserEmail;
    	}
    	mTemp.put("PREF_ITEM_SUMMARY", strToSetIn);
    	lTemp.add(mTemp);
    	
    	// Add Task alerts reminder preferences row
    	mTemp = new HashMap<String, String>();
    	mTemp.put("PREF_ITEM","Task Alerts/Reminders");
    	mTemp.put("PREF_ITEM_SUMMARY","Settings for Task alerts/reminders");
    	lTemp.add(mTemp);
    	
    	// Add preferred screen layout row
    	mTemp = new HashMap<String, String>();
    	mTemp.put("PREF_ITEM","Preferred Screen Layout");
    	mTemp.put("PREF_ITEM_SUMMARY","Swipe Layout or Tab Layout");
    	lTemp.add(mTemp);
    	
    	// Add Smart Task addition preferences row
    	if (PAApp.boolThisIsPhone) {
	    	mTemp = new HashMap<String, String>();
	    	mTemp.put("PREF_ITEM","Smart Task Addition Setup");
	    	mTemp.put("PREF_ITEM_SUMMARY","Set your smart task keywords");
	    	lTemp.add(mTemp);
    	}
    	
    	// Add screen background preference option
    	mTemp = new HashMap<String, String>();
    	mTemp.put("PREF_ITEM","Task List Screen Background");
    	mTemp.put("PREF_ITEM_SUMMARY","Set your main screen background here");
    	lTemp.add(mTemp);
    	
    	// Add data refresh frequency option
    	mTemp = new HashMap<String, String>();
    	mTemp.put("PREF_ITEM","Data Refresh Frequency");
    	mTemp.put("PREF_ITEM_SUMMARY","How often the app can look for your collaboration data on server.");
    	lTemp.add(mTemp);
    	
    	
        // Anonymous SimpleAdapter subclass whose only change is alternating row background colors.
        SimpleAdapter saTemp=new SimpleAdapter(this
        		,lTemp
        		,R.layout.pref_row
        		,FROM
        		,TO)
        		{
             		   public View getView(int position, View convertView, ViewGroup parent) {
             		      // Get the Item from ListView
             		      View row = super.getView(position, convertView, parent);

             		      // Even positions get the darker grey and odd positions the lighter one.
             		      // Because the color is set on every getView call, a recycled row takes
             		      // the color of its new position rather than keeping its old one.
             		      if(position % 2 == 0){
             		         row.setBackgroundColor(Color.parseColor("#999999"));
             		      } else {
             		         row.setBackgroundColor(Color.parseColor("#BBBBBB"));
             		      }

             		      return row;  
             		   }
                     };

        ListView lvPreferences = (ListView)findViewById(R.id.listView1);
        lvPreferences.setAdapter(saTemp);
        // Every row click goes to oclListItemClickHandler, which chooses a dialog from the tapped
        // row's title.
        lvPreferences.setOnItemClickListener(oclListItemClickHandler);
        
    	// Handling swipe
        lvPreferences.setOnTouchListener(new OnSwipeTouchListener() {
            public void onSwipeRight() {
            	closeThis();
            }
            public void onSwipeLeft() {
            	closeThis();
            }
            public void onSwipeBottom() {
            }
            public void onSwipeTop() {
            }

    	});

        // Repeats the same swipe handling on the root layout, so swipes outside the list also
        // close the screen.
        LinearLayout llRoot = (LinearLayout) findViewById(R.id.RootLayoutPreferences);
        llRoot.setOnTouchListener(new OnSwipeTouchListener() {
            public void onSwipeRight() {
            	closeThis();
            }
            public void onSwipeLeft() {
            	closeThis();
            }
            public void onSwipeBottom() {
            }
            public void onSwipeTop() {
            }

    	});

	}
    
    /**
     * Gives the anonymous swipe listeners a single call that finishes this activity.
     */
    private void closeThis() {
		finish();
	}
	
	/**
	 * Shown when an action needs the network and no active connection is found. The positive
	 * button opens the system Settings screen, and Cancel only closes the alert.
	 */
	private void openNoInternetInfoDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(PreferencesActivity.this);
		builder.setTitle("Alert");
		builder.setMessage("This action needs an active internet connection. Please enable your phone internet and try again.")
				.setPositiveButton("Open Settings", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						startActivity(new Intent(Settings.ACTION_SETTINGS));
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	           }
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.setIcon(R.drawable.alert_dialog_icon);
		alertDialog.show();		
	}
	
    /**
     * Chooses the dialog from the text of the tapped row's title TextView, not from the row
     * position.
     */
    AdapterView.OnItemClickListener oclListItemClickHandler = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				TextView v1 = (TextView)view.findViewById(R.id.textPrefItem);
				
				// The first row's title comes from a string resource. Its text must equal Default
				// Sorting, ignoring case, for this branch to open the sorting dialog.
				if ("Default Sorting".equalsIgnoreCase(v1.getText().toString())) {
					showDialog(ID_SORTING_PREFERENCE);
				} else if ("protoAnt Profile".equalsIgnoreCase(v1.getText().toString())) {
					// The profile dialog opens only when an active network exists and reports
					// itself both available and connected. A null NetworkInfo means no active
					// network and leads to the alert instead.
					ConnectivityManager conManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
					NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
					boolean boolNetConnected = true;
					if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
						boolNetConnected = true;
					} else {
						boolNetConnected = false;
					}
					
					if (boolNetConnected) {
						showDialog(ID_USER_DETAILS_PREFERENCE);
					} else {
						openNoInternetInfoDialog();
					}
				} else if ("Task Alerts/Reminders".equals(v1.getText())) {
					showDialog(ID_TASK_ALERTS_REMINDERS_DIALOG);
				} else if ("Preferred Screen Layout".equals(v1.getText())) {
					showDialog(ID_SCREEN_LAYOUT_DIALOG);
				} else if ("Smart Task Addition Setup".equals(v1.getText())) {
					showDialog(ID_SMART_TASK_ADDITION);
				} else if ("Task List Screen Background".equals(v1.getText())) {
					showDialog(ID_SCREEN_BACKGROUND_TEXTURE);
				} else if ("Data Refresh Frequency".equals(v1.getText())) {
					showDialog(ID_DATA_REFRESH_FREQUENCY);
				}
				
			}
		};
	
	AdapterView.OnItemSelectedListener oisListenerForRefreshInterval = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			Toast.makeText(getApplicationContext(), "Hi", Toast.LENGTH_SHORT);
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
		
	};
	
	/**
	 * Handles the buttons of the sorting, profile and refresh-interval dialogs, dispatching on
	 * view id. Widgets are found through v.getRootView(), the root of the dialog window, so the
	 * lookups reach the sibling views of the pressed button.
	 */
	View.OnClickListener oclButtonHandler = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.buttonSortingPreferenceSubmit:
				{
					Spinner spinnerSortingOptions = (Spinner)v.getRootView().findViewById(R.id.spinnerSelectSortingPreference);
					// Maps the spinner label back to its stored key, so these labels must match
					// the ones added in onCreateDialog exactly. For example, Priority Descending
					// becomes itemPrioritySortingDescending. An unmatched label leaves the key
					// empty, and nothing is saved.
					String strSortingPreferenceGiven = (String)spinnerSortingOptions.getSelectedItem();
					
					String strSelectedSortingPreference = "";
					if ("Due Date Ascending".equals(strSortingPreferenceGiven)) {
						strSelectedSortingPreference = "itemDueDateAsc";
					} else if ("Due Date Descending".equals(strSortingPreferenceGiven)) {
						strSelectedSortingPreference = "itemDueDateDesc";
					} else  if ("Last Modified".equals(strSortingPreferenceGiven)) {
						strSelectedSortingPreference = "itemLastModified";
					} else if ("Alphabetical Ascending".equals(strSortingPreferenceGiven)) {
						strSelectedSortingPreference = "itemAlphabeticalAsc";
					} else if ("Alphabetical Descending".equals(strSortingPreferenceGiven)) {
						strSelectedSortingPreference = "itemAlphabeticalDesc";
					} else if ("Time Created Ascending".equals(strSortingPreferenceGiven)) {
						strSelectedSortingPreference = "itemTimeCreatedAsc";
					} else if ("Time Created Descending".equals(strSortingPreferenceGiven)) {
						strSelectedSortingPreference = "itemTimeCreatedDesc";
					} else if ("Priority Ascending".equals(strSortingPreferenceGiven)) {
						strSelectedSortingPreference = "itemPrioritySortingAscending";
					} else if ("Priority Descending".equals(strSortingPreferenceGiven)) {
						strSelectedSortingPreference = "itemPrioritySortingDescending";	
					} else if ("Completion of Tasks".equals(strSortingPreferenceGiven)) {
						strSelectedSortingPreference = "itemSortbyCompletion";
					}
					
					if (!("".equals(strSelectedSortingPreference))) {
						((PAApp)getApplication()).updateSortingPreference(strSelectedSortingPreference);
					}
					
					// Dismissing keeps the managed dialog for the next showDialog. setDataOnScreen
					// then rereads strSortingPreference from PAApp and rebuilds the list.
					dismissDialog(ID_SORTING_PREFERENCE);
					
					setDataOnScreen(); // Refresh the changes on View
				}	
				break;
				case R.id.buttonSortingPreferenceCancel:
				{
					dismissDialog(ID_SORTING_PREFERENCE);
				}	
				break;
				case R.id.button_Add_Person_Done:
				{
					// The network is checked again at save time. A connection lost while the
					// dialog was open leads to the alert rather than a post attempt.
					ConnectivityManager conManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
					NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
					boolean boolNetConnected = true;
					if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
						boolNetConnected = true;
					} else {
						boolNetConnected = false;
					}
					
					if (boolNetConnected) {
						EditText etPersonName = (EditText)v.getRootView().findViewById(R.id.editTextNewPersonName);
						String strDefaultUserName = etPersonName.getText().toString();
						
						EditText etPersonEmail = (EditText)v.getRootView().findViewById(R.id.editTextNewPersonEmail);
						String strDefaultUserEmail = etPersonEmail.getText().toString();
						
						// Trimming happens before validation, so a name of only spaces counts as
						// empty, and leading or trailing spaces never reach the space check.
						strDefaultUserName = strDefaultUserName.trim();
						
						strDefaultUserEmail = strDefaultUserEmail.trim();
						CheckBox checkboxEnableEmailAlerts = (CheckBox)v.getRootView().findViewById(R.id.checkBoxEnableEmailAlerts);
						
						// Checks run in order, and the first failure shows a message and breaks
						// out of the switch, leaving the dialog open for correction. For example,
						// " a b " trims to "a b", passes the empty check and fails the space
						// check.
						if ("".equals(strDefaultUserName)) {
							Toast.makeText(getApplicationContext(), "Please provide user name.", Toast.LENGTH_SHORT).show();
							break;
						} else if (strDefaultUserName.indexOf(" ")!=-1) {
							Toast.makeText(getApplicationContext(), "User name cannot have space.", Toast.LENGTH_SHORT).show();					
							break;
						} else if (((PAApp)getApplication()).personNameHasSpecialChars(strDefaultUserName)) {
							((PAApp)getApplication()).ToastMe("User name cannot have special characters like @,#,$,',\",|,etc");
							break;
						} else if (strDefaultUserName.length() < 4) {
							Toast.makeText(getApplicationContext(), "User name should have minimum 4 characters.", Toast.LENGTH_SHORT).show();					
							break;
						} else if ((checkboxEnableEmailAlerts.isChecked()) && ("".equals(strDefaultUserEmail))) {
							Toast.makeText(getApplicationContext(), "Please provide a valid eMail address.", Toast.LENGTH_SHORT).show();	
							break;
						} else if ((checkboxEnableEmailAlerts.isChecked()) && (!"".equals(strDefaultUserEmail)) && (!PAApp.validateEmail(strDefaultUserEmail))) {
							Toast.makeText(getApplicationContext(), "Please provide a valid eMail address.", Toast.LENGTH_SHORT).show();	
							break;
						} else if (!checkboxEnableEmailAlerts.isChecked()) { 
							strDefaultUserEmail = "NotGiven";
						}
						
						// Update button pressed, update user details on server
						if (("".equals(strDefaultUserName)) || ("".equals(strDefaultUserEmail))) {
							break;
						}
						
						// Final copies so the anonymous confirmation listener below can capture
						// them.
						final String strTempUserName = strDefaultUserName;
						final String strTempUserEmail = strDefaultUserEmail;
						
						// There are three paths. An existing, different name asks for confirmation
						// and then posts UPDATE; the same name with a changed address posts
						// UPDATE_EMAIL; no stored name posts NEW. The same name and the same
						// address send nothing, and the dialog stays open.
						if (!("".equals(PAApp.strThisPhoneUserName))) { // If already set by user
							if (!(strTempUserName.equals(PAApp.strThisPhoneUserName))) {
					    		AlertDialog.Builder builder1 = new AlertDialog.Builder(PreferencesActivity.this);
					    		builder1.setTitle("Alert");
					    		// The message names both the new and the current user name.
					    		// Tapping No sends nothing and leaves the profile dialog open.
					    		builder1.setMessage("Changing the user name to '" + strDefaultUserName + "' will make the old user name '" + PAApp.strThisPhoneUserName + "' obsolete and unusable. Do you wish to continue?")
							       		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						           public void onClick(DialogInterface dialog, int id) {
						        	   // The execute arguments are name to check, name to post,
						        	   // email and action, matching strInputs indexes 0 to 3 in
						        	   // doInBackground. For a rename, the new name is both
						        	   // checked and posted.
						        	   String updateMechanism = "UPDATE";
						        	   // User asked for user name change
						        	   new AsyncDataPostingHelper().execute(strTempUserName, strTempUserName, strTempUserEmail, updateMechanism);
						           }
							       })
							       .setNegativeButton("No", new DialogInterface.OnClickListener() {
							           public void onClick(DialogInterface dialog, int id) {
							           }
							       });
					    		AlertDialog alertDialog1 = builder1.create();
					    		alertDialog1.setIcon(R.drawable.alert_dialog_icon);
					    		alertDialog1.show();
							}
							
							if (strTempUserName.equals(PAApp.strThisPhoneUserName)) {
								if (!strTempUserEmail.equals(PAApp.strThisPhoneUserEmail)) {
									// Only email changed
						        	// Updating data on server
					        	   String updateMechanism = "UPDATE_EMAIL";
				        	   		// User asked for user email id change
				        	   		new AsyncDataPostingHelper().execute(strTempUserName, strDefaultUserName, strDefaultUserEmail, updateMechanism);
								}
							}
							
						} else {
							// checking if this is a new user or not
							String updateMechanism = "NEW";
							// The checked name and the posted name are the same value here. The
							// server check decides whether the new id is free before anything is
							// posted.
							new AsyncDataPostingHelper().execute(strDefaultUserName, strTempUserName, strTempUserEmail, updateMechanism);
						}
					} else {
						openNoInternetInfoDialog();
					}
				}	
				break;
				case R.id.button_Add_Person_Cancel:
				{
					dismissDialog(ID_USER_DETAILS_PREFERENCE);
				}	
				break;
				case R.id.buttonDoneRefreshInterval:
				{
					// Turns the spinner label into minutes held as a string, with Manual Refresh
					// stored as 0. For example, 7 Minutes is saved as "7". An unmatched label is
					// passed on unchanged.
					Spinner spinnerRefreshInterval = (Spinner)v.getRootView().findViewById(R.id.spinnerDataRefreshFrequency);
					String strRefreshInterval = (String)spinnerRefreshInterval.getSelectedItem();
					if ("2 Minutes".equals(strRefreshInterval)) {
						strRefreshInterval = "2";
					} else if ("5 Minutes".equals(strRefreshInterval)) {
						strRefreshInterval = "5";
					} else if ("7 Minutes".equals(strRefreshInterval)) {
						strRefreshInterval = "7";
					} else if ("10 Minutes".equals(strRefreshInterval)) {
						strRefreshInterval = "10";
					} else if ("Manual Refresh".equals(strRefreshInterval)) {
						strRefreshInterval = "0";
					}
					((PAApp)getApplication()).updateRefreshIntervalSettings(strRefreshInterval);
					dismissDialog(ID_DATA_REFRESH_FREQUENCY);
				}
				break;
				case R.id.buttonCancelRefreshInterval:
				{
					dismissDialog(ID_DATA_REFRESH_FREQUENCY);
				}
				break;
			}
			
		}
	};
	
	/**
	 * Handles the background, alert, layout and smart-task dialogs. Each save stores its choice
	 * through PAApp and dismisses its own dialog id; each cancel only dismisses.
	 */
	View.OnClickListener onClickHandlerForDialog = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Each of the six background images stores its own index, "1" to "6", as a string.
			case R.id.imageViewTexturedBG1:
				((PAApp)getApplication()).updateScreenTextureSettings("1");
				dismissDialog(ID_SCREEN_BACKGROUND_TEXTURE);
				break;
			case R.id.imageViewTexturedBG2:
				((PAApp)getApplication()).updateScreenTextureSettings("2");
				dismissDialog(ID_SCREEN_BACKGROUND_TEXTURE);
				break;
			case R.id.imageViewTexturedBG3:
				((PAApp)getApplication()).updateScreenTextureSettings("3");
				dismissDialog(ID_SCREEN_BACKGROUND_TEXTURE);
				break;
			case R.id.imageViewTexturedBG4:
				((PAApp)getApplication()).updateScreenTextureSettings("4");
				dismissDialog(ID_SCREEN_BACKGROUND_TEXTURE);
				break;
			case R.id.imageViewTexturedBG5:
				((PAApp)getApplication()).updateScreenTextureSettings("5");
				dismissDialog(ID_SCREEN_BACKGROUND_TEXTURE);
				break;
			case R.id.imageViewTexturedBG6:
				((PAApp)getApplication()).updateScreenTextureSettings("6");
				dismissDialog(ID_SCREEN_BACKGROUND_TEXTURE);
				break;
			case R.id.buttonSavePrefs:
			{
				// The toggles are the fields assigned when the alerts dialog was built, so this
				// case depends on onCreateDialog having run for ID_TASK_ALERTS_REMINDERS_DIALOG.
				// Each toggle becomes 1 when checked and 0 otherwise.
				int iAudibleAlerts = 0;
				if (tbAudibleAlerts.isChecked()) {
					iAudibleAlerts = 1;
				}
				
				int iVibrateAlerts = 0;
				if (tbVibrateAlerts.isChecked()) {
					iVibrateAlerts = 1;
				}
				
				Spinner spinnerDefaultNotificationSound = (Spinner)v.getRootView().findViewById(R.id.spinnerNotificationSound);
				// Passes the spinner label itself, Device Default Sound or Custom Sound, rather
				// than its index.
				String strNotificationSound = (String)spinnerDefaultNotificationSound.getSelectedItem();
				((PAApp)getApplication()).updateAlertReminderPreferences(iAudibleAlerts,iVibrateAlerts,strNotificationSound);

				dismissDialog(ID_TASK_ALERTS_REMINDERS_DIALOG);
			}
			break;
			case R.id.buttonCancelPrefs:
			{
				dismissDialog(ID_TASK_ALERTS_REMINDERS_DIALOG);
			}
			break;
			case R.id.buttonSaveScreenLayout:
			{
				Spinner spinnerScreenLayout = (Spinner)v.getRootView().findViewById(R.id.spinnerScreenLayout);
				// Passes the label itself, Swipe Layout or Tab Layout, to the single-argument
				// overload of PAApp.updateAlertReminderPreferences.
				String strScreenLayout = (String)spinnerScreenLayout.getSelectedItem();
				((PAApp)getApplication()).updateAlertReminderPreferences(strScreenLayout);
				dismissDialog(ID_SCREEN_LAYOUT_DIALOG);
			}
			break;
			case R.id.buttonCancelScreenLayout:
			{
				dismissDialog(ID_SCREEN_LAYOUT_DIALOG);
			}
			break;
			case R.id.buttonSmartTaskKeywordsSave:
			{
				ToggleButton tbEnableSmartTaskAddition = (ToggleButton)v.getRootView().findViewById(R.id.toggleButtonEnableSmartTask);
				EditText etSmartTaskKeywords = (EditText)v.getRootView().findViewById(R.id.editTextSmartTaskKeywords);
				String strEnableSmartTasks = "";
				// The enabled state is stored as the string "1" or "0". The keywords are saved as
				// typed, without trimming; trimming happens only when the dialog is filled.
				if (tbEnableSmartTaskAddition.isChecked()) {
					strEnableSmartTasks = "1";
				} else {
					strEnableSmartTasks = "0";
				}
				String strSmartTaskKeywords = etSmartTaskKeywords.getText().toString();
				((PAApp)getApplication()).updateSmartTaskSettings(strEnableSmartTasks, strSmartTaskKeywords);
				dismissDialog(ID_SMART_TASK_ADDITION);
			}
			break;
			case R.id.buttonSmartTaskKeywordsCancel:
			{
				dismissDialog(ID_SMART_TASK_ADDITION);
			}
			break;
			}
			
		}
	};
	
	/**
	 * The framework calls this the first time each id is shown. It builds a Dialog without a title
	 * for the id, sets initial widget states from PAApp fields or strSortingPreference, and
	 * attaches the listener for its buttons. Because the dialog is then cached, those initial
	 * states are not reapplied on later showDialog calls.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		dialogPrefs = null;
		
		switch(id) {
		case ID_SORTING_PREFERENCE:
		{
			dialogPrefs = new Dialog(PreferencesActivity.this);
			dialogPrefs.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogPrefs.setContentView(R.layout.sorting_preference_dialog);
			
			// The list order fixes the indexes used below. Completion of Tasks is index 2, so the
			// key-to-index mapping does not follow list order; for example, itemLastModified
			// selects index 3.
			ArrayList<String> alSortingOptions = new ArrayList<String>();
			alSortingOptions.add("Due Date Ascending");
			alSortingOptions.add("Due Date Descending");
			alSortingOptions.add("Completion of Tasks");
			alSortingOptions.add("Last Modified");
			alSortingOptions.add("Alphabetical Ascending");
			alSortingOptions.add("Alphabetical Descending");
			alSortingOptions.add("Time Created Ascending");
			alSortingOptions.add("Time Created Descending");
			alSortingOptions.add("Priority Ascending");
			alSortingOptions.add("Priority Descending");

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item,
					alSortingOptions);
	
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			Spinner spinnerSortingOptions = (Spinner)dialogPrefs.findViewById(R.id.spinnerSelectSortingPreference);		
			spinnerSortingOptions.setAdapter(adapter);
			
			// An empty or unknown stored key matches no branch and leaves the spinner at index 0,
			// Due Date Ascending.
			if ("itemDueDateAsc".equals(strSortingPreference)) {
				spinnerSortingOptions.setSelection(0);
			} else if ("itemDueDateDesc".equals(strSortingPreference)) {
				spinnerSortingOptions.setSelection(1);
			} else if ("itemLastModified".equals(strSortingPreference)) {
				spinnerSortingOptions.setSelection(3);
			} else if ("itemAlphabeticalAsc".equals(strSortingPreference)) {
				spinnerSortingOptions.setSelection(4);
			} else if ("itemAlphabeticalDesc".equals(strSortingPreference)) {
				spinnerSortingOptions.setSelection(5);
			} else if ("itemTimeCreatedAsc".equals(strSortingPreference)) {
				spinnerSortingOptions.setSelection(6);
			} else if ("itemTimeCreatedDesc".equals(strSortingPreference)) {
				spinnerSortingOptions.setSelection(7);
			} else if ("itemPrioritySortingAscending".equals(strSortingPreference)) {
				spinnerSortingOptions.setSelection(8);
			} else if ("itemPrioritySortingDescending".equals(strSortingPreference)) {
				spinnerSortingOptions.setSelection(9);
			} else if ("itemSortbyCompletion".equals(strSortingPreference)) {
				spinnerSortingOptions.setSelection(2);
			}
			
			Button buttonSaveSortingPreference = (Button) dialogPrefs.findViewById(R.id.buttonSortingPreferenceSubmit);
			buttonSaveSortingPreference.setOnClickListener(oclButtonHandler);
			
			Button buttonCancelSortingPreference = (Button) dialogPrefs.findViewById(R.id.buttonSortingPreferenceCancel);
			buttonCancelSortingPreference.setOnClickListener(oclButtonHandler);
		}
		break;
		case ID_USER_DETAILS_PREFERENCE:
		{
			dialogPrefs = new Dialog(PreferencesActivity.this);
			dialogPrefs.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogPrefs.setContentView(R.layout.prefs_add_user_data_dialog);

			// Makes the dialog window as wide as the screen while its height follows the content.
			// The same block is repeated in the other dialogs.
			WindowManager.LayoutParams params = dialogPrefs.getWindow().getAttributes();
			params.width = WindowManager.LayoutParams.FILL_PARENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialogPrefs.getWindow().setAttributes(params);
			
			EditText etPersonEmail = (EditText)dialogPrefs.findViewById(R.id.editTextNewPersonEmail);
			// An empty address or the NotGiven marker leaves the email field blank, hides its
			// layout and unchecks the box. Any other stored address is shown with the box checked.
			if (("".equals(PAApp.strThisPhoneUserEmail)) || ("NotGiven".equalsIgnoreCase(PAApp.strThisPhoneUserEmail))) {
			} else {
				etPersonEmail.setText(PAApp.strThisPhoneUserEmail);
			}

			
			final CheckBox checkboxEnableEmail = (CheckBox)dialogPrefs.findViewById(R.id.checkBoxEnableEmailAlerts);

			final LinearLayout lleMailIdLayout = (LinearLayout)dialogPrefs.findViewById(R.id.LLeMailIdLayoutInPrefs);
			if (("".equals(PAApp.strThisPhoneUserEmail)) || ("NotGiven".equalsIgnoreCase(PAApp.strThisPhoneUserEmail))) {
				lleMailIdLayout.setVisibility(View.GONE);
				checkboxEnableEmail.setChecked(false);
			} else {
				lleMailIdLayout.setVisibility(View.VISIBLE);
				checkboxEnableEmail.setChecked(true);
			}
			
			// Toggling the box clears the email field either way. Checking it also shows the
			// field, focuses it and asks for the soft keyboard, so a previously shown address must
			// be typed again.
			checkboxEnableEmail.setOnClickListener(new Button.OnClickListener(){

				@Override
				public void onClick(View v) {
					CheckBox cbTemp = (CheckBox)v;
					EditText etEmail = (EditText)v.getRootView().findViewById(R.id.editTextNewPersonEmail);
					if (cbTemp.isChecked()) {
						lleMailIdLayout.setVisibility(View.VISIBLE);
						etEmail.setText("");
						etEmail.requestFocus();
						InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						mgr.showSoftInput(etEmail, InputMethodManager.SHOW_IMPLICIT);
					} else {
						etEmail.setText("");
						lleMailIdLayout.setVisibility(View.GONE);
					}
				}});
			
			// Prefills the current name, so saving an unchanged name with a new address takes the
			// UPDATE_EMAIL path.
			EditText etPersonName = (EditText)dialogPrefs.findViewById(R.id.editTextNewPersonName);
			if (!"".equals(PAApp.strThisPhoneUserName)) {
				etPersonName.setText(PAApp.strThisPhoneUserName);
				etPersonName.requestFocus();
			} else {
				etPersonName.requestFocus();
			}

			Button btUserDetailsSubmit = (Button) dialogPrefs.findViewById(R.id.button_Add_Person_Done);
			btUserDetailsSubmit.setOnClickListener(oclButtonHandler);
			
			Button btUserDetailsCancel = (Button) dialogPrefs.findViewById(R.id.button_Add_Person_Cancel);
			btUserDetailsCancel.setOnClickListener(oclButtonHandler);
			
		}
		break;
		case (ID_TASK_ALERTS_REMINDERS_DIALOG):
		{
			dialogPrefs = new Dialog(PreferencesActivity.this);
			dialogPrefs.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogPrefs.setContentView(R.layout.task_alerts_reminder_prefs);

			WindowManager.LayoutParams params = dialogPrefs.getWindow().getAttributes();
			params.width = WindowManager.LayoutParams.FILL_PARENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialogPrefs.getWindow().setAttributes(params);
			
			// Kept in fields because the save case in onClickHandlerForDialog reads them after
			// this method returns.
			tbAudibleAlerts = (ToggleButton)dialogPrefs.findViewById(R.id.toggleButtonAudibleAlerts);
			tbAudibleAlerts.setChecked(PAApp.boolAudibleAlerts);

			tbVibrateAlerts = (ToggleButton)dialogPrefs.findViewById(R.id.toggleButtonVibrateAlerts);
			tbVibrateAlerts.setChecked(PAApp.boolVibrateAlerts);

			// Index 0 is the device default sound and index 1 the custom sound, matching the
			// boolPlayDefaultNotificationSound check below.
			ArrayList<String> alSortingOptions = new ArrayList<String>();
			alSortingOptions.add("Device Default Sound");
			alSortingOptions.add("Custom Sound");

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item,
					alSortingOptions);
	
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			Spinner spinnerDefaultNotificationSound = (Spinner)dialogPrefs.findViewById(R.id.spinnerNotificationSound);		
			spinnerDefaultNotificationSound.setAdapter(adapter);
			
			if (PAApp.boolPlayDefaultNotificationSound) {
				spinnerDefaultNotificationSound.setSelection(0);
			} else {
				spinnerDefaultNotificationSound.setSelection(1);
			}
			
			Button buttonSaveAlertPrefs = (Button) dialogPrefs.findViewById(R.id.buttonSavePrefs);
			buttonSaveAlertPrefs.setOnClickListener(onClickHandlerForDialog);
			
			Button buttonCancelPrefs = (Button) dialogPrefs.findViewById(R.id.buttonCancelPrefs);
			buttonCancelPrefs.setOnClickListener(onClickHandlerForDialog);
		}
		break;
		case (ID_SCREEN_BACKGROUND_TEXTURE):
		{
			dialogPrefs = new Dialog(PreferencesActivity.this);
			dialogPrefs.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogPrefs.setContentView(R.layout.screen_background_picker_layout);

			WindowManager.LayoutParams params = dialogPrefs.getWindow().getAttributes();
			params.width = WindowManager.LayoutParams.FILL_PARENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialogPrefs.getWindow().setAttributes(params);
			
			// All six images share onClickHandlerForDialog, which tells them apart by view id.
			ImageView ivTemp = (ImageView)dialogPrefs.findViewById(R.id.imageViewTexturedBG1);
			ivTemp.setOnClickListener(onClickHandlerForDialog);
			ImageView ivTemp1 = (ImageView)dialogPrefs.findViewById(R.id.imageViewTexturedBG2);
			ivTemp1.setOnClickListener(onClickHandlerForDialog);
			ImageView ivTemp2 = (ImageView)dialogPrefs.findViewById(R.id.imageViewTexturedBG3);
			ivTemp2.setOnClickListener(onClickHandlerForDialog);
			ImageView ivTemp3 = (ImageView)dialogPrefs.findViewById(R.id.imageViewTexturedBG4);
			ivTemp3.setOnClickListener(onClickHandlerForDialog);
			ImageView ivTemp4 = (ImageView)dialogPrefs.findViewById(R.id.imageViewTexturedBG5);
			ivTemp4.setOnClickListener(onClickHandlerForDialog);
			ImageView ivTemp5 = (ImageView)dialogPrefs.findViewById(R.id.imageViewTexturedBG6);
			ivTemp5.setOnClickListener(onClickHandlerForDialog);
		}
		break;
		case (ID_SCREEN_LAYOUT_DIALOG):
		{
			dialogPrefs = new Dialog(PreferencesActivity.this);
			dialogPrefs.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogPrefs.setContentView(R.layout.screen_layout_prefs);

			WindowManager.LayoutParams params = dialogPrefs.getWindow().getAttributes();
			params.width = WindowManager.LayoutParams.FILL_PARENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialogPrefs.getWindow().setAttributes(params);

			// Index 0 is Swipe Layout, selected when PAApp.boolSwipeLayout is true; otherwise Tab
			// Layout is selected.
			ArrayList<String> alLayoutOptions = new ArrayList<String>();
			alLayoutOptions.add("Swipe Layout");
			alLayoutOptions.add("Tab Layout");

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item,
					alLayoutOptions);
	
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			Spinner spinnerScreenLayout = (Spinner)dialogPrefs.findViewById(R.id.spinnerScreenLayout);		
			spinnerScreenLayout.setAdapter(adapter);
			
			if (PAApp.boolSwipeLayout) {
				spinnerScreenLayout.setSelection(0);
			} else {
				spinnerScreenLayout.setSelection(1);
			}

			
			Button buttonSaveScreenLayout = (Button) dialogPrefs.findViewById(R.id.buttonSaveScreenLayout);
			buttonSaveScreenLayout.setOnClickListener(onClickHandlerForDialog);
			
			Button buttonCancelScreenLayout = (Button) dialogPrefs.findViewById(R.id.buttonCancelScreenLayout);
			buttonCancelScreenLayout.setOnClickListener(onClickHandlerForDialog);
			
		}
		break;
		case (ID_SMART_TASK_ADDITION):
		{
			dialogPrefs = new Dialog(PreferencesActivity.this);
			dialogPrefs.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogPrefs.setContentView(R.layout.smart_task_keywords_layout);

			WindowManager.LayoutParams params = dialogPrefs.getWindow().getAttributes();
			params.width = WindowManager.LayoutParams.FILL_PARENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialogPrefs.getWindow().setAttributes(params);
			
			ToggleButton tbEnableSmartTaskAddition = (ToggleButton)dialogPrefs.findViewById(R.id.toggleButtonEnableSmartTask);
			if (PAApp.boolSmartTaskEnabled) {
				tbEnableSmartTaskAddition.setChecked(true);
			} else {
				tbEnableSmartTaskAddition.setChecked(false);
			}
			EditText etSmartTaskKeywords = (EditText)dialogPrefs.findViewById(R.id.editTextSmartTaskKeywords);
			// Stored keywords are trimmed for display only.
			etSmartTaskKeywords.setText(PAApp.strSmartTaskKeywords.trim());
			
			Button buttonSaveSmartTaskKeywords = (Button) dialogPrefs.findViewById(R.id.buttonSmartTaskKeywordsSave);
			buttonSaveSmartTaskKeywords.setOnClickListener(onClickHandlerForDialog);
			
			Button buttonCancelSmartTaskKeywords = (Button) dialogPrefs.findViewById(R.id.buttonSmartTaskKeywordsCancel);
			buttonCancelSmartTaskKeywords.setOnClickListener(onClickHandlerForDialog);
			
		}
		break;
		case (ID_DATA_REFRESH_FREQUENCY):
		{
			dialogPrefs = new Dialog(PreferencesActivity.this);
			dialogPrefs.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogPrefs.setContentView(R.layout.refresh_interval_picker_layout);

			WindowManager.LayoutParams params = dialogPrefs.getWindow().getAttributes();
			params.width = WindowManager.LayoutParams.FILL_PARENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialogPrefs.getWindow().setAttributes(params);

			// The labels map to 2, 5, 7 and 10 minutes and to 0 for manual refresh. A stored
			// interval outside those values matches no branch and leaves the spinner at index 0, 2
			// Minutes.
			ArrayList<String> alRefreshIntervalOptions = new ArrayList<String>();
			alRefreshIntervalOptions.add("2 Minutes");
			alRefreshIntervalOptions.add("5 Minutes");
			alRefreshIntervalOptions.add("7 Minutes");
			alRefreshIntervalOptions.add("10 Minutes");
			alRefreshIntervalOptions.add("Manual Refresh");

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item,
					alRefreshIntervalOptions);
	
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			Spinner spinnerRefreshInterval = (Spinner)dialogPrefs.findViewById(R.id.spinnerDataRefreshFrequency);		
			spinnerRefreshInterval.setAdapter(adapter);
			
			if (PAApp.iCollabServiceInterval ==  2) {
				spinnerRefreshInterval.setSelection(0);
			} else if (PAApp.iCollabServiceInterval ==  5) {
				spinnerRefreshInterval.setSelection(1);
			} else if (PAApp.iCollabServiceInterval ==  7) {
				spinnerRefreshInterval.setSelection(2);
			} else if (PAApp.iCollabServiceInterval ==  10) {
				spinnerRefreshInterval.setSelection(3);
			} else if (PAApp.iCollabServiceInterval ==  0) {
				spinnerRefreshInterval.setSelection(4);
			}
			
			// These buttons go to oclButtonHandler, while the alert, layout, background and
			// smart-task dialogs use onClickHandlerForDialog.
			Button buttonDoneRefreshInterval = (Button) dialogPrefs.findViewById(R.id.buttonDoneRefreshInterval);
			buttonDoneRefreshInterval.setOnClickListener(oclButtonHandler);
			
			Button buttonCancelRefreshInterval = (Button) dialogPrefs.findViewById(R.id.buttonCancelRefreshInterval);
			buttonCancelRefreshInterval.setOnClickListener(oclButtonHandler);
			
		}
		break;
		}
		
		return dialogPrefs;
	}
	
    /**
     * Asks the server whether the given user name is still free.
     */
	private boolean checkUserNameAvailabilityOnServer(String strUserNameToCheck) {
		// Starts false and becomes true only when the last line of the response is exactly "0".
		boolean boolAvailableReturn = false;
		
        // Read data from servlet
        try {
        	// The name is URL-encoded into the query string of a GET request. This runs inside
        	// doInBackground, off the UI thread.
        	URL url = new URL(
		            "http://collab-server.example/userhandler?reqtype=checkusernameavailability&usernametocheck="+ URLEncoder.encode(strUserNameToCheck, "UTF-8"));
        	URLConnection urlConnection = url.openConnection();
	        // Create a new input stream
	        InputStream in = new BufferedInputStream(
		            urlConnection.getInputStream());
	        BufferedReader reader = null;
	        String data = null;
	        // Defaults to "-1", so an empty body counts as taken. The loop keeps only the last
	        // line read; for example, a two-line body whose last line is "0" reports the name
	        // free.
	        String strTemp = "-1";

	        try {
	            reader = new BufferedReader(new InputStreamReader(in));

	            while ((data = reader.readLine()) != null) {
	            	strTemp = data;
	            }
	            
        		if ("0".equals(strTemp)) {
        			boolAvailableReturn = true;
        		}
	        } catch (IOException e) {
	            e.printStackTrace();
	            boolAvailableReturn = true; // not known to be taken: the post that follows reports the failure
	        } finally {
	            if (reader != null) {
	                try {
	                    reader.close();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            }
	        }

        } catch (Exception e) {
        	e.printStackTrace();
        	boolAvailableReturn = true; // not known to be taken: the post that follows reports the failure
        }
        
        return boolAvailableReturn;
	}
	
	/**
	 * Runs the profile save off the UI thread. onPreExecute shows a progress dialog,
	 * doInBackground checks and posts, and onPostExecute reports the outcome and closes the
	 * progress dialog. A new instance is created for each save because an AsyncTask executes only
	 * once.
	 */
	private class AsyncDataPostingHelper extends AsyncTask<String, String, String> {

		ProgressDialog dialogProgress = null;
		String strDefaultUserName = "";
		String strTempUserName = "";
		String strTempUserEmail = "";
		String strAction = "";
		/**
		 * Set in doInBackground and read in onPostExecute, which AsyncTask runs only after
		 * doInBackground finishes.
		 */
		boolean boolPostSuccessful = false;
		
		@Override
		protected void onPreExecute() {
			dialogProgress = ProgressDialog.show(PreferencesActivity.this, "Connecting to protoAnt server...", "Please wait..");
		}

		@Override
		protected String doInBackground(String... strInputs) {
			// Expects exactly four inputs: name to check, name to post, email and action.
			strDefaultUserName = strInputs[0];
			strTempUserName = strInputs[1];
			strTempUserEmail = strInputs[2];
			strAction = strInputs[3];
			
			// An email-only change keeps the same name, so the availability check is skipped.
			if (strAction.equals("UPDATE_EMAIL")) {
				boolAvailable = true; 
			} else {
				boolAvailable = checkUserNameAvailabilityOnServer(strDefaultUserName);				
			}
			
			if (boolAvailable) {
				// A rename is posted to the server as NEW under the new name. Only after that post
				// succeeds is NAME_CHANGE sent, using PAApp.strThisPhoneUserName, which still
				// holds the old name until onPostExecute stores the new one.
				if (strAction.equals("UPDATE")) {
	        		boolPostSuccessful = postUserDataToServer(strTempUserName, strTempUserEmail, "NEW");
	        		if (boolPostSuccessful) {
	        			postNameChangeToAllCollaboratedUsers(PAApp.strThisPhoneUserName, strTempUserName);
	        		}
				} else if (strAction.equals("NEW")) {
	        		boolPostSuccessful = postUserDataToServer(strTempUserName, strTempUserEmail, "NEW");
	        	} else if (strAction.equals("UPDATE_EMAIL")) {
	        		boolPostSuccessful = postUserDataToServer(strTempUserName, strTempUserEmail, "UPDATE_EMAIL");
	        	}
			}
			
			// The result is unused; the outcome travels in boolAvailable and boolPostSuccessful.
			return null;
		}
		
		/**
		 * Runs on the UI thread. A taken name shows a toast. A successful post stores the details
		 * in PAApp, shows the message for its action, closes the profile dialog and rebuilds the
		 * list. A failed post shows a toast and leaves the profile dialog open for another try.
		 */
		protected void onPostExecute(String result) {
			if (!boolAvailable) {
				Toast.makeText(getApplicationContext(), "User name already used by someone. Try some other name.", Toast.LENGTH_SHORT).show();				
			} else {
				if (boolPostSuccessful) {
					((PAApp)PreferencesActivity.this.getApplication()).updateUserDetailsPreference(strTempUserName, strTempUserEmail);
					if (strAction.equals("UPDATE_EMAIL")) {
						showInfoDialog("eMail address updated successfully.");
					} else if (strAction.equals("NEW")) {
						showInfoDialog("User id created successfully. Now, you can share this user id to others and start collaborating.");
					} else if (strAction.equals("UPDATE")) {
						showInfoDialog("User details updated successfully. Now, you can share this user id to others and start collaborating.");
					}
        			// Dismissing only on success keeps the profile dialog open when the check or
        			// the post fails.
        			dismissDialog(ID_USER_DETAILS_PREFERENCE);
        			setDataOnScreen(); // Refresh the changes on View
				} else {
					Toast.makeText(getApplicationContext(), "Unable to send user name and email to server. Please try again later.", Toast.LENGTH_LONG).show();
				}
			}
			
			if (dialogProgress.isShowing()) {
				dialogProgress.dismiss();
			}
			
			super.onPostExecute(result);
		}
	}

    /**
     * Posts the user name and e-mail to the server; true if the server answered "0".
     */
    public boolean postUserDataToServer(String strName, String strEmail, String strAction) {
    	boolean boolPostStatus = false;    	
    	HttpURLConnection httpURLConnection = null;
		  try {
		   // Form body in which each value is URL-encoded. Its byte length must be known before
		   // connecting, for fixed-length streaming.
		   String strParam = "username="+ URLEncoder.encode(strName, "UTF-8") + 
		   							"&useremail=" + URLEncoder.encode(strEmail, "UTF-8") +
		   							"&operation=" + URLEncoder.encode(strAction, "UTF-8");  
		   URL servletURL = new URL(
		            "http://collab-server.example/userhandler");
		   httpURLConnection = (HttpURLConnection) servletURL.openConnection();

		   httpURLConnection.setDefaultUseCaches(false);
		   HttpURLConnection.setDefaultAllowUserInteraction(false);
		   httpURLConnection.setDoInput(true);
		   httpURLConnection.setDoOutput(true);
		   httpURLConnection.setRequestMethod("POST");
		   // The body is URL-encoded ASCII, so its byte count equals its character count whatever
		   // the default charset.
		   httpURLConnection.setFixedLengthStreamingMode(strParam.getBytes().length);
		   httpURLConnection.setRequestProperty(
		                    "Content-Type","application/x-www-form-urlencoded");
		   PrintWriter out = new PrintWriter(httpURLConnection.getOutputStream());
		   out.print(strParam);
		   out.close();
		   String strResponse = "";
		   // Response lines are joined without separators, so success needs the joined text to be
		   // exactly "0".
		   Scanner inStream = new Scanner(httpURLConnection.getInputStream());
		   while (inStream.hasNextLine()) {
		    strResponse += inStream.nextLine();
		   }
		   Log.e("DEBUG", "Response from server " + strResponse);
		   if ("0".equals(strResponse)) {
			   boolPostStatus = true;
		   }
		  } catch (final Exception e) {
			  Log.e("DEBUG", "Exception while posting data " + e);
			  // Called from a background thread, so the toast goes through the UI thread
			  runOnUiThread(new Runnable() {
				  public void run() {
					  Toast.makeText(getApplicationContext(),
					    "Error while posting data. Try again later ! " + e, Toast.LENGTH_SHORT).show();
				  }
			  });
		  } finally {
		   // Releases the connection on every path, including after an exception.
		   if (httpURLConnection != null) {
		    httpURLConnection.disconnect();
		   }
		  }

    	return (boolPostStatus);
    }
	
	/**
	 * Sends one NAME_CHANGE message to each collaborated user in turn. postDataToServer only logs
	 * failures, so one failed recipient does not stop the rest.
	 */
	private void postNameChangeToAllCollaboratedUsers(String strOldName, String strNewName) {
		ArrayList<String> slCollaboratedUserList = ((PAApp)getApplication()).getCollaboratedUserList();
		
		String strCollabratedUser;
		for (int i=0;i<(slCollaboratedUserList.size());i++) {
			strCollabratedUser = slCollaboratedUserList.get(i);
			
			// Tilde-separated message: the NAME_CHANGE tag, the old name and the new name; it is
			// sent from the old name.
			String strData = "NAME_CHANGE~" + strOldName + "~" + strNewName;
			postDataToServer(strData, strCollabratedUser, strOldName);
		}
	}
	
	/**
	 * Posts one message from strFrom to strTo, tagged with a collab id built from the device id
	 * and the current time in milliseconds. The response is only logged, exceptions are caught and
	 * logged, and callers get no result.
	 */
	public void postDataToServer(String strData, String strTo, String strFrom) {
    	HttpURLConnection httpURLConnection = null;
		  try {
		   Calendar calNow = Calendar.getInstance();
		   long lTimeNowInMillis = calNow.getTimeInMillis();
		   // For example, device id D at time 12345 gives "D_12345". Two posts made in the same
		   // millisecond get the same id.
		   String strCollabId = PAApp.strThisUniqueDeviceId + "_" + lTimeNowInMillis;
		   String strParam = "data="+ URLEncoder.encode(strData, "UTF-8") + 
		   							"&to=" + URLEncoder.encode(strTo, "UTF-8") +
		   							"&from=" + URLEncoder.encode(strFrom, "UTF-8") +
		   							"&collabid=" + URLEncoder.encode(strCollabId, "UTF-8");
		   URL servletURL = new URL(
		            "http://collab-server.example/taskhandler");
		   httpURLConnection = (HttpURLConnection) servletURL.openConnection();

		   httpURLConnection.setDefaultUseCaches(false);
		   HttpURLConnection.setDefaultAllowUserInteraction(false);
		   httpURLConnection.setDoInput(true);
		   httpURLConnection.setDoOutput(true);
		   httpURLConnection.setRequestMethod("POST");
		   httpURLConnection.setFixedLengthStreamingMode(strParam.getBytes().length);
		   httpURLConnection.setRequestProperty(
		                    "Content-Type","application/x-www-form-urlencoded");
		   PrintWriter out = new PrintWriter(httpURLConnection.getOutputStream());
		   out.print(strParam);
		   out.close();
		   String strResponse = "";
		   Scanner inStream = new Scanner(httpURLConnection.getInputStream());
		   while (inStream.hasNextLine()) {
		    strResponse += inStream.nextLine();
		   }
		   Log.e("DEBUG", "Response from server " + strResponse);
		  } catch (Exception e) {
			  Log.e("DEBUG", "Exception while posting data " + e);
		  } finally {
		   if (httpURLConnection != null) {
		    httpURLConnection.disconnect();
		   }
		  }
	}

	/**
	 * Information alert whose only button closes it; it is shown after a successful profile save.
	 */
	private void showInfoDialog(String strInfoMessage) {
		AlertDialog.Builder builder = new AlertDialog.Builder(PreferencesActivity.this);
		builder.setTitle("Info");
		builder.setMessage(strInfoMessage)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.setIcon(R.drawable.ic_menu_about);
		alertDialog.show();
	}	
}
