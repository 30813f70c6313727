/*
 * Tests that drive real screens and shared widgets under Robolectric. The countdown tests read
 * four digit views through clock() and move time with the main looper's clock. Tests that change
 * the default time zone rely on restoreZone to put it back. The seat test starts the local server
 * on port 18080, reads the merchant from the same data file the server uses and moves the device
 * by changing ContantUtils' position fields. limitShown and texts look for a text anywhere in a
 * view tree.
 */
package cn.quasarel.showay.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.quasarel.showay.activity.ActivityManger;
import cn.quasarel.showay.activity.order.OrderDetailActivity;
import cn.quasarel.showay.activity.order.RadioItem;
import cn.quasarel.showay.model.order.OrderModel;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quasarel.app.R;
import com.quasarel.app.common.utils.ContantUtils;
import com.quasarel.app.common.utils.ISO8601;
import com.quasarel.app.merchantfragment.MerchantDetailActivity;
import com.quasarel.app.widget.LineView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * The date and distance rules the screens rest on, through the screens: the order countdown
 * (server times in UTC ISO8601, shown as mm:ss in local time) and the 1 km limit for grabbing a
 * seat; and the rules of the shared pieces the screens are built from: the activity stack, the
 * tabs, the sliding animation and the line.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

	/**
	 * JUnit creates a new instance for each test, so this holds the zone as it was before that
	 * test changed it.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void aLiveOrderCountsDownItsRemainingMinutesAndSeconds() {
		OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class).setup().get();
		OrderModel order = new OrderModel();
		order.setCreateTime("2015-06-01T04:00:00.000Z");
		// With a positive countdown the shown time follows the countdown, not the 2015 creation
		// time: 754000 ms is 754 s, which is 12 min 34 s.
		order.setCountDown(754000); // 12:34 left, in ms
		activity.setOrderItemInit(order);
		// The first tick has already run after one idle, so the display reads one second less than
		// 12:34.
		ShadowLooper.idleMainLooper();
		assertEquals("12:33", clock(activity));
		// Advances the looper clock one second, which runs the next tick: 12:33 becomes 12:32.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("12:32", clock(activity));
	}

	@Test
	public void anExpiredOrderCountsUpTheTimeSinceItsHoldRanOut() {
		// Shanghai is UTC+8, so the UTC creation time must be converted to local time for the
		// result to come out right.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		// The quoted 'Z' is a literal; with the UTC zone set, the format writes UTC times in the
		// server's shape.
		SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		iso.setTimeZone(TimeZone.getTimeZone("UTC"));
		OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class).setup().get();
		OrderModel order = new OrderModel();
		order.setCountDown(0);
		// created 10 minutes ago (whole seconds, as the server sends) with a 5-minute hold
		order.setCreateTime(iso.format(new Date(System.currentTimeMillis() / 1000 * 1000 - 600000)));
		// Worked example: 600 s since creation minus a 300 s hold leaves 300 s (05:00) past
		// expiry. The first tick adds one second, giving 05:01. Dropping the milliseconds when
		// building the creation time, plus the time spent in setup, can add one more, giving
		// 05:02.
		order.setTotalCountDown(300000);
		activity.setOrderItemInit(order);
		ShadowLooper.idleMainLooper();
		String shown = clock(activity);
		// The shown value is the assertion's message, so a failure reports what was displayed.
		assertTrue(shown, shown.equals("05:01") || shown.equals("05:02"));
	}

	@Test
	public void aTimestampWithoutItsSecondsReadsAsNoDate() {
		ISO8601 iso = ISO8601.getInstanse();
		// A date alone, or a time without seconds, yields an empty string rather than a partial
		// date.
		assertEquals("", iso.getDate("2015-06-01"));
		assertEquals("", iso.getDate("2015-06-01T04:00"));
		// With UTC as the default zone the local rendering equals the input: 04:00:00Z reads as
		// 04:00:00.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		assertEquals("2015-06-01 04:00:00", iso.getDate("2015-06-01T04:00:00.000Z"));
	}

	@Test
	public void theActivityStackFindsTheLatestScreenOfAName() {
		// The activities are only built, not set up; the stack needs only the instances.
		Activity first = Robolectric.buildActivity(Activity.class).get(), list = Robolectric.buildActivity(ListActivity.class).get(),
				again = Robolectric.buildActivity(Activity.class).get();
		// The stack is a process-wide singleton, so entries pushed here stay visible to later code
		// in the same run.
		ActivityManger stack = ActivityManger.getActivityManager();
		stack.pushActivity(first);
		stack.pushActivity(list);
		stack.pushActivity(again);
		// Lookup is by simple class name, and the latest match wins: "Activity" matches first and
		// again, and again is returned.
		assertSame(again, stack.getActivity("Activity"));
		assertSame(list, stack.getActivity("ListActivity"));
		// A name with no pushed activity yields null.
		assertNull(stack.getActivity("MenuActivity"));
	}

	@Test
	public void aTabCheckedBeforeItsListenerIsSetReportsNothing() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Two instances, one from each tree's RadioItem class, are checked with no listener set;
		// the test passes only if neither throws.
		new RadioItem(activity).setRadioCenterCheck(true);
		new com.quasarel.app.view.RadioItem(activity).btn_right.setChecked(true);
		List<Integer> reported = new ArrayList<Integer>();
		RadioItem tabs = new RadioItem(activity);
		// The lambda records the position each change reports.
		tabs.setRadioGroupChangeLister((group, position) -> reported.add(position));
		tabs.setRadioRightCheck(true);
		// Only the check made after the listener is set is reported, as position 2 for the right
		// tab; the earlier instances add nothing.
		assertEquals(java.util.Arrays.asList(2), reported);
	}

	@Test
	public void twoSlidingViewsEachEndWhereTheyAreSentTo() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View one = new View(activity), other = new View(activity);
		// Both views get a width of 100 so they have a size to move.
		one.layout(0, 0, 100, 10);
		other.layout(0, 0, 100, 10);
		// The arguments come in two triples of view, start and end: one goes from 0 to 50, the
		// other from 0 to 200.
		AnimationUtils.showAnimationItem(one, 0, 50, other, 0, 200);
		// After 100 ms of looper time each view must sit at its own end point, not at the other's.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(50f, one.getX(), 0.01f);
		assertEquals(200f, other.getX(), 0.01f);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aLineFromALayoutHasItsColourHeightAndStyleAcrossItsWidth() {
		// Red colour, an 8 px height and style "1" are given as a layout would give them.
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.lineColor, "#ffff0000")
				.addAttribute(R.attr.lineHeight, "8px").addAttribute(R.attr.lineStyle, "1").build();
		LineView line = new LineView(RuntimeEnvironment.getApplication(), attrs);
		line.layout(0, 0, 2000, 10);
		Bitmap bitmap = Bitmap.createBitmap(2000, 10, Bitmap.Config.ARGB_8888);
		line.draw(new Canvas(bitmap));
		// The samples are near the left edge, in the middle and near the right edge, all in row 1
		// inside the 8 px height, so the line must span the full 2000 px.
		for (int x : new int[] {30, 1500, 1990}) {
			assertEquals("at " + x, Color.RED, bitmap.getPixel(x, 1));
		}
	}

	@Test
	public void aSeatCanBeGrabbedOnlyWithinOneKilometreOfTheMerchant() throws Exception {
		StubServer.start(18080);
		// Reads the same data file the server serves, so the test follows its first merchant's
		// name, id, address and position.
		JsonObject mert = JsonParser.parseReader(new FileReader("stubs/stubserver/data.json")).getAsJsonObject()
				.getAsJsonArray("merts").get(0).getAsJsonObject();
		double lat = mert.get("lat").getAsDouble(), lng = mert.get("lng").getAsDouble();
		Intent intent = new Intent().putExtra("mertName", mert.get("name").getAsString())
				.putExtra("mertId", mert.get("id").getAsInt()).putExtra("person_count", "2人");
		MerchantDetailActivity activity = Robolectric.buildActivity(MerchantDetailActivity.class, intent).setup().get();
		String address = mert.get("address").getAsString();
		// Polls for up to 200 × 25 ms = 5 s until the merchant's address appears, that is, until
		// the detail has loaded.
		for (int i = 0; i < 200 && !texts(activity.getWindow().getDecorView()).contains(address); i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(texts(activity.getWindow().getDecorView()).contains(address));

		// about 0.7 km north-east of the merchant: no limit
		ContantUtils.GeoLaT = lat + 0.005;
		ContantUtils.GeoLnG = lng + 0.005;
		// setDialogOrder reads the device position from these static fields at the moment it is
		// called.
		activity.setDialogOrder();
		assertFalse(limitShown());

		// about 1.2 km east: told to come within 1000 m
		ContantUtils.GeoLnG = lng + 0.0125;
		ContantUtils.GeoLaT = lat;
		activity.setDialogOrder();
		assertTrue(limitShown());
	}

	private static boolean limitShown() {
		// A shown dialog without the limit text does not count, so any other dialog from the first
		// call reads as no limit.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing()
				&& texts(dialog.getWindow().getDecorView()).contains("1000米内抢座有效，抢座后请及时入店");
	}

	private static String clock(Activity activity) {
		// Minutes and seconds each use two single-digit views, joined into mm:ss.
		return text(activity, R.id.minute) + text(activity, R.id.minute2) + ":" + text(activity, R.id.second)
				+ text(activity, R.id.second2);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Depth first, with each view before its children; Button and other TextView subclasses count
	 * as texts.
	 */
	private static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}
}
