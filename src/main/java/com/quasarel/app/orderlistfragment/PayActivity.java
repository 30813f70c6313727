/*
 * Shows the order taken from the extras it is started with, loads the payment methods the merchant
 * accepts, and lets the user choose red packets through LuckyListActivity. It then places the
 * order and opens the payment page the server returns. setAmounts recomputes the due amount
 * whenever lucky or money change. underOrder stores orderId before pay runs, so getOrderId holds a
 * value only after an order has been placed successfully. The static instance lets another screen
 * read that id and close this page.
 */
package com.quasarel.app.orderlistfragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.quasarel.showay.activity.commonactivity.BaseActivity;
import cn.quasarel.showay.utils.BtnUtils;
import cn.quasarel.showay.utils.SharedPreferencesUtils;
import cn.quasarel.showay.utils.ToastUtils;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.quasarel.app.R;
import com.quasarel.app.WebActivity;
import com.quasarel.app.WuTaiApplication;
import com.quasarel.app.bean.PayType;
import com.quasarel.app.bean.UnderOrder;
import com.quasarel.app.common.MyLog;
import com.quasarel.app.common.utils.ContantUtils;
import com.quasarel.app.common.utils.RequestUtils;
import com.quasarel.app.constant.ConstantRequest;
import com.quasarel.app.constant.RequestContants;
import com.quasarel.app.http.AsyncHttpClient;
import com.quasarel.app.http.AsyncHttpResponseHandler;
import com.quasarel.app.http.RequestParams;
import com.quasarel.app.mefragment.LuckyListActivity;
import com.quasarel.app.mefragment.UserLogoinActivity;
import com.quasarel.app.orderlistfragment.util.Constants;

import org.apache.http.Header;

/**
 * 支付页面：商户的抵食券（voucher，另送善食券 dietary），可选红包抵扣，下单后用支付宝或微信支付。
 * 微信支付的结果回到 WXPayEntryActivity，它用 getOrderId 打开订单详情并关闭本页。
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "PayActivity";
	/**
	 * Request code of the red-packet picker; onActivityResult only accepts results carrying it.
	 */
	private static final int REQUEST_LUCKY = 1;
	/** 支付方式：1 支付宝，2 微信 */
	private static final int PAY_ALIPAY = 1;
	private static final int PAY_WEIXIN = 2;

	/**
	 * Set in onCreate and cleared in onDestroy. It is cleared only while it still points at the
	 * page being destroyed, so an older page that is destroyed late does not clear a newer one.
	 */
	private static PayActivity instance = null;

	private String mertName;
	private int mertId;
	private String person_count;
	private int activityId;
	private int dietary;
	private int voucher;
	/** 所选红包的id（逗号分隔）和总金额 */
	private String lucky = "";
	private float money = 0;
	/** 下单后服务器给的订单号 */
	private String orderId;

	private TextView tv_lucky, tv_need_pay;
	private RadioGroup rg_pay_type;
	private RadioButton rb_alipay, rb_weixin;
	private Button btn_pay;

	/**
	 * 打开着的支付页，没有时为 null
	 */
	public static PayActivity getInstance() {
		return instance;
	}

	/**
	 * Null until an order has been placed successfully on this page.
	 */
	public String getOrderId() {
		return orderId;
	}

	public void setFinish() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseSetContentView(R.layout.pay_activity);
		instance = this;
		Intent intent = getIntent();
		mertName = intent.getStringExtra("mertName");
		mertId = intent.getIntExtra("mertId", 0);
		person_count = intent.getStringExtra("person_count");
		activityId = intent.getIntExtra("activityId", 0);
		// A missing int extra reads as 0, so a missing voucher shows "抵食券 ￥0".
		dietary = intent.getIntExtra("dietary", 0);
		voucher = intent.getIntExtra("voucher", 0);

		getTitleCenter().setText("支付订单");
		getTitle_back_tv().setVisibility(View.VISIBLE);
		getTitle_back_tv().setOnClickListener(this);
		((TextView) findViewById(R.id.pay_mert_name)).setText(TextUtils.isEmpty(mertName) ? "" : mertName);
		((TextView) findViewById(R.id.pay_person_count)).setText(TextUtils.isEmpty(person_count) ? "" : person_count);
		((TextView) findViewById(R.id.pay_voucher)).setText("抵食券 ￥" + voucher);
		TextView tv_dietary = (TextView) findViewById(R.id.pay_dietary);
		if (dietary > 0) {
			// For example, voucher 100 with dietary 20 shows "买￥100 得￥120". With dietary 0 the
			// line is hidden.
			tv_dietary.setText("买￥" + voucher + " 得￥" + (voucher + dietary));
		} else {
			tv_dietary.setVisibility(View.GONE);
		}
		tv_lucky = (TextView) findViewById(R.id.pay_lucky);
		tv_need_pay = (TextView) findViewById(R.id.pay_need_pay);
		rg_pay_type = (RadioGroup) findViewById(R.id.pay_type_group);
		rb_alipay = (RadioButton) findViewById(R.id.pay_alipay);
		rb_weixin = (RadioButton) findViewById(R.id.pay_weixin);
		btn_pay = (Button) findViewById(R.id.pay_btn);
		findViewById(R.id.pay_lucky_row).setOnClickListener(this);
		btn_pay.setOnClickListener(this);
		// The amounts are drawn right away from the empty red-packet state. The payment methods
		// arrive later, asynchronously.
		setAmounts();
		getPayType();
	}

	/**
	 * 应付 = 抵食券 - 红包，不小于 0
	 */
	private void setAmounts() {
		// money is a float, so voucher 100 with money 30.5 shows "-￥30.5" and "￥69.5". With money
		// 120, the due amount is clamped to "￥0.0".
		tv_lucky.setText(TextUtils.isEmpty(lucky) ? "选择红包" : "-￥" + money);
		tv_need_pay.setText("￥" + Math.max(0, voucher - money));
	}

	private AsyncHttpClient getClient() {
		// A fresh client is made for each request. It carries the token header only while a login
		// token is stored.
		AsyncHttpClient client = new AsyncHttpClient();
		String token = SharedPreferencesUtils.getAccessToken(this);
		if (!TextUtils.isEmpty(token)) {
			client.addHeader(RequestContants.token, token);
		}
		return client;
	}

	/**
	 * 商户可用的支付方式，只显示这些
	 */
	private void getPayType() {
		RequestParams params = new RequestParams();
		params.put("shopId", "" + mertId);
		getClient().post(ContantUtils.PAYTYPE, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String apiUrl, int statusCode, Header[] headers, byte[] responseBody) {
				// The body is decoded with the platform default charset.
				String res = responseBody == null ? "" : new String(responseBody);
				MyLog.d(TAG, "apiUrl=" + apiUrl + "\nstatusCode=" + statusCode + "\nonSuccess=" + res);
				try {
					// Every check must pass. Otherwise, or on a network failure, the radio buttons
					// keep the state they have from the layout.
					if (RequestUtils.statusCode(statusCode) && !TextUtils.isEmpty(res) && !RequestUtils.isHtml5ToString(res)) {
						PayType payType = WuTaiApplication.getInstance().getGson().fromJson(res, PayType.class);
						if (ConstantRequest.REQUEST_SUCCESS.equals(payType.code) && payType.data != null && payType.data.size() > 0) {
							rb_alipay.setVisibility(payType.data.contains(PAY_ALIPAY) ? View.VISIBLE : View.GONE);
							rb_weixin.setVisibility(payType.data.contains(PAY_WEIXIN) ? View.VISIBLE : View.GONE);
							// Alipay is preselected when the merchant offers it; otherwise WeChat
							// is checked.
							rg_pay_type.check(payType.data.contains(PAY_ALIPAY) ? R.id.pay_alipay : R.id.pay_weixin);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String apiUrl, int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				MyLog.d(TAG, "apiUrl=" + apiUrl + "\nstatusCode=" + statusCode + "\nonFailure=" + error);
			}
		});
	}

	private int getPayTypeChecked() {
		// Anything other than WeChat being checked, including no selection, counts as Alipay.
		return rg_pay_type.getCheckedRadioButtonId() == R.id.pay_weixin ? PAY_WEIXIN : PAY_ALIPAY;
	}

	/**
	 * 下单，成功后去支付
	 */
	private void underOrder() {
		// Without a login token, no order is placed. The user is sent to log in and must tap pay
		// again afterwards.
		if (TextUtils.isEmpty(SharedPreferencesUtils.getAccessToken(this))) {
			startActivity(new Intent(this, UserLogoinActivity.class));
			overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.my_alpha_action);
			return;
		}
		RequestParams params = new RequestParams();
		params.put("shopId", "" + mertId);
		// The head count is the text before "人". For example, "4人" sends "4" and an empty string
		// sends "". A null person_count also sends "".
		params.put("persons", person_count == null ? "" : person_count.split("人")[0]);
		params.put("activityId", "" + activityId);
		params.put("payType", "" + getPayTypeChecked());
		if (!TextUtils.isEmpty(lucky)) {
			params.put("lucky", lucky);
		}
		// The loading view is shown and the button disabled so that a second order cannot start
		// while this one is pending. Both callbacks undo this.
		setViewStubLoadingVisible(View.VISIBLE);
		btn_pay.setEnabled(false);
		getClient().post(ContantUtils.UNDERORDER, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String apiUrl, int statusCode, Header[] headers, byte[] responseBody) {
				setViewStubLoadingVisible(View.GONE);
				btn_pay.setEnabled(true);
				String res = responseBody == null ? "" : new String(responseBody);
				MyLog.d(TAG, "apiUrl=" + apiUrl + "\nstatusCode=" + statusCode + "\nonSuccess=" + res);
				try {
					if (RequestUtils.statusCode(statusCode) && !TextUtils.isEmpty(res) && !RequestUtils.isHtml5ToString(res)) {
						UnderOrder underOrder = WuTaiApplication.getInstance().getGson().fromJson(res, UnderOrder.class);
						if (ConstantRequest.REQUEST_SUCCESS.equals(underOrder.code) && underOrder.data != null) {
							// orderId is stored before pay runs, because pay and the screen that
							// later reads getOrderId both depend on it.
							orderId = "" + underOrder.data.orderId;
							pay(underOrder.data.url);
						} else {
							ToastUtils.showShort(PayActivity.this, TextUtils.isEmpty(underOrder.desc) ? "下单失败" : underOrder.desc);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String apiUrl, int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				setViewStubLoadingVisible(View.GONE);
				btn_pay.setEnabled(true);
				MyLog.d(TAG, "apiUrl=" + apiUrl + "\nstatusCode=" + statusCode + "\nonFailure=" + error);
				ToastUtils.showShort(PayActivity.this, R.string.request_fail_network);
			}
		});
	}

	/**
	 * 红包抵扣全部或 ￥0 的订单没有支付页，服务器已记为已支付：打开订单详情；
	 * 其他的微信要先装有微信，支付在服务器给的支付页上完成
	 */
	private void pay(String url) {
		// A free order has no payment URL. For example, voucher 50 with red packets worth 50
		// leaves 0, so the order is only shown in its detail page.
		if (TextUtils.isEmpty(url) && voucher - money <= 0) {
			ToastUtils.showShort(this, R.string.show_success);
			startActivity(new Intent(this, OrderDetailActivity.class).putExtra("id", orderId));
			finish();
			return;
		}
		if (getPayTypeChecked() == PAY_WEIXIN) {
			IWXAPI api = WXAPIFactory.createWXAPI(this, Constants.appID);
			api.registerApp(Constants.appID);
			// A supported API level of 0 is taken to mean the WeChat app is missing. The order
			// stays placed but unpaid.
			if (api.getWXAppSupportAPI() == 0) {
				ToastUtils.showShort(this, "未安装微信，订单尚未支付");
				return;
			}
		}
		// An order that has an amount due but no payment URL cannot be paid here.
		if (TextUtils.isEmpty(url)) {
			ToastUtils.showShort(this, "订单尚未支付");
			return;
		}
		// This page stays open behind the payment page, so instance and orderId are still there
		// for the screen that handles the payment result.
		startActivity(new Intent(this, WebActivity.class).setData(Uri.parse(url)));
		overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
	}

	@Override
	public void onClick(View v) {
		// The title back view is matched by identity before the switch on ids.
		if (v == getTitle_back_tv()) {
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
			return;
		}
		switch (v.getId()) {
		case R.id.pay_lucky_row:
			// The extras tell the picker that it is choosing for this merchant's payment.
			startActivityForResult(new Intent(this, LuckyListActivity.class).putExtra("flag", true)
					.putExtra("mertId", mertId), REQUEST_LUCKY);
			overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
			break;
		case R.id.pay_btn:
			// Quick repeated taps are ignored, so they cannot place two orders.
			if (!BtnUtils.isFastDoubleClick()) {
				underOrder();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result is only accepted with the custom Code_lucky result code and non-null data. A
		// null "lucky" is treated as no red packet by setAmounts and underOrder.
		if (requestCode == REQUEST_LUCKY && resultCode == RequestContants.Code_lucky && data != null) {
			lucky = data.getStringExtra("lucky");
			money = data.getFloatExtra("money", 0);
			setAmounts();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}
}
