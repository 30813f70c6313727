/*
 * Sends a create-order-and-pay request for a restaurant cart and routes the server's answer back
 * to the screen that started it. getCreateOrderPay records the caller's tag, turns on that
 * screen's loading indicator and picks one of two endpoints by pay type; the URL returned by the
 * client is kept in CartUrl. onSuccess and onFailure act only when the callback URL equals
 * CartUrl. They clear the loading indicator, then parse the body and notify MertDetailActivity or
 * UserPayActivity through their static instances. Because the instance, its context and the tag
 * are shared, only the latest request and caller are tracked.
 */
package cn.quasarel.showay.model.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.quasarel.ShowayApplication;
import cn.quasarel.showay.OrderConstants;
import cn.quasarel.showay.UserConstants;
import cn.quasarel.showay.activity.location.ToastUtil;
import cn.quasarel.showay.activity.mert.MertDetailActivity;
import cn.quasarel.showay.activity.order.UserPayActivity;
import cn.quasarel.showay.activity.user.UserLogoinActivity;
import cn.quasarel.showay.hms_obj.Log.LogModel;
import cn.quasarel.showay.hms_obj.Log.Tag;
import cn.quasarel.showay.model.user.FailureResponseModel;
import cn.quasarel.showay.utils.DateUtils;
import com.quasarel.app.common.utils.RequestUtils;
import cn.quasarel.showay.utils.ToastUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.quasarel.app.R;
import com.quasarel.app.api.BaseJsonResponserHandle;
import com.quasarel.app.api.IJsonResponseListener;
import com.quasarel.app.common.MyLog;
import com.quasarel.app.reqclient.CommonRequestClient;

import java.util.HashMap;

/**
 * 类说明：创建订单并且支付，RequestClient类
 */
public class OrderMertRequest implements IJsonResponseListener {

	/**
	 * Single shared instance, created lazily by getInstance and never cleared, so the handler,
	 * CartUrl and tag persist across requests.
	 */
	private static OrderMertRequest orderMertRequest = null;

	/**
	 * Replaced on every getInstance call, so toasts, the follow-up open-order request and the
	 * login redirect use the context of the most recent caller.
	 */
	private static Context mContext = null;

	/**
	 * Simple name of the screen that started the latest request; callbacks compare it with
	 * MertDetailActivity and UserPayActivity to decide whom to update, so a second request sent
	 * before the first answers also redirects the first answer.
	 */
	private static String tagName = "";

	/**
	 * URL returned by CommonRequestClient.getInfo for the latest order request; callbacks ignore
	 * any apiUrl that does not equal it.
	 */
	private String CartUrl;// 订单

	private String MertId;

	/**
	 * Created on the first request and then reused, wrapping this object as the response listener.
	 */
	private BaseJsonResponserHandle baseJsonResponserHandle = null;

	/**
	 * Returns the shared instance, creating it on first use, and overwrites the static context
	 * with the given one even when the instance already exists.
	 */
	public static OrderMertRequest getInstance(Context context) {
		if (orderMertRequest == null) {
			orderMertRequest = new OrderMertRequest();
		}
		mContext = context;
		return orderMertRequest;
	}

	/**
	 * tag：标识符
	 * paytype：支付类型
	 * mertId：餐厅id
	 * persons：就餐人数在UserConstants.Table_Count中的下标
	 * cart：购物车数据
	 * useCredit：积分使用标记
	 * usemoney：红包，为空时不提交
	 */
	public void getCreateOrderPay(String tag, String paytype, String mertId,
			int persons, String cart, int useCredit, String usemoney) {
		if (baseJsonResponserHandle == null) {
			baseJsonResponserHandle = new BaseJsonResponserHandle(this);
		}
		tagName = tag;
		OrderConstants.FlagOrder = true;
		MertId = mertId;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mertId", mertId);
		// persons is an index, not a count: persons 2 sends Table_Count[2], and an index outside
		// the array throws ArrayIndexOutOfBoundsException before any request is sent.
		map.put("persons", UserConstants.Table_Count[persons]);
		map.put("cart", cart);
		// String concatenation turns the int flag into text, e.g. 1 becomes "1".
		map.put("useCredit", useCredit + "");
		// The lucky-money key is left out entirely for null or empty input rather than sent blank.
		if (!TextUtils.isEmpty(usemoney)) {
			map.put("useLuckyMoney", usemoney);
		}

		// The loading indicator is raised only on the screen named by tag, and only while its
		// static instance exists; the callbacks lower it the same way.
		if (tag.equals(MertDetailActivity.class.getSimpleName())
				&& MertDetailActivity.mertDetailActivity != null) {
			MertDetailActivity.mertDetailActivity.setLoading(true);
		}
		if (tag.equals(UserPayActivity.class.getSimpleName())
				&& UserPayActivity.userPayActivity != null) {
			UserPayActivity.userPayActivity.setLoadingVisiable(View.VISIBLE);
		}
		// Only these two paytype values send a request and update CartUrl; any other value sends
		// nothing.
		if (paytype.equals("zhifubaozhifu")) {
			CartUrl = CommonRequestClient.getInfo(mContext, map, "payorders",
					"create-order-and-pay", baseJsonResponserHandle);
		} else if (paytype.equals("weixinzhifu")) {
			CartUrl = CommonRequestClient.getInfo(mContext, map, "payorders",
					"create-order-and-pay-weixin", baseJsonResponserHandle);
		}

	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {

		MyLog.d(TAG, "apiUrl=" + apiUrl + "\nstatusCode=" + statusCode
				+ "\nonSuccess=" + responseString);

		try {
			if (apiUrl.equals(CartUrl)) {
				// Adds an add_order log entry with the current time to the shared Tag.logModels
				// list before the status is checked, so every matched response adds one, whatever
				// its status.
				LogModel logMode = new LogModel();
				logMode.setTag(Tag.add_order);

				logMode.setSlice(false);
				logMode.setStart(DateUtils.getInstanse().getNowTime());

				logMode.setStartContent("add_order");
				Tag.logModels.add(logMode);
				// Loading is cleared before parsing, so the screen is reset even when a
				// JsonSyntaxException is caught below.
				if (tagName.equals(MertDetailActivity.class.getSimpleName())
						&& MertDetailActivity.mertDetailActivity != null) {
					MertDetailActivity.mertDetailActivity.setLoading(false);
				}
				if (tagName.equals(UserPayActivity.class.getSimpleName())
						&& UserPayActivity.userPayActivity != null) {
					UserPayActivity.userPayActivity.setLoadingVisiable(View.GONE);
				}

				// Parsing happens only for a status accepted by RequestUtils.statusCode and a
				// non-empty body not detected as HTML; otherwise nothing further is done.
				if (RequestUtils.statusCode(statusCode)) {
					if (!TextUtils.isEmpty(responseString)) {
						if (!RequestUtils.isHtml5ToString(responseString)) {
							CreateOrderAndPayModel createOrderAndPayModel = ShowayApplication
									.getInstance().getGson()
									.fromJson(responseString,
											new TypeToken<CreateOrderAndPayModel>() {
											}.getType());

							if (tagName.equals(MertDetailActivity.class
									.getSimpleName())
									&& MertDetailActivity.mertDetailActivity != null) {
								MertDetailActivity.mertDetailActivity
										.enterOrderDetail(createOrderAndPayModel);
							}

							if (tagName.equals(UserPayActivity.class
									.getSimpleName())
									&& UserPayActivity.userPayActivity != null) {
								// The order flag is set and the pay screen is given the new order
								// before the open-order state is refreshed with an empty argument.
								OrderConstants.FlagHasOrder = true;
								UserPayActivity.userPayActivity
										.makePayorderId(createOrderAndPayModel);
								OrderRequest.getInstance(mContext)
										.getIsOpenOrderRequest("");
							}
						}
					}
				}

			}
		} catch (JsonSyntaxException e) {
			// Malformed JSON is only printed; the screen receives no model and no message.
			e.printStackTrace();
		}

	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {

		MyLog.d(TAG, "apiUrl=" + apiUrl + "\nstatusCode=" + statusCode
				+ "\nonFailure=" + responseString);

		try {
			if (apiUrl.equals(CartUrl)) {

				// Both screens lose their loading indicator, but only the pay screen shows the
				// order-creation failure toast.
				if (tagName.equals(MertDetailActivity.class.getSimpleName())
						&& MertDetailActivity.mertDetailActivity != null) {
					MertDetailActivity.mertDetailActivity.setLoading(false);
				}
				if (tagName.equals(UserPayActivity.class.getSimpleName())
						&& UserPayActivity.userPayActivity != null) {
					UserPayActivity.userPayActivity.setLoadingVisiable(View.GONE);
					ToastUtil.show(mContext, "订单创建失败");
				}

				// Detailed handling applies only to 4xx answers with a non-empty, non-HTML body;
				// any other failure, such as a 500 or an empty body, gets the generic server-error
				// toast.
				if (statusCode >= 400 && statusCode < 500
						&& !TextUtils.isEmpty(responseString)
						&& !RequestUtils.isHtml5ToString(responseString)) {
					FailureResponseModel failureResponseModel = ShowayApplication
							.getInstance().getGson()
							.fromJson(responseString,
									new TypeToken<FailureResponseModel>() {
									}.getType());
					if (UserConstants.BAD_access_token.equals(
							failureResponseModel.getCode())
							|| UserConstants.Require_access_token
									.equals(failureResponseModel.getCode())) {
						// The cast requires the stored context to be an Activity; any other
						// context throws ClassCastException here, after the login screen has been
						// started.
						mContext.startActivity(new Intent(mContext,
								UserLogoinActivity.class));
						((Activity) mContext).overridePendingTransition(
								R.anim.slide_in_from_bottom,
								R.anim.my_alpha_action);
					}
					// When the server reports that a previous order is still open, the open-order
					// state is reloaded and the calling screen is told through setmake_order.
					if ("prev_order_not_close".equals(
							failureResponseModel.getMessage())) {

						OrderRequest.getInstance(mContext)
								.getIsOpenOrderRequest("");

						if (tagName.equals(MertDetailActivity.class
								.getSimpleName())
								&& MertDetailActivity.mertDetailActivity != null) {
							MertDetailActivity.mertDetailActivity
									.setmake_order();

						}

						if (tagName.equals(UserPayActivity.class
								.getSimpleName())
								&& UserPayActivity.userPayActivity != null) {

							UserPayActivity.userPayActivity
									.setmake_order();
						}
					}

					// An expired lucky-money message reloads the open-order state; only the pay
					// screen shows the expiry toast.
					if ("luckymoney_expired".equals(
							failureResponseModel.getMessage())) {

						OrderRequest.getInstance(mContext)
								.getIsOpenOrderRequest("");

						if (tagName.equals(MertDetailActivity.class
								.getSimpleName())
								&& MertDetailActivity.mertDetailActivity != null) {

						}

						if (tagName.equals(UserPayActivity.class
								.getSimpleName())
								&& UserPayActivity.userPayActivity != null) {

							ToastUtil.show(
									mContext,
									"亲，您的红包已经失效了");
						}
					}
				} else {
					ToastUtils.showShort("服务器数据出错!");
				}
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Instance field used as the log tag; it is set during construction, before any callback can
	 * run.
	 */
	private String TAG = "OrderMertRequest";
}
