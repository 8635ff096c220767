/*
 * Tests for publishing a product and for the share intents that PubTopicActivity accepts. The main
 * test picks a tag, writes text, crops a photo, pauses, reopens the page to find the draft
 * restored, then posts and checks the stored note and the uploaded image size. Other tests refuse
 * whitespace-only content, and accept shared text and images except files that resolve into the
 * app's own data directory.
 */
package com.solnelix.android.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.AppCase;
import com.solnelix.android.entity.Note;
import com.solnelix.android.utils.NetImageTools;

public class PubTopicTest extends AppCase {

	/** The size of the image the server keeps under the key. */
	static int stored(String key) throws IOException {
		// Requests the key's real URL and returns the response's Content-Length. HttpURLConnection
		// returns -1 when that header is absent.
		return ((HttpURLConnection) new URL(NetImageTools.getRealUrl(key)).openConnection()).getContentLength();
	}

	@Test
	public void productIsPostedWithTagDraftAndCroppedPhoto() throws IOException {
		signInU1();
		MainDrawer main = start(MainDrawer.class);
		shadowOf(main).clickMenuItem(2);
		PubTopicActivity pub = follow(main, PubTopicActivity.class);
		GridView grid = (GridView) pub.findViewById(R.id.grid);
		waitFor(() -> grid.getAdapter() != null);
		// Three tags are offered at first. Choosing position 1 writes its name into mTag and
		// removes it from the grid, leaving 2.
		assertEquals(3, grid.getCount());
		String tag = (String) ((Map<?, ?>) grid.getItemAtPosition(1)).get("name");
		grid.performItemClick(null, 1, 1);
		assertEquals(tag, text(pub, R.id.mTag));
		assertEquals(2, grid.getCount());
		type(pub, R.id.pt_content, "新酒到货");
		pub.showImage(null);
		pickAndCrop(pub, 0);
		// Pausing the page is what stores the draft: content, tag and photo. Without the pause,
		// the reopened page below would be empty.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(pub);

		shadowOf(main).clickMenuItem(2);
		pub = follow(main, PubTopicActivity.class);
		assertEquals("新酒到货", text(pub, R.id.pt_content));
		assertEquals(tag, text(pub, R.id.mTag));
		// The restored draft includes the cropped photo, so the image panel is visible again.
		assertEquals(View.VISIBLE, pub.findViewById(R.id.imagepanel).getVisibility());
		type(pub, R.id.name, "新酒");
		shadowOf(pub).clickMenuItem(0);
		waitFor(pub::isFinishing);
		// The newest note of u1. The name field is stored as the note's type.
		Note note = notesOf("u1", null).get(0);
		assertEquals("新酒", note.getType());
		assertEquals(tag, note.getTag());
		// The stored image has the same byte length as PNG, so the cropped photo reached the
		// server.
		assertEquals(PNG.length, stored(note.getPicture()));
	}

	@Test
	public void emptyContentIsRefused() {
		signInU1();
		PubTopicActivity pub = start(PubTopicActivity.class);
		// Two spaces count as empty content. The field gets an error and the page stays open.
		type(pub, R.id.pt_content, "  ");
		shadowOf(pub).clickMenuItem(0);
		settle();
		assertNotNull(((EditText) pub.findViewById(R.id.pt_content)).getError());
		assertFalse(pub.isFinishing());
	}

	@Test
	public void sharedTextAndImagesAreTakenButNotFromTheAppsOwnData() throws IOException {
		signInU1();
		Intent text = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "朋友推荐的酒");
		// setup runs create, start and resume, so the EXTRA_TEXT is in the content field before
		// the first read.
		ActivityController<PubTopicActivity> shared = Robolectric.buildActivity(PubTopicActivity.class, text).setup();
		assertEquals("朋友推荐的酒", text(shared.get(), R.id.pt_content));
		// the user's edits stay when the screen comes back, say from the gallery
		type(shared.get(), R.id.pt_content, "朋友推荐的酒 很好");
		// Pausing and resuming must not reapply the intent's text over the user's edit.
		shared.pause().resume();
		assertEquals("朋友推荐的酒 很好", text(shared.get(), R.id.pt_content));
		// a gallery shares a content uri, whose bytes become the photo
		Uri content = Uri.parse("content://media/external/images/media/1");
		// The shadow content resolver returns the PNG bytes for this uri, the way a gallery
		// provider would.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(content, new ByteArrayInputStream(PNG));
		PubTopicActivity image = start(PubTopicActivity.class, new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, content));
		assertEquals(View.VISIBLE, image.findViewById(R.id.imagepanel).getVisibility());
		// The shared stream is copied to a cache file named "shared" byte for byte.
		assertArrayEquals(PNG, Files.readAllBytes(new File(image.getCacheDir(), "shared").toPath()));
		File data = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir);
		// A sibling directory whose name is the data directory's name plus "x". If data were
		// /data/app, this would be /data/appx, which starts with the same characters but lies
		// outside.
		File outside = new File(data.getParentFile(), data.getName() + "x");
		// The three paths are: a file in the sibling (accepted), a file under the app's own files
		// (refused), and the same own file reached from the sibling through ".." (refused).
		// Together they show that the check resolves the path instead of comparing string
		// prefixes.
		String[] paths = { new File(outside, "a.jpg").getPath(), new File(data, "files/a.jpg").getPath(),
				outside.getPath() + "/../" + data.getName() + "/files/a.jpg" };
		int[] shown = { View.VISIBLE, View.GONE, View.GONE };
		for (int i = 0; i < paths.length; i++) {
			ArrayList<Uri> uris = new ArrayList<Uri>();
			uris.add(Uri.fromFile(new File(paths[i])));
			Intent one = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uris.get(0));
			Intent many = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").putExtra(Intent.EXTRA_STREAM, uris);
			// The path is the assertion message. The single-image and multiple-image share forms
			// must give the same result.
			assertEquals(paths[i], shown[i], start(PubTopicActivity.class, one).findViewById(R.id.imagepanel).getVisibility());
			assertEquals(paths[i], shown[i], start(PubTopicActivity.class, many).findViewById(R.id.imagepanel).getVisibility());
		}
	}
}
