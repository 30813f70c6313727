/*
 * Personal account screen built on BaseActivity's title bar. It shows the masked account, a login
 * status image and the saved points value, and offers password change and logout. The public
 * static userAccActivity points at the live instance: it is set in onCreate and cleared in
 * onDestroy only while it still refers to this one. Logout goes through a confirmation dialog to
 * LogOutRequest. When the user is not logged in, both rows open the login screen instead.
 */
package cn.quasarel.showay.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quasarel.showay.UserConstants;
import cn.quasarel.showay.activity.commonactivity.BaseActivity;
import cn.quasarel.showay.model.way.LogOutRequest;
import cn.quasarel.showay.utils.FuntionUtils;
import cn.quasarel.showay.utils.SharedPreferencesUtils;

import com.quasarel.app.R;
import com.quasarel.app.widget.DialogDoubleCommon;

/**
 *
 * 个人账户信息界面
 */
public class UserAccActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static handle to the current instance, so the screen can be reached without holding a
	 * reference. onDestroy clears it.
	 */
	public static UserAccActivity userAccActivity = null;
	private Context mContext;
	/* 界面控件声明... */
	private TextView phoneNumber;
	private RelativeLayout relative_my_ID, relative_my_canal_accout,
			relative_my_change_password;
	private RelativeLayout me_money;

	// 显示现金
	private TextView money_spare;

	// 登录状态图片
	private ImageView img_LoginStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the content through BaseActivity. It comes before setTitleBar and findViews, which
		// look up views in the resulting layout.
		BaseSetContentView(R.layout.activity_user_acc);
		userAccActivity = this;

		mContext = this;
		setTitleBar();
		findViews();
		register();

	}

	/**
	 * 设置界面标题栏样式
	 */
	private void setTitleBar() {

		/* 左边返回按钮事件 */
		getTitle_back_tv().setVisibility(View.VISIBLE);
		getTitle_back_tv().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserAccActivity.this.finish();
				overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
			}
		});
		/* 标题控件的设置 */
		getTitleCenter().setText("个人信息");

		// This screen has no action on the right of the title bar, so that control is hidden.
		getTitle_next_tv().setVisibility(View.GONE);

	}

	/**
	 * 初始化界面
	 */
	private void findViews() {

		// The account text is passed through hidePhone, so part of UserConstants.USERAccount is
		// masked on screen.
		relative_my_ID = (RelativeLayout) findViewById(R.id.relative_my_ID);
		phoneNumber = (TextView) findViewById(R.id.phoneNumber);
		img_LoginStatus = (ImageView) findViewById(R.id.img_LoginStatus);
		// 隐藏部分账号
		phoneNumber.setText(FuntionUtils.getInstanse().hidePhone(
				UserConstants.USERAccount));

		// 登录状态图片
		img_LoginStatus.setImageResource(R.drawable.select_win);

		relative_my_canal_accout = (RelativeLayout) findViewById(R.id.relative_my_canal_accout);
		relative_my_change_password = (RelativeLayout) findViewById(R.id.relative_my_change_password);

		me_money = (RelativeLayout) findViewById(R.id.me_money);
		money_spare = (TextView) findViewById(R.id.money_spare);
		// Appending "" turns the stored integral value into text for the label.
		money_spare.setText(SharedPreferencesUtils.getIntegral(mContext) + "");
	}

	/**
	 * 注册监听
	 */
	private void register() {

		relative_my_canal_accout.setOnClickListener(UserAccActivity.this);
		relative_my_change_password.setOnClickListener(UserAccActivity.this);
	}

	/**
	 * Shows or hides BaseActivity's title loading stub according to the flag.
	 */
	public void setLoading(boolean mLoading) {
		if (mLoading) {

			getTitle_Viewstub().setVisibility(View.VISIBLE);
		} else {
			getTitle_Viewstub().setVisibility(View.GONE);
		}

	}

	/* 向用户确认注销操作的弹出框... */
	private void ShowDialog() {
		final DialogDoubleCommon doubleCommon = new DialogDoubleCommon(this);
		doubleCommon.setTitleText("确定要注销账号吗?");
		doubleCommon.setContxtText("");
		doubleCommon.setLeftBtnText("取消");
		doubleCommon.setRightBtnText("注销");

		/* 右边按钮的监听 */
		doubleCommon.setRightBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The simple class name is passed to getLogout, and the dialog closes straight
				// away without waiting for the logout result.
				LogOutRequest.getInstance().getLogout(
						UserAccActivity.class.getSimpleName());
				doubleCommon.onDimess();
			}
		});
		/* 左边按钮的监听 */
		doubleCommon.setLeftBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doubleCommon.onDimess();
			}
		});

		doubleCommon.onShow();
	}

	/**
	 * Finishes only while the static handle is set, that is, between onCreate and onDestroy.
	 */
	public void setFinish() {

		if (userAccActivity != null) {
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
		}
	}

	/** 已登录时确认注销，否则进入登录界面 */
	private void logoutOrLogin() {

		String AccessToken = SharedPreferencesUtils.getAccessToken(this);

		// The login screen opens if either check fails. For example, a stored token with the login
		// flag false still leads to login. Only when both pass does the confirmation dialog
		// appear.
		if (AccessToken == null
				|| !SharedPreferencesUtils.getLoginFlag(this)) {

			Intent intent = new Intent(this, UserLogoinActivity.class);
			startActivityForResult(intent, UserConstants.USER_LOGIN_REQUESTCODE);
			overridePendingTransition(R.anim.slide_in_from_bottom,
					R.anim.my_alpha_action);

		} else {

			ShowDialog();

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.relative_my_change_password://修改密码
			// Unlike logoutOrLogin, this checks only the login flag. The login screen is also
			// started without a request code here.
			if (SharedPreferencesUtils.getLoginFlag(this)) {
				startActivity(new Intent(this, UserChangePasswordActivity.class));
				overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
			} else {
				startActivity(new Intent(this, UserLogoinActivity.class));
				overridePendingTransition(R.anim.slide_in_from_bottom,
						R.anim.my_alpha_action);
			}
			break;

		case R.id.relative_my_canal_accout://注销账号
			logoutOrLogin();

			break;
		}
	}

	/**
	 * 返回键的监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The handle is cleared only while it still points here, so a newer instance that has
		// already registered itself is not wiped.
		if (userAccActivity == this) {
			userAccActivity = null;
		}
	}

}
