package com.quasarel.app.orderlistfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.quasarel.showay.utils.SharedPreferencesUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quasarel.app.MainActivity;
import com.quasarel.app.R;
import com.quasarel.app.TestSupport;
import com.quasarel.app.common.utils.ContantUtils;
import com.quasarel.app.constant.ConstantRequest;
import com.quasarel.app.constant.RequestContants;
import com.quasarel.app.nearfragment.NearFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The older tree's orders: grabbing a seat and paying, the history, the detail, refund and call. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsOTest {

	private static final AtomicLong PHONE = new AtomicLong(13600000000L + System.currentTimeMillis() % 1000000 * 100);
	private String token;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		TestSupport.locateAt(31.2304, 121.4737);
		ContantUtils.GREENNOW = "";
		ContantUtils.BIZAREAID = "";
		ContantUtils.PEOPLECOUNTS = 1;
		NearFragment.page = null;
		ConstantRequest.USER_ORDER_PAGER = "";
		signUp();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Gives the merchants' tables back: every seat this account still holds is cancelled. */
	@After
	public void freeTables() throws Exception {
		for (JsonElement e : JsonParser.parseString(call("GET", "v1/orders/list?status=ack", null)).getAsJsonArray()) {
			call("POST", "v1/order/" + e.getAsJsonObject().get("id").getAsString() + "/cancel", "");
		}
	}

	/** A new account, logged in as the app keeps it (token and login flag). */
	private void signUp() throws Exception {
		String cell = "" + PHONE.incrementAndGet();
		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		System.setOut(new PrintStream(console, true));
		try {
			call("POST", "app/VERIFYCODE", "cell=" + cell);
		} finally {
			System.setOut(out);
		}
		Matcher m = Pattern.compile("SMS code for " + cell + ": (\\d+)").matcher(console.toString());
		assertTrue(m.find());
		JsonObject answer = JsonParser.parseString(call("POST", "app/REGISTER",
				"cell=" + cell + "&code=" + m.group(1) + "&password=" + URLEncoder.encode("abc123", "UTF-8"))).getAsJsonObject();
		token = answer.getAsJsonObject("data").get("token").getAsString();
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferencesUtils.putAccessToken(app, token);
		SharedPreferencesUtils.putLoginFlag(app, true);
		ConstantRequest.token = token;
	}

	/** A request to the stand-in server as this account (setting up state, not the job). */
	private String call(String method, String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/" + path).openConnection();
		c.setRequestMethod(method);
		if (token != null) {
			c.setRequestProperty("token", token);
		}
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream os = c.getOutputStream()) {
				os.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The pay screen as a merchant's detail opens it, for a party of 2. */
	private PayActivity pay(String mertName, int mertId, int activityId, int voucher) {
		Intent intent = new Intent(main, PayActivity.class).putExtra("mertName", mertName).putExtra("mertId", mertId)
				.putExtra("person_count", "2人").putExtra("activityId", activityId).putExtra("dietary", 0)
				.putExtra("voucher", voucher);
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
		assertEquals("￥" + (float) voucher, ((TextView) pay.findViewById(R.id.pay_need_pay)).getText().toString());
		ShadowToast.reset();
		pay.findViewById(R.id.pay_btn).performClick();
		assertTrue(TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null, 10000));
		return pay;
	}

	private static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		if (view instanceof TextView) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	@Test
	public void grabbingASeatLeavesAnUnpaidOrderInTheHistory() {
		PayActivity pay = pay("老成都川菜馆", 1001, 2001, 88);
		// no payment service here: the order is placed, and stays unpaid
		assertEquals("订单尚未支付", ShadowToast.getTextOfLatestToast());
		assertFalse(pay.getOrderId() == null || pay.getOrderId().isEmpty());

		main.findViewById(R.id.widgets_tab_2).performClick();
		assertTrue(TestSupport.idleUntil(() -> main.findViewById(R.id.order_history_list) != null, 10000));
		ListView history = ((wwt.pullrefresh.ui.PullToRefreshListView) main.findViewById(R.id.order_history_list))
				.getRefreshableView();
		assertTrue(TestSupport.idleUntil(() -> history.getAdapter() != null && history.getAdapter().getCount() > 0, 10000));
		String row = texts(history.getAdapter().getView(0, null, history));
		assertTrue(row, row.contains("老成都川菜馆") && row.contains("2人") && row.contains("未支付") && row.contains("抵食券"));
	}

	@Test
	public void theServersRefusalIsShownAndNoOrderIsMade() {
		PayActivity pay = pay("蜀味火锅", 1003, 0, 0);
		assertEquals("暂无空桌", ShadowToast.getTextOfLatestToast());
		assertTrue(pay.getOrderId() == null);
	}

	@Test
	public void anOrdersDetailCallsTheMerchantAndRefundsAPaidOrder() {
		// nothing to pay at a merchant without an offer: the seat is grabbed and paid at once
		String orderId = pay("老街小吃", 1007, 0, 0).getOrderId();
		Intent open = new Intent(main, OrderDetailActivity.class).putExtra("id", orderId);
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
		assertTrue(TestSupport.idleUntil(() -> detail.findViewById(R.id.relative_order_buttom).isShown(), 10000));
		assertEquals("021-63400007", ((TextView) detail.findViewById(R.id.tv_phone)).getText().toString());

		detail.findViewById(R.id.liner_layout_phone).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:021-63400007", call.getDataString());

		afterTheDoubleTapGuard();
		detail.findViewById(R.id.btn_refund).performClick();
		android.app.Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("退款将返还至扫位宝账户", ((TextView) confirm.findViewById(R.id.widgets_dialog_title)).getText().toString());
		confirm.findViewById(R.id.widgets_dialog_btn_right).performClick();
		assertTrue(TestSupport.idleUntil(detail::isFinishing, 10000));
		assertEquals(detail.getString(R.string.request_refund_success), ShadowToast.getTextOfLatestToast());
		// the refund was counted and the count uploaded
		assertTrue(TestSupport.idleUntil(() -> !RequestContants.countMap.containsKey("user_cancel_order"), 10000));

		OrderDetailActivity again = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
		assertTrue(TestSupport.idleUntil(() -> again.findViewById(R.id.relative_order_buttom).isShown(), 10000));
		afterTheDoubleTapGuard();
		again.findViewById(R.id.btn_refund).performClick();
		assertEquals("已退款", ShadowToast.getTextOfLatestToast());
	}

	/** The refund button ignores a tap within 500 ms (real time) of the last guarded one. */
	private static void afterTheDoubleTapGuard() {
		for (long end = System.nanoTime() + 600_000_000L; System.nanoTime() < end; ) {
			java.util.concurrent.locks.LockSupport.parkNanos(end - System.nanoTime());
		}
	}
}
