/*
 * Checks ListViewPager on a bare ListView. A page is asked for only after the last one finished,
 * and asking goes on while the rows do not fill the list. Asking stops once the footer is removed.
 * The listener records each page number asked and the callback that finishes it.
 */
package com.solnelix.android.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.ListView;

@RunWith(RobolectricTestRunner.class)
public class ListViewPagerTest {

	@Test
	public void asksTheNextPageOnlyAfterTheLastFinishedAndNotOnceRemoved() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		ListView list = new ListView(activity);
		activity.setContentView(list);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1);
		List<Integer> asked = new ArrayList<Integer>();
		List<ListViewPager.OnServiceFinished> finished = new ArrayList<ListViewPager.OnServiceFinished>();
		ListViewPager pager = new ListViewPager(activity, list, (page, done) -> {
			asked.add(page);
			finished.add(done);
		});
		list.setAdapter(adapter);
		adapter.add("a");
		// The first ask is posted, so it appears only after the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[1]", asked.toString());
		finished.get(0).onFinished();
		shadowOf(Looper.getMainLooper()).idle();
		// One row leaves the list unfilled, so finishing page 1 asks for page 2 without any
		// scroll.
		assertEquals("[1, 2]", asked.toString());
		adapter.add("b");
		// The footer is removed before page 2 finishes, so that finish must ask for nothing more.
		pager.removeFootView();
		finished.get(1).onFinished();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[1, 2]", asked.toString());
		assertEquals(0, list.getFooterViewsCount());
	}
}
