// Stand-in for the ad SDK's AdSize, which is not rebuilt: only the banner size that the app asks
// for, in dp, used by the AdView stand-in to size its placeholder box.
package com.google.ads;

public class AdSize {

	public static final AdSize BANNER = new AdSize(320, 50);

	final int iWidthDp;
	final int iHeightDp;

	private AdSize(int iWidthDp, int iHeightDp) {
		this.iWidthDp = iWidthDp;
		this.iHeightDp = iHeightDp;
	}
}
