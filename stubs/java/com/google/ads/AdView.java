// Stand-in for the ad SDK's AdView, which is not rebuilt: it fetches and shows no ads, only a plain
// grey box of the requested size reading "Ad", so that the app's banner slot shows where it is.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Activity activity, AdSize adSize, String strAdUnitId) {
		super(activity);
		float fDensity = activity.getResources().getDisplayMetrics().density;
		setMinWidth((int) (adSize.iWidthDp * fDensity));
		setMinHeight((int) (adSize.iHeightDp * fDensity));
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.DKGRAY);
		setText("Ad");
	}

	/**
	 * Loads nothing: the placeholder set up in the constructor is all this stand-in shows.
	 */
	public void loadAd(AdRequest adRequest) {
	}
}
