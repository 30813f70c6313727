/*
 * Shows the "绑定支付宝" form, which has a red background, a white title, a white "确定" text button and
 * two account input fields. Click handling runs through a single onClick switch. The back icon
 * hides the header icons and closes the screen, and each delete icon clears only its own field.
 * The hardware back key takes the same steps as the back icon.
 */
package cn.quasarel.showay.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasarel.app.R;

/**
 * 绑定支付宝界面
 */

public class BundingPaypalActivity extends Activity implements View.OnClickListener {
	// 绑定支付宝界面控件
	private ImageView img_back;// 返回
	private TextView centertitile;
	private RelativeLayout main_ly_container;
	private TextView right_icon_build_pay;// 确定
	private ImageView img_delete;// 账户输入框叉叉
	private ImageView img_delete_2;// 确认账户输入框叉叉
	private EditText ed_user_account;// 用户账户
	private EditText ed_user_account_again;// 用户账户确认

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_binding_paypal);
		findViews();
		register();
	}

	// 绑定支付宝的控件初始化
	private void findViews() {
		main_ly_container = (RelativeLayout) findViewById(R.id.main_ly_container);
		// The red background and the white title and button text are set in code, so this screen
		// does not depend on the shared header's own colors.
		main_ly_container.setBackgroundColor(getResources().getColor(R.color.red_10));
		img_back = (ImageView) findViewById(R.id.left_icon);
		img_back.setVisibility(View.VISIBLE);
		// Changes the icon of the shared left_icon header view to the white back arrow that suits
		// the red background.
		img_back.setImageResource(R.drawable.image_back_write);
		centertitile = (TextView) findViewById(R.id.center_text);
		centertitile.setText("绑定支付宝");
		centertitile.setTextColor(getResources().getColor(R.color.white));
		right_icon_build_pay = (TextView) findViewById(R.id.right_icon_build_pay);
		right_icon_build_pay.setText("确定");
		// The shared right_icon_build_pay header view starts hidden, so it is made visible and
		// relabeled as the confirm button.
		right_icon_build_pay.setVisibility(View.VISIBLE);
		right_icon_build_pay.setTextColor(getResources().getColor(R.color.white));

		ed_user_account = (EditText) findViewById(R.id.ed_user_account);
		ed_user_account_again = (EditText) findViewById(R.id.ed_user_account_again);
		img_delete = (ImageView) findViewById(R.id.img_delete);
		img_delete_2 = (ImageView) findViewById(R.id.img_delete_2);

	}

	// 注册绑定支付宝界面的控件
	private void register() {
		img_back.setOnClickListener(this);
		img_delete.setOnClickListener(this);
		img_delete_2.setOnClickListener(this);
		right_icon_build_pay.setOnClickListener(this);
	}

	// 直接实现OnClickListener接口，重写onClick事件，捕获界面控件的动作事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_icon:
			// Both header icons are hidden before finish(), and the back-key path in onKeyDown
			// repeats exactly these steps.
			img_back.setVisibility(View.GONE);
			right_icon_build_pay.setVisibility(View.GONE);
			finish();
			break;
		case R.id.img_delete:
			// Each delete icon clears only its own field: img_delete clears the account field and
			// img_delete_2 clears the confirmation field.
			ed_user_account.setText("");
			break;
		case R.id.img_delete_2:
			ed_user_account_again.setText("");
			break;

		default:
			break;
		}

	}

	// 返回键处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			img_back.setVisibility(View.GONE);
			right_icon_build_pay.setVisibility(View.GONE);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
