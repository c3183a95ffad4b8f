/*
 * Robolectric tests drive the main screen's persons tab: adding, validating, sorting, editing and
 * deleting persons, and sending or confirming collaboration requests. Each test starts the
 * collaboration server in the setup method, seeds data through the statically imported
 * CollabDriver helpers, then calls openPersons, which must come before list, names, row or tap
 * because they all read main. The list helpers re-read the ListView on every call, so a row found
 * by name follows the list's current order. Results are checked through toasts, dialogs, row
 * icons, database counts from app() and the server inbox of the other user.
 */
package com.garredor.protoant;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.garredor.protoant.CollabDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Persons tab, add person and edit person; the other user is played through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PersonsTest {
	/**
	 * Set by openPersons and shared by every list helper; back pauses and resumes this same
	 * controller.
	 */
	ActivityController<ProtoAntFragmentActivityMain> ctl;
	ProtoAntFragmentActivityMain main;

	@Before
	public void server() throws Exception {
		AppDriver.startCollabServer();
	}

	void openPersons() throws Exception {
		ctl = launch();
		main = ctl.get();
		// Switches to the tab whose view id is second_text, so that the ViewPager's fragment at
		// position 1 holds the list read by list().
		tab(main, R.id.second_text);
	}

	/** Back on the main screen from another one. */
	void back() throws Exception {
		// Running pause then resume makes the main activity pass through its resume path again,
		// which is how the tests see the list refreshed after a child screen finishes.
		ctl.pause().resume();
		AppDriver.settle();
	}

	ListView list() {
		// The tag "android:switcher:<pager id>:1" is the one FragmentPagerAdapter gives the
		// fragment at position 1.
		return (ListView) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":1")
				.getView().findViewById(android.R.id.list);
	}

	List<String> names() {
		List<String> names = new ArrayList<String>();
		// Reads only the child views the ListView has laid out, not the adapter's full count, so
		// each name comes from a visible row.
		for (int i = 0; i < list().getChildCount(); i++) names.add(text(list().getChildAt(i), R.id.textViewPersonName));
		return names;
	}

	View row(String name) {
		// indexOf gives -1 for an unknown name, and getChildAt(-1) returns null, so a later
		// findViewById on the result throws.
		return list().getChildAt(names().indexOf(name));
	}

	/** Taps the person's row (expand or fold); with an icon, then taps that icon of the expanded row. */
	void tap(String name, int... icon) throws Exception {
		// The position passed is the child index, which matches the adapter position only while
		// the list is not scrolled.
		list().performItemClick(row(name), names().indexOf(name), 0);
		AppDriver.settle();
		// The row is looked up again after settle because the click can rebuild the row views.
		if (icon.length > 0) row(name).findViewById(icon[0]).performClick();
	}

	AddNewPersonInGroupsActivity addScreen() {
		shadowOf(main).clickMenuItem(R.id.itemAddNewPerson);
		return AppDriver.follow(main, AddNewPersonInGroupsActivity.class);
	}

	/**
	 * Shared by the add and edit screens, which use the same name field and Done button ids.
	 */
	static void type(Activity a, String name) {
		((EditText) a.findViewById(R.id.editTextNewPersonName)).setText(name);
		a.findViewById(R.id.button_Add_Person_Done).performClick();
	}

	/** The first person's group is Friends. */
	static void firstInFriends() {
		app().getGroupLists();
		// getGroupLists refills alGroupList first; its entries have the form "Name@id", so the
		// expected value is "Friends@" plus the group id of the first person returned by
		// getPersons("").
		assertEquals(PAApp.alGroupList.get(0), "Friends@" + first(app().getPersons(""), "person_group_id"));
	}

	void toast(String text) throws Exception {
		// Waits until any toast has been shown, then requires it to be exactly text; a test resets
		// ShadowToast first when an earlier toast would end the wait too soon.
		AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(text, ShadowToast.getTextOfLatestToast());
		AppDriver.settle();
	}

	@Test
	public void anAddedPersonLandsInFriendsIsListedWithItsStateAndTheHintPointsAtTheCollaborationIcon() throws Exception {
		openPersons();
		AddNewPersonInGroupsActivity add = addScreen();
		type(add, "ann7");
		// A valid name closes the add screen right away.
		assertTrue(add.isFinishing());
		back();
		firstInFriends();
		assertEquals(List.of("ann7"), names());
		// A newly added person shows the handshake_off icon until a request is sent.
		assertEquals(R.drawable.handshake_off, icon(row("ann7"), R.id.imageViewCollaborationPending));
		Dialog hint = ShadowDialog.getLatestDialog();
		assertEquals("Click on the collaboration icon to send collaboration request to 'ann7'.", text(hint.getWindow().getDecorView(), R.id.textViewInfoDialogInfoText));
		((CheckBox) hint.findViewById(R.id.checkBoxInfoDialog)).setChecked(true);
		hint.findViewById(R.id.buttonInfoDialogOkButton).performClick();
		assertFalse(PAApp.boolStartCollabInfoDialog);

		tap("ann7"); // the row expands to its e-mail and icons, and folds again
		assertEquals(View.VISIBLE, row("ann7").findViewById(R.id.LLGroupListDetails).getVisibility());
		tap("ann7");
		assertEquals(View.GONE, row("ann7").findViewById(R.id.LLGroupListDetails).getVisibility());
	}

	@Test
	public void addPersonRefusesEmptySpacedSpecialOwnAndDuplicateNames() throws Exception {
		me();
		person("ann7", "0", "");
		openPersons();
		AddNewPersonInGroupsActivity add = addScreen();
		// Each pair is an input and the exact toast it must produce; "ME7" and "Ann7" are refused
		// even though the stored names are lowercase, so the own-id and duplicate checks ignore
		// case.
		String[][] cases = {{"", "Please provide person name."}, {"a b", "Person name cannot have space."},
			{"a~b", "Person name cannot have special characters like @,#,$,',\",|,etc"},
			{"ME7", "Cannot add your own protoAnt user id here."}, {"Ann7", "Person name Ann7 already exists in your groups !"}};
		for (String[] c : cases) {
			type(add, c[0]);
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		// After every refusal the screen stays open and only the seeded person exists.
		assertFalse(add.isFinishing());
		assertEquals(1, app().getTotalPersonCount());
	}

	@Test
	public void pastFourFreePersonsAPlayInstallAsksForThePurchaseOthersAddFreely() throws Exception {
		// Four persons are seeded before the fifth add is tried.
		for (String n : new String[] {"a7", "b7", "c7", "d7"}) person(n, "0", "");
		openPersons();
		// Naming com.android.vending as installer is what makes the add screen ask for the
		// purchase.
		main.getPackageManager().setInstallerPackageName(main.getPackageName(), "com.android.vending");
		AddNewPersonInGroupsActivity add = addScreen();
		assertEquals("Oops...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		yes();
		// Answering yes to the "Oops..." dialog starts InAppProductsActivity from the add screen.
		assertEquals(InAppProductsActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
		// With the purchase status "1" the fifth person, e7, is added without the dialog.
		app().updateUnlimitedPersonPurchaseStatus("1");
		type(addScreen(), "e7");
		// With no installer recorded, the purchase status "0" no longer blocks, so f7 is added and
		// the total reaches 6.
		main.getPackageManager().setInstallerPackageName(main.getPackageName(), null);
		app().updateUnlimitedPersonPurchaseStatus("0");
		type(addScreen(), "f7");
		assertEquals(6, app().getTotalPersonCount());
	}

	@Test
	public void tappingTheAddPersonBackgroundHidesTheKeyboard() throws Exception {
		openPersons();
		AddNewPersonInGroupsActivity add = addScreen();
		InputMethodManager imm = (InputMethodManager) add.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is shown first so that the background tap has something to hide.
		imm.showSoftInput(add.findViewById(R.id.editTextNewPersonName), 0);
		add.findViewById(R.id.layoutForScrollInAddPersonDialog).performClick();
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	@Test
	public void theMenuSortsPersonsByNameBothWays() throws Exception {
		for (String n : new String[] {"bob7", "cid7", "ann7"}) person(n, "0", "");
		openPersons();
		// Without a sort choice the rows keep the order in which the persons were stored.
		assertEquals(List.of("bob7", "cid7", "ann7"), names());
		shadowOf(main).clickMenuItem(R.id.itemNameAsc);
		AppDriver.settle();
		assertEquals(List.of("ann7", "bob7", "cid7"), names());
		shadowOf(main).clickMenuItem(R.id.itemNameDesc);
		AppDriver.settle();
		assertEquals(List.of("cid7", "bob7", "ann7"), names());
	}

	@Test
	public void editRenamesThePersonKeepingItInFriends() throws Exception {
		person("ann7", "0", "");
		person("bob7", "0", "");
		openPersons();
		// Expands ann7's row, then taps its edit icon.
		tap("ann7", R.id.imageView_EditContact);
		EditPersonInGroupsActivity edit = AppDriver.follow(main, EditPersonInGroupsActivity.class);
		assertEquals("ann7", text(edit.getWindow().getDecorView(), R.id.editTextNewPersonName));
		// The rename is refused because bob7 already exists, compared ignoring case.
		type(edit, "Bob7");
		assertEquals("Person name Bob7 already exists in your groups !", ShadowToast.getTextOfLatestToast());
		type(edit, "anna7");
		assertTrue(edit.isFinishing());
		back();
		// The renamed person keeps its position, and firstInFriends confirms its group did not
		// change.
		assertEquals(List.of("anna7", "bob7"), names());
		firstInFriends();
	}

	@Test
	public void deletingALocalPersonAsksThenRemovesIt() throws Exception {
		person("ann7", "0", "");
		openPersons();
		tap("ann7", R.id.imageView_DeleteContact);
		assertEquals("This action will remove the contact ann7 permanently from this app. Are you sure?", message());
		yes();
		AppDriver.settle();
		// With no persons left, the list shows one placeholder row whose name text starts with the
		// empty-list message.
		assertTrue(names().get(0).startsWith("You have no persons in your list."));
	}

	@Test
	public void deletingACollaboratingPersonTellsThemThroughTheServer() throws Exception {
		me();
		// The seeded state "3" and device id dev_17 are what make the delete go through the
		// server.
		person("bob7", "3", "dev_17");
		openPersons();
		tap("bob7", R.id.imageView_DeleteContact);
		yes();
		// The local delete is awaited on the person count.
		AppDriver.waitFor(() -> app().getTotalPersonCount() == 0);
		// The held message reads type|target device|type~sender~device, here
		// COLLAB_DELETE|dev_17|COLLAB_DELETE~me7~dev_17.
		assertEquals("COLLAB_DELETE|dev_17|COLLAB_DELETE~me7~dev_17", inbox("bob7"));
		AppDriver.settle();
		assertTrue(names().get(0).startsWith("You have no persons in your list."));
	}

	@Test
	public void aRequestNeedsOwnUserNameAndAUserTheServerKnowsThenIsPostedAndShownAsSent() throws Exception {
		person("nobody7", "0", "");
		person("bob7", "0", "");
		openPersons();
		// Before the own user name is set, the icon shows the alert for that, and yes opens
		// PreferencesActivity.
		tap("bob7", R.id.imageViewCollaborationPendingInside);
		assertEquals(main.getString(R.string.info_alert_to_coloborate), message());
		yes();
		assertEquals(PreferencesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		me();
		// nobody7 is not registered on the server, so the request is refused with a toast and
		// nothing reaches its inbox.
		tap("nobody7", R.id.imageViewCollaborationPendingInside);
		yes();
		toast("There is no user with the name 'nobody7' exists on the server. Please check the user name to whom you want to collaborate.");
		assertEquals("", inbox("nobody7"));

		// Registering bob7 on the server lets the request go through; the toast reset keeps the
		// earlier toast from ending the wait.
		register("bob7");
		ShadowToast.reset();
		tap("bob7", R.id.imageViewCollaborationPendingInside);
		assertEquals("Do you want to send the collaboration request to bob7 now?", message());
		yes();
		toast("Collaboration request sent successfully.");
		// Split on "|", field 1 is a request id starting with this device's unique id and "_", and
		// field 2 carries the sender's name and e-mail.
		String[] posted = inbox("bob7").split("\\|");
		assertEquals("COLLAB_REQUEST~me7~me7@mail.example", posted[2]);
		assertTrue(posted[1].startsWith(PAApp.strThisUniqueDeviceId + "_"));
		// A sent request switches the row to the outgoing icon, and a second tap only reports it
		// as already sent.
		assertEquals(R.drawable.outgoing_collobration, icon(row("bob7"), R.id.imageViewCollaborationPending));
		tap("bob7", R.id.imageViewCollaborationPendingInside);
		assertEquals("Collaboration request already sent to bob7.", message());
	}

	@Test
	public void confirmingAnIncomingRequestTellsTheSenderAndMakesTheCollaboration() throws Exception {
		me();
		// The seeded state "2" with device dev_27 shows as an incoming request.
		person("bob7", "2", "dev_27");
		openPersons();
		assertEquals(R.drawable.incoming_collobration, icon(row("bob7"), R.id.imageViewCollaborationPending));
		tap("bob7", R.id.imageViewCollaborationPendingInside);
		yes();
		toast("Collaboration Confirmed successfully.");
		// The confirmation is addressed to dev_27, the device the request came from, and the row
		// then shows the completed icon.
		assertEquals("COLLAB_CONFIRMED|dev_27|COLLAB_CONFIRMED~me7~me7@mail.example", inbox("bob7"));
		assertEquals(R.drawable.completed_collobration, icon(row("bob7"), R.id.imageViewCollaborationPending));
		tap("bob7", R.id.imageViewCollaborationPendingInside);
		assertEquals("You have already collaborated with bob7.", message());
	}

	@Test
	public void withoutInternetTheCollaborationIconOffersTheSettings() throws Exception {
		me();
		person("bob7", "0", "");
		openPersons();
		// Clearing the active network makes the icon's dialog lead to the system settings screen
		// instead of the server.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tap("bob7", R.id.imageViewCollaborationPendingInside);
		yes();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
	}
}
