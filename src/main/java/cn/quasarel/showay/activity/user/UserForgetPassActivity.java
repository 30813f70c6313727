/*
 * Resets a password by SMS: the user first requests a code for a phone number, then submits phone,
 * code and a new password. Both requests go through CommonRequestClient.getInfo with one shared
 * BaseTextResponserHandle, and the returned strings kept in findverUrl and findUrl are how
 * onSuccess and onFailure tell which request answered. A Handler runs a one-second countdown on
 * the code button. After a successful reset the returned access token and the phone number are
 * stored, a result code is set and the activity finishes.
 */
package cn.quasarel.showay.activity.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.quasarel.ShowayApplication;
import cn.quasarel.showay.UserConstants;
import cn.quasarel.showay.hms_obj.Log.LogModel;
import cn.quasarel.showay.hms_obj.Log.Tag;
import cn.quasarel.showay.model.user.AccessTokenModel;
import cn.quasarel.showay.model.user.FailureResponseModel;
import cn.quasarel.showay.utils.CustomToast;
import cn.quasarel.showay.utils.DateUtils;
import cn.quasarel.showay.utils.FuntionUtils;
import cn.quasarel.showay.utils.SharedPreferencesUtils;
import cn.quasarel.showay.utils.ToastUtils;

import com.google.gson.reflect.TypeToken;
import com.quasarel.app.R;
import com.quasarel.app.api.BaseTextResponserHandle;
import com.quasarel.app.api.ITextResponseListener;
import com.quasarel.app.common.MyLog;
import com.quasarel.app.reqclient.CommonRequestClient;
import com.quasarel.app.widget.DialogLoadCommon;

import java.util.HashMap;

/**
 * 忘记密码
 * */
public class UserForgetPassActivity extends Activity implements
		View.OnClickListener, ITextResponseListener {
	private String TAG = "UserForgetPassActivity";
	private TextView tv_back;
	private Context mContext;

	private EditText ed_user_phone;
	private EditText ed_mess_verify;
	private EditText ed_mess_pass;
	private Button btn_get_verify;
	private boolean flag_putin;
	private TextView centertitile;
	private Button btn_change;
	private String phone;
	private String verify;
	private String pass;
	private String findUrl;
	private String findverUrl;
	private BaseTextResponserHandle baseTextResponserHandle;
	private DialogLoadCommon common;

	private final int MESSAGE = 10001;
	/**
	 * count is decremented before it is shown, so starting at 61 the button reads 60秒 first,
	 * counts down to 0秒, and is re-enabled on the tick after that.
	 */
	private int count = 61;
	// 验证码按钮倒计时，每秒刷新一次
	private Handler handler = new Handler() {
		// Each MESSAGE tick either decrements, disables the button and reschedules itself 1000 ms
		// later, or, once count is 0, restores the button and stops rescheduling.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MESSAGE:
				if (count > 0) {
					count--;
					btn_get_verify.setEnabled(false);
					btn_get_verify.setClickable(false);
					btn_get_verify.setText(count + "秒");
					handler.sendEmptyMessageDelayed(MESSAGE, 1000);
				} else {
					btn_get_verify.setEnabled(true);
					btn_get_verify.setClickable(true);
					btn_get_verify.setText("获取验证码");
				}
				break;

			default:
				break;
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_login_forget_pass);
		mContext = this;
		flag_putin = false;
		baseTextResponserHandle = new BaseTextResponserHandle(this);
		findViews();
		register();
	}

	private void findViews() {
		tv_back = (TextView) findViewById(R.id.tv_left_back);
		tv_back.setVisibility(View.VISIBLE);
		centertitile = (TextView) findViewById(R.id.center_text);
		centertitile.setText("忘记密码");

		ed_user_phone = (EditText) findViewById(R.id.ed_user_phone);
		ed_user_phone.setTextColor(getResources().getColor(R.color.black));
		ed_mess_verify = (EditText) findViewById(R.id.user_verify);
		ed_mess_verify.setTextColor(getResources().getColor(R.color.black));
		ed_mess_pass = (EditText) findViewById(R.id.user_find_pass);
		ed_mess_pass.setTextColor(getResources().getColor(R.color.black));
		btn_get_verify = (Button) findViewById(R.id.btn_get_phone_mesg);
		btn_change = (Button) findViewById(R.id.sendmsg_btn);
	}

	private void register() {
		tv_back.setOnClickListener(this);
		btn_get_verify.setOnClickListener(this);
		btn_change.setOnClickListener(this);
	}

	// 获取验证码
	private void getVerify() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cell", phone);
		// The returned string is kept so that the response callbacks can compare it with apiUrl.
		findverUrl = CommonRequestClient.getInfo(mContext, map,
				"auth", "request-sms-code", baseTextResponserHandle);
	}

	private void PutPhoneVerfy() {
		phone = ed_user_phone.getText().toString().trim();
		verify = ed_mess_verify.getText().toString().trim();
		pass = ed_mess_pass.getText().toString().trim();
		// Nothing is sent unless FuntionUtils accepts both phone and code; the trimmed password
		// must then have at least 6 characters, e.g. " 12345 " trims to 5 and is rejected.
		if (FuntionUtils.getInstanse().isPhone(mContext, phone)
				&& FuntionUtils.getInstanse().isVerfy(mContext, verify)) {
			if (pass == null || pass.length() < 6) {
				CustomToast.showShort("请输入有效的密码");
			} else {
				CustomToast.showShort("登录中...");
				// Keys cell, code and password form the body of the auth/reset-password-sms
				// request.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("cell", phone);
				map.put("code", verify);
				map.put("password", pass);
				// 获取 url
				findUrl = CommonRequestClient.getInfo(mContext, map,
						"auth", "reset-password-sms", baseTextResponserHandle);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left_back:
			tv_back.setVisibility(View.VISIBLE);
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
			break;

		case R.id.btn_get_phone_mesg:
			get_verify();
			break;

		case R.id.sendmsg_btn:
			PutPhoneVerfy();
			break;

		default:
			break;
		}
	}

	// 获取验证码
	private void get_verify() {
		phone = ed_user_phone.getText().toString().trim();
		// Only a phone accepted by isPhone starts anything; resetting count to 61 before the first
		// tick makes a repeated request restart the countdown at 60秒, and the countdown begins
		// before the code request is sent.
		if (FuntionUtils.getInstanse().isPhone(mContext, phone)) {
			flag_putin = false;
			count = 61;
			handler.sendEmptyMessage(MESSAGE);
			// 获取验证码 URL
			getVerify();
		}
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		MyLog.d(TAG, "statusCode=" + statusCode + "_____onSuccess");
		if (apiUrl.equals(findverUrl)) {
			// 获取验证码成功

		}
		if (apiUrl.equals(findUrl)) {
			// A LogModel tagged forgot_password with the current time is added to Tag.logModels
			// whenever the reset request succeeds, before the body is checked.
			LogModel logMode = new LogModel();
			logMode.setTag(Tag.forgot_password);
			logMode.setSlice(false);
			logMode.setStart(DateUtils.getInstanse().getNowTime());
			logMode.setStartContent("forgot_password");
			Tag.logModels.add(logMode);
			// An empty body skips parsing, storing and finishing, so the activity stays open.
			if (!TextUtils.isEmpty(responseString)) {
				// 解析json
				AccessTokenModel tokenModel = ShowayApplication.getInstance()
						.getGson()
						.fromJson(responseString,
								new TypeToken<AccessTokenModel>() {
								}.getType());
				// The token goes both to the in-memory UserConstants field and to shared
				// preferences, and the phone is saved as the account.
				UserConstants.USER_AccessToken = tokenModel.getAccess_token();
				SharedPreferencesUtils.putAccessToken(mContext,
						tokenModel.getAccess_token());
				SharedPreferencesUtils.putAccount(mContext, phone);
				setResult(UserConstants.USER_REGISTER_RESULTCODE);
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
			}
		}
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		MyLog.d(TAG, "statusCode=" + statusCode + "______onFailure="
				+ responseString);
		// Only failures of the reset request get handling here; a failed code request reaches just
		// the log line above.
		if (apiUrl.equals(findUrl)) {
			if (!TextUtils.isEmpty(responseString)) {
				// Status 200 to 400 inclusive is read as a FailureResponseModel and its code
				// compared with INVALID_CODE and NO_USER, with no toast for any other code; a
				// status outside the range, e.g. 500, shows the generic retry toast, and an empty
				// body shows nothing.
				if (200 <= statusCode && statusCode <= 400) {
					FailureResponseModel model = ShowayApplication.getInstance()
							.getGson()
							.fromJson(responseString,
									new TypeToken<FailureResponseModel>() {
									}.getType());
					if (UserConstants.INVALID_CODE.equals(model.getCode())) {
						CustomToast.showShort("请输入有效的验证码");
					} else if (UserConstants.NO_USER.equals(model.getCode())) {
						CustomToast.showShort("没有该账号");
					}
				} else {
					ToastUtils.showShort("本次请求失败，请稍后重试...");
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key finishes without keeping any entered data, then still passes the event
			// to the superclass.
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
