package com.belrabex.bdrailway;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.belrabex.bdrailway.network.HttpsClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import stubserver.RailServers;

/** Does the host's part in tests: the servers up, background work run, started activities made. */
public final class Host {
	private Host() {
	}

	/**
	 * Starts the replacement servers, runs each AsyncTask's background work as it is executed,
	 * gives the app a new server session and puts the local time at noon.
	 */
	public static void setUp() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
		RailServers.start();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		HttpsClient.getHttpsClient(app()).getCookieStore().clear();
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper, with the delayed messages due within the next second. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Creates, starts and resumes the activity that the app started last. */
	public static <T extends Activity> T next(Class<T> type) {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("started " + intent + ", not " + type.getName());
		}
		return launch(type, intent);
	}

	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	public static <T extends Activity> T launch(Class<T> type) {
		return launch(type, new Intent(app(), type));
	}

	public static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Picks the row that starts with the text in the list dialog shown last. */
	public static void pick(String text) {
		ListView list = (ListView) dialog().findViewById(R.id.alertdialog_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i).toString().startsWith(text)) {
				list.performItemClick(null, i, i);
				idle();
				return;
			}
		}
		throw new AssertionError(text + " is not in the list");
	}

	/** Presses a button of the dialog shown last. */
	public static void press(int which) {
		dialog().getButton(which).performClick();
		idle();
	}

	public static void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	public static void click(android.view.View view) {
		view.performClick();
		idle();
	}

	/** Opens the main tabs as a later launch does, selects the tab and gives the fragment it shows. */
	@SuppressWarnings("unchecked")
	public static <T extends Fragment> T tab(int index) {
		AppMainTabActivity tabs = launch(AppMainTabActivity.class,
				new Intent(app(), AppMainTabActivity.class).putExtra("version", false));
		tabs.setCurrentTab(index);
		idle();
		int[] containers = { R.id.tabcontent1, R.id.tabcontent2, R.id.tabcontent3, R.id.tabcontent4 };
		return (T) tabs.getSupportFragmentManager().findFragmentById(containers[index]);
	}

	/** The app's data as a first launch leaves it: the database and the schedules downloaded. */
	public static AppMainTabActivity firstLaunch() {
		return launch(AppMainTabActivity.class, new Intent(app(), AppMainTabActivity.class).putExtra("version", true));
	}
}
