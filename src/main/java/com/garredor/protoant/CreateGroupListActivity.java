/*
 * Shows a dialog-style form that creates a new group list from a typed name. onCreate refuses to
 * open once PAApp already holds ten or more group lists; otherwise the Add and Cancel buttons
 * share one click handler. Add rejects an empty name and the reserved name "Unconfirmed", then
 * saves through PAApp.addGroupList and finishes.
 */
package com.garredor.protoant;

import android.app.Activity;
import android.content.Context;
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
import android.widget.Toast;

//This screen appears as modal dialog screen
public class CreateGroupListActivity extends Activity {	
	
	String[] strings = new String[]{};
	int[] arr_images_all = new int[]{
	        R.drawable.task_list_color1, 
	        R.drawable.task_list_color2, 
	        R.drawable.task_list_color3, 
	        R.drawable.task_list_color4, 
	        R.drawable.task_list_color5
	    };
	
	int[] arr_images_available = new int[]{};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Requested before any content is set, since the request throws once setContentView has
		// run.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Example: with 9 group lists 9 >= 10 is false and the form opens; at 10 the toast is
		// shown and return skips the layout and button setup.
		if (PAApp.alGroupList.size() >= 10){
			Toast.makeText(getApplicationContext(), "Maximum number of groups reached.", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
		setContentView(R.layout.add_group_list_dialog);
		
		Button buttonAdd = (Button) findViewById(R.id.buttonAddGroupList);
		buttonAdd.setOnClickListener(oclButtonHandler);		
		
		Button buttonCancel = (Button) findViewById(R.id.buttonAddGroupListCancel);
		buttonCancel.setOnClickListener(oclButtonHandler);
		
		//Show the soft keyboard when the dialog opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE); 
	}	
	
	View.OnClickListener oclButtonHandler = new View.OnClickListener() {
		public void onClick(View v) {
						
			switch(v.getId()){
								
				case R.id.buttonAddGroupList:
					
					//Read group list name EditText and create EditText object.
					EditText etGroupListName = (EditText) findViewById(R.id.editTextGroupListName);
									
					String strGroupListName = etGroupListName.getText().toString();	
															
					// Only the exact empty string is refused; a name of spaces passes this check.
					if ( "".equals(strGroupListName) ) {						
						Toast.makeText(getApplicationContext(), "Enter Group list name.", Toast.LENGTH_LONG).show();
					}
					else if ("Unconfirmed".equalsIgnoreCase(strGroupListName)) {						
						Toast.makeText(getApplicationContext(), "Unconfirmed is a reserved word. Please try some other name.", Toast.LENGTH_LONG).show();
					}
					else{	
						
						//Save new group list to database.
						((PAApp)getApplication()).addGroupList(strGroupListName);
						
						closeThisActivity();
					}
					
				break;
					
				case R.id.buttonAddGroupListCancel:
					closeThisActivity();				
				break;
				
			} //end of switch
		} //end of onClick() method
	}; //end of View.OnClickListener() {
		
	private void closeThisActivity() {
		finish();
	}
	
	/**
	 * Both getView and getDropDownView inflate a new task_list_row on each call, ignoring
	 * convertView, and set its image from arr_images_available at the same position, so that array
	 * must have an entry for every position shown.
	 */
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
	    public View getCustomView(int position, View convertView, ViewGroup parent) {
	        
	    	LayoutInflater inflater=getLayoutInflater();
	        View mySpinner=inflater.inflate(R.layout.task_list_row, parent, false);
	        ImageView left_icon=(ImageView)mySpinner.findViewById(R.id.image);
	        left_icon.setImageResource(arr_images_available[position]);
	        return mySpinner;
	    }
	}
	
}
