/*
 * Checks that tapping the second photo of a share opens the picture viewer on that photo and that
 * the viewer loads it from the server. The seed gives note n2 a second picture key, k2, and stores
 * the test PNG under that key, so both viewer pages have real images.
 */
package com.solnelix.android.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Base64;

import org.junit.Test;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.AppCase;
import com.solnelix.android.net.RestApi;

public class PictureShowTest extends AppCase {

	@Override
	protected String seed() {
		// The first replace turns the picture list ["k1"] into ["k1","k2"]. The second puts Base64
		// PNG bytes for k2 into the server's images map, so the viewer can fetch a real bitmap.
		return super.seed().replace("\"picture\":\"[\\\"k1\\\"]\"", "\"picture\":\"[\\\"k1\\\",\\\"k2\\\"]\"")
				.replace("\"images\":{", "\"images\":{\"k2\":\"" + Base64.getEncoder().encodeToString(PNG) + "\",");
	}

	@Test
	public void tappedNotePhotoOpensTheViewerOnItsPage() {
		signInU1();
		NoteDetailActivity detail = start(NoteDetailActivity.class, new Intent().putExtra("data", note("u1", "n2")));
		((GridView) detail.findViewById(R.id.panel)).performItemClick(null, 1, 1);
		PictureShow show = follow(detail, PictureShow.class);
		// Each source is RestApi.HOST + "app/" + key, with the same image query appended, in note
		// order.
		assertArrayEquals(new String[] { RestApi.HOST + "app/k1?imageView2/1/q/50", RestApi.HOST + "app/k2?imageView2/1/q/50" },
				show.getIntent().getStringArrayExtra("src"));
		ViewPager pager = (ViewPager) show.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// FragmentPagerAdapter tags its pages as "android:switcher:<pager id>:<position>", so this
		// finds the fragment for page 1.
		String tag = "android:switcher:" + R.id.pager + ":1";
		waitFor(() -> show.getSupportFragmentManager().findFragmentByTag(tag) != null);
		ImageView page = (ImageView) show.getSupportFragmentManager().findFragmentByTag(tag).getView();
		// the 1x1 picture from the server replaces the placeholder
		waitFor(() -> page.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth() == 1);
	}
}
