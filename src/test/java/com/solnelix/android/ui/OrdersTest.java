/*
 * Tests for the orders screen, drawer entry 5. Each test runs on a seed that holds thirteen
 * orders: o1 and o2 have set statuses, o3 belongs to another user, and o4 to o13 are there for
 * paging. The tests check which orders a user or an admin sees, the status buttons and their
 * effects, the empty-list prompt, footer-driven paging, and the enabled state of the profile save
 * button.
 */
package com.solnelix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.AppCase;

public class OrdersTest extends AppCase {

	@Override
	protected String seed() {
		// A shared JSON prefix for one order, left unclosed so that each copy appends its own id,
		// status and time. Count 3 at price 99.5 makes the total of 298.5 checked below.
		String order = "{\"userId\":\"u1\",\"noteId\":\"n1\",\"content\":\"上海路1号\",\"name\":\"老王\",\"tel\":\"13800000001\",\"count\":\"3\",\"price\":99.5,";
		// o1 ("wait") and o2 ("ing") belong to u1. o3 is the same order with u1 replaced by u2, so
		// u1 must not see it.
		StringBuilder orders = new StringBuilder(order + "\"id\":\"o1\",\"status\":\"wait\",\"time\":3000}," + order
				+ "\"id\":\"o2\",\"status\":\"ing\",\"time\":3000}," + order.replace("u1", "u2") + "\"id\":\"o3\",\"time\":3000},");
		// Ten more u1 orders with no status and times 1004 to 1013. That gives u1 twelve orders in
		// all: a first page of 10 and a second page of 2, which the paging test depends on.
		for (int i = 4; i <= 13; i++) {
			orders.append(order + "\"id\":\"o" + i + "\",\"time\":" + (1000 + i) + "},");
		}
		// The orders go into the seed's "comments" collection, which is where this screen reads
		// them from.
		return insert(super.seed(), "comments", orders.toString());
	}

	private static ListView orders(MainDrawer main, int count) {
		// Opens drawer entry 5 and waits until the list holds exactly count data rows. A first
		// page of 10 is expected whenever the user has more orders than that.
		open(main, 5);
		ListView list = (ListView) main.findViewById(R.id.list);
		waitFor(() -> rows(list) == count);
		return list;
	}

	/** The order's row, scrolled into view. */
	private static View shownRow(ListView list, String id) {
		int position = row(list, id);
		// row returns a negative index when the order is not listed. Returning null lets a test
		// assert that an order is absent.
		return position < 0 ? null : shown(list, position);
	}

	private static void click(ListView list, String id, int button, String status) {
		View row = shownRow(list, id);
		// The button must already be visible. Clicking a hidden button would make the status wait
		// below fail for the wrong reason.
		assertEquals(View.VISIBLE, row.findViewById(button).getVisibility());
		row.findViewById(button).performClick();
		// The row is looked up again on each poll, because the list can rebind views once the
		// status changes.
		waitFor(() -> status.equals(text(shownRow(list, id), R.id.status)));
	}

	@Test
	public void ordersShowOwnAndChangeStatus() {
		signInU1();
		MainDrawer main = start(MainDrawer.class);
		ListView list = orders(main, 10);
		assertNull(shownRow(list, "o3"));
		assertEquals("老王", text(main, R.id.name));
		assertEquals("上海", text(main, R.id.address));
		// 3 × 99.5 = 298.5.
		assertEquals("￥298.5", text(shownRow(list, "o1"), R.id.allprice));
		// A "wait" order has no ship button for its owner, and an "ing" order has no cancel
		// button.
		assertEquals(View.GONE, shownRow(list, "o1").findViewById(R.id.querenfahuo).getVisibility());
		assertEquals(View.GONE, shownRow(list, "o2").findViewById(R.id.quxiaodingdan).getVisibility());
		click(list, "o1", R.id.quxiaodingdan, "订单已取消");
		click(list, "o2", R.id.querenshouhuo, "订单已完成");
	}

	@Test
	public void adminSeesAllOrdersAndShips() {
		signInAdmin();
		// The admin also sees a first page of exactly 10 rows, with u2's orders included in the
		// total.
		ListView list = orders(start(MainDrawer.class), 10);
		click(list, "o1", R.id.querenfahuo, "正在路上");
	}

	@Test
	public void noOrdersOffersToBuyWhichOpensWines() {
		signIn("{\"id\":\"u9\",\"nickname\":\"新人\"}");
		MainDrawer main = start(MainDrawer.class);
		orders(main, 0);
		View toBuy = main.findViewById(R.id.toBuy);
		waitFor(() -> toBuy.getVisibility() == View.VISIBLE);
		toBuy.performClick();
		// Idles the main looper so that the fragment transaction started by the click has
		// committed before the content frame is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentNoteGrid);
	}

	@Test
	public void ordersPageOnlyWhenTheFooterShowsAndStopAtAnEmptyPage() {
		signInU1();
		ListView list = orders(start(MainDrawer.class), 10);
		settle();
		assertEquals(10, rows(list));
		assertEquals(1, list.getFooterViewsCount());
		// Selecting the second-to-last position brings the footer into view, and that triggers the
		// next page: 10 + 2 = 12 rows.
		list.setSelection(list.getCount() - 2);
		waitFor(() -> rows(list) == 12);
		assertEquals(1, list.getFooterViewsCount());
		list.setSelection(list.getCount() - 2);
		// The third request returns an empty page. The footer is then removed and the row count
		// stays at 12, so paging stops.
		waitFor(() -> list.getFooterViewsCount() == 0);
		assertEquals(12, rows(list));
	}

	@Test
	public void saveIsEnabledOnlyByAChangeAndSendsTheFields() {
		signInU1();
		MainDrawer main = start(MainDrawer.class);
		orders(main, 10);
		View save = main.findViewById(R.id.save);
		// Save is enabled only while a field differs from the stored user. Typing the original
		// name back disables it again, so the check compares values rather than counting edits.
		assertFalse(save.isEnabled());
		type(main, R.id.name, "老李");
		assertTrue(save.isEnabled());
		type(main, R.id.name, "老王");
		assertFalse(save.isEnabled());
		type(main, R.id.phone, "13900000002");
		type(main, R.id.address, "北京");
		assertTrue(save.isEnabled());
		save.performClick();
		// The dialog marks the end of the save. After it, the stored user holds the new phone and
		// city, and the nickname is unchanged.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertFalse(save.isEnabled());
		assertEquals("13900000002", user().getTel());
		assertEquals("北京", user().getCity());
		assertEquals("老王", user().getNickname());
		// The saved values become the new baseline, so typing the saved city back disables save.
		type(main, R.id.address, "上海");
		assertTrue(save.isEnabled());
		type(main, R.id.address, "北京");
		assertFalse(save.isEnabled());
	}
}
