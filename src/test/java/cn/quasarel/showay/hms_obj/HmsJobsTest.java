/*
 * Robolectric tests that reach the hidden test panel from the "me" tab and check what it leads to:
 * the staff login and its merchant tabs, the beta switch that logs the user out, and the merchant
 * adapters after their screen is rebuilt. Each test starts from the account tests' preparation and
 * ends by letting pending requests finish. testPanel is the shared path: About screen, sensor,
 * long press, shake, panel. Adapters are reached through their static instances, so waits poll
 * those until the server's answers arrive.
 */
package cn.quasarel.showay.hms_obj;

import static cn.quasarel.showay.activity.user.AccountJobsTest.meTab;
import static cn.quasarel.showay.activity.user.AccountJobsTest.open;
import static cn.quasarel.showay.activity.user.AccountJobsTest.type;
import static cn.quasarel.showay.activity.user.AccountJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.quasarel.showay.activity.MenuActivity;
import cn.quasarel.showay.activity.user.AboutActivity;
import cn.quasarel.showay.activity.user.AccountJobsTest;
import cn.quasarel.showay.hidetest.HideTestActivity;
import cn.quasarel.showay.hms_obj.adapter.HmsAdapter;
import cn.quasarel.showay.hms_obj.adapter.HmsAdapter_3;
import cn.quasarel.showay.hms_obj.adapter.HmsAdapter_4;
import cn.quasarel.showay.hms_obj.adapter.HmsAdapter_5;
import cn.quasarel.showay.utils.SharedPreferencesUtils;

import com.quasarel.app.R;
import com.quasarel.app.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/** The hidden test panel (long press on the About logo, then a shake) and the staff's merchant management. */
@RunWith(RobolectricTestRunner.class)
public class HmsJobsTest {

	@Before
	public void setUp() throws Exception {
		// Runs the account tests' preparation on a new instance, so these tests begin from the
		// same app state as those.
		new AccountJobsTest().setUp();
	}

	@After
	public void settle() {
		// Waits up to 15 s until no AsyncHttpClient thread is busy, then idles the main looper, so
		// a late answer cannot attach to the next test's screens.
		TestSupport.settle();
	}

	/** About from the "me" tab, a long press on its logo, then a shake: the hidden test panel. */
	static HideTestActivity testPanel() {
		MenuActivity menu = meTab();
		AboutActivity about = open(menu, R.id.relative_my_about, AboutActivity.class);
		// Robolectric's sensor manager lists no accelerometer of its own; one is added before the
		// long press so the screen can listen for the shake that follows.
		SensorManager sensors = (SensorManager) about.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		about.findViewById(R.id.imageView1).performLongClick();
		// Four equal readings are sent, each stamped with the current nanoTime; their magnitude is
		// sqrt(3·20²) ≈ 34.6 m/s², well above gravity's 9.8.
		for (int i = 0; i < 4; i++) {
			SensorEvent event = SensorEventBuilder.newBuilder(accelerometer, new float[] {20, -20, 20})
					.setTimestamp(System.nanoTime()).build();
			shadowOf(sensors).sendSensorEventToListeners(event);
		}
		// Builds and sets up the activity that About started, so the caller gets a live panel.
		return AccountJobsTest.openStarted(about, HideTestActivity.class);
	}

	@Test
	public void theStaffLoginOpensTheMerchantListOfEachTab() {
		HideTestActivity panel = testPanel();
		HmsLoginActivity hmsLogin = open(panel, R.id.text_hms, HmsLoginActivity.class);
		type(hmsLogin, R.id.hms_username, "staff");
		type(hmsLogin, R.id.hms_userpassword, "staff");
		AccountJobsTest.click(hmsLogin, R.id.hms_loginbtn);
		// The password "staff" is refused on the login screen itself: a toast appears and no
		// activity is queued.
		assertEquals("请输入有效的密码", AccountJobsTest.toast());
		assertNull(shadowOf(hmsLogin).getNextStartedActivity());
		// Only the password changes; the user name typed before is kept.
		type(hmsLogin, R.id.hms_userpassword, "staff123");
		HmsActivity hms = open(hmsLogin, R.id.hms_loginbtn, HmsActivity.class);

		// The first tab's list fills asynchronously; waitFor polls until its singleton adapter
		// holds the 8 rows served.
		waitFor(() -> HmsAdapter.getInstance(hms).getCount() == 8);
		((ViewPager) hms.findViewById(R.id.viewPager)).setCurrentItem(2);
		// Item 2 is the third tab, whose list is HmsAdapter_3; it must hold exactly one merchant.
		waitFor(() -> HmsAdapter_3.getInstance(hms).getCount() == 1);
		// getView with no recycled view inflates a new row, so the label read is the one the
		// adapter binds.
		assertEquals("虚位商户", ((TextView) HmsAdapter_3.getInstance(hms).getView(0, null, null)
				.findViewById(R.id.hms_type)).getText().toString());
	}

	@Test
	public void theTestServerSwitchIsKeptAndLogsOut() throws Exception {
		// A signed-in account is needed so the switch has a token and login flag to clear.
		AccountJobsTest.loggedIn("secret1");
		HideTestActivity panel = testPanel();
		CheckBox beta = (CheckBox) panel.findViewById(R.id.checkbox_beta);
		// Toggling rather than setting a value makes the test hold whichever state the box starts
		// in.
		beta.setChecked(!beta.isChecked());
		assertEquals(beta.isChecked(), SharedPreferencesUtils.getFlagTest(AccountJobsTest.app()));
		// The token is cleared after the switch, not during it, so the test polls for null before
		// checking the flag.
		waitFor(() -> SharedPreferencesUtils.getAccessToken(AccountJobsTest.app()) == null);
		assertFalse(SharedPreferencesUtils.getLoginFlag(AccountJobsTest.app()));
	}

	@Test
	public void theMerchantListsOfARebuiltScreenInflateTheirRowsOnIt() {
		// Opened directly, without the staff login, to test only the adapters' binding.
		ActivityController<HmsActivity> hms = Robolectric.buildActivity(HmsActivity.class).setup();
		((ViewPager) hms.get().findViewById(R.id.viewPager)).setCurrentItem(4);   // the last two tabs are set up
		// The two static adapter fields are set only once their tabs are created, hence the wait
		// after moving to item 4.
		waitFor(() -> HmsAdapter_4.hmsAdapter_4 != null && HmsAdapter_5.hmsAdapter_5 != null);
		// Requests are settled before the rebuild so no answer arrives while the old activity is
		// being destroyed.
		TestSupport.settle();
		hms.recreate();
		TestSupport.settle();
		// After recreate, get() returns the new activity; each static adapter must now hold it as
		// its context, not the destroyed one.
		assertSame(hms.get(), HmsAdapter_4.hmsAdapter_4.mContext);
		assertSame(hms.get(), HmsAdapter_5.hmsAdapter_5.mContext);
	}
}
