/*
 * Checks the first launch: the seed data a fresh database holds, the splash screen applying the
 * stored sort order, the main screen's counts and tiles, and its tab switching. Tests put rows in
 * through the application object's own methods, then start the app through AppDriver and read the
 * views it built.
 */
package com.garredor.protoant;

import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The start: splash, main screen, its two tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private PAApp app() {
		return (PAApp) RuntimeEnvironment.getApplication();
	}

	/**
	 * Builds a task row in the form insertTaskData takes, with every value a string. The list id
	 * goes under "_id". Status "0" is open, "1" done and "2" pruned, as the count test shows.
	 */
	static Map<String, String> task(String name, String listId, String status) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("task_name", name);
		m.put("task_desc", "");
		m.put("task_priority", "2");
		m.put("task_due_date", "0");
		m.put("_id", listId);
		m.put("task_status", status);
		m.put("task_reminder", "");
		m.put("task_snooze", "");
		m.put("task_recurring", "Never");
		m.put("task_assignee", "Self");
		m.put("task_assignee_id", "0");
		m.put("task_external", "0");
		m.put("task_assign_status", "0");
		return m;
	}

	@Test
	public void splashLoadsTheSortingPreferenceAndOpensTheMainScreen() throws Exception {
		app().updateSortingPreference("itemAlphabeticalDesc");
		// Cleared so the assertion below can only pass if the splash screen reads the saved
		// preference back.
		PAApp.strSortOperation = "";
		ProtoAntFragmentActivityMain main = AppDriver.launchMain();
		assertEquals("itemAlphabeticalDesc", PAApp.strSortOperation);
		assertEquals("protoAnt: <User ID not set>", main.getTitle().toString());
	}

	@Test
	public void mainScreenCountsOpenTasksAndPersonsAndShowsTheListsAsTiles() throws Exception {
		// Called before the lists are added, in the same order the count test uses.
		app().getAvailableColorsForTaskList();
		app().addTaskList("Home", "#ffff99");
		app().addTaskList("Work", "#ccffcc");
		// Reloads the lists so hmTaskListNameIdMap holds the ids of Home and Work.
		app().getTaskLists();
		String home = PAApp.hmTaskListNameIdMap.get("Home");
		app().insertTaskData(task("Milk", home, "0"));
		app().insertTaskData(task("Bread", home, "0"));
		app().insertTaskData(task("Paint", PAApp.hmTaskListNameIdMap.get("Work"), "0"));
		app().addPersoninGroupList(null, "amy", "", "0", "0", "");

		ProtoAntFragmentActivityMain main = AppDriver.launchMain();
		// Three open tasks across both lists, and one person.
		assertEquals("Tasks (3)", ((TextView) main.findViewById(R.id.textViewFirstTabHeading)).getText().toString());
		assertEquals("Persons (1)", ((TextView) main.findViewById(R.id.textViewSecondTabHeading)).getText().toString());

		GridView grid = (GridView) main.findViewById(R.id.GridViewTaskTileLayout);
		assertEquals(3, grid.getAdapter().getCount()); // Received, Home, Work
		assertEquals("Home\n(2)", AppDriver.findTexts(grid, "Home").get(0).getText().toString());
		assertEquals("Work\n(1)", AppDriver.findTexts(grid, "Work").get(0).getText().toString());
		assertTrue(AppDriver.findTexts(grid, "Received").isEmpty()); // the empty "Received" tile is hidden
	}

	@Test
	public void tappingTheTabHeadersSwitchesPagesAndThePersonsPageShowsItsPlaceholder() throws Exception {
		ProtoAntFragmentActivityMain main = AppDriver.launchMain();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
		main.findViewById(R.id.second_text).performClick();
		AppDriver.settle();
		// Looked up again after the settle instead of reusing the earlier reference.
		pager = (ViewPager) main.findViewById(R.id.viewPager);
		assertEquals(1, pager.getCurrentItem());
		assertFalse(AppDriver.findTexts(pager, "You have no persons in your list.").isEmpty());
		main.findViewById(R.id.first_text).performClick();
		AppDriver.settle();
		assertEquals(0, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
	}

	@Test
	public void firstStartCreatesTheReceivedListTheGroupsAndFiveFreeColours() {
		// A fresh database holds one list. The entry is name, colour and id joined by @, and id 1
		// is the one TaskListTest uses for Received.
		assertEquals(1, app().getTaskLists());
		assertEquals("Received@#ffffff@1", PAApp.alTaskList.get(0));
		assertEquals(5, app().getAvailableColorsForTaskList().size());
		assertEquals(2, app().getGroupLists());
		assertTrue(PAApp.alGroupList.get(0).startsWith("Friends@"));
		assertTrue(PAApp.boolVeryFirstTime);
	}

	@Test
	public void countsTakeOpenTasksOnlyAndTheTileCountsSplitOpenFromStruck() {
		app().getAvailableColorsForTaskList();
		app().addTaskList("Home", "#ffff99");
		app().getTaskLists();
		String home = PAApp.hmTaskListNameIdMap.get("Home");
		app().insertTaskData(task("Open", home, "0"));
		app().insertTaskData(task("Done", home, "1"));
		app().insertTaskData(task("Pruned", home, "2"));
		// Only status "0" counts as open. Done ("1") counts as struck on the tile, while Pruned
		// ("2") is in neither count.
		assertEquals(1, app().getTotalOpenTaskCount());
		Map<String, String> counts = app().getOpenMyTaskCount(home);
		assertEquals("1", counts.get("OPEN_COUNT"));
		assertEquals("1", counts.get("STRIKED_COUNT"));
		assertEquals(1, app().checkUnCompletedTasks(home));
	}
}
