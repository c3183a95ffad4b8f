package com.garredor.protoant;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.LinearLayout;

/**
 * Splash screen: loads the sorting preference off the UI thread, then opens the main tab screen
 * and closes itself so Back does not return here.
 */
public class ProtoAntMainActivity extends Activity {
    /*Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen_layout);

        LinearLayout llTemp = (LinearLayout)findViewById(R.id.SplashLayout);
    	llTemp.setBackgroundColor(Color.parseColor("#000000"));

        AsyncDataLoader loadData = new AsyncDataLoader();
        // The input string is ignored by doInBackground; it only satisfies the execute signature.
        loadData.execute("");
    }//end of onCreate

    private class AsyncDataLoader extends AsyncTask<String, String, String> {
        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask runs these in that order, so
         * it is non-null by the time it is used.
         */
        Intent intentToOpen = null;

        @Override
        protected void onPreExecute() {//This runs on the UI thread before doInBackground
        }//end of onPreExecute

        @Override
        protected String doInBackground(String... strInput) {//This runs on a separate thread
        	//--------------------------------------------------------------------------
            PAApp.strSortOperation = ((PAApp)getApplication()).getSortingPreference();

            //Intent to open
            intentToOpen = new Intent(ProtoAntMainActivity.this, ProtoAntFragmentActivityMain.class);

            return "";
        }//end of doInBackground

        @Override //This runs on the UI thread
        protected void onPostExecute(String strResult) {
            //Open the main screen
            startActivity(intentToOpen);

            //Close Loader Screen
            ProtoAntMainActivity.this.finish();
        }//end of onPostExecute
    }//end of AsyncDataLoader
}//end of ProtoAntMainActivity
