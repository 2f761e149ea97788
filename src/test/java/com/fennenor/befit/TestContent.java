/*
 * Prepares a synced app for Robolectric tests. It starts a local content server, resets the app's
 * singletons and points its settings at that server. It then runs the app's started services by
 * hand, because Robolectric only records startService calls. One static map of service
 * controllers, keyed by class name, is shared by runServices, stopIfStopped, sync and
 * servicesStopped. That map outlives a single test, so pointAppAt destroys whatever it still
 * holds. Call pointAppAt before sync.
 */
package com.fennenor.befit;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.fennenor.befit.data.ExerciseDatabaseHelper;
import com.fennenor.befit.data.SyncService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import befit.content.ContentServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the content stand-in, the app's settings pointed at it, and the app's started
 * services run for real, so a test can start from a synced database.
 */
public final class TestContent {

	/**
	 * Live services by fully qualified class name, with at most one controller per class, as on a
	 * device.
	 */
	private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

	private TestContent() {
	}

	/** Starts the content stand-in on a free loopback port, serving stubs/content. */
	public static ContentServer startServer() throws Exception {
		// Port 0 asks for any free port.
		return ContentServer.start(new File("stubs/content"), 0);
	}

	/**
	 * Points the app's own settings at the server's exercise list over HTTP ("c" off), after
	 * dropping the database helper and preference store an earlier test's application left.
	 * Also mounts the device's external storage, where the app keeps its media.
	 */
	public static void pointAppAt(Context context, ContentServer server) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The helper's static singleton would keep the earlier application's database. Clearing
		// the private field through reflection makes the next getInstance build a new one.
		Field helper = ExerciseDatabaseHelper.class.getDeclaredField("instance");
		helper.setAccessible(true);
		helper.set(null, null);
		// a service an earlier test left running would go on ticking into this test
		for (ServiceController<? extends Service> service : services.values()) {
			service.destroy();
		}
		services.clear();
		// fresh() also clears the preference singleton, so these writes land in this test's
		// preferences.
		PreferenceStore store = TestPreferences.fresh();
		store.setString(AppSettings.getInstance().serverExercisesPathSetting, server.url() + "/exercises.xml");
		store.setBoolean(AppSettings.getInstance().useHttpsSetting, false);
	}

	/**
	 * Runs the main looper and hands every intent the app sent with startService to a real
	 * service of its class (created on first start, destroyed once it stopped itself or was
	 * stopped), until done returns true. Fails after 30 seconds.
	 */
	public static void runServices(Callable<Boolean> done) throws Exception {
		// Wall-clock deadline of 30000 ms, checked once per pass before any new work.
		long end = System.currentTimeMillis() + 30000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Intent intent;
			// Drains every intent recorded since the last pass. A service started twice gets two
			// startCommand calls on the same controller.
			while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				String name = intent.getComponent().getClassName();
				if (!services.containsKey(name)) {
					services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
				}
				// Flags 0 and start id 1 are passed on every start.
				services.get(name).withIntent(intent).startCommand(0, 1);
				// A service may stop itself inside onStartCommand. Checking right away keeps a
				// stopped controller from receiving the next intent.
				stopIfStopped(name);
			}
			// Intents from stopService; one for a class that was never started here is ignored.
			while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
				if (services.containsKey(intent.getComponent().getClassName())) {
					services.remove(intent.getComponent().getClassName()).destroy();
				}
			}
			// Runs queued main-thread work such as timer ticks and broadcasts, which can stop
			// services or change what done reads.
			shadowOf(Looper.getMainLooper()).idle();
			// Iterates over a copy because stopIfStopped removes entries from the map.
			for (String name : services.keySet().toArray(new String[0])) {
				stopIfStopped(name);
			}
			// Gives background threads time to post work before the next pass.
			Thread.sleep(10);
		}
	}

	/** Destroys the service once it stopped itself, so the next start creates a new one. */
	private static void stopIfStopped(String name) throws InterruptedException {
		if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
			// as on a device, the messages it queued before it stopped (a timer tick under way
			// included) run before its onDestroy
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			services.remove(name).destroy();
		}
	}

	/**
	 * Runs the real sync: starts SyncService as LoadingActivity does, waits for its last state,
	 * then stops it. Returns that state (10: the list is in the database; 2 no network; 3, 5, 7,
	 * 9 failed).
	 */
	public static int sync(Context context) throws Exception {
		// One-element array so the anonymous receiver can write to it; it stays 0 until a
		// broadcast arrives.
		final int[] state = {0};
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				// Each broadcast overwrites the value, so only the latest state counts.
				state[0] = intent.getIntExtra("message_service_state", 0);
			}
		};
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver,
				new IntentFilter("com.fennenor.befit.data.syncservice.action.message"));
		context.startService(new Intent(context, SyncService.class).setAction("com.fennenor.befit.data.syncservice.action.start"));
		// Intermediate states keep the loop going; any of the listed final states ends it.
		runServices(() -> state[0] == 2 || state[0] == 3 || state[0] == 5 || state[0] == 7 || state[0] == 9 || state[0] == 10);
		LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
		// Stopping is sent as another start intent with its own action. The wait then lasts until
		// every service runServices started has been destroyed.
		context.startService(new Intent(context, SyncService.class).setAction("com.fennenor.befit.data.syncservice.action.stop_and_destroy"));
		runServices(TestContent::servicesStopped);
		return state[0];
	}

	/** True when no service that runServices started is still running. */
	public static boolean servicesStopped() {
		return services.isEmpty();
	}
}
