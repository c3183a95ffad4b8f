// Stand-in for the in-app billing helper's purchase record; the billing service is not rebuilt.
// It holds only the product id that the app reads.
package com.garredor.billing.util;

public class Purchase {

	private final String strSku;

	Purchase(String strSku) {
		this.strSku = strSku;
	}

	public String getSku() {
		return strSku;
	}
}
