/*
 * Shows a dialog-style form for a new task list with a name field and a spinner of the colors
 * PAApp reports as still available, or leaves at once when no color remains. onCreate loads the
 * available color names first; with none left it prompts for purchase, adds twenty colors through
 * PAApp when the installer is not com.android.vending, or shows a limit toast, depending on the
 * task list count. Otherwise it builds two parallel arrays, color names for the adapter and
 * drawable ids for its rows, and wires the buttons. Add checks the name and selected color and
 * saves both through PAApp.addTaskList.
 */
package com.garredor.protoant;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

//This screen appears as modal dialog screen
public class CreateTaskListActivity extends Activity {	
	
	String[] strings = new String[]{};	
	
	int[] arr_images_all = new int[]{
	        R.drawable.task_list_1_ffff99, 
	        R.drawable.task_list_2_ccffcc, 
	        R.drawable.task_list_3_99ccff, 
	        R.drawable.task_list_4_d0b783, 
	        R.drawable.task_list_5_ffc360
	    };
	
	int[] arr_images_available = new int[]{};
	
	ArrayList<String> alAvailableColors = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Loaded first because every branch below depends on how many colors remain.
		alAvailableColors = ((PAApp)getApplication()).getAvailableColorsForTaskList();
				
		String strInstaller = getPackageManager().getInstallerPackageName("com.garredor.protoant");
		boolean boolInstalledFromGooglePlay = false;
		if(strInstaller != null && "com.android.vending".equals(strInstaller)) {
			boolInstalledFromGooglePlay = true;
		}
		

		//If user already have 5 task lists in their record then allow them to add more task lists only if they purchased
		// additional colors.
		if( alAvailableColors.size() == 0 && PAApp.alTaskListFull.size() == 5){
			// Example: 0 colors left and 5 task lists; a com.android.vending install gets the
			// purchase dialog, any other install gets twenty colors added and the activity closes
			// without showing the form.
			if(boolInstalledFromGooglePlay){
				purchaseMoreColorsDialog();
			}else{
				//Add twenty more colors to the database and go back to the previous screen.
				((PAApp)getApplication()).updateDbWithTwentyMoreColors();
				finish();
			}			
		}
		else if( alAvailableColors.size() == 0 && PAApp.alTaskListFull.size() == 25){
			// With 0 colors left and exactly 25 task lists only this toast appears; any other
			// count with no colors falls through to the form with an empty spinner.
			Toast.makeText(getApplicationContext(), "You have consumed all the 25 task list colors.", Toast.LENGTH_SHORT).show();
			finish();
		}
		else{
			// Index i describes the same color in both arrays, so spinner position p shows the
			// name strings[p] with drawable arr_images_available[p].
			arr_images_available = new int[alAvailableColors.size()];
			strings = new String[alAvailableColors.size()];
			for(int i=0; i<alAvailableColors.size(); i++){
				String strAvailableColor = alAvailableColors.get(i);
				// Every available color name must be a key of PAApp.hmColorMap; a missing key
				// gives null, and unboxing null into the int array throws.
				arr_images_available[i] = PAApp.hmColorMap.get(strAvailableColor);
				strings[i] = strAvailableColor;
			}

			// Called only in this branch, and before setContentView, since requesting a window
			// feature after content is set throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			setContentView(R.layout.add_task_list_dialog);

			Button buttonAdd = (Button) findViewById(R.id.buttonAddTaskList);
			buttonAdd.setOnClickListener(oclButtonHandler);		

			Button buttonCancel = (Button) findViewById(R.id.buttonAddTaskListCancel);
			buttonCancel.setOnClickListener(oclButtonHandler);

			Spinner mySpinner=(Spinner)findViewById(R.id.spinnerTaskListColor);
			// The adapter's items are the color name strings, so getSelectedItem later returns a
			// name, not a drawable id.
			mySpinner.setAdapter(new MyAdapter(this,R.layout.task_list_row, strings));	

			//Show the soft keyboard when the dialog opens.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE); 
		}
		
	}	
	

	
	private void purchaseMoreColorsDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Oops...");
		builder.setMessage("You have consumed all four free Task List colors. Purchase more colors from Google Play store.")
		.setPositiveButton("Purchase Now", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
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
	
	View.OnClickListener oclButtonHandler = new View.OnClickListener() {
		public void onClick(View v) {
						
			switch(v.getId()){
								
				case R.id.buttonAddTaskList:
					
					//Read task list name EditText and create EditText object.
					EditText etTaskListName = (EditText) findViewById(R.id.editTextTaskListName);	
						
					String strTaskListName = etTaskListName.getText().toString();	
						
					Spinner spinnerTemp = (Spinner) findViewById(R.id.spinnerTaskListColor);
					// Null when the spinner has no items, as when no colors were available.
					String strSelectedColor = (String) spinnerTemp.getSelectedItem();	
					
					if ( "".equals(strTaskListName) ) {						
						Toast.makeText(getApplicationContext(), "Enter task list name.", Toast.LENGTH_SHORT).show();
					}
					else if ("Received".equalsIgnoreCase(strTaskListName)) {						
						Toast.makeText(getApplicationContext(), "'"+strTaskListName+"' is a reserved word. Please try some other name.", Toast.LENGTH_SHORT).show();
					}
					else if (strSelectedColor == null || "".equals(strTaskListName) ){						
						// Reached with no selected color, so the user is sent to the purchase
						// screen instead of saving.
						startPurchaseActivity();
					}
					else{
						//Save new task list to database.
						((PAApp)getApplication()).addTaskList(strTaskListName, strSelectedColor);
						
						// The flag is set only while the swipe layout is in use.
						if(PAApp.boolSwipeLayout){
							PAApp.boolFromTaskListAddScreen = true;
						}							
						closeThisActivity();
					}
					
				break;
					
				case R.id.buttonAddTaskListCancel:
					closeThisActivity();				
				break;
				
			} //end of switch
		} //end of onClick() method
	}; //end of View.OnClickListener() {
		
	private void closeThisActivity() {
		finish();
	}
	
	public class MyAdapter extends ArrayAdapter<String>{

	    public MyAdapter(Context ctx, int txtViewResourceId, String[] objects) {
	        super(ctx, txtViewResourceId, objects);
	    }

	    @Override
	    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
	         return getCustomView(position, cnvtView, prnt);
	    }
	    @Override
	    public View getView(int pos, View cnvtView, ViewGroup prnt) {
	         return getCustomView(pos, cnvtView, prnt);
	    }
	    /**
	     * Inflates a new row on every call, ignoring convertView, and also stores the drawable id
	     * as the ImageView's tag.
	     */
	    public View getCustomView(int position, View convertView, ViewGroup parent) {
	        
	    	LayoutInflater inflater=getLayoutInflater();
	        View mySpinner=inflater.inflate(R.layout.task_list_row, parent, false);
	        ImageView left_icon=(ImageView)mySpinner.findViewById(R.id.image);
	        left_icon.setImageResource(arr_images_available[position]);
	        left_icon.setTag(arr_images_available[position]);
	        return mySpinner;
	    }
	}
	
}
