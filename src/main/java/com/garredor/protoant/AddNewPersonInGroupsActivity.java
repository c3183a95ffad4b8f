/*
 * Lets the user add a person by name from a dialog-style screen, or shows a purchase prompt
 * instead of the form. onCreate first checks the PAApp person count, the unlimited purchase flag
 * and whether the installer was com.android.vending; only when all three call for it is the prompt
 * shown and no layout set. Otherwise it reads the current group name from the intent extras, then
 * setDataOnScreen wires the buttons and builds the group spinner, filling the name-to-id map that
 * the Done handler later reads. Done runs the name checks in order and, on success, stores the
 * person through PAApp, sets static PAApp fields and finishes.
 */
package com.garredor.protoant;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.HashMap;

public class AddNewPersonInGroupsActivity extends Activity{
	
	/**
	 * Group name to group id, filled by buildGroupListSpinner from "name@id" entries; it also
	 * holds names hidden from the spinner, and a repeated name keeps the id of its last entry.
	 */
	HashMap<String,String> hmGroupListNameIdMapping = new HashMap<String, String>();
	
	Dialog dialogCustom = null;	
	
	/**
	 * Stays "" when the intent has no extras; it is the name buildGroupListSpinner tries to
	 * preselect.
	 */
	String strCurrentGroupName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int iTotalPersonCount = ((PAApp)getApplication()).getTotalPersonCount();
		boolean boolUnlimitedPersonsPurchaseStatus = ((PAApp)getApplication()).getUnlimitedPersonPurchased();	

		String strInstaller = getPackageManager().getInstallerPackageName("com.garredor.protoant");
		boolean boolInstalledFromGooglePlay = false;
		// A null or any other installer leaves the flag false, so the person limit below is not
		// enforced for such installs.
		if(strInstaller != null && "com.android.vending".equals(strInstaller)) {
			boolInstalledFromGooglePlay = true;
		}
		
		//If user already has more than 3 persons in their record and not purchased the unlimited persons then dont allow 
		// them to add more persons.
		if( iTotalPersonCount > 3 && boolUnlimitedPersonsPurchaseStatus == false && boolInstalledFromGooglePlay) {			
			// Example: with 3 persons stored, 3 > 3 is false and the form opens so a fourth can be
			// added; with 4 stored and no purchase on a com.android.vending install, only this
			// prompt is shown.
			purchaseUnlimitedPersonsDialog();
		}
		else {
			// Must come before setContentView, because requesting a window feature after content
			// has been added throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.new_person);

			//set Dialog the width and height
			WindowManager.LayoutParams params = getWindow().getAttributes();
			// The window spans its parent's width while its height follows the content.
			params.width = LayoutParams.FILL_PARENT;
			params.height = LayoutParams.WRAP_CONTENT;
			getWindow().setAttributes(params);

			// Read before setDataOnScreen, because the spinner's default selection is looked up
			// from strCurrentGroupName.
			Bundle extras = getIntent().getExtras(); 
			if (extras != null) {
				strCurrentGroupName = extras.getString("CURRENT_GROUP_NAME");	        
			}

			setDataOnScreen();

			LinearLayout llMainLayout = (LinearLayout) findViewById(R.id.layoutForScrollInAddPersonDialog);
			// Taps on the background layout reach the handler's third case, which hides the
			// keyboard.
			llMainLayout.setOnClickListener(oclButtonHandler);

			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);         
		}
	}

	private void purchaseUnlimitedPersonsDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Oops...");
		builder.setMessage("You have already added four persons to your list which are free. Purchase unlimited persons from Google Play store to add more persons.")
		.setPositiveButton("Purchase Now", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// finish() right after starting the purchase screen removes this content-less
				// activity from the back stack.
				startPurchaseActivity( );
				finish();
			}
		})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				finish();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.setIcon(R.drawable.alert_dialog_icon);
		alertDialog.show();	
	}

	private void startPurchaseActivity( ) {
		Intent intentPurchase = new Intent(this, InAppProductsActivity.class);
		startActivity(intentPurchase);
	}

	private void setDataOnScreen() {
		Button buttonCancel = (Button) findViewById(R.id.button_Add_Person_Cancel);
		buttonCancel.setOnClickListener(oclButtonHandler);
		Button buttonDone = (Button) findViewById(R.id.button_Add_Person_Done);
		buttonDone.setOnClickListener(oclButtonHandler);
		buildGroupListSpinner(PAApp.alGroupList, R.id.spinnerGroupListName);
	}

	View.OnClickListener oclButtonHandler = new View.OnClickListener() {
		public void onClick(View v) {

			switch(v.getId()){
			case R.id.button_Add_Person_Done:
				/*
				 * Validates the new person name:
				 *       - not empty, no spaces, no special characters
				 *       - not this phone's own user name
				 *       - not already present in the DB
				 * Then adds the person to the Friends group and finishes.
				 */

				//Read the person name field.
				EditText etPersonName = (EditText) findViewById(R.id.editTextNewPersonName);
				String strPersonName = etPersonName.getText().toString();					

				// Only the exact empty string is caught here; a blank name such as " " goes on to
				// the next check, where indexOf(" ") is 0, not -1, so it is refused for containing
				// a space.
				if( "".equals(strPersonName) ) {
					//Show alert that Person name should not be empty.
					((PAApp)getApplication()).ToastMe("Please provide person name.");
				}
				else if (strPersonName.indexOf(" ")!= -1){
					((PAApp)getApplication()).ToastMe("Person name cannot have space.");
				}
				else if (((PAApp)getApplication()).personNameHasSpecialChars(strPersonName)){
					((PAApp)getApplication()).ToastMe("Person name cannot have special characters like @,#,$,',\",|,etc");
				}
				else if (strPersonName.equalsIgnoreCase(PAApp.strThisPhoneUserName)){
					((PAApp)getApplication()).ToastMe("Cannot add your own protoAnt user id here.");
				}
				else{
					boolean boolPersonNameAlreadyExistsInDb = false;
					// Linear, case-insensitive scan over every stored name; it stops at the first
					// match, so a stored "xyz" blocks a new "XYZ".
					ArrayList<String> alAllPersonNamesFromDb = ((PAApp)getApplication()).getAllPersonNamesFromDb();
					for (int i=0; i< alAllPersonNamesFromDb.size(); i++){
						String strTemp = alAllPersonNamesFromDb.get(i);
						if (strTemp.equalsIgnoreCase(strPersonName)){
							boolPersonNameAlreadyExistsInDb = true;
							break;
						}
					}
					if (boolPersonNameAlreadyExistsInDb){
						((PAApp)getApplication()).ToastMe("Person name "+strPersonName+" already exists in your groups !");
					}
					else{					
						//Person name validation successful.

						//Add the new person to the Friends group.
						String strSpinnerSelectedGroupListID = hmGroupListNameIdMapping.get("Friends");

						// Fixed values for the fields this form does not collect; the two flags
						// are passed as the string "0".
						String strPersonEmail = "";
						String strPersonExternal = "0";
						String strCollabStatus = "0";
						String strPhoneNumber = "";

						//Add the person to the group list and finish this activity
						((PAApp)getApplication()).addPersoninGroupList(strSpinnerSelectedGroupListID,strPersonName,strPersonEmail,strPersonExternal,strCollabStatus,strPhoneNumber);

						// These are static PAApp fields, so the values outlive this activity after
						// finish() and stay readable by other code.
						PAApp.boolFromAddPersonScreen = true;
						PAApp.strNewlyAddedPersonName = strPersonName;

						finish();
					}
				}
				break;
			case R.id.button_Add_Person_Cancel:
				finish();
				break;
			case R.id.layoutForScrollInAddPersonDialog:
				// Hides the keyboard using the tapped layout's window token; flag 0 asks for no
				// special hide behaviour.
				InputMethodManager imm1 = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm1.hideSoftInputFromWindow(v.getWindowToken(), 0);
				break;
			}
		}
	};	

	/**
	 * Builds the group list name spinner from PAApp.alGroupList
	 * and fills the group list name to ID mapping.
	 * 
	 * @param alGroupList group list name arraylist (not used)
	 * @param spinnergroupname spinner id on layout xml
	 */
	private void buildGroupListSpinner(ArrayList<String> alGroupList,int spinnergroupname){

		ArrayList<String> options = new ArrayList<String>();
		int allGroupListCount = PAApp.alGroupList.size();
		for(int i=0;i<allGroupListCount;i++){	            

			// Each entry must be "name@id": "Friends@3" gives name "Friends" and id "3", while an
			// entry with no "@" has no index 1 and throws.
			String[] strarrTemp = PAApp.alGroupList.get(i).split("@");
			String strGroupListName = strarrTemp[0];
			String strGroupListID = strarrTemp[1];

			// Mapped before the filter below, so "Unconfirmed" still gets an id even though it is
			// never offered in the spinner.
			hmGroupListNameIdMapping.put(strGroupListName, strGroupListID);

			if( !"Unconfirmed".equals(strGroupListName)){
				options.add(strGroupListName);
			}
		}		         	

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, options);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// getPosition gives the index of the first equal option, or -1 when strCurrentGroupName is
		// "" or not among the options.
		int spinnerPosition = adapter.getPosition(strCurrentGroupName);

		Spinner spinner = (Spinner) findViewById(spinnergroupname);
		spinner.setAdapter(adapter);

		//set the default according to value
		spinner.setSelection(spinnerPosition);
	}
}
