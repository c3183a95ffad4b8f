/*
 * On each start command, when a user name is set and the active network is connected, this service
 * starts a background task that fetches text lines from a server for that user. Each line is split
 * on '^' into records. Each record goes to a parser chosen by the first of ten keywords it
 * contains. The parser splits the record into fields and passes them to a matching method on the
 * PAApp application object. PAApp.strThisPhoneUserName is shared state: it gates the work in
 * onStartCommand and becomes the request's reqfrom value in readDataFromServer.
 */
package com.garredor.protoant;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;

/**
 * IntentService subclass whose real work starts in onStartCommand rather than onHandleIntent; each
 * start with a network can launch its own fetch, so fetches may overlap.
 */
public class ProtoAntCollaboratorService extends IntentService
{

	public ProtoAntCollaboratorService()
	{
		// IntentService uses this name for its worker thread.
		super("ProtoAntCollaboratorService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return super.onBind(intent);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// An empty user name skips all network work, since readDataFromServer appends the name as
		// the reqfrom value; only the super call then runs.
		if(!"".equals(PAApp.strThisPhoneUserName))
		{
			ConnectivityManager connect = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

			// getActiveNetworkInfo returns null when no network is active; that case is handled
			// where boolNetConnected is set.
			NetworkInfo netInfo = connect.getActiveNetworkInfo();
			// A device without a mobile radio or without Wi-Fi has no NetworkInfo for that type.
			NetworkInfo netInfoMobile = connect.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo netInfoWifi = connect.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			android.net.NetworkInfo.State mobile = netInfoMobile == null ? null : netInfoMobile.getState();
			android.net.NetworkInfo.State wifi = netInfoWifi == null ? null : netInfoWifi.getState();
			// Mobile is checked before Wi-Fi, so if both report CONNECTED only this branch runs;
			// neither branch affects whether a fetch starts, which depends only on netInfo.
			if (mobile == android.net.NetworkInfo.State.CONNECTED) 
			{
				// mobile network type is read but not acted upon
				TelephonyManager Tel;
				Tel = (TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
				int cType = Tel.getNetworkType();
				switch (cType) 
				{
				case TelephonyManager.NETWORK_TYPE_1xRTT:
					break;
				case TelephonyManager.NETWORK_TYPE_CDMA:
					break;
				case TelephonyManager.NETWORK_TYPE_EDGE:
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
					break;
				case TelephonyManager.NETWORK_TYPE_GPRS:
					break;
				case TelephonyManager.NETWORK_TYPE_HSDPA:
					break;
				case TelephonyManager.NETWORK_TYPE_HSPA:
					break;
				case TelephonyManager.NETWORK_TYPE_HSUPA:
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
					break;
				case TelephonyManager.NETWORK_TYPE_UNKNOWN:
					break;
				default:
					break;
				}
			} 
			else if (wifi == android.net.NetworkInfo.State.CONNECTED) 
			{

			} 
			else
			{

			}

			// Stays false unless the active network is both available and connected; a non-null
			// but disconnected network also leaves it false.
			boolean boolNetConnected = false;
			if(netInfo == null)
			{
				boolNetConnected = false;
			} 
			else if(netInfo.isAvailable() && netInfo.isConnected())
			{
				boolNetConnected = true;
			}
			if(boolNetConnected)
			{
				// onStartCommand runs on the main thread, so network I/O goes to an AsyncTask; a
				// new instance is needed per start because an AsyncTask can be executed only once.
				// The "" argument is ignored by doInBackground.
				AsyncDataReader myAsyncDataReader = new AsyncDataReader();
				myAsyncDataReader.execute("");
			}
			Log.d("DEBUG", "I am running");
		}
		// The super call queues the intent for onHandleIntent; the AsyncTask runs apart from that
		// queue and is not awaited.
		return super.onStartCommand(intent, flags, startId);
	}

	private void readDataFromServer()
	{
		// The user name, URL-encoded, is appended directly after reqfrom= to form the full query.
		String strUrlString = "http://tasksync.example/taskhandler?reqtype=getmycollabs&reqfrom=";
		HttpURLConnection conn = null;
		try
		{
			// Encoding keeps spaces or '&' in the name from breaking the query: "Ann Lee" becomes
			// "Ann+Lee".
			URL myUrl = new URL(strUrlString + URLEncoder.encode(PAApp.strThisPhoneUserName,"UTF-8"));
			// This is a JVM-wide system property, so keep-alive is turned off for every
			// HttpURLConnection in the process, not just this one.
			System.setProperty("http.keepAlive", "false");
			conn = (HttpURLConnection) myUrl.openConnection();
			// getInputStream sends the request; a status of 400 or above throws an IOException
			// here, so no record is processed.
			InputStream in = new BufferedInputStream(conn.getInputStream());
			readStream(in);
		}
		catch (Exception e)
		{
			// Exceptions thrown while parsing records (for example from due-date parsing) also
			// land here; records dispatched before the failure stay applied and the remaining ones
			// are skipped.
			Log.d("DB","Exception while making URL Connection "+e);
			e.printStackTrace();
		}
		finally
		{
			// Disconnecting in finally releases the connection whether reading succeeded, failed,
			// or never started.
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}

	private void readStream(InputStream inputStream)
	{
		// The whole response is buffered in memory first, so every stream is closed before any
		// record reaches PAApp.
		ArrayList<String> alServerData = new ArrayList<String>();
		BufferedReader buRead = null;
		try
		{
			// No charset is given, so the platform default is used.
			buRead = new BufferedReader(new InputStreamReader(inputStream));
			String strLine = null;

			// readLine strips line terminators; a blank line is kept as "" and later yields no
			// records.
			while ((strLine = buRead.readLine()) != null)
			{
				alServerData.add(strLine);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (buRead != null)
			{
				try
				{
					// Closing the reader also closes the wrapped streams beneath it.
					buRead.close();
					inputStream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		// Lines are handled in arrival order, and only after reading ends; if an IOException
		// interrupts the read, the lines already read are still processed.
		for (int i = 0; i < alServerData.size(); i++)
		{
			processServerData(alServerData.get(i));
		}
	}

	private void processServerData(String strDataFromServer)
	{
		String strSingleCollabeRequestData = "";
		// StringTokenizer drops empty tokens, so "A^^B" gives two records, "A" and "B".
		StringTokenizer stToken = new StringTokenizer(strDataFromServer,"^");
		ArrayList<String> alTotalCollabRequests = new ArrayList<String>();
		while(stToken.hasMoreTokens())
		{
			alTotalCollabRequests.add(stToken.nextToken());
		}
		for(int i=0;i<alTotalCollabRequests.size();i++)
		{
			strSingleCollabeRequestData = alTotalCollabRequests.get(i);
			// Keywords are matched with contains anywhere in the record, and the first match in
			// this chain wins. A record holding both COLLAB_REQUEST and TASK_ASSIGN reaches only
			// the collaboration-request handler. A record with none of the ten keywords is
			// ignored.
			if(strSingleCollabeRequestData!=null && !"".equals(strSingleCollabeRequestData) && strSingleCollabeRequestData.contains("COLLAB_REQUEST"))
			{
				processCollabRequestData(strSingleCollabeRequestData);
			}
			else if(strSingleCollabeRequestData!=null && !"".equals(strSingleCollabeRequestData) && strSingleCollabeRequestData.contains("COLLAB_CONFIRMED"))
			{
				processCollabRequestConfirmedData(strSingleCollabeRequestData);
			}
			else if(strSingleCollabeRequestData!=null && !"".equals(strSingleCollabeRequestData) && strSingleCollabeRequestData.contains("COLLAB_DELETE"))
			{
				processCollabDeleteData(strSingleCollabeRequestData);
			}
			else if(strSingleCollabeRequestData!=null && !"".equals(strSingleCollabeRequestData) && strSingleCollabeRequestData.contains("TASK_ASSIGN"))
			{
				processTaskAssignData(strSingleCollabeRequestData);
			}
			else if(strSingleCollabeRequestData!=null && !"".equals(strSingleCollabeRequestData) && strSingleCollabeRequestData.contains("TASK_UPDATE"))
			{
				processTaskUpdateData(strSingleCollabeRequestData);
			}
			else if(strSingleCollabeRequestData!=null && !"".equals(strSingleCollabeRequestData) && strSingleCollabeRequestData.contains("TASK_CANCEL"))
			{
				processTaskCancelData(strSingleCollabeRequestData);
			}
			else if(strSingleCollabeRequestData!=null && !"".equals(strSingleCollabeRequestData) && strSingleCollabeRequestData.contains("NAME_CHANGE"))
			{
				processNameChangeData(strSingleCollabeRequestData);
			}
			else if(strSingleCollabeRequestData!=null && !"".equals(strSingleCollabeRequestData) && strSingleCollabeRequestData.contains("TASK_STATUS"))
			{
				processTaskStatusPercentData(strSingleCollabeRequestData);
			}
			else if(strSingleCollabeRequestData!=null && !"".equals(strSingleCollabeRequestData) && strSingleCollabeRequestData.contains("TASK_REOPEN"))
			{
				processTaskReopenData(strSingleCollabeRequestData);
			}
			else if(strSingleCollabeRequestData!=null && !"".equals(strSingleCollabeRequestData) && strSingleCollabeRequestData.contains("SEND_REMINDER"))
			{
				processTaskReminderData(strSingleCollabeRequestData);
			}
		}
	}
	/**
	 * Expects NAME_CHANGE~old~new; the leading keyword token is discarded.
	 */
	private void processNameChangeData(String strSingleCollabeRequestData)
	{
		String strOldName = "";
		String strNewName = "";
		StringTokenizer stToken = new StringTokenizer(strSingleCollabeRequestData,"~");
		if(stToken.hasMoreTokens())
		{
			stToken.nextToken();
		}
		if(stToken.hasMoreTokens())
		{
			strOldName = stToken.nextToken();
		}
		if(stToken.hasMoreTokens())
		{
			strNewName = stToken.nextToken();
		}
		PAApp myPAAppObj = (PAApp) this.getApplication();
		// Both names must be present; "NAME_CHANGE~ann" leaves the new name empty and PAApp is not
		// called.
		if(!"".equals(strOldName) && !"".equals(strNewName))
		{
			myPAAppObj.processNameChangeData(strOldName, strNewName);
		}
	}
	/**
	 * Expects keyword~sender~collabId~taskName. Fields missing from the record stay "" and are
	 * still passed on, because no emptiness check is made here.
	 */
	private void processTaskCancelData(String strSingleCollabeRequestData)
	{
		String strAssingnedTaskCollabId = "";
		String strAssignedFrom = "";
		String strAssignedTaskName = "";
		StringTokenizer stToken = new StringTokenizer(strSingleCollabeRequestData,"~");
		if(stToken.hasMoreTokens())
		{
			stToken.nextToken();
		}
		if(stToken.hasMoreTokens())
		{
			strAssignedFrom = stToken.nextToken();
		}
		if(stToken.hasMoreTokens())
		{
			strAssingnedTaskCollabId = stToken.nextToken();
		}
		if(stToken.hasMoreTokens())
		{
			strAssignedTaskName = stToken.nextToken();
		}
		/*
		 * Method to cancel the existing task in data base using the task collab id
		 */
		PAApp myPAAppObj = (PAApp) this.getApplication();
		myPAAppObj.cancelAssignedTaskData(strAssingnedTaskCollabId,strAssignedFrom,strAssignedTaskName);
	}
	
	/**
	 * Expects keyword~collabId~percent~sender~comments. Here the collab id comes before the
	 * sender, the reverse of the cancel, reopen, reminder and update layouts.
	 */
	private void processTaskStatusPercentData(String strSingleCollabeRequestData)
	{
		String strAssingnedTaskCollabId = "";
		String strAssignedStatusPercent = "";
		String strUpdateSentFrom = "";
		String strUpdateComments = "";
		// Empty fields collapse: "TASK_STATUS~12~~bob" yields collab id "12" and percent "bob",
		// with sender and comments left "".
		StringTokenizer stToken = new StringTokenizer(strSingleCollabeRequestData,"~");
		if(stToken.hasMoreTokens())
		{
			stToken.nextToken();
		}
		if(stToken.hasMoreTokens())
		{
			strAssingnedTaskCollabId = stToken.nextToken();
		}
		if(stToken.hasMoreTokens())
		{
			strAssignedStatusPercent = stToken.nextToken();
		}
		if(stToken.hasMoreTokens())
		{
			strUpdateSentFrom = stToken.nextToken();
		}
		if(stToken.hasMoreTokens())
		{
			strUpdateComments = stToken.nextToken();
		}
		PAApp myPAAppObj = (PAApp) this.getApplication();
		myPAAppObj.processTaskStatusPercentData(strAssingnedTaskCollabId,strAssignedStatusPercent,strUpdateSentFrom,strUpdateComments);
	}
	
	/**
	 * Expects keyword~reopenedBy~collabId; PAApp receives them in the reverse order, collab id
	 * first.
	 */
	private void processTaskReopenData(String strSingleCollabeRequestData)
	{
		String strAssingnedTaskCollabId = "";
		String strReopenedBy = "";
		
		StringTokenizer stToken = new StringTokenizer(strSingleCollabeRequestData,"~");
		if(stToken.hasMoreTokens())
		{
			stToken.nextToken();
		}
		if(stToken.hasMoreTokens())
		{
			strReopenedBy = stToken.nextToken();
		}
		if(stToken.hasMoreTokens())
		{
			strAssingnedTaskCollabId = stToken.nextToken();
		}
		PAApp myPAAppObj = (PAApp) this.getApplication();
		myPAAppObj.reOpenAssignedTaskByCollabId(strAssingnedTaskCollabId, strReopenedBy);
	}
	
	/**
	 * Expects keyword~sender~collabId; passed to PAApp with the collab id first.
	 */
	private void processTaskReminderData(String strSingleCollabeRequestData)
	{
		String strAssingnedTaskCollabId = "";
		String strReminderFrom = "";
		
		StringTokenizer stToken = new StringTokenizer(strSingleCollabeRequestData,"~");
		if(stToken.hasMoreTokens())
		{
			stToken.nextToken();
		}
		if(stToken.hasMoreTokens())
		{
			strReminderFrom = stToken.nextToken();
		}
		if(stToken.hasMoreTokens())
		{
			strAssingnedTaskCollabId = stToken.nextToken();
		}
		PAApp myPAAppObj = (PAApp) this.getApplication();
		myPAAppObj.processTaskReminderData(strAssingnedTaskCollabId, strReminderFrom);
	}
	
	/**
	 * Expects keyword~sender~collabId~name~desc~priority~due~reminder~snooze~recurring, without
	 * the list name that task assignment carries.
	 */
	private void processTaskUpdateData(String strSingleCollabeRequestData)
	{
		String strAssingnedFrom = "";
		String strAssingnedTaskName = "";
		String strAssingnedTaskDesc = "";
		String strAssingnedTaskPriority = "";
		String strAssingnedTaskDueDate = "";
		String strAssingnedTaskReminderStatus = "";
		String strAssingnedTaskSnoozeStatus = "";
		String strAssingnedTaskRecurringstatus = "";
		String strAssingnedTaskCollabId = "";
		StringTokenizer stToken = new StringTokenizer(strSingleCollabeRequestData,"~");
		if(stToken.hasMoreTokens())
		{
			stToken.nextToken();
		}
		if(stToken.hasMoreTokens())
		{
			strAssingnedFrom = stToken.nextToken();
		}
		if(stToken.hasMoreTokens())
		{
			strAssingnedTaskCollabId = stToken.nextToken();
		}
		if(stToken.hasMoreTokens())
		{
			strAssingnedTaskName = stToken.nextToken();
		}
		if(stToken.hasMoreTokens())
		{
			strAssingnedTaskDesc = stToken.nextToken();
		}
		// A description equal to "*#@" is stored as empty.
		if("*#@".equals(strAssingnedTaskDesc))
		{
			strAssingnedTaskDesc = "";
		}
		if(stToken.hasMoreTokens())
		{
			strAssingnedTaskPriority = stToken.nextToken();
		}
		if(stToken.hasMoreTokens())
		{
			strAssingnedTaskDueDate = stToken.nextToken();
		}
		// Only the exact value "0" passes through unconverted. A missing due date stays "" and
		// still reaches the parser, whose exception ends this record and all later ones.
		if(!"0".equals(strAssingnedTaskDueDate))
		{
			strAssingnedTaskDueDate = getTimeInMilliesForGivenDateString(strAssingnedTaskDueDate);
		}
		if(stToken.hasMoreTokens())
		{
			strAssingnedTaskReminderStatus = stToken.nextToken();
		}
		// A reminder of "NONE" becomes empty; the snooze field below is handled the same way.
		if("NONE".equals(strAssingnedTaskReminderStatus))
		{
			strAssingnedTaskReminderStatus = "";
		}
		if(stToken.hasMoreTokens())
		{
			strAssingnedTaskSnoozeStatus = stToken.nextToken();
		}
		if("NONE".equals(strAssingnedTaskSnoozeStatus))
		{
			strAssingnedTaskSnoozeStatus = "";
		}
		if(stToken.hasMoreTokens())
		{
			strAssingnedTaskRecurringstatus = stToken.nextToken();
		}
		PAApp myPAAppObj = (PAApp) this.getApplication();
		myPAAppObj.updateAssinedTaskData(strAssingnedTaskCollabId,strAssingnedFrom,strAssingnedTaskName,strAssingnedTaskDesc,strAssingnedTaskPriority,strAssingnedTaskDueDate,strAssingnedTaskReminderStatus,strAssingnedTaskSnoozeStatus,strAssingnedTaskRecurringstatus);
		}

	/**
	 * Unlike the other task records, the first '~' field is keyword|collabId. It is followed by
	 * sender~name~desc~priority~due~reminder~snooze~recurring~listName. Example:
	 * "TASK_ASSIGN|77~bob~Buy milk~..." gives collab id "77", sender "bob" and name "Buy milk".
	 */
	private void processTaskAssignData(String strSingleCollabeRequestData)
	{
		String strAssingnedFrom = "";
		String strAssingnedTaskName = "";
		String strAssingnedTaskDesc = "";
		String strAssingnedTaskPriority = "";
		String strAssingnedTaskDueDate = "";
		String strAssingnedTaskReminderStatus = "";
		String strAssingnedTaskSnoozeStatus = "";
		String strAssingnedTaskRecurringstatus = "";
		String strTaskListName = "";
		String strAssingnedTaskCollabId = "";
		StringTokenizer stToken = new StringTokenizer(strSingleCollabeRequestData,"~");
		if(stToken.hasMoreTokens())
		{
			// first token carries the collab id after a '|'
			String strFirstToken = stToken.nextToken();
			StringTokenizer stToken1 = new StringTokenizer(strFirstToken,"|");
			if(stToken1.hasMoreTokens())
			{
				stToken1.nextToken();
			}
			if(stToken1.hasMoreTokens())
			{
				strAssingnedTaskCollabId = stToken1.nextToken();
			}
		}
		if(stToken.hasMoreTokens())
		{
			strAssingnedFrom = stToken.nextToken();
		}
		if(stToken.hasMoreTokens())
		{
			strAssingnedTaskName = stToken.nextToken();
		}
		if(stToken.hasMoreTokens())
		{
			strAssingnedTaskDesc = stToken.nextToken();
		}
		if("*#@".equals(strAssingnedTaskDesc))
		{
			strAssingnedTaskDesc = "";
		}
		if(stToken.hasMoreTokens())
		{
			strAssingnedTaskPriority = stToken.nextToken();
		}
		if(stToken.hasMoreTokens())
		{
			strAssingnedTaskDueDate = stToken.nextToken();
		}
		if(!"0".equals(strAssingnedTaskDueDate))
		{
			strAssingnedTaskDueDate = getTimeInMilliesForGivenDateString(strAssingnedTaskDueDate);
		}
		if(stToken.hasMoreTokens())
		{
			strAssingnedTaskReminderStatus = stToken.nextToken();
		}
		if("NONE".equals(strAssingnedTaskReminderStatus))
		{
			strAssingnedTaskReminderStatus = "";
		}
		if(stToken.hasMoreTokens())
		{
			strAssingnedTaskSnoozeStatus = stToken.nextToken();
		}
		if("NONE".equals(strAssingnedTaskSnoozeStatus))
		{
			strAssingnedTaskSnoozeStatus = "";
		}
		if(stToken.hasMoreTokens())
		{
			strAssingnedTaskRecurringstatus = stToken.nextToken();
		}
		if(stToken.hasMoreTokens())
		{
			strTaskListName = stToken.nextToken();
		}
		// Every task inserted from the server is flagged external with "1" and given list id "1";
		// the server's list name is passed separately as the last argument.
		String strTaskExeternal = "1";
		String strTaskListId = "1";
		PAApp myPAAppObj = (PAApp) this.getApplication();
		myPAAppObj.insertAssinedTaskData(strAssingnedFrom,strAssingnedTaskName,strAssingnedTaskDesc,strAssingnedTaskPriority,strAssingnedTaskDueDate,strAssingnedTaskReminderStatus,strAssingnedTaskSnoozeStatus,strAssingnedTaskRecurringstatus,strTaskExeternal,strTaskListId,strAssingnedTaskCollabId,strTaskListName);
	}

	private String getTimeInMilliesForGivenDateString(String strInputDateString)
	{ // day-month-year-hour:minute:second:pmflag
		// Needs at least four '-' parts and four ':' parts in the last one. Fewer throws
		// ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException; neither is
		// caught in this method.
		String[] datetimeArray = strInputDateString.split("-");
		int day = Integer.parseInt(datetimeArray[0]);
		int month = Integer.parseInt(datetimeArray[1]);
		int year = Integer.parseInt(datetimeArray[2]);
		String[] timeArray = datetimeArray[3].split(":");
		int hour = Integer.parseInt(timeArray[0]);
		int minute = Integer.parseInt(timeArray[1]);
		int second = Integer.parseInt(timeArray[2]);
		int mode = Integer.parseInt(timeArray[3]);
		// Only flag value 1 shifts the hour: hour 2 with flag 1 becomes 14, while flag 0 keeps 2.
		if (mode == 1)
		{
			hour = hour + 12;
		}

		// The Calendar uses the device's default time zone, so the same string yields different
		// epoch values on devices in different zones.
		Calendar calTemp = Calendar.getInstance();
		calTemp.set(year, month, day, hour, minute, second);
		// Returned as a decimal string of epoch milliseconds, matching the string arguments that
		// the PAApp task methods take.
		return calTemp.getTimeInMillis() + "";
	}

	/**
	 * Expects keyword|collabId|details, split on '|' unlike the task records. Details containing
	 * another '|' keep only the piece before it.
	 */
	private void processCollabDeleteData(String strCollabeDeleteData)
	{
		String strCollabId = "";
		String strRequestDetails = "";
		StringTokenizer stToken = new StringTokenizer(strCollabeDeleteData,"|");
		if(stToken.hasMoreTokens())
		{
			stToken.nextToken();
		}
		if(stToken.hasMoreTokens())
		{
			strCollabId = stToken.nextToken();
		}
		if(stToken.hasMoreTokens())
		{
			strRequestDetails = stToken.nextToken();
		}
		PAApp myPAAppObj = (PAApp) this.getApplication();
		if(strCollabId != null && myPAAppObj != null)
		{
			// Both the collab id and the request details are passed, with the constant false as
			// the third argument.
			myPAAppObj.deleteCollabratedContact(strRequestDetails, strCollabId, false);
		}
	}
	
	/**
	 * Same keyword|collabId|details layout as the delete record; only the PAApp method called
	 * differs.
	 */
	private void processCollabRequestConfirmedData(String strCollabRequestData)
	{
		String strCollabId = "";
		String strRequestDetails = "";
		
		StringTokenizer stToken = new StringTokenizer(strCollabRequestData,"|");
		if(stToken.hasMoreTokens())
		{
			stToken.nextToken();
		}
		if(stToken.hasMoreTokens())
		{
			strCollabId = stToken.nextToken();
		}
		if(stToken.hasMoreTokens())
		{
			strRequestDetails = stToken.nextToken();
		}
		PAApp myPAAppObj = (PAApp) this.getApplication();
		if(strCollabId != null && myPAAppObj != null)
		{
			myPAAppObj.processCollabarationConfirmation(strRequestDetails, strCollabId);
		}
		
	}
	/**
	 * Same '|' layout as the confirmation record, read with the same three tokens.
	 */
	private void processCollabRequestData(String strCollabRequestData)
	{
		String strCollabId = "";
		String strRequestDetails = "";
		
		StringTokenizer stToken = new StringTokenizer(strCollabRequestData,"|");
		if(stToken.hasMoreTokens())
		{
			stToken.nextToken();
		}
		if(stToken.hasMoreTokens())
		{
			strCollabId = stToken.nextToken();
		}
		if(stToken.hasMoreTokens())
		{
			strRequestDetails = stToken.nextToken();
		}
		PAApp myPAAppObj = (PAApp) this.getApplication();
		if(strCollabId != null && strRequestDetails != null && myPAAppObj != null)
		{
			myPAAppObj.processCollabarationRequest(strRequestDetails, strCollabId);
		}
	}

	/**
	 * A non-static inner class, so it can call the outer service's private methods. The whole
	 * fetch, parse and dispatch chain runs on its background thread, so every PAApp call made by
	 * the handlers happens off the main thread.
	 */
	private class AsyncDataReader extends AsyncTask<String, String, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			readDataFromServer();
			// The result is an empty string because no onPostExecute consumes it.
			return "";
		}// End doInBackground
	}
}//End of Collaborator Service
