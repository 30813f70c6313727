/*
 * Shows the "告诉朋友" screen, where each button shares a fixed download message through a different
 * app. Weibo and WeChat first pass checkInstallation, which asks the PackageManager for the
 * package, and show a toast if it is not installed. Weibo gets a chooser limited to its own
 * package, and WeChat is started directly at a named share component. QQ goes through
 * ApplicationUtils.shareText, which takes no package. The static shareText in this class builds a
 * general text chooser and ignores the error thrown when no app can handle it.
 */
package cn.quasarel.showay.activity.user;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quasarel.showay.utils.CustomToast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.quasarel.app.R;
import com.quasarel.app.common.ApplicationUtils;
import com.quasarel.app.widget.DialogCommon;

public class InviteFriendsActivity extends Activity implements View.OnClickListener {
	private TextView tv_back;// 返回
	private TextView centertitile;// 标题
	private RelativeLayout main_ly_container;
	private Button invite_mobile_friends;// 手机好友
	private Button invite_weibo_friends;// 微博好友
	private Button invite_weixin_friends;// 微信好友
	private Button invite_QQ_friends;// QQ好友

	private Context mContext;
	// IWXAPI 是第三方app和微信通信的openapi接口
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_invite_friends);
		mContext = this;
		findViews();
		register();
	}

	// 初始化邀请好友页面的控件
	private void findViews() {
		tv_back = (TextView) findViewById(R.id.tv_left_back);
		tv_back.setVisibility(View.VISIBLE);
		centertitile = (TextView) findViewById(R.id.center_text);
		centertitile.setText("告诉朋友");

		invite_mobile_friends = (Button) findViewById(R.id.invite_mobile_friends);
		invite_weibo_friends = (Button) findViewById(R.id.invite_weibo_friends);
		invite_weixin_friends = (Button) findViewById(R.id.invite_weixin_friends);
		invite_QQ_friends = (Button) findViewById(R.id.invite_QQ_friends);

	}

	// 注册邀请好友页面的控件
	private void register() {
		tv_back.setOnClickListener(this);
		invite_mobile_friends.setOnClickListener(this);
		invite_weibo_friends.setOnClickListener(this);
		invite_weixin_friends.setOnClickListener(this);
		invite_weixin_friends.setOnClickListener(this);
		invite_QQ_friends.setOnClickListener(this);
	}

	// 直接实现OnClickListener接口，重写onClick事件，捕获界面控件的动作事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left_back:
			tv_back.setVisibility(View.VISIBLE);
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
			break;

		case R.id.invite_weibo_friends:// 微博好友
			showSinaWeiBo();
			break;
		case R.id.invite_weixin_friends:// 微信好友
			showWeiXin();
			break;
		case R.id.invite_QQ_friends:// QQ好友
			showQQ();
			break;
		default:
			break;
		}

	}
	// 检测指定包名的应用是否已安装
	public boolean checkInstallation(String packageName) {
		// Starts as true and changes to false only when getPackageInfo throws
		// NameNotFoundException, so any package the PackageManager can find counts as installed.
		boolean flag = true;
		try {
			getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			flag = false;
		}
		return flag;
	}

	// 新浪
	private void showSinaWeiBo() {
		// sina
		if (checkInstallation("com.sina.weibo")) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain"); // 纯文本
			// setPackage limits the share targets to Weibo's own activities, and createChooser
			// then lists only those, under the title "请选择".
			intent.setPackage("com.sina.weibo");
			intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
			intent.putExtra(Intent.EXTRA_TEXT, "吃饭扫位，拒绝等位。立即下载http://www.app.example/download.html");
			intent.putExtra(Intent.EXTRA_TITLE, "我是标题");
			// Adds FLAG_ACTIVITY_NEW_TASK to the share intent; the chooser built from it starts
			// from this Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intent, "请选择"));

		} else {
			CustomToast.showShort(mContext, "请下载新浪微博客户端或您的版本过低");
		}
	}

	public void shareWeiXin(String webpageUrl, String title, boolean bInviteFriend, Bitmap bmp) {

	}

	private String buildTransaction(final String type) {
		return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * 微信
	 */
	private void showWeiXin() {

		if (checkInstallation("com.tencent.mm")) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			// An explicit component sends the text straight to WeChat's share screen with no
			// chooser; this branch sets no MIME type.
			ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
			intent.setComponent(comp);
			intent.setPackage("com.tencent.mm");

			intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
			intent.putExtra(Intent.EXTRA_TITLE, "我是标题");
			intent.putExtra(Intent.EXTRA_TEXT, "吃饭扫位，拒绝等位。立即下载http://www.app.example/download.html");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			CustomToast.showShort(mContext, "目前您的微信版本过低或未安装微信，需要安装微信后才能使用");
		}

	}

	/**
	 * QQ
	 */
	private void showQQ() {

		String subject = "吃饭扫位，拒绝等位。立即下载http://www.app.example/download.html";

		// This calls ApplicationUtils.shareText, not the static shareText in this class, with the
		// same download message used for Weibo and WeChat.
		ApplicationUtils.shareText(InviteFriendsActivity.this, subject);
	}

	/**
	 * The subject is used as both the body and the subject of the share. If no app can take
	 * ACTION_SEND, the caught ActivityNotFoundException makes the call silently do nothing.
	 */
	public static void shareText(Activity activity, String subject) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, subject);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

		try {
			activity.startActivity(Intent.createChooser(shareIntent, "分享"));
		} catch (ActivityNotFoundException ex) {

		}
	}

	/**
	 * 电话
	 */
	private void showPhone() {
		boolean isInstall = checkInstallation("com.tencent.mqq");
		if (!isInstall) {
			DialogCommon.showCustomeErrorDialog(mContext, "");
		}
	}

	// 返回键处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen with the same slide as the header back button, and the
		// event is still passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
