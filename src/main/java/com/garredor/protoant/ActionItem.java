package com.garredor.protoant;

import android.graphics.drawable.Drawable;

/**
 * One entry of the QuickAction popup:
 * the action id handed back to the listener, the title and the icon shown for it.
 */
public class ActionItem {

	final int actionId;
	final String title;
	final Drawable icon;

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}
}
