/*
 * Shows the user agreement layout under a plain title bar. The back text and the hardware back key
 * both finish the screen with the same left_in/rigt_out animation.
 */
package cn.quasarel.showay.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quasarel.app.R;

/**
 * 
 * 用户协议
 */
public class UserAgreementActivity extends Activity implements View.OnClickListener {

	private TextView tv_back, centertitile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_saowei_user_agreement);

		findViews();
	}

	private void findViews() {

		tv_back = (TextView) findViewById(R.id.tv_left_back);
		tv_back.setVisibility(View.VISIBLE);
		centertitile = (TextView) findViewById(R.id.center_text);
		centertitile.setText("扫位用户协议");

		tv_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left_back:
			tv_back.setVisibility(View.VISIBLE);
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
			break;

		default:
			break;
		}

	}

	/**
	 * 返回键的监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes and plays the back animation, then still hands the key on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
		}
		return super.onKeyDown(keyCode, event);
	}

}
