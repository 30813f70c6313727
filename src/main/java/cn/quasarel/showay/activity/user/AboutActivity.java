/*
 * Builds the "关于扫位" screen: it shows the app version and the support phone number and sends every
 * tap through one onClick switch. The agreement and invite rows open their own screens with a
 * slide-in animation. The contact row adds a LogModel to the shared Tag.logModels list before
 * dialing. A long press on the logo starts the sensor helper only while the static flagClose is
 * true, and onCreate resets that flag. The static Aboutactivity field keeps a reference to the
 * newest instance.
 */
package cn.quasarel.showay.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quasarel.showay.hms_obj.Log.LogModel;
import cn.quasarel.showay.hms_obj.Log.Tag;
import cn.quasarel.showay.utils.DateUtils;
import cn.quasarel.showay.utils.FuntionUtils;
import cn.quasarel.showay.utils.SensorUtiles;

import com.quasarel.app.R;

/**
 * 关于扫位
 */
public class AboutActivity extends Activity implements View.OnClickListener {
	// 关于扫位界面控件
	private TextView tv_back; // 返回
	private TextView centertitile;
	private ImageView img_logo;
	private TextView tv_version; // 版本号
	private RelativeLayout relative_saowei_evaluate, relative_saowei_agreement,
			relative_customer_phone, relative_saowei_ask; // 好评、协议、客服电话、邀请好友
	private TextView coustomer_phone;
	/**
	 * Static, so it is shared across instances; onCreate sets it back to true, so the sensor can
	 * be started once for each time the screen is created.
	 */
	public static boolean flagClose = true;
	/**
	 * Points at the most recently created instance; it is assigned in onCreate and never cleared
	 * in this class.
	 */
	public static AboutActivity Aboutactivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_app);
		flagClose = true;
		Aboutactivity = this;
		// findViews must run after setContentView because findViewById searches the inflated
		// layout, and register must run after findViews because it uses the fields that findViews
		// fills; in any other order the listeners would be set on null views.
		findViews();
		register();
	}

	// 关于扫位界面的控件初始化
	private void findViews() {
		tv_back = (TextView) findViewById(R.id.tv_left_back);
		tv_back.setVisibility(View.VISIBLE);
		centertitile = (TextView) findViewById(R.id.center_text);
		centertitile.setText("关于扫位");
		img_logo = (ImageView) findViewById(R.id.imageView1);
		tv_version = (TextView) findViewById(R.id.textView1);
		tv_version.setText("版本号：" + FuntionUtils.getInstanse().getVersionName(this));
		coustomer_phone = (TextView) findViewById(R.id.coustomer_phone);
		// The label reads R.string.customer_phone2, while the contact row dials
		// R.string.customer_phone (see onClick), so the number shown and the number dialed come
		// from different resources.
		coustomer_phone.setText("客服电话： "+ getResources().getString(R.string.customer_phone2));
		relative_saowei_evaluate = (RelativeLayout) findViewById(R.id.relative_saowei_evaluate);
		relative_saowei_agreement = (RelativeLayout) findViewById(R.id.relative_saowei_agreement);
		relative_customer_phone = (RelativeLayout) findViewById(R.id.relative_customer_phone);
		relative_saowei_ask = (RelativeLayout) findViewById(R.id.relative_saowei_ask);
		// The evaluate row is hidden here, yet register() still gives it a listener.
		relative_saowei_evaluate.setVisibility(View.GONE);
	}

	// 注册关于扫位界面的控件
	private void register() {
		tv_back.setOnClickListener(this);
		relative_saowei_evaluate.setOnClickListener(this);
		relative_saowei_agreement.setOnClickListener(this);
		relative_customer_phone.setOnClickListener(this);
		relative_saowei_ask.setOnClickListener(this);

		img_logo.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Clearing the flag before the call means a second long press on this screen skips
				// the sensor setup.
				if (flagClose) {
					flagClose = false;
					// 长按图片初始化传感器（仅一次）
					SensorUtiles.getInstance(AboutActivity.this).InitSensor();
				}
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});

	}

	// 关于扫位界面的监听事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left_back:// 返回
			tv_back.setVisibility(View.VISIBLE);
			finish();
			// Called right after finish() so that the closing screen uses the left_in and rigt_out
			// slide instead of the default transition.
			overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
			break;
		case R.id.relative_saowei_evaluate:// 给个好评
			FuntionUtils.getInstanse().giveAppraise(this);
			break;
		case R.id.relative_saowei_agreement:// 使用协议
			this.startActivity(new Intent(this, UserAgreementActivity.class));
			overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
			break;
		case R.id.relative_customer_phone://联系我们
			// The log entry gets the tag phone_us, no slicing and the current time as its start,
			// and it is added to the shared list before the dialer opens.
			LogModel logMode = new LogModel();
			logMode.setTag(Tag.phone_us);
			logMode.setSlice(false);
			logMode.setStart(DateUtils.getInstanse().getNowTime());
			logMode.setStartContent("phone_us");
			Tag.logModels.add(logMode);
			FuntionUtils.getInstanse().callPhoneNumber(this,getResources().getString(R.string.customer_phone));
			break;
		case R.id.relative_saowei_ask:// 邀请好友
			this.startActivity(new Intent(this, InviteFriendsActivity.class));
			overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
			break;
		default:
			break;
		}
	}

	// 返回键处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen with the same animation as the header back button; the
		// event is still passed to super afterward.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			tv_back.setVisibility(View.VISIBLE);
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
