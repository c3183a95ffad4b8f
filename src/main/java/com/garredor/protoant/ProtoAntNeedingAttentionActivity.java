/*
 * Shows the list of pending notifications from the application's store in a full-width window, one
 * row per record with a type icon, a time line and a tasklist-or-sender line. setDataOnScreen
 * builds a fresh cursor and adapter, and it is run again after every deletion so the header count
 * and the clear-all button stay current. The row status icons, the clear-all image and the info
 * dialog's OK button all go through oclButtonHandler, which deletes one record or all of them.
 * Tapping a row parses its field2 text and tag, stores the tasklist to open in static PAApp
 * fields, opens the matching screen and closes this one.
 */
package com.garredor.protoant;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class ProtoAntNeedingAttentionActivity extends Activity implements Constants {
    /**
     * Columns and target views pair up by index: attention_name fills textViewAttentionName,
     * notification_type goes to the status image, and so on, so FROM and TO must keep the same
     * order and length.
     */
    static final String[] FROM = {"attention_name",
								  "notification_field1",
                                  "notification_field2",
                                  "notification_type",
                                  "notification_field3"
    							 };

    static final int[] TO = {R.id.textViewAttentionName,
                             R.id.textViewAttentionField1,
                             R.id.textViewAttentionField2,
                             R.id.imageViewAttentionStatus,
                             R.id.textViewAttentionField3
                            };

    /**
     * Kept as a string and compared with "false" in onItemClick; if extras exist without this key,
     * getString yields null, which does not equal "false", so the main screen is not opened.
     */
    String strOpenedFromMenu = "false";

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because window features cannot be requested once the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.needing_attention_layout);

        WindowManager.LayoutParams params = getWindow().getAttributes();

        // Full width with height wrapped to the content; the change takes effect only when it is
        // written back with setAttributes.
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        getWindow().setAttributes(params);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
        	strOpenedFromMenu = bundle.getString("NEEDING_ATTENTION_OPENED_FROM_MENU");
        }

        ImageView ivClearNeedingAttentionButton = (ImageView)findViewById(R.id.imageViewClearNeedingAttention);
        // Hidden until setDataOnScreen finds more than five items.
        ivClearNeedingAttentionButton.setVisibility(View.GONE);

        setDataOnScreen();
    }//end of onCreate

    @Override
    protected void onResume() {
    	super.onResume();

    	//Tell the tasks activity to skip its next onResume refresh
        PAApp.boolSkipOnResumeOfMyTasksActivity = true;
    }//end of onResume

    private void setDataOnScreen() {
        // A new cursor and adapter are made on every call, so calling this again after a delete
        // rebuilds the whole list.
        Cursor cursor = ((PAApp)getApplication()).getNeedingAttentions();
        startManagingCursor(cursor); // closed when the screen is destroyed

        int iItemCount = cursor.getCount();

    	//Set up simple cursor adapter
        SimpleCursorAdapter scaAdapter = new SimpleCursorAdapter(getApplicationContext(), R.layout.needing_attention_row, cursor, FROM,TO)
   	{
              // Positions the cursor on this row before notification_field2 is read, because the
              // cursor may have been left on another row by earlier binding.
              public View getView(int position, View convertView, ViewGroup parent) {
                cursor.moveToPosition(position);

                View row = super.getView(position, convertView, parent);

                String strField2Data = cursor.getString(cursor.getColumnIndex("notification_field2"));
    			// Server entries join name, colour and list id with '@', e.g.
    			// "Groceries@#FF8800@42" splits into three parts and tints the row #FF8800; an
    			// entry with two or fewer parts counts as local and gets white.
    			String[] strField2DataArray = strField2Data.split("@");

                //There are two formats of my notification_field2. One used by protoAnt Server and one used by local app. If it is from server, its a tasklist name, else a person name
                if(strField2DataArray.length > 2) {//its from protoAnt Server
                	row.setBackgroundColor(Color.parseColor(strField2DataArray[1]));
                }
                else {
                	String strBGColor = "#ffffff";
                    row.setBackgroundColor(Color.parseColor(strBGColor));
                }

                // The raw field2 string is stored on the row so onItemClick can split it again
                // without needing the cursor.
                row.setTag(strField2Data);

                return row;
            }
        };//end of scaAdapter

        // The binder fills the status icon and fields 1 and 2 itself; for the name and field3 it
        // returns false, which leaves the adapter's default text binding in place.
        scaAdapter.setViewBinder(VIEW_BINDER);
        final ListView lvNeedingAttention = (ListView)findViewById(R.id.listViewNeedingAttention);
        lvNeedingAttention.setAdapter(scaAdapter);
        lvNeedingAttention.setOnItemClickListener(oclListItemClickHandler);

        TextView tvHeader = (TextView)findViewById(R.id.textViewNeedingAttentionHeader);

        // With nothing to show, the header says so and the screen closes itself after a short
        // delay.
        if(cursor.getCount() == 0) {
        	tvHeader.setText("You have no notifications.");
        	finishActivityAfterDelay();
        }
        else {
        	tvHeader.setText("protoAnt Notifications (" + iItemCount + ")");
        }

        // Clear-all is offered only above five items: six notifications show it, five do not.
        if(iItemCount > 5) {
            ImageView ivClearNeedingAttentionButton = (ImageView)findViewById(R.id.imageViewClearNeedingAttention);
            ivClearNeedingAttentionButton.setVisibility(View.VISIBLE);
            ivClearNeedingAttentionButton.setOnClickListener(oclButtonHandler);
        }
        else {
            findViewById(R.id.imageViewClearNeedingAttention).setVisibility(View.GONE);
        }
    }//end of setDataOnScreen

    /**
     * The Handler is created on the UI thread, so the Runnable finishes the activity on that
     * thread 1200 ms later.
     */
    private void finishActivityAfterDelay() {
    	final Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
          public void run() {
        	  ProtoAntNeedingAttentionActivity.this.finish();
          }
        }, 1200);
    }//end of finishActivityAfterDelay

    /**
     * The id passed to showDialog and dismissDialog; the activity calls onCreateDialog for it the
     * first time it is shown and reuses that dialog afterwards.
     */
    private final int ID_CLEAR_NEEDING_ATTENTION_DIALOG = 100;
    /**
     * Set by onCreateDialog; the OK branch reads its checkbox, so that branch relies on the dialog
     * having been created first.
     */
    Dialog dialogInfo = null;

    /**
     * One listener for three sources, told apart by view id: the info dialog's OK button, the
     * clear-all image, and each row's status icon, which falls to default and carries the row's
     * _id as its tag.
     */
    View.OnClickListener oclButtonHandler = new View.OnClickListener() {
        public void onClick(View v) {
        	switch (v.getId()) {
	        	case R.id.buttonInfoDialogOkButton:
	        					//Read boolDontShowAgain checkbox
	        					CheckBox checkboxDontShowAgain = (CheckBox)dialogInfo.findViewById(R.id.checkBoxInfoDialog);

	        					// A checked box stores "1" under the dialog's preference key; the
	        					// static flag tested before showing the dialog is not changed
	        					// here.
	        					if(checkboxDontShowAgain.isChecked()) {
	        						((PAApp)getApplication()).updateInfoDialogPrefs("clear_needing_attention_info_dialog", "1");
	        					}

	        					dismissDialog(ID_CLEAR_NEEDING_ATTENTION_DIALOG);
	        					break;
        		case R.id.imageViewClearNeedingAttention:
        					AlertDialog.Builder builder = new AlertDialog.Builder(ProtoAntNeedingAttentionActivity.this);

				            builder.setTitle("Alert");
				            // Nothing is deleted unless Yes is pressed; No only closes the alert.
				            builder.setMessage("This action will clear all notifications. Do you wish to continue?")
				                    .setPositiveButton("Yes",
				                            new DialogInterface.OnClickListener() {
				                                public void onClick(DialogInterface dialog,
				                                                    int id) {
				                                    //User Clicked "Yes!...Continue"

				                                	//clear all notifications
				                                	((PAApp)getApplication()).deleteAllNeedingAttentionItems();

				                                    //Reinitialize my Needing Attention with updated data
				                                    setDataOnScreen();
				                                }
				                            })
				                    .setNegativeButton("No",
				                            new DialogInterface.OnClickListener() {
				                                public void onClick(DialogInterface dialog,
				                                                    int id) {
				                                    //User Clicked "No!, Let me check again"
				                                }
				                            })
				            ;

				            AlertDialog alertDialog = builder.create();
				            alertDialog.setIcon(R.drawable.alert_dialog_icon);
				            alertDialog.show();
				            break;
        		default:
    						// The tag is the row's _id set by VIEW_BINDER, so a status icon click
    						// deletes only that one record.
    						String strItemId = "" + v.getTag();

    						if(strItemId != null && !"".equals(strItemId)) {
    							((PAApp)getApplication()).deleteNeedingAttentionItem(strItemId);

    							// This static flag decides whether the info dialog appears after a
    							// single delete.
    							if(PAApp.boolShowClearNeedingAttentionInfoDialo) {
    								showDialog(ID_CLEAR_NEEDING_ATTENTION_DIALOG);
    							}

			                    //Reinitialize my Needing Attention with updated data
			                    setDataOnScreen();
    						}
        	}//end of switch
        }//end of onClick
    };//end of oclButtonHandler

    /**
     * The text shown on the row decides which tasklist name is published for the tasks screen,
     * while the row tag decides which activity is started; the activity finishes after every tap.
     */
    AdapterView.OnItemClickListener oclListItemClickHandler = new AdapterView.OnItemClickListener() {
    	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    		//Read text on the field2 and name textviews
    		TextView tvTemp = (TextView)view.findViewById(R.id.textViewAttentionField2);
    		// The field2 text is "Tasklist: name" for server rows, empty for reminders, or the raw
    		// field2 for other local rows.
    		String strTaskListName = (String)tvTemp.getText();

    		TextView tvTemp1 = (TextView)view.findViewById(R.id.textViewAttentionName);
    		String strTaskNameClicked = (String)tvTemp1.getText();

			//Determine taskListNameToOpenTaskFrom
    		String strTasklistNameAlone = "";

    		if(!"".equals(strTaskListName) && strTaskListName.startsWith("Tasklist:")) {
    			// Splitting on spaces and rejoining from index 1 drops the prefix but keeps
    			// multi-word names, e.g. "Tasklist: Weekly Shop" gives ["Tasklist:", "Weekly",
    			// "Shop"] and then "Weekly Shop".
    			String[] strTaskListNameString = strTaskListName.split(" ");

    			for(int index=1; index<strTaskListNameString.length; index++) {//skip the "Tasklist:" prefix
        			if("".equals(strTasklistNameAlone)) {
        				strTasklistNameAlone = strTaskListNameString[index];
        			}
        			else {
        				strTasklistNameAlone = strTasklistNameAlone + " " + strTaskListNameString[index];
        			}
    			}

        		if(!"".equals(strTasklistNameAlone)) {
        			strTasklistNameAlone = strTasklistNameAlone.trim();

        			//Set the static variables in PAApp that will be used by Main Activity to open the relevant tasklist and make the task(Item) blink
        			PAApp.strTaskListNameToOpenFromNeedingAttention = strTasklistNameAlone;
        			// The clicked task name is published only when a tasklist name was found.
        			PAApp.strTaskNameClickedToBlinkFromNeedingAttention= strTaskNameClicked;
        		}
    		}

    		// Written on every tap, so a row without a tasklist resets any earlier value to an
    		// empty string.
    		PAApp.strTaskListNameToOpenFromNeedingAttention = strTasklistNameAlone;

    		//Get info from this tag
    		String[] strField2DataArray = ((String)view.getTag()).split("@");

    		// Server rows pass their name, colour and id to TaskLoaderHelperActivity; other rows
    		// open the splash activity only when this screen was not opened from the menu.
    		if(strField2DataArray.length > 2) {//its from protoAnt Server
				String strCurrentListName = strField2DataArray[0];
				String strCurrentListColor = strField2DataArray[1];
				String strCurrentListId = strField2DataArray[2];

    			//Start TaskLoaderHelperActivity class
				Intent intent = new Intent(ProtoAntNeedingAttentionActivity.this, TaskLoaderHelperActivity.class);

				//Add current list ID as Intent's Extras
	    		intent.putExtra("CURRENT_LIST_ID", strCurrentListId);
	    		intent.putExtra("CURRENT_LIST_NAME", strCurrentListName);
	    		intent.putExtra("CURRENT_LIST_COLOR", strCurrentListColor);

	        	//Open this new Activity
	        	startActivity(intent);
    		}
    		else if("false".equals(strOpenedFromMenu)) {//not opened from the menu, so open the main screen
    			Intent openMainIntent = new Intent(ProtoAntNeedingAttentionActivity.this,  ProtoAntMainActivity.class);

    			openMainIntent.putExtra("FROM_NEEDING_ATTENTION", "YES");

    			startActivity(openMainIntent);
    		}

        	// Runs after either start call, or on its own when neither screen is opened.
        	ProtoAntNeedingAttentionActivity.this.finish();
    	}//end of onItemClick
    };//end of oclListItemClickHandler

	@Override
    protected Dialog onCreateDialog(int id) {
        switch(id) {
        	case ID_CLEAR_NEEDING_ATTENTION_DIALOG:
        											// The dialog is built only for
        											// ID_CLEAR_NEEDING_ATTENTION_DIALOG, with its OK
        											// button wired back to oclButtonHandler.
        											dialogInfo = new Dialog(this);
        											dialogInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        											dialogInfo.setContentView(R.layout.info_dialog);

        											TextView tvInfoText = (TextView) dialogInfo.findViewById(R.id.textViewInfoDialogInfoText);
        											tvInfoText.setText("This action will only cancel this notification.");

        											//Hide image in the info_dialog
        											ImageView iv = (ImageView) dialogInfo.findViewById(R.id.imageViewInfoDialogImage);
        							            	iv.setVisibility(View.GONE);

        											//Add Listener to OK Button
        							            	Button buttonInfoDialogOk = (Button)dialogInfo.findViewById(R.id.buttonInfoDialogOkButton);
        							            	buttonInfoDialogOk.setOnClickListener(oclButtonHandler);
                                            	    break;
        }//end of switch

        return dialogInfo;
    }//end of onCreateDialog

    /**
     * Returns true for the three views it fills itself and false for any other view, which then
     * gets default binding; notification_type is read first because the icon, the time wording and
     * field2 all depend on it.
     */
    final SimpleCursorAdapter.ViewBinder VIEW_BINDER = new SimpleCursorAdapter.ViewBinder()
    {
        public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
            boolean boolViewFound = false;
            int iNotificationType = cursor.getInt(cursor.getColumnIndex("notification_type"));

            if(view.getId() == R.id.imageViewAttentionStatus) {
            	ImageView ivAttentionType = (ImageView)view;

            	// -1 means no mapping: types 1 to 11 each pick a drawable, and any other value
            	// leaves the image as it was.
            	int iImageSource = -1;

            	switch (iNotificationType) {
            		case 1:
            									iImageSource = R.drawable.attention_request;
            	                  				break;
            		case 2:
            									iImageSource = R.drawable.attention_confirmed;
            	                  				break;
            		case 3:
            									iImageSource = R.drawable.attention_deleted;
            	                  				break;
            		case 4:
            									iImageSource = R.drawable.attention_renamed;
            	                  				break;
            		case 5:
            								    iImageSource = R.drawable.attention_received;
            	                  				break;
            		case 6:
            									iImageSource = R.drawable.attention_updated;
            	                  				break;
            		case 7:
            									iImageSource = R.drawable.attention_cancelled;
            	                  				break;
            		case 8:
            									iImageSource = R.drawable.attention_reminder_internal;
            	                  				break;
            		case 9:
            									iImageSource = R.drawable.attention_reminder_external;
            	                  				break;
            		case 10:
            									iImageSource = R.drawable.attention_status;
            	                  				break;
		      		case 11:
												iImageSource = R.drawable.attention_reopened;
						                  		break;
            	}//end of switch

            		if(iImageSource != -1) {
            			ivAttentionType.setImageResource(iImageSource);
            		}

    				final String strID = cursor.getString(cursor.getColumnIndex("_id"));

                    //Add listener to this button
                    ivAttentionType.setOnClickListener(oclButtonHandler);
                    // The tag ties the icon click to this row's _id, which the default branch of
                    // oclButtonHandler deletes.
                    ivAttentionType.setTag(strID);//Use the Item ID to identify the item in "onClick"

                    boolViewFound = true;
            	}
            else if (view.getId() == R.id.textViewAttentionField1) {
            	String strField1Data = cursor.getString(cursor.getColumnIndex("notification_field1"));

            	TextView tvField1 = (TextView)view;

            	 // notification_field1 holds a millisecond timestamp; an empty value leaves the
            	 // text blank.
            	 if(!"".equals(strField1Data)) {
            		 long lDueDate = Long.parseLong(strField1Data);

            		 // 0 means no due date; types 8, 9, 5 and 6 put "Due:" before the relative
            		 // time, and every other type puts "When:", e.g. type 5 reads Due and type 2
            		 // reads When.
            		 if(lDueDate == 0) {
            			 tvField1.setText("No due date set.");
            		 }
            		 else if(iNotificationType == 8 || iNotificationType == 9
            		 || iNotificationType == 5 || iNotificationType == 6) {//reminders, received and updated items show a due date
            			 tvField1.setText("Due: " + DateUtils.getRelativeTimeSpanString(lDueDate));

            		 }
            		 else {
            			 tvField1.setText("When: " + DateUtils.getRelativeTimeSpanString(lDueDate));
            		 }
                 }
            	 else {
            		 tvField1.setText("");
            	 }

            	 boolViewFound = true;
            }
            else if (view.getId() == R.id.textViewAttentionField2) {
            	String strField2Data = cursor.getString(cursor.getColumnIndex("notification_field2"));
            	String[] strField2DataArray = strField2Data.split("@");

            	TextView tvField2 = (TextView)view;

            	// Server rows show and tag "Tasklist: " plus the list name, reminders (types 8 and
            	// 9) show nothing, and the rest show the raw field2 with a "From: " tag;
            	// onItemClick parses this text, not the tag.
            	if(strField2DataArray.length > 2) {//its from protoAnt Server
                	tvField2.setText("Tasklist: " + strField2DataArray[0]);
                	tvField2.setTag("Tasklist: " + strField2DataArray[0]);
            	}
            	else if(iNotificationType == 8 || iNotificationType == 9) {//reminders
            		tvField2.setText("");
            	}
            	else {
            		tvField2.setText(strField2Data);
            		tvField2.setTag("From: " + strField2Data);
           	 	}

            	 boolViewFound = true;
            }

            return boolViewFound;
        }//end of setViewValue
    };//end of VIEW_BINDER
}//end of ProtoAntNeedingAttentionActivity
