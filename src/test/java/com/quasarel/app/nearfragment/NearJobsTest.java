/*
 * Drives the nearby tab of MainActivity under Robolectric: setUp starts the app through
 * TestSupport, builds MainActivity and waits until the merchant list shows names, then each test
 * taps views and follows the intents they start. The helpers chain together: detail clicks a
 * merchant row and hands the started intent to open, which checks the target class and builds that
 * activity. pager and myLocation reach into a banner and a map to read state the screen does not
 * expose. Picker screens are built as SearchBizActivity, and their result is handed back to
 * MainActivity by hand.
 */
package com.quasarel.app.nearfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quasarel.app.MainActivity;
import com.quasarel.app.R;
import com.quasarel.app.StartJobsTest;
import com.quasarel.app.TestSupport;
import com.quasarel.app.WebActivity;
import com.quasarel.app.bean.MerchantItem;
import com.quasarel.app.merchantfragment.FooddetailActivity;
import com.quasarel.app.merchantfragment.MerchantDetailActivity;
import com.quasarel.app.orderlistfragment.PayActivity;
import com.quasarel.app.searchactivity.SearchBizActivity;
import com.quasarel.app.widget.BannerGalleryView;
import com.quasarel.app.widget.BtnBottomItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The older tree's nearby tab: the merchant list, its filters and banner, merchant and gift detail. */
@RunWith(RobolectricTestRunner.class)
public class NearJobsTest {

	/**
	 * Built fresh in setUp for each test; every helper and test reads its nearFragment and views
	 * from it.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		// Runs before the activity is built so that whatever it prepares is in place when
		// MainActivity first loads.
		TestSupport.startOlderApp();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The list fills only after a reply, so setUp waits up to 10000 ms for at least one name
		// rather than letting a test read an empty list.
		assertTrue(TestSupport.idleUntil(() -> !names().isEmpty(), 10000));
	}

	private List<String> names() {
		// Delegates to StartJobsTest.names so both test classes read merchant names off a list
		// view the same way.
		return StartJobsTest.names(main.nearFragment.listView);
	}

	/**
	 * Takes the intent the source activity last started and fails the test unless it targets type.
	 * It then builds and sets up that activity with the same intent, so its extras reach onCreate.
	 */
	private <T extends android.app.Activity> T open(android.app.Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Opens a merchant of the list and waits for its detail. */
	private MerchantDetailActivity detail(String name) {
		ListView list = main.nearFragment.listView;
		// Walks every adapter position rather than a fixed index, so the order of merchants does
		// not matter; items that are not MerchantItem are passed over by the instanceof check.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof MerchantItem && name.equals(((MerchantItem) item).name)) {
				shadowOf(list).performItemClick(i);
			}
		}
		// If no row matched, nothing was started and open fails the test.
		MerchantDetailActivity detail = open(main, MerchantDetailActivity.class);
		// The detail shows Linear_shop_detail once its data has loaded; waiting for it keeps later
		// reads from seeing empty views.
		assertTrue(TestSupport.idleUntil(() -> detail.findViewById(R.id.Linear_shop_detail).getVisibility() == View.VISIBLE, 10000));
		return detail;
	}

	@Test
	public void theAreaPickerNarrowsTheListToOneBusinessArea() {
		main.findViewById(R.id.relativa_choose_area).performClick();
		// The picker is started for a result, so the request intent is kept to route the answer
		// back below.
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		SearchBizActivity picker = Robolectric.buildActivity(SearchBizActivity.class, pick.intent).setup().get();
		ListView districts = picker.findViewById(R.id.biz_area_listview);
		// Four district rows are expected; the wait also covers an adapter that is not set yet.
		assertTrue(TestSupport.idleUntil(() -> districts.getAdapter() != null && districts.getAdapter().getCount() == 4, 10000));
		shadowOf(districts).performItemClick(1);                  // 黄浦区 (0 is 附近商圈)
		ListView areas = picker.findViewById(R.id.biz_listview);
		assertEquals(3, areas.getAdapter().getCount());
		shadowOf(areas).performItemClick(0);                      // 人民广场
		assertTrue(picker.isFinishing());

		// Robolectric does not deliver a finished activity's result by itself; receiveResult hands
		// the picker's result code and intent to MainActivity as onActivityResult would get them.
		shadowOf(main).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// Only the chosen area's merchants remain, so the list is compared with an exact two-item
		// list.
		assertTrue(TestSupport.idleUntil(() -> names().equals(Arrays.asList("老成都川菜馆", "蜀味火锅")), 10000));
		assertEquals("人民广场", ((TextView) main.findViewById(R.id.btn_choose_area)).getText().toString());
	}

	@Test
	public void theCuisineAndPartySizePickersFilterTheList() {
		main.findViewById(R.id.relativa_choose_Cuisine).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		SearchBizActivity picker = Robolectric.buildActivity(SearchBizActivity.class, pick.intent).setup().get();
		shadowOf((ListView) picker.findViewById(R.id.biz_listview)).performItemClick(3);   // 粤菜
		shadowOf(main).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertTrue(TestSupport.idleUntil(() -> names().equals(Arrays.asList("粤港茶餐厅")), 10000));

		main.findViewById(R.id.relativa_choose_people).performClick();
		pick = shadowOf(main).getNextStartedActivityForResult();
		picker = Robolectric.buildActivity(SearchBizActivity.class, pick.intent).setup().get();
		shadowOf((ListView) picker.findViewById(R.id.biz_listview)).performItemClick(4);   // 5人: no table seats 5 there
		shadowOf(main).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// An empty result must both clear the list and show linearlayout_empty; isShown is true
		// only when every parent is visible too.
		assertTrue(TestSupport.idleUntil(() -> names().isEmpty() && main.findViewById(R.id.linearlayout_empty).isShown(), 10000));
		assertEquals("5人", ((TextView) main.findViewById(R.id.btn_choose_people)).getText().toString());
	}

	@Test
	public void aBannerOpensItsPage() {
		BannerGalleryView banner = main.findViewById(R.id.ads_url);
		// The banner has its ViewPager and pages only after the ads arrive, so pager may return
		// null at first.
		assertTrue(TestSupport.idleUntil(() -> pager(banner) != null && pager(banner).getChildCount() > 0, 10000));
		String url = "http://127.0.0.1:18080/img/banner_app.png";
		ViewPager pager = pager(banner);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// every banner links a web page, the one WebActivity opens
			assertTrue(String.valueOf(pager.getChildAt(i).getTag()).startsWith("http://"));
			// getTag returns Object, and String.equals compares it directly, so only the page
			// linked to url is clicked.
			if (url.equals(pager.getChildAt(i).getTag())) {
				pager.getChildAt(i).performClick();
			}
		}
		WebActivity web = open(main, WebActivity.class);
		// The shadow records the URL the web view was last told to load, so this checks that
		// WebActivity loads the clicked banner's link.
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview_activity)).getLastLoadedUrl());
	}

	/** The position the map's location layer was last given. */
	static android.location.Location myLocation(com.amap.api.maps.MapView map) {
		// AMap has no public getter for this field, so it is read by reflection; any lookup or
		// access failure becomes an AssertionError and fails the test instead of throwing a
		// checked exception.
		try {
			java.lang.reflect.Field f = com.amap.api.maps.AMap.class.getDeclaredField("myLocation");
			f.setAccessible(true);
			return (android.location.Location) f.get(map.getMap());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Returns the first direct child that is a ViewPager, or null when the banner has none yet;
	 * deeper descendants are not searched.
	 */
	private static ViewPager pager(ViewGroup banner) {
		for (int i = 0; i < banner.getChildCount(); i++) {
			if (banner.getChildAt(i) instanceof ViewPager) {
				return (ViewPager) banner.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void aMerchantsDetailShowsItsPlaceAndLeadsToCallShareAndOrder() {
		MerchantDetailActivity detail = detail("老成都川菜馆");
		assertEquals("西藏中路268号5楼", ((TextView) detail.findViewById(R.id.shop_adress)).getText().toString());
		assertEquals("￥88", ((TextView) detail.findViewById(R.id.txt_money)).getText().toString());
		// the map's location layer shows where the user is
		TestSupport.locateAt(31.2305, 121.4738);
		// The location layer is given the fix later, so the test waits for the map's myLocation
		// field to be set before comparing its latitude within 1e-6.
		assertTrue(TestSupport.idleUntil(() -> myLocation(detail.findViewById(R.id.map_shop)) != null, 10000));
		assertEquals(31.2305, myLocation(detail.findViewById(R.id.map_shop)).getLatitude(), 1e-6);

		detail.findViewById(R.id.liner_layout_phone).performClick();
		// The phone row starts a dial intent carrying the merchant's number, not a direct call.
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:021-63400001", call.getDataString());

		// WeChat stands in as not installed: sharing says so
		detail.getTitle_next_img().performClick();
		// The share popup is not reachable from the activity, so it is taken as the latest popup
		// the application's shadow recorded.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btn_wenxin_friends).performClick();
		assertEquals("微信版本过低", ShadowToast.getTextOfLatestToast());

		((BtnBottomItem) detail.findViewById(R.id.btn_bottom_item)).getBtnOrderNow().performClick();
		// These extras are what PayActivity reads; OrderListJobsTest builds the same ones by hand.
		Intent pay = shadowOf(detail).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(1001, pay.getIntExtra("mertId", 0));
		assertEquals(2001, pay.getIntExtra("activityId", 0));
		assertEquals(88, pay.getIntExtra("voucher", 0));
		assertEquals("2人", pay.getStringExtra("person_count"));
	}

	@Test
	public void theGiftRowShowsTheGiftsAndLeadsToTheOrder() {
		MerchantDetailActivity detail = detail("粤港茶餐厅");
		// relative_donation is expected to show for this merchant, which has a gift.
		assertTrue(detail.findViewById(R.id.relative_donation).isShown());
		detail.findViewById(R.id.relative_donation).performClick();
		FooddetailActivity gifts = open(detail, FooddetailActivity.class);
		ListView list = gifts.findViewById(R.id.fooddetail_list);
		// One gift is expected; getView with a null convertView builds a fresh row whose texts are
		// then collected.
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(TestSupport.texts(list.getAdapter().getView(0, null, list)).contains("双人下午茶套餐"));
		gifts.findViewById(R.id.fooddetail_order).performClick();
		Intent pay = shadowOf(gifts).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		// The gift list's order button passes the merchant and the gift's activity id on to the
		// pay screen.
		assertEquals(1002, pay.getIntExtra("mertId", 0));
		assertEquals(2003, pay.getIntExtra("activityId", 0));
	}

}
