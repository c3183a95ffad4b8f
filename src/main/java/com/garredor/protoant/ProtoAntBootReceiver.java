package com.garredor.protoant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Restarts the reminder service when the broadcast arrives, so reminders resume after the device
 * boots.
 */
public class ProtoAntBootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		//Start the reminder service from the application context itself:
		PAApp oPAApp=(PAApp)context.getApplicationContext();
		// The cast assumes the manifest names PAApp as the application class; a different class
		// would throw ClassCastException before this check.
		if(oPAApp!=null)
			oPAApp.startReminderService();
	} //Of the 'onReceive'.

} //Of the class 'ProtoAntBootReceiver'.
