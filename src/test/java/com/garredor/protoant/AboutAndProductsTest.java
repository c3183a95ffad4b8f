/*
 * Checks the About screen's feedback, rate, share and disclaimer buttons and the in-app products
 * screen, each reached through the main screen's options menu via AppDriver. Before each test the
 * app is made to report the store installer and the first-run flag is cleared. After each test
 * IabHelper.PAID_SKUS_FOR_TESTS is emptied. That static set holds the product ids the billing
 * helper treats as owned, so clearing it keeps purchases from one test out of the next. Outgoing
 * intents are read from the Robolectric shadow of the activity that started them, not run.
 */
package com.garredor.protoant;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garredor.billing.util.IabHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About and in-app products, opened from the main screen's menu of a Play install. */
@RunWith(RobolectricTestRunner.class)
public class AboutAndProductsTest {

	/**
	 * Both the rate button's VIEW intent and the share texts are expected to carry this store page
	 * address.
	 */
	private static final String PLAY_LINK = "https://play.google.com/store/apps/details?id=com.garredor.protoant";

	private PAApp app() {
		return (PAApp) RuntimeEnvironment.getApplication();
	}

	@Before
	public void installedFromPlay() {
		// The About screen decides on the rate button from the reported installer package. The
		// rate test later sets it back to null to see the button hidden.
		app().getPackageManager().setInstallerPackageName("com.garredor.protoant", "com.android.vending");
		// boolVeryFirstTime is static and survives between tests, so it is reset each time to keep
		// launchMain on the normal start path.
		PAApp.boolVeryFirstTime = false;
	}

	@After
	public void unpaid() {
		// The set is static and shared by every test in the JVM. Without clearing it, a product
		// owned in one test would show as purchased in all later ones.
		IabHelper.PAID_SKUS_FOR_TESTS.clear();
	}

	/**
	 * Each call launches a fresh main screen, clicks the menu item and builds whatever activity
	 * the click started. follow throws an AssertionError if that activity is not of class cls.
	 */
	private <T extends android.app.Activity> T openFromMenu(int item, Class<T> cls) throws Exception {
		ProtoAntFragmentActivityMain main = AppDriver.launchMain();
		shadowOf(main).clickMenuItem(item);
		return AppDriver.follow(main, cls);
	}

	private static Intent chosen(android.app.Activity a) {
		// This consumes the next started intent, so it is called once per share or feedback
		// action; those go through a chooser whose real target sits in EXTRA_INTENT.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void feedbackOpensAnEmailToTheFeedbackAddress() throws Exception {
		ProtoAntAbout about = openFromMenu(R.id.itemAbout, ProtoAntAbout.class);
		about.findViewById(R.id.buttonAboutFeedback).performClick();
		Intent mail = chosen(about);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/plain", mail.getType());
		assertArrayEquals(new String[] {"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Feedback about protoAnt", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void rateOpensThePlayPageAndShowsForPlayInstallsOnly() throws Exception {
		ProtoAntAbout about = openFromMenu(R.id.itemAbout, ProtoAntAbout.class);
		about.findViewById(R.id.buttonAboutRateUs).performClick();
		// Rate starts its VIEW intent directly, without a chooser, so it is read without chosen().
		Intent view = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(PLAY_LINK, view.getDataString());

		// With no installer reported, a newly opened About screen hides the rate button.
		app().getPackageManager().setInstallerPackageName("com.garredor.protoant", null);
		assertEquals(View.GONE, openFromMenu(R.id.itemAbout, ProtoAntAbout.class).findViewById(R.id.buttonAboutRateUs).getVisibility());
	}

	@Test
	public void shareSendsThePlayLinkBySmsOrEmail() throws Exception {
		// The static phone flag is read when the share dialog is built: true offers the SMS row,
		// false hides it, as the last check shows.
		PAApp.boolThisIsPhone = true;
		ProtoAntAbout about = openFromMenu(R.id.itemAbout, ProtoAntAbout.class);
		about.findViewById(R.id.buttonAboutShareApp).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.LLShareAppViaSMSLayout).performClick();
		Intent sms = shadowOf(about).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		// The SMS body is the fixed invitation line, a newline, then the store link.
		assertEquals("Download and try this app: protoAnt\n" + PLAY_LINK, sms.getStringExtra("sms_body"));

		// A fresh share dialog is opened for the e-mail path; picking e-mail must also dismiss it.
		about.findViewById(R.id.buttonAboutShareApp).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		share.findViewById(R.id.LLShareAppViaeMailLayout).performClick();
		assertEquals(PLAY_LINK, chosen(about).getStringExtra(Intent.EXTRA_TEXT));
		assertFalse(share.isShowing());

		PAApp.boolThisIsPhone = false;
		about.findViewById(R.id.buttonAboutShareApp).performClick();
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.LLShareAppViaSMSLayout).getVisibility());
	}

	@Test
	public void disclaimerShowsTheNoWarrantyText() throws Exception {
		ProtoAntAbout about = openFromMenu(R.id.itemAbout, ProtoAntAbout.class);
		about.findViewById(R.id.buttonAboutDisclaimer).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("Disclaimer:", ((TextView) d.findViewById(R.id.textViewAboutInfoHeading)).getText().toString());
		assertTrue(((TextView) d.findViewById(R.id.textViewAboutInfoContent)).getText().toString().startsWith("THERE IS NO WARRANTY"));
	}

	private InAppProductsActivity openProducts() throws Exception {
		final InAppProductsActivity products = openFromMenu(R.id.itemInAppProducts, InAppProductsActivity.class);
		// The status texts are filled only after the billing helper answers on another thread.
		// Tests wait until one is non-empty (waitFor idles the looper for up to 10 s) before
		// reading the screen.
		AppDriver.waitFor(() -> text(products, R.id.textViewUnlimitedPersonsPurchaseStatus).length() > 0);
		return products;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void theProductsShowAsNotPurchasedAndAPurchaseIsAborted() throws Exception {
		InAppProductsActivity products = openProducts();
		// With nothing owned, both products invite a purchase and no price has been fetched, shown
		// as "n/a".
		assertEquals(" - Click to purchase", text(products, R.id.textViewTaskListColorsPurchaseStatus));
		assertEquals(" - Click to purchase", text(products, R.id.textViewUnlimitedPersonsPurchaseStatus));
		assertEquals("n/a", text(products, R.id.textViewTaskListColorsPrice));

		// Because the SKU is not in PAID_SKUS_FOR_TESTS, the purchase ends aborted.
		products.findViewById(R.id.RLTaskListColorsPurchaseLayout).performClick();
		AppDriver.waitFor(() -> "Purchase aborted.".equals(ShadowToast.getTextOfLatestToast()));
		// The toast is reset so the second wait cannot pass on the first product's toast.
		ShadowToast.reset();
		products.findViewById(R.id.RLUnlimitedPersonsPurchaseLayout).performClick();
		AppDriver.waitFor(() -> "Purchase aborted.".equals(ShadowToast.getTextOfLatestToast()));
		// An aborted purchase leaves the base 5 colours, keeps persons locked and leaves the
		// screen open.
		assertEquals(5, app().getAvailableColorsForTaskList().size());
		assertFalse(app().getUnlimitedPersonPurchased());
		assertFalse(products.isFinishing());
	}

	@Test
	public void ownedProductsAreShownAsPurchasedAndApplied() throws Exception {
		// Each base colour is first used by its own task list. Available colours then count only
		// unused ones, which the 20 checked below depends on.
		for (String colour : app().getAvailableColorsForTaskList()) app().addTaskList("L" + colour, colour);
		app().getTaskLists();
		// Adding the ids before the screen opens makes the billing query report both as owned on
		// load.
		IabHelper.PAID_SKUS_FOR_TESTS.add("tasklistcolours_20_more");
		IabHelper.PAID_SKUS_FOR_TESTS.add("unlimited_persons");
		InAppProductsActivity products = openProducts();
		assertEquals(" - Purchased", text(products, R.id.textViewTaskListColorsPurchaseStatus));
		assertEquals(" - Purchased", text(products, R.id.textViewUnlimitedPersonsPurchaseStatus));
		assertEquals("You already own the 20 more task list colors.", ShadowToast.getTextOfLatestToast());
		// The base 5 plus the 20 owned make 25, minus the 5 already used by lists, leaving 20.
		assertEquals(20, app().getAvailableColorsForTaskList().size());
		assertTrue(app().getUnlimitedPersonPurchased());

		// Tapping an owned product only shows this toast and starts no purchase.
		products.findViewById(R.id.RLUnlimitedPersonsPurchaseLayout).performClick();
		assertEquals("You have already purchased this item.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void buyingTheColoursAddsTwentyAndBuyingPersonsRecordsIt() throws Exception {
		InAppProductsActivity products = openProducts();
		// The SKU is added after the screen loaded, so the screen shows it unpurchased but the
		// purchase call succeeds.
		IabHelper.PAID_SKUS_FOR_TESTS.add("tasklistcolours_20_more");
		products.findViewById(R.id.RLTaskListColorsPurchaseLayout).performClick();
		AppDriver.waitFor(() -> "Purchased task list colors successfully !".equals(ShadowToast.getTextOfLatestToast()));
		// The base 5 colours plus the 20 bought give 25, and a successful colour purchase finishes
		// the screen.
		assertEquals(25, app().getAvailableColorsForTaskList().size());
		assertTrue(products.isFinishing());

		// A new products screen is opened because the previous one has finished.
		products = openProducts();
		IabHelper.PAID_SKUS_FOR_TESTS.add("unlimited_persons");
		products.findViewById(R.id.RLUnlimitedPersonsPurchaseLayout).performClick();
		AppDriver.waitFor(() -> "Purchased unlimited persons successfully !".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(app().getUnlimitedPersonPurchased());
	}

	@Test
	public void closeLeavesTheProductsScreen() throws Exception {
		InAppProductsActivity products = openProducts();
		products.findViewById(R.id.buttonCloseInAppProducts).performClick();
		assertTrue(products.isFinishing());
	}
}
