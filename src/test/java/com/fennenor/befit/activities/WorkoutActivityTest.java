/*
 * Runs the workout screen end to end under Robolectric's video player and speech engine. setUp
 * starts a local content server, syncs the database from it, and copies the videos and images of
 * exercises 1 to 4 onto mounted storage. It also makes every clip last 1000 ms and counts each
 * player created. open() passes through DownloadActivity and its ready broadcast to obtain the
 * workout intent, drops SpeechManager's static fields, starts WorkoutActivity and completes the
 * engine's init. Because the workflow's timers tick in real time, the tests press buttons with
 * click() and poll with waitFor(). The thumbnail tests drive DownloadManager and Downloader
 * directly.
 */
package com.fennenor.befit.activities;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.fennenor.befit.HttpRequestConfig;
import com.fennenor.befit.MediaFileStore;
import com.fennenor.befit.MediaType;
import com.fennenor.befit.R;
import com.fennenor.befit.SpeechManager;
import com.fennenor.befit.TestContent;
import com.fennenor.befit.data.ExerciseDatabaseHelper;
import com.fennenor.befit.download.DownloadCallbacks;
import com.fennenor.befit.download.DownloadManager;
import com.fennenor.befit.download.Downloader;
import com.fennenor.befit.media.MediaFragment;
import com.fennenor.befit.model.ImageEntry;
import com.fennenor.befit.model.UiScreenshotSummary;
import com.fennenor.befit.model.VideoEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import befit.content.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The workout screen, opened as the download screen's Start opens it, on a synced database with
 * the media of the exercises on storage. The video player and the speech engine are Robolectric's:
 * every video lasts a second, and the engine, reported ready as a bound engine would be, records
 * what is spoken and is never busy.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkoutActivityTest {

	private Application app;
	private ContentServer server;
	/**
	 * Kept so that tearDown can destroy the download screen that open() leaves stopped.
	 */
	private ActivityController<DownloadActivity> download;
	private ActivityController<WorkoutActivity> controller;
	private WorkoutActivity activity;
	/**
	 * Incremented by the player-create listener. It stays 0 until a clip is opened, and the tests
	 * read it as the number of clips opened so far.
	 */
	private int players;
	/**
	 * The engine SpeechManager creates for this test, captured by open() so the spoken texts can
	 * be read.
	 */
	private TextToSpeech speech;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = TestContent.startServer();
		TestContent.pointAppAt(app, server);
		// The synced database is what putMedia and open() look exercises up in.
		assertEquals(10, TestContent.sync(app));
		// Mounted storage lets MediaFileStore write the copies; the tests rely on the screen
		// finding them there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		for (long id = 1; id <= 4; id++) {
			putMedia(id);
		}
		// Every data source reports a 1000 ms duration and no preparation delay, so each side's
		// clip ends after one second.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Counts created players; the tests use a new count to tell that a new clip was opened.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players++);
	}

	@After
	public void tearDown() {
		// activity stays null in the thumbnail tests, which never call open(). download is then
		// null too, so both are skipped.
		if (activity != null) {
			// Some tests destroy the screen themselves, and it must not be destroyed twice.
			if (!activity.isDestroyed()) {
				controller.pause().stop().destroy();
			}
			download.destroy();
		}
		server.stop();
	}

	// Preview (screenshots, spoken preview, countdown), then the video per side, both sides
	// of a two-sided exercise, then the next exercise.
	@Test
	public void playsPreviewThenBothSidesThenNextExercise() throws Exception {
		// 2 seconds per side, with exercise 4 first and then exercise 1.
		open(2, 4, 1);
		MediaFragment media = (MediaFragment) activity.getFragmentManager().findFragmentByTag("media");
		click(R.id.workout_play);
		assertEquals("1/2 Lunges", text(R.id.workout_title));
		assertEquals("Get ready for lunges", text(R.id.workout_subtitle));
		assertEquals(View.VISIBLE, media.getView().findViewById(R.id.image_view).getVisibility());
		// The preview's countdown is expected to reach "3" before the clip starts.
		waitFor(() -> "3".equals(text(R.id.workout_countdown)));
		waitFor(media::isPlaying);
		// The first side opened exactly one player.
		assertEquals(1, players);
		// Once the clip plays, the seconds show as "00:0" followed by one digit.
		waitFor(() -> text(R.id.workout_seconds).startsWith("00:0"));
		waitFor(() -> "Now the other side.".equals(text(R.id.workout_subtitle)));
		waitFor(media::isPlaying);
		// The second side of the two-sided exercise opens a fresh player, making 2.
		assertEquals(2, players);
		// each clip's file is closed once its player has it
		assertEquals(0, openVideoFiles());
		waitFor(() -> "2/2 Jumping jacks".equals(text(R.id.workout_title)));
		assertEquals("Get ready for jumping jacks", text(R.id.workout_subtitle));
		assertFalse(media.isPlaying());
		// The order is checked, but other texts may come between the listed ones.
		assertSpokenInOrder("Get ready for lunges", "three", "two", "one", "Go!", "Now the other side.",
				"Get ready for jumping jacks");
	}

	// Play pauses and resumes, also while the other side is awaited; Next and Previous
	// skip, the next exercise with its own clip, Previous hidden on the first; Next also while the
	// other side is awaited.
	@Test
	public void playPausesAndResumesNextAndPreviousSkip() throws Exception {
		// Three exercises, 2 seconds per side: 4, then 2, then 3.
		open(2, 4, 2, 3);
		MediaFragment media = (MediaFragment) activity.getFragmentManager().findFragmentByTag("media");
		View play = activity.findViewById(R.id.workout_play);
		View previous = activity.findViewById(R.id.workout_previous);
		click(R.id.workout_play);
		// Activated marks the running state, and a second tap clears it.
		assertTrue(play.isActivated());
		click(R.id.workout_play);
		assertFalse(play.isActivated());
		assertEquals("Workout paused.", text(R.id.workout_subtitle));
		click(R.id.workout_play);
		assertTrue(play.isActivated());
		assertEquals("Get ready for lunges", text(R.id.workout_subtitle));
		// Previous is hidden on the first exercise.
		assertEquals(View.INVISIBLE, previous.getVisibility());
		waitFor(() -> "Now the other side.".equals(text(R.id.workout_subtitle)));
		// Pauses and resumes while the other side is awaited; the resume still leads into that
		// side's clip, the second player.
		click(R.id.workout_play);
		click(R.id.workout_play);
		waitFor(media::isPlaying);
		assertEquals(2, players);

		click(R.id.workout_next);
		assertEquals("2/3 Arm circles", text(R.id.workout_title));
		assertEquals(View.VISIBLE, previous.getVisibility());
		waitFor(media::isPlaying);
		// Next opens the next exercise's own clip: a third player.
		assertEquals(3, players);
		click(R.id.workout_next);
		assertEquals("3/3 Squats", text(R.id.workout_title));
		click(R.id.workout_previous);
		assertEquals("2/3 Arm circles", text(R.id.workout_title));
		click(R.id.workout_previous);
		assertEquals("1/3 Lunges", text(R.id.workout_title));
		assertEquals(View.INVISIBLE, previous.getVisibility());

		// Next while the other side is awaited: the next exercise, its clip opened after Play
		click(R.id.workout_play);
		waitFor(() -> "Now the other side.".equals(text(R.id.workout_subtitle)));
		click(R.id.workout_next);
		assertEquals("2/3 Arm circles", text(R.id.workout_title));
		// The count is taken here so the check below only requires that Play opened some new
		// player, not a particular number.
		int opened = players;
		click(R.id.workout_play);
		waitFor(media::isPlaying);
		assertTrue(players > opened);
	}

	// Sound mutes and restores the music stream, Subtitles hides and shows the spoken
	// text, and the exercise list slides in with numbered titles and thumbnails.
	@Test
	public void soundSubtitlesAndExerciseList() throws Exception {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// 7 of 15 is 46.7 percent: a percentage rounded down would restore 6
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		// 2 seconds per side, exercises 1 and 2.
		open(2, 1, 2);
		click(R.id.workout_sound);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		click(R.id.workout_sound);
		// The restored volume must be exactly the 7 that was set before muting.
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		click(R.id.workout_play);
		TextView subtitle = (TextView) activity.findViewById(R.id.workout_subtitle);
		click(R.id.workout_subtitles);
		assertEquals(View.INVISIBLE, subtitle.getVisibility());
		click(R.id.workout_subtitles);
		assertEquals(View.VISIBLE, subtitle.getVisibility());
		assertEquals("Get ready for jumping jacks", subtitle.getText().toString());

		click(R.id.workout_list_button);
		// Opening the list starts its slide-in animation on the list view.
		assertEquals(activity.listSlideIn, activity.exercisesList.getAnimation());
		assertEquals(2, activity.exercisesList.getCount());
		// Builds the second row directly from the adapter; its number is one-based, so it shows
		// "2".
		View row = activity.exercisesList.getAdapter().getView(1, null, activity.exercisesList);
		assertEquals("2", ((TextView) row.findViewById(R.id.number)).getText().toString());
		assertEquals("Arm circles", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertNotNull(((android.widget.ImageView) row.findViewById(R.id.image)).getDrawable());
	}

	// Back asks to stop the training; Cancel stays, Stop closes the workout, and the preview
	// that runs on while paused after Next, its slides too, ticks no more once the screen is gone.
	@Test
	public void backAsksToStopTheTraining() throws Exception {
		// Next while running leaves the preview running while paused, as the heading says.
		open(2, 1, 2);
		click(R.id.workout_play);
		click(R.id.workout_next);
		activity.onBackPressed();
		idle();
		// The stop prompt opened by Back is the latest alert dialog.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
		// Destroys the screen as the system would after finish, so any timers it started should be
		// removed.
		controller.pause().stop().destroy();
		idle();
		// longer than the 3 s between two slides of the preview
		Thread.sleep(3100);
		// neither the workflow's timers nor the preview's post ticks any more
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
	}

	// After the last exercise the finish speech ends in the finish screen with the
	// duration, difficulty and category ids.
	@Test
	public void lastExerciseEndsInFinishScreen() throws Exception {
		// A single exercise, 1 second per side, so Play runs straight to the end.
		open(1, 3);
		click(R.id.workout_play);
		waitFor(activity::isFinishing);
		assertEquals("Well done. Your workout is finished.", shadowOf(speech).getLastSpokenText());
		Intent finish = shadowOf(activity).getNextStartedActivity();
		assertEquals(FinishActivity.class.getName(), finish.getComponent().getClassName());
		// The extras open() gave the download screen come back under other names: duration "c3" as
		// "a", difficulty "b2" as "b", and the categories as "c".
		assertEquals("c3", finish.getStringExtra("a"));
		assertEquals("b2", finish.getStringExtra("b"));
		assertEquals("a1", finish.getStringArrayExtra("c")[0]);
	}

	// During the video Play pauses and resumes the same clip; Next on the last exercise hides
	// itself and finishes the workout.
	@Test
	public void duringTheVideoPauseResumesTheClipAndNextOnTheLastFinishes() throws Exception {
		// One exercise, 3 seconds per side.
		open(3, 3);
		MediaFragment media = (MediaFragment) activity.getFragmentManager().findFragmentByTag("media");
		click(R.id.workout_play);
		waitFor(media::isPlaying);
		click(R.id.workout_play);
		assertFalse(media.isPlaying());
		assertEquals("Workout paused.", text(R.id.workout_subtitle));
		click(R.id.workout_play);
		assertTrue(media.isPlaying());
		// Resuming continues the same clip, so no new player is created.
		assertEquals(1, players);
		click(R.id.workout_next);
		// On the last exercise, Next hides itself.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.workout_next).getVisibility());
		waitFor(activity::isFinishing);
		assertEquals(FinishActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	// Leaving the screen pauses a running workout.
	@Test
	public void leavingPausesTheWorkout() throws Exception {
		open(2, 1);
		click(R.id.workout_play);
		controller.pause();
		idle();
		// Pausing the controller alone must stop the workflow and reset the Play button.
		assertFalse(activity.workflowFragment.isRunning());
		assertFalse(activity.findViewById(R.id.workout_play).isActivated());
		assertEquals("Workout paused.", text(R.id.workout_subtitle));
		// Returns the screen to resumed before tearDown pauses, stops and destroys it.
		controller.resume();
	}

	// The exercise list fetches missing thumbnails one by one; one the server lacks is
	// skipped, and the next is still fetched.
	@Test
	public void thumbnailsGoOnPastOneTheServerLacks() throws Exception {
		ExerciseDatabaseHelper db = ExerciseDatabaseHelper.getInstance(app);
		// Exercise 1's thumbnail is requested under a name with ".missing" appended, which the
		// server lacks. Exercise 2's is deleted from storage, so it must really be fetched.
		UiScreenshotSummary lacking = db.getUiScreenshotSummary(1);
		UiScreenshotSummary next = db.getUiScreenshotSummary(2);
		MediaFileStore.getInstance(app).deleteFile(app, next.name, MediaType.IMAGE);
		boolean[] fetched = {false};
		// The callback receives the ids that completed, and the flag turns true only when "2" is
		// among them.
		DownloadManager manager = new DownloadManager(completed -> fetched[0] = Arrays.asList(completed).contains("2"), app);
		// initialize() is called before any add().
		manager.initialize();
		manager.add("1", new String[] {lacking.url + ".missing"}, new String[] {lacking.name + ".missing"}, new MediaType[] {MediaType.IMAGE});
		manager.add("2", new String[] {next.url}, new String[] {next.name}, new MediaType[] {MediaType.IMAGE});
		waitFor(() -> fetched[0]);
		assertTrue(MediaFileStore.getInstance(app).exists(app, next.name, MediaType.IMAGE));
	}

	// Two lists fetching a thumbnail at once (as the workout's and the history's) each
	// hear of their own download's end.
	@Test
	public void twoListsFetchTheirThumbnailsAtOnce() throws Exception {
		boolean[] fetched = new boolean[2];
		for (int list = 0; list < 2; list++) {
			UiScreenshotSummary thumbnail = ExerciseDatabaseHelper.getInstance(app).getUiScreenshotSummary(list + 1);
			MediaFileStore.getInstance(app).deleteFile(app, thumbnail.name, MediaType.IMAGE);
			// A per-iteration copy of list for the lambda to capture, so each manager sets only
			// its own flag.
			int at = list;
			DownloadManager manager = new DownloadManager(completed -> fetched[at] = true, app);
			manager.initialize();
			manager.add(String.valueOf(list + 1), new String[] {thumbnail.url}, new String[] {thumbnail.name}, new MediaType[] {MediaType.IMAGE});
		}
		waitFor(() -> fetched[0] && fetched[1]);
	}

	// A thumbnail download started again while it runs still reports its end.
	@Test
	public void aThumbnailStartedTwiceStillReportsItsEnd() throws Exception {
		UiScreenshotSummary thumbnail = ExerciseDatabaseHelper.getInstance(app).getUiScreenshotSummary(1);
		MediaFileStore.getInstance(app).deleteFile(app, thumbnail.name, MediaType.IMAGE);
		boolean[] done = {false};
		Downloader downloader = new Downloader(new DownloadCallbacks() {
			public void onExternalUnmounted(String[] ids) { }
			public void onItemProgress(String[] ids, int progress) { }
			public void onItemDone(String[] ids) { done[0] = true; }
			public void onItemFailed(String[] ids) { }
			public void onConnectionLost(String[] ids) { }
		}, app, MediaType.IMAGE, new String[] {"0", "0"}, thumbnail.url, thumbnail.name, new HttpRequestConfig());
		downloader.start();
		// The second start comes while the first download may still run; done must still be
		// reported.
		downloader.start();
		waitFor(() -> done[0]);
	}

	/**
	 * Opens the download screen for categories "a1", difficulty "b2" and duration "c3", lets its
	 * service's broadcast of a ready workout (exercise ids, seconds per side) reach it, and starts
	 * the workout screen it asks for.
	 */
	private void open(int seconds, long... ids) throws Exception {
		Intent start = new Intent(app, DownloadActivity.class)
				.putExtra("a", new String[] {"a1"}).putExtra("b", "b2").putExtra("c", "c3");
		download = Robolectric.buildActivity(DownloadActivity.class, start).setup();
		int[] left = new int[ids.length];
		for (int i = 0; i < ids.length; i++) {
			// Seconds left from each exercise to the end: two sides of seconds each for it and
			// every exercise after it. For open(2, 4, 2, 3) that gives 12, 8 and 4.
			left[i] = (ids.length - i) * 2 * seconds;
		}
		LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.fennenor.befit.a.service.action.g")
				.putExtra("d", ids).putExtra("e", seconds).putExtra("f", 1).putExtra("h", left));
		// Delivers the broadcast; the download screen answers by starting the workout screen,
		// whose intent is then taken.
		idle();
		Intent workout = shadowOf(download.get()).getNextStartedActivity();
		// Leaves the download screen stopped, as it would be behind the workout screen.
		download.pause().stop();
		Field engine = speechField("tts");
		// Clears SpeechManager's static engine, instance and ready flag, so the new screen creates
		// an engine of its own for this test.
		engine.set(null, null);
		speechField("instance").set(null, null);
		speechField("ready").set(null, false);
		controller = Robolectric.buildActivity(WorkoutActivity.class, workout).setup();
		activity = controller.get();
		// Polls until the screen's SpeechManager has stored its new engine in the static field.
		waitFor(() -> engine.get(null) != null);
		speech = (TextToSpeech) engine.get(null);
		// The init listener is called by hand with SUCCESS, as a bound engine would call it, so
		// speaking can start.
		shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		idle();
	}

	/** The speech singleton's fields, dropped so that each test starts its own engine. */
	private static Field speechField(String name) throws Exception {
		// The fields are private and static, so they are made accessible and read or set with a
		// null target.
		Field field = SpeechManager.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	private void assertSpokenInOrder(String... texts) {
		List<String> spoken = shadowOf(speech).getSpokenTextList();
		int at = 0;
		for (String text : texts) {
			// Searches only after the previous match. For spoken [A, x, B] and texts A, B: A is
			// found at 0, so at becomes 1; B is found at 1 in the sublist, so at becomes 3.
			int found = spoken.subList(at, spoken.size()).indexOf(text);
			assertTrue(text + " not spoken in order in " + spoken, found >= 0);
			at += found + 1;
		}
	}

	/** Copies the media the database names for the exercise from the content folder to storage. */
	private void putMedia(long id) throws Exception {
		ExerciseDatabaseHelper db = ExerciseDatabaseHelper.getInstance(app);
		// Copies qualities 1 to 4, so the file the screen asks for exists whichever quality it
		// picks.
		for (long quality = 1; quality <= 4; quality++) {
			for (Object video : db.getWorkoutVideos(id, quality)) {
				put(((VideoEntry) video).url, ((VideoEntry) video).fileName, MediaType.VIDEO);
			}
			for (Object image : db.getWorkoutScreenshots(id, quality)) {
				put(((ImageEntry) image).url, ((ImageEntry) image).fileName, MediaType.IMAGE);
			}
		}
		// Also copies the exercise's list thumbnail, which the exercise list shows.
		put(db.getUiScreenshotSummary(id).url, db.getUiScreenshotSummary(id).name, MediaType.IMAGE);
	}

	private void put(String url, String name, MediaType type) throws Exception {
		// The source file is the URL's path below stubs/content, relative to the working
		// directory.
		File source = new File("stubs/content", new URL(url).getPath());
		// The try block closes the stored file once the copy ends, even if it fails.
		try (FileOutputStream out = MediaFileStore.getInstance(app).openOutputStream(app, name, type)) {
			Files.copy(source.toPath(), out);
		}
	}

	/** How many of the process's open files are stored videos. */
	private int openVideoFiles() throws Exception {
		String videos = MediaFileStore.getInstance(app).getDirectory(app, MediaType.VIDEO).getCanonicalPath();
		int open = 0;
		// Each entry under /proc/self/fd is a link to a file the process has open; its canonical
		// path is the file it points to.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			if (fd.getCanonicalPath().startsWith(videos)) {
				open++;
			}
		}
		return open;
	}

	private void click(int id) {
		// Asserting performClick's result also fails the test when the view has no click listener.
		assertTrue(activity.findViewById(id).performClick());
		idle();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper while the workflow's timers tick in real time, until done. */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		// Polls every 20 ms for up to 20 seconds, flushing the main looper each round so posted
		// ticks run.
		long end = System.currentTimeMillis() + 20000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			idle();
		}
	}
}
