/*
 * Runs the settings screen on top of BaseActivity's title bar. It ties a Wi‑Fi-only image checkbox
 * to a stored preference and to the global ConstantUser.FlagWifi, shows the cache size and clears
 * it after confirmation, and opens the feedback, invite, about and crash-list screens. The update
 * check posts the current version name. On a success code it shows a forced or an optional update
 * dialog through DialogUtils. onCreate runs findViews before register because register attaches
 * listeners to the views findViews assigns. A ViewStub toggle pair and an ongoing download
 * notification builder are also provided.
 */
package com.quasarel.app.mefragment;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import cn.quasarel.showay.activity.commonactivity.BaseActivity;
import com.quasarel.app.R;
import com.quasarel.app.WuTaiApplication;
import com.quasarel.app.common.utils.ContantUtils;
import cn.quasarel.showay.utils.DataCleanManager;
import com.quasarel.app.common.utils.DialogUtils;
import cn.quasarel.showay.utils.FuntionUtils;
import com.quasarel.app.common.MyLog;
import com.quasarel.app.common.utils.RequestUtils;
import cn.quasarel.showay.utils.SharedPreferencesUtils;
import cn.quasarel.showay.utils.ToastUtils;
import com.quasarel.app.constant.ConstantRequest;
import com.quasarel.app.constant.RequestContants;
import com.quasarel.app.constant.ConstantUser;
import com.quasarel.app.http.AsyncHttpClient;
import com.quasarel.app.http.AsyncHttpResponseHandler;
import com.quasarel.app.http.RequestParams;
import com.quasarel.app.model.BaseModel;
import com.quasarel.app.model.VersionModel;
import com.quasarel.app.widget.DialogDoubleCommon;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

/**
 * @explain:设置
 */
public class MainSetActivity extends BaseActivity implements OnClickListener {
	private final String TAG = "MainSetActivity";
	private Context mContext;

	private CheckBox wifi_dispaly_pic;// 仅在wifi显示图片
	private CheckBox message_remind;// 消息通知

	private RelativeLayout relative_empty_cache;// 清空缓存
	private RelativeLayout relative_invite_friends;// 邀请好友
	private RelativeLayout relative_crash;// 异常
	private TextView tv_cache;

	private TextView newupdate;
	private RelativeLayout relative_feedback;// 意见反馈
	private RelativeLayout relative_about_us;// 关于我们
	private RelativeLayout relative_versions_new;// 当前版本最新
	private TextView requestupdate;// 当前版本最新

	private ImageView img_update;
	private TextView tv_update;
	private ViewStub viewStub;
	/**
	 * Filled once in findViews; if getTotalCacheSize throws it stays null, and string
	 * concatenation then writes it as "null".
	 */
	String cacheSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout goes through the base class, whose getTitleCenter and getTitle_back_tv are
		// used in findViews.
		BaseSetContentView(R.layout.main_my_set);
		mContext = this;
		// Order matters: register calls setOnClickListener on fields assigned here, so running it
		// first would meet null fields and throw a NullPointerException.
		findViews();
		register();
	}

	private void findViews() {
		getTitleCenter().setText("设置");
		getTitle_back_tv().setVisibility(View.VISIBLE);
		getTitle_back_tv().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
			}
		});
		wifi_dispaly_pic = (CheckBox) findViewById(R.id.wifi_dispaly_pic);
		// The checkbox is set from the stored preference before register attaches its listener, so
		// this setChecked does not write back.
		if (SharedPreferencesUtils.getDisplayPic(mContext) == true) {
			wifi_dispaly_pic.setChecked(true);
		} else {
			wifi_dispaly_pic.setChecked(false);
		}
		message_remind = (CheckBox) findViewById(R.id.message_remind);
		relative_empty_cache = (RelativeLayout) findViewById(R.id.relative_empty_cache);
		relative_invite_friends = (RelativeLayout) findViewById(R.id.relative_invite_friends);
		relative_versions_new = (RelativeLayout) findViewById(R.id.relative_versions_new);
		relative_feedback = (RelativeLayout) findViewById(R.id.relative_feedback);
		relative_about_us = (RelativeLayout) findViewById(R.id.relative_about_us);
		tv_cache = (TextView) findViewById(R.id.tv_cache);
		
		// The size is read only here; after a clear, the label is updated from the text that
		// clearAllCache returns.
		try {
			cacheSize = DataCleanManager.getTotalCacheSize(mContext);

		} catch (Exception e) {

			e.printStackTrace();
		}

		tv_cache.setText("清空缓存(" + cacheSize + ")");
		// onShowLoad and onDissmissLoad toggle this stub; making a ViewStub VISIBLE for the first
		// time inflates its layout.
		viewStub = (ViewStub) findViewById(R.id.viewstub_order_detail);
		newupdate = (TextView) findViewById(R.id.newupdate);
		requestupdate = (TextView) findViewById(R.id.requestupdate);
		img_update = (ImageView) findViewById(R.id.img_update);
		tv_update = (TextView) findViewById(R.id.tv_update);
		
		relative_crash=(RelativeLayout) findViewById(R.id.relative_crash);
	}

	// 注册点击事件
	private void register() {
		// 仅在wifi显示图片
		wifi_dispaly_pic.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			// Keeps the global FlagWifi and the stored preference in step, so both always take the
			// same value on each change.
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					ConstantUser.FlagWifi = true;
					SharedPreferencesUtils.putDisplayPic(mContext, true);
				} else {
					ConstantUser.FlagWifi = false;
					SharedPreferencesUtils.putDisplayPic(mContext, false);
				}
			}
		});
		// 消息提醒
		message_remind.setOnClickListener(this);
		// 清空缓存按钮
		relative_empty_cache.setOnClickListener(this);
		// 邀请好友
		relative_invite_friends.setOnClickListener(this);
		// 当前版本最新
		relative_versions_new.setOnClickListener(this);
		// 意见反馈
		relative_feedback.setOnClickListener(this);
		relative_about_us.setOnClickListener(this);
		relative_crash.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// message_remind and any other id without a case fall to default and do nothing here.
		switch (v.getId()) {
		case R.id.relative_feedback:
			startActivity(new Intent(this,UserFeedBackActivity.class));
			break;
		case R.id.relative_empty_cache:// 清空缓存
			clearMessage();
			break;
		case R.id.relative_invite_friends:
			startActivity(new Intent(this,InviteFriendsActivity.class));
			overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
					break;
		case R.id.relative_versions_new:
			getUpdate();
			break;
		case R.id.relative_about_us:
			startActivity(new Intent(this,AboutActivity.class));
			overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
			break;
		case R.id.relative_crash:
			startActivity(new Intent(this,CrashListView.class));
			overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
			break;
		default:
			break;
		}
	}
	/**
	 * Builds a two-button confirm dialog; only the right "清空" button gets a listener here, and the
	 * left button acts as DialogDoubleCommon defines.
	 */
	private void clearMessage() {
		final DialogDoubleCommon common = new DialogDoubleCommon(mContext);
		common.setTitleText("确定要清空缓存吗？");
		common.setLeftBtnText("取消");
		common.setRightBtnText("清空");
		common.setContxtText("");
		common.setRightBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// clearAllCache deletes the cache and returns the new size text, which refreshes
				// the label before the dialog is closed.
				String cleanCache = DataCleanManager.clearAllCache(mContext);
				tv_cache.setText("清空缓存(" + cleanCache + ")");
				common.onDimess();
			}
		});
		// The dialog is shown only after its texts and listener are set.
		common.onShow();
	}

	private void getUpdate() {
		RequestParams params = new RequestParams();
		// versionId carries the version name from FuntionUtils, not a numeric version code.
		params.put("versionId", FuntionUtils.getInstanse().getVersionName(this) + "");
		MyLog.d(TAG, "apiurl_参数__" + params.toString());
		AsyncHttpClient client = new AsyncHttpClient();
		if (!TextUtils.isEmpty(SharedPreferencesUtils.getAccessToken(mContext))){
			client.addHeader(RequestContants.token,SharedPreferencesUtils.getAccessToken(mContext));
		}
		client.post(ContantUtils.REQUEST_VERSIONINFO,params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String reqUrl, int statusCode, Header[] rawHeaders, byte[] rawResponseBody) {
				try {
					String responese = new String(rawResponseBody, "UTF-8");
					MyLog.d(TAG, "apiUrl=" + reqUrl + "\n" + "statusCode=" + statusCode + "\n" + "onSuccess=" + responese);
					if (RequestUtils.statusCode(statusCode) && !RequestUtils.isHtml5ToString(responese)) {
						// The first parse uses the raw BaseModel type only to read the code; the
						// second, with TypeToken<BaseModel<VersionModel>>, gives typed data for
						// the update flags and link.
						BaseModel<VersionModel> baseModel = WuTaiApplication.getInstance().getGson().fromJson(responese, new TypeToken<BaseModel>() {}.getType());
						if (baseModel.getCode().equals(ConstantRequest.REQUEST_SUCCESS)) {
							BaseModel<VersionModel> versionModel = WuTaiApplication.getInstance().getGson().fromJson(responese, new TypeToken<BaseModel<VersionModel>>() {}.getType());
							MyLog.d("api__down==" + versionModel.toString());
							// isMustUpdate is checked first, so with both flags true the forced
							// dialog (last argument true) wins. Only isMayUpdate gives the
							// optional one (false). Null data or neither flag shows nothing.
							if (versionModel.getData() != null && versionModel.getData().isMustUpdate()) {  //强制升级
								DialogUtils.getInstance(MainSetActivity.this).showUpdate(MainSetActivity.this, versionModel.getData().getDownloadLink(), "发现新版本，是否强制升级？", true);
							} else if (versionModel.getData() != null && versionModel.getData().isMayUpdate()) {
								DialogUtils.getInstance(MainSetActivity.this).showUpdate(MainSetActivity.this, versionModel.getData().getDownloadLink(), "发现新版本，是否升级？", false);
							}
						} else if (baseModel.getCode().equals(ConstantRequest.REQUEST_FAIL)) {
							ToastUtils.showLong(mContext, baseModel.getDesc() + "");
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String reqUrl, int statusCode, Header[] rawHeaders, byte[] rawResponseBody, Throwable error) {
				try {
					// The failure body is logged only when it is longer than 5 bytes, and the
					// toast appears only if the status still passes RequestUtils.statusCode;
					// otherwise the failure is silent.
					if (rawResponseBody != null && rawResponseBody.length > 5) {
						MyLog.d(TAG, "apiUrl=" + reqUrl + "\n" + "statusCode=" + statusCode + "\n" + "onFailure=" + new String(rawResponseBody, "UTF-8"));
						if (RequestUtils.statusCode(statusCode)) {
							ToastUtils.showLong(mContext, mContext.getResources().getString(R.string.request_fail_network));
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

	private NotificationManager manager;
	private Notification notification;

	/**
	 * Setting VISIBLE inflates the stub on the first call; onDissmissLoad hides it again with
	 * GONE.
	 */
	public void onShowLoad() {
		viewStub.setVisibility(View.VISIBLE);
	}
	public void onDissmissLoad() {
		viewStub.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the slide-out animation and still passes the key to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
		}
		return super.onKeyDown(keyCode, event);
	}
	// 下载进度通知栏
	protected void initView() {
		// Builds an ongoing download notification with the custom common_notify_loading layout.
		// FLAG_NO_CLEAR keeps it from being removed by clear-all, and posting with id 0 means a
		// later notify with id 0 replaces it. manager and notification are kept in fields.
		int icon = R.drawable.logo;
		CharSequence noticeText = "\"扫位\"下载更新...";
		long when = System.currentTimeMillis();
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification(icon, noticeText, when);
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.common_notify_loading);
		notification.contentView = contentView;
		notification.flags = Notification.FLAG_NO_CLEAR;
		manager.notify(0, notification);
	}

}
