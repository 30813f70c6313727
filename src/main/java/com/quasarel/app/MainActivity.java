/*
 * Hosts the three bottom-bar pages (nearby, orders, me) in one container and swaps them with hide
 * and show so each keeps its state, while a static reference lets other screens reach this screen
 * through getInstance. onCreate builds the pages, selects page 0, fetches the credit balance and
 * starts network location updates. Each non-null fix updates the shared coordinates in
 * ContantUtils, and the first one also loads nearby merchants. getUserMessage and getUserBehavior
 * post with the stored token: the first refreshes the balance and the Me page, and the second
 * uploads the counts from RequestContants.judgeCount and subtracts what was sent.
 */
package com.quasarel.app;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.google.gson.reflect.TypeToken;
import com.quasarel.app.common.MyLog;
import com.quasarel.app.common.utils.ContantUtils;
import com.quasarel.app.common.utils.RequestUtils;
import cn.quasarel.showay.utils.SharedPreferencesUtils;
import com.quasarel.app.constant.ConstantRequest;
import com.quasarel.app.constant.RequestContants;
import com.quasarel.app.http.AsyncHttpClient;
import com.quasarel.app.http.AsyncHttpResponseHandler;
import com.quasarel.app.http.RequestParams;
import com.quasarel.app.mefragment.MeFragment;
import com.quasarel.app.model.BaseModel;
import com.quasarel.app.model.LoginModel;
import com.quasarel.app.nearfragment.NearFragment;
import com.quasarel.app.orderlistfragment.OrderListFragment;
import com.quasarel.app.widget.BottomBar;

import org.apache.http.Header;

import java.util.HashMap;
import java.util.Map;

/**
 * 主界面：底部栏切换附近、订单、我的三个页面，标题栏中间显示当前页的名称
 */
public class MainActivity extends FragmentActivity implements AMapLocationListener {
	private static final String TAG = "MainActivity";

	/**
	 * Set to this in onCreate. onDestroy clears it only while it still points to the same
	 * instance, so an older screen's teardown cannot wipe a newer one.
	 */
	private static MainActivity mainActivity = null;
	/**
	 * Public so other code can reach the nearby page; onLocationChanged starts its first load.
	 */
	public NearFragment nearFragment;
	private OrderListFragment orderListFragment;
	private MeFragment meFragment;
	/**
	 * Null until the first switchContent. That lets the first call skip the hide, and lets a
	 * repeat tap on the shown tab return early.
	 */
	private Fragment current;
	private BottomBar bottomBar;
	/** 扫位宝余额 */
	public int credit;
	/**
	 * Kept so onDestroy can remove this listener; it is only set in onCreate.
	 */
	private LocationManagerProxy aMapManager;
	/**
	 * Set on the first non-null fix and never reset for this instance, so merchants load once
	 * rather than on every update.
	 */
	private boolean located = false;

	/**
	 * Before the screen is created this is a plain instance whose members only keep their values,
	 * so callers never get null.
	 */
	public static MainActivity getInstance() {
		if (mainActivity == null) {
			mainActivity = new MainActivity();
		}
		return mainActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_tab_activity);
		// Published before the pages are built, so getInstance returns this screen from here on.
		mainActivity = this;
		// The balance saved at login, until getUserMessage brings the current one.
		credit = SharedPreferencesUtils.getIntegral(this);
		nearFragment = new NearFragment();
		orderListFragment = new OrderListFragment();
		meFragment = new MeFragment();
		bottomBar = (BottomBar) findViewById(R.id.ll_bottom_bar);
		bottomBar.setOnItemChangedListener(new BottomBar.OnItemChangedListener() {
			@Override
			public void onItemChanged(int index) {
				showDetails(index);
			}
		});
		// showDetails(0) is still called directly below. If setSelectedState also fires the
		// listener, the second switchContent returns early because current is already
		// nearFragment.
		bottomBar.setSelectedState(0);
		showDetails(0);
		// Returns at once when no token is stored, so a logged-out start sends no request.
		getUserMessage();
		aMapManager = LocationManagerProxy.getInstance(this);
		// Network provider with at least 5000 ms and 10 m between updates; fixes arrive in the
		// AMapLocation overload of onLocationChanged.
		aMapManager.requestLocationUpdates(LocationProviderProxy.AMapNetwork, 5000, 10, this);
	}

	/**
	 * 定位：每次定位写入 ContantUtils，第一次定位后加载附近的商户
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		if (aLocation != null) {
			// Written on every fix, so ContantUtils.getGeoLatAndLng always gives the latest
			// position.
			ContantUtils.GeoLaT = aLocation.getLatitude();
			ContantUtils.GeoLnG = aLocation.getLongitude();
			if (!located) {
				located = true;
				// NearFragment.page is static and may still hold a value from an earlier screen,
				// so it is reset before the first load.
				NearFragment.page = null;
				nearFragment.getData("");
			}
		}
	}

	/**
	 * The plain Location callbacks come with the listener interface and stay empty; updates go
	 * through the AMapLocation overload.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	/**
	 * 0 附近，1 订单，2 我的
	 */
	private void showDetails(int index) {
		// Any index outside 0–2 changes neither the title nor the page.
		switch (index) {
		case 0:
			setBarCenterText("扫位");
			switchContent(nearFragment);
			break;
		case 1:
			setBarCenterText("历史订单");
			switchContent(orderListFragment);
			break;
		case 2:
			setBarCenterText("我的扫位");
			switchContent(meFragment);
			// Runs after switchContent because it acts only when meFragment is added. On the very
			// first visit the add is committed asynchronously, so that refresh may be skipped.
			setMeFragmetAccount();
			break;
		default:
			break;
		}
	}

	/**
	 * The old page is hidden, not removed, so each keeps its state; a page is added on its first
	 * visit and shown after that.
	 */
	private void switchContent(Fragment to) {
		// Re-selecting the shown tab commits no transaction.
		if (current == to) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (current != null) {
			transaction.hide(current);
		}
		if (to.isAdded()) {
			transaction.show(to);
		} else {
			transaction.add(R.id.details, to);
		}
		// Lets a tab switch go through even after the activity state was saved; the change is then
		// missing from that saved state.
		transaction.commitAllowingStateLoss();
		current = to;
	}

	public void setBarCenterText(String text) {
		TextView center = (TextView) findViewById(R.id.tv_main_center);
		if (center != null) {
			// A null or empty text shows the nearby tab's title.
			center.setText(TextUtils.isEmpty(text) ? "扫位" : text);
		}
	}

	/**
	 * 刷新“我的”页面的账号
	 */
	public void setMeFragmetAccount() {
		// Calls from other screens before the Me tab was ever opened do nothing.
		if (meFragment != null && meFragment.isAdded()) {
			meFragment.setUserInit();
		}
	}

	/**
	 * 退出登录后清空订单列表
	 */
	public void setClearOrderListview() {
		// Same guard: if the orders tab was never opened, there is no list to clear.
		if (orderListFragment != null && orderListFragment.isAdded()) {
			orderListFragment.setClearListview();
		}
	}

	/**
	 * 重新加载订单列表
	 */
	public void setRefushlistview() {
		if (orderListFragment != null && orderListFragment.isAdded()) {
			orderListFragment.setOrderListViewAuth();
		}
	}

	/**
	 * 从服务器取用户信息，更新扫位宝余额
	 */
	public void getUserMessage() {
		final Context context = WuTaiApplication.getContext();
		String token = SharedPreferencesUtils.getAccessToken(context);
		if (TextUtils.isEmpty(token)) {
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		// The token travels in the header named by RequestContants.token, and the form body is
		// empty.
		client.addHeader(RequestContants.token, token);
		client.post(ContantUtils.USER_MESSAGE, new RequestParams(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String apiUrl, int statusCode, Header[] headers, byte[] responseBody) {
				// A null body becomes "", which the check below rejects.
				String res = responseBody == null ? "" : new String(responseBody);
				MyLog.d(TAG, "apiUrl=" + apiUrl + "\nstatusCode=" + statusCode + "\nonSuccess=" + res);
				try {
					// Parses only when the status is 200–499, the body is non-empty and it is not
					// an HTML page; anything else is only logged.
					if (RequestUtils.statusCode(statusCode) && !TextUtils.isEmpty(res) && !RequestUtils.isHtml5ToString(res)) {
						BaseModel<LoginModel> model = WuTaiApplication.getInstance().getGson().fromJson(res,
								new TypeToken<BaseModel<LoginModel>>() {
								}.getType());
						// Any other code, or a missing data object, leaves the cached credit
						// unchanged.
						if (ConstantRequest.REQUEST_SUCCESS.equals(model.getCode()) && model.getData() != null) {
							credit = model.getData().getCredit();
							// Saved twice, as an int through SharedPreferencesUtils and as text
							// under "credit", e.g. 35 and "35".
							SharedPreferencesUtils.putIntegral(context, credit);
							PreferenceManager.getDefaultSharedPreferences(context).edit().putString("credit", credit + "").commit();
							setMeFragmetAccount();
						}
					}
				} catch (Exception e) {
					// Malformed JSON ends up here and leaves the stored balance as it was.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String apiUrl, int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				MyLog.d(TAG, "apiUrl=" + apiUrl + "\nstatusCode=" + statusCode + "\nonFailure=" + error);
			}
		});
	}

	/**
	 * 上传用户行为计数（RequestContants.judgeCount 记下的），成功后清空
	 */
	public void getUserBehavior() {
		// With nothing counted, no request is sent.
		if (RequestContants.countMap.isEmpty()) {
			return;
		}
		// Snapshot of the counts at send time. judgeCount may keep adding to countMap while the
		// request is in flight, and success subtracts only this copy.
		final Map<String, String> sent = new HashMap<String, String>(RequestContants.countMap);
		RequestParams params = new RequestParams();
		for (Map.Entry<String, String> entry : sent.entrySet()) {
			params.put(entry.getKey(), entry.getValue());
		}
		AsyncHttpClient client = new AsyncHttpClient();
		String token = SharedPreferencesUtils.getAccessToken(WuTaiApplication.getContext());
		// Unlike getUserMessage, a missing token does not stop the upload; the request simply goes
		// without the header.
		if (!TextUtils.isEmpty(token)) {
			client.addHeader(RequestContants.token, token);
		}
		client.post(ContantUtils.USER_BEHAVIOR, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String apiUrl, int statusCode, Header[] headers, byte[] responseBody) {
				String res = responseBody == null ? "" : new String(responseBody);
				MyLog.d(TAG, "apiUrl=" + apiUrl + "\nstatusCode=" + statusCode + "\nonSuccess=" + res);
				try {
					if (RequestUtils.statusCode(statusCode) && !TextUtils.isEmpty(res) && !RequestUtils.isHtml5ToString(res)) {
						BaseModel model = WuTaiApplication.getInstance().getGson().fromJson(res, BaseModel.class);
						if (ConstantRequest.REQUEST_SUCCESS.equals(model.getCode())) {
							// Counts made while this upload was on its way stay for the next one.
							for (Map.Entry<String, String> entry : sent.entrySet()) {
								String now = RequestContants.countMap.get(entry.getKey());
								// Example: 5 were sent and 7 are counted now, so 2 remain. If the
								// key is gone, now counts as 0, the result is negative and the key
								// is removed.
								int left = (now == null ? 0 : Integer.parseInt(now)) - Integer.parseInt(entry.getValue());
								if (left > 0) {
									RequestContants.countMap.put(entry.getKey(), String.valueOf(left));
								} else {
									RequestContants.countMap.remove(entry.getKey());
								}
							}
							// True only if counts made during the upload are still waiting.
							RequestContants.isFlagUserBehavior = !RequestContants.countMap.isEmpty();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String apiUrl, int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				MyLog.d(TAG, "apiUrl=" + apiUrl + "\nstatusCode=" + statusCode + "\nonFailure=" + error);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with requestLocationUpdates in onCreate.
		aMapManager.removeUpdates(this);
		if (mainActivity == this) {
			mainActivity = null;
		}
	}
}
