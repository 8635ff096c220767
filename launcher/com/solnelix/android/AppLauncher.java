/*
 * Drives the app screen by screen inside a Robolectric test. It builds an activity from an intent,
 * lets the main looper run for a while, dumps the visible texts and a PNG of the window, then
 * takes the next activity the app asked to start and repeats. The first intent is a MAIN intent
 * for the start activity, and each later one is whatever the previous screen queued. Screens are
 * numbered in the order they were reached, so the file names sort in visiting order.
 */
package com.solnelix.android;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The app's host here: starts the launcher activity under Robolectric, lets the app's work run,
 * starts each activity the app asks for, and for each screen writes target/screens/N-Name.png and
 * prints its texts, until no new screen comes. The server is the one -Dhongjiu.host names. The
 * screenshots show the drawn screen with -Drobolectric.graphicsMode=NATIVE (native graphics: x86-64).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		System.out.println("server: " + System.getProperty("hongjiu.host", "(default)"));
		Intent intent = new Intent(Intent.ACTION_MAIN).setClassName(RuntimeEnvironment.getApplication(),
				"com.solnelix.android.ui.StartAcitivity");
		// The loop ends when getNextStartedActivity has nothing queued and returns null, or after
		// 30 screens, so screens that keep starting each other cannot run forever.
		for (int n = 1; intent != null && n <= 30; n++) {
			// setup() runs create, start, postCreate, resume and visible, so the window exists and
			// is laid out before the waits below.
			Activity activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			// 40 rounds of a 50 ms real sleep plus 100 ms of looper time give background threads
			// about 2 s of wall time and the main thread 4 s of posted tasks and delays before the
			// screen is captured.
			for (int i = 0; i < 40; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
			View root = activity.getWindow().getDecorView();
			String name = n + "-" + activity.getClass().getSimpleName();
			System.out.println("== " + name);
			print(root);
			shot(root, new File("target/screens", name + ".png"));
			// Takes the next queued start request, which becomes the next screen.
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
	}

	/**
	 * Walks the view tree depth first and prints each non-empty text; a view that is not VISIBLE
	 * is skipped together with all of its children.
	 */
	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	/**
	 * Draws the decor view into an ARGB_8888 bitmap and saves it as PNG. Width and height are
	 * raised to at least 1 because createBitmap rejects zero, as for a window that was never
	 * measured.
	 */
	private static void shot(View root, File file) throws IOException {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
