/*
 * Lists two in-app products with their Play Store prices and lets the user buy them through
 * IabHelper. onCreate shows blinking placeholder prices and registers one click listener for both
 * product rows and the close button; an AsyncTask then creates the helper and starts setup. The
 * setup listener queries inventory for both SKUs, and the query listener fills in prices and
 * purchase statuses and writes owned items back to the app's database. A row tap launches a
 * purchase only after its status text is filled. onActivityResult passes the result to the helper,
 * which calls that purchase's listener to record it and close.
 */
package com.garredor.protoant;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garredor.billing.util.IabHelper;
import com.garredor.billing.util.IabResult;
import com.garredor.billing.util.Inventory;
import com.garredor.billing.util.Purchase;

import java.util.ArrayList;
import java.util.List;

public class InAppProductsActivity extends Activity {
	
	/**
	 * These product ids are used in the inventory query and in each purchase flow, and are
	 * compared with the SKU returned by a purchase.
	 */
	private String SKU_TASK_LIST_COLORS = "tasklistcolours_20_more";
	private String SKU_UNLIMITED_PERSONS = "unlimited_persons";
	 
	/**
	 * The status views also serve as state: "" means inventory has not loaded, " - Purchased"
	 * means owned, and " - Click to purchase" means buyable.
	 */
	TextView tvTaskListColorsPrice = null;
	TextView tvTaskListColorsPurchaseStatus = null;
	TextView tvUnlimitedPersonsPrice = null;
	TextView tvUnlimitedPersonsPurchaseStatus = null;
	
	 @Override
	   protected void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      requestWindowFeature(Window.FEATURE_NO_TITLE);
	      setContentView(R.layout.product_list);
	      
	      WindowManager.LayoutParams params = getWindow().getAttributes();
	      params.width = WindowManager.LayoutParams.FILL_PARENT;
	      params.height = WindowManager.LayoutParams.WRAP_CONTENT;
	      getWindow().setAttributes(params); 
	      
	      tvTaskListColorsPrice = (TextView)findViewById(R.id.textViewTaskListColorsPrice);
	      tvTaskListColorsPrice.setText("Loading details...please wait...");
	      
	      tvUnlimitedPersonsPrice = (TextView)findViewById(R.id.textViewUnlimitedPersonsPrice);
	      tvUnlimitedPersonsPrice.setText("Loading details...please wait...");
	      
	      // Fades in over 400 ms after a 200 ms offset, then reverses, repeating 10 times to
	      // blink; both price views share this one animation.
	      Animation anim = new AlphaAnimation(0.0f, 1.0f);
	      anim.setDuration(400); //You can manage the blinking time with this parameter
	      anim.setStartOffset(200);
	      anim.setRepeatMode(Animation.REVERSE);
	      anim.setRepeatCount(10);
	      tvTaskListColorsPrice.startAnimation(anim);
	      tvUnlimitedPersonsPrice.startAnimation(anim);
	      
	      tvTaskListColorsPurchaseStatus = (TextView)findViewById(R.id.textViewTaskListColorsPurchaseStatus);
	      tvTaskListColorsPurchaseStatus.setText("");
	      
	      tvUnlimitedPersonsPurchaseStatus = (TextView)findViewById(R.id.textViewUnlimitedPersonsPurchaseStatus);
	      tvUnlimitedPersonsPurchaseStatus.setText("");
	      
	      RelativeLayout rlPurchaseTaskListLayout = (RelativeLayout)findViewById(R.id.RLTaskListColorsPurchaseLayout);
	      rlPurchaseTaskListLayout.setOnClickListener(oclPurchaseIntiator);
	      
	      RelativeLayout rlUnlimitedPersonsLayout = (RelativeLayout)findViewById(R.id.RLUnlimitedPersonsPurchaseLayout);
	      rlUnlimitedPersonsLayout.setOnClickListener(oclPurchaseIntiator);
	      
	      Button buttonClose = (Button)findViewById(R.id.buttonCloseInAppProducts);
	      buttonClose.setOnClickListener(oclPurchaseIntiator);
	      
	   // run the task 
	      new AsyncPurchaseHelper().execute("");

	}
	
	 /**
	  * Only starts helper setup off the UI thread and returns null; the setup result arrives
	  * through IABSetupFinishedListener rather than onPostExecute.
	  */
	 private class AsyncPurchaseHelper extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... arg0) {
			// mHelper is assigned here on the worker thread; every other use of it happens after
			// setup has reported back.
			mHelper = new IabHelper(InAppProductsActivity.this, PAApp.getBase64APIKey());
			
			 mHelper.startSetup(IABSetupFinishedListener);
			 
			 return null;
		}
		 
	 }
     
     View.OnClickListener oclPurchaseIntiator = new View.OnClickListener() {

         public void onClick(View v) {
         
                 switch (v.getId()) {
                 case R.id.RLTaskListColorsPurchaseLayout :
                	 String strPurchaseStatus = (String)tvTaskListColorsPurchaseStatus.getText();
                	 
                	 // An empty status means the inventory query has not succeeded yet, so the tap
                	 // is ignored. This also keeps a purchase from starting before the helper is
                	 // set up.
                	 if (!("".equals(strPurchaseStatus))) {
                		 if (" - Purchased".equals(strPurchaseStatus)) {
                			 Toast.makeText(InAppProductsActivity.this, "You have already purchased this item.", Toast.LENGTH_LONG).show();
                		 } else {
                			 initiateTaskListColorsPurchase();
                		 }
                	 }
                	 
                	 
                         break;
                         
                 case R.id.RLUnlimitedPersonsPurchaseLayout :
                	 String strUnlimitedPersonsPurchaseStatus = (String)tvUnlimitedPersonsPurchaseStatus.getText();
                	 
                	 if (!("".equals(strUnlimitedPersonsPurchaseStatus))) {
                		 if (" - Purchased".equals(strUnlimitedPersonsPurchaseStatus)) {
                			 Toast.makeText(InAppProductsActivity.this, "You have already purchased this item.", Toast.LENGTH_LONG).show();
                		 } else {
                			 initiateUnlimitedPersonsPurchase();
                		 }
                	 }
                	 
                         break;
                         
                 case R.id.buttonCloseInAppProducts:
                         finish();
                         break;
                 }
         }
 };
 
 private void initiateTaskListColorsPurchase()
 {
	 // A failed result shows "Purchase aborted." A success with response 0 for this SKU writes the
	 // extra colors to the database and closes the activity.
	 IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = 
			 new IabHelper.OnIabPurchaseFinishedListener() {
		 
	         public void onIabPurchaseFinished(IabResult result,
	         Purchase purchase) {
	             
	        	 if  (result.isFailure()) {  
	        		 Toast.makeText(InAppProductsActivity.this, "Purchase aborted.", Toast.LENGTH_LONG).show();
	             } else if (result.getResponse() == 0) { 
	                 if (purchase.getSku().equals(SKU_TASK_LIST_COLORS)) {
		        		 Toast.makeText(InAppProductsActivity.this, "Purchased task list colors successfully !", Toast.LENGTH_LONG).show();
		        		 // update the db with 20 more colors.
		        		 ((PAApp)getApplication()).updateDbWithTwentyMoreColors();
		        		 InAppProductsActivity.this.finish();
	                 }
	            }
	        }
	 };
	 
	 // Request code 1002 comes back in onActivityResult, where the helper matches it to this flow;
	 // the unlimited-persons flow uses 1003.
	 mHelper.launchPurchaseFlow(this, SKU_TASK_LIST_COLORS, 1002, mPurchaseFinishedListener);
 }
 
 private void initiateUnlimitedPersonsPurchase()
 {

	 IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = 
			 new IabHelper.OnIabPurchaseFinishedListener() {
		 
	         public void onIabPurchaseFinished(IabResult result,
	         Purchase purchase) {
	             if  (result.isFailure()) {  
	        		 Toast.makeText(InAppProductsActivity.this, "Purchase aborted.", Toast.LENGTH_LONG).show();
	             } else if (result.getResponse() == 0 ) { 
	                 // Records the purchase in the app as the flag "1" before closing.
	                 if (purchase.getSku().equals(SKU_UNLIMITED_PERSONS)) {
		        		 Toast.makeText(InAppProductsActivity.this, "Purchased unlimited persons successfully !", Toast.LENGTH_LONG).show();
		        		 ((PAApp)getApplication()).updateUnlimitedPersonPurchaseStatus("1");
		        		 InAppProductsActivity.this.finish();
	                 }
	            }
	        }
	 };

	 mHelper.launchPurchaseFlow(this, SKU_UNLIMITED_PERSONS, 1003, mPurchaseFinishedListener);
 }


 @Override
 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The helper consumes results of its own purchase flow and calls the listener given to
    // launchPurchaseFlow; other results go to the superclass.
    if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
         super.onActivityResult(requestCode, resultCode, data);
    }
}

 IabHelper mHelper;
 
 /**
  * On setup failure only a toast appears: prices keep the loading text and statuses stay "", so
  * product taps do nothing.
  */
 IabHelper.OnIabSetupFinishedListener IABSetupFinishedListener = new  IabHelper.OnIabSetupFinishedListener() {

     public void onIabSetupFinished(IabResult result) {
       
         if (!result.isSuccess()) {
             Toast.makeText(InAppProductsActivity.this, "Problem setting up in app billing", Toast.LENGTH_LONG).show();
         } else {
          queryInventoryFromPlayStore();
         }
     }
};

 
 
 private void queryInventoryFromPlayStore() {

		 List<String> additionalSkuList = new ArrayList<String>();
	      additionalSkuList.add(SKU_TASK_LIST_COLORS);
	      additionalSkuList.add(SKU_UNLIMITED_PERSONS);
	      
	      IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = 
	    		  new IabHelper.QueryInventoryFinishedListener() {
	         public void onQueryInventoryFinished(IabResult result, Inventory inv) {
	        	 // A failed query replaces both placeholders with an error, and both statuses stay
	        	 // "", so taps do nothing.
	        	 if (result.isFailure()) {
	        		 	tvTaskListColorsPrice.setText("(Error: Unable to connect to Play Store.)");
	        		 	tvUnlimitedPersonsPrice.setText("(Error: Unable to connect to Play Store.)");
	        	 } else {
	        		 
	        		 // The price is text as formatted by the store.
	        		 String strTaskListColorsPrice = inv.getSkuDetails(SKU_TASK_LIST_COLORS).getPrice();
	        		 boolean boolTaskListColorsPurchased = inv.hasPurchase(SKU_TASK_LIST_COLORS);
	        		 if (boolTaskListColorsPurchased) {
	        			 tvTaskListColorsPurchaseStatus.setText(" - Purchased");

	        			 ArrayList<String> alAvailableColors = ((PAApp)getApplication()).getAvailableColorsForTaskList();
	        			 // When the colors are owned but the app reports no free colors and
	        			 // alTaskListFull holds exactly 5 lists, the user is told, and the 20
	        			 // colors are written to the database again.
	        			 if( (alAvailableColors.size() == 0) && ((PAApp.alTaskListFull.size() == 5))) {
	        				 Toast.makeText(InAppProductsActivity.this, "You already own the 20 more task list colors.", Toast.LENGTH_LONG).show();
	        				 ((PAApp)getApplication()).updateDbWithTwentyMoreColors();
	        			 }
	        			 
	        		 } else {
	        			 tvTaskListColorsPurchaseStatus.setText(" - Click to purchase");
	        		 }
	        		 tvTaskListColorsPrice.setText(strTaskListColorsPrice);
	        		
	        		 
	        		 String strUnlimitedPersonsPrice = inv.getSkuDetails(SKU_UNLIMITED_PERSONS).getPrice();
	        		 boolean boolUnlimitedPesonsPurchased = inv.hasPurchase(SKU_UNLIMITED_PERSONS);
	        		 if (boolUnlimitedPesonsPurchased) {
	        			 // Owning unlimited persons sets the stored flag to "1" on every load, so
	        			 // the local flag follows the store.
	        			 tvUnlimitedPersonsPurchaseStatus.setText(" - Purchased");
	        			 ((PAApp)getApplication()).updateUnlimitedPersonPurchaseStatus("1");
	        		 } else {
	        			 tvUnlimitedPersonsPurchaseStatus.setText(" - Click to purchase");
	        		 }
	        		 tvUnlimitedPersonsPrice.setText(strUnlimitedPersonsPrice);
	        		 
	        	 }

	         }
	      };

	      mHelper.queryInventoryAsync(true, additionalSkuList, mQueryFinishedListener);
}

}
