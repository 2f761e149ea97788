package com.fennenor.befit.data;

import android.content.Context;

import com.fennenor.befit.TestContent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
		int remaining = plan.unusedMinutes;
		boolean floor = false;
		for (int i = 0; i < ids.length; i++) {
			floor |= ids[i] >= 5;
			assertTrue(floor == ids[i] >= 5);
			assertEquals(remaining, plan.resultValues[i]);
			remaining -= ids[i] == 4 ? 30 + 30 + 80 : 30 + 40;
		}
		assertEquals(0, remaining);
		assertTrue(floor && ids[0] < 5);
		assertTrue(plan.unusedMinutes > 600 - 140 && plan.unusedMinutes <= 600 + 30);
	}

	@Test
	public void theNextPlanContinuesWhereTheLastOneStopped() {
		WorkoutPlanner first = new WorkoutPlanner(null, context, new String[]{"1"}, "1", "1");
		long[] ids = first.getResultIds();
		for (int i = 1; i < ids.length; i++) {
			assertNotEquals(ids[i - 1], ids[i]);
		}
		long next = Long.parseLong(ExerciseDatabaseHelper.getInstance(context).getParameters("PP1").paths[0]);
		assertNotEquals(ids[ids.length - 1], next);

		assertEquals(next, new WorkoutPlanner(null, context, new String[]{"1"}, "1", "1").getResultIds()[0]);
	}
}
