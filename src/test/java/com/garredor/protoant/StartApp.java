/*
 * Drives the app through its first screens without checking anything. The launcher activity is
 * resolved through the package manager, and each activity is built and set up in turn, with the
 * intent it starts becoming the next one to build. After each screen, print walks the window's
 * view tree and writes out the visible views that have an id or text, and a dialog still showing
 * is printed the same way and then dismissed.
 */
package com.garredor.protoant;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone would, under Robolectric (the app's host here): launches the manifest's
 * LAUNCHER activity, follows the activities it starts, and prints what each screen shows.
 * Not one of the suite's tests (its name is outside surefire's includes): run it with
 * mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Takes the first match, so an app with no LAUNCHER activity makes get(0) throw.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		Intent intent = launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		// Stops after five screens, or as soon as a screen starts nothing.
		for (int screens = 0; intent != null && screens < 5; screens++) {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			Intent next = null;
			// Polls up to 100 times with 50 ms pauses, about five seconds per screen at most, and
			// stops early once an activity is started or this one finishes.
			for (int i = 0; i < 100 && next == null && !activity.isFinishing(); i++) {
				ShadowLooper.idleMainLooper();
				next = shadowOf(activity).getNextStartedActivity();
				if (next == null) Thread.sleep(50);
			}
			System.out.println("== " + cls.getSimpleName() + ": " + activity.getTitle());
			print(activity.getWindow().getDecorView(), "  ");
			android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("  dialog:");
				print(dialog.getWindow().getDecorView(), "    ");
				dialog.dismiss();
			}
			// A screen that finished without starting anything during the poll gets one more check
			// here, and null ends the loop.
			intent = next == null ? shadowOf(activity).getNextStartedActivity() : next;
		}
	}

	static void print(View v, String indent) {
		// A hidden view is skipped together with all of its children.
		if (v.getVisibility() != View.VISIBLE) return;
		String id = v.getId() > 0 ? name(v) : "";
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		if (!id.isEmpty() || !text.isEmpty()) System.out.println(indent + v.getClass().getSimpleName() + " " + id + text);
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + "  ");
		}
	}

	static String name(View v) {
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException e) {
			return "#" + v.getId();
		}
	}
}
