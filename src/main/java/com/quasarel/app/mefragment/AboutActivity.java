/*
 * Shows the app's about screen: a version label read through FuntionUtils, a customer service
 * number from string resources, and rows that open the user agreement, the invite page or a phone
 * call, all routed by view id in onClick. onCreate builds the views before wiring listeners,
 * because register needs the fields that findViews assigns. Tapping the logo quickly and often
 * opens HideTestActivity; that tap state lives in clickCount, firstTapTime and the static
 * flagClose, which onCreate resets each time. Leaving by the title back button or the back key
 * finishes with the left_in/rigt_out transition.
 */
package com.quasarel.app.mefragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quasarel.showay.activity.commonactivity.BaseActivity;
import com.quasarel.app.R;
import cn.quasarel.showay.utils.FuntionUtils;
import com.quasarel.app.test.HideTestActivity;

/**
 * <p>
 * Title:AboutActivity
 * </p>
 * <p>
 * Description:关于扫位
 * </p>
 */
public class AboutActivity extends BaseActivity implements OnClickListener {

	/**
	 * Static handle to the most recently created instance, assigned in onCreate.
	 */
	public static AboutActivity Aboutactivity;

	private RelativeLayout relative_saowei_evaluate, relative_saowei_agreement,

	relative_customer_phone, relative_saowei_ask;

	private TextView tv_version, coustomer_phone;

	private ImageView img_logo;

	/** 当前按下的时间 */
	private long firstTapTime = 0;
	/** 是否关闭的标识 */
	public static boolean flagClose = true;

	/** 隐藏页面入口的按下次数 */
	private int clickCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseSetContentView(R.layout.about_app);

		flagClose = true;
		Aboutactivity = this;

		/** 隐藏页面入口 */
		clickCount = 0;

		findViews();
		register();

	}

	private void findViews() {
		getTitleCenter().setText("关于扫位");
		getTitle_back_tv().setVisibility(View.VISIBLE);
		getTitle_back_tv().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.rigt_out);

			}
		});

		img_logo = (ImageView) findViewById(R.id.imageView1);

		tv_version = (TextView) findViewById(R.id.textView1);
		tv_version.setText("版本号："
				+ FuntionUtils.getInstanse().getVersionName(this));// 版本号

		coustomer_phone = (TextView) findViewById(R.id.coustomer_phone);
		coustomer_phone.setText("客服电话： "
				+ getResources().getString(R.string.customer_phone2));

		relative_saowei_evaluate = (RelativeLayout) findViewById(R.id.relative_saowei_evaluate);// 给扫位评价
		relative_saowei_agreement = (RelativeLayout) findViewById(R.id.relative_saowei_agreement);// 用户协议
		relative_customer_phone = (RelativeLayout) findViewById(R.id.relative_customer_phone);// 客服电话
		relative_saowei_ask = (RelativeLayout) findViewById(R.id.relative_saowei_ask);// 告诉朋友

		// Hidden, so while the row stays GONE a tap can never reach the evaluate branch in
		// onClick.
		relative_saowei_evaluate.setVisibility(View.GONE);

	}

	private void register() {
		relative_saowei_evaluate.setOnClickListener(this);
		relative_saowei_agreement.setOnClickListener(this);
		relative_customer_phone.setOnClickListener(this);
		relative_saowei_ask.setOnClickListener(this);

		img_logo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The first tap opens a five second window timed from that tap and sets clickCount
				// to 1. Later taps inside the window raise the count, so taps 2 to 10 bring it to
				// 10. The 11th tap opens HideTestActivity, and every further tap inside the same
				// window opens it again.
				if (flagClose) {
					clickCount++;
					flagClose = false;
					firstTapTime = System.currentTimeMillis();

				} else {

					// A tap after the window has passed only resets the state and is not itself
					// counted; the next tap starts a new window.
					if (System.currentTimeMillis() - firstTapTime > 5000) {
						clickCount = 0;
						flagClose = true;

					} else {

						// 总数，是否可以直接跳转
						if (clickCount >= 10) {
							startActivity(new Intent(AboutActivity.this,
									HideTestActivity.class));
						} else {
							clickCount++;
						}

					}

				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.relative_saowei_evaluate:// 给扫位评价

			FuntionUtils.getInstanse().giveAppraise(this);

			break;
		case R.id.relative_saowei_agreement:// 用户协议
			startActivity(new Intent(AboutActivity.this,
					UserAgreementActivity.class));
			overridePendingTransition(R.anim.rigt_in, R.anim.left_out);

			break;
		case R.id.relative_customer_phone:// 客服电话
			FuntionUtils.getInstanse().callPhoneNumber(AboutActivity.this,
					getResources().getString(R.string.customer_phone));
			break;
		case R.id.relative_saowei_ask:// 推荐扫位给朋友
			startActivity(new Intent(AboutActivity.this,
					InviteFriendsActivity.class));
			overridePendingTransition(R.anim.rigt_in, R.anim.left_out);

			break;

		default:
			break;
		}

	}

	// 关闭
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes with the reverse transition, then still passes the key on to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();
			overridePendingTransition(R.anim.left_in, R.anim.rigt_out);

		}
		return super.onKeyDown(keyCode, event);
	}

}
