/*
 * Robolectric tests that drive real activities against a local server that TestSupport starts, and
 * that check what the home screen shows after each user step. setUp resets the app's static state
 * before each test. The helpers follow started intents into new activities, read the merchant
 * names from the list, and answer filter pickers through the result path. TestSupport.idleUntil
 * runs the loopers until a condition holds or the time runs out, and its boolean result is
 * asserted where the wait itself is the check.
 */
package cn.quasarel.showay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.quasarel.MainActivity;
import cn.quasarel.showay.MertConstants;
import cn.quasarel.showay.OrderConstants;
import cn.quasarel.showay.RequestContants;
import cn.quasarel.showay.SearchContants;
import cn.quasarel.showay.ShowayConstants;
import cn.quasarel.showay.UserConstants;
import cn.quasarel.showay.activity.aim.VersionAimActivity;
import cn.quasarel.showay.activity.mert.MertDetailActivity;
import cn.quasarel.showay.activity.qr_code.Qr_ActivitiesActivity;
import cn.quasarel.showay.activity.order.OrderDetailActivity;
import cn.quasarel.showay.activity.search.SearchActivity;
import cn.quasarel.showay.activity.search.SearchBizActivity;
import cn.quasarel.showay.activity.webActivity.AdsWebActivity;
import cn.quasarel.showay.hms_obj.Log.LogModel;
import cn.quasarel.showay.hms_obj.Log.Tag;
import cn.quasarel.showay.model.ads.AdsRequest;
import cn.quasarel.showay.model.mert.MertModel;
import cn.quasarel.showay.model.updateapk.UpdateRequest;
import cn.quasarel.showay.service.DownloadService;
import cn.quasarel.showay.utils.SharedPreferencesUtils;
import cn.quasarel.showay.view.wheel.WheelView;

import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.PullToRefreshMenuListView;
import com.quasarel.app.R;
import com.quasarel.app.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The start and the home screen of the newer tree: the launcher and the intro, the nearby
 * merchants and their filters, keyword search, the banner, the open order with its countdown,
 * the update check and download, and the usage upload.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	/**
	 * Signed-in user's token, kept so a finally block can cancel the order it created.
	 */
	private String token;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		// Fixes the device location, so that the server returns the same nearby list in every
		// test.
		TestSupport.locateAt(31.2304, 121.4737);
		// the app's static state starts as in a fresh process
		UserConstants.PeopleCounts = 1;
		UserConstants.USER_AccessToken = null;
		MertConstants.BizAreaId = null;
		MertConstants.KETWORD = null;
		MertConstants.GreenNow = "";
		SearchContants.TempBizId = "";
		OrderConstants.userOrderList.clear();
		OrderConstants.userOrderModel = null;
		RequestContants.countMap.clear();
		// an update check whose answer an earlier test never took leaves its in-flight flag set
		Field inFlight = UpdateRequest.class.getDeclaredField("flagRequst");
		inFlight.setAccessible(true);
		// The private static flag is reset by reflection; otherwise the update check could stay
		// skipped for the rest of the run.
		inFlight.set(null, false);
	}

	// ---- what the tests share ----

	private static Activity next(Activity from) {
		// This takes the intent out of the shadow's queue, so each call sees the next activity
		// started after it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		return build(intent);
	}

	private static Activity build(Intent intent) {
		try {
			// Starts the activity class named by the intent's component with that intent and
			// drives it through setup (create, start, resume).
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static ListView list(MenuActivity menu) {
		// The pull-to-refresh wrapper holds the actual ListView that carries the adapter.
		return ((PullToRefreshMenuListView) menu.findViewById(R.id.order_list)).getRefreshableView();
	}

	/** The merchants the nearby list shows, top down. */
	private static List<String> shown(MenuActivity menu) {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = list(menu).getAdapter();
		// Before the first load the adapter may be null, which gives an empty list; rows that are
		// not MertModel are skipped.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof MertModel) {
				names.add(((MertModel) adapter.getItem(i)).getName());
			}
		}
		return names;
	}

	private static final List<String> NEARBY = Arrays.asList("老成都川菜馆", "蜀味火锅", "粤港茶餐厅", "甜心甜品站",
			"湘里人家", "樱花日料", "蓝调西餐厅");

	private static void awaitShown(MenuActivity menu, List<String> names) {
		// The wait ends early once the names match; the assert after it reports the difference if
		// the time ran out.
		TestSupport.idleUntil(() -> shown(menu).equals(names), 15000);
		assertEquals(names, shown(menu));
	}

	private static MenuActivity openMenu() {
		MenuActivity menu = TestSupport.openMenu();
		awaitShown(menu, NEARBY);
		return menu;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Picks a row of a filter screen the filter bar opened, and hands its answer back. */
	private static void pick(MenuActivity menu, int barId, int... rows) {
		menu.findViewById(barId).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(menu).getNextStartedActivityForResult();
		// The filter bar opens the picker for a result, with SearchContants.CODE as the request
		// code.
		assertEquals(SearchContants.CODE, asked.requestCode);
		SearchBizActivity picker = (SearchBizActivity) build(asked.intent);
		for (int i = 0; i < rows.length; i++) {
			// Two rows mean an area and then a sub-area: pick(menu, area, 1, 2) clicks row 1 of
			// biz_area_listview and then row 2 of biz_listview. A single row goes straight to
			// biz_listview.
			ListView rowsView = (ListView) picker.findViewById(i == 0 && rows.length == 2 ? R.id.biz_area_listview : R.id.biz_listview);
			int row = rows[i];
			// Waits until the adapter has at least row + 1 entries, so the click has a row to hit.
			TestSupport.idleUntil(() -> rowsView.getAdapter() != null && rowsView.getAdapter().getCount() > row, 10000);
			rowsView.performItemClick(rowsView.getAdapter().getView(row, null, rowsView), row, row);
			// A condition that is never true simply runs the loopers for 50ms so the click's work
			// can happen.
			TestSupport.idleUntil(() -> false, 50);
		}
		assertTrue(picker.isFinishing());
		// Delivers the picker's result code and intent to the menu, as the framework would when
		// the picker finishes.
		shadowOf(menu).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	// ---- the jobs ----

	@Test
	public void theLauncherLeadsThroughTheIntroOnceToTheNearbyMerchants() {
		Activity intro = next(Robolectric.buildActivity(MainActivity.class).setup().get());
		assertTrue(intro instanceof VersionAimActivity);
		intro.findViewById(R.id.startbtn).performClick();
		MenuActivity menu = (MenuActivity) next(intro);
		awaitShown(menu, NEARBY);
		// Shows the area name for the fixed location.
		assertEquals("人民广场", text(menu, R.id.btn_choose_area));
		// the title bar's scan and search sit apart, on either side of the title
		View scan = menu.findViewById(R.id.img_scanning), title = menu.findViewById(R.id.tv_main_center),
				search = menu.findViewById(R.id.img_search);
		assertTrue(scan.getRight() <= title.getLeft() && title.getRight() <= search.getLeft());
		// the next start skips the intro
		Intent again = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), again.getComponent().getClassName());
	}

	@Test
	public void theIntroPageComesBackWhenItsScreenIsRebuilt() {
		ActivityController<VersionAimActivity> intro = Robolectric.buildActivity(VersionAimActivity.class).setup();
		// Rebuilds the activity, as a configuration change does; the pager must fill its page with
		// an image again.
		intro.recreate();
		ViewPager pager = (ViewPager) intro.get().findViewById(R.id.welcome_viewpager);
		assertTrue(TestSupport.idleUntil(() -> pager.getChildCount() == 1, 5000));
		assertNotNull(((ImageView) ((android.view.ViewGroup) pager.getChildAt(0)).getChildAt(0)).getDrawable());
	}

	@Test
	public void theHomeScreenStartsItsTableWheelOnThePartySizeAndStopsLocatingWhenClosed() throws Exception {
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Counted first, so the check after destroy only looks at this screen's own location
		// listener.
		int before = shadowOf(locations).getLocationUpdateListeners().size();
		ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup();
		// A static field, so it is read with get(null).
		Field wheel = MenuActivity.class.getDeclaredField("wv_people");
		wheel.setAccessible(true);
		// the home tab starts for one person, and the wheel with it
		assertEquals(1, UserConstants.PeopleCounts);
		// The wheel's current index, looked up in the screen's counts array, has to name the
		// one-person table.
		assertEquals("1人桌", menu.get().counts[((WheelView) wheel.get(null)).getCurrentItem()]);
		assertTrue(shadowOf(locations).getLocationUpdateListeners().size() > before);
		menu.pause().stop().destroy();
		assertEquals(before, shadowOf(locations).getLocationUpdateListeners().size());
	}

	@Test
	public void pullingUpTheListLoadsTheNextPage() {
		// Pages of three merchants make a second page visible; the static value is restored in
		// finally.
		UserConstants.MertCount = 3;
		try {
			MenuActivity menu = TestSupport.openMenu();
			awaitShown(menu, NEARBY.subList(0, 3));
			PullToRefreshMenuListView pull = (PullToRefreshMenuListView) menu.findViewById(R.id.order_list);
			// Scrolls the list to its last row and lets it settle for 200ms before the pull.
			pull.getRefreshableView().setSelection(pull.getRefreshableView().getCount() - 1);
			TestSupport.idleUntil(() -> false, 200);
			TestSupport.pullUp(pull);
			// The second page is added after the first: six rows in the same order.
			awaitShown(menu, NEARBY.subList(0, 6));
		} finally {
			UserConstants.MertCount = 10;
		}
	}

	@Test
	public void theFilterBarNarrowsTheListByCuisinePartySizeAndArea() {
		MenuActivity menu = openMenu();
		// The row is the cuisine's index in MertConstants.Greens, so the test follows that array's
		// order.
		pick(menu, R.id.relativa_choose_greens, Arrays.asList(MertConstants.Greens).indexOf("川菜"));
		awaitShown(menu, Arrays.asList("老成都川菜馆", "蜀味火锅"));
		assertEquals("川菜", text(menu, R.id.btn_choose_greens));

		pick(menu, R.id.relativa_choose_people, Arrays.asList(UserConstants.Table).indexOf("8人"));
		awaitShown(menu, Arrays.asList("老成都川菜馆"));
		assertEquals("8人", text(menu, R.id.btn_choose_people));

		// 黄浦区, then 新天地: a new area starts again from all cuisines, for the same party
		pick(menu, R.id.relativa_choose_area, 1, 2);
		awaitShown(menu, Arrays.asList("甜心甜品站"));
		assertEquals("新天地", text(menu, R.id.btn_choose_area));
		assertEquals("全部美食", text(menu, R.id.btn_choose_greens));
	}

	@Test
	public void aKeywordSearchFiltersTheListKeepsItOnRefreshAndIsRemembered() {
		MenuActivity menu = openMenu();
		menu.findViewById(R.id.img_search).performClick();
		SearchActivity search = (SearchActivity) next(menu);
		((EditText) search.findViewById(R.id.ed_search)).setText("火锅");
		search.findViewById(R.id.tv_seach_right).performClick();
		awaitShown(menu, Arrays.asList("蜀味火锅"));
		assertTrue(search.isFinishing());

		PullToRefreshMenuListView pull = (PullToRefreshMenuListView) menu.findViewById(R.id.order_list);
		TestSupport.pullDown(pull);
		// The pull-down has to start a refresh; after it ends, the keyword must still limit the
		// list.
		assertTrue(pull.isRefreshing());
		assertTrue(TestSupport.idleUntil(() -> !pull.isRefreshing(), 15000));
		assertEquals(Arrays.asList("蜀味火锅"), shown(menu));
		// While a search is active, the title shows its keyword.
		assertEquals("火锅", text(menu, R.id.tv_main_center));

		menu.findViewById(R.id.img_search).performClick();
		SearchActivity again = (SearchActivity) next(menu);
		ListView history = (ListView) again.findViewById(R.id.seach_list);
		View first = history.getAdapter().getView(0, null, history);
		// The newest keyword is the first row of the history.
		assertEquals("火锅", ((TextView) first.findViewById(R.id.tv_search_item)).getText().toString());
	}

	@Test
	public void anEmptiedSearchShowsAllMerchantsAgainAlsoAfterARefresh() {
		MenuActivity menu = openMenu();
		String title = text(menu, R.id.tv_main_center);
		// The first pass searches; the second pass sends an empty keyword, which has to bring back
		// the full list.
		for (String keyword : new String[] {"火锅", ""}) {
			menu.findViewById(R.id.img_search).performClick();
			SearchActivity search = (SearchActivity) next(menu);
			((EditText) search.findViewById(R.id.ed_search)).setText(keyword);
			search.findViewById(R.id.tv_seach_right).performClick();
			awaitShown(menu, keyword.isEmpty() ? NEARBY : Arrays.asList("蜀味火锅"));
		}
		// The title goes back to what it showed before any search.
		assertEquals(title, text(menu, R.id.tv_main_center));
		PullToRefreshMenuListView pull = (PullToRefreshMenuListView) menu.findViewById(R.id.order_list);
		TestSupport.pullDown(pull);
		assertTrue(TestSupport.idleUntil(() -> !pull.isRefreshing(), 15000));
		assertEquals(NEARBY, shown(menu));
	}

	@Test
	public void scanningAQrCodeOpensItsPage() throws Exception {
		String url = "http://127.0.0.1:18080/img/qr_activity.png";
		BitMatrix code = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 240, 240);
		BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 240; y++) {
			for (int x = 0; x < 240; x++) {
				// Dark modules become black pixels and all others white, which gives a 240x240
				// picture of the code.
				image.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
			}
		}
		File picture = File.createTempFile("qrcode", ".png");
		ImageIO.write(image, "png", picture);
		// The property is set for this test only and cleared in finally, so later tests do not see
		// it.
		System.setProperty("camera.picture", picture.getPath());
		try {
			MenuActivity menu = openMenu();
			menu.findViewById(R.id.img_scanning).performClick();
			Activity scanner = next(menu);
			assertTrue(scanner instanceof NewcaActivityCapture);
			TestSupport.createSurfaces(scanner.getWindow().getDecorView());
			Intent[] opened = new Intent[1];
			// The one-element array lets the lambda keep the intent it found, since
			// getNextStartedActivity takes it from the queue.
			assertTrue(TestSupport.idleUntil(() -> (opened[0] = shadowOf(scanner).getNextStartedActivity()) != null, 15000));
			assertEquals(Qr_ActivitiesActivity.class.getName(), opened[0].getComponent().getClassName());
			// The page opened must be the URL encoded in the picture.
			assertEquals(url, opened[0].getStringExtra("url"));
		} finally {
			System.clearProperty("camera.picture");
		}
	}

	@Test
	public void theBannerShowsTheServersAdsAndOpensTheirPages() {
		MenuActivity menu = openMenu();
		ViewPager pager = (ViewPager) menu.findViewById(R.id.ads_view_page);
		assertTrue(TestSupport.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3, 10000));
		// The banner is 306/1242 of the screen width; a 1080px screen gives 1080 * 306 / 1242 =
		// 266 after integer division.
		assertEquals(ShowayConstants.screenWith * 306 / 1242, menu.findViewById(R.id.ads_url).getHeight());

		// the first ad links a merchant
		pager.getChildAt(0).performClick();
		Intent mert = shadowOf(menu).getNextStartedActivity();
		assertEquals(MertDetailActivity.class.getName(), mert.getComponent().getClassName());
		assertEquals("1001", mert.getStringExtra("mertid"));

		// the third one is a web page
		pager.setCurrentItem(2, false);
		TestSupport.idleUntil(() -> false, 200);
		View third = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The pager lays pages out side by side, so page 2 starts at twice the pager's width.
			if (pager.getChildAt(i).getLeft() == 2 * pager.getWidth()) {
				third = pager.getChildAt(i);
			}
		}
		assertNotNull(third);
		third.performClick();
		AdsWebActivity web = (AdsWebActivity) next(menu);
		assertEquals("http://127.0.0.1:18080/img/banner_app.png",
				shadowOf((android.webkit.WebView) web.findViewById(R.id.webview_activity)).getLastLoadedUrl());
		// The ad click is counted under a key made from the version name and the link; one click
		// gives "1".
		assertEquals("1", RequestContants.countMap.get(RequestContants.versionName + "adClick:http_url//127.0.0.1:18080/img/banner_app.png"));
	}

	/** The banner timers running now: each turns its banner's pages every few seconds. */
	private static java.util.Set<Thread> bannerTimers() {
		java.util.Set<Thread> timers = new java.util.HashSet<Thread>();
		Thread.getAllStackTraces().forEach((thread, stack) -> {
			// A live thread counts as a banner timer if any frame of its stack belongs to a nested
			// class of Advertising.
			if (thread.isAlive() && Arrays.stream(stack).anyMatch(f -> f.getClassName().startsWith(
					com.quasarel.app.widget.Advertising.class.getName() + "$"))) {
				timers.add(thread);
			}
		});
		return timers;
	}

	@Test
	public void theBannerTurnsOnOneTimerWhateverItsAdsAnswersAndStopsItWithTheScreen() {
		java.util.Set<Thread> before = bannerTimers();               // of earlier tests' screens
		ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
		MenuActivity menu = controller.get();
		ViewPager pager = (ViewPager) menu.findViewById(R.id.ads_view_page);
		assertTrue(TestSupport.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3, 10000));
		// the ads asked for again, as the empty list's tap does
		AdsRequest.getInstance(menu).getAdsListUrlRequest();
		TestSupport.settle();
		java.util.Set<Thread> mine = bannerTimers();
		mine.removeAll(before);
		assertEquals(1, mine.size());
		controller.pause().stop().destroy();
		// After destroy, every timer this screen started has to end within 10 seconds.
		assertTrue(TestSupport.idleUntil(() -> mine.stream().noneMatch(Thread::isAlive), 10000));
	}

	@Test
	public void anOpenOrderShowsOnHomeCountingDownAndOpensItsDetail() throws Exception {
		token = TestSupport.signedIn(TestSupport.newCell(), "abc123");
		// Creates and pays an order through the server API as the new user, and keeps its id from
		// the JSON reply.
		String order = JsonParser.parseString(TestSupport.call("POST", "v1/payorders/create-order-and-pay",
				"{\"mertId\":\"1001\",\"persons\":\"2\",\"cart\":\"[]\",\"useCredit\":\"0\"}", token))
				.getAsJsonObject().get("orderId").getAsString();
		try {
			MenuActivity menu = openMenu();
			View banner = menu.findViewById(R.id.relative_shop_item);
			assertTrue(TestSupport.idleUntil(() -> banner.getVisibility() == View.VISIBLE, 10000));
			assertEquals("老成都川菜馆", ((TextView) banner.findViewById(R.id.shop_name)).getText().toString());
			String shown = text(menu, R.id.tv_count_time);
			// Minutes and seconds starting at 14 or 15, such as 14:58.
			assertTrue(shown, shown.matches("1[45]:[0-5]\\d"));
			long held = OrderConstants.userOrderModel.getCountDown();

			// a few seconds on, the banner and the app's open order have both counted down
			for (int i = 0; i < 3; i++) {
				Thread.sleep(1000);
				// Real time passes for the countdown, and the main looper's clock is moved on the
				// same second so its timers run.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			}
			assertNotEquals(shown, text(menu, R.id.tv_count_time));
			// Over those seconds the shared order model has to lose at least one second, which is
			// 1000ms.
			assertTrue(OrderConstants.userOrderModel.getCountDown() <= held - 1000);

			banner.performClick();
			Intent detail = shadowOf(menu).getNextStartedActivity();
			assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
			assertEquals(order, detail.getStringExtra("orderid"));
		} finally {
			// The order is cancelled even if an assert failed, so later tests find no open order.
			TestSupport.call("POST", "v1/order/" + order + "/cancel", "{}", token);
		}
	}

	@Test
	public void aNewerVersionIsOfferedAndUpgradingDownloadsItForTheInstaller() throws Exception {
		MenuActivity menu = TestSupport.openMenu();
		assertTrue(TestSupport.idleUntil(() -> offer() != null, 15000));
		Dialog offer = offer();
		// The flag is set to true first, so that the button turning it back to false can be seen.
		SharedPreferencesUtils.putVersionAim(menu, true);
		offer.findViewById(R.id.widgets_dialog_btn_right).performClick();
		assertFalse(SharedPreferencesUtils.getVersionAim(menu));   // the new version shows its intro
		Intent start = shadowOf(menu).getNextStartedService();
		assertEquals("cn.quasarel.showay.service.start", start.getAction());

		Application app = RuntimeEnvironment.getApplication();
		// Runs the service's start command directly with start id 1, since Robolectric does not
		// start services by itself.
		Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
		assertTrue(TestSupport.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 15000));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(ShowayConstants.APK_FILE, apk.getPath());
		int served = new URL("http://127.0.0.1:18080/download/showay.apk").openStream().readAllBytes().length;
		assertTrue(served > 0);
		// The saved file must have exactly the size the server serves.
		assertEquals(served, apk.length());
	}

	private static Dialog offer() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView title = (TextView) d.findViewById(R.id.widgets_dialog_title);
			// The update offer is found by its title, among all dialogs shown during the run.
			if (d.isShowing() && title != null && "发现新版本，是否升级？".equals(title.getText().toString())) {
				return d;
			}
		}
		return null;
	}

	@Test
	public void theUsageLogWaitsForASignInThenGoesUp() throws Exception {
		Tag.logModels.clear();
		TestSupport.openMenu();
		// The loopers run for two seconds so the new screen can log usage.
		TestSupport.idleUntil(() -> false, 2000);
		assertFalse(Tag.logModels.isEmpty());

		// A copy of what was logged before sign-in, because the live list changes as the upload
		// goes up.
		List<LogModel> logged = new ArrayList<LogModel>(Tag.logModels);
		token = TestSupport.signedIn(TestSupport.newCell(), "abc123");
		TestSupport.openMenu();
		// what was logged goes up; what the new screen logs meanwhile waits for the next upload
		assertTrue(TestSupport.idleUntil(() -> logged.stream().noneMatch(Tag.logModels::contains), 10000));
	}
}
