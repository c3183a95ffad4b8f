/*
 * Edits one person's name in a dialog-sized window. onCreate reads the person's current values
 * from intent extras, then setDataOnScreen shows them and wires the buttons, and
 * buildGroupListSpinner fills a group spinner from PAApp.alGroupList. On Done, the click handler
 * validates the typed name and rejects a new name that another person already uses. It then calls
 * PAApp.updatePersoninGroupList with the person's group-link id and the id mapped to the name
 * "Friends", and closes. The name-to-id map is filled while the spinner is built, and onCreate
 * does that before any button can be tapped.
 */
package com.garredor.protoant;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class EditPersonInGroupsActivity extends Activity {

	/**
	 * Maps group name to group id, filled from "name@id" strings in buildGroupListSpinner. A
	 * repeated name keeps the last id seen, and the save path reads only the "Friends" entry.
	 */
	HashMap<String, String> hmGroupListNameIdMapping = new HashMap<String, String>();
	
	/**
	 * The person values start as "" and stay "" when the intent has no extras; a key missing from
	 * extras that are present gives null instead.
	 */
	String strCurrentGroupName = "";
	String strCurrentPersonGroupId = "";
	String strCurrentPersonName = "";
	String strCurrentPersonPhoneNumber = "";
	String strCurrentPersonEmail = "";
	String strCurrentPersonCollabStatus = "";
	
	/**
	 * Called when the activity is first created.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws because the
        // content is already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.new_person);
        
        // Widens the window to the full screen width while the height wraps its content, so the
        // layout shows as a wide dialog.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params); 
        
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	strCurrentGroupName = extras.getString("CURRENT_GROUP_NAME");
        	strCurrentPersonGroupId = extras.getString("CURRENT_PERSON_GROUP_ID");
        	strCurrentPersonName = extras.getString("CURRENT_PERSON_NAME");
        	strCurrentPersonPhoneNumber = extras.getString("CURRENT_PERSON_PHONE_NUMBER");
        	strCurrentPersonEmail = extras.getString("CURRENT_PERSON_EMAIL");
        	strCurrentPersonCollabStatus = extras.getString("CURRENT_PERSON_COLLAB_STATUS");
        }
        // Runs after the extras are read, since it displays the name and checks the collaboration
        // status held in those fields.
        setDataOnScreen();
        
        LinearLayout llMainLayout = (LinearLayout) findViewById(R.id.layoutForScrollInAddPersonDialog);
		// Taps on the empty background reach the shared handler, which hides the soft keyboard.
		llMainLayout.setOnClickListener(oclButtonHandler);
	}
	
	private void setDataOnScreen() {
		
		EditText etPersonName = (EditText) findViewById(R.id.editTextNewPersonName);
		etPersonName.setText(strCurrentPersonName);
		
		// Any status other than "0", null included, blocks name editing and hides the user-id
		// hint; the field is not focusable.
		if (!"0".equals(strCurrentPersonCollabStatus)) {
			etPersonName.setFocusable(false);
			TextView tvMessageAboutUserId = (TextView) findViewById(R.id.textViewInfoAboutValidUserId);
			tvMessageAboutUserId.setVisibility(View.GONE);
		}
		
		Button buttonCancel = (Button) findViewById(R.id.button_Add_Person_Cancel);
		buttonCancel.setOnClickListener(oclButtonHandler);
		
		Button buttonDone = (Button) findViewById(R.id.button_Add_Person_Done);
		buttonDone.setOnClickListener(oclButtonHandler);
		buildGroupListSpinner(PAApp.alGroupList, R.id.spinnerGroupListName);
    }
	
	/**
	 * Splits each entry on "@" into name and id, so "Friends@3" maps Friends to 3 and adds Friends
	 * to the choices. An entry without "@" throws ArrayIndexOutOfBoundsException. "Unconfirmed" is
	 * mapped but never offered as a choice.
	 */
	private void buildGroupListSpinner(ArrayList<String> alGroupList, int spinnergroupname) {
		// Spinner element for groups
		
		ArrayList<String> options = new ArrayList<String>();
		
		int allGroupListCount = PAApp.alGroupList.size();
		for (int i = 0; i < allGroupListCount; i++) {
			String[] strarrTemp = PAApp.alGroupList.get(i).split("@");
			String strGroupListName = strarrTemp[0];
			String strGroupListID = strarrTemp[1];
			hmGroupListNameIdMapping.put(strGroupListName, strGroupListID);
			if (!("Unconfirmed".equals(strGroupListName))) {
				options.add(strGroupListName);	
			}	
		}

		// Creating adapter for spinner
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, options);
		// Drop down layout style
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// attaching data adapter to spinner
		Spinner spinner = (Spinner) findViewById(spinnergroupname);
		spinner.setAdapter(adapter);
		
		// getPosition gives -1 when the current group is not among the choices, for example
		// "Unconfirmed", which was left out above.
		int spinnerPosition = adapter.getPosition(strCurrentGroupName);
		spinner.setSelection(spinnerPosition);
		
	}
	
	/**
	 * One listener serves the background layout, Done and Cancel, and picks the action by view id.
	 */
	View.OnClickListener oclButtonHandler = new View.OnClickListener() {
        public void onClick(View view) {
                switch (view.getId()) {
                case R.id.layoutForScrollInAddPersonDialog:
					InputMethodManager imm1=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					imm1.hideSoftInputFromWindow(view.getWindowToken(), 0);
					break;	
                	
                case R.id.button_Add_Person_Done:
                	// The checks run in order: empty, space, special characters, own user id. The
                	// first failure shows a toast and breaks out, leaving the dialog open for
                	// correction.
                	EditText etPersonName = (EditText) findViewById(R.id.editTextNewPersonName);
                	String strPersonName = etPersonName.getText().toString();
                	if ("".equals(strPersonName)) {
                		((PAApp)getApplication()).ToastMe("Please provide person name.");
                		break;
                	} else if (strPersonName.indexOf(" ") != -1) {
                		((PAApp)getApplication()).ToastMe("Person name cannot have space.");
                		break;
                	} else if (((PAApp)getApplication()).personNameHasSpecialChars(strPersonName)) {
                		((PAApp)getApplication()).ToastMe("Person name cannot have special characters like @,#,$,',\",|,etc");
                		break;
                	} else if (strPersonName.equalsIgnoreCase(PAApp.strThisPhoneUserName)) {
                		((PAApp)getApplication()).ToastMe("Cannot add your own protoAnt user id here.");
                		break;
                	} else {
                		if (!("".equals(strPersonName))) {
                			// An unchanged name skips the duplicate search, because the person's
                			// own name is already in the database and would match itself.
                			if (strCurrentPersonName.equals(strPersonName)) {
                				
                    			// Null when no group named "Friends" was in the list.
                    			String strSpinnerSelectedGroupListID = hmGroupListNameIdMapping.get("Friends");
                    			
                    			((PAApp)getApplication()).updatePersoninGroupList(strCurrentPersonGroupId,strSpinnerSelectedGroupListID, strPersonName, "");
                    			finish();

                			} else {

                				// The comparison ignores case, so typing "bob" is refused when
                				// "Bob" exists.
                				ArrayList<String> alAllPersonNamesFromDb = ((PAApp)getApplication()).getAllPersonNamesFromDb();
                				boolean boolPersonNameAlreadyExistsInDb = false;
                				for (int i = 0; i < alAllPersonNamesFromDb.size(); i++) {
                					String strTemp = alAllPersonNamesFromDb.get(i);
                					if (strTemp.equalsIgnoreCase(strPersonName)) {
                						boolPersonNameAlreadyExistsInDb = true;
                						break;
                					}
                				}
                				if (boolPersonNameAlreadyExistsInDb) {
                					((PAApp)getApplication()).ToastMe("Person name "+strPersonName+" already exists in your groups !");
                				} else {
                        			String strSpinnerSelectedGroupListID = hmGroupListNameIdMapping.get("Friends");
                        			
                        			((PAApp)getApplication()).updatePersoninGroupList(strCurrentPersonGroupId,strSpinnerSelectedGroupListID, strPersonName, "");
                        			finish();

                				}
                			}
                		}
                	}
                	break;
                	
                // Closes without saving; as the last case it needs no break.
                case R.id.button_Add_Person_Cancel:
        			finish();
                	
                }
         }
	};
}
