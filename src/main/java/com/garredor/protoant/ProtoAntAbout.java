package com.garredor.protoant;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the about screen: feedback, rate, disclaimer and share actions, with the rate button shown
 * only when the installer is Google Play.
 */
public class ProtoAntAbout extends Activity {

	//Instance variables:
	private final int ID_DISCLAIMER_DIALOG = 1;
	private final int ID_SHARE_APP_DIALOG = 2;
	private Dialog dialogInfo;

	/**
	 * Store link sent as the body of both the SMS and the email share messages.
	 */
	String strSMSMessage = "https://play.google.com/store/apps/details?id=com.garredor.protoant";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, since window features can't be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.about_layout);

		//00. Give all the layouts the same grey background:
		String aboutDialogBG="#737373";
		LinearLayout llRoot=(LinearLayout)findViewById(R.id.LLAboutRoot);
		llRoot.setBackgroundColor(Color.parseColor(aboutDialogBG));

		LinearLayout llRoot1=(LinearLayout)findViewById(R.id.LLAbout1);
		llRoot1.setBackgroundColor(Color.parseColor(aboutDialogBG));

		LinearLayout llRoot2=(LinearLayout)findViewById(R.id.LLAbout2);
		llRoot2.setBackgroundColor(Color.parseColor(aboutDialogBG));

		LinearLayout llRoot3=(LinearLayout)findViewById(R.id.LLAbout3);
		llRoot3.setBackgroundColor(Color.parseColor(aboutDialogBG));

		LinearLayout llRoot4=(LinearLayout)findViewById(R.id.LLAbout4);
		llRoot4.setBackgroundColor(Color.parseColor(aboutDialogBG));
		// The fourth section is always hidden, though its background is still set.
		llRoot4.setVisibility(LinearLayout.GONE);

		//0. Find the feedback button and attach an event handler to it:
		Button buttonFeedback=(Button)findViewById(R.id.buttonAboutFeedback);
		buttonFeedback.setOnClickListener(oclButtonHandler);	//Does the register for the 'OnClick' event.

		//0. Find the rate us button and attach an event handler to it:
		Button buttonRateUs=(Button)findViewById(R.id.buttonAboutRateUs);
		buttonRateUs.setOnClickListener(oclButtonHandler);	//Does the register for the 'OnClick' event.

		//Check to see if the app was installed from a Google Play store or from the operator based market place. If installed from the latter set the visibility of the rate us button to GONE:
		boolean boolInstalledFromGooglePlay=false;
		// A null installer (e.g. a sideloaded install) leaves the flag false, so the rate button
		// is hidden.
		String strInstaller=getPackageManager().getInstallerPackageName("com.garredor.protoant");	//Package name of the installer, or null if unknown:
		if(strInstaller!=null) {
			// Only the Google Play store package counts; any other installer hides the rate
			// button.
			if("com.android.vending".equals(strInstaller))
				boolInstalledFromGooglePlay=true;
		}
		if(boolInstalledFromGooglePlay)
			buttonRateUs.setVisibility(Button.VISIBLE);
		else
			buttonRateUs.setVisibility(Button.GONE);

		//0. Find the disclaimer button and attach an event handler to it:
		Button buttonDisclaimer=(Button)findViewById(R.id.buttonAboutDisclaimer);
		buttonDisclaimer.setOnClickListener(oclButtonHandler);	//Does the register for the 'OnClick' event.

		//0. Find the Share App button and attach an event handler to it:
		Button buttonShareApp=(Button)findViewById(R.id.buttonAboutShareApp);
		buttonShareApp.setOnClickListener(oclButtonHandler);	//Does the register for the 'OnClick' event.


		//Check to see if network connectivity is available (Wifi or mobile):
		ConnectivityManager conManager=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo=conManager.getActiveNetworkInfo();
		// Connectivity is checked but nothing is done with the result, in either case.
		if(netInfo!=null && netInfo.isAvailable() && netInfo.isConnected()==true) {
		}

	}

	/*
	 * All in execution events are handled by an implementation of an instance variable of type 'OnClickListener':
	 */
	View.OnClickListener oclButtonHandler = new View.OnClickListener() {

		@Override
		public void onClick(View btn) {
			// One listener serves the about buttons and the two rows of the share dialog, so it is
			// told apart only by view id.
			switch(btn.getId()) {
			case R.id.buttonAboutFeedback:
				//1. Send an email using the default email client.
				sendEmail(new String[]{"feedback@mail.example"},"Sending Feedback:","Feedback about protoAnt","<Type here>");
				break;

			case R.id.buttonAboutRateUs:
				rateThisApp();
				break;

			case R.id.buttonAboutShareApp:
				showDialog(ID_SHARE_APP_DIALOG);
				break;

			case R.id.buttonAboutDisclaimer:
				showDialog(ID_DISCLAIMER_DIALOG);
				break;

			// These two ids are clickable only while the share dialog is showing, since
			// onCreateDialog attaches this listener to them.
			case R.id.LLShareAppViaSMSLayout:
				shareViaSMS();
				break;

			case R.id.LLShareAppViaeMailLayout:
				//1. Send an email using the default email client.
				sendEmail(new String[]{""},"Sharing App:","Download and try this app: protoAnt",strSMSMessage);
				dismissDialog(ID_SHARE_APP_DIALOG);
				// removeDialog drops the cached dialog, so onCreateDialog builds it afresh the
				// next time it is shown.
				removeDialog(ID_SHARE_APP_DIALOG);
				break;

			default:
				break;
			}
		} //Of the 'onClick' function.

	}; //Of the 'View.OnClickListener'



	/**
	 * Opens the SMS composer with the share text prefilled, then closes and discards the share
	 * dialog.
	 */
	private void shareViaSMS() {
		Intent sendIntent=new Intent(Intent.ACTION_VIEW);
		sendIntent.putExtra("sms_body","Download and try this app: protoAnt" + "\n" + strSMSMessage);
		// setType clears any data URI on the intent; only the type and the sms_body extra pick the
		// target.
		sendIntent.setType("vnd.android-dir/mms-sms"); //Open the SMS composer.
		startActivity(sendIntent);
		// Called only from the share dialog, so the dialog is showing when it is dismissed here.
		dismissDialog(ID_SHARE_APP_DIALOG);
		removeDialog(ID_SHARE_APP_DIALOG);
	} //Of the 'shareViaSMS'.

	private void rateThisApp() {
		String myUrl="https://play.google.com/store/apps/details?id=com.garredor.protoant";
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(myUrl)));

	}

	/**
	 * Not called anywhere in this class; opens the app's page through the samsungapps scheme
	 * instead of Google Play.
	 */
	public void rateThisAppSamsungAppStore() {
		Intent intent=new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("samsungapps://ProductDetail/com.garredor.protoant"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/*
	 * Send an email using the default email client.
	 */
	private void sendEmail(String[] recipientList,String title,String subject,String body) {
		Intent emailIntent=new Intent(Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		emailIntent.putExtra(Intent.EXTRA_EMAIL,recipientList);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT,subject);
		emailIntent.putExtra(Intent.EXTRA_TEXT,body);
		// The chooser lets the user pick the mail client; title is the chooser heading, not the
		// subject.
		startActivity(Intent.createChooser(emailIntent,title));
	} //Of the 'sendEmail'.

	/*
	 * Creates the disclaimer and the share app dialogs:
	 */
	@Override
	protected Dialog onCreateDialog(int intPassedID)  {
		// Reset so an unknown id returns null, which tells the activity that no dialog exists for
		// it.
		dialogInfo=null;
		// Called once per id until removeDialog; the disclaimer dialog is never removed, so it is
		// built only once and then reused.
		switch(intPassedID) {
		case ID_DISCLAIMER_DIALOG:
			dialogInfo=new Dialog(ProtoAntAbout.this);
			dialogInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogInfo.setContentView(R.layout.about_info_dialog);

			//1. Make the background same as that of the about screen:
			String aboutDialogBG="#737373";
			LinearLayout llRoot=(LinearLayout)dialogInfo.findViewById(R.id.LLAboutInfoRoot);
			llRoot.setBackgroundColor(Color.parseColor(aboutDialogBG));

			TextView textViewTemp=(TextView)dialogInfo.findViewById(R.id.textViewAboutInfoHeading);
			textViewTemp.setText("Disclaimer:");
			textViewTemp.setTextColor(Color.parseColor("#ffffff"));

			textViewTemp=(TextView)dialogInfo.findViewById(R.id.textViewAboutInfoContent);
			textViewTemp.setTextColor(Color.parseColor("#ffffff"));

			StringBuffer sbTemp=new StringBuffer();
			sbTemp.append("THERE IS NO WARRANTY FOR THE PROGRAM (PROTOANT), TO THE EXTENT PERMITTED BY APPLICABLE LAW. EXCEPT WHEN OTHERWISE STATED IN WRITING. ");
			sbTemp.append("THE COPYRIGHT HOLDERS AND/OR OTHER PARTIES PROVIDE THE PROGRAM \"AS IS\" WITHOUT WARRANTY OF ANY KIND, EITHER EXPRESSED OR IMPLIED, ");
			sbTemp.append("INCLUDING, BUT NOT LIMITED TO, THE IMPLIED WARRANTIES OF MERCHANTABILITY AND FITNESS FOR A PARTICULAR PURPOSE. THE ENTIRE RISK AS TO THE QUALITY ");
			sbTemp.append("AND PERFORMANCE OF THE PROGRAM IS WITH YOU. SHOULD THE PROGRAM PROVE DEFECTIVE, YOU ASSUME THE COST OF ALL NECESSARY SERVICING, REPAIR OR CORRECTION;");
			sbTemp.append("IN NO EVENT UNLESS REQUIRED BY APPLICABLE LAW OR AGREED TO IN WRITING WILL ANY COPYRIGHT HOLDER, OR ANY OTHER PARTY WHO MODIFIES AND/OR CONVEYS ");
			sbTemp.append("THE PROGRAM AS PERMITTED ABOVE, BE LIABLE TO YOU FOR DAMAGES, INCLUDING ANY GENERAL, SPECIAL, INCIDENTAL OR CONSEQUENTIAL DAMAGES ARISING OUT OF ");
			sbTemp.append("THE USE OR INABILITY TO USE THE PROGRAM (INCLUDING BUT NOT LIMITED TO LOSS OF DATA OR DATA BEING RENDERED INACCURATE OR LOSSES SUSTAINED BY YOU OR ");
			sbTemp.append("THIRD PARTIES OR A FAILURE OF THE PROGRAM TO OPERATE WITH ANY OTHER PROGRAMS), EVEN IF SUCH HOLDER OR OTHER PARTY HAS BEEN ADVISED OF THE POSSIBILITY OF SUCH DAMAGES.");
			textViewTemp.setText(sbTemp.toString());
			break;

		case ID_SHARE_APP_DIALOG:
			dialogInfo=new Dialog(ProtoAntAbout.this);
			dialogInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogInfo.setContentView(R.layout.share_app_dialog);
			//Find on the shareViaSMS layout (horizontal) and assign the handler for consuming "onClick" events:
			LinearLayout llTemp=(LinearLayout)dialogInfo.findViewById(R.id.LLShareAppViaSMSLayout);
			llTemp.setOnClickListener(oclButtonHandler);
			// On devices that are not phones the SMS row is hidden, leaving email as the only
			// share option.
			if(PAApp.boolThisIsPhone==false) { //If this is not a phone then
				llTemp.setVisibility(LinearLayout.GONE);
			}

			llTemp=(LinearLayout)dialogInfo.findViewById(R.id.LLShareAppViaeMailLayout);
			llTemp.setOnClickListener(oclButtonHandler);
			break;

		default:
			break;
		}
		return dialogInfo;
	} //Of the 'onCreateDialog' function.

}
