package com.raltarix.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helper: the device's MediaStore, media made with Debian's ffmpeg, and the user's taps.
 */
public abstract class JobTestBase {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	protected Application app;
	protected File storage;

	@Before
	public void setUpDevice() throws Exception {
		app = RuntimeEnvironment.getApplication();
		storage = tmp.newFolder("storage");
		FakeMediaStore.register(storage);
		shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
	}

	/** The screens end the threads they start: none is left running the app's code. */
	@After
	public void appThreadsEnded() throws Exception {
		await(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(thread -> thread.getKey() != Thread.currentThread()
				&& Arrays.stream(thread.getValue()).anyMatch(frame -> frame.getClassName().startsWith("com.raltarix"))));
	}

	/** Runs a program to its end and returns what it printed; it must exit with 0. */
	protected static String run(String... command) throws Exception {
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		StringBuilder out = new StringBuilder();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
			for (String line; (line = reader.readLine()) != null; ) {
				out.append(line).append('\n');
			}
		}
		assertEquals(out.toString(), 0, process.waitFor());
		return out.toString();
	}

	/** Three seconds of test picture with a 440 Hz tone at 44.1 kHz. */
	protected File makeVideo(String relativePath, String name) throws Exception {
		File file = new File(new File(storage, relativePath), name);
		file.getParentFile().mkdirs();
		run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=duration=3:size=160x120:rate=10",
				"-f", "lavfi", "-i", "sine=frequency=440:duration=3:sample_rate=44100",
				"-c:v", "mpeg4", "-c:a", "aac", "-shortest", file.getPath());
		return file;
	}

	/** Two seconds of an 880 Hz tone at 22.05 kHz. */
	protected File makeAudio(String relativePath, String name) throws Exception {
		File file = new File(new File(storage, relativePath), name);
		file.getParentFile().mkdirs();
		run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=880:duration=2:sample_rate=22050",
				"-c:a", "aac", file.getPath());
		return file;
	}

	/** Cuts a file short, as an interrupted recording or download leaves it. */
	protected static File damage(File file) throws Exception {
		try (RandomAccessFile cut = new RandomAccessFile(file, "rw")) {
			cut.setLength(1000);
		}
		return file;
	}

	/** A failed save: its toast shows, no screen opens, and the collection has no row of that name. */
	protected void assertNothingSaved(String toast, Uri collection, String name) throws Exception {
		await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(app).getNextStartedActivity());
		try (Cursor cursor = app.getContentResolver().query(collection, null,
				MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[]{name}, null)) {
			assertEquals(0, cursor.getCount());
		}
	}

	/** Each stream of a media file as "type codec sample_rate". */
	protected static List<String> streams(File file) throws Exception {
		List<String> streams = new ArrayList<>();
		for (String line : run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,codec_name,sample_rate",
				"-of", "csv=p=0:s=\\ ", file.getPath()).split("\n")) {
			if (!line.isEmpty()) {
				streams.add(line);
			}
		}
		return streams;
	}

	/** Adds an existing file to the MediaStore collection (video, audio, images). */
	protected Uri addMedia(Uri collection, File file) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, file.getPath());
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
		return app.getContentResolver().insert(collection, values);
	}

	/** Lets the main looper and the background threads run until the condition holds. */
	protected static void await(BooleanSupplier condition) throws Exception {
		for (int tick = 0; tick < 600; tick++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	protected Intent nextStarted() throws Exception {
		Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Builds the screen the intent names, as the system would start it. */
	protected <T extends Activity> T open(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected <T extends Activity> T open(Class<T> type) throws Exception {
		return open(new Intent(app, type));
	}

	protected static void assertStarted(Class<?> expected, Intent intent) {
		assertEquals(expected.getName(), intent.getComponent().getClassName());
	}

	/** The grid's items once the screen has listed them. */
	protected static GridView grid(Activity activity, int count) throws Exception {
		GridView grid = activity.findViewById(R.id.gridGallery);
		await(() -> grid.getCount() == count && grid.getChildCount() == count);
		return grid;
	}

	/** Taps a grid item, then the action of that title in the quick-action menu that opens. */
	protected static void tapAction(Activity activity, int position, int count, String action) throws Exception {
		GridView grid = grid(activity, count);
		grid.performItemClick(grid.getChildAt(position), position, position);
		ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < menu.getChildCount(); i++) {
			if (((TextView) menu.getChildAt(i)).getText().toString().equals(action)) {
				menu.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no action " + action);
	}

	/** Taps Delete on a grid item, answers Yes, and waits for the grid to lose it. */
	protected static GridView deleteItem(Activity activity, int position, int count) throws Exception {
		tapAction(activity, position, count, "Delete");
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return grid(activity, count - 1);
	}

	/** Taps Delete on the first item, recreates the screen, as rotation does, then answers the system's delete consent with OK. */
	protected <T extends Activity> void deleteAfterRecreation(Class<T> type, int count) throws Exception {
		ActivityController<T> screen = Robolectric.buildActivity(type).setup();
		tapAction(screen.get(), 0, count, "Delete");
		screen.recreate();
		grid(screen.get(), count);
		Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
		result.setAccessible(true);
		result.invoke(screen.get(), 200, Activity.RESULT_OK, null);
		grid(screen.get(), count - 1);
	}

	/** Taps Rate on a grid item, which opens the app's store page. */
	protected void rateItem(Activity activity, int position, int count) throws Exception {
		tapAction(activity, position, count, "Rate");
		assertEquals("market://details?id=com.raltarix.videoeditor", nextStarted().getDataString());
	}

	/** From the home menu, picks the video for one of the four tools (0 to 3), which opens it. */
	protected <T extends Activity> T openTool(int choice, File video) throws Exception {
		addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
		HomeMenus home = open(HomeMenus.class);
		click(home, new int[]{R.id.btnF1, R.id.btnF2, R.id.btnF3, R.id.btnF4}[choice]);
		ListAllMovie list = open(nextStarted());
		GridView grid = grid(list, 1);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		return open(nextStarted());
	}

	/** Types a name into the open name dialog and presses OK. */
	protected static void saveAs(String name) {
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit_file_name)).setText(name);
		dialog.findViewById(R.id.buttonOK).performClick();
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertTrue(view.performClick());
	}
}
