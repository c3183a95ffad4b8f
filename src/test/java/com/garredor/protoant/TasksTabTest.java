/*
 * Robolectric tests of the main screen's grid of task-list tiles, the quick actions a long press
 * opens, the options menu and the start-up dialogs. Before each test, lists() seeds a "Home" and a
 * "Work" list and three tasks. Each test then launches the screen through main(), which empties
 * the queue of started activities. The helpers tile, quickAction and click find views, press them
 * and idle the main looper, so later asserts see the started intents, dialogs and toasts. Tests
 * share state through PAApp's static map and flags.
 */
package com.garredor.protoant;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Tasks tab (FragmentMyTaskListButtonsFragment): tiles, quick actions, menu, dialogs. */
@RunWith(RobolectricTestRunner.class)
public class TasksTabTest {

	/**
	 * Every test seeds and reads data through this cast of the Robolectric application.
	 */
	static PAApp app() {
		return (PAApp) RuntimeEnvironment.getApplication();
	}

	/**
	 * List ids read back from the name-to-id map after seeding, so tests can compare intent extras
	 * with them.
	 */
	String home, work;

	/** Two lists, "Home" with an open and a done task, "Work" with a done task only. */
	@Before
	public void lists() {
		// Must run before the id lookups below, since the map is filled by creating the lists.
		AppDriver.homeAndWork();
		home = PAApp.hmTaskListNameIdMap.get("Home");
		work = PAApp.hmTaskListNameIdMap.get("Work");
		// Status "0" makes Milk the one open task, so Home's tile counts 1. Its description and
		// priority "3" show in the shared text as "(2 litres)" and "Priority: High".
		Map<String, String> milk = StartTest.task("Milk", home, "0");
		milk.put("task_desc", "2 litres");
		milk.put("task_priority", "3");
		app().insertTaskData(milk);
		app().insertTaskData(StartTest.task("Bread", home, "1"));
		app().insertTaskData(StartTest.task("Paint", work, "1"));
	}

	/** The main screen with the activities it started at once (first-run Preferences) taken off the queue. */
	static ProtoAntFragmentActivityMain main() throws Exception {
		// The loop drains every activity started at launch, so a test's next
		// getNextStartedActivity returns only what its own actions started.
		ProtoAntFragmentActivityMain main = AppDriver.launchMain();
		while (shadowOf(main).getNextStartedActivity() != null) ;
		return main;
	}

	static TextView tile(ProtoAntFragmentActivityMain main, String name) {
		// Takes the first matching text in the tile grid. Callers pass leading parts such as
		// "Groce" or "Recei" for names the tile shortens.
		return AppDriver.findTexts(main.findViewById(R.id.GridViewTaskTileLayout), name).get(0);
	}

	/** Long-presses the list's tile and taps the quick action with this title. */
	static void quickAction(ProtoAntFragmentActivityMain main, String list, String action) {
		// The long press must report handled, and the quick actions must appear as the
		// application's latest popup window.
		assertTrue(tile(main, list).performLongClick());
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		((View) AppDriver.findTexts(popup.getContentView(), action).get(0).getParent()).performClick();
		// The row around the action's label is clicked, not the label itself. Idling then runs the
		// posted work before the caller asserts.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * which is one of the DialogInterface.BUTTON_* constants; idling lets the button's handler
	 * finish.
	 */
	static void click(DialogInterface dialog, int which) {
		((AlertDialog) dialog).getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void tilesShowNamesOpenCountsColoursAndTheChosenTexture() throws Exception {
		// Texture setting "4" is expected to give the grid the textured_bg_4 background.
		app().updateScreenTextureSettings("4");
		// A name too long for a tile: "Groceries" shows as "Groce..." plus its open count, giving
		// "Groce...\n(0)".
		app().addTaskList("Groceries", "#99ccff");
		ProtoAntFragmentActivityMain main = main();
		GridView grid = (GridView) main.findViewById(R.id.GridViewTaskTileLayout);
		assertEquals(R.drawable.textured_bg_4, shadowOf(grid.getBackground()).getCreatedFromResId());
		assertEquals("Home\n(1)", tile(main, "Home").getText().toString());
		assertEquals("Work\n(0)", tile(main, "Work").getText().toString());
		assertEquals("Groce...\n(0)", tile(main, "Groce").getText().toString());
		// Work's colour "#ccffcc" gives its tile the custom_btn_ccffcc drawable.
		assertEquals(R.drawable.custom_btn_ccffcc, shadowOf(tile(main, "Work").getBackground()).getCreatedFromResId());
	}

	@Test
	public void tappingATileOpensItsList() throws Exception {
		ProtoAntFragmentActivityMain main = main();
		// A plain tap starts the task list screen with the list's id, name and colour as extras.
		tile(main, "Work").performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(TaskLoaderHelperActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(work, intent.getStringExtra("CURRENT_LIST_ID"));
		assertEquals("Work", intent.getStringExtra("CURRENT_LIST_NAME"));
		assertEquals("#ccffcc", intent.getStringExtra("CURRENT_LIST_COLOR"));
	}

	@Test
	public void longPressOpensTheQuickActions() throws Exception {
		ProtoAntFragmentActivityMain main = main();
		tile(main, "Home").performLongClick();
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (String action : new String[] {"New Task", "eMail List", "Share List", "Completed", "Recurring", "Delete"})
			assertEquals(action, 1, AppDriver.findTexts(content, action).size());
		// SMS is offered only when the static phone flag is set.
		assertEquals(PAApp.boolThisIsPhone ? 1 : 0, AppDriver.findTexts(content, "SMS List").size());
	}

	@Test
	public void completedAndRecurringQuickActionsOpenTheirScreenForTheList() throws Exception {
		ProtoAntFragmentActivityMain main = main();
		quickAction(main, "Home", "Completed");
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(TaskDisplayHelperActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("SHOW_COMPLETED", intent.getStringExtra("TARGET_ACTION"));
		assertEquals(home, intent.getStringExtra("CURRENT_LIST_ID"));
		quickAction(main, "Work", "Recurring");
		intent = shadowOf(main).getNextStartedActivity();
		assertEquals("SHOW_RECURRING", intent.getStringExtra("TARGET_ACTION"));
		assertEquals("Work", intent.getStringExtra("CURRENT_LIST_NAME"));
		assertEquals("#ccffcc", intent.getStringExtra("CURRENT_LIST_COLOR"));
	}

	@Test
	public void shareActionsHandOnTheListsTasksFormatted() throws Exception {
		// Set before launching, so the popup is built with the SMS action.
		PAApp.boolThisIsPhone = true; // SMS is offered on phones only
		ProtoAntFragmentActivityMain main = main();
		// Tasks are numbered in order, with the description in brackets when present, then
		// priority and Open or Closed. Both SMS and Share put "Task List: Home\n" in front of
		// these lines. The e-mail instead collapses the double space and appends a signature line.
		String lines = "1. Milk (2 litres)  (Priority: High,Open)\n2. Bread (Priority: Medium,Closed)";

		quickAction(main, "Home", "eMail List");
		Intent chooser = shadowOf(main).getNextStartedActivity();
		// The started activity is a chooser, and the e-mail intent travels inside it as
		// EXTRA_INTENT.
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/html", email.getType());
		assertEquals("Task List: Home", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(lines.replace("  ", " ") + "\n-Sent from protoAnt", email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());

		quickAction(main, "Home", "SMS List");
		Intent sms = shadowOf(main).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals("Task List: Home\n" + lines, sms.getStringExtra("sms_body"));

		quickAction(main, "Home", "Share List");
		Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Task List: Home\n" + lines, share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void deleteRefusesReceivedAndListsWithOpenTasksAndElseDeletesAfterConfirmation() throws Exception {
		// A task in list id "1" makes the "Received" tile appear. Deleting that list is refused
		// with a toast.
		app().insertTaskData(StartTest.task("From Bob", "1", "1")); // shows the "Received" tile
		ProtoAntFragmentActivityMain main = main();
		quickAction(main, "Recei", "Delete");
		assertEquals("Cannot delete this task list.", ShadowToast.getTextOfLatestToast());

		// Home still holds the open Milk, so delete shows an aborting dialog instead of a
		// confirmation.
		quickAction(main, "Home", "Delete");
		AlertDialog aborted = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Deletion Aborted", shadowOf(aborted).getTitle().toString());
		click(aborted, DialogInterface.BUTTON_POSITIVE);

		quickAction(main, "Work", "Delete");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		click(confirm, DialogInterface.BUTTON_NEGATIVE);
		// Cancelling the confirmation keeps all three lists: Home, Work and Received.
		assertEquals(3, app().getTaskLists());
		quickAction(main, "Work", "Delete");
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// Confirming removes Work's row, map entry and tile, plus its tasks, and frees its colour.
		assertEquals(2, app().getTaskLists());
		assertNull(PAApp.hmTaskListNameIdMap.get("Work"));
		assertTrue(AppDriver.findTexts(main.findViewById(R.id.GridViewTaskTileLayout), "Work").isEmpty());
		assertEquals(0, app().checkCompletedTasks(work)); // its tasks went with it
		assertTrue(app().getAvailableColorsForTaskList().contains("#ccffcc")); // and its colour is free again
	}

	@Test
	public void menuItemsOpenTheirScreensAndRefreshStartsTheService() throws Exception {
		ProtoAntFragmentActivityMain main = main();
		// Parallel arrays: item i must start screens[i], and index 2 also carries the
		// needing-attention flag.
		int[] items = {R.id.itemAddNewTaskList, R.id.itemPreference, R.id.itemNeedingAttention, R.id.itemAbout};
		Class<?>[] screens = {CreateTaskListActivity.class, PreferencesActivity.class, ProtoAntNeedingAttentionActivity.class, ProtoAntAbout.class};
		for (int i = 0; i < items.length; i++) {
			shadowOf(main).clickMenuItem(items[i]);
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			if (i == 2) assertEquals("TRUE", intent.getStringExtra("NEEDING_ATTENTION_OPENED_FROM_MENU"));
		}
		shadowOf(main).clickMenuItem(R.id.itemRefreshList);
		// The refresh's service start is polled until it appears rather than checked once.
		AppDriver.waitFor(() -> {
			Intent service = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
			return service != null && service.getComponent().getClassName().equals(ProtoAntCollaboratorService.class.getName());
		});
	}

	@Test
	public void aStoreInstallGetsTheInAppProductsItemAndNoAd() throws Exception {
		// Set before launch so the screen treats the app as a Play Store install.
		RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName("com.garredor.protoant", "com.android.vending");
		ProtoAntFragmentActivityMain main = main();
		assertNull(main.findViewById(R.id.ad_layout));
		shadowOf(main).clickMenuItem(R.id.itemInAppProducts);
		assertEquals(InAppProductsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anInstallWithNoInstallerShowsTheBannerPlaceholder() throws Exception {
		// With no installer recorded, the ad slot holds exactly one visible child.
		ProtoAntFragmentActivityMain main = main();
		LinearLayout ad = (LinearLayout) main.findViewById(R.id.ad_layout);
		assertEquals(1, ad.getChildCount());
		assertEquals(View.VISIBLE, ad.getChildAt(0).getVisibility());
	}

	@Test
	public void theMenuHelpDialogShowsUntilDontShowAgainIsSaved() throws Exception {
		// OK alone only closes the help dialog, so the next launch shows it again. Checking the
		// box first clears the static show flag. Resetting ShadowDialog means the last launch's
		// latest dialog is either none or one without the help's OK button.
		main();
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		help.findViewById(R.id.buttonInfoDialogOkButton).performClick();
		assertFalse(help.isShowing());
		main();
		help = ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		((CheckBox) help.findViewById(R.id.checkBoxInfoDialog)).setChecked(true);
		help.findViewById(R.id.buttonInfoDialogOkButton).performClick();
		assertFalse(PAApp.boolShowMenuInfoDialog);
		ShadowDialog.reset();
		main();
		Dialog latest = ShadowDialog.getLatestDialog();
		assertTrue(latest == null || latest.findViewById(R.id.buttonInfoDialogOkButton) == null);
	}

	@Test
	public void theFirstRunOpensPreferences() throws Exception {
		// Not drained through main(), so the first-run Preferences start is still queued.
		ProtoAntFragmentActivityMain main = AppDriver.launchMain();
		assertEquals(PreferencesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
