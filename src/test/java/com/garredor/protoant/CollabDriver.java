package com.garredor.protoant;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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

/** Plays the other user through the collaboration server stand-in, and drives the screens of issue 7's tests. */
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

	/** Registers the user name on the server, as that user's Preferences do. */
	static void register(String user) throws Exception {
		http("userhandler", "username=" + user + "&useremail=" + user + "%40mail.example&operation=NEW");
	}

	/** What the server holds for the user, taken as that user's app takes it. */
	static String inbox(String user) throws Exception {
		return http("taskhandler?reqtype=getmycollabs&reqfrom=" + user, null);
	}

	/** Sets this phone's user, as Preferences do after registering. */
	static void me() {
		app().updateUserDetailsPreference("me7", "me7@mail.example");
	}

	/** A person as the add-person screen makes it, then in the given collaboration state; gives its _id. */
	static String person(String name, String status, String collabId) {
		app().addPersoninGroupList(null, name, name + "@mail.example", "0", "0", "");
		Cursor c = app().performNameSorting("", "_id DESC");
		c.moveToFirst();
		String id = c.getString(c.getColumnIndex("_id"));
		c.close();
		if (!"0".equals(status)) app().updateCollabStatus(id, collabId, status);
		return id;
	}

	/** bob7 collaborates; the new list Home holds "Paint", to be assigned to bob7. Gives the task's _id. */
	static String homeTask() {
		String bob = person("bob7", "3", "dev_m7");
		app().getAvailableColorsForTaskList();
		app().addTaskList("Home", "#ffff99");
		app().getTaskLists();
		Map<String, String> t = StartTest.task("Paint", PAApp.hmTaskListNameIdMap.get("Home"), "0");
		t.put("task_assignee", "bob7");
		t.put("task_assignee_id", bob);
		app().insertTaskData(t);
		Cursor c = app().getMyTasks(PAApp.hmTaskListNameIdMap.get("Home"));
		c.moveToFirst();
		String id = c.getString(0);
		c.close();
		return id;
	}

	/** Launches the app as AppDriver.launchMain does, keeping the controller to resume the main screen later. */
	static ActivityController<ProtoAntFragmentActivityMain> launch() throws Exception {
		final Activity splash = Robolectric.buildActivity(ProtoAntMainActivity.class).setup().get();
		final Intent[] next = new Intent[1];
		AppDriver.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		return Robolectric.buildActivity(ProtoAntFragmentActivityMain.class, next[0]).setup();
	}

	static void tasksTab(Activity main) throws Exception {
		main.findViewById(R.id.first_text).performClick();
		AppDriver.settle();
	}

	/** Menu "Refresh" of the Tasks tab, then the service it starts, as the system runs it. */
	static void poll(Activity main) throws Exception {
		tasksTab(main);
		shadowOf(main).clickMenuItem(R.id.itemRefreshList);
		final Intent[] svc = new Intent[1];
		AppDriver.waitFor(() -> (svc[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
		Robolectric.buildService(ProtoAntCollaboratorService.class, svc[0]).create().startCommand(0, 1);
	}

	/** The list's tile on the Tasks tab, back on the main screen; null while hidden. */
	static TextView tile(ActivityController<ProtoAntFragmentActivityMain> ctl, String name) throws Exception {
		ctl.pause().resume();
		tasksTab(ctl.get());
		for (TextView tile : AppDriver.findTexts(ctl.get().findViewById(R.id.GridViewTaskTileLayout), ""))
			if (name.equals(tile.getTag(R.string.tag_tasklist_name))) return tile;
		return null;
	}

	/** Taps the list's tile on the Tasks tab and returns the task-list screen. */
	static TaskLoaderHelperActivity openList(ActivityController<ProtoAntFragmentActivityMain> ctl, String name) throws Exception {
		tile(ctl, name).performClick();
		TaskLoaderHelperActivity list = AppDriver.follow(ctl.get(), TaskLoaderHelperActivity.class);
		AppDriver.settle();
		return list;
	}

	/** The row of the task (or of the first row's text) on a task-list screen. */
	static View taskRow(Activity list, String name) {
		ListView lv = (ListView) list.findViewById(android.R.id.list);
		for (int i = 0; i < lv.getChildCount(); i++)
			if (name.equals(((TextView) lv.getChildAt(i).findViewById(R.id.textViewTaskName)).getText().toString()))
				return lv.getChildAt(i);
		return null;
	}

	/** Expands the task's row and taps one of its icons. */
	static void tapTask(Activity list, String name, int icon) throws Exception {
		ListView lv = (ListView) list.findViewById(android.R.id.list);
		View row = taskRow(list, name);
		lv.performItemClick(row, lv.indexOfChild(row), 0);
		AppDriver.settle();
		taskRow(list, name).findViewById(icon).performClick();
		AppDriver.settle();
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
		tasksTab(main);
		shadowOf(main).clickMenuItem(R.id.itemNeedingAttention);
		ProtoAntNeedingAttentionActivity notes = AppDriver.follow(main, ProtoAntNeedingAttentionActivity.class);
		ShadowLooper.idleMainLooper();
		return notes;
	}

	/** Row i of the notifications screen as its icon and texts: "icon|name|field2|field3" (field1 tells the time). */
	static String note(Activity notes, int i) {
		View row = ((ListView) notes.findViewById(R.id.listViewNeedingAttention)).getChildAt(i);
		StringBuilder s = new StringBuilder(RuntimeEnvironment.getApplication().getResources()
				.getResourceEntryName(icon(row, R.id.imageViewAttentionStatus)));
		for (int id : new int[] {R.id.textViewAttentionName, R.id.textViewAttentionField2, R.id.textViewAttentionField3})
			s.append('|').append(((TextView) row.findViewById(id)).getText());
		return s.toString();
	}
}
