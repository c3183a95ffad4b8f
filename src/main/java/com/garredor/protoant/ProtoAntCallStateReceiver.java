package com.garredor.protoant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Registers a single phone state listener with the TelephonyManager the first time any broadcast
 * arrives.
 */
public class ProtoAntCallStateReceiver extends BroadcastReceiver {

	//Instance variables:
	ProtoAntPhoneStateListener phoneListener=null;
	TelephonyManager telephony=null;



	@Override
	public void onReceive(Context context, Intent intent) {
		//1: Create an instance of the 'ProtoAntPhoneStateListener':
		if(phoneListener==null) {
			// The fields persist only while this receiver instance lives, so a new instance
			// registers again; getInstance is what avoids creating a second listener object.
			phoneListener=ProtoAntPhoneStateListener.getInstance(context);

			//2: Create an instance of the 'TelephonyManager':
			if(telephony==null) {
				telephony=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

				//3: Set the telephony service to notify our 'PhoneStateListener' of call state changes:
				telephony.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
			} //Of 'if(telephony==null)'.
		} //Of 'if(phoneListener==null)'.
	} //Of the 'onReceive'.

}
