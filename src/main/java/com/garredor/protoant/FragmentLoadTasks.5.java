package com.garredor.protoant;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Scanner;
import java.util.StringTokenizer;

public class FragmentLoadTasks extends ListFragment implements Constants{
	
	Activity activity;
	
	private String strCurrentListId;
	private int iSortDueDateAsc = 0, iSortDueDateDesc = 0, iSortLastModified = 0, iSortAlphabeticalAsc = 0, iSortAlphabeticalDesc = 0;
	private int iSortTimeCreatedAsc = 0, iSortTimeCreatedDesc = 0, iSortPrioritySortingAscending = 0, iSortPrioritySortingDescending = 0, iSortbyCompletion = 0;
	private boolean boolDefaultSorting;
	
	String strCurrentListName;
	boolean recorder;
	
	/* Custom Dialog variables */
	private Dialog dialogCustom;
	Button buttonDueDate;
	private long lTaskDueDateForEditDialog;
	
	private void openCalendarDatePickerDialog(boolean edit){
		Intent intent=new Intent(activity, CalendarView.class);
		GinoCalendar ginoCalendar;
		
		if(edit)
			ginoCalendar = new GinoCalendar(lTaskDueDateForEditDialog);
		else
			ginoCalendar = new GinoCalendar();
		
		intent.putExtra("date", ginoCalendar.getYear()+"-"+ginoCalendar.getMonth()+"-"+ginoCalendar.getDay());
		
		startActivityForResult(intent, 400);
	}
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
        
		switch(requestCode) {
		
			case 400:
				
				if(resultCode==Activity.RESULT_OK){
		        	
					/* Get the date returned from datepicker activity and format it */
					final String strDatePicked=data.getStringExtra("date");
					StringTokenizer stDate=new StringTokenizer(strDatePicked, "-");
					GinoCalendar ginoCalendar = new GinoCalendar(Integer.parseInt(stDate.nextToken()), Integer.parseInt(stDate.nextToken()), Integer.parseInt(stDate.nextToken()));
					
					buttonDueDate.setText(ginoCalendar.getFormatedDate());
					
				}
				break;

			}
	}
	
	private void paintCompletedSettings(TextView tvTemp, ImageView imPriority, ImageView imTaskStatus){
		tvTemp.setPaintFlags(tvTemp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		tvTemp.setTextColor(Color.GRAY);
		
		String strPriority = (String)imPriority.getTag();
		if("high".equals(strPriority)){
			imPriority.setImageResource(R.drawable.priority_high_faded);
		}else if("medium".equals(strPriority)){
			imPriority.setImageResource(R.drawable.priority_medium_faded);
		}
		if("low".equals(strPriority)){
			imPriority.setImageResource(R.drawable.priority_low_faded);
		}
		
		String strTaskStatus = (String)imTaskStatus.getTag();
		if("overdue".equals(strTaskStatus)){
			imTaskStatus.setImageResource(R.drawable.task_overdue_faded);
		}else if("duetoday".equals(strTaskStatus)){
			imTaskStatus.setImageResource(R.drawable.task_duetoday_faded);
		}
		if("ontime".equals(strTaskStatus)){
			imTaskStatus.setImageResource(R.drawable.task_ontime_faded);
		}
	}
	
	private void paintUnCompletedSettings(TextView tvTemp, ImageView imPriority, ImageView imTaskStatus){
		tvTemp.setPaintFlags(tvTemp.getPaintFlags() & ~(Paint.STRIKE_THRU_TEXT_FLAG));
		tvTemp.setTextColor(Color.BLACK);
		
		String strPriority = (String)imPriority.getTag();
		if("high".equals(strPriority)){
			imPriority.setImageResource(R.drawable.priority_high);
		}else if("medium".equals(strPriority)){
			imPriority.setImageResource(R.drawable.priority_medium);
		}
		if("low".equals(strPriority)){
			imPriority.setImageResource(R.drawable.priority_low);
		}
		
		String strTaskStatus = (String)imTaskStatus.getTag();
		if("overdue".equals(strTaskStatus)){
			imTaskStatus.setImageResource(R.drawable.task_overdue);
		}else if("duetoday".equals(strTaskStatus)){
			imTaskStatus.setImageResource(R.drawable.task_duetoday);
		}
		if("ontime".equals(strTaskStatus)){
			imTaskStatus.setImageResource(R.drawable.task_ontime);
		}
	}
	
	private void openNoInternetInfoDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Alert");
		
		builder.setMessage("This action needs an active internet connection. Please enable your phone internet and try again.")
				.setPositiveButton("Open Settings", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						
						startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
						
						return;
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						return;
					}
				});
		AlertDialog alert = builder.create();
		alert.setIcon(R.drawable.alert_dialog_icon);
		alert.show();
	}
	
	@Override
	public void onListItemClick(ListView listview, View view, int position, long id) {
		((TaskListAdapter) getListAdapter()).toggle(position);
	}

	/*
	 * Builds a spinner of the custom dialog from the given options
	 */

	protected Spinner buildSpinner(ArrayList<String> options, int spinnerId){
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, options);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner spinner = (Spinner) dialogCustom.findViewById(spinnerId);
		spinner.setAdapter(adapter);

		return spinner;
	}
	
	private Spinner buildTaskListSpinner(ArrayList<String> alTaskList,
			int spinnerTasklistname) {
		
		String strTaskListName;
		String[] strTaskListSplit;
		ArrayList<String> options=new ArrayList<String>();
		
		int allTaskListCount = PAApp.alTaskList.size(); 
		
		for(int index = 0; index < allTaskListCount; index++){
			
			strTaskListSplit=PAApp.alTaskList.get(index).split("@");
			strTaskListName=strTaskListSplit[0];
			
			if(!"Received".equals(strTaskListName))
				options.add(strTaskListName);
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, options);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		int spinnerPosition = adapter.getPosition(strCurrentListName);
		Spinner spinner = (Spinner) dialogCustom.findViewById(spinnerTasklistname);
		spinner.setAdapter(adapter);
		spinner.setSelection(spinnerPosition);
		return spinner;
	}

	private String formatDateString(int iYear, int iMonth, int iDay){
		String strMonth="";
		switch(iMonth){
			case 0: strMonth="Jan"; break;
			case 1: strMonth="Feb"; break;
			case 2: strMonth="Mar"; break;
			case 3: strMonth="Apr"; break;
			case 4: strMonth="May"; break;
			case 5: strMonth="Jun"; break;
			case 6: strMonth="Jul"; break;
			case 7: strMonth="Aug"; break;
			case 8: strMonth="Sep"; break;
			case 9: strMonth="Oct"; break;
			case 10: strMonth="Nov"; break;
			case 11: strMonth="Dec"; break;
		}
		return iDay+"-"+strMonth+"-"+iYear;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.itemDueDateAsc:
				iSortDueDateAsc = Integer.parseInt(strCurrentListId);
				PAApp.strSortOperation = "itemDueDateAsc";
				boolDefaultSorting = false;
				loadTaskList();
				break;
			case R.id.itemDueDateDesc:
				iSortDueDateDesc = Integer.parseInt(strCurrentListId);
				PAApp.strSortOperation = "itemDueDateDesc";
				boolDefaultSorting = false;
				loadTaskList();
				break;
			case R.id.itemAlphabeticalAsc:
				iSortAlphabeticalAsc = Integer.parseInt(strCurrentListId);
				PAApp.strSortOperation = "itemAlphabeticalAsc";
				boolDefaultSorting = false;
				loadTaskList();
				break;
			case R.id.itemAlphabeticalDesc:
				iSortAlphabeticalDesc = Integer.parseInt(strCurrentListId);
				PAApp.strSortOperation = "itemAlphabeticalDesc";
				boolDefaultSorting = false;
				loadTaskList();
				break;
			case R.id.itemTimeCreatedAsc:
				iSortTimeCreatedAsc = Integer.parseInt(strCurrentListId);
				PAApp.strSortOperation = "itemTimeCreatedAsc";
				boolDefaultSorting = false;
				loadTaskList();
				break;
			case R.id.itemTimeCreatedDesc:
				iSortTimeCreatedDesc = Integer.parseInt(strCurrentListId);
				PAApp.strSortOperation = "itemTimeCreatedDesc";
				boolDefaultSorting = false;
				loadTaskList();
				break;
			case R.id.itemPrioritySortingAscending:
				iSortPrioritySortingAscending = Integer.parseInt(strCurrentListId);
				PAApp.strSortOperation = "itemPrioritySortingAscending";
				boolDefaultSorting = false;
				loadTaskList();
				break;
			case R.id.itemPrioritySortingDescending:
				iSortPrioritySortingDescending = Integer.parseInt(strCurrentListId);
				PAApp.strSortOperation = "itemPrioritySortingDescending";
				boolDefaultSorting = false;
				loadTaskList();
				break;
			case R.id.itemSortbyCompletion:
				iSortbyCompletion = Integer.parseInt(strCurrentListId);
				PAApp.strSortOperation = "itemSortbyCompletion";
				boolDefaultSorting = false;
				loadTaskList();
				break;
			case R.id.itemLastModified:				
				iSortLastModified = Integer.parseInt(strCurrentListId);
				PAApp.strSortOperation = "itemLastModified";
				boolDefaultSorting = false;
				loadTaskList();
				break;
			case R.id.itemAddNewTaskList:
				startActivity(new Intent(activity, CreateTaskListActivity.class));
				break;
			case R.id.itemPreference:
				
				Intent intent2 = new Intent(activity, PreferencesActivity.class);
				startActivity(intent2);
				
				break;
			case R.id.itemNeedingAttention:
				
				Intent intentNeedingAttention = new Intent(activity, ProtoAntNeedingAttentionActivity.class);
				intentNeedingAttention.putExtra("NEEDING_ATTENTION_OPENED_FROM_MENU", "TRUE");
				startActivity(intentNeedingAttention);
				
				break;
			case R.id.itemRefreshList:
				
				new AsyncRefreshHelper().execute("");
				
				break;
			case R.id.itemAbout:
				
				Intent i = new Intent(getActivity(), ProtoAntAbout.class);
			    startActivity(i);
				break;
				
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void deleteCompletedTasks(){
		
		int iTaskCount2 = ((PAApp)activity.getApplication()).checkCompletedTasks(strCurrentListId);
		
		if(iTaskCount2 == 0){
			AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
			builder1.setTitle("info");
			
			builder1.setMessage("There is no Completed Task in this list to delete.")
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							
							return;
						}
					});
			AlertDialog alert1 = builder1.create();
			alert1.setIcon(R.drawable.ic_menu_about);
			alert1.show();
		}else{
			AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
			builder1.setTitle("Alert");
			
			builder1.setMessage("This action will permanently delete the completed tasks of this list. Do you wish to continue?")
					.setPositiveButton("Confirm Delete", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							
							String strTasKtoDelete = "2";
							((PAApp)activity.getApplication()).deleteCompleted(strCurrentListId, strTasKtoDelete);
							loadTaskList();
							
							return;
						}
					}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							return;
						}
					});
			AlertDialog alert1 = builder1.create();
			alert1.setIcon(R.drawable.alert_dialog_icon);
			alert1.show();
		}
	}
	
	/* Starts the collaborator service in the background */
	
	private class AsyncRefreshHelper extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... arg0) {
			
			Intent intentService = new Intent(activity, ProtoAntCollaboratorService.class);
			activity.startService(intentService);
			
			return null;
		}
		
	}
	
	/*
	 * Method to post task data to the server and update the local task when the server accepts it
	 */
	public boolean postDataToServer(String strData, String strTo, String strTaskId){
		
		boolean boolPostingSuccess = false;
		HttpURLConnection urlConnection = null;
		
		try {
			
			Calendar calNow = Calendar.getInstance();
			long lTimeNowInMillis = calNow.getTimeInMillis();
			String strCollabId = PAApp.strThisUniqueDeviceId+"_"+lTimeNowInMillis;
			
	        String strParam = "data="+URLEncoder.encode(strData, "UTF-8") 
	        		+"&to="+URLEncoder.encode(strTo, "UTF-8") 
	        		+"&from="+URLEncoder.encode(PAApp.strThisPhoneUserName, "UTF-8") 
	        		+"&collabid="+URLEncoder.encode(strCollabId, "UTF-8");
	        
			URL url = new URL("http://tasks.example/taskhandler");
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setDefaultUseCaches(false);
			HttpURLConnection.setDefaultAllowUserInteraction(false);
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);			
			urlConnection.setRequestMethod("POST");
			urlConnection.setFixedLengthStreamingMode(strParam.getBytes().length);
			urlConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			
			//send the POST out
			PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
			out.print(strParam);
			out.close();
			
			String strResponse = "";
			Scanner inStream = new Scanner(urlConnection.getInputStream());

			/* Get the server response */
			while (inStream.hasNextLine()){
				strResponse += (inStream.nextLine());
			}

			Log.e("DEBUG", "Response from server " + strResponse);
			
			if("0".equals(strResponse)){
				if(strParam.contains("TASK_ASSIGN")) {
					((PAApp)activity.getApplication()).updateTaskCollabIdAndAssignStatus(strTaskId, strCollabId, "1");
				} else if(strParam.contains("TASK_CANCEL")){
					((PAApp)activity.getApplication()).cancelTaskCollabIdAndAssignStatus(strTaskId, "0");
				}
				else if(strParam.contains("TASK_REOPEN")){
					((PAApp)activity.getApplication()).reOpenAssignedTask(strTaskId);
				}
				boolPostingSuccess = true;				
			} else {
				Toast.makeText(activity, "Error while posting data. Try again later !", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Log.e("DEBUG", "Exception while posting data from postDataToServer() method: " + e);
		}
		finally{
			if(urlConnection != null){
				urlConnection.disconnect();
			}
		}
		
		return boolPostingSuccess;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		recorder = false;
	}
	
	private class AsyncDataPostingHelper extends AsyncTask<String, String, String>{
		
		ProgressDialog dialogProgress = null;
		boolean boolPostingStatus = false;
		String strPostingData = "";
		String strTaskIdtoAssignForConfirmDialog = "";
		String strStatusGivenForConformDialog = "";
		String strStatusPercentGivenForConformDialog = "";
		
		@Override
		protected void onPreExecute() {
			dialogProgress = ProgressDialog.show(getActivity(), "Sending data...", "Please wait..");
		}
		
		@Override
		protected String doInBackground(String... strInputs) {
			
			if(strInputs.length >=3) { 
				
				strPostingData = strInputs[0];
				strTaskIdtoAssignForConfirmDialog = strInputs[2];
				boolPostingStatus = postDataToServer(strInputs[0], strInputs[1], strInputs[2]);				
			}
			
			if(strPostingData.startsWith("TASK_STATUS")) {
				strStatusGivenForConformDialog = strInputs[3];
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			if(boolPostingStatus) {
				
				if(strPostingData.startsWith("TASK_STATUS")) {
					
					if("100".equals(strStatusGivenForConformDialog)) {
						((PAApp)activity.getApplication()).updateTaskStatusPercentageAndCompleteTask(strTaskIdtoAssignForConfirmDialog, strStatusGivenForConformDialog);
					} else {
						((PAApp)activity.getApplication()).updateTaskStatusPercentage(strTaskIdtoAssignForConfirmDialog, strStatusGivenForConformDialog);
					}
					Toast.makeText(activity, "Task status sent successfully.", Toast.LENGTH_SHORT).show();
					
				} else if(strPostingData.startsWith("TASK_ASSIGN")) {
					
					Toast.makeText(activity, "Task assignment data sent successfully.", Toast.LENGTH_SHORT).show();
					
				} else if(strPostingData.startsWith("TASK_UPDATE")) {
					
					Toast.makeText(activity, "Latest task data sent successfully.", Toast.LENGTH_SHORT).show();
				} else if(strPostingData.contains("SEND_REMINDER")) {
					
					Toast.makeText(activity, "Reminder for this task sent successfully.", Toast.LENGTH_SHORT).show();
					
				} else if(strPostingData.contains("TASK_CANCEL")) {
					
					Toast.makeText(activity, "Task assignment cancelled successfully.", Toast.LENGTH_SHORT).show();
				}
				loadTaskList();
				if(dialogCustom!=null)
					dialogCustom.dismiss();
			}
			
			if(dialogProgress.isShowing()) {
				dialogProgress.dismiss();
			}
			super.onPostExecute(result);
		}
	}
}
