// Stand-in for the in-app billing helper; the billing service is not rebuilt. It answers as a
// store that lists the asked-for products and holds no purchase of this user: set-up succeeds, the
// inventory query gives each product's details and no purchase, and every purchase flow ends
// failed, so nothing is ever paid. Results reach the listeners on the main thread. The one way to
// make it answer paid is PAID_SKUS_FOR_TESTS, which only test code fills; nothing here or in the app
// writes to it.
package com.garredor.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class IabHelper {

	/** For tests alone: the products that this store treats as bought, or as sold when asked. */
	public static final Set<String> PAID_SKUS_FOR_TESTS =
			Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

	/** The price text shown for every product: this stand-in sells nothing. */
	static final String PRICE_NOT_AVAILABLE = "n/a";

	private static final int RESPONSE_OK = 0;
	private static final int RESPONSE_NOT_SOLD = 1;

	private final Handler handlerMain = new Handler(Looper.getMainLooper());

	public IabHelper(Context context, String strBase64PublicKey) {
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		handlerMain.post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(RESPONSE_OK));
			}
		});
	}

	public void queryInventoryAsync(boolean boolQuerySkuDetails, List<String> alMoreSkus,
			final QueryInventoryFinishedListener listener) {
		final Inventory inventory = new Inventory();
		if (boolQuerySkuDetails && alMoreSkus != null) {
			for (String strSku : alMoreSkus) {
				inventory.addSkuDetails(new SkuDetails(strSku, PRICE_NOT_AVAILABLE));
			}
		}
		for (String strSku : PAID_SKUS_FOR_TESTS) {
			inventory.addPurchase(new Purchase(strSku));
		}
		handlerMain.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(RESPONSE_OK), inventory);
			}
		});
	}

	/**
	 * Ends the purchase at once: failed, unless a test has marked the product as paid.
	 */
	public void launchPurchaseFlow(Activity activity, final String strSku, int iRequestCode,
			final OnIabPurchaseFinishedListener listener) {
		final boolean boolPaid = PAID_SKUS_FOR_TESTS.contains(strSku);
		handlerMain.post(new Runnable() {
			public void run() {
				if (boolPaid) {
					listener.onIabPurchaseFinished(new IabResult(RESPONSE_OK), new Purchase(strSku));
				} else {
					listener.onIabPurchaseFinished(new IabResult(RESPONSE_NOT_SOLD), null);
				}
			}
		});
	}

	/**
	 * No purchase screen is ever started, so no activity result belongs to this helper.
	 */
	public boolean handleActivityResult(int iRequestCode, int iResultCode, Intent data) {
		return false;
	}
}
