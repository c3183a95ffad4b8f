/*
 * Sends system broadcasts through the application and checks what the registered receivers do.
 * Boot schedules the collaborator service alarm, phone-state changes switch the alert flags, and
 * an incoming SMS can start the smart-task prompt. broadcast() idles the main looper so receivers
 * have run before any assertion. SMS messages are built as raw PDUs and passed in the "pdus"
 * extra. The activity a receiver starts is read from the application's shadow.
 */
package com.garredor.protoant;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The broadcasts the manifest registers the app for, and the smart-task prompt. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastsTest {

	private PAApp app() {
		return (PAApp) RuntimeEnvironment.getApplication();
	}

	private void broadcast(Intent intent) {
		// Idling the main looper lets the manifest-registered receivers run before the test checks
		// their effect.
		app().sendBroadcast(intent);
		ShadowLooper.idleMainLooper();
	}

	/** A GSM SMS-DELIVER PDU from +15550001 whose text is sent as UCS-2. */
	private static byte[] pdu(String text) {
		// UCS-2 text is written as UTF-16 big-endian. Its byte count goes in one header byte, so a
		// part must stay within 255 bytes.
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.writeBytes(new byte[] {0x00, 0x04, 0x08, (byte) 0x91, 0x51, 0x55, 0x00, 0x10, 0x00, 0x08,
				0x62, 0x21, (byte) 0x81, 0x41, 0x20, 0x00, 0x00, (byte) body.length});
		pdu.writeBytes(body);
		return pdu.toByteArray();
	}

	/** Delivers an SMS (in two parts when the text holds a "|") and returns the activity it started, or null. */
	private Intent receiveSms(String text) {
		// Each "|"-separated part becomes its own PDU. "Shall we |meet at 5?" therefore arrives in
		// two parts, and the prompt later shows them joined.
		String[] parts = text.split("\\|");
		Object[] pdus = new Object[parts.length];
		for (int i = 0; i < parts.length; i++) pdus[i] = pdu(parts[i]);
		broadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", pdus));
		// Gives null when no receiver started an activity.
		return shadowOf(app()).getNextStartedActivity();
	}

	@Test
	public void bootSchedulesTheCollaboratorServiceAtTheSavedInterval() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertTrue(alarms.getScheduledAlarms().isEmpty()); // manual refresh: no alarm

		// The interval is in minutes: 7 gives a repeating interval of 7 * 60000 = 420000 ms.
		PAApp.iCollabServiceInterval = 7;
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(7 * 60000L, alarms.peekNextScheduledAlarm().interval);
		assertEquals(ProtoAntCollaboratorService.class.getName(),
				shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void alertsAreOffDuringACallThenAsSaved() {
		// The preferences are saved with audible off and vibrate on, and the final asserts expect
		// exactly those back once the call ends.
		app().updateAlertReminderPreferences(0, 1, "Device Default Sound"); // audible alerts saved off
		broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		// Off-hook clears both alert flags for the call; the telephony shadow sets the state
		// without another broadcast.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertFalse(PAApp.boolAudibleAlerts || PAApp.boolVibrateAlerts);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(PAApp.boolAudibleAlerts);
		assertTrue(PAApp.boolVibrateAlerts);
	}

	@Test
	public void aSmartTaskSmsOpensThePromptWhoseYesOpensTheNewTaskScreenWithTheText() {
		// "1" turns smart tasks on. "meet" and "CALL" both match, so matching ignores case, and
		// the keyword is reported in lower case.
		app().updateSmartTaskSettings("1", "Meet call");
		Intent prompt = receiveSms("Shall we |meet at 5?");
		assertEquals(ProtoAntSmartTaskAdderActivity.class.getName(), prompt.getComponent().getClassName());
		assertEquals("meet", prompt.getStringExtra("DETECTED_SMART_TASK_KEYWORD"));

		ProtoAntSmartTaskAdderActivity adder = Robolectric.buildActivity(ProtoAntSmartTaskAdderActivity.class, prompt).setup().get();
		assertEquals("protoAnt: Smart Task Alert", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// The positive button starts AddNewTaskActivity with the SMS text as both name and shown
		// message, and finishes the prompt.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		AddNewTaskActivity newTask = AppDriver.follow(adder, AddNewTaskActivity.class);
		assertTrue(adder.isFinishing());
		assertEquals("Shall we meet at 5?", ((EditText) newTask.findViewById(R.id.editTextNewTaskName)).getText().toString());
		assertEquals("Shall we meet at 5?", ((TextView) newTask.findViewById(R.id.textViewReceivedMessageContent)).getText().toString());
	}

	@Test
	public void onlyAnSmsHoldingAKeywordWhileSmartTasksAreOnOpensThePrompt() {
		// Two spaces between keywords still give two keywords. An empty keyword list, or "0" for
		// the setting, starts no prompt.
		app().updateSmartTaskSettings("1", "meet  call");
		assertNull(receiveSms("Lunch at noon?"));
		assertEquals("call", receiveSms("Please CALL mum").getStringExtra("DETECTED_SMART_TASK_KEYWORD"));
		app().updateSmartTaskSettings("1", "");
		assertNull(receiveSms("Lunch at noon?"));
		app().updateSmartTaskSettings("0", "meet");
		assertNull(receiveSms("meet at 5"));
	}
}
