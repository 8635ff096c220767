/*
 * Base for the app's Robolectric tests. Before each test the FileProvider root cache is cleared
 * and a StandInServer is started with seed(); after it the server is stopped. The first server
 * picks a free port, which is kept in a static field and published in the "hongjiu.host" system
 * property, and every later server is started on that same port so the app keeps reaching it.
 * Because the app's replies arrive on the main looper, the helpers pump that looper while waiting,
 * and the rest drive screens, lists, dialogs and picture picking the way a user does, or read the
 * server's state through AppService.
 */
package com.solnelix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import server.StandInServer;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.cherrytechs.hongjiu.R;
import com.solnelix.android.entity.Comment;
import com.solnelix.android.entity.Note;
import com.solnelix.android.entity.NoteResultList;
import com.solnelix.android.entity.User;
import com.solnelix.android.service.tong.AppService;
import com.solnelix.android.service.tong.ServiceFinished;
import com.solnelix.android.ui.MainDrawer;
import com.solnelix.android.ui.MustCompleteActivity;

/**
 * Starts the server stand-in for each test on one port that the app's host setting names, and
 * drives the main looper while the app's requests run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
	/** A 1x1 PNG picture. */
	protected static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGM4IScHAAK2AQU0pnWqAAAAAElFTkSuQmCC");
	/**
	 * Static so it outlives one test instance; 0 until the first server has started.
	 */
	private static int port;
	protected StandInServer server;

	/** Records the server starts with; null for an empty server. */
	protected String seed() {
		// Two users, u1 and u2 (username "admin"); note n1 by u2 with price fields and a plain
		// picture key, note n2 by u1 whose picture key is a JSON array of that same key; comment
		// c1 by u2 on n2; one stored image under k1.
		return "{\"users\":[{\"id\":\"u1\",\"username\":\"13800000001\",\"password\":\"pw\",\"nickname\":\"老王\",\"tel\":\"13800000001\",\"city\":\"上海\",\"lang\":\"121.4\",\"lat\":\"31.2\",\"point\":50},"
				+ "{\"id\":\"u2\",\"username\":\"admin\",\"password\":\"pw\",\"nickname\":\"店长\",\"lang\":\"116.4\",\"lat\":\"39.9\"}],"
				+ "\"notes\":[{\"id\":\"n1\",\"userId\":\"u2\",\"content\":\"干红 2015\",\"type\":\"拉菲\",\"tag\":\"美酒 法国\",\"language\":\"99\",\"tuangouPrice\":80,\"marketPrice\":120,\"picture\":\"k1\",\"status\":\"0\"},"
				+ "{\"id\":\"n2\",\"userId\":\"u1\",\"noteType\":\"note\",\"content\":\"品酒会\",\"type\":\"分享\",\"tag\":\"美食\",\"picture\":\"[\\\"k1\\\"]\",\"status\":\"0\"}],"
				+ "\"comments\":[{\"id\":\"c1\",\"userId\":\"u2\",\"noteId\":\"n2\",\"content\":\"不错\"}],"
				+ "\"images\":{\"k1\":\"iVBORw0KGgo=\"}}";
	}

	/** The seed with the records (each ending in a comma) put first in its named list. */
	protected static String insert(String seed, String list, String records) {
		// E.g. for "notes" the text "notes":[ becomes "notes":[ followed by the records and then
		// the old first note, so the records come first; when the list name is absent the seed is
		// returned unchanged.
		return seed.replace("\"" + list + "\":[", "\"" + list + "\":[" + records);
	}

	/** FileProvider keeps the roots of the process's first data dir; each test has a new one. */
	@Before
	public void forgetFileProviderRoots() throws ReflectiveOperationException {
		// sCache is a private static map, read through reflection with a null instance; emptied,
		// it makes the next lookup build roots from this test's directories.
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	@Before
	public void startServer() {
		server = new StandInServer(port, seed(), "admin");
		// Only the first start publishes the host; later starts pass the stored port, so all
		// servers answer at the same address.
		if (port == 0) {
			port = server.getPort();
			System.setProperty("hongjiu.host", "http://127.0.0.1:" + port + "/");
		}
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Stores a seeded user as the signed-in one, as a sign-in does. */
	protected static User signIn(String json) {
		// The users here are stored without a password, and the admin one carries "admin":true,
		// which the seed's records do not.
		User user = JSON.parseObject(json, User.class);
		Config.getAppConfig(null).setUser(user);
		return user;
	}

	protected static User signInU1() {
		return signIn("{\"id\":\"u1\",\"username\":\"13800000001\",\"nickname\":\"老王\",\"tel\":\"13800000001\",\"city\":\"上海\",\"lang\":\"121.4\",\"lat\":\"31.2\",\"point\":50}");
	}

	protected static User signInAdmin() {
		return signIn("{\"id\":\"u2\",\"username\":\"admin\",\"nickname\":\"店长\",\"admin\":true,\"lang\":\"116.4\",\"lat\":\"39.9\"}");
	}

	/** The signed-in user as Config keeps it. */
	protected static User user() {
		return Config.getAppConfig(null).getUser();
	}

	/** Waits until the push registration sent at the app's start has signed the device in; returns its id. */
	protected static String registered() {
		// If the registration id is null, the equals call throws inside the condition and waitFor
		// reports it as an AssertionError.
		String id = JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication());
		waitFor(() -> user() != null && id.equals(user().getOpenid()));
		return id;
	}

	/** The sign-up form after the terms were agreed to and the device signed in. */
	protected static MustCompleteActivity signUpForm() {
		// The agreement is stored before the screen starts, and the method returns only once the
		// push registration has signed the device in.
		Config.getAppConfig(null).saveAgree(true);
		MustCompleteActivity form = start(MustCompleteActivity.class);
		registered();
		return form;
	}

	/** Runs the main looper until the condition holds (the app's requests answer on it). */
	protected static void waitFor(Callable<Boolean> condition) {
		// The deadline is 10 seconds of real time; the condition is checked first, so one already
		// true returns without running the looper.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					// fail throws an AssertionError, which is not an Exception, so it passes the
					// catch below unchanged; only errors thrown by the condition get wrapped.
					fail("timed out waiting");
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(5);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Lets the app's network requests answer for a while, for checks that something did not happen. */
	protected static void settle() {
		// Always takes 1.5 seconds, running the main looper every 10 ms, so it suits only checks
		// that something did not happen.
		long end = System.currentTimeMillis() + 1500;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the delayed work that is due within the given time. */
	protected static void later(long millis) {
		// This moves the looper's clock instead of waiting, so e.g. later(3000) runs work posted
		// with a 3-second delay at once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent);
		// setup() takes the activity through create, start and resume to visible, so its views
		// exist when it is returned.
		return c.setup().get();
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return start(type, null);
	}

	/** The activity the screen asked for, which Robolectric records but does not start. */
	protected static Intent next(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		return intent;
	}

	/** Starts the activity the screen asked for, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent intent = next(from);
		// The class names are compared before the start, so a wrong screen fails with both names
		// instead of a later cast error.
		if (!expected.getName().equals(intent.getComponent().getClassName())) {
			fail("started " + intent.getComponent().getClassName() + ", not " + expected.getName());
		}
		// The recorded intent is reused, so the new screen gets the extras the first one put in.
		return start(expected, intent);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		// Searches the whole window from the decor view, not only the activity's content.
		return text(a.getWindow().getDecorView(), id);
	}

	/** Types the text into the screen's field. */
	protected static EditText type(Activity a, int id, String text) {
		EditText field = (EditText) a.findViewById(id);
		field.setText(text);
		return field;
	}

	/** The first view of the type in the tree. */
	protected static <T> T find(View view, Class<T> type) {
		// Depth-first in child order: a match on the view itself wins, then each child subtree in
		// turn; null when nothing in the tree matches.
		T found = type.isInstance(view) ? type.cast(view) : null;
		for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			found = find(((ViewGroup) view).getChildAt(i), type);
		}
		return found;
	}

	/** Picks the drawer row as the user does and returns what the content frame shows. */
	@SuppressWarnings("unchecked")
	protected static <T extends Fragment> T open(MainDrawer main, int row) {
		shadowOf((ListView) main.findViewById(R.id.left_drawer)).performItemClick(row);
		// Running the looper lets the fragment transaction started by the click take effect before
		// the frame is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The cast is unchecked, so a wrong T fails only where the caller assigns the result.
		return (T) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Starts the main screen and picks the drawer row. */
	protected static MainDrawer drawerRow(int row) {
		MainDrawer main = start(MainDrawer.class);
		open(main, row);
		return main;
	}

	/**
	 * Pulls the list down from its top, as a pull-to-refresh gesture. The gesture goes to the list's
	 * own touch listener, since a row's clickable views would take a touch dispatched through the list.
	 */
	protected static void pull(View list) {
		View.OnTouchListener listener = shadowOf(list).getOnTouchListener();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			// Down at y 1, then move and up at y 2001: a 2000 px drag straight down at the list's
			// horizontal middle, all with time 0.
			listener.onTouch(list, MotionEvent.obtain(0, 0, action, list.getWidth() / 2, action == MotionEvent.ACTION_DOWN ? 1 : 2001, 0));
		}
	}

	/** The items an adapter view shows, without its header and footer rows. */
	protected static int rows(View list) {
		int n = 0;
		for (int i = 0; i < ((AdapterView<?>) list).getCount(); i++) {
			// Header and footer rows added with null data, such as ListViewPager's footer, have
			// null items and are not counted.
			n += ((AdapterView<?>) list).getItemAtPosition(i) == null ? 0 : 1;
		}
		return n;
	}

	/** The adapter behind a list with headers or footers. */
	protected static ListAdapter adapter(View list) {
		ListAdapter a = ((ListView) list).getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The id of a User, Note or Comment, else null. */
	protected static String id(Object item) {
		return item instanceof User ? ((User) item).getId() : item instanceof Note ? ((Note) item).getId()
				: item instanceof Comment ? ((Comment) item).getId() : null;
	}

	/** The ids of the list's rows, in their order. */
	protected static List<String> ids(View list) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < ((AdapterView<?>) list).getCount(); i++) {
			// Items other than User, Note or Comment give a null id and are left out.
			String id = id(((AdapterView<?>) list).getItemAtPosition(i));
			if (id != null) {
				ids.add(id);
			}
		}
		return ids;
	}

	protected static List<String> sortedIds(View list) {
		// Sorted so a check does not depend on the list's order.
		List<String> ids = ids(list);
		Collections.sort(ids);
		return ids;
	}

	/** The list position of the row whose User, Note or Comment has the id, or -1. */
	protected static int row(View list, String id) {
		for (int i = 0; i < ((AdapterView<?>) list).getCount(); i++) {
			if (id.equals(id(((AdapterView<?>) list).getItemAtPosition(i)))) {
				return i;
			}
		}
		return -1;
	}

	protected static void click(View list, String id) {
		int row = row(list, id);
		((AdapterView<?>) list).performItemClick(null, row, row);
	}

	/** The row at the list position, scrolled into view. */
	protected static View shown(ListView list, int position) {
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		// Children are numbered from the first visible row, e.g. position 12 with row 10 first
		// shown is child 2; setSelection and the looper run must come first so the row is laid
		// out.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Long-presses a row and picks an entry of the dialog it opens. */
	protected static void longPress(View list, int position, int entry) {
		AdapterView<?> view = (AdapterView<?>) list;
		// The long-click listener is called directly with a null view, then the latest alert
		// dialog is taken as the one it opened.
		view.getOnItemLongClickListener().onItemLongClick(view, null, position, position);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
	}

	/** The notes of a user as the server has them now, newest first. */
	protected static List<Note> notesOf(String userId, String noteType) {
		List<Note> notes = new ArrayList<Note>();
		AtomicBoolean done = new AtomicBoolean();
		// Only page 1 is asked for, with the other filters null.
		AppService.getInstance(null).getNotes(noteType, userId, null, null, null, null, null, false, 1, null,
				new ServiceFinished<NoteResultList>() {
					@Override
					public void onSuccess(NoteResultList object) {
						notes.addAll(object.getResults());
						done.set(true);
					}
				});
		// done is set only on success, so a failed request ends in waitFor's timeout.
		waitFor(done::get);
		return notes;
	}

	/** The user's note with the id as the server lists it now. */
	protected static Note note(String userId, String id) {
		// get() throws NoSuchElementException when the user has no note with that id.
		return notesOf(userId, null).stream().filter(n -> id.equals(n.getId())).findFirst().get();
	}

	/**
	 * Picks a gallery picture (item 1) or takes one with the camera (item 0), which writes it where the
	 * screen asks and returns no data, in the screen's open picture dialog; answers the crop screen with PNG.
	 */
	protected static void pickAndCrop(Activity screen, int item) throws IOException {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		Uri picked = pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera returns no data: the picture is written to the cache file that the requested
		// content uri maps to, and the result intent is null.
		if (item == 0) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick.intent.getAction());
			// the app's FileProvider maps its pictemp path to the cache
			assertEquals("content://" + screen.getPackageName() + ".pictemp/pictemp/test.jpeg", picked.toString());
			Files.write(new File(screen.getCacheDir(), "pictemp/test.jpeg").toPath(), PNG);
			shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, null);
		} else {
			assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
			// The gallery answer is a file in the app's files dir, written first and returned as
			// the result's data uri.
			picked = Uri.fromFile(new File(screen.getFilesDir(), "g.jpg"));
			Files.write(new File(picked.getPath()).toPath(), PNG);
			shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		}
		// The crop request must carry request code 6709 and the picked uri as its data.
		IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(6709, crop.requestCode);
		assertEquals(picked, crop.intent.getData());
		assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.intent.getComponent().getClassName());
		// The crop output file is written before the result is delivered, so it is in place when
		// the screen handles the result.
		Files.write(new File(screen.getCacheDir(), "cropped").toPath(), PNG);
		shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
	}
}
