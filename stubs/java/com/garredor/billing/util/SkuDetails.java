// Stand-in for the in-app billing helper's product details; the billing service is not rebuilt.
// It holds only the product id and the price text that the app shows.
package com.garredor.billing.util;

public class SkuDetails {

	private final String strSku;
	private final String strPrice;

	SkuDetails(String strSku, String strPrice) {
		this.strSku = strSku;
		this.strPrice = strPrice;
	}

	public String getSku() {
		return strSku;
	}

	public String getPrice() {
		return strPrice;
	}
}
