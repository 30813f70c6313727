/*
 * Drives the account, red-packet, trading-record, review, form, settings and crash screens reached
 * from the "me" tab. Each test builds real activities with Robolectric, types into their fields
 * and taps their views, then waits on the main looper for the HTTP answers. Before each test the
 * server is started and the static request token is cleared. Helpers create accounts and fetch SMS
 * codes through TestSupport, so a test can begin already logged in. The next helper turns the
 * intent one screen started into a built activity, so tests walk the screens in the order a user
 * opens them. Direct POSTs to the server check its side of the state.
 */
package com.quasarel.app.mefragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.quasarel.showay.utils.SharedPreferencesUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quasarel.app.MainActivity;
import com.quasarel.app.R;
import com.quasarel.app.TestSupport;
import com.quasarel.app.constant.ConstantRequest;
import com.quasarel.app.constant.RequestContants;
import com.quasarel.app.test.HideTestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The older tree's "me" tab and its account screens, run as a user would, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

	/**
	 * The application that the SharedPreferencesUtils calls read and write, taken from Robolectric
	 * in each setUp.
	 */
	private Application app;

	@Before
	public void setUp() {
		// Started before every test, since every test here talks to the server over HTTP.
		TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
		// ConstantRequest.token is static and so outlives a single test; setting it to empty keeps
		// an earlier test's session from reaching this one.
		ConstantRequest.token = "";
	}

	// ---- helpers: setting up state and waiting ----

	/** Runs the main looper, moving its clock on, until the condition holds (answers come back on it). */
	private static boolean until(BooleanSupplier condition) {
		// Gives up after 10 seconds of real time. Each pass moves the looper's clock on by 100 ms,
		// so timed posts such as countdowns fire. It then sleeps 20 ms of real time so the HTTP
		// threads can post their answers. A condition that is already true is checked only after
		// the first idle.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupted wait counts as the condition not met, so the caller's assertTrue
				// fails.
				return false;
			}
		}
		return false;
	}

	/** Clicks a view the way a user does, past the screens' guard against double taps. */
	private static void tap(View view) {
		// Moving the looper clock on by 1.5 seconds before each click makes any guard timed on
		// that clock see the previous tap as long past. It also runs any pending main-thread work
		// before the click lands.
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		view.performClick();
	}

	/** The same for a button that ignores a tap within a second of the last guarded one (real time). */
	private static void tapGuarded(View view) {
		try {
			// These buttons time the gap in real time, which idling the looper does not advance,
			// so the thread really sleeps a second before the usual tap.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			// The interrupt flag is set again so later waits can see it; the tap still goes ahead.
			Thread.currentThread().interrupt();
		}
		tap(view);
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Clicks the code button and reads the code the server "texts" (it prints it on its console). */
	private static String smsCode(View button, String cell) {
		// The code is read only after the tap has asked the server to send it, so cell must be the
		// number already typed into the screen.
		return TestSupport.smsCode(cell, () -> tap(button));
	}

	/** A request to the stand-in server (setting up or checking state, not the job itself). */
	private static JsonObject call(String path, String form, String token) throws Exception {
		// Returns the response body parsed as a JSON object; a null token sends the request
		// without a session.
		return JsonParser.parseString(TestSupport.call("POST", path, form, token)).getAsJsonObject();
	}

	/** A new account on the server; returns its phone number. */
	private static String account(String password) throws Exception {
		// A fresh number on each call, so repeated tests never meet the already-registered
		// refusal.
		String cell = TestSupport.newCell();
		String code = TestSupport.smsCode(cell, () -> {
			try {
				// call throws checked exceptions, so they are rethrown unchecked inside the
				// callback.
				call("app/VERIFYCODE", "cell=" + cell, null);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// Registration must answer "1000", the code these tests read as acceptance; otherwise the
		// test fails here, not later on a confusing login failure.
		assertEquals("1000", call("app/REGISTER", "cell=" + cell + "&code=" + code + "&password=" + password, null)
				.get("code").getAsString());
		return cell;
	}

	/** Logs in through the login screen; returns the token it stored. */
	private String logIn(String cell, String password) {
		UserLogoinActivity login = Robolectric.buildActivity(UserLogoinActivity.class).setup().get();
		type(login, R.id.ed_username, cell);
		type(login, R.id.ed_password, password);
		// The login button ignores a second tap within a second of real time, so the guarded tap
		// is needed here.
		tapGuarded(login.findViewById(R.id.btn_login));
		// The login screen closing is the sign of a successful login, and the token is read only
		// after it.
		assertTrue(until(login::isFinishing));
		return SharedPreferencesUtils.getAccessToken(app);
	}

	/** The "me" tab of a started main screen. */
	private MainActivity meTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idling after the tab tap lets the tab switch and its views settle before the caller
		// reads them.
		tap(main.findViewById(R.id.widgets_tab_3));
		ShadowLooper.idleMainLooper();
		return main;
	}

	private static <T extends Activity> T next(Activity from, Class<T> expected) {
		// Robolectric records started activities instead of running them. This takes the latest
		// one, so each call uses up one recorded intent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing was opened", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// The screen is built from the very intent that was started, so any extras the opener put
		// in reach it.
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** The views of a type under root, in layout order. */
	private static <T extends View> java.util.List<T> all(View root, Class<T> type) {
		java.util.List<T> found = new java.util.ArrayList<>();
		// Depth first, with the root before its children, so views come back in layout order; the
		// trading tests rely on this for index 0 and 1.
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(all(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	// ---- account ----

	@Test
	public void registeringWithTheSmsCodeLogsTheNewUserIn() {
		UserLogoinActivity login = Robolectric.buildActivity(UserLogoinActivity.class).setup().get();
		tap(login.findViewById(R.id.tv_register));
		// The login screen opens registration for a result, so the intent is taken from the
		// for-result record.
		Intent open = shadowOf(login).getNextStartedActivityForResult().intent;
		UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class, open).setup().get();

		String cell = TestSupport.newCell();
		type(register, R.id.ed_phone, cell);
		// The code is requested through the screen's own button, which also brings up the sent
		// message awaited next.
		String code = smsCode(register.findViewById(R.id.btn_verify), cell);
		assertTrue(until(() -> "验证码已发送".equals(toast())));
		type(register, R.id.ed_verity, code);
		type(register, R.id.ed_password, "secret1");
		((CheckBox) register.findViewById(R.id.check_box_rule)).setChecked(true);
		tap(register.findViewById(R.id.btn_register));

		assertTrue(until(register::isFinishing));
		// The register screen hands back USER_REG_RESULTCODE, which is then fed to the login
		// screen below.
		assertEquals(ConstantRequest.USER_REG_RESULTCODE, shadowOf(register).getResultCode());
		assertTrue(SharedPreferencesUtils.getLoginFlag(app));
		assertEquals(cell, SharedPreferencesUtils.getAccount(app));
		assertFalse(SharedPreferencesUtils.getAccessToken(app).isEmpty());
		assertNull(SharedPreferencesUtils.getLoginPassword(app));    // the password is kept nowhere
		// the login screen closes on the result
		shadowOf(login).receiveResult(open, ConstantRequest.USER_REG_RESULTCODE, null);
		assertTrue(login.isFinishing());
	}

	@Test
	public void aWrongSmsCodeOrAPhoneAlreadyRegisteredIsRefused() throws Exception {
		// An already registered number, so the first server check refuses it.
		String taken = account("secret1");
		UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
		type(register, R.id.ed_phone, taken);
		// Any made-up code will do, because the server is the one that refuses it.
		type(register, R.id.ed_verity, "000000");
		type(register, R.id.ed_password, "secret1");
		((CheckBox) register.findViewById(R.id.check_box_rule)).setChecked(false);
		tap(register.findViewById(R.id.btn_register));
		assertEquals("请勾选同意条款", toast());

		((CheckBox) register.findViewById(R.id.check_box_rule)).setChecked(true);
		tap(register.findViewById(R.id.btn_register));
		// Waited for, because this refusal comes back from the server.
		assertTrue(until(() -> "该手机号已注册".equals(toast())));

		// With a new number the phone check passes, and only the made-up code is left to refuse.
		String cell = TestSupport.newCell();
		type(register, R.id.ed_phone, cell);
		tap(register.findViewById(R.id.btn_register));
		assertTrue(until(() -> "验证码错误".equals(toast())));
		// Neither refusal closes the screen or sets the login flag.
		assertFalse(register.isFinishing());
		assertFalse(SharedPreferencesUtils.getLoginFlag(app));
	}

	@Test
	public void loggingInFromTheMeTabShowsTheAccountAndItsBalance() throws Exception {
		String cell = account("secret1");
		MainActivity main = meTab();
		// Before login the phone row shows the logged-out label.
		assertEquals("未登录/注册", text(main, R.id.tv_phoneNumber));
		tap(main.findViewById(R.id.relative_me_ID));
		UserLogoinActivity login = next(main, UserLogoinActivity.class);
		type(login, R.id.ed_username, cell);
		type(login, R.id.ed_password, "secret1");
		tapGuarded(login.findViewById(R.id.btn_login));

		assertTrue(until(login::isFinishing));
		assertEquals(login.getString(R.string.request_login_success), toast());
		assertTrue(SharedPreferencesUtils.getLoginFlag(app));
		// After login, the token saved in preferences and the static token used for requests must
		// match.
		assertEquals(SharedPreferencesUtils.getAccessToken(app), ConstantRequest.token);
		// The mask keeps the first three and last four digits of an eleven-digit number:
		// 12345678901 becomes 123****8901.
		String masked = cell.substring(0, 3) + "****" + cell.substring(7);
		assertEquals(masked, text(main, R.id.tv_phoneNumber));
		// the password is kept nowhere: the next login form has no password in it
		assertNull(SharedPreferencesUtils.getLoginPassword(app));
		// A newly built login screen shows an empty password field.
		assertEquals("", text(Robolectric.buildActivity(UserLogoinActivity.class).setup().get(), R.id.ed_password));

		// profile and balance (扫位宝) as the server has them
		tap(main.findViewById(R.id.relative_me_ID));
		UserAccActivity acc = next(main, UserAccActivity.class);
		assertEquals(masked, text(acc, R.id.phoneNumber));
		tap(main.findViewById(R.id.relative_my_remain));
		UserIntegralActivity integral = next(main, UserIntegralActivity.class);
		// A new account's balance is zero, and the text must show exactly that.
		assertEquals("*当前剩余0扫位宝", text(integral, R.id.tv_integer));
		// Withdrawal only shows a dialog, read back through its title view.
		tap(integral.findViewById(R.id.btn_alipay));
		assertEquals("暂不支持提现，敬请期待",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.widgets_dialog_title)).getText().toString());
	}

	@Test
	public void aWrongPasswordShowsTheServersMessageAndStoresNoToken() throws Exception {
		String cell = account("secret1");
		UserLogoinActivity login = Robolectric.buildActivity(UserLogoinActivity.class).setup().get();
		type(login, R.id.ed_username, cell);
		type(login, R.id.ed_password, "wrong99");
		tapGuarded(login.findViewById(R.id.btn_login));
		assertTrue(until(() -> "密码错误".equals(toast())));
		assertFalse(login.isFinishing());
		assertFalse(SharedPreferencesUtils.getLoginFlag(app));
		// getAccessToken may give null or an empty string when nothing is stored, and both are
		// accepted.
		assertTrue(SharedPreferencesUtils.getAccessToken(app) == null || SharedPreferencesUtils.getAccessToken(app).isEmpty());
	}

	@Test
	public void aForgottenPasswordIsResetWithAnSmsCode() throws Exception {
		String cell = account("secret1");
		UserLogoinActivity login = Robolectric.buildActivity(UserLogoinActivity.class).setup().get();
		tap(login.findViewById(R.id.tv_forget_password));
		// Taken from the for-result record, since the login screen opens this screen for a result.
		Intent open = shadowOf(login).getNextStartedActivityForResult().intent;
		UserForgetPassActivity forget = Robolectric.buildActivity(UserForgetPassActivity.class, open).setup().get();

		type(forget, R.id.ed_phone, cell);
		String code = smsCode(forget.findViewById(R.id.btn_get_verfy), cell);
		type(forget, R.id.ed_verify, code);
		type(forget, R.id.ed_password, "newpass2");
		tap(forget.findViewById(R.id.btn_find));

		assertTrue(until(forget::isFinishing));
		// The reset screen hands back USER_REGISTER_RESULTCODE and leaves the user logged in.
		assertEquals(ConstantRequest.USER_REGISTER_RESULTCODE, shadowOf(forget).getResultCode());
		assertTrue(SharedPreferencesUtils.getLoginFlag(app));
		// Checked on the server: the new password logs in with "1000" and the old one is refused
		// with "1001".
		assertEquals("1000", call("app/LOGIN", "cell=" + cell + "&password=newpass2", null).get("code").getAsString());
		assertEquals("1001", call("app/LOGIN", "cell=" + cell + "&password=secret1", null).get("code").getAsString());
	}

	@Test
	public void theAccountScreenChangesThePassword() throws Exception {
		String cell = account("secret1");
		// The change screen needs a session, so the test first logs in through the login screen.
		logIn(cell, "secret1");
		UserAccActivity acc = Robolectric.buildActivity(UserAccActivity.class).setup().get();
		tap(acc.findViewById(R.id.relative_my_change_password));
		UserChangePasswordActivity change = next(acc, UserChangePasswordActivity.class);

		// A wrong old password with matching new ones must be refused by the server while the
		// screen stays open.
		type(change, R.id.edit_old_password, "wrong99");
		type(change, R.id.edit_new_password, "newpass2");
		type(change, R.id.edit_new_password_again, "newpass2");
		tap(change.findViewById(R.id.btn_change));
		assertTrue(until(() -> "原密码错误".equals(toast())));
		assertFalse(change.isFinishing());

		// Only the old password is retyped; the two new fields keep their text from the first try.
		type(change, R.id.edit_old_password, "secret1");
		tap(change.findViewById(R.id.btn_change));
		assertTrue(until(change::isFinishing));
		assertNull(SharedPreferencesUtils.getLoginPassword(app));
		assertEquals("1000", call("app/LOGIN", "cell=" + cell + "&password=newpass2", null).get("code").getAsString());
	}

	@Test
	public void loggingOutEndsTheSessionAndTheMeTabShowsLoggedOut() throws Exception {
		// The token is kept to show afterwards that the server no longer accepts it.
		String token = logIn(account("secret1"), "secret1");
		MainActivity main = meTab();
		tap(main.findViewById(R.id.relative_me_ID));
		UserAccActivity acc = next(main, UserAccActivity.class);
		tap(acc.findViewById(R.id.relative_my_canal_accout));
		// Logging out asks for confirmation first, and the dialog's right button confirms it.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定要注销账号吗?", ((TextView) confirm.findViewById(R.id.widgets_dialog_title)).getText().toString());
		tap(confirm.findViewById(R.id.widgets_dialog_btn_right));

		assertTrue(until(acc::isFinishing));
		assertFalse(SharedPreferencesUtils.getLoginFlag(app));
		assertEquals("", SharedPreferencesUtils.getAccessToken(app));
		assertEquals("未登录/注册", text(main, R.id.tv_phoneNumber));
		// The old token asking for the user's message gets "1001", so the session is ended on the
		// server, not just in preferences.
		assertEquals("1001", call("app/USER_MESSAGE", "", token).get("code").getAsString());
		// logged out, the rows that need an account open the login screen
		tap(main.findViewById(R.id.relative_trading));
		next(main, UserLogoinActivity.class);
	}

	@Test
	public void theHiddenTestPanelOpensAfterTenTapsAndItsSwitchLogsOut() throws Exception {
		String token = logIn(account("secret1"), "secret1");
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		View logo = about.findViewById(R.id.imageView1);
		// Ten taps on the logo open nothing; the eleventh, below, opens the hidden panel.
		for (int i = 0; i < 10; i++) {
			logo.performClick();
		}
		assertNull(shadowOf(about).getNextStartedActivity());
		logo.performClick();
		HideTestActivity panel = next(about, HideTestActivity.class);

		((CheckBox) panel.findViewById(R.id.checkbox_beta)).setChecked(true);
		// The test flag is stored at once, while the logout the switch sets off is awaited.
		assertTrue(SharedPreferencesUtils.getFlagTest(app));
		assertTrue(until(() -> !SharedPreferencesUtils.getLoginFlag(app)));
		assertEquals("", SharedPreferencesUtils.getAccessToken(app));
		assertEquals("1001", call("app/USER_MESSAGE", "", token).get("code").getAsString());
	}

	// ---- red packets, trading records, review ----

	@Test
	public void theMeTabListsTheRedPackets() throws Exception {
		logIn(account("secret1"), "secret1");
		MainActivity main = meTab();
		tap(main.findViewById(R.id.relative_my_qr_code));
		LuckyListActivity lucky = next(main, LuckyListActivity.class);
		// The pull-to-refresh wrapper holds the real ListView, whose adapter also counts a header
		// row and a footer row.
		ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) lucky.findViewById(R.id.redpackage_list))
				.getRefreshableView();
		// A count above two means at least one packet row has arrived.
		assertTrue(until(() -> list.getAdapter().getCount() > 2));
		// a new account's welcome red packet, between the list's header and footer rows
		assertEquals(3, list.getAdapter().getCount());
		String row = TestSupport.texts(list.getAdapter().getView(1, null, list));
		// The packet row starts with its amount, 10.0, and contains an expiry date of the form
		// 20yy.mm.dd followed by a space.
		assertTrue(row, row.startsWith("10.0\n") && row.matches("(?s).*有效期至 20\\d\\d\\.\\d\\d\\.\\d\\d .*"));

		// picking red packets to pay at a merchant that takes none: none are offered
		Intent pick = new Intent(app, LuckyListActivity.class).putExtra("flag", true).putExtra("mertId", 1002);
		LuckyListActivity none = Robolectric.buildActivity(LuckyListActivity.class, pick).setup().get();
		ListView empty = ((com.handmark.pulltorefresh.library.PullToRefreshListView) none.findViewById(R.id.redpackage_list))
				.getRefreshableView();
		assertTrue(until(() -> empty.getAdapter().getCount() == 2));
	}

	@Test
	public void redPacketsPickedForPayingComeBackWithTheirSum() throws Exception {
		logIn(account("secret1"), "secret1");
		Intent open = new Intent(app, LuckyListActivity.class).putExtra("flag", true).putExtra("mertId", 1001);
		LuckyListActivity lucky = Robolectric.buildActivity(LuckyListActivity.class, open).setup().get();
		ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) lucky.findViewById(R.id.redpackage_list))
				.getRefreshableView();
		assertTrue(until(() -> list.getAdapter().getCount() > 2));
		// Position 1 is the first packet row after the header, so this picks the one welcome
		// packet.
		list.performItemClick(null, 1, 1);
		tap(lucky.findViewById(R.id.title_next_tv));

		assertTrue(lucky.isFinishing());
		assertEquals(RequestContants.Code_lucky, shadowOf(lucky).getResultCode());
		Intent result = shadowOf(lucky).getResultIntent();
		assertFalse(result.getStringExtra("lucky").isEmpty());
		// money is the sum of the picked packets, here the single packet's 10.
		assertEquals(10f, result.getFloatExtra("money", 0), 0);
	}

	@Test
	public void tradingRecordsListPaymentsAndRefundsWithTheirDetail() throws Exception {
		String token = logIn(account("secret1"), "secret1");
		// a seat at a merchant with nothing to pay is paid at once
		JsonObject order = call("v1/payorders/create-order-and-pay", "mertId=1007&persons=2", token);
		// The order id is later looked for in the detail screen and used for the refund.
		String orderId = order.get("orderId").getAsString();

		TradingRecordActivity records = Robolectric.buildActivity(TradingRecordActivity.class).setup().get();
		java.util.List<wwt.pullrefresh.ui.PullToRefreshListView> pages = all(records.getWindow().getDecorView(),
				wwt.pullrefresh.ui.PullToRefreshListView.class);
		// The first pull list found is the consumption page, and the second is the refund page.
		ListView consumed = pages.get(0).getRefreshableView();
		assertTrue(until(() -> consumed.getAdapter() != null && consumed.getAdapter().getCount() == 1));
		String row = TestSupport.texts(consumed.getAdapter().getView(0, null, consumed));
		assertTrue(row, row.contains("老街小吃") && row.contains("交易成功"));

		// Tapping row 0 opens that order's detail screen.
		consumed.performItemClick(null, 0, 0);
		TradingRecordDetailActivity detail = next(records, TradingRecordDetailActivity.class);
		String shown = TestSupport.texts(detail.findViewById(R.id.linear_trading_record));
		assertTrue(shown, shown.contains("老街小吃") && shown.contains("交易成功") && shown.contains(orderId));

		// The refund is made directly on the server, and choosing the refund tab then loads it.
		JsonObject refund = call("app/REQUEST_REFUND_ORDER", "orderId=" + orderId, token);
		assertEquals(refund.toString(), "1000", refund.get("code").getAsString());
		tap(records.findViewById(R.id.btn_right));
		ListView refunded = pages.get(1).getRefreshableView();
		assertTrue(until(() -> refunded.getAdapter() != null && refunded.getAdapter().getCount() == 1));
		row = TestSupport.texts(refunded.getAdapter().getView(0, null, refunded));
		assertTrue(row, row.contains("老街小吃") && row.contains("退款成功"));
	}

	@Test
	public void aTabChosenWhileTheOtherLoadsGetsOnlyItsOwnRecords() throws Exception {
		String token = logIn(account("secret1"), "secret1");
		// One order is paid and then refunded and another is only paid, so consumption should list
		// two and refunds one.
		String refunded = call("v1/payorders/create-order-and-pay", "mertId=1007&persons=2", token).get("orderId").getAsString();
		assertEquals("1000", call("app/REQUEST_REFUND_ORDER", "orderId=" + refunded, token).get("code").getAsString());
		call("v1/payorders/create-order-and-pay", "mertId=1007&persons=2", token);

		TradingRecordActivity records = Robolectric.buildActivity(TradingRecordActivity.class).setup().get();
		// A plain performClick with no looper idle switches tabs before the consumption answer is
		// handled; the wait then checks that each page holds only its own answer.
		records.findViewById(R.id.btn_right).performClick();         // 退款, while 消费 is still loading
		java.util.List<wwt.pullrefresh.ui.PullToRefreshListView> pages = all(records.getWindow().getDecorView(),
				wwt.pullrefresh.ui.PullToRefreshListView.class);
		ListView consumed = pages.get(0).getRefreshableView(), refunds = pages.get(1).getRefreshableView();
		// the paid and the refunded order are consumption, the refunded one alone a refund
		assertTrue(until(() -> consumed.getAdapter() != null && refunds.getAdapter() != null
				&& consumed.getAdapter().getCount() == 2 && refunds.getAdapter().getCount() == 1));
		assertTrue(TestSupport.texts(refunds.getAdapter().getView(0, null, refunds)).contains("退款成功"));
	}

	@Test
	public void aReviewIsPostedAndItsDraftIsCleared() throws Exception {
		String token = logIn(account("secret1"), "secret1");
		Intent open = new Intent(app, PublicDiscussActivity.class).putExtra("mertid", "1002").putExtra("name", "粤港茶餐厅");
		PublicDiscussActivity first = Robolectric.buildActivity(PublicDiscussActivity.class, open).setup().get();
		assertEquals("粤港茶餐厅", text(first, R.id.title_shop_name));
		// The token's first six characters make the text unique per account, so the review list
		// check finds this test's review and no other.
		String remark = "虾饺很新鲜 " + token.substring(0, 6);
		type(first, R.id.ed_public_text, remark);
		// left unfinished, the text is kept as a draft
		tap(first.findViewById(R.id.title_back_tv));
		assertTrue(first.isFinishing());
		PublicDiscussActivity discuss = Robolectric.buildActivity(PublicDiscussActivity.class, open).setup().get();
		assertEquals(remark, text(discuss, R.id.ed_public_text));
		// With no star rating, submitting is refused on the screen before any request.
		tapGuarded(discuss.findViewById(R.id.title_next_tv));
		assertEquals("请给商户评星级", toast());

		((RatingBar) discuss.findViewById(R.id.rating_bar_public)).setRating(4);
		// A text of 301 characters is refused with the length message.
		type(discuss, R.id.ed_public_text, "好".repeat(301));
		tapGuarded(discuss.findViewById(R.id.title_next_tv));
		assertEquals("字数超过限制", toast());
		type(discuss, R.id.ed_public_text, remark);
		tapGuarded(discuss.findViewById(R.id.title_next_tv));
		assertTrue(until(discuss::isFinishing));
		assertEquals("点评成功", toast());
		// The review list is fetched straight from the server with a plain GET for up to 100 rows,
		// and it must contain the unique text.
		String reviews = new String(new URL("http://127.0.0.1:18080/v1/mertcomments/list?mertId=1002&rows=100")
				.openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(reviews, reviews.contains(remark));
		// the posted text does not come back as a draft
		PublicDiscussActivity again = Robolectric.buildActivity(PublicDiscussActivity.class, open).setup().get();
		assertEquals("", text(again, R.id.ed_public_text));
	}

	// ---- forms, settings, about ----

	@Test
	public void theCooperationFormIsSentAndItsDraftCleared() {
		MainActivity main = meTab();
		tap(main.findViewById(R.id.relative_Collaboration));
		CollaborationActivity form = next(main, CollaborationActivity.class);
		// An empty form is refused at its first field, the shop name.
		tapGuarded(form.findViewById(R.id.tijiaobtn));
		assertEquals("请输入您的商店名", toast());

		type(form, R.id.edit_shopname, "弄堂面馆");
		type(form, R.id.edit_shopaddress, "黄浦区复兴中路1号");
		type(form, R.id.edit_shopattn, "王先生");
		type(form, R.id.edit_shopphone, "13800138000");
		// left unsent, the form is kept as a draft
		form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(form.isFinishing());
		CollaborationActivity draft = Robolectric.buildActivity(CollaborationActivity.class).setup().get();
		assertEquals("黄浦区复兴中路1号", text(draft, R.id.edit_shopaddress));
		tapGuarded(draft.findViewById(R.id.tijiaobtn));
		assertTrue(until(draft::isFinishing));
		assertEquals(draft.getString(R.string.wait_check), toast());
		// After a successful send, a newly built form starts empty.
		assertEquals("", text(Robolectric.buildActivity(CollaborationActivity.class).setup().get(), R.id.edit_shopname));
	}

	@Test
	public void settingsClearTheCacheAndOfferTheNewVersion() throws Exception {
		// A 4096-byte file shows as at least 4.0 KB. The pattern allows 4 to 9, or two or more
		// digits, before the one decimal, since other cached files may add to the size.
		File cached = new File(app.getCacheDir(), "img.cache");
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[4096]);
		}
		MainActivity main = meTab();
		tap(main.findViewById(R.id.relative_my_set));
		MainSetActivity set = next(main, MainSetActivity.class);
		assertTrue(text(set, R.id.tv_cache).matches("清空缓存\\(([4-9]|\\d\\d+)\\.\\dKB\\)"));
		tap(set.findViewById(R.id.relative_empty_cache));
		// Confirming the dialog deletes the file and resets the shown size to zero.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.widgets_dialog_btn_right));
		assertFalse(cached.exists());
		assertEquals("清空缓存(0.0KB)", text(set, R.id.tv_cache));

		((CheckBox) set.findViewById(R.id.wifi_dispaly_pic)).setChecked(!SharedPreferencesUtils.getDisplayPic(app));
		boolean wifiOnly = SharedPreferencesUtils.getDisplayPic(app);
		assertEquals(wifiOnly, ((CheckBox) Robolectric.buildActivity(MainSetActivity.class).setup().get()
				.findViewById(R.id.wifi_dispaly_pic)).isChecked());

		// this build is 1.0, the server offers 1.1
		tap(set.findViewById(R.id.relative_versions_new));
		// The update check answers from the server, so the dialog and its title are awaited.
		assertTrue(until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& "发现新版本，是否升级？".equals(((TextView) ShadowDialog.getLatestDialog()
						.findViewById(R.id.widgets_dialog_title)).getText().toString())));
	}

	@Test
	public void aboutOpensTheAgreementAndInviteOffersWeChatSharing() {
		MainActivity main = meTab();
		tap(main.findViewById(R.id.relative_my_set));
		MainSetActivity set = next(main, MainSetActivity.class);
		tap(set.findViewById(R.id.relative_about_us));
		AboutActivity about = next(set, AboutActivity.class);
		assertEquals("版本号：1.0", text(about, R.id.textView1));
		tap(about.findViewById(R.id.relative_saowei_agreement));
		UserAgreementActivity agreement = next(about, UserAgreementActivity.class);
		assertEquals("用户协议", text(agreement, R.id.center_text));

		tap(about.findViewById(R.id.relative_saowei_ask));
		InviteFriendsActivity invite = next(about, InviteFriendsActivity.class);
		tap(invite.findViewById(R.id.btn_share_others));
		// The share panel is a PopupWindow, found through the application's shadow.
		android.widget.PopupWindow share = shadowOf(app).getLatestPopupWindow();
		assertTrue(share.isShowing());
		// WeChat is not on this device
		tap(share.getContentView().findViewById(R.id.btn_wenxin_friends));
		assertEquals("微信版本过低", toast());
		assertFalse(share.isShowing());
	}

	@Test
	public void theLastCrashIsListedAndShownInFull() {
		// Calling the default uncaught handler directly records a crash as a real one would, and
		// the stored text is read from the default preferences under crashResult.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
				new IllegalStateException("boom in settings"));
		String stored = PreferenceManager.getDefaultSharedPreferences(app).getString("crashResult", "");
		MainSetActivity set = Robolectric.buildActivity(MainSetActivity.class).setup().get();
		tap(set.findViewById(R.id.relative_crash));
		CrashListView crashes = next(set, CrashListView.class);
		ListView list = (ListView) crashes.findViewById(R.id.crash_listview);
		// Exactly one crash is listed, the one just recorded.
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		CrashDetail detail = next(crashes, CrashDetail.class);
		// The detail screen shows the stored crash text in full, including the exception's class
		// and message.
		assertEquals(stored, text(detail, R.id.txt_crash));
		assertTrue(stored.contains("IllegalStateException: boom in settings"));
	}
}
