/*
 * Tests the wine order screen. A full order is placed from the wine page, fields are filled from
 * the profile, and the screen closes with RESULT_OK, updating the user and storing the order. Then
 * come the price and total rules, followed by when the buy button is enabled. The order helper
 * starts the screen with a Note parsed from JSON as its "data" extra.
 */
package com.solnelix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.cherrytechs.hongjiu.R;
import com.solnelix.android.AppCase;
import com.solnelix.android.entity.Comment;
import com.solnelix.android.entity.CommentResultList;
import com.solnelix.android.entity.Note;
import com.solnelix.android.service.tong.AppService;
import com.solnelix.android.service.tong.ServiceFinished;

public class HjOrderTest extends AppCase {

	private static HjOrderActivity order(String noteJson) {
		return start(HjOrderActivity.class, new Intent().putExtra("data", JSON.parseObject(noteJson, Note.class)));
	}

	@Test
	public void orderIsPostedProfileUpdatedAndScreenCloses() {
		signInU1();
		NoteWineActivity page = NoteWineTest.open("n1");
		page.findViewById(R.id.buy).performClick();
		HjOrderActivity order = follow(page, HjOrderActivity.class);
		// Contact fields start filled from the signed-in user's profile.
		assertEquals("老王", text(order, R.id.contactName));
		assertEquals("上海", text(order, R.id.contactAddress));
		type(order, R.id.contactAddress, "北京路1号");
		type(order, R.id.contactNum, "6");
		order.findViewById(R.id.buy).performClick();
		// Waits for the confirm dialog titled "完成订单" before pressing its positive button.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "完成订单".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(order::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());
		// The address typed into the order becomes the user's city.
		assertEquals("北京路1号", user().getCity());
		List<Comment> orders = new ArrayList<Comment>();
		AppService.getInstance(null).getComments("u1", null, null, null, 1, new ServiceFinished<CommentResultList>() {
			@Override
			public void onSuccess(CommentResultList object) {
				orders.addAll(object.getResults());
			}
		});
		waitFor(() -> orders.size() == 1);
		// The order is read back as u1's comment, carrying price 80 and the typed address as its
		// content.
		assertEquals(80.0, orders.get(0).getPrice(), 0);
		assertEquals("北京路1号", orders.get(0).getContent());
	}

	@Test
	public void unitPriceBelowSixGroupPriceFromSixAndNoPriceReserves() {
		signInU1();
		// language holds the unit price and tuangouPrice the group price.
		HjOrderActivity order = order("{\"id\":\"n1\",\"type\":\"拉菲\",\"language\":\"99\",\"tuangouPrice\":80}");
		assertEquals("单价：￥99 团购价：￥80(6支以上)", text(order, R.id.price));
		type(order, R.id.contactNum, "5");
		// Below six items the unit price applies: 5 × 99 = 495, and the points equal the total.
		assertEquals("￥495", text(order, R.id.allPrice));
		assertEquals("*购买获得495积分", text(order, R.id.point));
		type(order, R.id.contactNum, "6");
		// From six items the group price applies: 6 × 80 = 480.
		assertEquals("￥480", text(order, R.id.allPrice));
		assertEquals("*购买获得480积分", text(order, R.id.point));
		order = order("{\"id\":\"n1\",\"type\":\"拉菲\",\"language\":\"99\"}");
		type(order, R.id.contactNum, "6");
		// Without tuangouPrice the unit price stays: 6 × 99 = 594.
		assertEquals("￥594", text(order, R.id.allPrice));
		order = order("{\"id\":\"n1\",\"type\":\"拉菲\"}");
		// With no price at all the order becomes a reservation: price views are hidden and the
		// tips text changes.
		assertEquals(View.GONE, order.findViewById(R.id.price).getVisibility());
		assertEquals(View.GONE, order.findViewById(R.id.allPrice).getVisibility());
		assertEquals("*预定酒款到货客服会电话联系您", text(order, R.id.tips));
	}

	@Test
	public void buyIsEnabledOnlyWhenEveryFieldIsFilled() {
		signInU1();
		HjOrderActivity order = order("{\"id\":\"n1\",\"type\":\"拉菲\",\"language\":\"99\"}");
		View buy = order.findViewById(R.id.buy);
		// Only the count starts empty, so typing "1" is enough to enable buy.
		assertFalse(buy.isEnabled());
		type(order, R.id.contactNum, "1");
		assertTrue(buy.isEnabled());
		// Each field set to a single space disables buy, so whitespace alone counts as empty;
		// restoring the old text enables it again.
		for (int id : new int[] { R.id.contactName, R.id.contactTel, R.id.contactAddress, R.id.contactNum }) {
			String old = text(order, id);
			type(order, id, " ");
			assertFalse(buy.isEnabled());
			type(order, id, old);
			assertTrue(buy.isEnabled());
		}
	}
}
