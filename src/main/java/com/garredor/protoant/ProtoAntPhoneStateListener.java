package com.garredor.protoant;

import android.content.Context;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Process-wide singleton that turns app alerts off during a call and restores the saved ones when
 * the line goes idle.
 */
public class ProtoAntPhoneStateListener extends PhoneStateListener {

    static Context context;
    private static ProtoAntPhoneStateListener instance = null;

    AudioManager audioManager = null;

    //
    //Lazily created singleton; keeps the context passed on first creation
    //
    public static ProtoAntPhoneStateListener getInstance(Context context) {
        if(instance == null){
            instance = new ProtoAntPhoneStateListener();
            ProtoAntPhoneStateListener.context = context;
        }

        return instance;
    }

    public void onCallStateChanged(int state, String incomingNumber) {
        switch(state){
	        case TelephonyManager.CALL_STATE_OFFHOOK:
	        											PAApp.boolVibrateAlerts = false;//Turn off Vibrate
	        											PAApp.boolAudibleAlerts = false;//Turn off audible alerts
	        										break;
	        // Idle restores the alerts the user saved; ringing leaves them unchanged.
	        case TelephonyManager.CALL_STATE_IDLE:
	        											((PAApp) context.getApplicationContext()).loadAlertPreferences();//Restore the saved alerts
	        								   		    break;
        }//end of switch
    }//end of onCallStateChanged
}//end of ProtoAntPhoneStateListener
