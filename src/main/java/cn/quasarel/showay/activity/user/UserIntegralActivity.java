/*
 * Shows the user's stored integral balance from shared preferences and holds a withdrawal flow to
 * an Alipay account. The commit button opens a one-button notice dialog. getAlipay validates the
 * account and amount fields and sends a credit/withdraw request, and the URL it gets back is
 * matched in onSuccess and onFailure to handle that response.
 */
package cn.quasarel.showay.activity.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.quasarel.showay.utils.CustomToast;
import cn.quasarel.showay.utils.SharedPreferencesUtils;

import com.quasarel.app.R;
import com.quasarel.app.api.BaseTextResponserHandle;
import com.quasarel.app.api.ITextResponseListener;
import com.quasarel.app.common.MyLog;
import com.quasarel.app.reqclient.CommonRequestClient;
import com.quasarel.app.widget.DialogOneCommon;

import java.util.HashMap;

/**
 * 我的积分
 * */
public class UserIntegralActivity extends Activity implements View.OnClickListener,
		ITextResponseListener {
	private static final String TAG = "UserIntegralActivity";
	private TextView tv_back;
	private Context mContext;
	private TextView tv_integer;
	private TextView centertitile;
	private EditText ed_alipay;
	private EditText ed_integer;
	private Button btn_commit;
	private long integer;
	private String alipay;
	private String alipayUrl;
	private BaseTextResponserHandle baseTextResponserHandle = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_user_intager);
		mContext = this;
		baseTextResponserHandle = new BaseTextResponserHandle(this);
		findViews();
		register();
	}

	private void findViews() {
		tv_back = (TextView) findViewById(R.id.tv_left_back);
		tv_back.setVisibility(View.VISIBLE);
		centertitile = (TextView) findViewById(R.id.center_text);
		centertitile.setText("我的扫位宝");
		ed_alipay = (EditText) findViewById(R.id.edit_alipay);
		ed_alipay.setText("");
		ed_alipay.setTextColor(getResources().getColor(R.color.black));
		ed_integer = (EditText) findViewById(R.id.edit_alipay_integer);
		// A balance of 0 or less leaves the amount field blank instead of showing 0, while the
		// label below still shows the stored value, e.g. *当前剩余0扫位宝.
		if (SharedPreferencesUtils.getIntegral(mContext) > 0) {
			ed_integer.setText(""
					+ SharedPreferencesUtils
							.getIntegral(mContext));
		} else {
			ed_integer.setText("");
		}

		ed_integer.setTextColor(getResources().getColor(R.color.black));
		btn_commit = (Button) findViewById(R.id.btn_alipay);
		tv_integer = (TextView) findViewById(R.id.tv_integer);
		tv_integer.setText("*当前剩余"
				+ SharedPreferencesUtils.getIntegral(mContext)
				+ "扫位宝");
	}

	private void register() {
		tv_back.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left_back:
			tv_back.setVisibility(View.VISIBLE);
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
			break;

		case R.id.btn_alipay:
			showDialog();
			break;

		default:
			break;
		}
	}

	public void showDialog() {
		// A new dialog is built on every click, and its only button dismisses it.
		final DialogOneCommon dialogOneCommon = new DialogOneCommon(
				UserIntegralActivity.this);
		dialogOneCommon.setTitleText("暂不支持提现，敬请期待");
		dialogOneCommon.setBtnText("我知道了");
		dialogOneCommon.setBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogOneCommon.onDimess();
			}
		});
		dialogOneCommon.onShow();
	}

	private void getAlipay() {
		String creditText = ed_integer.getText().toString().trim();
		alipay = ed_alipay.getText().toString().trim();
		// An empty amount becomes 0 and so fails the minimum check below; other text is parsed
		// with Long.parseLong, which throws NumberFormatException on non-numeric input.
		if (creditText == null || creditText.equals("")) {
			integer = 0;
		} else {
			integer = Long.parseLong(creditText);
		}
		// The account is checked first, so with both fields invalid only the Alipay toast appears;
		// amounts below 20 are rejected, e.g. 19 fails and 20 is sent.
		if (TextUtils.isEmpty(alipay)) {
			CustomToast.showShort("请输入有效的支付宝账户");
		} else if (integer < 20) {
			CustomToast.showShort("请输入有效扫位宝");
		} else {
			CustomToast.showShort("提现中...");
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("alipay", alipay);
			map.put("credit", integer + "");
			// cell is the account saved in preferences, which UserForgetPassActivity also writes
			// after a reset.
			map.put("cell", SharedPreferencesUtils.getAccount(mContext));
			alipayUrl = CommonRequestClient.getInfo(mContext, map,
					"credit", "withdraw", baseTextResponserHandle);
		}
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		MyLog.d(TAG, "statusCode=" + statusCode + "_____onSuccess="
				+ responseString);
		// Success only clears both input fields; the stored balance and the tv_integer label keep
		// their old values.
		if (apiUrl.equals(alipayUrl)) {
			ed_integer.setText("");
			ed_alipay.setText("");
		}
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		MyLog.d(TAG, "statusCode=" + statusCode + "______onFailure="
				+ responseString);
		// Only the withdraw request produces the failure toast; other URLs are just logged.
		if (apiUrl.equals(alipayUrl)) {
			CustomToast.showShort("提现失败，请联系客服");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the same way as the back arrow, then still passes the event to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			tv_back.setVisibility(View.VISIBLE);
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
		}
		return super.onKeyDown(keyCode, event);
	}

}
