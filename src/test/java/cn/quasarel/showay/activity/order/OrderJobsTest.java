/*
 * Robolectric tests for the order flows (seat grabbing, paying, red packets, history, order
 * detail, cancel, refund, buy again, trading records, push screens), along with the static helpers
 * that other test classes import. Server-side state is created through call and order using the
 * token signUp stores, so signUp must run before either of them. The UI is driven with tap,
 * nextStarted, start and dialog, and results are awaited by polling TestSupport.idleUntil within
 * WAIT. freshApp resets the static app state before every test, and freeTables cancels any seats
 * the account still holds afterwards.
 */
package cn.quasarel.showay.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.quasarel.showay.OrderConstants;
import cn.quasarel.showay.UserConstants;
import cn.quasarel.showay.activity.MenuActivity;
import cn.quasarel.showay.activity.lucky.LuckyListActivity;
import cn.quasarel.showay.activity.mert.MertDetailActivity;
import cn.quasarel.showay.activity.user.AccountJobsTest;
import cn.quasarel.showay.activity.user.UserLogoinActivity;
import cn.quasarel.showay.activity.way.AdmsgActivity;
import cn.quasarel.showay.activity.way.AlertActivity;
import cn.quasarel.showay.activity.webActivity.WebActivity;
import cn.quasarel.showay.model.mert.MertAdsModel;
import cn.quasarel.showay.model.order.CancelOrderRequest;
import cn.quasarel.showay.model.user.UserMessageRequest;
import cn.quasarel.showay.request.pushmessage.PushMessageModel;
import cn.quasarel.showay.utils.SharedPreferencesUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quasarel.app.R;
import com.quasarel.app.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.stream.IntStream;

import stubserver.TestServerState;

/**
 * The order jobs of the newer tree: grabbing a seat, paying (with red packets and credit), the red
 * packets, the order history and detail, cancel, refund, buy again, the trading records, and the
 * screens a push starts.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

	/**
	 * Set by signUp and read by call and freeTables; null means this test made no account. Being
	 * static, it is shared with every class that imports these helpers.
	 */
	public static String token;
	/** How long an answer may take (the machine can be busy). */
	public static final long WAIT = 15000;

	@Before
	public void setUp() throws Exception {
		// Each test starts from the state a newly launched app would have.
		freshApp();
	}

	/**
	 * What a newly started app has: the server, no open order, a party of 2, and a profile request
	 * bound to this app (its first caller's context is kept for good, so it must not be a
	 * previous test's).
	 */
	public static void freshApp() throws Exception {
		// The server is started before any static state is reset, so the requests in the test have
		// something to answer them.
		TestSupport.startServer();
		// Clearing both the order list and the current order means no open order is carried over,
		// so seat grabbing starts unblocked.
		OrderConstants.userOrderList.clear();
		OrderConstants.userOrderModel = null;
		UserConstants.PeopleCounts = 1;
		token = null;
		// The request keeps its first caller's context in a private static field. Setting that
		// field to null, with a null receiver because it is static, makes the next getInstance
		// bind to this test's app.
		java.lang.reflect.Field f = UserMessageRequest.class.getDeclaredField("messageRequest");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Gives the merchants' tables back: every seat this test's account still holds is cancelled. */
	@After
	public void freeTables() throws Exception {
		// Without a token no account exists, so nothing is held and no authenticated call could be
		// made.
		if (token != null) {
			// Lists the account's orders with status ack, the held seats, and cancels each by id,
			// so merchants' free tables are not used up for later tests.
			for (JsonElement e : JsonParser.parseString(call("GET", "orders/list?status=ack", null)).getAsJsonArray()) {
				call("POST", "order/" + e.getAsJsonObject().get("id").getAsString() + "/cancel", "{}");
			}
		}
	}

	// ---- what the tests share ----

	/** A new account, signed in as the app keeps it (token and login flag); returns its phone. */
	public static String signUp() throws Exception {
		// A fresh phone number per test gives every test its own account, credit and red packets.
		String cell = TestSupport.newCell();
		token = TestSupport.signedIn(cell, "abc123");
		// The app reads USER_AccessToken, while the helpers send token; both must be set for the
		// UI and setup calls to act as the same account.
		UserConstants.USER_AccessToken = token;
		return cell;
	}

	/** A request to the stand-in server as the signed-in account (setting up state, not the job). */
	public static String call(String method, String path, String json) throws Exception {
		// Each path is prefixed with v1/ and sent with the current token; while token is null the
		// call has no account.
		return TestSupport.call(method, "v1/" + path, json, token);
	}

	/** An order made on the server for the signed-in account: party of 2, optional offer, credit. */
	static String order(String mertId, String adId, boolean useCredit) throws Exception {
		JsonObject body = new JsonObject();
		body.addProperty("mertId", mertId);
		body.addProperty("persons", "2");
		// The cart is a JSON array written as a string property. For adId "2002" it becomes
		// [{"amount":"1","mertAd":{"id":"2002"}}], and for null it becomes "[]".
		body.addProperty("cart", adId == null ? "[]" : "[{\"amount\":\"1\",\"mertAd\":{\"id\":\"" + adId + "\"}}]");
		// The flag is sent as "1" or "0", not as a boolean.
		body.addProperty("useCredit", useCredit ? "1" : "0");
		String answer = call("POST", "payorders/create-order-and-pay", body.toString());
		// Only the orderId of the answer is kept; it is the id the detail screen takes as its
		// "orderid" extra.
		return JsonParser.parseString(answer).getAsJsonObject().get("orderId").getAsString();
	}

	public static MertDetailActivity openMert(String mertId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MertDetailActivity.class)
				.putExtra("mertid", mertId);
		MertDetailActivity mert = Robolectric.buildActivity(MertDetailActivity.class, intent).setup().get();
		ListView list = mert.findViewById(R.id.pinnedheaderlistview);
		// The adapter is set only once the merchant has loaded, so waiting for it means header and
		// footer can be inflated. After WAIT the assertion fails.
		assertTrue("the merchant page did not build", TestSupport.idleUntil(() -> list.getAdapter() != null, WAIT));
		return mert;
	}

	/** The merchant page's footer (offers, reviews, phone), the last row of its list. */
	public static View footer(MertDetailActivity mert) {
		ListView list = mert.findViewById(R.id.pinnedheaderlistview);
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		// HeaderViewListAdapter counts headers, items and footers together, so getCount() - 1 is
		// the last footer. With 1 header, 3 items and 1 footer the count is 5 and the index is 4.
		return adapter.getView(adapter.getCount() - 1, null, list);
	}

	/** An order's detail, opened in a started app (its main shell is up, as it always is). */
	static OrderDetailActivity openOrder(String orderId) {
		// The main shell is opened first because the detail screen is expected to find it running.
		TestSupport.openMenu();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderid", orderId);
		return loaded(Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get());
	}

	static OrderDetailActivity loaded(OrderDetailActivity detail) {
		TextView status = detail.findViewById(R.id.tv_get_wei_text);
		// The status line becomes visible only after the order has been read, which marks the
		// screen as loaded.
		assertTrue(TestSupport.idleUntil(() -> status.getVisibility() == View.VISIBLE, WAIT));
		return detail;
	}

	public static Intent nextStarted(Activity activity) {
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so every call hands over a
		// different start. The poll stops at the first one that is not null.
		TestSupport.idleUntil(() -> (next[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null, WAIT);
		// When the wait runs out without a start, this fails with a clear message rather than
		// returning null.
		assertNotNull("nothing was started", next[0]);
		return next[0];
	}

	public static <T extends Activity> T start(Class<T> type, Intent next) {
		// Verifies the target class before building, so a wrong screen fails here and not as a
		// confusing cast later.
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** A user's tap (taps closer than half a second are taken as one by the app). */
	public static void tap(View view) throws InterruptedException {
		// 600 ms is more than the half second within which the app counts taps as one, so
		// back-to-back taps are all handled.
		Thread.sleep(600);
		// performClick returns true only when a click listener ran, so a view that ignores clicks
		// fails the test.
		assertTrue(view.performClick());
	}

	/** The dialog on screen, once it shows this title. */
	public static View dialog(String title) {
		View[] root = new View[1];
		assertTrue(title, TestSupport.idleUntil(() -> {
			// Only the newest dialog is looked at, and it has to be showing. An older dialog that
			// is still open does not match.
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != null && d.isShowing()) {
				TextView t = d.findViewById(R.id.widgets_dialog_title);
				if (t != null && title.equals(t.getText().toString())) {
					// The decor view is returned so that the dialog's buttons can be found by id.
					root[0] = d.getWindow().getDecorView();
					return true;
				}
			}
			return false;
		}, WAIT));
		return root[0];
	}

	static void assertToast(String text) {
		// Toasts may be posted later, so the check polls rather than testing once.
		assertTrue(text, TestSupport.idleUntil(() -> ShadowToast.showedToast(text), WAIT));
	}

	static ListView rows(PullToRefreshListView list) {
		return list.getRefreshableView();
	}

	/** The rows a list shows, without its header and footer. */
	static int count(ListView rows) {
		// Removes header and footer rows from the adapter count. With 1 header, 3 rows and 1
		// footer, 5 - 1 - 1 = 3.
		return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
	}

	// ---- the jobs ----

	@Test
	public void grabbingASeatCreatesTheOrderAndOpensItsDetail() throws Exception {
		signUp();
		TestSupport.openMenu();
		MertDetailActivity mert = openMert("1001");
		Button button = mert.findViewById(R.id.btn_order_now);
		// This label is what an open merchant with free tables shows before the user has an order.
		assertEquals("抢  座", button.getText().toString());
		tap(button);
		OrderDetailActivity detail = loaded(start(OrderDetailActivity.class, nextStarted(mert)));
		assertEquals("您已抢座成功", ((TextView) detail.findViewById(R.id.tv_get_wei_text)).getText().toString());
		assertEquals("老成都川菜馆", ((TextView) detail.findViewById(R.id.tv_shop_name)).getText().toString());
		// The same button on the still-open merchant page switches to the current-order label once
		// the seat is held.
		assertEquals("当前订单", button.getText().toString());
	}

	@Test
	public void aSecondSeatNeedsTheOpenOrderCancelledFirst() throws Exception {
		signUp();
		// The order is made on the server before the app starts, so the app finds an open order
		// and blocks a second seat.
		order("1001", null, false);
		TestSupport.openMenu();
		MertDetailActivity mert = openMert("1002");
		Button button = mert.findViewById(R.id.btn_order_now);
		tap(button);
		// The dialog's left button cancels the open order.
		tap(dialog("您还有未完成的订单").findViewById(R.id.widgets_dialog_btn_left));   // 取消订单
		// Both the list and the current order must be cleared before a second tap can go through
		// to ordering.
		assertTrue(TestSupport.idleUntil(() -> OrderConstants.userOrderList.isEmpty() && OrderConstants.userOrderModel == null, WAIT));
		// The condition is never true, so this just idles for about two seconds while the app
		// re-reads its orders.
		TestSupport.idleUntil(() -> false, 2000);                    // a moment on the page (the app re-reads its orders)
		tap(button);
		OrderDetailActivity detail = loaded(start(OrderDetailActivity.class, nextStarted(mert)));
		// The new order is for merchant 1002, not 1001, proving the second seat went through.
		assertEquals("粤港茶餐厅", ((TextView) detail.findViewById(R.id.tv_shop_name)).getText().toString());
	}

	@Test
	public void payingWithAlipayLeavesTheOrderUnpaid() throws Exception {
		signUp();
		TestSupport.openMenu();
		MertDetailActivity mert = openMert("1001");
		ViewGroup offers = footer(mert).findViewById(R.id.linear_enjoy_item);
		assertEquals(2, offers.getChildCount());
		// The first offer is the 100-yuan voucher sold at 88.
		tap(offers.getChildAt(0));                                   // 100元代金券 at 88
		UserPayActivity pay = start(UserPayActivity.class, nextStarted(mert));
		Button btn = pay.findViewById(R.id.pay_btn);
		// The button is enabled and relabelled only after the merchant and price have loaded.
		assertTrue(TestSupport.idleUntil(() -> btn.isEnabled() && "确认支付".equals(btn.getText().toString()), WAIT));
		assertEquals("￥88.00", ((TextView) pay.findViewById(R.id.pay_need_pay)).getText().toString());
		tap(btn);
		// After the attempt the app moves on to the order detail even though the payment did not
		// complete.
		Intent next = nextStarted(pay);
		assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
		assertToast("支付未完成，订单尚未付款");
		// The server, not the UI, is asked whether the order was paid; the first payment record
		// has to say false.
		JsonObject paid = JsonParser.parseString(call("GET", "payorders/list?orderId=" + next.getStringExtra("orderid"), null))
				.getAsJsonArray().get(0).getAsJsonObject();
		assertFalse(paid.get("paid").getAsBoolean());
	}

	@Test
	public void aRedPacketAndCreditPayTheOrderInFull() throws Exception {
		String cell = signUp();
		// 100 credit is given on the server; the app learns of it only when it reads the profile.
		TestServerState.give(cell, 100);
		TestSupport.openMenu();
		// Waits until the menu's profile read has stored the credit, so the pay screen can offer
		// it.
		assertTrue(TestSupport.idleUntil(() -> SharedPreferencesUtils.getIntegral(RuntimeEnvironment.getApplication()) == 100, WAIT));
		MertDetailActivity mert = openMert("1001");
		// The second offer is the lunch voucher priced at 20.
		tap(((ViewGroup) footer(mert).findViewById(R.id.linear_enjoy_item)).getChildAt(1));   // 午市抵食券 at 20
		UserPayActivity pay = start(UserPayActivity.class, nextStarted(mert));
		Button btn = pay.findViewById(R.id.pay_btn);
		assertTrue(TestSupport.idleUntil(btn::isEnabled, WAIT));

		tap(pay.findViewById(R.id.pay_lucky_row));
		Intent choose = nextStarted(pay);
		LuckyListActivity lucky = start(LuckyListActivity.class, choose);
		PullToRefreshListView list = lucky.findViewById(R.id.lucky_listview);
		ListView rows = rows(list);
		// The account's single red packet is expected to be the only row.
		assertTrue(TestSupport.idleUntil(() -> count(rows) == 1, WAIT));
		int first = rows.getHeaderViewsCount();
		// The position includes the header offset, so the first data row is getHeaderViewsCount().
		rows.performItemClick(null, first, rows.getAdapter().getItemId(first));
		tap(lucky.findViewById(R.id.title_next_tv));                  // 完成
		assertTrue(lucky.isFinishing());
		// The chosen packet is handed back to the pay screen by hand, in place of
		// onActivityResult.
		Shadows.shadowOf(pay).receiveResult(choose, Shadows.shadowOf(lucky).getResultCode(), Shadows.shadowOf(lucky).getResultIntent());
		TextView needPay = pay.findViewById(R.id.pay_need_pay);
		// 20 less the 10 packet leaves 10.00 to pay.
		assertEquals("￥10.00", needPay.getText().toString());
		((CheckBox) pay.findViewById(R.id.pay_credit_check)).setChecked(true);
		// Checking credit takes the remaining 10 out of the 100 credit, leaving 0.00.
		assertEquals("￥0.00", needPay.getText().toString());

		tap(btn);
		nextStarted(pay);
		assertToast("支付成功");
		// The used packet is no longer listed among active ones.
		assertEquals("[]", call("GET", "luckymoney/list?status=on", null));
		// 100 credit less the 10 spent leaves 90.0.
		assertTrue(call("GET", "auth/profile", null).contains("\"credit\":90.0"));
	}

	@Test
	public void myRedPacketsShowAndTheNewPacketBadgeGoesOnceSeen() throws Exception {
		signUp();
		// the red packets were last looked at long before this account got its welcome packet
		SharedPreferencesUtils.putLuckyTime(RuntimeEnvironment.getApplication(), "2000-01-01T00:00:00.000Z");
		MenuActivity menu = TestSupport.openMenu();
		tap(menu.findViewById(R.id.widgets_tab_3));
		View indicator = menu.findViewById(R.id.widgets_tab_3_indicate);
		// The 我的 page's rows exist only once the tab has been shown.
		assertTrue(TestSupport.idleUntil(() -> menu.findViewById(R.id.tv_qr_code) != null, WAIT));
		TextView row = menu.findViewById(R.id.tv_qr_code);
		// 我的 asks for the profile each time it is chosen; the page's rows exist from now on
		tap(menu.findViewById(R.id.widgets_tab_3));
		// The right-hand compound drawable, index 2, is the badge; the badge and the tab's
		// indicator must both appear.
		assertTrue(TestSupport.idleUntil(() -> row.getCompoundDrawables()[2] != null && indicator.getVisibility() == View.VISIBLE, WAIT));

		tap(menu.findViewById(R.id.relative_my_qr_code));
		// The badge goes away as soon as the row is tapped, before the list even opens.
		assertNull(row.getCompoundDrawables()[2]);
		LuckyListActivity lucky = start(LuckyListActivity.class, nextStarted(menu));
		ListView rows = rows(lucky.findViewById(R.id.lucky_listview));
		assertTrue(TestSupport.idleUntil(() -> count(rows) == 1, WAIT));
		View item = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
		// The welcome packet is worth 10.0.
		assertEquals("10.0", ((TextView) item.findViewById(R.id.tv_lucky_price)).getText().toString());

		// the red packets asked for with the tab have answered: the home list is not left loading
		ViewGroup home = (ViewGroup) menu.nearByFrame.getView();
		// No child of the home frame may still show a loading view.
		assertTrue(TestSupport.idleUntil(() -> IntStream.range(0, home.getChildCount())
				.noneMatch(i -> AccountJobsTest.loadingShown(home.getChildAt(i))), WAIT));

		tap(menu.findViewById(R.id.widgets_tab_1));
		tap(menu.findViewById(R.id.widgets_tab_3));                   // the profile is asked for again
		// Reading the profile again after the packets were seen has to clear the tab indicator as
		// well.
		assertTrue(TestSupport.idleUntil(() -> indicator.getVisibility() != View.VISIBLE, WAIT));
		assertNull(row.getCompoundDrawables()[2]);
	}

	@Test
	public void thePayScreenStopsLoadingWhenItsMerchantCannotBeRead() throws Exception {
		signUp();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserPayActivity.class).putExtra("mertid", "1001");
		UserPayActivity[] pay = new UserPayActivity[1];
		// The screen is built while the server is unreachable, so the merchant read fails.
		AccountJobsTest.offline(() -> pay[0] = Robolectric.buildActivity(UserPayActivity.class, intent).setup().get());
		assertToast("商户详情查询失败!");
		// One second is past the half-second delay, so a loading view that was going to show would
		// be up by now.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);              // the loading view shows after half a second
		assertFalse(AccountJobsTest.loadingShown(pay[0].getWindow().getDecorView()));
	}

	@Test
	public void theHistoryListsMyOrdersAndOpensOne() throws Exception {
		signUp();
		// A single order for merchant 1002, party of 2, is the history's only row.
		String id = order("1002", null, false);
		MenuActivity menu = TestSupport.openMenu();
		tap(menu.findViewById(R.id.widgets_tab_2));
		assertTrue(TestSupport.idleUntil(() -> menu.findViewById(R.id.order_history_list) != null, WAIT));
		ListView rows = rows(menu.findViewById(R.id.order_history_list));
		assertTrue(TestSupport.idleUntil(() -> count(rows) == 1, WAIT));
		int first = rows.getHeaderViewsCount();
		View item = rows.getAdapter().getView(first, null, rows);
		assertEquals("粤港茶餐厅", ((TextView) item.findViewById(R.id.history_shop_name)).getText().toString());
		// The party size from order() appears as "2人".
		assertEquals("2人", ((TextView) item.findViewById(R.id.history_place)).getText().toString());
		rows.performItemClick(item, first, rows.getAdapter().getItemId(first));
		Intent next = nextStarted(menu);
		assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
		// The tapped row opens the detail of exactly that order.
		assertEquals(id, next.getStringExtra("orderid"));
	}

	@Test
	public void pullingUpTheHistoryLoadsItsNextPage() throws Exception {
		signUp();
		for (int i = 0; i < 5; i++) {
			// endHold is used so that each of the five orders shows in the history.
			TestServerState.endHold(order("1002", null, false));
		}
		// A page size of 3 makes the five orders fill two pages: 3, then 2 more.
		UserConstants.HistoryCount = 3;
		try {
			MenuActivity menu = TestSupport.openMenu();
			tap(menu.findViewById(R.id.widgets_tab_2));
			assertTrue(TestSupport.idleUntil(() -> menu.findViewById(R.id.order_history_list) != null, WAIT));
			PullToRefreshListView pull = menu.findViewById(R.id.order_history_list);
			ListView rows = rows(pull);
			// The first page holds 3 rows.
			assertTrue(TestSupport.idleUntil(() -> count(rows) == 3, WAIT));
			// a first drag scrolls the list to its end, the next one pulls it up
			TestSupport.pullUp(pull);
			assertTrue(TestSupport.idleUntil(() -> rows.getLastVisiblePosition() == rows.getCount() - 1, WAIT));
			TestSupport.pullUp(pull);
			assertTrue(TestSupport.idleUntil(() -> count(rows) == 5, WAIT));
		} finally {
			// The static is set back to 10 even if an assertion fails, so it does not leak into
			// later tests.
			UserConstants.HistoryCount = 10;
		}
	}

	@Test
	public void theOrderDetailShowsTheOrderCallsTheMerchantAndOpensTheReviewPage() throws Exception {
		signUp();
		String id = order("1001", "2002", false);
		OrderDetailActivity detail = openOrder(id);
		assertEquals("老成都川菜馆", ((TextView) detail.findViewById(R.id.tv_shop_name)).getText().toString());
		// The order number is the order id with "SN" in front.
		assertEquals("SN" + id, ((TextView) detail.findViewById(R.id.tv_order_number)).getText().toString());
		// One child is expected in linear_at_time for an order holding one offer.
		assertEquals(1, ((ViewGroup) detail.findViewById(R.id.linear_at_time)).getChildCount());
		assertEquals("021-63400001", ((TextView) detail.findViewById(R.id.tv_phone)).getText().toString());

		tap(detail.findViewById(R.id.liner_layout_phone));
		Intent dial = nextStarted(detail);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:021-63400001"), dial.getData());

		tap(detail.findViewById(R.id.title_next_tv));                  // 我要点评
		WebActivity web = start(WebActivity.class, nextStarted(detail));
		// The review page opened from the detail carries the order's merchant as mertId.
		assertTrue(Shadows.shadowOf((android.webkit.WebView) web.findViewById(R.id.webview_activity))
				.getLastLoadedUrl().contains("mertId=1001"));
	}

	@Test
	public void cancellingAnOrderClosesIt() throws Exception {
		signUp();
		String id = order("1002", null, false);
		OrderDetailActivity detail = openOrder(id);
		Button cancel = detail.findViewById(R.id.btn_cancal);
		assertEquals(View.VISIBLE, cancel.getVisibility());
		// an open order without its id, as the home screen may hold one, sends no cancel and holds none back
		CancelOrderRequest.getInstance(detail).cancelOrderRequest("", "");
		tap(cancel);
		tap(dialog("订单已取消").findViewById(R.id.widgets_dialog_btn));
		// Confirming the cancelled dialog closes the detail.
		assertTrue(detail.isFinishing());
		long start = System.currentTimeMillis();
		OrderDetailActivity closed = openOrder(id);
		// A closed order's detail hides its bottom action bar.
		assertEquals(View.GONE, closed.findViewById(R.id.relative_order_buttom).getVisibility());
		// Reopening the closed order must take less than 120000 ms (two minutes).
		assertTrue("the closed order's detail kept the app busy", System.currentTimeMillis() - start < 120000);
	}

	@Test
	public void aRefundGivesTheCreditBack() throws Exception {
		String cell = signUp();
		// With 50 credit and useCredit on, the voucher is paid entirely from credit.
		TestServerState.give(cell, 50);
		String id = order("1001", "2002", true);
		OrderDetailActivity detail = openOrder(id);
		Button refund = detail.findViewById(R.id.btn_refund);
		assertEquals(View.VISIBLE, refund.getVisibility());
		// A refundable order shows refund but not buy again.
		assertEquals(View.GONE, detail.findViewById(R.id.btn_buy_again).getVisibility());
		tap(refund);
		// The right button confirms the refund.
		tap(dialog("退款将返还至扫位宝账户").findViewById(R.id.widgets_dialog_btn_right));
		tap(dialog("退款成功").findViewById(R.id.widgets_dialog_btn));
		assertTrue(detail.isFinishing());
		// The refunded credit brings the balance back to 50.0.
		assertTrue(call("GET", "auth/profile", null).contains("\"credit\":50.0"));
		// The refunded order now appears among cancelled orders.
		assertTrue(call("GET", "orders/list?status=cancel", null).contains("\"id\":\"" + id + "\""));
	}

	@Test
	public void aRefundAfterSigningOutAsksToSignInAgain() throws Exception {
		signUp();
		OrderDetailActivity detail = openOrder(order("1001", "2002", false));
		UserConstants.USER_AccessToken = null;                       // signed out meanwhile
		// With no pay screen held statically, the refund falls back to asking for a login.
		UserPayActivity.userPayActivity = null;                        // no pay screen opened in this app
		tap(detail.findViewById(R.id.btn_refund));
		assertEquals(UserLogoinActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
	}

	@Test
	public void buyingAVoucherAgainOpensThePayScreenForIt() throws Exception {
		String cell = signUp();
		TestServerState.give(cell, 100);
		// Paid with credit, the order counts as done and shows in the history.
		String id = order("1001", "2001", true);                     // paid with credit: in the history
		MenuActivity menu = TestSupport.openMenu();
		tap(menu.findViewById(R.id.widgets_tab_2));
		assertTrue(TestSupport.idleUntil(() -> menu.findViewById(R.id.order_history_list) != null, WAIT));
		ListView rows = rows(menu.findViewById(R.id.order_history_list));
		assertTrue(TestSupport.idleUntil(() -> count(rows) == 1, WAIT));
		// Item id 0 is passed as is; the tap is expected to rely on the position.
		rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
		OrderDetailActivity detail = loaded(start(OrderDetailActivity.class, nextStarted(menu)));
		Button again = detail.findViewById(R.id.btn_buy_again);
		assertEquals(View.VISIBLE, again.getVisibility());
		tap(again);
		Intent next = nextStarted(detail);
		assertEquals(id, next.getStringExtra("orderid"));
		// flagorder marks the pay screen as a repeat purchase of this order.
		assertTrue(next.getBooleanExtra("flagorder", false));
		assertEquals("2001", ((MertAdsModel) next.getSerializableExtra("ads")).getId());
		UserPayActivity pay = start(UserPayActivity.class, next);
		TextView name = pay.findViewById(R.id.pay_mert_name);
		assertTrue(TestSupport.idleUntil(() -> "老成都川菜馆".equals(name.getText().toString()), WAIT));
		// For a repeat purchase the button must be enabled once the merchant has loaded.
		assertTrue(((Button) pay.findViewById(R.id.pay_btn)).isEnabled());
		assertEquals("100元代金券", ((TextView) pay.findViewById(R.id.pay_ads_title)).getText().toString());
	}

	@Test
	public void aSetMealIsBoughtAgainOnThePayScreenToo() throws Exception {
		signUp();
		// Merchant 1005's set meal, offer 2004, goes down the same buy-again path as a voucher.
		OrderDetailActivity detail = openOrder(order("1005", "2004", false));   // 樱花日料's 定制双人餐 (type b)
		Button again = detail.findViewById(R.id.btn_buy_again);
		assertEquals(View.VISIBLE, again.getVisibility());
		tap(again);
		Intent next = nextStarted(detail);
		assertEquals(UserPayActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2004", ((MertAdsModel) next.getSerializableExtra("ads")).getId());
	}

	@Test
	public void aTabsRecordsStayInThatTabWhenAnotherIsChosenMeanwhileOnTheOpenScreen() throws Exception {
		String cell = signUp();
		TestServerState.give(cell, 100);
		call("POST", "order/" + order("1001", "2002", true) + "/cancel", "{}");
		// A visit that was fully destroyed before the records screen opens again; settle lets its
		// pending work finish.
		Robolectric.buildActivity(TradingRecordActivity.class).setup().pause().stop().destroy();   // an earlier visit
		TestSupport.settle();
		TradingRecordActivity records = Robolectric.buildActivity(TradingRecordActivity.class).setup().get();
		ListView rows = rows(records.findViewById(R.id.trading_record_listview));
		assertTrue(TestSupport.idleUntil(() -> count(rows) == 2, WAIT));
		int first = rows.getHeaderViewsCount();
		// The rows have to be inflated with the live screen, not the destroyed earlier one.
		assertSame(records, rows.getAdapter().getView(first, null, rows).getContext());
		View radios = records.findViewById(R.id.radio_item);
		((RadioButton) radios.findViewById(R.id.btn_center)).setChecked(true);   // 消费 is asked for,
		((RadioButton) radios.findViewById(R.id.btn_left)).setChecked(true);     // and 全部 chosen again before it answers
		// The private list that holds the consumption tab's answer is read by reflection.
		java.lang.reflect.Field consumed = TradingRecordActivity.class.getDeclaredField("tradingRecordConsume");
		consumed.setAccessible(true);
		assertTrue(TestSupport.idleUntil(() -> {
			try {
				// Polls until the consumption answer has been stored for its own tab, even though
				// another tab is showing now.
				return ((java.util.List<?>) consumed.get(records)).size() == 1;   // its answer is kept for its tab
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}, WAIT));
		// The 全部 tab still shows its two records; the late answer did not replace them.
		assertEquals(2, count(rows));
		((RadioButton) radios.findViewById(R.id.btn_center)).setChecked(true);
		// Switching back to 消费 shows the kept answer straight away, with no new wait.
		assertEquals(1, count(rows));
		assertEquals("￥-20.0", ((TextView) rows.getAdapter().getView(first, null, rows).findViewById(R.id.tv_user_money)).getText().toString());
	}

	@Test
	public void theTradingRecordsListConsumptionAndRefundsByTab() throws Exception {
		String cell = signUp();
		TestServerState.give(cell, 100);
		// Paying 20 from credit and then cancelling yields two records: a spend of -20 and a
		// refund of 20.
		call("POST", "order/" + order("1001", "2002", true) + "/cancel", "{}");
		TradingRecordActivity records = Robolectric.buildActivity(TradingRecordActivity.class).setup().get();
		ListView rows = rows(records.findViewById(R.id.trading_record_listview));
		assertTrue(TestSupport.idleUntil(() -> count(rows) == 2, WAIT));
		View radios = records.findViewById(R.id.radio_item);
		((RadioButton) radios.findViewById(R.id.btn_center)).setChecked(true);   // 消费
		assertTrue(TestSupport.idleUntil(() -> count(rows) == 1, WAIT));
		int first = rows.getHeaderViewsCount();
		assertEquals("￥-20.0", ((TextView) rows.getAdapter().getView(first, null, rows).findViewById(R.id.tv_user_money)).getText().toString());
		((RadioButton) radios.findViewById(R.id.btn_right)).setChecked(true);    // 退款
		// The refund tab is correct once its single row shows +20.
		assertTrue(TestSupport.idleUntil(() -> count(rows) == 1
				&& ((TextView) rows.getAdapter().getView(first, null, rows).findViewById(R.id.tv_user_money)).getText().toString().equals("￥20.0"), WAIT));

		rows.performItemClick(null, first, rows.getAdapter().getItemId(first));
		TradingRecordDetailActivity detail = start(TradingRecordDetailActivity.class, nextStarted(records));
		ViewGroup lines = detail.findViewById(R.id.linear_trading_record);
		assertEquals(View.VISIBLE, lines.getVisibility());
		// The record detail lists the merchant's name among its lines.
		assertTrue(TestSupport.texts(lines).contains("老成都川菜馆"));
		tap(detail.findViewById(R.id.tv_cell_phone));
		// Tapping the phone opens the dialer.
		assertEquals(Intent.ACTION_DIAL, nextStarted(detail).getAction());
	}

	@Test
	public void theQueueAlarmAndThePushedAdCloseOnATap() throws Exception {
		// The push carries its type and image inside custom_content, which AdmsgActivity uses to
		// show the ad.
		PushMessageModel push = new Gson().fromJson("{\"title\":\"扫位\",\"custom_content\":{\"type\":\"admsg\","
				+ "\"img\":\"http://127.0.0.1:18080/img/banner_app.png\"}}", PushMessageModel.class);
		AlertActivity alert = Robolectric.buildActivity(AlertActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AlertActivity.class).putExtra("alarm", push)).setup().get();
		// The alarm flag is up while the alert is showing.
		assertTrue(OrderConstants.FlagAlarm);
		tap(alert.findViewById(R.id.relative_alarm));
		assertTrue(alert.isFinishing());
		// The tap that closes the alert also clears the flag.
		assertFalse(OrderConstants.FlagAlarm);

		AdmsgActivity ad = Robolectric.buildActivity(AdmsgActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AdmsgActivity.class).putExtra("admsg", push)).setup().get();
		tap(ad.findViewById(R.id.relative_admsg));
		assertTrue(ad.isFinishing());
	}

}
