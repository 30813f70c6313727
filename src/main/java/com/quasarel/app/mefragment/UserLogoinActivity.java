/*
 * Shows a login screen that prefills the stored account and password, checks the entered name with
 * the phone check and requires a password, then posts cell and password to the login endpoint.
 * onClick sends the login button through a double-click guard into checkNamePass. The register and
 * forgot-password links start their screens for a result. A successful response stores the login
 * flag, credit and token in preferences and in the static ConstantRequest.token, asks MainActivity
 * to reload the user and the Me account view, then closes. onActivityResult does the same refresh
 * and close when a child screen reports a registration result.
 */
package com.quasarel.app.mefragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import cn.quasarel.showay.activity.commonactivity.BaseActivity;
import com.quasarel.app.MainActivity;
import com.quasarel.app.R;
import com.quasarel.app.WuTaiApplication;
import com.quasarel.app.common.utils.ApplicationUtils;
import cn.quasarel.showay.utils.BtnUtils;
import com.quasarel.app.common.utils.ContantUtils;
import com.quasarel.app.common.MyLog;
import com.quasarel.app.common.utils.RequestUtils;
import cn.quasarel.showay.utils.SharedPreferencesUtils;
import cn.quasarel.showay.utils.ToastUtils;
import com.quasarel.app.common.utils.VerifyUtils;
import com.quasarel.app.constant.ConstantRequest;
import com.quasarel.app.constant.RequestContants;
import com.quasarel.app.http.AsyncHttpClient;
import com.quasarel.app.http.AsyncHttpResponseHandler;
import com.quasarel.app.http.RequestParams;
import com.quasarel.app.model.BaseModel;
import com.quasarel.app.model.LoginModel;
import com.quasarel.app.widget.DialogLoadCommon;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public class UserLogoinActivity extends BaseActivity implements View.OnClickListener {
	private String                   TAG              = UserLogoinActivity.class.getSimpleName();
	private Context                  mContext;
	private EditText                 ed_username, ed_password;
	private Button                   btn_login;
	private TextView                 tv_register, tv_forget_password;
	private String                   loginName, password;
	private String                   loginStr         = null;
	private DialogLoadCommon         loadDialog;
	private Dialog                   loadingDialog;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findViews needs this layout in place before it looks up views, and register needs the
		// view fields that findViews assigns, so this order must stay.
		BaseSetContentView(R.layout.userinfo_login);
		mContext = this;
		findViews();
		register();
	}

	private void findViews() {
		getTitleCenter().setText("登录");
		getTitle_back_tv().setVisibility(View.VISIBLE);
		// The title back button closes the screen with the left_in/rigt_out slide, unlike the
		// hardware back key in onKeyDown.
		getTitle_back_tv().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
			}
		});
		ed_username = (EditText) findViewById(R.id.ed_username);
		ed_password = (EditText) findViewById(R.id.ed_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
		// A null stored account leaves the field empty; otherwise the cursor goes to the end of
		// the prefilled text, so an 11-character number puts it at index 11.
		if (SharedPreferencesUtils.getAccount(mContext) != null) {
			ed_username.setText(SharedPreferencesUtils.getAccount(mContext));
			ed_username.setSelection(SharedPreferencesUtils.getAccount(mContext).length());
		} else {
			ed_username.setText("");
		}
		// The stored password, if any, is prefilled the same way, so a returning user can log in
		// with one tap.
		if (SharedPreferencesUtils.getLoginPassword(mContext) != null) {
			ed_password.setText(SharedPreferencesUtils.getLoginPassword(mContext));
		} else {
			ed_password.setText("");
		}
	}

	private void register() {
		btn_login.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		tv_forget_password.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_login:
				// When BtnUtils.isFastDoubleClick reports a rapid repeat, the tap is ignored and
				// no request is sent.
				if (!BtnUtils.isFastDoubleClick()) {
					checkNamePass(ed_username, ed_password);
				}
				break;
			case R.id.tv_register:
				// Register and forgot-password both use USER_REG_REQUESTCODE, so results from
				// either screen pass through the same checks in onActivityResult.
				startActivityForResult(new Intent(this, UserRegisterActivity.class), ConstantRequest.USER_REG_REQUESTCODE);
				overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
				break;
			case R.id.tv_forget_password:
				startActivityForResult(new Intent(this, UserForgetPassActivity.class), ConstantRequest.USER_REG_REQUESTCODE);
				overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
				break;
			default:
				break;
		}
	}

	private void checkNamePass(EditText nameEdit, EditText passwordEdit) {
		// Both values are trimmed, so a password of only spaces becomes empty and is rejected
		// below.
		loginName = nameEdit.getText().toString().trim();
		password = passwordEdit.getText().toString().trim();
		nameEdit.isFocusable();
		// When isPhone rejects loginName, the method ends here without sending anything.
		if (VerifyUtils.getInstanse().isPhone(UserLogoinActivity.this, loginName)) {
			// 存储电话号码；
			SharedPreferencesUtils.putAccount(mContext, loginName);
			if (TextUtils.isEmpty(password)) {
				// 请输入登录密码
				ToastUtils.showShort(mContext, getResources().getString(R.string.input_password));
			} else {
				// The user_login key is passed to judgeCount before isFlagUserBehavior is read;
				// when the flag is set, MainActivity.getUserBehavior runs.
				RequestContants.judgeCount("user_login");
				if (RequestContants.isFlagUserBehavior) {
					MainActivity.getInstance().getUserBehavior();
				}
				ToastUtils.showLong(mContext, mContext.getResources().getString(R.string.request_loading));
				RequestParams login_params = new RequestParams();
				login_params.put("cell", loginName);
				login_params.put("password", password);
				MyLog.d(TAG, "apiurl_参数__cell=" + loginName);
				AsyncHttpClient client = new AsyncHttpClient();
				// The callbacks below decode the body as UTF-8. An UnsupportedEncodingException is
				// only printed, so no message reaches the user in that case.
				client.post(ContantUtils.LOGIN, login_params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String reqUrl, int statusCode, Header[] headers, byte[] responseBody) {
						try {
							String responese = new String(responseBody, "UTF-8");
							MyLog.d(TAG, "apiUrl=" + reqUrl + "\nstatusCode=" + statusCode + "\nonSuccess=" + responese);
							// The response is handled only when the status check passes and
							// isHtml5ToString does not flag the body; otherwise nothing is shown.
							if (RequestUtils.statusCode(statusCode) && !RequestUtils.isHtml5ToString(responese)) {
								// The first parse reads only the code. The body is parsed a second
								// time as BaseModel<LoginModel> only when that code equals
								// REQUEST_SUCCESS.
								BaseModel baseModel = WuTaiApplication.getInstance().getGson().fromJson(responese, new TypeToken<BaseModel>() {
								}.getType());
								if (baseModel.getCode().equals(ConstantRequest.REQUEST_SUCCESS)) {
									BaseModel<LoginModel> model = WuTaiApplication.getInstance().getGson().fromJson(responese, new TypeToken<BaseModel<LoginModel>>() {
									}.getType());
									MyLog.d(TAG, "apiUrl=" + model.getData().toString());
									// Login flag, credit and token all go into
									// SharedPreferencesUtils before MainActivity is refreshed, so
									// the refresh can read them.
									SharedPreferencesUtils.putLoginFlag(mContext, true);// 保存为真，表示已经登陆
									SharedPreferencesUtils.putIntegral(mContext, model.getData().getCredit());//保存积分
									// 保存token；
									ConstantRequest.token = model.getData().getToken();
									SharedPreferencesUtils.putAccessToken(mContext, model.getData().getToken());
									ToastUtils.showShort(mContext, mContext.getResources().getString(R.string.request_login_success));
									// These calls go through MainActivity.getInstance(), so they
									// depend on MainActivity having set that instance.
									MainActivity.getInstance().getUserMessage();
									MainActivity.getInstance().setMeFragmetAccount();
									//保存积分数据；
									PreferenceManager.getDefaultSharedPreferences(UserLogoinActivity.this).edit().putString("credit", model.getData().getCredit() + "").commit();
									finish();
								} else if (baseModel.getCode().equals(ConstantRequest.REQUEST_FAIL)) {
									ToastUtils.showLong(mContext, baseModel.getDesc() + "");
									System.out.println("--------怎么是再次登入------》" + baseModel.getDesc());
								}
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String reqUrl, int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						try {
							// A null body or one of five bytes or fewer produces no log and no
							// toast.
							if (responseBody != null && responseBody.length > 5) {
								MyLog.d(TAG, "apiUrl=" + reqUrl + "\nstatusCode=" + statusCode + "\nonFailure=" + new String(responseBody, "UTF-8"));
								// Lost connectivity is checked first, so the network error toast
								// takes precedence over the status-code message.
								if (!ApplicationUtils.isNetworkAvailable(false)) {
									ToastUtils.showShort(UserLogoinActivity.this, R.string.base_net_error);
								} else if (RequestUtils.statusCode(statusCode)) {
									System.out.println("----------------------------------失败错误码------------------>" + statusCode);
									ToastUtils.showLong(UserLogoinActivity.this, getResources().getString(R.string.request_fail_network));
								}
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onProgress(int bytesWritten, int totalSize) {
						super.onProgress(bytesWritten, totalSize);
					}
				});
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both result codes lead to the same refresh of MainActivity and close, so either one from
		// a child screen also ends this login screen.
		if (requestCode == ConstantRequest.USER_REG_REQUESTCODE && resultCode == ConstantRequest.USER_REG_RESULTCODE) {
			MainActivity.getInstance().getUserMessage();
			MainActivity.getInstance().setMeFragmetAccount();
			finish();
		}
		if (requestCode == ConstantRequest.USER_REG_REQUESTCODE && resultCode == ConstantRequest.USER_REGISTER_RESULTCODE) {
			MainActivity.getInstance().getUserMessage();
			MainActivity.getInstance().setMeFragmetAccount();
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes with the fade and slide-to-bottom animation, then the event is still
		// passed to super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.my_alpha_action, R.anim.slide_out_to_bottom);
		}
		return super.onKeyDown(keyCode, event);
	}
}
