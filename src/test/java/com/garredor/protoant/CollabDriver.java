package com.garredor.protoant;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.*;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Plays the other user through the collaboration server stand-in and drives the screens, for the collaboration tests. */
public class CollabDriver {

	static PAApp app() {
		return (PAApp) RuntimeEnvironment.getApplication();
	}

	static String http(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://collab-server.example/" + path).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** What the other user's app posts to the taskhandler. */
	static void send(String from, String to, String collabId, String data) throws Exception {
		http("taskhandler", "data=" + URLEncoder.encode(data, "UTF-8") + "&to=" + to + "&from=" + from + "&collabid=" + collabId);
	}

	/** Registers the name on the server, as that user's Preferences do. */
	static void register(String user) throws Exception {
		http("userhandler", "username=" + user + "&useremail=x%40mail.example&operation=NEW");
	}

	/** What the server holds for the user, taken as that user's app takes it. */
	static String inbox(String user) throws Exception {
		return http("taskhandler?reqtype=getmycollabs&reqfrom=" + user, null);
	}

	/** The data of a record the stand-in holds, "TYPE|collabid|data". */
	static String data(String record) {
		return record.split("\\|", 3)[2];
	}

	/** This phone's user, as Preferences set it after registering. */
	static void me() {
		app().updateUserDetailsPreference("me7", "me7@mail.example");
	}

	/** A person as the add-person screen makes it, then in the given collaboration state; gives its _id. */
	static String person(String name, String status, String collabId) {
		app().addPersoninGroupList(null, name, name + "@mail.example", "0", "0", "");
		String id = first(app().performNameSorting("", "_id DESC"), "_id");
		if (!"0".equals(status)) app().updateCollabStatus(id, collabId, status);
		return id;
	}

	/** bob7 collaborates; a new list Home holds "Paint", to be assigned to bob7. Gives the task's _id. */
	static String homeTask() {
		String bob = person("bob7", "3", "dev_m7");
		app().getAvailableColorsForTaskList();
		app().addTaskList("Home", "#ffff99");
		app().getTaskLists();
		Map<String, String> t = StartTest.task("Paint", home(), "0");
		t.put("task_assignee", "bob7");
		t.put("task_assignee_id", bob);
		app().insertTaskData(t);
		return first(app().getMyTasks(home()), "_id");
	}

	static String home() {
		return PAApp.hmTaskListNameIdMap.get("Home");
	}

	/** The columns of the cursor's first row, "|"-joined; closes it. */
	static String first(Cursor c, String... columns) {
		c.moveToFirst();
		StringBuilder s = new StringBuilder();
		for (String col : columns) s.append(s.length() == 0 ? "" : "|").append(c.getString(c.getColumnIndex(col)));
		c.close();
		return s.toString();
	}

	/** Launches the app as AppDriver.launchMain does, keeping the controller to come back to the main screen. */
	static ActivityController<ProtoAntFragmentActivityMain> launch() throws Exception {
		final Activity splash = Robolectric.buildActivity(ProtoAntMainActivity.class).setup().get();
		final Intent[] next = new Intent[1];
		AppDriver.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		return Robolectric.buildActivity(ProtoAntFragmentActivityMain.class, next[0]).setup();
	}

	static void tab(Activity main, int header) throws Exception {
		main.findViewById(header).performClick();
		AppDriver.settle();
	}

	/** Menu "Refresh" of the Tasks tab, then the service it starts, as the system runs it. */
	static void poll(Activity main) throws Exception {
		tab(main, R.id.first_text);
		shadowOf(main).clickMenuItem(R.id.itemRefreshList);
		final Intent[] svc = new Intent[1];
		AppDriver.waitFor(() -> (svc[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
		Robolectric.buildService(ProtoAntCollaboratorService.class, svc[0]).create().startCommand(0, 1);
	}

	/** The list's tile on the Tasks tab, back on the main screen; null while hidden. */
	static TextView tile(ActivityController<ProtoAntFragmentActivityMain> ctl, String name) throws Exception {
		ctl.pause().resume();
		tab(ctl.get(), R.id.first_text);
		for (TextView tile : AppDriver.findTexts(ctl.get().findViewById(R.id.GridViewTaskTileLayout), ""))
			if (name.equals(tile.getTag(R.string.tag_tasklist_name))) return tile;
		return null;
	}

	/** Taps the list's tile and gives the task-list screen. */
	static TaskLoaderHelperActivity openList(ActivityController<ProtoAntFragmentActivityMain> ctl, String name) throws Exception {
		tile(ctl, name).performClick();
		TaskLoaderHelperActivity list = AppDriver.follow(ctl.get(), TaskLoaderHelperActivity.class);
		AppDriver.settle();
		return list;
	}

	/** The task's row on a task-list screen, or null. */
	static View taskRow(Activity list, String name) {
		ListView lv = (ListView) list.findViewById(android.R.id.list);
		for (int i = 0; i < lv.getChildCount(); i++)
			if (name.equals(text(lv.getChildAt(i), R.id.textViewTaskName))) return lv.getChildAt(i);
		return null;
	}

	/** Expands the task's row and taps one of its icons. */
	static void tapTask(Activity list, String name, int icon) throws Exception {
		ListView lv = (ListView) list.findViewById(android.R.id.list);
		lv.performItemClick(taskRow(list, name), lv.indexOfChild(taskRow(list, name)), 0);
		AppDriver.settle();
		taskRow(list, name).findViewById(icon).performClick();
		AppDriver.settle();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static int icon(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Menu "Notifications" of the Tasks tab. */
	static ProtoAntNeedingAttentionActivity notes(Activity main) throws Exception {
		tab(main, R.id.first_text);
		shadowOf(main).clickMenuItem(R.id.itemNeedingAttention);
		return AppDriver.follow(main, ProtoAntNeedingAttentionActivity.class);
	}

	static View noteRow(Activity notes, int i) {
		ShadowLooper.idleMainLooper();
		return ((ListView) notes.findViewById(R.id.listViewNeedingAttention)).getChildAt(i);
	}

	/** Row i of the notifications screen: "icon|name|field2|field3" (field1 tells the time). */
	static String note(Activity notes, int i) {
		View row = noteRow(notes, i);
		return notes.getResources().getResourceEntryName(icon(row, R.id.imageViewAttentionStatus)) + "|" + text(row, R.id.textViewAttentionName)
				+ "|" + text(row, R.id.textViewAttentionField2) + "|" + text(row, R.id.textViewAttentionField3);
	}
}
