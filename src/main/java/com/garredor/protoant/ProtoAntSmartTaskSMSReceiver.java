package com.garredor.protoant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

/**
 * Builds the SMS text from all PDUs and, when smart tasks are on, starts the prompt activity if
 * any configured keyword appears.
 */
public class ProtoAntSmartTaskSMSReceiver extends BroadcastReceiver
{
	Context context;
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		this.context = context;
		Bundle bundle = intent.getExtras();        
		SmsMessage[] msgs = null;
		String str = "";            
		if (bundle != null)
		{
           //---retrieve the SMS message received---
		    Object[] pdus = (Object[]) bundle.get("pdus");
		    // A long SMS arrives as several PDUs; they are joined in order into one body.
		    msgs = new SmsMessage[pdus.length];            
           for (int i=0; i<msgs.length; i++)
           {
               msgs[i] = SmsMessage.createFromPdu((byte[])pdus[i]);                
               msgs[i].getOriginatingAddress();
               str += msgs[i].getDisplayMessageBody().toString();//actual sms body  
           }
           
           PAApp app =(PAApp)context.getApplicationContext();
           // Loads the user settings first, so the static smart task flag and keyword list read
           // below are current.
           app.getDefaultUserDetails();
           if(PAApp.boolSmartTaskEnabled)//smart tasks are enabled
           {
        	   boolean boolThisIsASmartTaskSMS = false;
        	   String strMessageBodyOriginal = str;//Hello How are you <br> We will meet at 5.15 <br>Do Not be late
        	   // The leading space lets a keyword at the very start match the " keyword" patterns,
        	   // e.g. "meet at 5" becomes " meet at 5".
        	   str = " " + str.toLowerCase();//hello how are you <br> we will meet at 5.15 <br>do not be late       
    		   // Keywords are separated by single spaces; doubled spaces produce empty entries,
    		   // which trim leaves as "".
    		   String []strarrSmartTaskKeywords = PAApp.strSmartTaskKeywords.split(" ");
    		   String strSmartTaskKeyword = ""; 
    		   for(int i=0;i<strarrSmartTaskKeywords.length;i++)
    		   {
    			   strSmartTaskKeyword = strarrSmartTaskKeywords[i].trim();
    			   strSmartTaskKeyword = strSmartTaskKeyword.toLowerCase(); // str is lower case, so keywords match in either case
    			   if ("".equals(strSmartTaskKeyword)) continue; // an empty entry would match every message
    			   // The third test, a space followed by the keyword, also matches prefixes, so
    			   // keyword "call" matches " calling"; the first two tests are already covered by
    			   // it.
    			   if(str.contains(" " + strSmartTaskKeyword + " ") || str.contains(" " + strSmartTaskKeyword + ".") ||  str.contains(" " + strSmartTaskKeyword))//handling next line keywords
    			   {
    				   boolThisIsASmartTaskSMS = true;//note that str is already lower case, so comparision comes to lower case, this enables user to enter keywords in either case.
    				   // Stopping at the first match keeps strSmartTaskKeyword as the keyword
    				   // passed on below.
    				   break;
    			   }
    		   }
    		   if(boolThisIsASmartTaskSMS)
    		   {
    			   Intent intentOpenSmartTaskAdderActivity = new Intent(context, ProtoAntSmartTaskAdderActivity.class);  
    			   // A receiver has no activity task of its own, so NEW_TASK is needed to start an
    			   // activity from here.
    			   intentOpenSmartTaskAdderActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
    			   // The original-case body is sent, not the lower-cased copy used for matching.
    			   intentOpenSmartTaskAdderActivity.putExtra("SMART_TASK_NAME",strMessageBodyOriginal);
    			   intentOpenSmartTaskAdderActivity.putExtra("DETECTED_SMART_TASK_KEYWORD",strSmartTaskKeyword);
    			   context.startActivity(intentOpenSmartTaskAdderActivity);        
    		   }
           }
           return;
		}
	}
}
