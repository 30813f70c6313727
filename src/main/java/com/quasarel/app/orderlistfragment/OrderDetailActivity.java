/*
 * Loads one order's details from the server and shows them, runs a seat-hold countdown on an
 * OrderItem view, and lets the user phone the merchant, write a review or request a refund.
 * onCreate reads the order id from the Intent, and findViews wires the title bar and widgets and
 * then posts the detail request at once. A successful reply is stored in orderDetailModel by
 * setOrderDetailInit, and the review button, the phone row, judgeRdfund and the dialog's refund
 * action each do nothing until it is set. Refunds go onClick → judgeRdfund → setShowJudgeDialog →
 * setRefundOrder. A static field holds the running instance for getInstance and setFinish.
 */
package com.quasarel.app.orderlistfragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import cn.quasarel.showay.activity.commonactivity.BaseActivity;
import com.quasarel.app.MainActivity;
import com.quasarel.app.R;
import com.quasarel.app.WuTaiApplication;
import cn.quasarel.showay.utils.BtnUtils;
import com.quasarel.app.common.utils.ContantUtils;
import com.quasarel.app.common.utils.DateUtilsCal;
import cn.quasarel.showay.utils.FuntionUtils;
import com.quasarel.app.common.MyLog;
import com.quasarel.app.common.utils.RequestUtils;
import cn.quasarel.showay.utils.SharedPreferencesUtils;
import cn.quasarel.showay.utils.ToastUtils;
import com.quasarel.app.constant.ConstantRequest;
import com.quasarel.app.constant.RequestContants;
import com.quasarel.app.http.AsyncHttpClient;
import com.quasarel.app.http.AsyncHttpResponseHandler;
import com.quasarel.app.http.RequestParams;
import com.quasarel.app.mefragment.PublicDiscussActivity;
import com.quasarel.app.mefragment.UserLogoinActivity;
import com.quasarel.app.model.BaseModel;
import com.quasarel.app.model.OrderDetailModel;
import com.quasarel.app.widget.DialogDoubleCommon;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_get_wei_text, tv_phone, tv_order_status;
	private PullToRefreshScrollView scroll_order_detail;
	private LinearLayout linear_at_time, liner_layout_phone;
	private RelativeLayout relative_order_buttom;
	private OrderItem order_item;
	private Button btn_buy_again, btn_refund,btn_cancal;
	private BaseModel<OrderDetailModel> model;
	private Context mContext;
	private String orderId;
	private OrderDetailModel orderDetailModel;
	/**
	 * Set to the running activity in onCreate and cleared by setFinish. When it is null,
	 * getInstance builds an object with new rather than through an Intent, so that object has not
	 * run onCreate.
	 */
	private static OrderDetailActivity orderDetailActivity = null;
	/**
	 * Read from the Intent extra "status", which defaults to 0 when the extra is absent.
	 */
	private long status;
	private PullToRefreshListView orderDetail_list;
	private ProgressBar progressBar_load;
	private boolean pushflag = false;
	private String TAG = OrderDetailActivity.class.getSimpleName();

	public static OrderDetailActivity getInstance() {
		if (orderDetailActivity == null) {
			orderDetailActivity = new OrderDetailActivity();
		}
		return orderDetailActivity;
	}

	/**
	 * Finishes only while the static reference is set and clears it first, so a second call does
	 * nothing.
	 */
	public void setFinish() {
		if (orderDetailActivity != null) {
			orderDetailActivity = null;
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseSetContentView(R.layout.order_detail);
		progressBar_load = (ProgressBar) findViewById(R.id.progressBar_load);
		mContext = this;
		orderDetailActivity = this;
		// Prefixing "" turns a missing extra (null) into the text "null". orderId is therefore
		// never empty, and the isEmpty guards in the request methods pass even without an id.
		orderId = "" + getIntent().getStringExtra("id");
		status = getIntent().getLongExtra("status", 0);
		findViews();
	}

	private void findViews() {
		getTitle_back_tv().setVisibility(View.VISIBLE);
		getTitle_back_tv().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		getTitleCenter().setText("订单详情");
		getTitle_next_tv().setVisibility(View.VISIBLE);
		getTitle_next_tv().setText("我要点评");
		// Opens the review screen only after the details have loaded, passing the merchant id as a
		// string together with the merchant name.
		getTitle_next_tv().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (orderDetailModel != null) {
					startActivity(new Intent(OrderDetailActivity.this,
							PublicDiscussActivity.class)
							.putExtra("mertid",
									"" + orderDetailModel.getMert().getId())
							.putExtra("name",
									orderDetailModel.getMert().getName()));
					overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
				}
			}
		});

		scroll_order_detail = (PullToRefreshScrollView) findViewById(R.id.scroll_order_detail);
		// Pull-to-refresh only updates the "last updated" label and ends at once. It does not
		// fetch the order again.
		scroll_order_detail
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						scroll_order_detail
								.setLastUpdatedLabel(DateUtilsCal.getInstanse()
										.getNowDate(DateUtilsCal.YYYYMMDDHHMM));
						scroll_order_detail.onRefreshComplete();
					}
				});

		tv_get_wei_text = (TextView) findViewById(R.id.tv_get_wei_text);
		order_item = (OrderItem) findViewById(R.id.order_item);
		linear_at_time = (LinearLayout) findViewById(R.id.linear_at_time);
		liner_layout_phone = (LinearLayout) findViewById(R.id.liner_layout_phone);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		relative_order_buttom = (RelativeLayout) findViewById(R.id.relative_order_buttom);
		btn_buy_again = (Button) findViewById(R.id.btn_buy_again);
		btn_refund = (Button) findViewById(R.id.btn_refund);
		btn_cancal=(Button)findViewById(R.id.btn_cancal);
		tv_order_status = (TextView) findViewById(R.id.tv_order_status);
		liner_layout_phone.setOnClickListener(this);
		// Only the phone row and the refund button send clicks to onClick below.
		btn_refund.setOnClickListener(this);

		// The bottom bar stays hidden until setOrderDetailInit shows it after a successful load.
		relative_order_buttom.setVisibility(View.GONE);
		setOrderDetailRequest();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.liner_layout_phone:
			if (orderDetailModel != null) {
				FuntionUtils.getInstanse().callPhoneNumber(this,
						orderDetailModel.getMert().getTel());
			}

			break;
		case R.id.btn_refund:// 申请退款
			// Taps that isFastDoubleClick reports as repeats are dropped, so one quick double tap
			// does not open two dialogs.
			if (!BtnUtils.isFastDoubleClick()) {

				judgeRdfund();
			}
			break;
		}

	}

	/**
	 * 订单详情的赋值
	 * @param model
	 */
	public void setOrderDetailInit(final OrderDetailModel model) {
		// A null model changes nothing, so the screen keeps its state from before the load.
		if (model != null) {
			this.orderDetailModel = model;
			MyLog.d(TAG, ("api_" + model.toString()));
			scroll_order_detail.setVisibility(View.VISIBLE);
			relative_order_buttom.setVisibility(View.VISIBLE);
			tv_get_wei_text.setVisibility(View.VISIBLE);
			order_item.setVisibility(View.VISIBLE);
			if (model.getMert() != null) {
			order_item.setTvShopNameText(TextUtils.isEmpty(model.getMert()
					.getName()) ? "" : model.getMert().getName());
			}
			order_item.setTvUserPeopleText(model.getPersons() + "人");
			// The voucher row shows only when the dietary amount is positive.
			if (model.getDietary() > 0) {
				order_item.setlinear_voucherVisiable(View.VISIBLE);

			} else {
				order_item.setlinear_voucherVisiable(View.GONE);

			}
			order_item.settv_buyText(getResources().getString(R.string.AvgPrice)
					+ DateUtilsCal.getInstanse().getInt(model.getTotalCount()));
			// The shared amount is totalCount plus dietary: for 100 and 20, getInt formats 120
			// after the AvgPrice prefix.
			order_item.settv_share_moneyText(getResources().getString(
					R.string.AvgPrice)
					+ DateUtilsCal.getInstanse().getInt(
							model.getTotalCount() + model.getDietary()));
			order_item.setTvOrderNumberText("" + model.getVerifyCode());
			// Date and time both come from updateTime, formatted separately. The date gets a
			// trailing " -" so the two read as one line.
			String date = DateUtilsCal.getInstanse().getTimestarmpToDate(
					"" + model.getUpdateTime(), DateUtilsCal.YYYY_MM_DD);
			order_item.setTvGetDateText(date + " -");
			String timeOfDay = DateUtilsCal.getInstanse().getTimestarmpToDate(
					"" + model.getUpdateTime(), DateUtilsCal.HHMMSS);
			order_item.setTvGetTimeText(timeOfDay);
			// Stops any running countdown before the branches below set a new time and style.
			order_item.startCountDown(false);
			if (model.getStatus() == 1) {// 1为已验证，0为未验证；已验证的情况下不显示退款按钮
				btn_refund.setVisibility(View.GONE);
				tv_order_status.setVisibility(View.VISIBLE);
				tv_order_status.setText("已验证");
				order_item.setTv_countdown_text("留座失效");
				order_item.setTv_countdown_textcolor(getResources().getColor(
						R.color.gray_8a));
				order_item.setCountDownBackground(R.drawable.shape_count_down2,
						R.drawable.symbol_order2);
				// Verified orders show -1 with the countdown stopped, so no timer runs for them.
				order_item.setCountDownTime(-1);
				order_item.startCountDown(false);
			} else {
				btn_refund.setVisibility(View.VISIBLE);
				tv_order_status.setVisibility(View.GONE);
				// countDown is in milliseconds and the view takes seconds: 90000 ms becomes 90 s.
				// A positive value means the hold is still running, so the flag is set to false.
				if (model.getCountDown() > 0) {
					order_item.setTv_countdown_text("留座倒计时");
					order_item.setTv_countdown_textcolor(getResources()
							.getColor(R.color.black_5a5a));
					order_item.setCountDownBackground(R.drawable.shape_count_down,
							R.drawable.symbol_order);
					order_item.setCountDownTime(model.getCountDown() / 1000);
					MyLog.d("api___getCountDown=" + model.getCountDown() / 1000);
					order_item.setFlagCount(false);
					order_item.startCountDown(true);
				} else {
					order_item.setTv_countdown_text("留座失效");
					order_item.setTv_countdown_textcolor(getResources()
							.getColor(R.color.gray_8a));
					order_item.setCountDownBackground(R.drawable.shape_count_down2,
							R.drawable.symbol_order2);

					// 已失效时按超出时长计时，最多一小时
					long time = -1 * model.getCountDown();
					// In the expired branch the flag is set to true and the overrun is counted
					// from the negated countdown.
					order_item.setFlagCount(true);
					// The overrun is capped at one hour. For -120000 ms, time is 120000 and 120 s
					// is set. For -5000000 ms, 5000 s is at least 3600, so 3600 is set.
					if ((time / 1000) < 3600) {
						MyLog.d("api__order_item==" + time);
						order_item.setCountDownTime(time / 1000);
						order_item.startCountDown(true);
					} else {
						order_item.setCountDownTime(3600);
						order_item.startCountDown(true);
					}
				}
				}

			// When OrderItem fires this listener, the view switches to the expired style and the
			// incoming time is replaced. It uses the model captured when this listener was set,
			// not a later orderDetailModel.
			order_item
					.setCountCownListener(new OrderItem.OnCountDowmListener() {
						@Override
						public void OnCountDowmListener(long time, boolean flag) {
							order_item.setTv_countdown_text("留座失效");
							order_item.setTv_countdown_textcolor(getResources()
									.getColor(R.color.gray_8a));
							order_item.setCountDownBackground(
									R.drawable.shape_count_down2,
									R.drawable.symbol_order2);
							order_item.setFlagCount(true);
							// If the hold had time left when the data loaded, the count restarts
							// from 1000 ms (1 s). Otherwise it uses the same capped overrun as the
							// expired branch above.
							if(model.getCountDown()>0){
								time = 1000;
							}else{
								time = -1 * model.getCountDown();
							}
							MyLog.d("api__=" + time);
							order_item.setFlagCount(true);

							if ((time / 1000) < 3600) {
								order_item.setCountDownTime(time / 1000);

							} else {
								order_item.setCountDownTime(3600);
							}
							order_item.startCountDown(true);
						}

					});
			if (model.getMert() != null) {
				tv_phone.setText("" + model.getMert().getTel());
			}

			if (model.getCountDown() > 0 && model != null) {
			}
		}
	}

	// 获取订单数据
	private void setOrderDetailRequest() {
		// The request is sent only when a non-empty access token is stored, and that token is sent
		// as a header. Without a token nothing is posted and the progress bar is left as it is.
		if (!TextUtils.isEmpty(orderId)) {
			RequestParams params = new RequestParams();
			params.put("orderId", orderId);
			MyLog.d(TAG, "apiurl_参数__" + params.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			if (!TextUtils
					.isEmpty(SharedPreferencesUtils.getAccessToken(mContext))) {
				client.addHeader(RequestContants.token,
						SharedPreferencesUtils.getAccessToken(mContext));
				client.post(ContantUtils.REQUEST_ORDER_DETAIL, params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String reqUrl, int statusCode,
									Header[] headers, byte[] responseBody) {
								try {
									String responese = new String(responseBody,
											"UTF-8");
									MyLog.d(TAG, "apiUrl=" + reqUrl
											+ "\nstatusCode=" + statusCode
											+ "\nonSuccess=" + responese);
									// Only replies that RequestUtils.statusCode accepts and that
									// isHtml5ToString does not flag are handled; any other reply
									// is ignored.
									if (RequestUtils.statusCode(statusCode)
											&& !RequestUtils
													.isHtml5ToString(responese)) {
										
										// The first parse reads only the generic envelope to check
										// code. The typed parse with OrderDetailModel data runs
										// only on the success code.
										BaseModel baseModel = WuTaiApplication
												.getInstance()
												.getGson()
												.fromJson(
														responese,
														new TypeToken<BaseModel>() {
														}.getType());
										if (baseModel.getCode().equals(ConstantRequest.REQUEST_SUCCESS)) {
											
										// The progress bar is hidden only on this success path, so
										// error replies leave it as it is.
										isVisibleProgress(false);
										model = WuTaiApplication.getInstance()
												.getGson()
												.fromJson(
														responese,
														new TypeToken<BaseModel<OrderDetailModel>>() {
														}.getType());
										
										System.out.println("---------------打印订单的倒计时------------------------》"+model.getData().getCountDown());
										if (model != null) {
											setOrderDetailInit(model.getData());
										}
										}else{
											// A non-success code clears the time, date and order
											// number texts and shows the server's desc in a toast.
											order_item.setTvGetTimeText("");
											order_item.setTvGetDateText("");
											order_item.setTvOrderNumberText("");
											
											ToastUtils.showLong(mContext,""+ baseModel.getDesc());
										}
									}
								} catch (Exception e) {
									// Any exception in parsing or display is printed and
									// swallowed, so the screen stays in its current state.
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(String reqUrl,
									int statusCode, Header[] headers,
									byte[] responseBody, Throwable error) {
								try {
									// A failure is logged only when the body is longer than 5
									// bytes. Of those, a network-failure toast appears only when
									// statusCode passes RequestUtils.statusCode.
									if (responseBody != null
											&& responseBody.length > 5) {
										MyLog.d(TAG, "apiUrl=" + reqUrl
												+ "\nstatusCode=" + statusCode
												+ "\nonFailure="
												+ new String(responseBody,
														"UTF-8"));
										if (RequestUtils
												.statusCode(statusCode)) {
											ToastUtils
											.showLong(
													mContext,
													mContext.getResources()
															.getString(
																	R.string.request_fail_network));
										}
									}
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}

						});
			}
		}

	}

	/**
	 * A user who is not logged in goes to the login screen. Otherwise payStatus picks the case: 3
	 * shows an already-refunded toast, and 2 opens a dialog, a refund dialog (action 1) when
	 * status is 0 and a dismiss-only notice (action 0) when the order is verified. 1 and any other
	 * value do nothing.
	 */
	public void judgeRdfund() {
		if (!SharedPreferencesUtils.getLoginFlag(this)) {
			startActivity(new Intent(OrderDetailActivity.this,
					UserLogoinActivity.class));
			overridePendingTransition(R.anim.slide_in_from_bottom,
					R.anim.my_alpha_action);
		} else {
			if (orderDetailModel != null) {
				MyLog.d("apiurl__>判断退款");
			if (orderDetailModel.getPayStatus() == 3) {
					ToastUtils.showShort(this, "已退款");
			} else if (orderDetailModel.getPayStatus() == 2) {
					if(orderDetailModel.getStatus()==0){
						setShowJudgeDialog("退款将返还至扫位宝账户", "取 消", "确 定", 1);
					}else{
						setShowJudgeDialog("已验证无法退款","取 消", "确 定",0);
					}					
				} else if (orderDetailModel.getPayStatus() == 1) {
				}
			}
		}

	}

	/**
	 * 申请退款接口
	 */
	public void setRefundOrder() {
		System.out.println("----------------------shi fou jian cha------------------>");
		if (!TextUtils.isEmpty(orderId)) {
			// Counts the cancel action and may report user behaviour through MainActivity before
			// the request is built, even when no token is stored and nothing is posted.
			RequestContants.judgeCount("user_cancel_order");
			 if (RequestContants.isFlagUserBehavior) {
			 MainActivity.getInstance().getUserBehavior();
			 }
			RequestParams params = new RequestParams();
			params.put("orderId", orderId);
			MyLog.d(TAG, "apiurl_参数__" + params.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			// Uses the same token rule as the detail request: no stored token means no refund
			// call.
			if (!TextUtils
					.isEmpty(SharedPreferencesUtils.getAccessToken(mContext))) {
				client.addHeader(RequestContants.token,
						SharedPreferencesUtils.getAccessToken(mContext));
				client.post(ContantUtils.REQUEST_REFUND_ORDER, params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String reqUrl, int statusCode,
									Header[] headers, byte[] responseBody) {
								try {
									String responese = new String(responseBody,
											"UTF-8");
									MyLog.d(TAG, "apiUrl=" + reqUrl
											+ "\nstatusCode=" + statusCode
											+ "\nonSuccess=" + responese);
									if (RequestUtils.statusCode(statusCode)
											&& !RequestUtils
													.isHtml5ToString(responese)) {

										// The reply data is read as a plain String because only
										// code and desc are used.
										BaseModel<String> model = WuTaiApplication
												.getInstance()
												.getGson()
												.fromJson(
														responese,
														new TypeToken<BaseModel<String>>() {
														}.getType());
										System.out.println("----------------------时间-------------------》"+model.toString());
										// On success this refreshes the user info and the order
										// list in MainActivity, shows a toast, updates the near
										// fragment's countdown and closes this screen.
										// REQUEST_FAIL shows desc in a toast, and any other code
										// does nothing.
										if (model.getCode().equals(
												ConstantRequest.REQUEST_SUCCESS)) {
											MainActivity.getInstance().getUserMessage();
											MainActivity.getInstance().setRefushlistview();
											ToastUtils
													.showShort(
															mContext,
															mContext.getResources()
																	.getString(
																			R.string.request_refund_success));
								MainActivity.getInstance().nearFragment.isVisiableCountDown();
											finish();
										} else if (model.getCode().equals(
												ConstantRequest.REQUEST_FAIL)) {
											ToastUtils.showLong(
													mContext,
													"" + model.getDesc());
										}
									}
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(String reqUrl,
									int statusCode, Header[] headers,
									byte[] responseBody, Throwable error) {
								try {
									// Uses the same rule as the detail failure handler: log only
									// bodies over 5 bytes, and toast only when the status check
									// passes.
									if (responseBody != null
											&& responseBody.length > 5) {
										MyLog.d(TAG, "apiUrl=" + reqUrl
												+ "\nstatusCode=" + statusCode
												+ "\nonFailure="
												+ new String(responseBody,
														"UTF-8"));
										if (RequestUtils
												.statusCode(statusCode)) {
											ToastUtils
											.showLong(
													mContext,
													mContext.getResources()
															.getString(
																	R.string.request_fail_network));
										}
									}
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}

						});
			}
		}
	}
	
	/**
	 * With action 0 the right button only dismisses. With action 1 it sends the refund and dismisses,
	 * but only once order data is loaded; otherwise the dialog stays open.
	 */
	public void setShowJudgeDialog(String title, String left, String right,final int action) {
		// The dialog is rebuilt on each call, so its listeners always see the action passed in.
		final DialogDoubleCommon common = new DialogDoubleCommon(this);
		common.setTitleText(title);
		common.setLeftBtnText(left);
		common.setLeftBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The left button always dismisses, whatever the action.
				common.onDimess();
			}
		});
		
		common.setRightBtnText(right);
		common.setRightBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(action==0){
					common.onDimess();
				}else if(action==1){
					if (orderDetailModel != null) {
					setRefundOrder();
					common.onDimess();
				}
				}
				
			}
		});

		// Shows the dialog only if it is not already showing.
		if (common != null && !common.isShowing()) {
			common.onShow();
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops the countdown, finishes with the reverse slide animation and then still
		// passes the key to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (order_item != null) {
				order_item.startCountDown(false);
			}
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 进度条
	 * 
	 * @param flag
	 *            true 显示 ；false不显示
	 */
	public void isVisibleProgress(boolean flag) {
		// Does nothing until onCreate has looked up the bar, since the field starts out null.
		if (progressBar_load != null) {

			if (flag) {
				progressBar_load.setVisibility(View.VISIBLE);
			} else {
				progressBar_load.setVisibility(View.GONE);
			}
		}
	}

}
