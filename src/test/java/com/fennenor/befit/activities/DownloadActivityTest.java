/*
 * Tests DownloadActivity against a real sync from the local content server. Each test opens the
 * screen with the home screen's extras, then uses TestContent.runServices to drive the download
 * service until the screen or the notification reaches the expected state. Helpers read views,
 * stored media and the shadow notification, and setConnected flips the shadowed network state.
 * Every test must call open, because the teardown pauses the controller it stores. The teardown
 * then sends the download service its action and waits for the notification to go before stopping
 * the server.
 */
package com.fennenor.befit.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.fennenor.befit.AppSettings;
import com.fennenor.befit.MediaFileStore;
import com.fennenor.befit.MediaType;
import com.fennenor.befit.PreferenceStore;
import com.fennenor.befit.R;
import com.fennenor.befit.TestContent;
import com.fennenor.befit.data.ExerciseDatabaseHelper;
import com.fennenor.befit.data.MediaAvailability;
import com.fennenor.befit.download2.Service;
import com.fennenor.befit.model.ImageEntry;
import com.fennenor.befit.model.VideoEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import befit.content.ContentServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

	/**
	 * Category ids passed as extra "a"; the workout intent must return them unchanged as extra
	 * "e".
	 */
	private static final String[] CATEGORIES = {"1", "3"};

	private Context context;
	private ContentServer server;
	private ActivityController<DownloadActivity> screen;

	@Before
	public void syncFromTheContentStandIn() throws Exception {
		context = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = TestContent.startServer();
		TestContent.pointAppAt(context, server);
		// The sync must reach state 10, so every test starts from a filled database.
		assertEquals(10, TestContent.sync(context));
	}

	/** Leaves no screen timer or download service running into the next test. */
	@After
	public void stopScreenServiceAndServer() throws Exception {
		screen.pause();
		// The wait below ends once notification 1 is gone, which these tests take as the download
		// service having stopped.
		context.startService(new Intent(context, Service.class).setAction("com.fennenor.befit.a.service.action.e"));
		TestContent.runServices(() -> !notificationShown());
		server.stop();
	}

	/** DownloadActivity as the home screen opens it: categories, difficulty 1, 5 minutes. */
	private DownloadActivity open(boolean firstStart) {
		Intent intent = new Intent(context, DownloadActivity.class)
				.putExtra("a", CATEGORIES).putExtra("b", "1").putExtra("c", "1");
		if (firstStart) {
			// "d" is only added for a first start; its absence is the normal case.
			intent.putExtra("d", true);
		}
		// Stored so the teardown can pause this same screen.
		screen = Robolectric.buildActivity(DownloadActivity.class, intent).setup();
		return screen.get();
	}

	private static boolean shown(DownloadActivity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String text(DownloadActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Waits until the start button shows, then checks that both the progress text and the message
	 * report completion.
	 */
	private void readyAfterDownload(DownloadActivity activity) throws Exception {
		TestContent.runServices(() -> shown(activity, R.id.start_workout));
		assertEquals("100%", text(activity, R.id.progress));
		assertEquals(context.getString(R.string.download_activity_message_downloading_workout_ready), text(activity, R.id.message_11));
	}

	private File[] stored(MediaType type) {
		// listFiles returns null for a missing directory, which would make the length checks throw
		// a NullPointerException.
		return MediaFileStore.getInstance(context).getDirectory(context, type).listFiles();
	}

	private void setConnected(boolean connected) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Changes the state of the current active network rather than removing it, so
		// getActiveNetworkInfo stays non-null.
		NetworkInfo info = manager.getActiveNetworkInfo();
		shadowOf(info).setConnectionStatus(connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	private Intent start(DownloadActivity activity) throws Exception {
		activity.findViewById(R.id.start_workout).performClick();
		// Runs services and the looper until an activity start is recorded. getNextStartedActivity
		// then consumes it, so a later call sees only newer starts.
		TestContent.runServices(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	private boolean notificationShown() {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 1 is the one these tests watch; null means it was cancelled or never
		// posted.
		return shadowOf(manager).getNotification(1) != null;
	}

	@Test
	public void plansAndDownloadsTheMediaThenShowsReady() throws Exception {
		DownloadActivity activity = open(false);

		readyAfterDownload(activity);

		File[] images = stored(MediaType.IMAGE);
		File[] videos = stored(MediaType.VIDEO);
		assertTrue(images.length > 0 && videos.length > 0);
		for (File file : images) {
			assertTrue(file.length() > 0);
		}
		// the notification follows every second tick
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String done = context.getString(R.string.notification_text_download_service_started_downloading_all_done_content_text);
		TestContent.runServices(() -> done.equals(shadowOf(shadowOf(manager).getNotification(1)).getContentText().toString()));
	}

	@Test
	public void startOpensTheWorkoutWithThePlanAndStopsTheService() throws Exception {
		DownloadActivity activity = open(false);
		readyAfterDownload(activity);

		Intent workout = start(activity);

		assertEquals(WorkoutActivity.class.getName(), workout.getComponent().getClassName());
		long[] ids = workout.getLongArrayExtra("a");
		assertTrue(ids.length > 0);
		// the player plays the default quality "0" as 4: the download fetched exactly that
		for (long id : ids) {
			assertTrue(MediaAvailability.isMediaComplete(context, id, 4));
		}
		// "b" and "c" carry 30 and 5, and "d" has one entry per exercise. "e" to "g" echo the
		// categories and the two "1" values the screen was opened with.
		assertEquals(30, workout.getIntExtra("b", 0));
		assertEquals(5, workout.getIntExtra("c", 0));
		assertEquals(ids.length, workout.getIntArrayExtra("d").length);
		assertArrayEquals(CATEGORIES, workout.getStringArrayExtra("e"));
		assertEquals("1", workout.getStringExtra("f"));
		assertEquals("1", workout.getStringExtra("g"));
		// Starting the workout also ends the download service, whose notification then goes away.
		TestContent.runServices(() -> !notificationShown());
	}

	@Test
	public void startAgainAfterTheWorkoutOpensTheSamePlan() throws Exception {
		DownloadActivity activity = open(false);
		readyAfterDownload(activity);
		long[] ids = start(activity).getLongArrayExtra("a");
		TestContent.runServices(() -> !notificationShown());

		// Back from the workout: the screen resumes and its ".c" recreates the stopped service
		screen.pause().stop().restart().start().resume();

		// The same ids as before: the plan survives the stop and restart instead of being drawn
		// again.
		assertArrayEquals(ids, start(activity).getLongArrayExtra("a"));
	}

	@Test
	public void tooLittleSpaceAsksForRetryWhichChecksAgain() throws Exception {
		// Unmounted storage offers no free space
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		DownloadActivity activity = open(false);

		TestContent.runServices(() -> shown(activity, R.id.retry));
		// the size stands between its words, spaced
		assertTrue(text(activity, R.id.message_11).matches("Not enough free storage: \\d+\\w+ are needed\\. .*"));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Retry checks the space again, now with storage mounted, and the download then runs to
		// completion.
		activity.findViewById(R.id.retry).performClick();
		readyAfterDownload(activity);
		assertTrue(stored(MediaType.VIDEO).length > 0);
	}

	@Test
	public void lostConnectionIsShownAndTheDownloadResumes() throws Exception {
		// Disconnected before the screen opens, so the first download attempt already sees no
		// network.
		setConnected(false);
		DownloadActivity activity = open(false);

		String lost = context.getString(R.string.download_activity_message_downloading_lost_connection);
		TestContent.runServices(() -> lost.equals(text(activity, R.id.message_11)));

		setConnected(true);
		// The same screen, without reopening, must then go on to 100%.
		readyAfterDownload(activity);
	}

	@Test
	public void offlineModePlansFromStoredMediaWithoutDownloads() throws Exception {
		// Only the two warm-up exercises are stored, at the quality the default setting plays
		for (long id : new long[]{1, 2}) {
			// Empty files named as the database lists them for ids 1 and 2 at quality 4; only
			// their presence matters.
			for (Object entry : ExerciseDatabaseHelper.getInstance(context).getWorkoutScreenshots(id, 4)) {
				new FileOutputStream(new File(MediaFileStore.getInstance(context).getDirectory(context, MediaType.IMAGE), ((ImageEntry) entry).fileName)).close();
			}
			for (Object entry : ExerciseDatabaseHelper.getInstance(context).getWorkoutVideos(id, 4)) {
				new FileOutputStream(new File(MediaFileStore.getInstance(context).getDirectory(context, MediaType.VIDEO), ((VideoEntry) entry).fileName)).close();
			}
		}
		// Snapshot of the stored images, compared after the start to show nothing was added or
		// removed.
		String[] images = MediaFileStore.getInstance(context).getDirectory(context, MediaType.IMAGE).list();
		// Offline mode is set after the sync in setup, so the database still holds every exercise.
		PreferenceStore.getInstance(context).setBoolean(AppSettings.getInstance().networkModeSetting, false);
		DownloadActivity activity = open(false);

		TestContent.runServices(() -> shown(activity, R.id.start_workout));
		long[] ids = start(activity).getLongArrayExtra("a");

		assertTrue(ids.length > 0);
		for (long id : ids) {
			// Only exercises whose media is stored may be planned offline.
			assertTrue(id == 1 || id == 2);
		}
		String[] after = MediaFileStore.getInstance(context).getDirectory(context, MediaType.IMAGE).list();
		Arrays.sort(images);
		Arrays.sort(after);
		assertArrayEquals(images, after);
	}

	@Test
	public void backStopsTheServiceAndOnAFirstStartReturnsToWelcome() throws Exception {
		DownloadActivity activity = open(true);
		// Waits for the service's notification before pressing back, so back meets a running
		// service.
		TestContent.runServices(this::notificationShown);

		activity.onBackPressed();

		Intent welcome = shadowOf(activity).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
		// Exact flags: NEW_TASK and CLEAR_TASK together, and nothing else.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, welcome.getFlags());
		TestContent.runServices(() -> !notificationShown());
	}
}
