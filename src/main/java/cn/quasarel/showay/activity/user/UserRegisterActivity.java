/*
 * A registration screen that has two steps, each sent through CommonRequestClient.getInfo under
 * "auth". The first asks for an SMS code for the phone number and starts a one-second countdown on
 * the code button through a Handler. The second, allowed only when the agreement box is ticked,
 * signs up with the phone number, code and password. flag_putin records which step ran last, so
 * onSuccess knows which reply to handle. A successful signup saves the account and access token,
 * requests push messages and returns USER_REG_RESULTCODE to the caller. A failed signup with
 * status 400 shows a message chosen by its error code.
 */
package cn.quasarel.showay.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.quasarel.ShowayApplication;
import cn.quasarel.showay.UserConstants;
import cn.quasarel.showay.hms_obj.Log.LogModel;
import cn.quasarel.showay.hms_obj.Log.Tag;
import cn.quasarel.showay.model.user.AccessTokenModel;
import cn.quasarel.showay.model.user.FailureResponseModel;
import cn.quasarel.showay.request.pushmessage.PushMessageRequest;
import cn.quasarel.showay.utils.CustomToast;
import cn.quasarel.showay.utils.DateUtils;
import cn.quasarel.showay.utils.FuntionUtils;
import cn.quasarel.showay.utils.SharedPreferencesUtils;
import cn.quasarel.showay.utils.ToastUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quasarel.app.R;
import com.quasarel.app.api.BaseTextResponserHandle;
import com.quasarel.app.api.ITextResponseListener;
import com.quasarel.app.common.MyLog;
import com.quasarel.app.reqclient.CommonRequestClient;
import com.quasarel.app.widget.DialogLoadCommon;

import java.util.HashMap;

public class UserRegisterActivity extends Activity implements View.OnClickListener,
		ITextResponseListener {

	private String TAG = "UserRegisterActivity";
	private Context mContext;
	/**
	 * Set to true when signup is submitted and to false when an SMS code is requested. onSuccess
	 * handles the signup reply only while it is true.
	 */
	private boolean flag_putin;
	/**
	 * These are static, so their values are shared across all instances of this activity.
	 */
	private static String phone, password, password_again;
	private String verify;

	private TextView tv_back, centertitile, agree_clause;

	private EditText ed_phone, ed_password, ed_verify;
	private Button btn_get_verify, btn_putin;

	private BaseTextResponserHandle baseTextResponserHandle;
	private DialogLoadCommon loadDialog;

	/**
	 * Identifiers returned by getInfo for the SMS-code call and the signup call. The callbacks
	 * compare apiUrl against them.
	 */
	private String userInfoUrl, userRegUrl;

	private final int MESSAGE = 10001;
	private CheckBox check_deal;
	/**
	 * Starts at 61, so the first message shows "60秒". Trace: 61→60 "60秒", …, 1→0 "0秒". The next
	 * message finds 0, turns the button back on and stops.
	 */
	private int count = 61;
	// 验证码按钮倒计时，每秒刷新一次
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE:
				if (count > 0) {
					count--;
					btn_get_verify.setEnabled(false);
					btn_get_verify.setClickable(false);
					btn_get_verify.setText(count + "秒");
					// Each pass schedules the next tick one second later, which keeps the
					// countdown running until count reaches 0.
					handler.sendEmptyMessageDelayed(MESSAGE, 1000);
				} else {
					btn_get_verify.setEnabled(true);
					btn_get_verify.setClickable(true);
					btn_get_verify.setText("获取验证码");
					// No message is scheduled here, so the loop ends until get_verify starts it
					// again.
					return;
				}

				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_register);
		mContext = UserRegisterActivity.this;
		baseTextResponserHandle = new BaseTextResponserHandle(this);
		flag_putin = false;
		findViews();
		register();
	}

	/**
	 * 初始化元素
	 */
	private void findViews() {
		tv_back = (TextView) findViewById(R.id.tv_left_back);
		tv_back.setVisibility(View.VISIBLE);
		centertitile = (TextView) findViewById(R.id.center_text);
		centertitile.setText("注册");
		ed_phone = (EditText) findViewById(R.id.ed_phone);
		ed_phone.setText("");
		ed_verify = (EditText) findViewById(R.id.ed_verity);
		ed_verify.setText("");
		ed_password = (EditText) findViewById(R.id.ed_password);
		btn_get_verify = (Button) findViewById(R.id.btn_verify);
		check_deal = (CheckBox) findViewById(R.id.isCheck);
		btn_putin = (Button) findViewById(R.id.register_action);
		agree_clause = (TextView) findViewById(R.id.agree_clause);
	}

	/**
	 * 给元素添加监听
	 */
	private void register() {
		tv_back.setOnClickListener(this);
		btn_get_verify.setOnClickListener(this);
		btn_putin.setOnClickListener(this);
		agree_clause.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left_back:
			tv_back.setVisibility(View.VISIBLE);
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
			break;
		case R.id.btn_verify:
			get_verify();
			break;
		case R.id.agree_clause:
			startActivity(new Intent(UserRegisterActivity.this,
					UserAgreementActivity.class));
			overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
			break;
		case R.id.register_action:
			// Signup is sent only when the agreement box is ticked. Otherwise a reminder is shown.
			if (check_deal.isChecked()) {
				flag_putin = true;
				getRegister();
			} else {
				CustomToast.showShort("请勾选同意条款");

			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void get_verify() {
		phone = ed_phone.getText().toString().trim();

		// An invalid phone number sends nothing and leaves the countdown alone.
		if (FuntionUtils.getInstanse().isPhone(mContext, phone)) {

			flag_putin = false;
			// The counter is reset to 61 and the first tick is sent at once, so the button is
			// disabled before the code request goes out.
			count = 61;
			handler.sendEmptyMessage(MESSAGE);
			getVerify();
		}
	}

	private void getVerify() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cell", phone);
		userInfoUrl = CommonRequestClient.getInfo(mContext, params, "auth",
				"request-sms-code", baseTextResponserHandle);
	}

	/**
	 * 注册
	 */
	private void getRegister() {

		phone = ed_phone.getText().toString().trim();

		verify = ed_verify.getText().toString().trim();

		password = ed_password.getText().toString().trim();

		if (FuntionUtils.getInstanse().isPhone(mContext, phone)) {

			// The code must have at least 1 character and the password at least 6. Unlike the
			// login screen, there is no upper limit on password length here.
			if (verify == null || verify.length() < 1) {
				CustomToast.showShort("请输入有效的验证码");
			} else if (password == null || password.length() < 6) {
				CustomToast.showShort("请输入有效的密码");
			}

			else {
				CustomToast.showShort("登录中...");

				HashMap<String, String> params = new HashMap<String, String>();
				params.put("cell", phone);
				params.put("code", verify);
				params.put("password", password);
				userRegUrl = CommonRequestClient.getInfo(mContext, params,
						"auth", "signup", baseTextResponserHandle);

			}

		}

	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {

		MyLog.d(TAG, "statusCode=" + statusCode + "_____onSuccess");

		// While flag_putin is false, a signup reply is ignored. The SMS-code branch below does
		// nothing on success.
		if (flag_putin) {
			if (apiUrl.equals(userRegUrl)) {
				if (!TextUtils.isEmpty(responseString)) {
					LogModel logMode = new LogModel();
					logMode.setTag(Tag.register);
					logMode.setSlice(false);
					logMode.setStart(DateUtils.getInstanse().getNowTime());
					logMode.setStartContent("register");
					Tag.logModels.add(logMode);

					Gson gson = ShowayApplication.getInstance().getGson();
					AccessTokenModel accessTokneModel = gson.fromJson(
							responseString,
							new TypeToken<AccessTokenModel>() {
							}.getType());

					// The phone number is saved as the account, which the login screen reads to
					// pre-fill its phone field.
					SharedPreferencesUtils.putAccount(mContext, phone);
					SharedPreferencesUtils.putAccessToken(mContext,
							accessTokneModel.getAccess_token());
					UserConstants.USER_AccessToken = accessTokneModel
							.getAccess_token();
					PushMessageRequest.getInstance(mContext)
							.getPushMessageRequest();
					// The login screen treats USER_REG_RESULTCODE as success: it fetches user info
					// and closes itself.
					setResult(UserConstants.USER_REG_RESULTCODE);
					finish();
				}

			}

		} else {
			if (apiUrl.equals(userInfoUrl)) {

			}
		}
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		MyLog.d(TAG, "statusCode=" + statusCode + "______onFailure="
				+ responseString);
		// Only signup failures are handled. A failed SMS-code request is only logged.
		if (apiUrl.equals(userRegUrl)) {
			// The accepted range here is 200–400 inclusive, with no HTML check. For example, 401
			// or 500 shows the generic message, while 400 with a body is parsed.
			if (!(200 <= statusCode && statusCode <= 400)
					|| TextUtils.isEmpty(responseString)) {

				ToastUtils.showShort("本次请求失败，请稍后重试...");
				return;
			}
			Gson gson = ShowayApplication.getInstance().getGson();
			FailureResponseModel model = gson.fromJson(responseString,
					new TypeToken<FailureResponseModel>() {
					}.getType());

			// Only status 400 with "already_registered" or "invalid_code" shows a message. Other
			// codes show nothing.
			if (statusCode == 400 && "already_registered".equals(model.getCode())) {
				CustomToast.showShort("该号码已被注册");
			} else if (statusCode == 400 && "invalid_code".equals(model.getCode())) {
				CustomToast.showShort("验证码输入有误");
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with the same slide animation as the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
		}
		return super.onKeyDown(keyCode, event);
	}

}
