// Stand-in for the in-app billing helper's inventory; the billing service is not rebuilt. It holds
// the product details and the owned purchases that the IabHelper stand-in puts in it.
package com.garredor.billing.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

	private final Map<String, SkuDetails> mapSkuDetails = new HashMap<String, SkuDetails>();
	private final Map<String, Purchase> mapPurchases = new HashMap<String, Purchase>();

	Inventory() {
	}

	void addSkuDetails(SkuDetails skuDetails) {
		mapSkuDetails.put(skuDetails.getSku(), skuDetails);
	}

	void addPurchase(Purchase purchase) {
		mapPurchases.put(purchase.getSku(), purchase);
	}

	/**
	 * The details of the given product, or null when the query did not ask for it.
	 */
	public SkuDetails getSkuDetails(String strSku) {
		return mapSkuDetails.get(strSku);
	}

	public boolean hasPurchase(String strSku) {
		return mapPurchases.containsKey(strSku);
	}
}
