package com.garredor.protoant;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Popup of action items shown at a view; FragmentMyTaskListButtonsFragment opens it on a long press
 * of a task list tile. A tap on an item hands the item's position and action id to the listener,
 * then the popup closes. A tap outside or back closes it too.
 */
public class QuickAction {

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	private final Context context;
	private final PopupWindow popupWindow;
	private final LinearLayout llTracks;
	private final ArrayList<ActionItem> alActionItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener listener = null;

	public QuickAction(Context context) {
		this.context = context;
		View root = LayoutInflater.from(context).inflate(R.layout.quickaction, null);
		llTracks = (LinearLayout) root.findViewById(R.id.tracks);
		popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a tap outside the popup or the back key dismiss it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
	}

	public void addActionItem(ActionItem actionItem) {
		final int pos = alActionItems.size();
		final int actionId = actionItem.actionId;
		alActionItems.add(actionItem);

		View vItem = LayoutInflater.from(context).inflate(R.layout.action_item, llTracks, false);
		((ImageView) vItem.findViewById(R.id.iv_icon)).setImageDrawable(actionItem.icon);
		((TextView) vItem.findViewById(R.id.tv_title)).setText(actionItem.title);
		vItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) listener.onItemClick(QuickAction.this, pos, actionId);
				popupWindow.dismiss();
			}
		});
		llTracks.addView(vItem);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows the popup below the anchor, or above it when there is no room below.
	 */
	public void show(View anchor) {
		popupWindow.showAsDropDown(anchor);
	}
}
