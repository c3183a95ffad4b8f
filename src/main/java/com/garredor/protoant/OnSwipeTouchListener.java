package com.garredor.protoant;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that reports a fling as a swipe left, right, up or down (PreferencesActivity
 * closes on a left or right swipe, FragmentLoadTasks shows the next or previous task list). Callers
 * override the onSwipe methods. The view keeps its own touch handling, so a list still scrolls and
 * gets its item clicks.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

	private static final int SWIPE_DISTANCE_DP = 50;

	private GestureDetector gestureDetector = null;
	private float fMinSwipeDistance = 0;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (gestureDetector == null) {
			gestureDetector = new GestureDetector(v.getContext(), new SwipeGestureListener());
			fMinSwipeDistance = SWIPE_DISTANCE_DP * v.getResources().getDisplayMetrics().density;
		}
		if (gestureDetector.onTouchEvent(event)) {
			// A sideways swipe: the view gets a cancel instead of the lift, so a list does not also
			// take it as a tap on an item.
			MotionEvent meCancel = MotionEvent.obtain(event);
			meCancel.setAction(MotionEvent.ACTION_CANCEL);
			v.onTouchEvent(meCancel);
			meCancel.recycle();
			return true;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// The view handles the press itself; returning true keeps the rest of the gesture coming
			// here even when the view takes no touches of its own, as a plain layout does.
			v.onTouchEvent(event);
			return true;
		}
		return false;
	}

	public void onSwipeLeft() {
	}

	public void onSwipeRight() {
	}

	public void onSwipeTop() {
	}

	public void onSwipeBottom() {
	}

	private class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Returns true only for a sideways swipe. An up or down swipe is reported but the view keeps
		 * the fling, since for a list it is also a scroll.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (e1 == null) return false;
			float fDiffX = e2.getX() - e1.getX();
			float fDiffY = e2.getY() - e1.getY();
			if (Math.abs(fDiffX) > Math.abs(fDiffY)) {
				if (Math.abs(fDiffX) < fMinSwipeDistance) return false;
				if (fDiffX > 0) onSwipeRight();
				else onSwipeLeft();
				return true;
			}
			if (Math.abs(fDiffY) >= fMinSwipeDistance) {
				if (fDiffY > 0) onSwipeBottom();
				else onSwipeTop();
			}
			return false;
		}
	}
}
