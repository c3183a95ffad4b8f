// Stand-in for the in-app billing helper's result type; the billing service is not rebuilt. A
// response code of 0 is success, any other code a failure.
package com.garredor.billing.util;

public class IabResult {

	private final int iResponse;

	IabResult(int iResponse) {
		this.iResponse = iResponse;
	}

	public int getResponse() {
		return iResponse;
	}

	public boolean isSuccess() {
		return iResponse == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}
}
