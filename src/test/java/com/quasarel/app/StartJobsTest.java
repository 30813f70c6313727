/*
 * Robolectric tests of the older tree's start. The splash asks the server for the version, waits
 * on the update dialog, then opens the main screen, whose nearby list is read through names. The
 * other tests cover the intro page, the alternative splash, the path without network or GPS, and
 * the update download run through DownloadService. Before each test, setUp resets the location and
 * the static filter and paging state. The helpers started and actions drain the queue of started
 * intents, so each call sees only those started since the previous call.
 */
package com.quasarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quasarel.app.bean.MerchantItem;
import com.quasarel.app.common.utils.DialogUtils;
import com.quasarel.app.constant.RequestContants;
import com.quasarel.app.nearfragment.NearFragment;
import com.quasarel.app.service.DownloadService;
import com.quasarel.app.widget.DialogDoubleCommon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** The older tree's start: the splash's version check, network and GPS checks, the update download. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	@Before
	public void setUp() {
		// Resets the static filter fields and NearFragment's page, which otherwise keep values
		// from an earlier test, and places the device at 31.2304, 121.4737.
		TestSupport.startOlderApp();
	}

	/** The merchants a NearFragment list shows, in order. */
	public static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		// A missing list or adapter yields an empty result; the bound is read again on every pass,
		// so rows added meanwhile are included.
		for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Rows that are not MerchantItem are skipped, so the result holds only merchant names.
			if (item instanceof MerchantItem) {
				names.add(((MerchantItem) item).name);
			}
		}
		return names;
	}

	private static String text(DialogDoubleCommon dialog, int id) {
		// Looks the view up in the wrapped Dialog, where its content is inflated.
		return ((TextView) dialog.getMyDialog().findViewById(id)).getText().toString();
	}

	/** The activities started from a screen so far. */
	private static List<Intent> started(android.app.Activity from) {
		List<Intent> list = new ArrayList<>();
		// getNextStartedActivity removes each intent it returns, so this drains the queue and
		// later calls see only newer intents.
		for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
			list.add(i);
		}
		return list;
	}

	@Test
	public void theSplashChecksTheVersionAndOpensTheNearbyMerchants() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// DialogUtils keeps one instance per context; its dialog shows only after the version
		// answer arrives, hence the wait of up to 10 s.
		assertTrue(TestSupport.idleUntil(() -> DialogUtils.getInstance(splash).common != null
				&& DialogUtils.getInstance(splash).common.isShowing(), 10000));
		// the server offers 1.1 to this 1.0 as an optional update; the splash waits for the answer
		DialogDoubleCommon update = DialogUtils.getInstance(splash).common;
		assertEquals("发现新版本，是否升级？", text(update, R.id.widgets_dialog_title));
		// peek leaves the queue as it is; the splash must not have moved on while the dialog is
		// open.
		assertNull(shadowOf(splash).peekNextStartedActivity());
		assertFalse(splash.isFinishing());
		// the user ignores it
		update.getMyDialog().findViewById(R.id.widgets_dialog_btn_left).performClick();
		assertFalse(update.isShowing());

		// Peeks while waiting so the intent is still there for getNextStartedActivity to take.
		assertTrue(TestSupport.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 5000));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// The list fills from the server off the main thread; waits until at least one merchant is
		// listed.
		assertTrue(TestSupport.idleUntil(() -> !names(main.nearFragment.listView).isEmpty(), 10000));
		List<String> names = names(main.nearFragment.listView);
		assertEquals("老成都川菜馆", names.get(0));      // the nearest first
		assertTrue(names.contains("粤港茶餐厅"));
		assertFalse(names.contains("老街小吃"));         // 5 km away
	}

	@Test
	public void theOlderIntroShowsItsPageAndItsButtonOpensTheMainScreen() {
		VersionAimActivity intro = Robolectric.buildActivity(VersionAimActivity.class).setup().get();
		ViewPager pager = intro.findViewById(R.id.welcome_viewpager);
		// A single page is offered, and its view is added only once the pager lays out, hence the
		// wait for one child.
		assertEquals(1, pager.getAdapter().getCount());
		assertTrue(TestSupport.idleUntil(() -> pager.getChildCount() == 1, 5000));
		assertNotNull(((ImageView) pager.getChildAt(0)).getDrawable());
		intro.findViewById(R.id.startbtn).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
		assertTrue(intro.isFinishing());
	}

	@Test
	public void withoutNetworkOrGpsTheSplashSendsTheUserToTheSettings() {
		Application app = RuntimeEnvironment.getApplication();
		// No active network and a disabled GPS provider, set before the splash is created.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, false);

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals("请开启GPS", ShadowToast.getTextOfLatestToast());
		// This call drains the queue, so the call after the button click sees only the intents
		// that click started.
		assertTrue(actions(splash).contains(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		assertTrue(splash.dialogNetwork.isShowing());
		assertEquals("您的网络未链接", text(splash.dialogNetwork, R.id.widgets_dialog_content));
		// The right button leads to the general settings.
		splash.dialogNetwork.getMyDialog().findViewById(R.id.widgets_dialog_btn_right).performClick();
		assertTrue(actions(splash).contains("android.settings.SETTINGS"));

		// back on the dialog goes on to the main screen, which offers to retry
		splash.dialogNetwork.getMyDialog().cancel();
		assertTrue(TestSupport.idleUntil(splash::isFinishing, 5000));
		// Built without the splash's intent; the empty view must be what this screen shows here.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(main.findViewById(R.id.relative_empty).isShown());
	}

	private static List<String> actions(android.app.Activity from) {
		List<String> list = new ArrayList<>();
		for (Intent i : started(from)) {
			list.add(i.getAction());
		}
		return list;
	}

	@Test
	public void theAlternativeSplashStartsTheMainScreenFromItsButton() {
		SplashActivityTest splash = Robolectric.buildActivity(SplashActivityTest.class).setup().get();
		splash.findViewById(R.id.startbtn).performClick();
		// The first intent drained must be the main screen.
		assertEquals(MainActivity.class.getName(), started(splash).get(0).getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void theUpdateDialogDownloadsTheServersApkAndInstallsNoUnsignedOne() throws Exception {
		// Deleted first so the file inspected later must be the one this run downloaded.
		File apk = new File(RequestContants.APK_FILE);
		apk.delete();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(TestSupport.idleUntil(() -> DialogUtils.getInstance(splash).common != null
				&& DialogUtils.getInstance(splash).common.isShowing(), 10000));
		// The right button accepts the update.
		DialogUtils.getInstance(splash).common.getMyDialog().findViewById(R.id.widgets_dialog_btn_right).performClick();

		Application app = RuntimeEnvironment.getApplication();
		// The service is started from the application, so its intent is queued there, not on the
		// splash.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18080/download/showay.apk", RequestContants.UPDATE_URL);
		// Robolectric does not run started services by itself; this builds one from the queued
		// intent and delivers the start with flags 0 and start id 1.
		Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// the placeholder APK isn't signed as this app is: it is kept, not installed, and the user told
		assertTrue(TestSupport.idleUntil(() -> {
			Notification n = shadowOf(notifications).getNotification(0);
			return n != null && n.tickerText != null && n.tickerText.toString().contains("稍后重试");
		}, 10000));
		// An APK is a zip; the first entry's content must contain "1.1", the version the server
		// offered.
		try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(apk.toPath()))) {
			ZipEntry entry = zip.getNextEntry();
			assertNotNull(entry);
			assertTrue(new String(zip.readAllBytes(), StandardCharsets.UTF_8).contains("1.1"));
		}
		// No ACTION_VIEW intent was started from the application, so the file was never opened for
		// installing.
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
			assertFalse(Intent.ACTION_VIEW.equals(i.getAction()));
		}
	}
}
