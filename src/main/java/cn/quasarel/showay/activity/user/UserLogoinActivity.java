/*
 * A login screen that pre-fills the phone number and password saved in shared preferences, checks
 * them, and calls CommonRequestClient.getInfo with "auth" and "signin". The string that call
 * returns is kept in loginStr, and both response callbacks compare it with apiUrl to pick out the
 * login reply. A successful reply saves the access token, marks the user as logged in both in
 * preferences and in static flags, starts follow-up user, push and order requests, then closes the
 * screen. A failed reply with status 400 shows a message chosen by its error code. The
 * registration and password-reset screens are started for a result, and a success result from
 * either also fetches user info and closes this screen.
 */
package cn.quasarel.showay.activity.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.quasarel.MainViewContants;
import cn.quasarel.ShowayApplication;
import cn.quasarel.showay.OrderConstants;
import cn.quasarel.showay.RequestContants;
import cn.quasarel.showay.UserConstants;
import cn.quasarel.showay.activity.MenuActivity;
import cn.quasarel.showay.hms_obj.Log.LogModel;
import cn.quasarel.showay.hms_obj.Log.Tag;
import cn.quasarel.showay.model.order.OrderRequest;
import cn.quasarel.showay.model.user.AccessTokenModel;
import cn.quasarel.showay.model.user.FailureResponseModel;
import cn.quasarel.showay.model.user.UserMessageRequest;
import cn.quasarel.showay.request.pushmessage.PushMessageRequest;
import cn.quasarel.showay.utils.CustomToast;
import cn.quasarel.showay.utils.DateUtils;
import cn.quasarel.showay.utils.FuntionUtils;
import com.quasarel.app.common.utils.RequestUtils;
import cn.quasarel.showay.utils.SharedPreferencesUtils;
import cn.quasarel.showay.utils.ToastUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.quasarel.app.R;
import com.quasarel.app.api.BaseTextResponserHandle;
import com.quasarel.app.api.ITextResponseListener;
import com.quasarel.app.common.MyLog;
import com.quasarel.app.reqclient.CommonRequestClient;
import com.quasarel.app.widget.DialogLoadCommon;

import java.util.HashMap;

@SuppressLint("ResourceAsColor")
public class UserLogoinActivity extends Activity implements View.OnClickListener,
		ITextResponseListener {

	private String TAG = "UserLogoinActivity";
	private TextView tv_back;
	private Context mcontext;

	private EditText username, userpassword;
	private TextView centertitile, tv_register, tv_forget_pass;
	private Button login_tv;

	private Dialog loadingDialog;

	/**
	 * Holds the identifier returned by the signin call. It stays null until checkNamePass passes
	 * validation, and it is replaced on each new attempt.
	 */
	private String loginName, password, loginStr = null;

	/**
	 * Created in onCreate with this activity as the listener, so every request made with it
	 * reports back to onSuccess or onFailure.
	 */
	private BaseTextResponserHandle baseTextResponserHandle;

	private DialogLoadCommon loadDialog;

	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause so the analytics session follows the activity's
		// foreground time.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_login);
		mcontext = UserLogoinActivity.this;
		// Must exist before any click can reach checkNamePass, which passes it to the request.
		baseTextResponserHandle = new BaseTextResponserHandle(this);

		findViews();
		register();
	}

	private void findViews() {

		tv_back = (TextView) findViewById(R.id.tv_left_back);
		tv_back.setVisibility(View.VISIBLE);
		centertitile = (TextView) findViewById(R.id.center_text);
		centertitile.setText("登录");
		tv_register = (TextView) findViewById(R.id.right_register);
		tv_register.setText("快速注册");
		tv_register.setVisibility(View.VISIBLE);
		username = (EditText) findViewById(R.id.username);
		userpassword = (EditText) findViewById(R.id.userpassword);
		// A non-null saved account fills the field, and the cursor is set to its end so typing
		// continues after the stored number.
		if (SharedPreferencesUtils.getAccount(mcontext) != null) {
			username.setText(SharedPreferencesUtils.getAccount(mcontext));
			username.setSelection(SharedPreferencesUtils.getAccount(mcontext)
					.length());
		} else {
			username.setText("");
		}

		if (SharedPreferencesUtils.getLoginPassword(mcontext) != null)
			userpassword.setText(SharedPreferencesUtils
					.getLoginPassword(mcontext));
		else
			userpassword.setText("");
		login_tv = (Button) findViewById(R.id.login_tv);
		tv_forget_pass = (TextView) findViewById(R.id.reg_btn);
	}

	private void register() {
		tv_back.setOnClickListener(this);
		login_tv.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		tv_forget_pass.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left_back:
			tv_back.setVisibility(View.VISIBLE);
			// If MainViewContants.flagLogin is set, the caller gets Code_M_Longin as the result.
			// Otherwise the result is left unset. onKeyDown repeats this step.
			if (MainViewContants.flagLogin) {
				setResult(RequestContants.Code_M_Longin);
			}
			finish();
			overridePendingTransition(R.anim.my_alpha_action,
					R.anim.slide_out_to_bottom);
			break;
		case R.id.login_tv:
			checkNamePass(username, userpassword);
			break;
		// Registration and password reset share USER_REG_REQUESTCODE, so onActivityResult can tell
		// them apart only by result code.
		case R.id.right_register:
			// 页面效果过度
			startActivityForResult(new Intent(this, UserRegisterActivity.class),
					UserConstants.USER_REG_REQUESTCODE);
			overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
			break;
		case R.id.reg_btn:
			startActivityForResult(new Intent(this,
					UserForgetPassActivity.class),
					UserConstants.USER_REG_REQUESTCODE);
			overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
			break;
		default:
			break;
		}
	}

	/**
	 * 检查输入的手机号和密码是否正确，正确则发起登录请求
	 */
	private void checkNamePass(EditText name, EditText pass) {

		// Both values are trimmed, so the length check below counts only characters between the
		// outer spaces.
		loginName = name.getText().toString().trim();

		password = pass.getText().toString().trim();
		name.isFocusable();
		// When isPhone returns false, nothing more happens here and no request is sent.
		if (FuntionUtils.getInstanse().isPhone(UserLogoinActivity.this,
				loginName)) {

			// The accepted length is 6 to 18 inclusive. For example, "12345" (5) is rejected, an
			// 18-character password is sent, and a 19-character one is rejected.
			if (password == null || password.length() < 6
					|| password.length() > 18) {
				CustomToast.showShort("请输入有效的密码");

			}

			else {
				CustomToast.showShort("登录中...");

				HashMap<String, String> params = new HashMap<String, String>();
				params.put("cell", loginName);
				params.put("password", password);

				loginStr = CommonRequestClient.getInfo(mcontext, params,
						"auth", "signin", baseTextResponserHandle);

			}
		}
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {

		MyLog.d(TAG, "statusCode=" + statusCode + ";onSuccess");

		// A null body returns at once. An empty body passes this check but is filtered below.
		if (responseString == null) {

			MyLog.d(TAG, "请求的数据为空");
			return;
		} else {
			if (RequestUtils.statusCode(statusCode)) {

				if (loginStr.equals(apiUrl)) {
					if (!TextUtils.isEmpty(responseString)) {
						// A body that RequestUtils.isHtml5ToString flags is dropped, and the
						// screen stays open.
						if (!RequestUtils.isHtml5ToString(responseString)) {

							// Appends a signin entry stamped with the current time to the shared
							// Tag.logModels list.
							LogModel logMode = new LogModel();
							logMode.setTag(Tag.signin);
							logMode.setSlice(false);
							logMode.setStart(DateUtils.getInstanse()
									.getNowTime());
							logMode.setStartContent("signin");
							Tag.logModels.add(logMode);

							Gson gson = ShowayApplication.getInstance()
									.getGson();
							AccessTokenModel	accessTokneModel = gson.fromJson(
									responseString,
									new TypeToken<AccessTokenModel>() {
									}.getType());

							// The token is saved to preferences and also copied into
							// UserConstants, and the login flags are set, so both stored and
							// in-memory state show the user as logged in before the follow-up
							// requests start.
							SharedPreferencesUtils.putAccessToken(mcontext,
									accessTokneModel.getAccess_token());
							SharedPreferencesUtils.putLoginFlag(mcontext, true);
							UserConstants.USERAccount = loginName;
							ShowayApplication.getInstance().setLogin(true);
							UserConstants.USER_AccessToken = accessTokneModel
									.getAccess_token();
							// The order-refresh flags are raised before the order requests are
							// issued.
							UserConstants.FlagRefreshOrder = true;
							UserMessageRequest.getInstanse(mcontext)
									.getUserMessage(MenuActivity.class.getSimpleName());
							PushMessageRequest.getInstance(mcontext)
									.getPushMessageRequest();
							OrderConstants.FlagFirstOrder = true;
							OrderRequest.getInstance(this)
									.getIsOpenOrderRequest("");
							OrderRequest.getInstance(mcontext)
									.getHistoryOrderRequest();
							finish();
							overridePendingTransition(
									R.anim.my_alpha_action,
									R.anim.slide_out_to_bottom);
						}
					}
				}
			}

		}
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		MyLog.d(TAG, "statusCode=" + statusCode + ";onFailure="
				+ responseString);
		// Only the login call is handled. A failure from any other request is only logged.
		if (apiUrl.equals(loginStr)) {
			// A generic retry message is shown when the status is outside 200–499, the body is
			// empty, or the body is HTML. For example, 503 gives the generic message, while 400
			// with a JSON body goes on to parsing.
			if (!(200 <= statusCode && statusCode < 500)
					|| TextUtils.isEmpty(responseString)
					|| RequestUtils.isHtml5ToString(responseString)) {
				ToastUtils.showShort("本次请求失败，请稍后重试...");
				return;
			}
			Gson gson = ShowayApplication.getInstance().getGson();
			FailureResponseModel model = gson.fromJson(responseString,
					new TypeToken<FailureResponseModel>() {
					}.getType());

			// Only status 400 with one of three codes shows a message. Any other code, or any
			// other 4xx status, shows nothing.
			if (statusCode == 400 && "fail_signin".equals(model.getCode())) {
				CustomToast.showShort("本次登录失败,请输入正确的手机号码和密码");
			} else if (statusCode == 400
					&& "require_password".equals(model.getCode())) {
				CustomToast.showShort("密码错误，请输入正确的密码");
			} else if (statusCode == 400
					&& "no_such_user".equals(model.getCode())) {
				CustomToast.showShort("没有该用户,请注册登录");
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both success codes lead to the same steps: fetch user info, then close this screen too.
		if (requestCode == UserConstants.USER_REG_REQUESTCODE
				&& resultCode == UserConstants.USER_REG_RESULTCODE) {
			UserMessageRequest.getInstanse(mcontext).getUserMessage(MenuActivity.class.getSimpleName());

			finish();
		}
		if (requestCode == UserConstants.USER_REG_REQUESTCODE
				&& resultCode == UserConstants.USER_REGISTER_RESULTCODE) {
			UserMessageRequest.getInstanse(mcontext).getUserMessage(MenuActivity.class.getSimpleName());
			finish();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key behaves like the back button: it sets the optional result, finishes, and
		// plays the same exit animation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (MainViewContants.flagLogin) {
				setResult(RequestContants.Code_M_Longin);
			}
			finish();
			overridePendingTransition(R.anim.my_alpha_action,
					R.anim.slide_out_to_bottom);
		}
		return super.onKeyDown(keyCode, event);
	}
}
