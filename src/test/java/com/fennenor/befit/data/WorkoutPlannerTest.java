/*
 * Robolectric tests of WorkoutPlanner on a database filled by one sync from a local ContentServer
 * before each test. They check the time layout of a two-category plan and that an offline plan
 * takes only exercises whose media files exist. They also check that a plan starts where the
 * rotation row stored under "PP" plus the category left off. Results are read from getResultIds
 * and the planner's public fields.
 */
package com.fennenor.befit.data;

import android.content.Context;

import com.fennenor.befit.AppSettings;
import com.fennenor.befit.MediaFileStore;
import com.fennenor.befit.MediaType;
import com.fennenor.befit.PreferenceStore;
import com.fennenor.befit.TestContent;
import com.fennenor.befit.model.ImageEntry;
import com.fennenor.befit.model.VideoEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import befit.content.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WorkoutPlannerTest {

	private Context context;
	private ContentServer server;

	@Before
	public void syncFromTheContentStandIn() throws Exception {
		context = RuntimeEnvironment.getApplication();
		server = TestContent.startServer();
		TestContent.pointAppAt(context, server);
		assertEquals(10, TestContent.sync(context));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void standingBeforeFloorEachExerciseTakingItsSidesSpan() {
		// Core (floor: 5, 6) chosen before Strength (standing: 3, and 4 with two sides); difficulty 1
		// rests 30 s, both categories take 40 s a side and 80 s for two; 10 minutes
		WorkoutPlanner plan = new WorkoutPlanner(null, context, new String[]{"3", "2"}, "1", "2");
		long[] ids = plan.getResultIds();

		assertEquals(30, plan.firstBlockSpan);
		assertEquals(10, plan.secondBlockMinutes);
		// resultValues[i] is expected to hold the seconds still to go when exercise i starts. Each
		// one-sided exercise takes 30 + 40 = 70 and exercise 4 takes 30 + 30 + 80 = 140, so
		// counting down from filledSeconds must end at exactly 0.
		int remaining = plan.filledSeconds;
		boolean floor = false;
		for (int i = 0; i < ids.length; i++) {
			// floor latches at the first id of 5 or above, and every later id must then be a floor
			// one too.
			floor |= ids[i] >= 5;
			assertTrue(floor == ids[i] >= 5);
			assertEquals(remaining, plan.resultValues[i]);
			remaining -= ids[i] == 4 ? 30 + 30 + 80 : 30 + 40;
		}
		assertEquals(0, remaining);
		assertTrue(floor && ids[0] < 5);
		// Between 461 and 630 seconds: less than one longest exercise (140) short of 600, and at
		// most 30 over.
		assertTrue(plan.filledSeconds > 600 - 140 && plan.filledSeconds <= 600 + 30);
	}

	@Test
	public void offlineTheFirstPlanTakesOnlyExercisesWithStoredMedia() throws Exception {
		PreferenceStore.getInstance(context).setBoolean(AppSettings.getInstance().networkModeSetting, false);
		// Offline with no files stored, no exercise qualifies.
		assertEquals(0, new WorkoutPlanner(null, context, new String[]{"1"}, "1", "1").getResultIds().length);

		// exercise 1 alone stored, at the quality the default setting plays
		ExerciseDatabaseHelper db = ExerciseDatabaseHelper.getInstance(context);
		// Empty files under the names the database gives are expected to be enough for the
		// exercise to qualify.
		for (Object entry : db.getWorkoutScreenshots(1, 4)) {
			new FileOutputStream(new File(MediaFileStore.getInstance(context).getDirectory(context, MediaType.IMAGE), ((ImageEntry) entry).fileName)).close();
		}
		for (Object entry : db.getWorkoutVideos(1, 4)) {
			new FileOutputStream(new File(MediaFileStore.getInstance(context).getDirectory(context, MediaType.VIDEO), ((VideoEntry) entry).fileName)).close();
		}
		long[] ids = new WorkoutPlanner(null, context, new String[]{"1"}, "1", "1").getResultIds();
		assertTrue(ids.length > 0);
		// Exercise 1, the only one stored, may fill every slot.
		for (long id : ids) {
			assertEquals(1, id);
		}
	}

	@Test
	public void theNextPlanContinuesWhereTheLastOneStopped() {
		WorkoutPlanner first = new WorkoutPlanner(null, context, new String[]{"1"}, "1", "1");
		long[] ids = first.getResultIds();
		for (int i = 1; i < ids.length; i++) {
			assertNotEquals(ids[i - 1], ids[i]);
		}
		// paths[0] of the "PP1" row is expected to name the exercise the next plan begins with,
		// which differs from the last one used.
		long next = Long.parseLong(ExerciseDatabaseHelper.getInstance(context).getParameters("PP1").paths[0]);
		assertNotEquals(ids[ids.length - 1], next);

		assertEquals(next, new WorkoutPlanner(null, context, new String[]{"1"}, "1", "1").getResultIds()[0]);
	}
}
