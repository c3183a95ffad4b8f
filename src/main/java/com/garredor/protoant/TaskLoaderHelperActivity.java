/*
 * Only sets the fragment container layout; whatever it shows comes from that layout.
 */
package com.garredor.protoant;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class TaskLoaderHelperActivity extends FragmentActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_loader_helper_fragment_container);
	}
}
