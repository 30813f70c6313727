/*
 * Splash screen that, on creation, asks the server for version info, shows a no-network dialog
 * when offline and asks for GPS to be turned on. The version reply picks the next step. A
 * mandatory update shows an update dialog and waits for download-progress broadcasts. An optional
 * update, or none, leads to MainActivity, after any showing update dialog is dismissed. A fail
 * code or a request failure starts a 1.5-second fade, and toTurn runs when it ends. The static
 * instance is assigned in onCreate, and the async response handler reaches the activity through
 * it. AMap location results are kept in maLocation. When a map listener is attached, they are also
 * copied into the ContantUtils coordinates and used to reload nearby data.
 */
package com.quasarel.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.LocationSource;
import com.google.gson.reflect.TypeToken;
import com.quasarel.app.common.utils.ApplicationUtils;
import com.quasarel.app.common.utils.ContantUtils;
import com.quasarel.app.common.utils.DialogUtils;
import cn.quasarel.showay.utils.FuntionUtils;
import com.quasarel.app.common.utils.RequestUtils;
import com.quasarel.app.common.utils.ScreenManager;
import cn.quasarel.showay.utils.SharedPreferencesUtils;
import cn.quasarel.showay.utils.ToastUtils;
import com.quasarel.app.constant.ConstantRequest;
import com.quasarel.app.constant.RequestContants;
import com.quasarel.app.http.AsyncHttpClient;
import com.quasarel.app.http.AsyncHttpResponseHandler;
import com.quasarel.app.http.RequestParams;
import com.quasarel.app.model.BaseModel;
import com.quasarel.app.model.VersionModel;
import com.quasarel.app.nearfragment.NearFragment;
import com.quasarel.app.widget.DialogDoubleCommon;
import com.quasarel.app.widget.DialogLoadDownCommon;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public class SplashActivity extends Activity implements Runnable,
		LocationSource, AMapLocationListener {

	/**
	 * Set to true in toTurn, which runs when the fade animation ends.
	 */
	private boolean timeOut = false; // 闪动页超时
	/**
	 * When true, toTurn goes on to MainActivity even if the no-network dialog is still showing.
	 */
	private boolean isDataOver = false;
	private LocationManager mLocationManager;

	private ImageView startbtn;
	private RelativeLayout view;

	/**
	 * Version reply parsed with VersionModel as its data type; assigned in the success handler
	 * only when the reply code equals REQUEST_SUCCESS.
	 */
	private BaseModel<VersionModel> model;

	/**
	 * Registers the download-progress receiver for the "android.intent.action.count" action. The
	 * null check stops a second call from registering a second receiver, and setUnRegisterReceiver
	 * clears the field so it can be registered again.
	 */
	public void setRegitsterReceiver() {
		if (receiver == null) {
			receiver = new DownReceiver();
			IntentFilter iFilter = new IntentFilter();
			iFilter.addAction("android.intent.action.count");
			registerReceiver(receiver, iFilter);
		}
	}

	public void setUnRegisterReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/**
	 * Assigned to the live activity in onCreate, so the async response handler can reach it
	 * through getInstance.
	 */
	private static SplashActivity instance = null;

	/**
	 * Returns the object assigned in onCreate; if none was assigned yet, one is made with the
	 * constructor and kept.
	 */
	public static SplashActivity getInstance() {
		if (instance == null)
			instance = new SplashActivity();
		return instance;
	}

	/**
	 * Finishes the activity object this is called on, and only once a static instance has been
	 * assigned.
	 */
	public void setFinish() {
		if (instance != null)
			finish();
	}

	/**
	 * Posts the app's version name as versionId to REQUEST_VERSIONINFO, and adds the saved access
	 * token as a header only when one exists. The callbacks act on the reply. With a
	 * REQUEST_SUCCESS code they branch on mustUpdate and mayUpdate, while a REQUEST_FAIL code or
	 * an HTTP failure falls back to the splash fade.
	 */
	public void getUpdateVersion() {

		RequestParams params = new RequestParams();
		params.put("versionId", "" + FuntionUtils.getInstanse().getVersionName(this));

		System.out.println("---------------版本升级请求的参数-------------->" + params.toString());
		AsyncHttpClient client = new AsyncHttpClient();
		if (!TextUtils.isEmpty(SharedPreferencesUtils
				.getAccessToken(SplashActivity.this)))
			client.addHeader(RequestContants.token, SharedPreferencesUtils
					.getAccessToken(SplashActivity.this));

		client.post(ContantUtils.REQUEST_VERSIONINFO, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String apiUrl, int statusCode,
										  Header[] headers, byte[] responseBody) {
						if (responseBody != null) {
							try {
								String responese = new String(responseBody,
										"UTF-8");
								System.out.println("----------版本升级服务器返回的参数----------->"
										+ "apiUrl=" + apiUrl + "\n"
										+ "statusCode=" + statusCode + "\n"
										+ "onSuccess=" + responese);
								// Parsing goes on only when RequestUtils accepts the status code
								// and the body is not HTML; for any other reply this handler
								// starts no fade and no navigation.
								if (RequestUtils.statusCode(statusCode)) {
									if (!RequestUtils.isHtml5ToString(responese)) {
										// The reply is parsed twice: first as a raw BaseModel just
										// to read code and desc, then again with VersionModel data
										// once the code is REQUEST_SUCCESS.
										BaseModel baseModel = WuTaiApplication
												.getInstance()
												.getGson()
												.fromJson(
														responese,
														new TypeToken<BaseModel>() {
														}.getType());
										if (baseModel.getCode().equals(
												ConstantRequest.REQUEST_SUCCESS)) {

											model = WuTaiApplication
													.getInstance()
													.getGson()
													.fromJson(
															responese,
															new TypeToken<BaseModel<VersionModel>>() {
															}.getType());

											System.out
													.println("----------------版本升级返回的参数------------->"
															+ model.toString());
											// getInstance returns this activity here, because
											// onCreate assigns instance before it calls
											// getUpdateVersion; the receiver is registered before
											// either update branch is chosen.
											SplashActivity.getInstance()
													.setRegitsterReceiver();
											// A mandatory update shows the dialog with true as the
											// last argument and starts no navigation here; on this
											// path the progress receiver finishes the splash once
											// a count above 99 arrives.
											if (model.getData() != null
													&& model.getData().isMustUpdate()) {
												System.out
														.println("------------------必须升级------------->"
																+ model.getData()
																.isMustUpdate());
												DialogUtils.getInstance(
														SplashActivity.this)
														.showUpdate(
																SplashActivity.this,
																model.getData()
																		.getDownloadLink(),
																"发现新版本，是否强制升级？",
																true);
											} else {
												// Optional update: the dialog is shown on this
												// activity, and MainActivity is started once the
												// user has answered it; without it, straight away.
												if (model.getData() != null
														&& model.getData().isMayUpdate()) {
													System.out
															.println("------------------选择升级------------->"
																	+ model.getData()
																	.isMayUpdate());
													DialogUtils.getInstance(
															SplashActivity.this)
															.showUpdate(
																	SplashActivity.this,
																	model.getData()
																			.getDownloadLink(),
																	"发现新版本，是否升级？",
																	false);
												}

												// The dismiss path goes through setIntentActivity,
												// which applies the fade and hold transition; the
												// direct start in the else branch sets no custom
												// transition.
												DialogDoubleCommon update = DialogUtils.getInstance(SplashActivity.this).common;
												if (update != null && update.isShowing()) {
													update.getMyDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
														@Override
														public void onDismiss(DialogInterface dialog) {
															setIntentActivity();
														}
													});
												} else {
													Intent mobileIntent = new Intent(SplashActivity.this,
															MainActivity.class);
													startActivity(mobileIntent);
													finish();
												}
												System.out.println("-------------------------再一次升级----------------------》");
											}


										} else if (baseModel
												.getCode()
												.equals(ConstantRequest.REQUEST_FAIL)) {
											ToastUtils.showLong(
													SplashActivity.this,
													baseModel.getDesc());
											// no version to act on: the splash goes on by itself
											splash(view);
										}
									}
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(String apiUrl, int statusCode,
										  Header[] headers, byte[] responseBody,
										  Throwable error) {
						// no version to act on: the splash goes on by itself
						splash(view);
						// The error body is logged, and the network toast shown, only when a body
						// came back; the fade above starts either way.
						if (responseBody != null) {
							try {
								System.out.println("---------返回版本的错误信息------------>"
										+ "apiUrl=" + apiUrl + "\n"
										+ "statusCode=" + statusCode + "\n"
										+ "onFailure="
										+ new String(responseBody, "UTF-8"));
								// The toast is shown only when RequestUtils accepts the status
								// code.
								if (RequestUtils.statusCode(statusCode)) {
									ToastUtils
											.showLong(
													SplashActivity.this,
													getResources()
															.getString(
																	R.string.request_fail_network));
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onProgress(int bytesWritten, int totalSize) {
						super.onProgress(bytesWritten, totalSize);
					}
				}
		);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.splash);
		// instance must be assigned before getUpdateVersion runs, because the response handler
		// registers the receiver through getInstance.
		instance = this;
		ScreenManager.getInstance().pushActivity(SplashActivity.this);
		view = (RelativeLayout) findViewById(R.id.splashview);

		//--------------对版本进行升级------------
		if (isUpdateVersion) {
			getUpdateVersion();
			isUpdateVersion = false;
		}

		// setInit shows the no-network dialog only when offline; it starts no fade itself.
		setInit();

		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		//判断GPS是否正常启动
		boolean gpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// When GPS is off, the location settings screen opens on top of the splash and a toast
		// asks for it; startup goes on either way.
		if (!gpsEnabled) {
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivity(intent);
			ToastUtils.showShort(this, "请开启GPS");
		}
		// Runs the location callback with the stored maLocation. Coordinates change only when a
		// map listener has been set through activate and the location is non-null.
		onLocationChanged(maLocation);
	}

	/**
	 * 判断位置是否在中国以外
	 */
	public boolean outOfChina(double lat, double lon) {
		// Bounding-box test: a longitude outside 72.004–137.8347 or a latitude outside
		// 0.8293–55.8271 returns true. Example: (39.9, 116.4) passes both checks and returns
		// false; (35.0, 139.7) fails the longitude check and returns true.
		if (lon < 72.004 || lon > 137.8347) {
			return true;
		}
		if (lat < 0.8293 || lat > 55.8271) {
			return true;

		}
		return false;
	}



	/**
	 * Fades the view from half to full opacity over 1500 ms and calls toTurn at the end; with a
	 * null view nothing is animated and toTurn is not reached from here.
	 */
	private void splash(View view) {

		if (view != null) {
			AlphaAnimation fadeIn = new AlphaAnimation(0.5f, 1.0f);
			fadeIn.setDuration(1500);
			fadeIn.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					toTurn();
				}
			});
			view.startAnimation(fadeIn);
		}
	}

	/**
	 * If the no-network dialog is still showing and isDataOver is false, this does nothing.
	 * onResume, after the network returns, or the dialog's cancel listener then moves on.
	 */
	private void toTurn() {
		timeOut = true;
		if (isDataOver) {
			setIntentActivity();
		} else {
			if (dialogNetwork == null || !dialogNetwork.isShowing())
				setIntentActivity();
		}
	}

	/**
	 * The no-network dialog; it stays null when the network is available at creation, and toTurn,
	 * onKeyDown and onResume check it before acting.
	 */
	public DialogDoubleCommon dialogNetwork;

	private void setInit() {
		if (!ApplicationUtils.isNetworkAvailable(false))
			dialogShow();
	}

	/**
	 * Builds the two-button dialog: the right button opens system settings, and the left one
	 * dismisses the dialog and ends the process. Touches outside do not close it, and cancelling
	 * it goes straight to MainActivity.
	 */
	private void dialogShow() {
		dialogNetwork = new DialogDoubleCommon(this);
		dialogNetwork.setContxtText("您的网络未链接").setRightBtnText("设置")
				.setRightBtnListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Android 3.0 and later open the general settings screen; older
						// versions open the wireless settings screen.
						if (ApplicationUtils.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB)
							startActivity(new Intent(Settings.ACTION_SETTINGS));// 3.0+
						else
							startActivity(new Intent(
									Settings.ACTION_WIRELESS_SETTINGS));
					}
				}).setLeftBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogNetwork.onDimess();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
				setIntentActivity();
			}
		}).onShow();
		dialogNetwork.getMyDialog().setCanceledOnTouchOutside(false);
		dialogNetwork.getMyDialog().setOnCancelListener(
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						// 退出到另外一个界面
						setIntentActivity();
					}
				});
	}

	/**
	 * Finishes the splash, then starts MainActivity with the fade and hold transition. toTurn, the
	 * update dialog's dismiss listener and the network dialog's cancel listener all go through it.
	 */
	private void setIntentActivity() {
		finish();
		startActivity(new Intent(SplashActivity.this, MainActivity.class));
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}
	
	
	
	
	
	
	/**
	 * 以下是重新定位的地方
	 */
	private OnLocationChangedListener mListener;
	/**
	 * Last location passed to onLocationChanged, null included.
	 */
	public AMapLocation maLocation;
	/**
	 * Made lazily in activate, then destroyed and cleared in deactivate, so a later activate makes
	 * a new one.
	 */
	private LocationManagerProxy aMapManager;

	/**
	 * Re-runs onLocationChanged with the stored location; it has an effect only once activate has
	 * set a listener.
	 */
	public void open() {
		onLocationChanged(maLocation);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the splash and also dismisses the no-network dialog if it is showing. It
		// returns false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//点击退出登录页面
			finish();

			if (dialogNetwork != null && dialogNetwork.isShowing()) {
				dialogNetwork.onDimess();
				finish();
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		// When the user comes back from settings with a working network, the dialog is dismissed
		// and the splash goes on by itself.
		if (dialogNetwork != null && dialogNetwork.isShowing()
				&& ApplicationUtils.isNetworkAvailable(false)) {
			dialogNetwork.onDimess();
			splash(view);
		}
		super.onResume();
	}


	@Override
	public void activate(OnLocationChangedListener listener) {
		// Stores the map's listener. Only on the first activation does it request network-provider
		// updates at most every 5000 ms or 10 m, with this activity as the AMapLocationListener.
		mListener = listener;
		if (aMapManager == null) {
			aMapManager = LocationManagerProxy.getInstance(this);
			aMapManager.requestLocationUpdates(LocationProviderProxy.AMapNetwork, 5000,10, this);
		}
	}

	@Override
	public void deactivate() {
		// Clears the listener first, so later callbacks stop updating coordinates, then removes
		// the updates and destroys the proxy.
		mListener = null;
		if (aMapManager != null) {
			aMapManager.removeUpdates(this);
			aMapManager.destory();
		}
		aMapManager = null;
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
	 * Checked and cleared in onCreate, so each activity object sends the version request once.
	 */
	public boolean isUpdateVersion = true;

	/**
	 * 获取当前经纬度位置
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Stored even when null. The rest runs only with a listener attached and a non-null
		// location. The coordinates go into the static ContantUtils fields, then the static
		// NearFragment page is cleared and a new fragment loads data with an empty argument.
		maLocation = aLocation;
		if (mListener != null && aLocation != null) {

			ContantUtils.GeoLaT = aLocation.getLatitude();
			ContantUtils.GeoLnG = aLocation.getLongitude();
			outOfChina(aLocation.getLatitude(), aLocation.getLongitude());
			/**
			 * 更新附近列表
			 */
			NearFragment nearFragment=new NearFragment();
			NearFragment.page=null;
			nearFragment.getData("");
		}
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	/**
	 * Null while not registered; set by setRegitsterReceiver and cleared by setUnRegisterReceiver.
	 */
	DownReceiver receiver;

	/**
	 * 接收工具类中的广播，此广播传递了下载的百分比
	 */
	public class DownReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast updates one lazily made progress dialog. A count up to 99 shows it;
			// above 99 it is dismissed, the receiver is unregistered and the splash finishes.
			// Example: 99 keeps the dialog open, 100 closes everything.
			Bundle bundle = intent.getExtras();
			int count = bundle.getInt("count");
			System.out.println("----------启动页接受到的广播----------->" + count);
			if(dialogLoadDownCommon == null){
				dialogLoadDownCommon = new DialogLoadDownCommon(SplashActivity.this);
			}
			dialogLoadDownCommon.setProgressShowText(count);
			if(count > 99){
				dialogLoadDownCommon.onDismess();
				setUnRegisterReceiver();
				finish();
			}else{
				dialogLoadDownCommon.onShow();
			}
		}
	}

	/**
	 * Made on the first progress broadcast and reused for later ones.
	 */
	DialogLoadDownCommon dialogLoadDownCommon;

	@Override
	protected void onDestroy() {
		// Unregisters only if still registered. Once the receiver has unregistered itself the
		// field is null, so it is not unregistered twice.
		super.onDestroy();
		if (receiver != null)
			unregisterReceiver(receiver);
	}

	@Override
	public void run() {
		if (TextUtils.isEmpty(SharedPreferencesUtils
				.getAccessToken(SplashActivity.this))) {

		}
	}
}
