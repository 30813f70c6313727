/*
 * Splash screen that starts a 1.5-second fade as soon as it is created, shows a no-network dialog
 * when offline, asks for GPS to be turned on and wires a start button. It has no version check and
 * no location callbacks. MainActivity is reached when the fade ends with no dialog showing, or
 * when the start button is tapped and not filtered as a fast double click. It is also reached when
 * the dialog is cancelled, or when onResume finds the network back while the dialog is open.
 */
package com.quasarel.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amap.api.location.LocationManagerProxy;
import com.quasarel.app.common.utils.ApplicationUtils;
import cn.quasarel.showay.utils.BtnUtils;
import cn.quasarel.showay.utils.ToastUtils;
import com.quasarel.app.widget.DialogDoubleCommon;

public class SplashActivityTest extends Activity {
	/**
	 * When true, toTurn goes on even while the no-network dialog is showing.
	 */
	private boolean isDataOver = false;
	private LocationManager mLocationManager;

	private ImageView startbtn;
	private RelativeLayout view;

	private LocationManagerProxy aMapManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.splash);
		view = (RelativeLayout) findViewById(R.id.splashview);
		startbtn = (ImageView) findViewById(R.id.startbtn);
		// The fade starts before setInit, so it runs even when the no-network dialog then appears;
		// toTurn waits while that dialog is showing.
		splash(view);
		setInit();
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// 判断GPS是否正常启动
		boolean gpsEnabled = mLocationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (!gpsEnabled) {
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivity(intent);
			ToastUtils.showShort(this, "请开启GPS");
		}
		startbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps for which BtnUtils.isFastDoubleClickSpecial returns true are ignored;
				// otherwise MainActivity opens with the right-in and left-out transition and the
				// splash finishes.
				if (!BtnUtils.isFastDoubleClickSpecial()) {
					startActivity(new Intent(SplashActivityTest.this, MainActivity.class));
					overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
					finish();
				}
			}
		});
	}

	/**
	 * 判断位置是否在中国以外
	 */
	public boolean outOfChina(double lat, double lon) {
		// Same bounding box: longitude 72.004–137.8347 and latitude 0.8293–55.8271; (39.9, 116.4)
		// gives false.
		if (lon < 72.004 || lon > 137.8347) {
			return true;
		}
		if (lat < 0.8293 || lat > 55.8271) {
			return true;

		}
		return false;
	}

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
	 * With the dialog showing and isDataOver false, the fade's end does nothing, and the dialog's
	 * cancel or onResume moves on.
	 */
	private void toTurn() {
		if (isDataOver) {
			setIntentActivity();
		} else {
			if (dialogNetwork == null || !dialogNetwork.isShowing())
				setIntentActivity();
		}
	}

	private DialogDoubleCommon dialogNetwork;

	private void setInit() {
		if (!ApplicationUtils.isNetworkAvailable(false))
			dialogShow();
	}

	private void dialogShow() {
		dialogNetwork = new DialogDoubleCommon(this);
		dialogNetwork.setContxtText("您的网络未链接").setRightBtnText("设置")
				.setRightBtnListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ApplicationUtils.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB)
							startActivity(new Intent(Settings.ACTION_SETTINGS));// 3.0+
						else
							startActivity(new Intent(
									Settings.ACTION_WIRELESS_SETTINGS));
					}
				}).setLeftBtnListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Dismisses the dialog, then ends the whole process.
						dialogNetwork.onDimess();
						android.os.Process.killProcess(android.os.Process
								.myPid());
						System.exit(0);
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

	private void setIntentActivity() {
		finish();
		startActivity(new Intent(SplashActivityTest.this, MainActivity.class));
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the splash, then the default key handling runs as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 点击退出登录页面
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// Coming back from settings with the network restored dismisses the dialog and goes
		// straight to MainActivity, with no new fade.
		if (dialogNetwork != null && dialogNetwork.isShowing()
				&& ApplicationUtils.isNetworkAvailable(false)) {
			dialogNetwork.onDimess();
			setIntentActivity();
		}
		super.onResume();
	}

}
