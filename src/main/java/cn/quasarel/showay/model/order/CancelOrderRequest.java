/*
 * Cancels an order on the server and reacts to the reply, acting as its own IJsonResponseListener
 * through one reused BaseJsonResponserHandle. cancelOrderRequest records which screen asked, shows
 * that screen's loading indicator and keeps the request URL; onSuccess and onFailure act only when
 * the reply's apiUrl equals it. On success the shared order state in OrderConstants and
 * UserConstants is reset, the calling screen is updated and order and user data are requested
 * again; on a 4xx JSON failure the body decides what is reset. The static flagRequest allows one
 * cancel at a time and each callback clears it.
 */
package cn.quasarel.showay.model.order;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.quasarel.ShowayApplication;
import cn.quasarel.showay.OrderConstants;
import cn.quasarel.showay.UserConstants;
import cn.quasarel.showay.activity.MenuActivity;
import cn.quasarel.showay.activity.location.ToastUtil;
import cn.quasarel.showay.activity.mert.MertDetailActivity;
import cn.quasarel.showay.activity.order.OrderDetailActivity;
import cn.quasarel.showay.activity.order.UserPayActivity;
import cn.quasarel.showay.model.user.FailureResponseModel;
import cn.quasarel.showay.model.user.UserMessageRequest;
import cn.quasarel.showay.utils.ApplicationsUtils;
import com.quasarel.app.common.utils.RequestUtils;
import cn.quasarel.showay.utils.SharedPreferencesUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.quasarel.app.api.BaseJsonResponserHandle;
import com.quasarel.app.api.IJsonResponseListener;
import com.quasarel.app.common.MyLog;
import com.quasarel.app.reqclient.CommonRequestClient;

import java.util.HashMap;

public class CancelOrderRequest implements IJsonResponseListener {
	private static CancelOrderRequest cancelOrderRequest = null;

	/**
	 * Static and replaced on every getInstance call, so the callbacks use whichever Context was
	 * passed last; onFailure casts it to Activity.
	 */
	private static Context mContext = null;
	private String TAG = "CancelOrderRequest";
	private BaseJsonResponserHandle baseJsonResponserHandle = null;

	private String cancelUrl = "";
	private String temptext = "";
	private String callerTag ="";
	/**
	 * Shared in-flight guard: while true, cancelOrderRequest does nothing; it is set when a
	 * request starts and cleared by either callback.
	 */
	private static boolean flagRequest = false;

	public static CancelOrderRequest getInstance(Context context) {
		if (null == cancelOrderRequest) {
			cancelOrderRequest = new CancelOrderRequest();
		}
		mContext = context;
		return cancelOrderRequest;
	}

	// 退款
	public void cancelOrderRequest(String caller, String orderId) {
		// Created once and reused, so this object receives the callbacks for every request sent
		// through it.
		if (null == baseJsonResponserHandle) {
			baseJsonResponserHandle = new BaseJsonResponserHandle(this);
		}

		// With an empty orderId nothing is sent, so the guard is not set and no loading is shown.
		if (!flagRequest && !TextUtils.isEmpty(orderId)) {
			flagRequest = true;
			callerTag = caller;
			// Nothing is put into this map before it is passed to getInfo.
			HashMap<String, String> map = new HashMap<String, String>();
			// caller must be the simple class name of the calling screen, and a null caller throws
			// here. Only that screen's loading indicator is shown.
			if (callerTag.equals(MertDetailActivity.class.getSimpleName())) {// 商户
				if (MertDetailActivity.mertDetailActivity != null) {
					MertDetailActivity.mertDetailActivity.setLoading(true);
				}

			}
			if (callerTag.equals(OrderDetailActivity.class.getSimpleName())) {// 订单
				if (OrderDetailActivity.orderDetailActivity != null) {
					OrderDetailActivity.orderDetailActivity.setLoading(true);
				}
			}
			if (callerTag.equals(UserPayActivity.class.getSimpleName())) {//商户付款
				if (UserPayActivity.userPayActivity != null) {
					UserPayActivity.userPayActivity.setLoadingVisiable(View.VISIBLE);
				}
			}

			// cancelUrl is what the callbacks compare apiUrl against to recognise this response.
			if (!TextUtils.isEmpty(orderId)) {
				// For orderId "A1" the path segment passed is "A1/cancel" under "order".
				cancelUrl = CommonRequestClient.getInfo(mContext, map, "order",
						orderId + "/cancel", baseJsonResponserHandle);
			}
		}
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		MyLog.d(TAG, "apiUrl=" + apiUrl + "\nstatusCode=" + statusCode + "\n" + "onSuccess=" + responseString);
		try {
			// Cleared before the URL check, so any reply reaching this listener lets a new cancel
			// start.
			flagRequest = false;
			if (apiUrl.equals(cancelUrl)) {
				// The cached order list and current order, both order flags and the saved order
				// state are all reset before any screen is updated.
				OrderConstants.userOrderList.clear();
				OrderConstants.userOrderModel = null;
				OrderConstants.FlagHasOrder = false;
				UserConstants.FlagIsOrder = false;
				OrderRequest.getInstance(mContext).getIsOpenOrderRequest("");
				SharedPreferencesUtils.putSaveOrderState(mContext, "");
				if (callerTag.equals(MertDetailActivity.class.getSimpleName())) {// 商户
					if (MertDetailActivity.mertDetailActivity != null) {
						MertDetailActivity.mertDetailActivity.setLoading(false);
						MertDetailActivity.mertDetailActivity.setmake_order();
					}
				}
				if (callerTag.equals(OrderDetailActivity.class.getSimpleName())) {// 订单
					if (OrderDetailActivity.orderDetailActivity != null) {
						OrderDetailActivity.orderDetailActivity.setLoading(false);
						OrderDetailActivity.orderDetailActivity.FinishOrder();
					}
				}
				if (callerTag.equals(UserPayActivity.class.getSimpleName())) {//商户付款
					if (UserPayActivity.userPayActivity != null) {
						UserPayActivity.userPayActivity.setLoadingVisiable(View.GONE);
						UserPayActivity.userPayActivity.setmake_order();//更新能否点菜等状态
					}
				}
				// This runs whatever the callerTag value is, so MenuActivity.getInstance() must be
				// usable at this point.
				MenuActivity.getInstance().setOrderHide();
				UserMessageRequest.getInstanse(mContext).getUserMessage("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {// 有没网与订单是否过期
		MyLog.d(TAG, "apiUrl=" + apiUrl + "\nstatusCode=" + statusCode + "\n" + "onFailure=" + responseString);
		try {
			// The cast needs mContext to be an Activity; a ClassCastException is not caught below,
			// and flagRequest then stays true.
			if(!ApplicationsUtils.isNetworkAvailable((Activity) mContext, false)){
				ToastUtil.show(mContext, "网络不给力");
			}

			flagRequest = false;

			if (apiUrl.equals(cancelUrl)) {
				if (callerTag.equals(MertDetailActivity.class.getSimpleName())) {// 商户
					if (MertDetailActivity.mertDetailActivity != null) {
						MertDetailActivity.mertDetailActivity.setLoading(false);
					}
				}
				if (callerTag.equals(OrderDetailActivity.class.getSimpleName())) {// 订单
					if (OrderDetailActivity.orderDetailActivity != null) {
						OrderDetailActivity.orderDetailActivity.setLoading(false);
					}
				}
				if (callerTag.equals(UserPayActivity.class.getSimpleName())) {//商户付款
					if (UserPayActivity.userPayActivity != null) {
						UserPayActivity.userPayActivity.setLoadingVisiable(View.GONE);
					}
				}

				// Only a 4xx reply with a non-empty, non-HTML body is parsed: a 404 with a JSON
				// body goes on, while a 500 or an HTML page only hides the loading indicator.
				if (400 <= statusCode && statusCode < 500
						&& !TextUtils.isEmpty(responseString)
						&& !RequestUtils.isHtml5ToString(responseString)) {
					java.lang.reflect.Type type = new TypeToken<FailureResponseModel>() {
					}.getType();
					FailureResponseModel failureModel = ShowayApplication.getInstance().getGson().fromJson(responseString, type);
					// An order-open check is sent for every parsed 4xx reply, before its message
					// is examined.
					OrderRequest.getInstance(mContext).getIsOpenOrderRequest("");
					// A body without a message or code matches none of the cases below.
					if (OrderConstants.Order_has_closed.equals(failureModel.getMessage())) {
						// Unlike onSuccess, only the order list and current order are dropped;
						// FlagHasOrder, FlagIsOrder and the saved order state keep their values,
						// and UserPayActivity gets makeJudgeOrder rather than setmake_order.
						OrderConstants.userOrderList.clear();
						OrderConstants.userOrderModel = null;
						if (callerTag.equals(OrderDetailActivity.class.getSimpleName())) {// 订单
							if (OrderDetailActivity.orderDetailActivity != null) {
								OrderDetailActivity.orderDetailActivity.FinishOrder();
							}
						}
						if (callerTag.equals(MertDetailActivity.class.getSimpleName())) {// 商户
							if (MertDetailActivity.mertDetailActivity != null) {
								MertDetailActivity.mertDetailActivity.setmake_order();
							}
						}
						if (callerTag.equals(UserPayActivity.class.getSimpleName())) {//商户付款
							if (UserPayActivity.userPayActivity != null) {
								UserPayActivity.userPayActivity.makeJudgeOrder();
							}
						}
					}else if ("not_found".equals(failureModel.getMessage())) {
						
					}
					// The code is tested apart from the message, so this toast can follow the
					// closed-order branch.
					if("already_confirmed".equals(failureModel.getCode())){
						ToastUtil.show(mContext, "单子已经验证,无法退款");
					}

				}

			}
		} catch (JsonSyntaxException e) {
			// Only JSON parse errors are caught; any other exception leaves onFailure.
			e.printStackTrace();
		}
	}
}
