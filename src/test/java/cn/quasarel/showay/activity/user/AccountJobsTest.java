/*
 * Drives the account screens reached from the main screen's "me" tab under Robolectric, against a
 * server that TestSupport sets up, and asserts what each job leaves behind: toasts, dialogs,
 * stored preferences, started activities and what the server accepts. Every test starts from
 * setUp, which clears static state that would otherwise leak from one test into the next, and ends
 * with settle. The static helpers open screens the way a user would: they tap only views that are
 * shown, then build the activity from the intent the previous screen started. They also wait on
 * the main looper with a fixed timeout and can point the app at an address where no server
 * answers.
 */
package cn.quasarel.showay.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.quasarel.showay.ShowayConstants;
import cn.quasarel.showay.UserConstants;
import cn.quasarel.showay.activity.MenuActivity;
import cn.quasarel.showay.utils.SharedPreferencesUtils;

import com.quasarel.app.R;
import com.quasarel.app.TestSupport;

import stubserver.TestServerState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** The account jobs of the newer tree, driven from the "me" tab: register, log in, passwords, log out, profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/** Request singletons keep the context of their first caller; each test has a new application. */
	static final String[] SINGLETONS = {"cn.quasarel.showay.model.user.UserMessageRequest",
			"cn.quasarel.showay.model.way.LogOutRequest", "cn.quasarel.showay.request.pushmessage.PushMessageRequest",
			"cn.quasarel.showay.model.order.OrderRequest", "cn.quasarel.showay.model.mert.MertRequest",
			"cn.quasarel.showay.model.lucky.LuckyRequest", "cn.quasarel.showay.model.ads.AdsRequest",
			"cn.quasarel.showay.model.updateapk.UpdateRequest", "cn.quasarel.showay.activity.way.MeFrame",
			"cn.quasarel.showay.request.feedback.FeedBackRequest", "cn.quasarel.showay.request.mertapply.MertAppleysRequest",
			"cn.quasarel.showay.utils.SensorUtiles", "com.quasarel.app.widget.DialogLoadCommon",
			"cn.quasarel.showay.hms_obj.model.HmsRequest", "cn.quasarel.showay.hms_obj.adapter.HmsAdapter",
			"cn.quasarel.showay.hms_obj.adapter.HmsAdapter_2", "cn.quasarel.showay.hms_obj.adapter.HmsAdapter_3",
			"cn.quasarel.showay.hms_obj.adapter.HmsAdapter_4", "cn.quasarel.showay.hms_obj.adapter.HmsAdapter_5"};

	/**
	 * Runs before each test in this order: server and location first, then the static singletons
	 * and in-flight flags are cleared, so no request begun by an earlier test's objects reaches
	 * this test's fresh application.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		TestSupport.locateAt(31.2304, 121.4737);
		resetSingletons();
		// a version check whose answer came after an earlier test ended leaves its in-flight flag set
		for (String name : new String[] {"cn.quasarel.showay.model.updateapk.UpdateRequest", MainSetActivity.class.getName()}) {
			// Read through reflection because the field is static and private; setting it to false
			// lets this test's version check be sent.
			Field inFlight = Class.forName(name).getDeclaredField("flagRequst");
			inFlight.setAccessible(true);
			inFlight.set(null, false);
		}
		// The signed-in user is also held in static fields, so these are cleared as well, or a
		// test would start signed in from the one before it.
		UserConstants.USER_AccessToken = null;
		UserConstants.USERAccount = null;
		UserConstants.FlagUserMessage = false;
	}

	@After
	public void settle() {
		TestSupport.settle();
	}

	/**
	 * For each listed class, nulls every static, non-final field whose declared type is that same
	 * class, which is the usual shape of a lazily built instance holder. A field of any other
	 * type, or a final one, is left as it is, so the next getInstance-style call builds a new
	 * object on the current application. A name not on the class path makes Class.forName throw
	 * and fails the test setup.
	 */
	public static void resetSingletons() throws Exception {
		for (String name : SINGLETONS) {
			Class<?> c = Class.forName(name);
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}

	public static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Idles the looper until the condition holds or 15000 ms pass, then fails the test if it never
	 * held, so every wait in these tests is bounded.
	 */
	public static void waitFor(BooleanSupplier condition) {
		assertTrue(TestSupport.idleUntil(condition, 15000));
	}

	/** An account on the server (set up outside the app). */
	static String account(String password) throws Exception {
		// A fresh cell number per call keeps tests from sharing an account.
		String cell = TestSupport.newCell();
		TestSupport.signUp(cell, password);
		return cell;
	}

	/**
	 * Sends the sign-in straight to the server, bypassing the app; the result is true only when
	 * the reply text contains an access_token, which lets tests check which password the server
	 * now accepts.
	 */
	static boolean signsIn(String cell, String password) throws Exception {
		return TestSupport.call("POST", "v1/auth/signin", "{\"cell\":\"" + cell + "\",\"password\":\"" + password + "\"}", null)
				.contains("access_token");
	}

	/** Signed in as the login screen leaves the app: token and login flag stored. */
	public static String loggedIn(String password) throws Exception {
		String cell = TestSupport.newCell();
		TestSupport.signedIn(cell, password);
		return cell;
	}

	/** Runs the action while no server answers the app (as with the network gone), then waits its requests out. */
	public static void offline(Runnable action) {
		// Port 1 on the loopback address has no listener, so every request the action starts fails
		// to connect.
		ShowayConstants.HTTP_SERVER = "http://127.0.0.1:1/";
		try {
			action.run();
			// The settle stays inside the try so the requests still in flight fail against the
			// dead address before the real one comes back.
			TestSupport.settle();
		} finally {
			// Restored in finally, so a failing assertion inside the action cannot leave later
			// steps or tests offline.
			ShowayConstants.HTTP_SERVER = ShowayConstants.SERVER_URL;
		}
	}

	/** Whether a loading view ("加载中…") shows on the screen. */
	public static boolean loadingShown(View view) {
		// A hidden view hides its whole subtree, so the search stops here before looking at
		// children.
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof TextView && "加载中…".contentEquals(((TextView) view).getText())) {
			return true;
		}
		// The instanceof check is part of the loop condition, so a leaf view runs no iterations
		// and falls through to false.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (loadingShown(((ViewGroup) view).getChildAt(i))) {
				return true;
			}
		}
		return false;
	}

	/** The main screen on its "me" tab (the offer of the newer version, made at start, ignored). */
	public static MenuActivity meTab() {
		// The app offers an update as soon as the main screen opens; the title is checked so the
		// left button pressed next is surely that dialog's, and the tab switch is not made under a
		// showing dialog.
		MenuActivity menu = TestSupport.openMenu();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("发现新版本，是否升级？", dialogTitle());
		ShadowDialog.getLatestDialog().findViewById(R.id.widgets_dialog_btn_left).performClick();
		click(menu, R.id.widgets_tab_3);
		// The settings row serves as the sign that the "me" tab's content is laid out and visible.
		waitFor(() -> menu.findViewById(R.id.relative_my_set) != null && menu.findViewById(R.id.relative_my_set).isShown());
		return menu;
	}

	static TextView meText(MenuActivity menu, int id) {
		return (TextView) menu.findViewById(id);
	}

	public static Intent next(Activity from) {
		// A one-element array lets the lambda hand the intent it found back out of the wait.
		Intent[] next = new Intent[1];
		// The result of idleUntil is ignored here; the assertNotNull below reports a timeout with
		// the name of the screen that started nothing.
		TestSupport.idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 15000);
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), next[0]);
		return next[0];
	}

	public static <T extends Activity> T open(Activity from, int clickId, Class<T> expected) {
		click(from, clickId);
		return openStarted(from, expected);
	}

	/** The activity that the given one started, as the system would create it. */
	public static <T extends Activity> T openStarted(Activity from, Class<T> expected) {
		Intent intent = next(from);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// setup() takes the new activity through create, start and resume, as the system would
		// before the user sees it.
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** A tap on a view the user can see. */
	public static void click(Activity a, int id) {
		// performClick works even on a hidden view, so this assertion keeps tests from tapping
		// something a user could not reach, and names the view id in the failure.
		assertTrue(a.getResources().getResourceEntryName(id) + " is not shown", a.findViewById(id).isShown());
		a.findViewById(id).performClick();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The screen a dialog was made for (it shows in that screen's window). */
	static Context screenOf(Dialog dialog) {
		// The dialog's context wraps the context the dialog was made with, so unwrapping once
		// gives the activity it was created for; assertSame below compares against that.
		return ((android.content.ContextWrapper) dialog.getContext()).getBaseContext();
	}

	static String dialogTitle() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.widgets_dialog_title)).getText().toString();
	}

	/**
	 * The right button is the one the tests use to accept; the checks before it fail clearly when
	 * no dialog is up.
	 */
	static void confirmDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.widgets_dialog_btn_right).performClick();
	}

	@Test
	public void registeringWithTheSmsCodeSignsTheNewAccountIn() {
		MenuActivity menu = meTab();
		UserLogoinActivity login = open(menu, R.id.relative_me_ID, UserLogoinActivity.class);
		click(login, R.id.right_register);
		// The login screen starts registration for a result, so the intent comes from the
		// for-result record and not from getNextStartedActivity.
		Intent regIntent = shadowOf(login).getNextStartedActivityForResult().intent;
		UserRegisterActivity reg = Robolectric.buildActivity(UserRegisterActivity.class, regIntent).setup().get();
		String cell = TestSupport.newCell();
		type(reg, R.id.ed_phone, cell);
		String code = TestSupport.smsCode(cell, () -> click(reg, R.id.btn_verify));
		type(reg, R.id.ed_verity, code);
		type(reg, R.id.ed_password, "secret1");
		((CheckBox) reg.findViewById(R.id.isCheck)).setChecked(false);
		click(reg, R.id.register_action);
		assertEquals("请勾选同意条款", toast());
		((CheckBox) reg.findViewById(R.id.isCheck)).setChecked(true);
		click(reg, R.id.register_action);
		waitFor(reg::isFinishing);
		assertEquals(UserConstants.USER_REG_RESULTCODE, shadowOf(reg).getResultCode());
		assertNotNull(SharedPreferencesUtils.getAccessToken(app()));
		// Registration stores a token but no password.
		assertNull(SharedPreferencesUtils.getLoginPassword(app()));

		// Delivers registration's result code back to the login screen, as the system would when
		// registration finishes; the login screen must then finish too.
		shadowOf(login).receiveResult(regIntent, UserConstants.USER_REG_RESULTCODE, null);
		assertTrue(login.isFinishing());
		// Keeps the first three and the last four digits of an eleven-digit number, for example
		// 13800001234 becomes 138****1234.
		String masked = cell.substring(0, 3) + "****" + cell.substring(7);
		waitFor(() -> masked.equals(meText(menu, R.id.phoneNumber).getText().toString()));
		assertTrue(SharedPreferencesUtils.getLoginFlag(app()));
	}

	@Test
	public void aPhoneAlreadyRegisteredIsRefused() throws Exception {
		String cell = account("secret1");
		UserRegisterActivity reg = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
		type(reg, R.id.ed_phone, cell);
		String code = TestSupport.smsCode(cell, () -> click(reg, R.id.btn_verify));
		type(reg, R.id.ed_verity, code);
		type(reg, R.id.ed_password, "secret2");
		((CheckBox) reg.findViewById(R.id.isCheck)).setChecked(true);
		click(reg, R.id.register_action);
		waitFor(() -> "该号码已被注册".equals(toast()));
		assertFalse(reg.isFinishing());
		// The refused registration must leave the existing account's password unchanged.
		assertTrue(signsIn(cell, "secret1"));
	}

	@Test
	public void loggingInStoresTheTokenAndShowsTheAccount() throws Exception {
		String cell = account("secret1");
		MenuActivity menu = meTab();
		assertEquals("未登录/注册", meText(menu, R.id.phoneNumber).getText().toString());
		UserLogoinActivity login = open(menu, R.id.relative_me_ID, UserLogoinActivity.class);
		type(login, R.id.username, cell);
		type(login, R.id.userpassword, "secret1");
		click(login, R.id.login_tv);
		waitFor(login::isFinishing);
		assertNotNull(SharedPreferencesUtils.getAccessToken(app()));
		assertTrue(SharedPreferencesUtils.getLoginFlag(app()));
		String masked = cell.substring(0, 3) + "****" + cell.substring(7);
		waitFor(() -> masked.equals(meText(menu, R.id.phoneNumber).getText().toString()));
		// the password is kept nowhere: the next login form has the phone, not the password
		assertNull(SharedPreferencesUtils.getLoginPassword(app()));
		// A new login screen shows what was saved: it fills in the phone number and leaves the
		// password empty.
		UserLogoinActivity again = Robolectric.buildActivity(UserLogoinActivity.class).setup().get();
		assertEquals(cell, ((EditText) again.findViewById(R.id.username)).getText().toString());
		assertEquals("", ((EditText) again.findViewById(R.id.userpassword)).getText().toString());
	}

	@Test
	public void aProfileRequestThatGetsNoAnswerKeepsTheAccountSignedIn() throws Exception {
		loggedIn("secret1");
		MenuActivity menu = meTab();
		waitFor(() -> SharedPreferencesUtils.getAccount(app()) != null);
		String token = SharedPreferencesUtils.getAccessToken(app());
		// Tapping the tab that is already selected starts a new profile request, which fails while
		// offline; that failure must not clear the token or the login flag.
		offline(() -> click(menu, R.id.widgets_tab_3));             // the tab asks for the profile again
		assertEquals(token, SharedPreferencesUtils.getAccessToken(app()));
		assertTrue(SharedPreferencesUtils.getLoginFlag(app()));
	}

	@Test
	public void aFailedLoginShowsWhyAndStoresNoToken() throws Exception {
		String cell = account("secret1");
		MenuActivity menu = meTab();
		UserLogoinActivity login = open(menu, R.id.relative_me_ID, UserLogoinActivity.class);
		type(login, R.id.username, cell);
		type(login, R.id.userpassword, "wrong12");
		click(login, R.id.login_tv);
		waitFor(() -> "本次登录失败,请输入正确的手机号码和密码".equals(toast()));
		// Same password, but with a number no account has, so the server's other refusal and its
		// toast are covered.
		type(login, R.id.username, TestSupport.newCell());
		click(login, R.id.login_tv);
		waitFor(() -> "没有该用户,请注册登录".equals(toast()));
		assertFalse(login.isFinishing());
		assertNull(SharedPreferencesUtils.getAccessToken(app()));
		assertFalse(SharedPreferencesUtils.getLoginFlag(app()));
	}

	@Test
	public void aForgottenPasswordIsResetWithTheSmsCode() throws Exception {
		String cell = account("secret1");
		MenuActivity menu = meTab();
		UserLogoinActivity login = open(menu, R.id.relative_me_ID, UserLogoinActivity.class);
		click(login, R.id.reg_btn);
		Intent forgetIntent = shadowOf(login).getNextStartedActivityForResult().intent;
		UserForgetPassActivity forget = Robolectric.buildActivity(UserForgetPassActivity.class, forgetIntent).setup().get();
		type(forget, R.id.ed_user_phone, cell);
		String code = TestSupport.smsCode(cell, () -> click(forget, R.id.btn_get_phone_mesg));
		// Picks a six-digit code that surely differs from the real one, so the first submit is
		// refused for the code alone.
		type(forget, R.id.user_verify, "000000".equals(code) ? "111111" : "000000");
		type(forget, R.id.user_find_pass, "newpass1");
		click(forget, R.id.sendmsg_btn);
		waitFor(() -> "请输入有效的验证码".equals(toast()));
		type(forget, R.id.user_verify, code);
		click(forget, R.id.sendmsg_btn);
		waitFor(forget::isFinishing);
		// Forgotten-password reset answers with its own result code, which the login screen also
		// treats as signed in.
		assertEquals(UserConstants.USER_REGISTER_RESULTCODE, shadowOf(forget).getResultCode());
		assertNotNull(SharedPreferencesUtils.getAccessToken(app()));
		shadowOf(login).receiveResult(forgetIntent, UserConstants.USER_REGISTER_RESULTCODE, null);
		assertTrue(login.isFinishing());
		String masked = cell.substring(0, 3) + "****" + cell.substring(7);
		waitFor(() -> masked.equals(meText(menu, R.id.phoneNumber).getText().toString()));
		assertTrue(signsIn(cell, "newpass1"));
		// The old password must no longer work on the server.
		assertFalse(signsIn(cell, "secret1"));
	}

	@Test
	public void changingThePasswordKeepsTheNewOne() throws Exception {
		String cell = loggedIn("secret1");
		MenuActivity menu = meTab();
		UserChangePasswordActivity change = open(menu, R.id.relative_my_change_password, UserChangePasswordActivity.class);
		// A wrong old password must keep the screen open with the failure toast; only the old
		// password is corrected afterwards.
		type(change, R.id.edit_old_password, "notmine1");
		type(change, R.id.edit_new_password, "newpass1");
		type(change, R.id.edit_new_password_again, "newpass1");
		click(change, R.id.btn_change);
		waitFor(() -> "密码修改失败,请再次尝试".equals(toast()));
		assertFalse(change.isFinishing());
		type(change, R.id.edit_old_password, "secret1");
		click(change, R.id.btn_change);
		waitFor(change::isFinishing);
		assertEquals("密码修改成功", toast());
		// Changing the password still stores no password locally.
		assertNull(SharedPreferencesUtils.getLoginPassword(app()));
		assertTrue(signsIn(cell, "newpass1"));
	}

	@Test
	public void loggingOutOnTheMeTabForgetsTheAccount() throws Exception {
		String cell = loggedIn("secret1");
		MenuActivity menu = meTab();
		String masked = cell.substring(0, 3) + "****" + cell.substring(7);
		waitFor(() -> masked.equals(meText(menu, R.id.phoneNumber).getText().toString()));
		// Logging out asks for confirmation; confirmDialog presses the accept button.
		click(menu, R.id.relative_my_canal_accout);
		confirmDialog();
		waitFor(() -> "未登录/注册".equals(meText(menu, R.id.phoneNumber).getText().toString()));
		assertNull(SharedPreferencesUtils.getAccessToken(app()));
		assertFalse(SharedPreferencesUtils.getLoginFlag(app()));
	}

	@Test
	public void aLogoutThatGetsNoAnswerEndsTheMeTabsLoadingAndKeepsTheAccount() throws Exception {
		loggedIn("secret1");
		MenuActivity menu = meTab();
		waitFor(() -> SharedPreferencesUtils.getAccount(app()) != null);
		click(menu, R.id.relative_my_canal_accout);
		offline(() -> {
			confirmDialog();
			// The wait runs inside offline so the logout request fails; the tab's loading view
			// must still go away.
			waitFor(() -> !loadingShown(menu.getWindow().getDecorView()));
		});
		// A logout the server never answered leaves the stored token in place.
		assertNotNull(SharedPreferencesUtils.getAccessToken(app()));
	}

	@Test
	public void theAccountScreenShowsTheProfileAndLogsOut() throws Exception {
		String cell = loggedIn("secret1");
		MenuActivity menu = meTab();
		String masked = cell.substring(0, 3) + "****" + cell.substring(7);
		waitFor(() -> masked.equals(meText(menu, R.id.phoneNumber).getText().toString()));
		String token = SharedPreferencesUtils.getAccessToken(app());
		UserAccActivity acc = open(menu, R.id.relative_me_ID, UserAccActivity.class);
		assertEquals(masked, ((TextView) acc.findViewById(R.id.phoneNumber)).getText().toString());
		assertEquals("0", ((TextView) acc.findViewById(R.id.money_spare)).getText().toString());
		click(acc, R.id.relative_my_canal_accout);
		confirmDialog();
		waitFor(acc::isFinishing);
		assertEquals("账号已注销", toast());
		assertNull(SharedPreferencesUtils.getAccessToken(app()));
		// The old token no longer returns this account's profile, so the logout reached the
		// server.
		assertFalse(TestSupport.call("GET", "v1/auth/profile", null, token).contains(cell));
		waitFor(() -> "未登录/注册".equals(meText(menu, R.id.phoneNumber).getText().toString()));
	}

	@Test
	public void theAccountScreenLogsOutAlsoWhenRestoredWithoutTheMainScreen() throws Exception {
		loggedIn("secret1");
		// the process was killed with the account screen on top: the system brings back only that screen
		Field menu = MenuActivity.class.getDeclaredField("mContext");
		menu.setAccessible(true);
		menu.set(null, null);
		UserAccActivity acc = Robolectric.buildActivity(UserAccActivity.class).setup().get();
		click(acc, R.id.relative_my_canal_accout);
		confirmDialog();
		waitFor(acc::isFinishing);
		// Lets the logout's background work end before the token is checked.
		TestSupport.settle();
		assertNull(SharedPreferencesUtils.getAccessToken(app()));
	}

	@Test
	public void theBalanceScreenShowsTheCreditAndWithdrawingIsNotOffered() throws Exception {
		loggedIn("secret1");
		MenuActivity menu = meTab();
		waitFor(() -> SharedPreferencesUtils.getAccount(app()) != null);
		UserIntegralActivity balance = open(menu, R.id.relative_my_remain, UserIntegralActivity.class);
		// A new account has a balance of zero, and the screen shows it in that sentence.
		assertEquals("*当前剩余0扫位宝", ((TextView) balance.findViewById(R.id.tv_integer)).getText().toString());
		click(balance, R.id.btn_alipay);
		// Tapping withdraw shows only a dialog whose title says withdrawing is not offered, and
		// starts nothing.
		assertEquals("暂不支持提现，敬请期待", dialogTitle());
	}

	@Test
	public void feedbackIsSentAndItsDraftCleared() {
		MenuActivity menu = meTab();
		UserFeedBackActivity feedback = open(menu, R.id.relative_feedback, UserFeedBackActivity.class);
		click(feedback, R.id.tv_feedbtn);
		assertEquals("请输入您的反馈意见", toast());
		type(feedback, R.id.tv_feedback, "排队人数不准");
		// Leaving with the back button keeps the typed text as a draft, which the next feedback
		// screen fills in.
		click(feedback, R.id.tv_left_back);
		UserFeedBackActivity again = open(menu, R.id.relative_feedback, UserFeedBackActivity.class);
		assertEquals("排队人数不准", ((EditText) again.findViewById(R.id.tv_feedback)).getText().toString());
		click(again, R.id.tv_feedbtn);
		waitFor(again::isFinishing);
		assertEquals("您的意见已发送成功", toast());
		// A sent feedback clears its stored draft to the empty string.
		assertEquals("", SharedPreferencesUtils.getFeedBackText(app()));
		// The server recorded the form under its feedback name, so the text really went out.
		assertTrue(TestServerState.forms("feedback").contains("排队人数不准"));
	}

	@Test
	public void aLoadingDialogLeftWithTheBackKeyIsNotTheNextFormsDialog() {
		MenuActivity menu = meTab();
		UserFeedBackActivity feedback = open(menu, R.id.relative_feedback, UserFeedBackActivity.class);
		type(feedback, R.id.tv_feedback, "排队人数不准");
		click(feedback, R.id.tv_feedbtn);
		// The sending dialog must belong to the feedback screen it was opened on.
		Dialog sending = ShadowDialog.getLatestDialog();
		assertSame(feedback, screenOf(sending));
		// Cancelling the dialog the way the back key does, before the server answers; the screen
		// still finishes once the answer comes.
		sending.cancel();                                             // the back key, before the answer
		waitFor(feedback::isFinishing);
		CollaborationActivity apply = open(menu, R.id.relative_Collaboration, CollaborationActivity.class);
		type(apply, R.id.edit_shopname, "小杨生煎");
		click(apply, R.id.tijiaobtn);
		// The next form must show a dialog made for itself, not reuse the one cancelled on the
		// feedback screen.
		assertSame(apply, screenOf(ShadowDialog.getLatestDialog()));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitFor(apply::isFinishing);
	}

	@Test
	public void aMerchantApplicationNeedsOnlyTheShopName() {
		MenuActivity menu = meTab();
		CollaborationActivity apply = open(menu, R.id.relative_Collaboration, CollaborationActivity.class);
		// An empty shop name is refused with a toast and nothing is sent.
		click(apply, R.id.tijiaobtn);
		assertEquals("请输入您的商店名", toast());
		type(apply, R.id.edit_shopname, "小杨生煎");
		click(apply, R.id.tijiaobtn);
		waitFor(apply::isFinishing);
		assertEquals("申请已发送成功", toast());
		assertTrue(TestServerState.forms("mertapply").contains("小杨生煎"));
	}

	@Test
	public void settingsKeepWifiImagesClearTheCacheAndOfferTheNewVersion() throws Exception {
		MenuActivity menu = meTab();
		MainSetActivity set = open(menu, R.id.relative_my_set, MainSetActivity.class);
		waitFor(() -> set.findViewById(R.id.newupdate).isShown());
		CheckBox wifi = (CheckBox) set.findViewById(R.id.wifi_dispaly_pic);
		// Toggles whatever value is stored now, so the test holds whichever way the setting
		// starts.
		boolean was = SharedPreferencesUtils.getDisplayPic(app());
		wifi.setChecked(!was);
		assertEquals(!was, SharedPreferencesUtils.getDisplayPic(app()));
		// The checkbox updates both the stored preference and the static flag in one step.
		assertEquals(!was, UserConstants.FlagWifi);

		File cached = new File(app().getCacheDir(), "img_1");
		File saved = new File(Environment.getExternalStorageDirectory(), "ZWWT/upgrade/search.txt");
		saved.getParentFile().mkdirs();
		// Each file gets 4096 bytes, so clearing must delete both the app cache file and the file
		// under the external directory.
		Files.write(cached.toPath(), new byte[4096]);
		Files.write(saved.toPath(), new byte[4096]);
		click(set, R.id.relative_empty_cache);
		assertEquals("确定要清空缓存吗？", dialogTitle());
		confirmDialog();
		assertFalse(cached.exists());
		assertFalse(saved.exists());
		// After clearing, the row shows a size of 0.0 KB.
		assertEquals("清空缓存(0.0KB)", ((TextView) set.findViewById(R.id.tv_cache)).getText().toString());

		click(set, R.id.relative_versions_new);
		waitFor(() -> "发现新版本，是否升级？".equals(dialogTitle()) && ShadowDialog.getLatestDialog().isShowing());
		confirmDialog();
		// Accepting the update starts a service with the download action instead of an activity.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull(service);
		assertEquals("cn.quasarel.showay.service.start", service.getAction());
		assertEquals("http://127.0.0.1:18080/download/showay.apk", cn.quasarel.showay.ShowayConstants.UPDATE_URL);
	}

	@Test
	public void aboutShowsTheVersionOpensTheAgreementAndCalls() {
		MenuActivity menu = meTab();
		AboutActivity about = open(menu, R.id.relative_my_about, AboutActivity.class);
		// The about screen shows the version name after its label.
		assertEquals("版本号：1.0", ((TextView) about.findViewById(R.id.textView1)).getText().toString());
		// The agreement screen is opened from the about screen, not from the "me" tab.
		UserAgreementActivity agreement = open(about, R.id.relative_saowei_agreement, UserAgreementActivity.class);
		assertEquals("扫位用户协议", ((TextView) agreement.findViewById(R.id.center_text)).getText().toString());
		click(about, R.id.relative_customer_phone);
		Intent call = next(about);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		// Calling support opens the dialer with the number filled in, and places no call.
		assertEquals("tel:4000000000", call.getDataString());
	}

	@Test
	public void invitingFriendsSharesTheDownloadLink() {
		MenuActivity menu = meTab();
		InviteFriendsActivity invite = open(menu, R.id.relative_saowei_ask, InviteFriendsActivity.class);
		// In the test environment this share ends in a toast and starts no activity.
		click(invite, R.id.invite_weixin_friends);
		assertEquals("目前您的微信版本过低或未安装微信，需要安装微信后才能使用", toast());
		click(invite, R.id.invite_QQ_friends);
		Intent chooser = next(invite);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real share intent in EXTRA_INTENT; its text must carry the
		// download link.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://www.app.example/download.html"));
	}
}
