package com.garredor.protoant;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app from its start as a user would, for the tests. */
public class AppDriver {

	/** Starts the collaboration server stand-in (stubs/server) on the proxy port unless one listens there. */
	public static void startCollabServer() throws Exception {
		int port = Integer.getInteger("http.proxyPort", 8181);
		try (Socket s = new Socket("127.0.0.1", port)) {
			return;
		} catch (java.io.IOException notRunning) {
			Class.forName("CollabServer").getMethod("start", int.class).invoke(null, port);
		}
	}

	/** Makes the task lists "Home" and "Work" (after "Received") as the user would, and loads them. */
	public static void homeAndWork() {
		PAApp app = (PAApp) org.robolectric.RuntimeEnvironment.getApplication();
		app.getAvailableColorsForTaskList();
		app.addTaskList("Home", "#ffff99");
		app.addTaskList("Work", "#ccffcc");
		app.getTaskLists();
	}

	/** Idles the main looper until the condition holds, giving background threads time (10 s at most). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** Lets started AsyncTasks finish and their results reach the main thread. */
	public static void settle() throws Exception {
		for (int i = 0; i < 6; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		ShadowLooper.idleMainLooper();
	}

	/** Launches the splash activity and returns the main screen it opens. */
	public static ProtoAntFragmentActivityMain launchMain() throws Exception {
		final Activity splash = Robolectric.buildActivity(ProtoAntMainActivity.class).setup().get();
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		return Robolectric.buildActivity(ProtoAntFragmentActivityMain.class, next[0]).setup().get();
	}

	/** Builds the activity the given one started last, as the system would. */
	public static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(cls.getName()))
			throw new AssertionError("expected " + cls.getSimpleName() + " to be started, got " + intent);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Every visible TextView (and Button) below the view that shows the text. */
	public static List<TextView> findTexts(View root, String text) {
		List<TextView> found = new ArrayList<TextView>();
		collect(root, text, found);
		return found;
	}

	private static void collect(View v, String text, List<TextView> found) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) found.add((TextView) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), text, found);
	}
}
