/*
 * Shows one offer, lets the user change the quantity, choose red packets and use credit, and keeps
 * "still to pay" up to date through setAmounts. Payment runs as a chain of requests: the pay
 * button starts an order check, and the request side calls back into the public methods
 * (makeCancalOrder, makeJudgeOrder, setmake_order, makePayorderId, JudgeMertDetail) through the
 * static userPayActivity. The merchant detail reply refreshes the offer and enables or disables
 * the pay button.
 */
package cn.quasarel.showay.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.quasarel.ShowayApplication;
import cn.quasarel.showay.OrderConstants;
import cn.quasarel.showay.UserConstants;
import cn.quasarel.showay.activity.commonactivity.BaseActivity;
import cn.quasarel.showay.activity.lucky.LuckyListActivity;
import cn.quasarel.showay.activity.user.UserLogoinActivity;
import cn.quasarel.showay.adapter.HistoryOrderAdapter;
import cn.quasarel.showay.adapter.NearByAdapter;
import cn.quasarel.showay.model.mert.MertAdsModel;
import cn.quasarel.showay.model.mert.MertDetailModel;
import cn.quasarel.showay.model.mert.MertModel;
import cn.quasarel.showay.model.mert.MertRequest;
import cn.quasarel.showay.model.order.CancelOrderRequest;
import cn.quasarel.showay.model.order.CartModel;
import cn.quasarel.showay.model.order.CreateOrderAndPayModel;
import cn.quasarel.showay.model.order.OrderMertRequest;
import cn.quasarel.showay.model.order.OrderModel;
import cn.quasarel.showay.model.order.OrderRequest;
import cn.quasarel.showay.utils.BtnUtils;
import cn.quasarel.showay.utils.OrderUtils;
import cn.quasarel.showay.utils.SharedPreferencesUtils;
import cn.quasarel.showay.utils.ToastUtils;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.quasarel.app.R;
import com.quasarel.app.common.MyLog;
import com.quasarel.app.widget.DialogDoubleCommon;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 支付订单：购买商户的优惠（"ads"），可用红包和扫位宝抵扣，余下的用支付宝或微信支付。
 * "orderid"/"flagorder" 表示从已有的订单再次购买；"mertid" 是商户详情页传来的商户。
 */
public class UserPayActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = UserPayActivity.class.getSimpleName();
	private static final int REQUEST_LUCKY = 1;
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this instance.
	 */
	public static UserPayActivity userPayActivity = null;

	/**
	 * The offer from the intent; JudgeMertDetail replaces it with the server's current copy of the
	 * same id.
	 */
	private MertAdsModel ads;
	private String orderId;
	private boolean flagOrder;
	private String mertId;
	/** 购买数量 */
	private int amount = 1;
	/** 所选红包的id（逗号分隔）和总金额 */
	private String lucky = "";
	/**
	 * Filled only by a RESULT_OK from LuckyListActivity. lucky is "" when no packet is chosen.
	 */
	private double luckyMoney = 0;

	private TextView tv_mert_name, tv_ads_title, tv_ads_price, tv_amount, tv_total, tv_lucky, tv_credit, tv_need_pay;
	private CheckBox cb_credit;
	private RadioGroup rg_pay_type;
	private Button btn_pay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseSetContentView(R.layout.user_pay_activity);
		userPayActivity = this;
		ads = (MertAdsModel) getIntent().getSerializableExtra("ads");
		orderId = getIntent().getStringExtra("orderid");
		flagOrder = getIntent().getBooleanExtra("flagorder", false);
		mertId = getIntent().getStringExtra("mertid");

		getTitleCenter().setText("支付订单");
		getTitle_back_tv().setVisibility(View.VISIBLE);
		getTitle_back_tv().setOnClickListener(this);
		findViews();

		// Buying again: the merchant is the one of the order it came from.
		OrderModel order = findOrder(orderId);
		// An intent mertid takes precedence; the order only fills it in when it is missing.
		if (order != null) {
			if (TextUtils.isEmpty(mertId)) {
				mertId = order.getMertId();
			}
			tv_mert_name.setText(order.getMertName());
		}
		// The figures are first drawn from the intent's offer and redrawn when the merchant detail
		// arrives.
		setAdsInit();
		setAmounts();
		// Without a merchant id no detail is requested, and the pay button keeps its layout state.
		if (!TextUtils.isEmpty(mertId)) {
			MertRequest.getInstanse(this).getMertDetail(TAG, mertId);
		}
	}

	private void findViews() {
		tv_mert_name = (TextView) findViewById(R.id.pay_mert_name);
		tv_ads_title = (TextView) findViewById(R.id.pay_ads_title);
		tv_ads_price = (TextView) findViewById(R.id.pay_ads_price);
		tv_amount = (TextView) findViewById(R.id.pay_amount);
		tv_total = (TextView) findViewById(R.id.pay_total);
		tv_lucky = (TextView) findViewById(R.id.pay_lucky);
		tv_credit = (TextView) findViewById(R.id.pay_credit);
		tv_need_pay = (TextView) findViewById(R.id.pay_need_pay);
		cb_credit = (CheckBox) findViewById(R.id.pay_credit_check);
		rg_pay_type = (RadioGroup) findViewById(R.id.pay_type_group);
		btn_pay = (Button) findViewById(R.id.pay_btn);
		findViewById(R.id.pay_minus).setOnClickListener(this);
		findViewById(R.id.pay_plus).setOnClickListener(this);
		findViewById(R.id.pay_lucky_row).setOnClickListener(this);
		btn_pay.setOnClickListener(this);
		// Ticking or unticking credit changes only the amount still to pay, so the figures are
		// redrawn.
		cb_credit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setAmounts();
			}
		});
	}

	/**
	 * 订单先在未结束的订单里找，再在历史订单里找
	 */
	private OrderModel findOrder(String id) {
		// An empty or null id means this is not a repeat purchase.
		if (TextUtils.isEmpty(id)) {
			return null;
		}
		// Open orders are searched first, and the first id match wins.
		for (OrderModel model : OrderConstants.userOrderList) {
			if (id.equals(model.getId())) {
				return model;
			}
		}
		// An order that is not open was opened from the history list, whose adapter holds it.
		List<OrderModel> history = HistoryOrderAdapter.getInstance(this).getHistoryList();
		// The adapter's history list may be null if history was never loaded, and the result is
		// then null.
		if (history != null) {
			for (OrderModel model : history) {
				if (id.equals(model.getId())) {
					return model;
				}
			}
		}
		return null;
	}

	private void setAdsInit() {
		// With no offer the title and price are left as they are.
		if (ads != null) {
			tv_ads_title.setText(ads.getTitle());
			tv_ads_price.setText(getResources().getString(R.string.costRMB) + money(getPrice()));
		}
	}

	private double getPrice() {
		// A missing or non-numeric price counts as 0, because "null" or bad text makes parseDouble
		// throw.
		try {
			return ads == null ? 0 : Double.parseDouble("" + ads.getPrice());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private String money(double value) {
		// Locale.US keeps the decimal point as '.', so 12.5 becomes "12.50" on any device
		// language.
		return String.format(Locale.US, "%.2f", value);
	}

	/**
	 * 合计 = 单价 × 数量；先减红包，再用扫位宝抵扣，余下的为还需支付
	 */
	private void setAmounts() {
		String rmb = getResources().getString(R.string.costRMB);
		// Example: price 20 and amount 3 give total 60. Packets worth 15 leave rest 45, and with
		// credit 30 ticked, credit is 30, so 15.00 is still to pay. Packets worth 70 would clamp
		// rest to 0. Credit never exceeds rest, so the amount to pay is never negative.
		double total = getPrice() * amount;
		double rest = Math.max(0, total - luckyMoney);
		int integral = SharedPreferencesUtils.getIntegral(this);
		double credit = cb_credit.isChecked() ? Math.min(rest, integral) : 0;
		tv_amount.setText("" + amount);
		tv_total.setText(rmb + money(total));
		tv_lucky.setText(TextUtils.isEmpty(lucky) ? "选择红包" : "-" + rmb + money(luckyMoney));
		tv_credit.setText("使用扫位宝（余额" + integral + "）");
		tv_need_pay.setText(rmb + money(rest - credit));
	}

	@Override
	public void onClick(View v) {
		// The title back view is matched by instance before the switch on ids.
		if (v == getTitle_back_tv()) {
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
			return;
		}
		switch (v.getId()) {
		case R.id.pay_minus:
			// The quantity never drops below 1.
			if (amount > 1) {
				amount--;
				setAmounts();
			}
			break;
		case R.id.pay_plus:
			amount++;
			setAmounts();
			break;
		case R.id.pay_lucky_row:
			// isLogin opens the login page itself when it returns false.
			if (isLogin()) {
				// Choice mode is asked for; the area id may be null, and then the list is not
				// narrowed.
				startActivityForResult(new Intent(this, LuckyListActivity.class).putExtra("flag", false)
						.putExtra("matchBizId", getBizAreaId()), REQUEST_LUCKY);
				overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
			}
			break;
		case R.id.pay_btn:
			// A fast second tap or a missing login stops here before any request is made.
			if (BtnUtils.isFastDoubleClick() || !isLogin()) {
				return;
			}
			if (TextUtils.isEmpty(mertId) || ads == null) {
				ToastUtils.showShort("商户信息获取失败");
				return;
			}
			// check-create, then the open orders: makeCancalOrder or makeJudgeOrder follows
			OrderRequest.getInstance(this).getIsCheckOrderRequest(TAG, mertId);
			break;
		default:
			break;
		}
	}

	/**
	 * 未登录时打开登录页
	 */
	private boolean isLogin() {
		// Both the saved login flag and a non-empty token are needed.
		if (SharedPreferencesUtils.getLoginFlag(this)
				&& !TextUtils.isEmpty(SharedPreferencesUtils.getAccessToken(this))) {
			return true;
		}
		startActivity(new Intent(this, UserLogoinActivity.class));
		overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.my_alpha_action);
		return false;
	}

	/**
	 * 红包只列出该商户所在商圈可用的（商户在附近列表里时）
	 */
	private String getBizAreaId() {
		// Null when the merchant is not in the nearby adapter's list.
		MertModel mert = OrderUtils.getInstanse().getMertId(NearByAdapter.getInstanse(this).getModelsList(), mertId);
		return mert == null ? null : mert.getBizAreaId();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty return keeps the earlier choice; a returned "" clears the packet
		// label back to "选择红包".
		if (requestCode == REQUEST_LUCKY && resultCode == RESULT_OK && data != null) {
			lucky = data.getStringExtra("lucky");
			luckyMoney = data.getDoubleExtra("money", 0);
			setAmounts();
		}
	}

	public void setLoadingVisiable(int visibility) {
		setViewStubLoadingVisible(visibility);
	}

	/**
	 * 商户详情返回：更新商户名和这项优惠的价格；未营业或优惠已下架时不能支付
	 */
	public void JudgeMertDetail(MertDetailModel model) {
		// A null detail changes nothing, and the button keeps its state.
		if (model == null) {
			return;
		}
		tv_mert_name.setText(model.getName());
		boolean found = false;
		if (ads != null && model.getMertAds() != null) {
			for (MertAdsModel item : model.getMertAds()) {
				// Matching is by offer id, and the first match replaces ads, so a price changed on
				// the server is used from now on.
				if (item.getId() != null && item.getId().equals(ads.getId())) {
					ads = item;
					found = true;
					break;
				}
			}
		}
		setAdsInit();
		setAmounts();
		// A merchant that is not open is reported before a missing offer.
		if (!model.isOpening()) {
			setPayEnabled(false, "未营业");
		} else if (!found) {
			setPayEnabled(false, "该优惠已下架");
		} else {
			setPayEnabled(true, "确认支付");
		}
	}

	private void setPayEnabled(boolean enabled, String text) {
		btn_pay.setEnabled(enabled);
		btn_pay.setText(text);
		// The background colour follows the enabled state, so a disabled button also looks
		// disabled.
		btn_pay.setBackgroundResource(enabled ? R.color.red_fc54 : R.color.gray_b0b0);
	}

	/**
	 * 还有未结束的订单：再次购买的就是这个订单时直接下单，否则要先取消它
	 */
	public void makeCancalOrder() {
		// Null means the check was refused before the open order was known; it is fetched first,
		// and this method is presumably reached again.
		final OrderModel order = OrderConstants.userOrderModel;
		if (order == null) {
			// check-create refused before the open order was known here: fetch it first.
			OrderRequest.getInstance(this).getIsOpenOrderRequest(TAG);
			return;
		}
		// Buying again on the very same open order skips the cancel dialog and creates the order
		// directly.
		if (flagOrder && order.getId() != null && order.getId().equals(orderId)) {
			makeJudgeOrder();
			return;
		}
		final DialogDoubleCommon dialog = new DialogDoubleCommon(this);
		dialog.setTitleText("您还有未完成的订单");
		dialog.setContxtText("取消该订单后才能继续支付");
		dialog.setLeftBtnText("取消订单");
		dialog.setRightBtnText("返回");
		dialog.setLeftBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.onDimess();
				// Only the left button sends a cancel request; the right button just closes the
				// dialog.
				CancelOrderRequest.getInstance(UserPayActivity.this).cancelOrderRequest(TAG, order.getId());
			}
		});
		dialog.setRightBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.onDimess();
			}
		});
		dialog.onShow();
	}

	/**
	 * 可以下单：创建订单并支付
	 */
	public void makeJudgeOrder() {
		// The cart always holds a single line: the quantity as text and the current offer.
		List<CartModel> cart = new ArrayList<CartModel>();
		cart.add(new CartModel("" + amount, ads));
		// The credit flag is sent as 1 or 0, and the packet ids as the comma-separated string,
		// which is "" when none are chosen.
		OrderMertRequest.getInstance(this).getCreateOrderPay(TAG, getPayType(), mertId, UserConstants.PeopleCounts,
				ShowayApplication.getInstance().getGson().toJson(cart), cb_credit.isChecked() ? 1 : 0, lucky);
	}

	private String getPayType() {
		// Any choice other than the WeChat button sends "zhifubaozhifu".
		return rg_pay_type.getCheckedRadioButtonId() == R.id.pay_weixin ? "weixinzhifu" : "zhifubaozhifu";
	}

	/**
	 * 订单状态变了（上一单取消了或还没关闭）：可以重新支付
	 */
	public void setmake_order() {
		// The loading view is hidden and the figures redrawn, so the user can press pay again.
		setLoadingVisiable(View.GONE);
		setAmounts();
	}

	/**
	 * 订单已创建：红包和扫位宝付清时已支付；否则交给微信，支付宝在本机不可用。之后进入订单详情
	 */
	public void makePayorderId(CreateOrderAndPayModel model) {
		if (model == null) {
			return;
		}
		// Prefers orderId and falls back to id when it is empty.
		String id = TextUtils.isEmpty(model.getOrderId()) ? model.getId() : model.getOrderId();
		MyLog.d(TAG, "orderId=" + id + " paid=" + model.isPaid());
		// In every case the user ends up on the order detail screen and this screen closes.
		if (model.isPaid()) {
			ToastUtils.showShort("支付成功");
		} else {
			// Only the WeChat type hands off to the WeChat SDK; the toast is shown in either
			// unpaid case.
			if ("weixinzhifu".equals(getPayType())) {
				sendWeixinPay(model);
			}
			ToastUtils.showShort("支付未完成，订单尚未付款");
		}
		startActivity(new Intent(this, OrderDetailActivity.class).putExtra("orderid", id));
		overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
		finish();
	}

	private void sendWeixinPay(CreateOrderAndPayModel model) {
		// Every field of the request comes from the server's reply, and the package value is
		// "prepay_id=" followed by the prepay id.
		IWXAPI api = WXAPIFactory.createWXAPI(this, model.getWx_appId());
		api.registerApp(model.getWx_appId());
		PayReq req = new PayReq();
		req.appId = model.getWx_appId();
		req.prepayId = model.getWx_prepay_id();
		req.nonceStr = model.getWx_nonceStr();
		req.timeStamp = model.getWx_timeStamp();
		req.packageValue = "prepay_id=" + model.getWx_prepay_id();
		req.signType = model.getWx_signType();
		req.sign = model.getWx_paySign();
		api.sendReq(req);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen with the same animation as the title back button.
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
		if (userPayActivity == this) {
			userPayActivity = null;
		}
	}
}
