// Stand-in for the ad SDK's AdRequest, which is not rebuilt: an empty request that the AdView
// stand-in accepts and ignores.
package com.google.ads;

public class AdRequest {

	public AdRequest() {
	}
}
