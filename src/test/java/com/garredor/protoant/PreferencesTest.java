/*
 * Robolectric tests open PreferencesActivity from the main screen's menu, with the collaboration
 * server started before each test, and check each preference row's dialog and what it saves. The
 * helpers read rows from the ListView adapter's maps (a "PREF_ITEM" title and a
 * "PREF_ITEM_SUMMARY" summary), tap a row by title and hand back the newest dialog, fill and
 * submit the profile dialog, and read the newest alert message. Server-backed steps finish
 * asynchronously, so the tests poll with AppDriver.waitFor on toast or alert text, and messagesFor
 * reads a user's held messages over HTTP. Settings live in PAApp static fields, which tests set
 * before opening screens and assert afterwards.
 */
package com.garredor.protoant;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Preferences, run from the main screen's menu against the collaboration server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	private PAApp app() {
		return (PAApp) RuntimeEnvironment.getApplication();
	}

	@Before
	public void server() throws Exception {
		AppDriver.startCollabServer();
	}

	/** A user name no other test (of any JVM sharing the server) has taken. */
	static String freshName() {
		// The remainder is below 100000000, and in base 36 that is at most six characters; for
		// example a remainder of 12345678 becomes "7clzi", giving "u7clzi".
		return "u" + Long.toString(System.nanoTime() % 100000000L, 36);
	}

	/** Opens Preferences from the main screen's menu, as after the first run. */
	private PreferencesActivity openPrefs() throws Exception {
		// Clearing boolVeryFirstTime keeps the launch from going straight to the profile dialog,
		// which theFirstRunOpensTheProfileDialog checks.
		PAApp.boolVeryFirstTime = false;
		ProtoAntFragmentActivityMain main = AppDriver.launchMain();
		shadowOf(main).clickMenuItem(R.id.itemPreference);
		return AppDriver.follow(main, PreferencesActivity.class);
	}

	private static List<String> rows(PreferencesActivity prefs) {
		ListView lv = (ListView) prefs.findViewById(R.id.listView1);
		List<String> titles = new ArrayList<String>();
		// Each entry is "title: summary", for example "protoAnt Profile: Not Yet Set".
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			titles.add(((Map<?, ?>) lv.getAdapter().getItem(i)).get("PREF_ITEM") + ": " + ((Map<?, ?>) lv.getAdapter().getItem(i)).get("PREF_ITEM_SUMMARY"));
		return titles;
	}

	/** Taps the row with the given title and returns the dialog it opened. */
	private static Dialog tap(PreferencesActivity prefs, String title) {
		ListView lv = (ListView) prefs.findViewById(R.id.listView1);
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (title.equals(((Map<?, ?>) lv.getAdapter().getItem(i)).get("PREF_ITEM"))) {
				// Builds the row view from the adapter and passes i as both position and id, so
				// the activity's click listener sees the same row a user tap would.
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
				return ShadowDialog.getLatestDialog();
			}
		// A title with no matching row fails the test here instead of returning a stale dialog.
		throw new AssertionError("no row " + title);
	}

	/** Fills the profile dialog (an e-mail ticks the e-mail box) and taps Save. */
	private static void submitProfile(Dialog d, String name, String email) {
		((EditText) d.findViewById(R.id.editTextNewPersonName)).setText(name);
		CheckBox box = (CheckBox) d.findViewById(R.id.checkBoxEnableEmailAlerts);
		// performClick toggles the box, so it is clicked only when an e-mail is given and the box
		// is not yet ticked; with a null e-mail the box and field are left as they are.
		if (email != null && !box.isChecked()) box.performClick();
		if (email != null) ((EditText) d.findViewById(R.id.editTextNewPersonEmail)).setText(email);
		d.findViewById(R.id.button_Add_Person_Done).performClick();
	}

	private static String alertMessage() {
		AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
		// An empty string when there is no alert or no message, so waitForAlert can poll before
		// any alert exists.
		return a == null || shadowOf(a).getMessage() == null ? "" : shadowOf(a).getMessage().toString();
	}

	private static void waitForAlert(String text) throws Exception {
		AppDriver.waitFor(() -> alertMessage().startsWith(text));
	}

	/** Registers a name as another phone would. */
	private static void registerElsewhere(PreferencesActivity prefs, String name) {
		// Posting with the type "NEW" returns true only while the name is free on the server.
		assertTrue(prefs.postUserDataToServer(name, "NotGiven", "NEW"));
	}

	/** Takes the messages the server holds for the user. */
	static String messagesFor(String user) throws Exception {
		// The "\\A" delimiter makes the whole response a single token, and an empty response gives
		// "".
		try (Scanner s = new Scanner(new URL("http://collab-server.example/taskhandler?reqtype=getmycollabs&reqfrom=" + user).openStream())) {
			return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		}
	}

	@Test
	public void rowsShowTheSettingsAndASidewaysSwipeCloses() throws Exception {
		// On a non-phone there are six rows; setting boolThisIsPhone adds the smart task row.
		PAApp.boolThisIsPhone = false;
		PreferencesActivity prefs = openPrefs();
		assertEquals(Arrays.asList("Default Sorting: Order in which tasks are listed", "protoAnt Profile: Not Yet Set",
				"Task Alerts/Reminders: Settings for Task alerts/reminders", "Preferred Screen Layout: Swipe Layout or Tab Layout",
				"Task List Screen Background: Set your main screen background here",
				"Data Refresh Frequency: How often the app can look for your collaboration data on server."), rows(prefs));
		PAApp.boolThisIsPhone = true;
		assertTrue(rows(openPrefs()).contains("Smart Task Addition Setup: Set your smart task keywords"));

		// The swipe goes to the first prefs screen; moving x from 400 to 60 with only 4 pixels of
		// y drift is a sideways swipe, and it finishes the activity.
		ListView lv = (ListView) prefs.findViewById(R.id.listView1);
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 100, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 250, 102, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 60, 104, 0));
		assertTrue(prefs.isFinishing());
	}

	@Test
	public void defaultSortingIsLoadedByTheSplashAndOrdersTheTaskLists() throws Exception {
		// getTaskLists refills hmTaskListNameIdMap, which supplies Home's id for the three
		// inserted tasks.
		app().getAvailableColorsForTaskList();
		app().addTaskList("Home", "#ffff99");
		app().getTaskLists();
		for (String task : new String[] {"Banana", "Apple", "Cherry"})
			app().insertTaskData(StartTest.task(task, PAApp.hmTaskListNameIdMap.get("Home"), "0"));
		PreferencesActivity prefs = openPrefs();
		tap(prefs, "Default Sorting").findViewById(R.id.buttonSortingPreferenceCancel).performClick();
		tap(prefs, "protoAnt Profile").findViewById(R.id.button_Add_Person_Cancel).performClick();
		// Cancelling and opening the profile dialog first checks that the sorting dialog can be
		// shown again.
		Dialog d = tap(prefs, "Default Sorting"); // shown again after another dialog
		((Spinner) d.findViewById(R.id.spinnerSelectSortingPreference)).setSelection(5); // Alphabetical Descending
		d.findViewById(R.id.buttonSortingPreferenceSubmit).performClick();
		// Clearing the field makes the next launch reload it, so the assertion proves the choice
		// was stored.
		PAApp.strSortOperation = "";
		ProtoAntFragmentActivityMain main = AppDriver.launchMain();
		assertEquals("itemAlphabeticalDesc", PAApp.strSortOperation);
		AppDriver.findTexts(main.findViewById(R.id.GridViewTaskTileLayout), "Home").get(0).performClick();
		TaskLoaderHelperActivity list = AppDriver.follow(main, TaskLoaderHelperActivity.class);
		AppDriver.settle();
		ListView lv = (ListView) list.findViewById(android.R.id.list);
		// Alphabetical descending puts Cherry before Banana and Apple.
		assertEquals("Cherry", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.textViewTaskName)).getText().toString());
	}

	@Test
	public void aFreeNameIsRegisteredOnTheServerAndATakenOneIsRefused() throws Exception {
		PreferencesActivity prefs = openPrefs();
		String taken = freshName();
		// The name is taken before the dialog uses it, so the submit gets the refusal toast and
		// the own user name stays empty.
		registerElsewhere(prefs, taken);
		Dialog d = tap(prefs, "protoAnt Profile");
		submitProfile(d, taken, null);
		AppDriver.waitFor(() -> "User name already used by someone. Try some other name.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", PAApp.strThisPhoneUserName);

		String name = freshName();
		// The same dialog is submitted again with a free name and an e-mail.
		submitProfile(d, name, "amy@mail.example");
		waitForAlert("User id created successfully.");
		assertEquals(name, PAApp.strThisPhoneUserName);
		assertTrue(rows(prefs).contains("protoAnt Profile: UserName: " + name + " eMail: amy@mail.example"));
		assertFalse(prefs.postUserDataToServer(name, "NotGiven", "NEW")); // the server now holds the name
	}

	@Test
	public void theProfileDialogRefusesBadInputBeforeAskingTheServer() throws Exception {
		Dialog d = tap(openPrefs(), "protoAnt Profile");
		// Each row is name, e-mail (null leaves the box alone) and expected toast; "amy" has three
		// characters and falls below the minimum of 4, and "amy@mail" has no domain dot.
		String[][] cases = {
				{"", null, "Please provide user name."},
				{"amy lee", null, "User name cannot have space."},
				{"amy#1", null, "User name cannot have special characters like @,#,$,',\",|,etc"},
				{"amy", null, "User name should have minimum 4 characters."},
				{"amylee", "", "Please provide a valid eMail address."},
				{"amylee", "amy@mail", "Please provide a valid eMail address."}};
		for (String[] c : cases) {
			submitProfile(d, c[0], c[1]);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		AppDriver.settle();
		// After all refusals the dialog is still open and nothing was saved.
		assertTrue(d.isShowing());
		assertEquals("", PAApp.strThisPhoneUserName);
		// validateEmail must reject a trailing dot and an empty local part and accept dots and
		// hyphens in the local part.
		assertFalse(PAApp.validateEmail("amy@mail.") || PAApp.validateEmail("@mail.example") || !PAApp.validateEmail("a.b-c@mail.example"));
	}

	@Test
	public void aNewNameIsRegisteredAndSentToEveryCollaborator() throws Exception {
		String old = freshName(), partner = freshName(), name = freshName();
		PreferencesActivity prefs = openPrefs();
		registerElsewhere(prefs, old);
		// The old name is stored as this phone's user before the rename.
		app().updateUserDetailsPreference(old, "NotGiven");
		// Two persons with states "3" and "1"; the test expects only the first to be told of the
		// rename.
		app().addPersoninGroupList(null, partner, "", "0", "3", "");
		app().addPersoninGroupList(null, "pending1", "", "0", "1", "");

		submitProfile(tap(prefs, "protoAnt Profile"), name, null);
		assertTrue(alertMessage().startsWith("Changing the user name to '" + name + "'"));
		// A changed name first asks for confirmation, and only the positive button starts the
		// update.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForAlert("User details updated successfully.");
		assertEquals(name, PAApp.strThisPhoneUserName);
		// The partner's message ends with NAME_CHANGE~old~new, while pending1 gets nothing.
		assertTrue(messagesFor(partner).endsWith("|NAME_CHANGE~" + old + "~" + name));
		assertEquals("", messagesFor("pending1"));
	}

	@Test
	public void onlyTheEmailChanges() throws Exception {
		String name = freshName();
		PreferencesActivity prefs = openPrefs();
		registerElsewhere(prefs, name);
		app().updateUserDetailsPreference(name, "NotGiven");
		// Submitting the registered name with only a new e-mail takes the e-mail-only update,
		// leaving the name unchanged.
		submitProfile(tap(prefs, "protoAnt Profile"), name, "amy@mail.example");
		waitForAlert("eMail address updated successfully.");
		assertEquals("amy@mail.example", PAApp.strThisPhoneUserEmail);
		assertEquals(name, PAApp.strThisPhoneUserName);
	}

	@Test
	public void alertPreferencesAreSaved() throws Exception {
		Dialog d = tap(openPrefs(), "Task Alerts/Reminders");
		((ToggleButton) d.findViewById(R.id.toggleButtonAudibleAlerts)).setChecked(false);
		((Spinner) d.findViewById(R.id.spinnerNotificationSound)).setSelection(1); // Custom Sound
		// Audible alerts off and sound choice 1 clear both flags, while vibrate stays on, and the
		// dialog closes.
		d.findViewById(R.id.buttonSavePrefs).performClick();
		assertFalse(PAApp.boolAudibleAlerts);
		assertTrue(PAApp.boolVibrateAlerts);
		assertFalse(PAApp.boolPlayDefaultNotificationSound);
		assertFalse(d.isShowing());
	}

	@Test
	public void smartTaskKeywordsAreSavedOnAPhone() throws Exception {
		PAApp.boolThisIsPhone = true;
		Dialog d = tap(openPrefs(), "Smart Task Addition Setup");
		((ToggleButton) d.findViewById(R.id.toggleButtonEnableSmartTask)).setChecked(true);
		((EditText) d.findViewById(R.id.editTextSmartTaskKeywords)).setText("meet call");
		d.findViewById(R.id.buttonSmartTaskKeywordsSave).performClick();
		// Resetting the flag then reloading from storage shows the keywords and switch were saved,
		// not only set in memory.
		PAApp.boolSmartTaskEnabled = false;
		app().getDefaultUserDetails();
		assertTrue(PAApp.boolSmartTaskEnabled);
		assertEquals("meet call", PAApp.strSmartTaskKeywords);
	}

	@Test
	public void theChosenBackgroundShowsOnTheTasksTab() throws Exception {
		Dialog d = tap(openPrefs(), "Task List Screen Background");
		// Tapping the fourth background stores "4", and the next main screen draws its task grid
		// from textured_bg_4.
		d.findViewById(R.id.imageViewTexturedBG4).performClick();
		assertEquals("4", PAApp.strScreenTexture);
		GridView grid = (GridView) AppDriver.launchMain().findViewById(R.id.GridViewTaskTileLayout);
		assertEquals(R.drawable.textured_bg_4, shadowOf(grid.getBackground()).getCreatedFromResId());
	}

	@Test
	public void theRefreshIntervalSchedulesTheCollaboratorServiceOrStopsIt() throws Exception {
		PreferencesActivity prefs = openPrefs();
		Dialog d = tap(prefs, "Data Refresh Frequency");
		((Spinner) d.findViewById(R.id.spinnerDataRefreshFrequency)).setSelection(1); // 5 Minutes
		d.findViewById(R.id.buttonDoneRefreshInterval).performClick();
		// Five minutes becomes one repeating alarm of 5 * 60000 = 300000 ms whose pending intent
		// targets ProtoAntCollaboratorService.
		assertEquals(5, PAApp.iCollabServiceInterval);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(5 * 60000L, alarms.peekNextScheduledAlarm().interval);
		assertEquals(ProtoAntCollaboratorService.class.getName(),
				shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());

		d = tap(prefs, "Data Refresh Frequency");
		((Spinner) d.findViewById(R.id.spinnerDataRefreshFrequency)).setSelection(4); // Manual Refresh
		d.findViewById(R.id.buttonDoneRefreshInterval).performClick();
		assertEquals(0, PAApp.iCollabServiceInterval);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void theScreenLayoutRowSavesTheLayout() throws Exception {
		Dialog d = tap(openPrefs(), "Preferred Screen Layout");
		((Spinner) d.findViewById(R.id.spinnerScreenLayout)).setSelection(1); // Tab Layout
		d.findViewById(R.id.buttonSaveScreenLayout).performClick();
		assertFalse(PAApp.boolSwipeLayout);
		assertTrue(PAApp.boolAudibleAlerts); // the alert settings in the same row stay
	}

	@Test
	public void theFirstRunOpensTheProfileDialog() throws Exception {
		// A fresh test starts with boolVeryFirstTime set, so launching goes straight to
		// PreferencesActivity with the profile dialog open, and the flag is cleared.
		assertTrue(PAApp.boolVeryFirstTime);
		PreferencesActivity prefs = AppDriver.follow(AppDriver.launchMain(), PreferencesActivity.class);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.editTextNewPersonName) != null);
		assertFalse(PAApp.boolVeryFirstTime);
		// With no user id yet, the title shows the unset marker.
		assertEquals("protoAnt: <User ID not set>", prefs.getTitle().toString());
	}

	@Test
	public void withoutInternetTheProfileRowOffersTheSettings() throws Exception {
		PreferencesActivity prefs = openPrefs();
		// Clearing the active network makes the profile row show the internet alert instead of the
		// dialog.
		shadowOf((ConnectivityManager) prefs.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tap(prefs, "protoAnt Profile");
		assertEquals("This action needs an active internet connection. Please enable your phone internet and try again.", alertMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets queued main-thread work run before the started intent is
		// read.
		ShadowLooper.idleMainLooper();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(prefs).getNextStartedActivity().getAction());
	}
}
