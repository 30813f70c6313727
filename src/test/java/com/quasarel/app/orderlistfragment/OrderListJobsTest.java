/*
 * Exercises orders: each test signs up a new account, builds PayActivity with the extras a
 * merchant's detail would pass, taps pay and reads the toast, then checks the order through the
 * app's screens or direct server calls. setUp, signUp and call share the cell and token fields,
 * and ConstantRequest.token is set so the app's own requests go as the same account. After each
 * test, freeTables cancels every order still in ack state so the seats are free again. Guarded
 * buttons ignore quick repeat taps, so afterTheDoubleTapGuard waits past that window before such a
 * tap.
 */
package com.quasarel.app.orderlistfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quasarel.app.MainActivity;
import com.quasarel.app.R;
import com.quasarel.app.TestSupport;
import com.quasarel.app.WXPayEntryActivity;
import com.quasarel.app.constant.ConstantRequest;
import com.quasarel.app.constant.RequestContants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.TestServerState;

/** The older tree's orders: grabbing a seat and paying, the history, the detail, refund and call. */
@RunWith(RobolectricTestRunner.class)
public class OrderListJobsTest {

	/**
	 * The account's cell number, kept so a test can give it server-side state such as a red
	 * packet.
	 */
	private String cell;
	/**
	 * The account's token, used by call and copied into ConstantRequest.token for the app.
	 */
	private String token;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		TestSupport.startOlderApp();
		// Static fields live across tests in one JVM, so this one is reset before the app is
		// built.
		ConstantRequest.USER_ORDER_PAGER = "";
		// Sign-up must finish before MainActivity is built, so the first screens already see the
		// token.
		signUp();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Gives the merchants' tables back: every seat this account still holds is cancelled. */
	@After
	public void freeTables() throws Exception {
		// Lists this account's orders with status ack and posts a cancel for each id; an empty
		// array leaves nothing to do.
		for (JsonElement e : JsonParser.parseString(call("GET", "v1/orders/list?status=ack", null)).getAsJsonArray()) {
			call("POST", "v1/order/" + e.getAsJsonObject().get("id").getAsString() + "/cancel", "");
		}
	}

	/** A new account, logged in as the app keeps it (token and login flag). */
	private void signUp() throws Exception {
		cell = TestSupport.newCell();
		// signedIn registers the cell with a password and returns the token used by both the app
		// and call.
		token = TestSupport.signedIn(cell, "abc123");
		ConstantRequest.token = token;
	}

	/** A request to the stand-in server as this account (setting up state, not the job). */
	private String call(String method, String path, String form) throws Exception {
		// form is null for GET and a string such as shopId=1002 for POST; the account's token goes
		// with every call.
		return TestSupport.call(method, path, form, token);
	}

	/** The pay screen as a merchant's detail opens it, for a party of 2. */
	private PayActivity pay(String mertName, int mertId, int activityId, int voucher) {
		// dietary 0 and person_count 2人 stand for a plain order; the other extras identify the
		// merchant, the offer and the voucher.
		Intent intent = new Intent(main, PayActivity.class).putExtra("mertName", mertName).putExtra("mertId", mertId)
				.putExtra("person_count", "2人").putExtra("activityId", activityId).putExtra("dietary", 0)
				.putExtra("voucher", voucher);
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
		// The amount due is the voucher shown as a float, so 88 shows as ￥88.0 and 0 as ￥0.0; this
		// checks that the screen read the voucher extra.
		assertEquals("￥" + (float) voucher, ((TextView) pay.findViewById(R.id.pay_need_pay)).getText().toString());
		return paid(pay);
	}

	/** A tap on the pay button (past the double-tap guard, which an earlier test's tap may hold), once its answer is shown. */
	private static PayActivity paid(PayActivity pay) {
		// Reset first so the wait below sees only the toast from this tap, not one left over from
		// an earlier step.
		ShadowToast.reset();
		afterTheDoubleTapGuard();
		pay.findViewById(R.id.pay_btn).performClick();
		// The pay screen answers both success and refusal with a toast; up to 15000 ms is allowed
		// for the server round trip.
		assertTrue(TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null, 15000));
		return pay;
	}

	/** Paid in full: the screen says so and gives way to the order's detail. */
	private static void assertPaid(PayActivity pay) {
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// On success the screen starts OrderDetailActivity with the new order id as the id extra
		// and finishes itself.
		Intent detail = shadowOf(pay).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(pay.getOrderId(), detail.getStringExtra("id"));
		assertTrue(pay.isFinishing());
	}

	@Test
	public void grabbingASeatLeavesAnUnpaidOrderInTheHistory() {
		PayActivity pay = pay("老成都川菜馆", 1001, 2001, 88);
		// no payment service here: the order is placed, and stays unpaid
		assertEquals("订单尚未支付", ShadowToast.getTextOfLatestToast());
		// An unpaid order still has an id, unlike a refused one.
		assertFalse(pay.getOrderId() == null || pay.getOrderId().isEmpty());

		main.findViewById(R.id.widgets_tab_2).performClick();
		assertTrue(TestSupport.idleUntil(() -> main.findViewById(R.id.order_history_list) != null, 10000));
		// The history view wraps its rows; they live in its inner refreshable ListView.
		ListView history = ((wwt.pullrefresh.ui.PullToRefreshListView) main.findViewById(R.id.order_history_list))
				.getRefreshableView();
		assertTrue(TestSupport.idleUntil(() -> history.getAdapter() != null && history.getAdapter().getCount() > 0, 10000));
		// setUp signs up a new account for each test, so row 0 is this test's only order.
		String row = TestSupport.texts(history.getAdapter().getView(0, null, history));
		assertTrue(row, row.contains("老成都川菜馆") && row.contains("2人") && row.contains("未支付") && row.contains("抵食券"));
	}

	@Test
	public void theServersRefusalIsShownAndNoOrderIsMade() {
		PayActivity pay = pay("蜀味火锅", 1003, 0, 0);
		// Merchant 1003 has no free table, so the pay tap is refused and no order id is kept.
		assertEquals("暂无空桌", ShadowToast.getTextOfLatestToast());
		assertTrue(pay.getOrderId() == null);
	}

	@Test
	public void anOrdersDetailCallsTheMerchantAndRefundsAPaidOrder() {
		// nothing to pay at a merchant without an offer: the seat is grabbed and paid at once
		String orderId = pay("老街小吃", 1007, 0, 0).getOrderId();
		// The detail is opened directly with the order id, as the pay screen's success intent
		// would open it.
		Intent open = new Intent(main, OrderDetailActivity.class).putExtra("id", orderId);
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
		// relative_order_buttom shows once the detail has loaded, so the phone text and refund
		// button are ready.
		assertTrue(TestSupport.idleUntil(() -> detail.findViewById(R.id.relative_order_buttom).isShown(), 10000));
		assertEquals("021-63400007", ((TextView) detail.findViewById(R.id.tv_phone)).getText().toString());

		detail.findViewById(R.id.liner_layout_phone).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:021-63400007", call.getDataString());

		// The refund button's guard may still hold an earlier tap, so real time must pass first.
		afterTheDoubleTapGuard();
		detail.findViewById(R.id.btn_refund).performClick();
		android.app.Dialog confirm = ShadowDialog.getLatestDialog();
		// The confirm dialog is taken as the latest dialog; its right button confirms the refund.
		assertEquals("退款将返还至扫位宝账户", ((TextView) confirm.findViewById(R.id.widgets_dialog_title)).getText().toString());
		confirm.findViewById(R.id.widgets_dialog_btn_right).performClick();
		// A successful refund finishes the detail, and the toast then holds the app's success
		// string.
		assertTrue(TestSupport.idleUntil(detail::isFinishing, 10000));
		assertEquals(detail.getString(R.string.request_refund_success), ShadowToast.getTextOfLatestToast());
		// the refund was counted and the count uploaded
		assertTrue(TestSupport.idleUntil(() -> !RequestContants.countMap.containsKey("user_cancel_order"), 10000));

		// A second detail built on the same intent loads the refunded order; tapping refund again
		// only reports it as already refunded.
		OrderDetailActivity again = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
		assertTrue(TestSupport.idleUntil(() -> again.findViewById(R.id.relative_order_buttom).isShown(), 10000));
		afterTheDoubleTapGuard();
		again.findViewById(R.id.btn_refund).performClick();
		assertEquals("已退款", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRedPacketThatCoversTheWholeAmountPaysTheOrder() throws Exception {
		// A red packet of 100 is created on the server for this cell, more than the 88 voucher.
		String lucky = TestServerState.luckyMoney(cell, 100);
		Intent intent = new Intent(main, PayActivity.class).putExtra("mertName", "老成都川菜馆").putExtra("mertId", 1001)
				.putExtra("person_count", "2人").putExtra("activityId", 2001).putExtra("voucher", 88);
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
		pay.findViewById(R.id.pay_lucky_row).performClick();
		Intent pick = shadowOf(pay).getNextStartedActivityForResult().intent;
		// The packet picker is not run; its result is delivered directly under Code_lucky, with
		// the packet id and amount.
		shadowOf(pay).receiveResult(pick, RequestContants.Code_lucky, new Intent().putExtra("lucky", lucky).putExtra("money", 100f));
		// With 100 off an 88 voucher, the amount due shows ￥0.0.
		assertEquals("￥0.0", ((TextView) pay.findViewById(R.id.pay_need_pay)).getText().toString());
		assertPaid(paid(pay));
		String detail = call("POST", "app/REQUEST_ORDER_DETAIL", "orderId=" + pay.getOrderId());
		// Read from the server directly, so the check does not rest on the app's screens.
		assertTrue(detail, detail.contains("\"payStatus\":2"));
	}

	@Test
	public void theGiftOrderIsChargedWhatThePayScreenShows() throws Exception {
		// The extras come from the merchant detail the server returns, so the test follows
		// whatever gift the server defines.
		JsonObject mert = JsonParser.parseString(call("POST", "app/MERCHANT_DETAIL", "shopId=1002")).getAsJsonObject()
				.getAsJsonObject("data");
		// what the gift row's 立即抢座 hands on (NearJobsTest follows that path)
		Intent intent = new Intent(main, PayActivity.class).putExtra("mertName", "粤港茶餐厅").putExtra("mertId", 1002)
				.putExtra("person_count", "2人").putExtra("activityId", mert.get("activityId").getAsInt())
				.putExtra("dietary", mert.get("dietary").getAsInt()).putExtra("voucher", mert.get("voucher").getAsInt());
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
		// The gift costs 0 and gives 68, so nothing is due.
		assertEquals("买￥0 得￥68", ((TextView) pay.findViewById(R.id.pay_dietary)).getText().toString());
		assertEquals("￥0.0", ((TextView) pay.findViewById(R.id.pay_need_pay)).getText().toString());
		assertPaid(paid(pay));
		JsonObject order = JsonParser.parseString(call("POST", "app/REQUEST_ORDER_DETAIL", "orderId=" + pay.getOrderId()))
				.getAsJsonObject().getAsJsonObject("data");
		assertEquals(2, order.get("payStatus").getAsInt());
		// The order records a count of 0 and the gift's 68, and the expense list's realMoney 0
		// confirms that nothing was charged.
		assertEquals(0, order.get("totalCount").getAsInt());
		assertEquals(68, order.get("dietary").getAsInt());
		assertTrue(call("POST", "app/USERORDERLIST", "orderType=expend").contains("\"realMoney\":0"));
	}

	@Test
	public void weChatsPayResultIsShownAndSuccessOpensTheOrder() {
		// An order must exist first, since the WeChat result screen finishes this pay screen and
		// opens that order.
		PayActivity pay = pay("老成都川菜馆", 1001, 2001, 88);
		Intent result = new Intent(main, WXPayEntryActivity.class);
		// The result screen reads wx_pay_errcode; 0 here gives the success toast and opens the
		// order's detail.
		WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent(result).putExtra("wx_pay_errcode", 0))
				.setup().get();
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		Intent detail = shadowOf(wx).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(pay.getOrderId(), detail.getStringExtra("id"));
		assertTrue(pay.isFinishing());
		assertTrue(wx.isFinishing());                                 // its blank page does not stay on top

		// -2 gives the cancelled toast, and the screen closes as well.
		wx = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent(result).putExtra("wx_pay_errcode", -2)).setup().get();
		assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
		assertTrue(wx.isFinishing());
	}

	/** The refund button ignores a tap within 500 ms (real time) of the last guarded one. */
	private static void afterTheDoubleTapGuard() {
		// Waits 600 ms of wall-clock time, 100 ms past the 500 ms window; parkNanos may return
		// early, so the loop parks again for whatever time remains.
		for (long end = System.nanoTime() + 600_000_000L; System.nanoTime() < end; ) {
			java.util.concurrent.locks.LockSupport.parkNanos(end - System.nanoTime());
		}
	}
}
