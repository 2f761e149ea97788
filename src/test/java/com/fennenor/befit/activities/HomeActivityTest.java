/*
 * Drives HomeActivity through its stage fragments, found by each stage's tag string. It taps grids
 * and lists and runs the main looper after every action. The start helper stores both the
 * controller and the activity, so a test that recreates must reread home. Preferences are reset to
 * online mode before each test, and one test also syncs from the local content server. waitFor
 * polls for conditions that need time, such as delayed fragment removal and thumbnail loads.
 */
package com.fennenor.befit.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennenor.befit.AppSettings;
import com.fennenor.befit.R;
import com.fennenor.befit.TestContent;
import com.fennenor.befit.TestPreferences;
import com.fennenor.befit.fragments.CategoryGridItem;
import com.fennenor.befit.fragments.NavigationDrawer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import befit.content.ContentServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen as LoadingActivity starts it: categories, difficulty and duration in turn, the
 * way back, the drawer, the settings menu and the online switch.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	private ActivityController<HomeActivity> controller;
	private HomeActivity home;

	@Before
	public void onlineByDefault() throws Exception {
		TestPreferences.fresh().setBoolean(AppSettings.getInstance().networkModeSetting, true);
	}

	@Test
	public void categoriesDifficultyAndDurationStartTheDownload() {
		start(true, true, true, true);
		// With nothing checked, the button only shows a toast, and the difficulty stage never
		// appears.
		click(R.id.intensities);
		assertEquals(home.getString(R.string.toast_no_checked_items_training_types), ShadowToast.getTextOfLatestToast());
		assertNull(fragment(R.string.title_difficulties_navigation));

		chooseCategories(0, 1);
		// Difficulty position 1 becomes extra "b" "2".
		tap(grid(R.string.title_difficulties_navigation), 1);
		AdapterView<?> durations = grid(R.string.title_durations_navigation);
		// The last entry of the duration grid, whose id is checked below.
		tap(durations, durations.getCount() - 1);

		Intent download = shadowOf(home).getNextStartedActivity();
		assertEquals(DownloadActivity.class.getName(), download.getComponent().getClassName());
		// Grid positions 0 and 1 map to category ids "1" and "2".
		assertArrayEquals(new String[] {"1", "2"}, download.getStringArrayExtra("a"));
		assertEquals("2", download.getStringExtra("b"));
		// "30 minutes" is offered for two categories, not for one
		assertEquals("4", download.getStringExtra("c"));
	}

	@Test
	public void backWalksDurationsDifficultiesCategoriesThenWelcome() {
		start(true, true, true, true);
		chooseCategories(2);
		tap(grid(R.string.title_difficulties_navigation), 0);

		home.onBackPressed();
		// Back removes the top stage after a delay, so the stage below is only checked once
		// removal is done.
		waitFor(() -> fragment(R.string.title_durations_navigation) == null);
		assertTrue(fragment(R.string.title_difficulties_navigation).isVisible());
		home.onBackPressed();
		waitFor(() -> fragment(R.string.title_difficulties_navigation) == null);
		assertTrue(fragment(R.string.title_categories_navigation).isVisible());
		assertNull(shadowOf(home).getNextStartedActivity());

		// From the first stage, back leaves for the welcome screen on a cleared task.
		home.onBackPressed();
		Intent welcome = shadowOf(home).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, welcome.getFlags());
		assertTrue(home.isFinishing());
	}

	@Test
	public void historyListsSyncedExercisesWithFetchedThumbnails() throws Exception {
		ContentServer server = TestContent.startServer();
		try {
			TestContent.pointAppAt(RuntimeEnvironment.getApplication(), server);
			// The sync comes first so the history list has exercises to show.
			assertEquals(10, TestContent.sync(RuntimeEnvironment.getApplication()));
			start(true, true, true, true);
			chooseCategories(0);

			// Drawer position 2 opens history over the difficulty stage, which is hidden but not
			// removed.
			tap(drawerList(), 2);
			assertFalse(fragment(R.string.title_difficulties_navigation).isVisible());
			ListView list = (ListView) fragment(R.string.title_history_navigation).getView().findViewById(R.id.list_view_history);
			String[] titles = {"Jumping jacks", "Arm circles", "Squats", "Lunges", "Crunches", "Plank", "Hamstring stretch", "Child pose"};
			assertEquals(titles.length, list.getAdapter().getCount());
			for (int i = 0; i < titles.length; i++) {
				assertEquals(titles[i], ((TextView) row(list, i).findViewById(R.id.text_view_list_item_history_main)).getText().toString());
			}
			// Missing thumbnails are fetched from the server and drawn once they are on the card
			waitFor(() -> {
				for (int i = 0; i < titles.length; i++) {
					// A BitmapDrawable only appears once a fetched image is set; any other
					// drawable counts as still loading.
					if (!(((ImageView) row(list, i).findViewById(R.id.image_view_list_item_history)).getDrawable() instanceof BitmapDrawable)) {
						return false;
					}
				}
				return true;
			});

			// Drawer item 1, and the back key, bring back the stage the workout choice was at
			tap(drawerList(), 1);
			waitFor(() -> fragment(R.string.title_history_navigation) == null);
			assertTrue(fragment(R.string.title_difficulties_navigation).isVisible());
			tap(drawerList(), 2);
			home.onBackPressed();
			waitFor(() -> fragment(R.string.title_history_navigation) == null);
			assertTrue(fragment(R.string.title_difficulties_navigation).isVisible());
		} finally {
			// The server stops even when an assertion fails.
			server.stop();
		}
	}

	@Test
	public void drawerButtonAndOptionsMenuOpenSettings() {
		start(true, true, true, true);
		// a first start opens the drawer by itself, its first item checked and shown
		assertTrue(((NavigationDrawer) drawer()).isDrawerOpen());
		assertEquals(1, drawerList().getCheckedItemPosition());
		assertTrue(fragment(R.string.title_categories_navigation).isVisible());
		drawer().getView().findViewById(R.id.button_navigation_drawer_settings).performClick();
		assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// clickMenuItem returns true only when the item was found and handled.
		assertTrue(shadowOf(home).clickMenuItem(R.id.action_settings));
		assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void offlineCategoryAsksToGoOnline() throws Exception {
		// Offline mode, with only the first category flagged as having local exercises.
		TestPreferences.fresh().setBoolean(AppSettings.getInstance().networkModeSetting, false);
		start(true, false, false, false);
		AdapterView<?> categories = grid(R.string.title_categories_navigation);
		// Category 0 has local exercises, so it is checked without a dialog.
		tap(categories, 0);
		assertTrue(checked(categories, 0));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Cancel: the tapped category stays unchecked and the screen stays
		tap(categories, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(checked(categories, 1));
		assertTrue(checked(categories, 0));
		assertNull(shadowOf(home).getNextStartedActivity());
		assertFalse(home.isFinishing());

		// Online: the loading screen again, on a new task; it switches network mode back on
		tap(categories, 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent loading = shadowOf(home).getNextStartedActivity();
		assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, loading.getFlags());
		assertTrue(home.isFinishing());
		// Building the loading screen from the recorded intent shows that it turns network mode on
		// again; fresh() then reads the stored value anew.
		Robolectric.buildActivity(LoadingActivity.class, loading).setup();
		assertTrue(TestPreferences.fresh().getBoolean(AppSettings.getInstance().networkModeSetting));
	}

	@Test
	public void recreatedScreenKeepsStageCategoriesAndDifficulty() {
		start(true, true, true, true);
		// Positions 0 and 2 become category ids "1" and "3", and difficulty position 2 becomes
		// "3".
		chooseCategories(0, 2);
		tap(grid(R.string.title_difficulties_navigation), 2);

		// recreate builds a new activity instance, so home must be reread from the controller.
		controller.recreate();
		home = controller.get();
		idle();
		assertTrue(fragment(R.string.title_durations_navigation).isVisible());
		assertFalse(fragment(R.string.title_difficulties_navigation).isVisible());
		assertFalse(fragment(R.string.title_categories_navigation).isVisible());

		// Duration position 0 becomes extra "c" "1".
		tap(grid(R.string.title_durations_navigation), 0);
		Intent download = shadowOf(home).getNextStartedActivity();
		assertArrayEquals(new String[] {"1", "3"}, download.getStringArrayExtra("a"));
		assertEquals("3", download.getStringExtra("b"));
		assertEquals("1", download.getStringExtra("c"));
	}

	// Starts the screen as LoadingActivity does, with one "has local exercises" flag per category
	private void start(boolean... flags) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("a", flags);
		controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
		home = controller.get();
		// Runs posted fragment transactions so the first stage is in place before the test looks.
		idle();
	}

	private void chooseCategories(int... positions) {
		for (int position : positions) {
			tap(grid(R.string.title_categories_navigation), position);
		}
		click(R.id.intensities);
	}

	/**
	 * Each stage's tag is its title string, so one lookup serves every stage.
	 */
	private Fragment fragment(int tag) {
		return home.getSupportFragmentManager().findFragmentByTag(home.getString(tag));
	}

	private Fragment drawer() {
		return home.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
	}

	private ListView drawerList() {
		return (ListView) drawer().getView().findViewById(R.id.listview_navigation_drawer);
	}

	private AdapterView<?> grid(int tag) {
		return (AdapterView<?>) fragment(tag).getView().findViewById(R.id.grid_view);
	}

	private static View row(ListView list, int position) {
		// Asks the adapter for a new row view instead of reading a laid-out child, so rows off
		// screen can be checked too.
		return list.getAdapter().getView(position, null, list);
	}

	private static boolean checked(AdapterView<?> grid, int position) {
		return ((CategoryGridItem) grid.getItemAtPosition(position)).isChecked();
	}

	private void click(int id) {
		fragment(R.string.title_categories_navigation).getView().findViewById(id).performClick();
		idle();
	}

	private static void tap(AdapterView<?> view, int position) {
		// Children are indexed from the first visible position, so the adapter position is
		// converted. A row off screen would pass a null view.
		view.performItemClick(view.getChildAt(position - view.getFirstVisiblePosition()), position, view.getItemIdAtPosition(position));
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Fragments are removed 400 ms after a step back, and thumbnails arrive from other threads
	private static void waitFor(BooleanSupplier condition) {
		// Polls every 20 ms for up to 10 s, idling the looper before each check; an interrupt
		// becomes a test failure.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
