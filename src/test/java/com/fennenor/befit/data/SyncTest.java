/*
 * Robolectric tests of the exercise sync and the database it fills. Each test starts a local
 * ContentServer and points the app at it. It then either drives LoadingActivity until it starts
 * the next screen or calls TestContent.sync directly, and checks the stored rows, preference flags
 * and media files on disk. Tests that need an edited list stop that server and serve a temporary
 * folder instead; tearDown stops whichever server the field holds last. Further tests cover the
 * network preference check, per-category media counts and the XML parser's handling of unknown
 * elements.
 */
package com.fennenor.befit.data;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.fennenor.befit.AppSettings;
import com.fennenor.befit.MediaFileStore;
import com.fennenor.befit.MediaType;
import com.fennenor.befit.NetworkUtils;
import com.fennenor.befit.PreferenceStore;
import com.fennenor.befit.R;
import com.fennenor.befit.TestContent;
import com.fennenor.befit.activities.DownloadActivity;
import com.fennenor.befit.activities.HomeActivity;
import com.fennenor.befit.activities.LoadingActivity;
import com.fennenor.befit.model.Category;
import com.fennenor.befit.model.Description;
import com.fennenor.befit.model.Genre;
import com.fennenor.befit.model.ImageEntry;
import com.fennenor.befit.model.IntensityEntry;
import com.fennenor.befit.model.KeyValue;
import com.fennenor.befit.model.Label;
import com.fennenor.befit.model.Range;
import com.fennenor.befit.model.Tag;
import com.fennenor.befit.model.Title;
import com.fennenor.befit.model.VideoEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import befit.content.ContentServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The exercise sync from the content stand-in: LoadingActivity, SyncService and its stages.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

	/**
	 * Gives tests that edit the served list their own folder, which the rule deletes after each
	 * test.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();
	private ContentServer server;

	@Before
	public void setUp() throws Exception {
		server = TestContent.startServer();
		TestContent.pointAppAt(app, server);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * The first wait ends once an activity start is recorded; peek leaves it queued, so after the
	 * second wait lets the services stop, getNextStartedActivity still returns it.
	 */
	private Intent awaitNextScreen() throws Exception {
		TestContent.runServices(() -> shadowOf(app).peekNextStartedActivity() != null);
		TestContent.runServices(TestContent::servicesStopped);
		return shadowOf(app).getNextStartedActivity();
	}

	private static String text(LoadingActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Only VISIBLE counts; INVISIBLE and GONE both read as hidden.
	 */
	private static boolean shown(LoadingActivity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void firstStartSyncsTheListAndOpensTheDownloadScreen() throws Exception {
		Robolectric.buildActivity(LoadingActivity.class, new Intent(app, LoadingActivity.class).putExtra("a", true)).setup();

		Intent next = awaitNextScreen();
		assertEquals(DownloadActivity.class.getName(), next.getComponent().getClassName());
		assertArrayEquals(new String[]{"1", "2", "3", "4"}, next.getStringArrayExtra("a"));
		assertEquals("1", next.getStringExtra("b"));
		assertEquals("1", next.getStringExtra("c"));
		assertTrue(next.getBooleanExtra("d", false));
		// The first-start flag is expected to be cleared once this first sync has run.
		assertFalse(PreferenceStore.getInstance(app).getBoolean(AppSettings.getInstance().firstStartSetting));

		ExerciseDatabaseHelper db = ExerciseDatabaseHelper.getInstance(app);
		// This count and the titles, ids, file names and sizes below all come from the files under
		// stubs/content, so editing that content means updating these values.
		assertEquals(8, db.getExercises().size());
		assertEquals("Lunges", db.getExerciseDetail(4).title);
		assertEquals("2", db.getExerciseDetail(4).categoryId);
		assertEquals(2, db.countWorkoutVideos(4, 2));
		VideoEntry video = (VideoEntry) db.getWorkoutVideos(4, 2).get(1);
		// Built from server.url() because the server replaces a token in served XML with its own
		// address, so the expected URL follows whatever port the server got.
		assertEquals(server.url() + "/videos/2.webm", video.url);
		assertEquals("VVB412NOM1NOM63.webm", video.fileName);
		assertEquals("755", video.size);
		assertEquals("Right leg in front", ((KeyValue) db.getWorkoutVideoVoiceOvers(4, 1).get(0)).key);
		assertEquals("SSB4MON0MON80.png", ((ImageEntry) db.getWorkoutScreenshots(4, 4).get(0)).fileName);
		assertEquals("Get ready for lunges", ((Description) db.getWorkoutScreenshotVoiceOvers(4).get(0)).value);
		IntensityEntry thumbnail = db.getUiScreenshot(4);
		assertEquals(server.url() + "/images/4.png", thumbnail.url);
		assertEquals("SSUI4.png", thumbnail.path);
		// the planner's rotation row of every category
		for (String category : new String[]{"1", "2", "3", "4"}) {
			assertTrue(db.hasApplication("PP" + category));
		}
	}

	@Test
	public void withoutNetworkRetryAfterItReturnsSyncsAndOpensHome() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
		// Kept before the active network is cleared, so the same NetworkInfo can be restored for
		// the retry.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();

		// Services run until the online button shows, the point at which the failed attempt is
		// expected to have set its texts.
		TestContent.runServices(() -> shown(activity, R.id.online));
		assertEquals(app.getString(R.string.loading_activity_title_loading_network_failed), text(activity, R.id.title));
		assertEquals(app.getString(R.string.loading_activity_message_loading_newest_check_network), text(activity, R.id.message));
		assertTrue(shown(activity, R.id.offline));
		assertFalse(shown(activity, R.id.sync));

		shadowOf(connectivity).setActiveNetworkInfo(network);
		// With the network restored, clicking the online button is expected to run the sync again
		// and open HomeActivity.
		activity.findViewById(R.id.online).performClick();
		Intent next = awaitNextScreen();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertArrayEquals(new boolean[4], next.getBooleanArrayExtra("a"));
		assertEquals(8, ExerciseDatabaseHelper.getInstance(app).getExercises().size());
	}

	@Test
	public void serverDownOfflineTurnsNetworkModeOffAndOpensHome() throws Exception {
		// With the server down but the network up, the expected texts are the general-issue ones,
		// not the network ones seen in the test above.
		server.stop();
		LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class, new Intent(app, LoadingActivity.class).putExtra("a", true)).setup().get();

		TestContent.runServices(() -> shown(activity, R.id.offline));
		assertEquals(app.getString(R.string.loading_activity_title_loading_general_issue), text(activity, R.id.title));
		assertEquals(app.getString(R.string.loading_activity_message_loading_parsing_xml), text(activity, R.id.message));
		assertTrue(shown(activity, R.id.online));

		activity.findViewById(R.id.offline).performClick();
		Intent next = awaitNextScreen();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		// Exact equality: any further flag on the intent fails this check.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
		assertArrayEquals(new boolean[4], next.getBooleanArrayExtra("a"));
		assertFalse(PreferenceStore.getInstance(app).getBoolean(AppSettings.getInstance().networkModeSetting));
	}

	@Test
	public void exerciseThatLeftTheListTurnsObsoleteAndLosesItsMedia() throws Exception {
		File list = new File(temp.getRoot(), "exercises.xml");
		// The list is copied to the temp folder and served from there by a new server on port 0, a
		// free port the system picks, so the test can edit the served XML between syncs.
		Files.copy(new File("stubs/content/exercises.xml").toPath(), list.toPath());
		server.stop();
		server = ContentServer.start(temp.getRoot(), 0);
		TestContent.pointAppAt(app, server);
		// The same 10 is expected after each successful sync here; the list with a non-numeric id
		// gives 5.
		assertEquals(10, TestContent.sync(app));
		// Media for exercises 7 and 8 is on disk before 8 leaves the list, so the second sync can
		// be checked to delete only the removed exercise's files.
		List<File> kept = storeMedia(7);
		List<File> dropped = storeMedia(8);

		removeExercise(list, "8");
		assertEquals(10, TestContent.sync(app));

		ExerciseDatabaseHelper db = ExerciseDatabaseHelper.getInstance(app);
		// Exercise 8 drops out of getExercises but keeps its status row, where obsolete is
		// expected to be 1, and 0 for every other exercise.
		assertEquals(7, db.getExercises().size());
		for (Object status : db.getExerciseStatuses()) {
			assertEquals(((Range) status).exerciseId == 8 ? 1 : 0, ((Range) status).obsolete);
		}
		for (File file : kept) {
			assertTrue(file.getName(), file.exists());
		}
		for (File file : dropped) {
			assertFalse(file.getName(), file.exists());
		}

		// back in the list, it is an exercise again
		Files.copy(new File("stubs/content/exercises.xml").toPath(), list.toPath(), StandardCopyOption.REPLACE_EXISTING);
		assertEquals(10, TestContent.sync(app));
		assertEquals(8, db.getExercises().size());
	}

	@Test
	public void listWithANonNumericIdFailsThePreparation() throws Exception {
		String list = new String(Files.readAllBytes(new File("stubs/content/exercises.xml").toPath()), StandardCharsets.UTF_8);
		// String.replace changes every "<id>1</id>" in the file, including any nested one, not
		// only the first exercise's.
		Files.write(new File(temp.getRoot(), "exercises.xml").toPath(), list.replace("<id>1</id>", "<id>x</id>").getBytes(StandardCharsets.UTF_8));
		server.stop();
		server = ContentServer.start(temp.getRoot(), 0);
		TestContent.pointAppAt(app, server);

		assertEquals(5, TestContent.sync(app));
	}

	@Test
	public void oneCallsCloseLeavesTheDatabaseOpenForAnotherInUse() throws Exception {
		assertEquals(10, TestContent.sync(app));
		ExerciseDatabaseHelper db = ExerciseDatabaseHelper.getInstance(app);
		// This handle stays held while getExercises runs; isOpen afterwards checks that the query
		// did not close the connection this caller still uses.
		SQLiteDatabase inUse = db.getReadableDatabase();

		assertEquals(8, db.getExercises().size());
		assertTrue(inUse.isOpen());
		// Closed here by the caller that opened it.
		inUse.close();
	}

	/** Writes every media file the database names for the exercise, as a download would. */
	private List<File> storeMedia(long id) throws Exception {
		ExerciseDatabaseHelper db = ExerciseDatabaseHelper.getInstance(app);
		List<Long> ids = Arrays.asList(id);
		List<File> files = new ArrayList<>();
		// Each file-list query returns its own row type (Label, Title, Tag); the value field is
		// the name handed to MediaFileStore.
		for (Object row : db.getWorkoutVideoFileList(ids)) {
			files.add(store(((Label) row).value, MediaType.VIDEO));
		}
		for (Object row : db.getWorkoutScreenshotFileList(ids)) {
			files.add(store(((Title) row).value, MediaType.IMAGE));
		}
		for (Object row : db.getUiScreenshotFiles(ids)) {
			files.add(store(((Tag) row).value, MediaType.IMAGE));
		}
		return files;
	}

	private File store(String name, MediaType type) throws Exception {
		File file = MediaFileStore.getInstance(app).getFile(app, name, type);
		// One byte is written; the obsolete-exercise test only checks whether each file exists.
		Files.write(file.toPath(), new byte[]{1});
		return file;
	}

	@Test
	public void categoryCountsOnlyExercisesWithEveryFileOfTheChosenQuality() throws Exception {
		assertEquals(10, TestContent.sync(app));
		PreferenceStore.getInstance(app).setString(AppSettings.getInstance().qualitySetting, "2");
		ExerciseDatabaseHelper db = ExerciseDatabaseHelper.getInstance(app);
		// exercise 1 (category 1) complete at quality 2, exercise 3 (category 2) without its videos,
		// exercise 5 (category 3) complete at another quality
		for (long id : new long[]{1, 3}) {
			for (Object row : db.getWorkoutScreenshotFiles(id, 2)) {
				store(((Category) row).value, MediaType.IMAGE);
			}
		}
		for (Object row : db.getWorkoutVideoFiles(1, 2)) {
			store(((Genre) row).value, MediaType.VIDEO);
		}
		for (Object row : db.getWorkoutScreenshotFiles(5, 3)) {
			store(((Category) row).value, MediaType.IMAGE);
		}
		for (Object row : db.getWorkoutVideoFiles(5, 3)) {
			store(((Genre) row).value, MediaType.VIDEO);
		}

		// An exercise counts only when both its screenshots and its videos are present at the
		// chosen quality, so category 1 gets 1 and the rest get 0.
		assertArrayEquals(new int[]{1, 0, 0, 0}, MediaAvailability.countAvailablePerCategory(app));
	}

	@Test
	public void wifiOnlyPreferenceRefusesMobileData() {
		// Robolectric's default network: mobile data connected, Wi-Fi not
		assertTrue(NetworkUtils.canUseNetwork(app));
		// With this setting false, the connected mobile network is expected to be refused.
		PreferenceStore.getInstance(app).setBoolean(AppSettings.getInstance().preferredNetworkSetting, false);
		assertFalse(NetworkUtils.canUseNetwork(app));
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
		// A connected Wi-Fi entry added through the shadow is expected to satisfy the same
		// setting.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(NetworkUtils.canUseNetwork(app));
	}

	@Test
	public void parserSkipsUnknownElementsAndRejectsAnotherRoot() throws Exception {
		// The first replace puts an unknown paging block, with its own item and id 99, right after
		// <result>; the second nests unknown tags inside exercise 1. Both must be skipped, leaving
		// 8 exercises and exercise 1's fields intact.
		String list = new String(Files.readAllBytes(new File("stubs/content/exercises.xml").toPath()), StandardCharsets.UTF_8)
				.replace("<result>", "<result><paging><item><id>99</id></item></paging>")
				.replace("<id>1</id>", "<id>1</id><tags><item>x</item></tags>");

		PhaseList parsed = new ExerciseParser().parse(new ByteArrayInputStream(list.getBytes(StandardCharsets.UTF_8)));
		assertEquals(8, parsed.exercises.size());
		Exercise first = parsed.exercises.get(0);
		assertEquals("1", first.id);
		assertEquals("Jumping jacks", first.title);
		assertEquals("1", first.position);

		try {
			// Another root element must make parse throw XmlPullParserException; fail() is reached
			// only if parse returns.
			new ExerciseParser().parse(new ByteArrayInputStream("<items><item/></items>".getBytes(StandardCharsets.UTF_8)));
			fail();
		} catch (XmlPullParserException expected) {
		}
	}

	private static void removeExercise(File list, String id) throws Exception {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(list);
		// getElementsByTagName searches every depth, so the parent check below keeps only items
		// directly under the root.
		NodeList items = document.getDocumentElement().getElementsByTagName("item");
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			// An item's id is the first id element inside it.
			if (item.getParentNode() == document.getDocumentElement()
					&& item.getElementsByTagName("id").item(0).getTextContent().equals(id)) {
				document.getDocumentElement().removeChild(item);
				// Stops after one removal, because the NodeList is live and shifts once an item is
				// removed.
				break;
			}
		}
		// Written back over the same file; the server reads the file again on each request, so the
		// next sync sees the edit.
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(list));
	}
}
