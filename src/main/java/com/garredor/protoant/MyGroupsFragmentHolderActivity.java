/*
 * Hosts the my_groups_fragment_container layout in a support-library FragmentActivity, adding no
 * fragments or state in code.
 */
package com.garredor.protoant;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class MyGroupsFragmentHolderActivity extends FragmentActivity {
	
	 @Override
	   protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
	      setContentView(R.layout.my_groups_fragment_container);
	 }
}
