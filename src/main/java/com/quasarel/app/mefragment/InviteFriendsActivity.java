/*
 * Lets the user share an app download link: the share button hands shareUrl and two fixed strings
 * to PopupwindowUtils, which shows the share popup. Both the title back button and the back key
 * finish with the left_in/rigt_out transition.
 */
package com.quasarel.app.mefragment;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import cn.quasarel.showay.activity.commonactivity.BaseActivity;
import com.quasarel.app.R;
import com.quasarel.app.common.utils.PopupwindowUtils;

/**
 * <p>
 * Title:InviteFriendsActivity
 * </p>
 * <p>
 * Description:推荐扫位给朋友
 * </p>
 */
public class InviteFriendsActivity extends BaseActivity {

	private Button btn_share_others;// 分享给朋友按钮

	private Context mContext;

	/** 要分享的连接 */
	private String shareUrl = "http://www.app-download.example/download.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseSetContentView(R.layout.main_invite_friends);

		mContext = this;

		findViews();

	}

	private void findViews() {

		getTitleCenter().setText("告诉朋友");
		getTitle_back_tv().setVisibility(View.VISIBLE);
		getTitle_back_tv().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.rigt_out);

			}
		});

		
		btn_share_others = (Button) findViewById(R.id.btn_share_others);

		btn_share_others.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes this activity as the popup's host, together with shareUrl and two fixed
				// Chinese strings for the share content.
				PopupwindowUtils.getInstanse().showPopoupWindow(
						InviteFriendsActivity.this, shareUrl,
						"吃饭扫位，时时空桌", "吃饭扫位，拒绝等位。立即下载");
			}
		});
		
		setShareUrl();
	}
	
	
	public void setShareUrl(){
		
	}

	// 关闭
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Closes with the reverse transition, then lets the base class handle the same key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();
			overridePendingTransition(R.anim.left_in, R.anim.rigt_out);

		}
		return super.onKeyDown(keyCode, event);
	}

}
