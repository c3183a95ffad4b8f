package com.garredor.protoant;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Host activity whose layout holds TaskDisplayHelperFragment. FragmentMyTaskListButtonsFragment
 * starts it with TARGET_ACTION SHOW_COMPLETED or SHOW_RECURRING and the CURRENT_LIST_ID/NAME/COLOR
 * extras that the fragment reads.
 */
public class TaskDisplayHelperActivity extends FragmentActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_display_helper_fragment_container);
	}
}
