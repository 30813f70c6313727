/*
 * Robolectric tests that drive the merchant detail screen, the review list and its publish screen,
 * and two WebView screens, borrowing OrderJobsTest's static helpers to open merchants, tap, catch
 * the next started intent and reach the server. Each test begins from the state freshApp resets.
 * Rows of the merchant page are inflated straight from its list's HeaderViewListAdapter rather
 * than read off the screen. The web tests call the page's bridge methods from a separate thread,
 * then check that the answer appears only after the main looper has been idled.
 */
package cn.quasarel.showay.activity.mert;

import static cn.quasarel.showay.activity.order.OrderJobsTest.call;
import static cn.quasarel.showay.activity.order.OrderJobsTest.footer;
import static cn.quasarel.showay.activity.order.OrderJobsTest.nextStarted;
import static cn.quasarel.showay.activity.order.OrderJobsTest.openMert;
import static cn.quasarel.showay.activity.order.OrderJobsTest.signUp;
import static cn.quasarel.showay.activity.order.OrderJobsTest.start;
import static cn.quasarel.showay.activity.order.OrderJobsTest.WAIT;
import static cn.quasarel.showay.activity.order.OrderJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.quasarel.showay.activity.order.OrderJobsTest;
import cn.quasarel.showay.activity.qr_code.Qr_ActivitiesActivity;
import cn.quasarel.showay.activity.user.UserLogoinActivity;
import cn.quasarel.showay.activity.way.DiscussActivity;
import cn.quasarel.showay.activity.way.PublicDiscussActivity;
import cn.quasarel.showay.activity.webActivity.WebActivity;
import cn.quasarel.showay.model.discuss.DiscussRequst;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quasarel.app.R;
import com.quasarel.app.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/** The merchant jobs of the newer tree: the merchant page, calling it, its reviews, and the web pages. */
@RunWith(RobolectricTestRunner.class)
public class MertJobsTest {

	@Before
	public void setUp() throws Exception {
		// Clears the static order, user and profile-request state so nothing from the previous
		// test carries into this one.
		OrderJobsTest.freshApp();
	}

	/** The merchant page's pinned header (name, address, free tables), right after the map. */
	static View header(MertDetailActivity mert) {
		// The list holds the map as a header view, so the info row sits in the adapter right after
		// all header views.
		ListView list = mert.findViewById(R.id.pinnedheaderlistview);
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		// Position getHeadersCount() is the first row past the header views. With convertView null
		// a fresh view is inflated on every call, so two calls return two separate objects.
		return adapter.getView(adapter.getHeadersCount(), null, list);
	}

	/**
	 * A missing id fails with NullPointerException and a view that is not a TextView with
	 * ClassCastException, so a wrong id fails the test at once.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** A call from the web page through the JS bridge: the WebView only lets the page reach annotated methods. */
	static void callFromPage(WebView web, String bridge, String method, String arg) throws Exception {
		// Returns the object the activity registered under this bridge name; when nothing is
		// registered it is null and the next line throws.
		Object target = Shadows.shadowOf(web).getJavascriptInterface(bridge);
		// getMethod finds only a public method taking exactly one String, which is the shape the
		// bridge calls have.
		Method m = target.getClass().getMethod(method, String.class);
		// WebView exposes only @JavascriptInterface methods to page script, so an unannotated
		// method would pass here but never be reachable from a real page.
		assertTrue(method + " is not reachable from the page", m.isAnnotationPresent(JavascriptInterface.class));
		// Needed when the bridge object's class is not public, since a reflective invoke from
		// another package would otherwise throw IllegalAccessException.
		m.setAccessible(true);
		m.invoke(target, arg);
	}

	/** The call as the WebView makes it: on its own bridge thread, not the main one. */
	static void callFromPageThread(WebView web, String bridge, String method, String arg) throws Exception {
		// A one-element array carries the failure out of the lambda, because a captured local must
		// be effectively final.
		Throwable[] failed = new Throwable[1];
		Thread thread = new Thread(() -> {
			try {
				callFromPage(web, bridge, method, arg);
			} catch (Throwable e) {
				// Catches Throwable so that assertion errors from callFromPage are handed back
				// too, not only reflection exceptions.
				failed[0] = e;
			}
		}, "JavaBridge");
		thread.start();
		// join makes the bridge call complete before the caller checks anything. Whatever it
		// posted to the main looper stays queued until the test idles it.
		thread.join();
		if (failed[0] != null) {
			// Rethrown on the test thread, because a failure left on the bridge thread would not
			// fail the test.
			throw new AssertionError(failed[0]);
		}
	}

	@Test
	public void theMerchantPageShowsItsInfoAndOffersAndCallsIt() throws Exception {
		// openMert returns once the list adapter exists, so header and footer can be read right
		// away.
		MertDetailActivity mert = openMert("1001");
		View include = header(mert).findViewById(R.id.include_mert);
		assertEquals("老成都川菜馆", text(include, R.id.shop_name));
		// header() is called again and inflates a second view; the address sits outside
		// include_mert, so it is read from the header's root.
		assertEquals("西藏中路268号5楼", text(header(mert), R.id.shop_adress));
		View footer = footer(mert);
		ViewGroup offers = footer.findViewById(R.id.linear_enjoy_item);
		// Merchant 1001 is expected to carry exactly two offers; the first is checked for its
		// title and price.
		assertEquals(2, offers.getChildCount());
		assertEquals("100元代金券", text(offers.getChildAt(0), R.id.img_pric));
		assertEquals("￥88", text(offers.getChildAt(0), R.id.tv_new_price));
		assertEquals("021-63400001", text(footer, R.id.tv_phone));

		tap(footer.findViewById(R.id.liner_layout_phone));
		// nextStarted polls until an intent is queued, so the tap's asynchronous start is covered.
		Intent dial = nextStarted(mert);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:021-63400001"), dial.getData());
	}

	@Test
	public void theMerchantsStateDecidesTheOrderButton() throws Exception {
		// Each merchant id is in a different state, and the state alone sets the button label: no
		// free table, not open, petition.
		assertEquals("暂无空桌", ((Button) openMert("1003").findViewById(R.id.btn_order_now)).getText().toString());
		assertEquals("未营业", ((Button) openMert("1006").findViewById(R.id.btn_order_now)).getText().toString());
		MertDetailActivity petition = openMert("1008");
		assertEquals("请  愿", ((Button) petition.findViewById(R.id.btn_order_now)).getText().toString());
		// For a petitioning merchant the queue label inside the header shows the petition state as
		// well.
		assertEquals("请愿中", text(header(petition).findViewById(R.id.include_mert), R.id.tv_queue_up));

		MertDetailActivity open = openMert("1005");                  // not signed in: 抢座 asks to log in
		tap(open.findViewById(R.id.btn_order_now));
		assertEquals(UserLogoinActivity.class.getName(), nextStarted(open).getComponent().getClassName());
	}

	@Test
	public void writingAReviewPostsItAndTheListShowsIt() throws Exception {
		// The post goes out as a signed-in account, and the later server check uses the same
		// token.
		signUp();
		DiscussActivity list = Robolectric.buildActivity(DiscussActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DiscussActivity.class).putExtra("id", "1007")).setup().get();
		tap(list.findViewById(R.id.title_next_tv));                    // 我要点评
		Intent write = nextStarted(list);
		// start asserts that the intent targets PublicDiscussActivity before building it.
		PublicDiscussActivity publish = start(PublicDiscussActivity.class, write);
		((RatingBar) publish.findViewById(R.id.rating_bar_public)).setRating(4);
		// nanoTime makes the remark unique, so neither the server check nor the list check can
		// match a review left by an earlier run.
		String remark = "小吃地道 " + System.nanoTime();
		((EditText) publish.findViewById(R.id.ed_public_text)).setText(remark);
		((EditText) publish.findViewById(R.id.ed_aveager)).setText("35");
		// the reviews are being read again (as the list's pull-down does) when the post goes
		DiscussRequst.getInstance(list).getDiscussList("1007");
		tap(publish.findViewById(R.id.include_public).findViewById(R.id.right_icon_build_pay));   // 发布
		// The publish screen finishes itself once the post is answered; the test waits for that
		// rather than for a fixed time.
		assertTrue(TestSupport.idleUntil(publish::isFinishing, WAIT));
		assertTrue(ShadowToast.showedToast("亲，您评论成功了哦~"));
		// Confirms on the server, separately from the UI, that the review was stored for merchant
		// 1007.
		assertTrue(call("GET", "mertcomments/list?mertId=1007", null).contains(remark));

		// Hands the publish screen's result code to the list by hand, standing in for
		// onActivityResult, which is expected to reload the reviews.
		Shadows.shadowOf(list).receiveResult(write, Shadows.shadowOf(publish).getResultCode(), null);
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.discuss_list)).getRefreshableView();
		// Passes only when there is at least one data row beyond header and footer and the first
		// data row contains the remark, so the new review must come first.
		assertTrue(TestSupport.idleUntil(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount()
				&& TestSupport.texts(rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows)).contains(remark), WAIT));
	}

	@Test
	public void theMerchantPageLeadsToItsReviewsAndStillBuildsAfterThem() throws Exception {
		signUp();
		String remark = "寿司新鲜 " + System.nanoTime();
		// The review is posted straight to the server before the page opens, so the footer's
		// latest-review block already has it to show.
		call("POST", "mertcomments/add", "{\"mertId\":\"1005\",\"ratingScore\":\"5.0\",\"remark\":\"" + remark + "\",\"avgPrice\":\"200\"}");
		MertDetailActivity mert = openMert("1005");
		View footer = footer(mert);
		assertEquals(remark, text(footer, R.id.tv_discuss_text));
		// The count must be a positive number with no leading zero followed by 条, e.g. "3条"; "0条"
		// fails.
		assertTrue(text(footer, R.id.tv_discuss_number).matches("[1-9]\\d*条"));
		tap(footer.findViewById(R.id.relative_discuss_next));
		// start checks that the intent opens DiscussActivity.
		DiscussActivity list = start(DiscussActivity.class, nextStarted(mert));
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.discuss_list)).getRefreshableView();
		assertTrue(TestSupport.idleUntil(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount()
				&& TestSupport.texts(rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows)).contains(remark), WAIT));

		// back from the reviews, another merchant's page still gets its reviews and shows
		assertEquals("021-63400002", text(footer(openMert("1002")), R.id.tv_phone));
	}

	@Test
	public void theWebReviewPageClosesWhenThePageSaysTheReviewIsDone() throws Exception {
		// The review page is opened for merchant 1002 through the "mertid" extra.
		WebActivity web = Robolectric.buildActivity(WebActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("mertid", "1002")).setup().get();
		WebView page = web.findViewById(R.id.webview_activity);
		String url = Shadows.shadowOf(page).getLastLoadedUrl();
		// The loaded URL must be an https page carrying the merchant id as mertId.
		assertTrue(url, url.startsWith("https://") && url.contains("mertId=1002"));
		// the page's calls are answered on the main thread
		callFromPageThread(page, "wtAndroid", "getsysparam", "{}");
		// Straight after the bridge call nothing new is loaded, which shows the reply is posted to
		// the main thread and not run on the bridge thread.
		assertEquals(url, Shadows.shadowOf(page).getLastLoadedUrl());
		ShadowLooper.idleMainLooper();
		// The reply reaches the page as a javascript: URL calling wtCallBackFn with a quoted JSON
		// object.
		assertTrue(Shadows.shadowOf(page).getLastLoadedUrl().startsWith("javascript:wtCallBackFn('{"));
		// An empty error with a message is the page's report that the review succeeded.
		callFromPageThread(page, "wtAndroid", "commentFinished", "{\"error\":\"\",\"msg\":\"点评成功\"}");
		// The close, like the reply, waits on the main looper, so the activity is not finishing
		// yet.
		assertFalse(web.isFinishing());
		ShadowLooper.idleMainLooper();
		assertTrue(web.isFinishing());
		// The page's msg is what the toast shows.
		assertTrue(ShadowToast.showedToast("点评成功"));
	}

	@Test
	public void theQrActivityPageGetsTheDeviceInfoFromTheApp() throws Exception {
		// The screen is given this URL through the "url" extra and is expected to load it
		// unchanged.
		String url = "http://127.0.0.1:18080/img/banner_app.png";
		Qr_ActivitiesActivity qr = Robolectric.buildActivity(Qr_ActivitiesActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), Qr_ActivitiesActivity.class).putExtra("url", url)).setup().get();
		WebView page = qr.findViewById(R.id.webview_activity);
		assertEquals(url, Shadows.shadowOf(page).getLastLoadedUrl());
		callFromPageThread(page, "wtAndroid", "getsysparam", "{}");
		// Still the original URL: the getsysparam reply has not run because the main looper has
		// not been idled.
		assertEquals(url, Shadows.shadowOf(page).getLastLoadedUrl());   // answered on the main thread
		ShadowLooper.idleMainLooper();
		String answer = Shadows.shadowOf(page).getLastLoadedUrl();
		// The device-info reply has to mention android somewhere in its JSON.
		assertTrue(answer, answer.startsWith("javascript:wtCallBackFn('{") && answer.contains("android"));
	}
}
