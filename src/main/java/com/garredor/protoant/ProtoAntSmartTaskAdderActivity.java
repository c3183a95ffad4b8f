/*
 * Shows a Yes/No alert in a window with no title bar, asking whether an SMS that matched a smart
 * task keyword should become a task. The message text and matched keyword come in as intent extras
 * and are kept in fields. Yes passes both on to AddNewTaskActivity and closes this activity; No
 * just closes it.
 */
package com.garredor.protoant;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

public class ProtoAntSmartTaskAdderActivity extends Activity
{
	/**
	 * These stay empty strings when the launching intent carries no extras, so the forwarded
	 * extras are never left unset.
	 */
	String strSmartTaskName = "";
	String strDetectedSmartTaskKeyword = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before any content is added, so this
		// comes right after super.onCreate and before the dialog is built.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			strSmartTaskName = extras.getString("SMART_TASK_NAME");	
			strDetectedSmartTaskKeyword = extras.getString("DETECTED_SMART_TASK_KEYWORD");
		}
		
		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
		builder1.setTitle("protoAnt: Smart Task Alert");
		builder1.setMessage("You have got an SMS that contains Smart Task Keywords. Do you wish to add it as a Task now?");
		builder1.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{
				// A failure while starting the task screen is logged rather than thrown out of the
				// dialog callback.
				try
				{
					openNewTaskCreationActivity();
				}
				catch(Exception e)
				{
					Log.e("DEBUG", "Exception while posting data " + e);
				}
			}			
		});
		builder1.setNegativeButton("No", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{
				closeThis();
			}
		});
		AlertDialog alertDialog1 = builder1.create();
		alertDialog1.setIcon(R.drawable.ic_launcher);
		alertDialog1.show();
	}
	
	private void closeThis()
	{
		finish();
	}
	
	private void openNewTaskCreationActivity()
	{
		Intent intent = new Intent(this,AddNewTaskActivity.class);
		intent.putExtra("SMART_TASK_NAME",strSmartTaskName);
		intent.putExtra("DETECTED_SMART_TASK_KEYWORD",strDetectedSmartTaskKeyword);
		startActivity(intent);
		// Finishing here keeps this alert-only activity off the back stack behind the new task
		// screen.
		finish();
	}
}
