/*
 * Hidden test-settings screen. Its checkbox stores a test-environment flag in shared preferences
 * and, when an access token exists and the user is logged in, logs the user out on the server. The
 * log, crash-simulation and hms entries have empty click handlers, so only the checkbox and the
 * back button act. Logout sends a POST with the saved token as a header. On a success code it
 * clears the cached credentials and refreshes MainActivity if an instance exists.
 */
package com.quasarel.app.test;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.quasarel.app.MainActivity;
import com.quasarel.app.R;
import com.quasarel.app.WuTaiApplication;
import com.quasarel.app.common.utils.ContantUtils;
import com.quasarel.app.common.MyLog;
import com.quasarel.app.common.utils.RequestUtils;
import cn.quasarel.showay.utils.SharedPreferencesUtils;
import cn.quasarel.showay.utils.ToastUtils;
import com.quasarel.app.constant.ConstantRequest;
import com.quasarel.app.constant.RequestContants;
import com.quasarel.app.http.AsyncHttpClient;
import com.quasarel.app.http.AsyncHttpResponseHandler;
import com.quasarel.app.http.RequestParams;
import com.quasarel.app.model.BaseModel;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public class HideTestActivity extends Activity {
	CheckBox checkBoxbeta;
	boolean viewingLog = false;
	TextView tv_look;
	TextView text_hms;
	TextView tv_analog;
	TextView tv_clear;
	View backview;
	private String TAG = HideTestActivity.class.getSimpleName();
	private String[] itemText = { "查看崩溃日志", "模拟崩溃", "清除崩溃日志", "hms登陆", "模拟广告推送" };
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hidesetview);
		mContext = this;
			MyLog.d("_____________测试环境_____________________");
		checkBoxbeta = (CheckBox) findViewById(R.id.checkbox_beta);
		tv_look = (TextView) findViewById(R.id.text_look_ablog);
		tv_clear = (TextView) findViewById(R.id.text_clear);
		tv_analog = (TextView) findViewById(R.id.text_Analog);
		text_hms = (TextView) findViewById(R.id.text_hms);
		backview = findViewById(R.id.back_btn);
		// The stored flag is applied before the listener is attached, so this initial setChecked
		// does not trigger a logout.
		boolean flagTest = SharedPreferencesUtils.getFlagTest(this);
		checkBoxbeta.setChecked(flagTest);
		checkBoxbeta.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The flag is saved before any checks, so it persists even when no logout follows.
				SharedPreferencesUtils.putFlagTest(WuTaiApplication.getContext(),isChecked);
				// A null token means nothing to log out. An empty-string token passes this check
				// but is stopped by the isEmpty check in Logout.
				if (SharedPreferencesUtils.getAccessToken(HideTestActivity.this) == null){
					return ;
				}
				boolean loggedIn = SharedPreferencesUtils.getLoginFlag(HideTestActivity.this);
				if (loggedIn){
					Logout();
				}
			}
		});
		//查看日志
		tv_look.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		//清除日志
		tv_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}

		});
		//模拟日志
		tv_analog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// hms登陆
		text_hms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		});

		//返回首页
		backview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// When viewingLog is true, the first back press only clears it, and a later press closes
				// the screen.
				if (viewingLog) {
					viewingLog = false;
				} else {
					finish();
				}
			}
		});
		
	}

	/**
	 * 退出登录
	 */
	public void Logout() {
		RequestContants.judgeCount("user_logout");
		if (RequestContants.isFlagUserBehavior){
			MainActivity.getInstance().getUserBehavior();
		}
		RequestParams logout_params = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		// The request is sent only with a non-empty token. It goes in the header named by
		// RequestContants.token, with empty body params.
		if (!TextUtils.isEmpty(SharedPreferencesUtils.getAccessToken(mContext))) {
			client.addHeader(RequestContants.token, SharedPreferencesUtils.getAccessToken(mContext));
			client.post(ContantUtils.LOGOUT, logout_params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String reqUrl, int statusCode, Header[] headers, byte[] responseBody) {
					try {
						String responese = new String(responseBody, "UTF-8");
						MyLog.d(TAG, "apiUrl=" + reqUrl + "\nstatusCode=" + statusCode + "\nonSuccess=" + responese);
						// Responses are parsed only when RequestUtils.statusCode accepts the code.
						// A body that isHtml5ToString flags is ignored.
						if (RequestUtils.statusCode(statusCode)) {
							if (RequestUtils.isHtml5ToString(responese)) {
								return;
							}
							BaseModel model = WuTaiApplication.getInstance().getGson().fromJson(responese, new TypeToken<BaseModel>() {
							}.getType());
							// On success the token is cleared both in ConstantRequest and in
							// preferences, along with the saved password and login flag. The
							// integral count is reset to 0.
							if (model.getCode().equals(ConstantRequest.REQUEST_SUCCESS)) { // 返回成功
								ToastUtils.showLong(mContext, mContext.getResources().getString(R.string.request_logout_success));
								// 清空缓存信息
								ConstantRequest.token = "";
								SharedPreferencesUtils.putAccessToken(mContext, "");
								SharedPreferencesUtils.putLoginPassword(mContext, "");
								SharedPreferencesUtils.putLoginFlag(mContext, false);
								SharedPreferencesUtils.putIntegral(mContext, 0);
								// 更新主页面的界面
								if(MainActivity.getInstance() != null){
									MainActivity.getInstance().setMeFragmetAccount();
									MainActivity.getInstance().setClearOrderListview();
								}
							} else if (model.getCode().equals(ConstantRequest.REQUEST_FAIL)) { // 返回失败
								// A failure code shows the server's desc. Any other code is
								// ignored silently.
								ToastUtils.showLong(mContext, "" + model.getDesc());
							}
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(String reqUrl, int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// The network-failure toast appears only when RequestUtils.statusCode accepts
					// the failure's status code.
					if (RequestUtils.statusCode(statusCode)) {
						try {
							MyLog.d(TAG, "apiUrl=" + reqUrl + "\nstatusCode=" + statusCode + "\nonFailure=" + new String(responseBody, "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						ToastUtils.showLong(mContext, mContext.getResources().getString(R.string.request_fail_network));
					}
				}

			});
		}
	}
}
