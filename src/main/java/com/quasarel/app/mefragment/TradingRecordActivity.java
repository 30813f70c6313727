/*
 * Shows the user's consumption and refund records on two swipeable pages, each a pull-to-refresh
 * list, switched by swiping or by a two-button radio bar. Every refresh goes through
 * getTradingRecordData, which posts the order type, page cursor and page size to the order-list
 * endpoint. The parsed response goes to setTradingRecordDataInit, which clears or appends that
 * tab's list and then stores the returned cursor through setPageInit. Both cursors live in static
 * ConstantRequest fields: pulling down empties the cursor so the result replaces the list, and
 * pulling up sends the stored cursor so the result is appended. Tapping a row opens
 * TradingRecordDetailActivity with that record.
 */
package com.quasarel.app.mefragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.google.gson.reflect.TypeToken;
import cn.quasarel.showay.activity.commonactivity.BaseActivity;
import com.quasarel.app.R;
import com.quasarel.app.WuTaiApplication;
import com.quasarel.app.adapter.TradingRecordAdapter;
import com.quasarel.app.adapter.ViewPagerAdapter;
import com.quasarel.app.common.utils.ContantUtils;
import com.quasarel.app.common.utils.DateUtilsCal;
import com.quasarel.app.common.MyLog;
import com.quasarel.app.common.utils.RequestUtils;
import cn.quasarel.showay.utils.SharedPreferencesUtils;
import cn.quasarel.showay.utils.ToastUtils;
import com.quasarel.app.constant.ConstantRequest;
import com.quasarel.app.constant.RequestContants;
import com.quasarel.app.constant.ConstantUser;
import com.quasarel.app.http.AsyncHttpClient;
import com.quasarel.app.http.AsyncHttpResponseHandler;
import com.quasarel.app.http.RequestParams;
import com.quasarel.app.model.BaseModel;
import com.quasarel.app.model.OrderBabyModel;
import com.quasarel.app.model.OrderModel;
import cn.quasarel.showay.activity.order.RadioItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import wwt.pullrefresh.ui.PullToRefreshBase;
import wwt.pullrefresh.ui.PullToRefreshListView;

/**
 * 交易记录Activity
 */
public class TradingRecordActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Set to the current instance in onCreate.
	 */
	public static TradingRecordActivity tradingRecordActivity = null;
	/**
	 * ViewPager pages in fixed order: index 0 is the consumption list and index 1 the refund list;
	 * setRequestDate, onPageSelected and setTradingRecordDataInit all assume this order.
	 */
	private List<PullToRefreshListView> viewslist;
	private PullToRefreshListView tradingRecordConsumeListView;// 消费 PullToRefreshListView
	private PullToRefreshListView tradingRecordRefundListView;// 退款 PullToRefreshListView
	private Context mContext;
	/**
	 * Backing data for the two adapters; item clicks use the row position directly as an index
	 * into these lists.
	 */
	private List<OrderBabyModel> tradingRecordConsume = new ArrayList<OrderBabyModel>();
	private List<OrderBabyModel> tradingRecordRefund = new ArrayList<OrderBabyModel>();
	private TradingRecordAdapter tradingRecordAdapter_consume; // 消费 adapter
	private TradingRecordAdapter tradingRecordAdapter_refund; // 退款 adapter
	private ViewPager Trading_Viewpage;
	/**
	 * Static, so it outlives any one instance; it is reset to 0 in titleInint and findAllView and
	 * otherwise only passed to setRequestDate.
	 */
	private static int selectedTab = 0;
	private RadioItem radio_item;
	private boolean flagconume = true;
	private boolean flagRefund = true;
	private String TAG = TradingRecordActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BaseSetContentView(R.layout.trading_record_activity);
		tradingRecordActivity = this;
		mContext = this;
		flagconume = true;
		flagRefund = true;
		// Resets the shared ConstantUser page counters to 1 every time this screen is created.
		ConstantUser.AccountPage = 1;
		ConstantUser.AccountPageConume = 1;
		ConstantUser.AccountPageRefund = 1;
		tradingRecordConsume = new ArrayList<OrderBabyModel>();
		tradingRecordRefund = new ArrayList<OrderBabyModel>();
		tradingRecordAdapter_consume = new TradingRecordAdapter(this);
		tradingRecordAdapter_refund = new TradingRecordAdapter(this);
		// titleInint must run before findAllView, because findAllView starts the first load, which
		// needs the lists and adapters created just above.
		titleInint();
		findAllView();
	}
	
	// 初始化顶部title
	private void titleInint() {
		setTitleBarBackgrountColor(getResources().getColor(R.color.red_60));
		setTitleBarBackTvText("返回");
		getTitle_back_tv().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
			}
		});
		setTitleBarCenterText("交易记录");
		selectedTab = 0;
		flagconume = true;
		flagRefund = true;
	}

	public void findAllView() {
		radio_item = (RadioItem) findViewById(R.id.radio_item);
		radio_item.setRadioLeftVisiable(View.VISIBLE);
		radio_item.setRadioCenterVisiable(View.GONE);
		radio_item.setRadioRightVisiable(View.VISIBLE);
		radio_item.setRadioLeftBackground(R.drawable.radio_left);
		radio_item.setRadioCenterBackground(R.drawable.radio_center);
		radio_item.setRadioRightBackground(R.drawable.radio_right);
		radio_item.setRadioLeftText("消 费");
		radio_item.setRadioRightText("退 款");
		radio_item.setRadioLeftCheck(true);
		// Indices follow the three-slot RadioItem: 0 is the left button and 2 the right; the
		// centre slot (1) is hidden, so index 2 maps to page 1.
		radio_item.setRadioGroupChangeLister(new RadioItem.OnCheckChangeLister() {
			@Override
			public void OnCheckChangeLister(RadioGroup radioGroup, int index) {
				if (index == 0) {
					selectedTab = 0;
					setRequestDate(selectedTab);
					Trading_Viewpage.setCurrentItem(0);
				} else if (index == 2) {
					selectedTab = 1;
					setRequestDate(selectedTab);
					Trading_Viewpage.setCurrentItem(1);
				}
			}
		});
		/* 消费记录 */
		tradingRecordConsumeListView = new PullToRefreshListView(this);
		/* 退款记录 */
		tradingRecordRefundListView = new PullToRefreshListView(this);
		Drawable selector = getResources().getDrawable(R.drawable.me_set_bg_color);
		tradingRecordConsumeListView.getRefreshableView().setSelector(selector);
		tradingRecordConsumeListView.getRefreshableView().setCacheColorHint(Color.TRANSPARENT);
		Drawable divider = getResources().getDrawable(R.drawable.line);
		tradingRecordConsumeListView.getRefreshableView().setDivider(divider);
		tradingRecordRefundListView.getRefreshableView().setSelector(selector);
		tradingRecordRefundListView.getRefreshableView().setCacheColorHint(Color.TRANSPARENT);
		tradingRecordRefundListView.getRefreshableView().setDivider(divider);
		// Pull-up loading stays enabled on both lists because setHasMoreData is true and is never
		// changed here.
		tradingRecordConsumeListView.setPullLoadEnabled(true);
		tradingRecordConsumeListView.setPullRefreshEnabled(true);
		tradingRecordConsumeListView.setHasMoreData(true);
		tradingRecordRefundListView.setPullLoadEnabled(true);
		tradingRecordRefundListView.setPullRefreshEnabled(true);
		tradingRecordRefundListView.setHasMoreData(true);
		tradingRecordConsumeListView.setLastUpdatedLabel(DateUtilsCal.getInstanse().getNowDate(DateUtilsCal.YYYYMMDDHHMM));
		tradingRecordRefundListView.setLastUpdatedLabel(DateUtilsCal.getInstanse().getNowDate(DateUtilsCal.YYYYMMDDHHMM));
		viewslist = new ArrayList<PullToRefreshListView>();
		viewslist.clear();
		viewslist.add(tradingRecordConsumeListView);
		viewslist.add(tradingRecordRefundListView);
		Trading_Viewpage = (ViewPager) findViewById(R.id.Trading_Viewpage);
		Trading_Viewpage.setAdapter(new ViewPagerAdapter(viewslist));
		Trading_Viewpage.setOnPageChangeListener(this);
		settradingRecordConsume();
		settradingRecordRefund();
		selectedTab = 0;
		// The programmatic pull-down, after a 100 ms delay, fires onPullDownToRefresh and so loads
		// the first consumption page.
		tradingRecordConsumeListView.doPullRefreshing(true, 100);
		Trading_Viewpage.setCurrentItem(0);
	}

	/** 消费记录Consume */
	public void settradingRecordConsume() {
		tradingRecordConsumeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing the cursor makes the request ask for the first page, and it makes
				// setTradingRecordDataInit replace the list instead of appending.
				ConstantRequest.PAGER_order_consumed = "";
				getTradingRecordData(ConstantRequest.order_expend, ConstantRequest.PAGER_order_consumed, ConstantRequest.ROW_order_consumed);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Sends the cursor saved from the previous response, so the next page is appended.
				getTradingRecordData(ConstantRequest.order_expend, ConstantRequest.PAGER_order_consumed, ConstantRequest.ROW_order_consumed);
			}
		});

		tradingRecordConsumeListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The record is passed as a Serializable under the "detail" key, which
				// TradingRecordDetailActivity reads back.
				TradingRecordActivity.this.startActivity(new Intent(TradingRecordActivity.this, TradingRecordDetailActivity.class).putExtra("detail",
						tradingRecordConsume.get(position)));
				overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
			}
		});
	}

	/**
	 * 退款记录refund
	 */
	public void settradingRecordRefund() {
		tradingRecordRefundListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				ConstantRequest.PAGER_order_refund = "";
				getTradingRecordData(ConstantRequest.order_refund, ConstantRequest.PAGER_order_refund, ConstantRequest.ROW_order_refund);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getTradingRecordData(ConstantRequest.order_refund, ConstantRequest.PAGER_order_refund, ConstantRequest.ROW_order_refund);
			}
		});

		tradingRecordRefundListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TradingRecordActivity.this.startActivity(new Intent(TradingRecordActivity.this, TradingRecordDetailActivity.class).putExtra("detail",
						tradingRecordRefund.get(position)));
				overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
			}
		});
	}

	/** 每次选中时刷新内容 */
	public void setRequestDate(int index) {
		// Each selection forces a pull-down, so switching tabs always reloads that tab's first
		// page; the radio bar is also set to match a page reached by swiping.
		switch (index) {
		case 0:
			tradingRecordConsumeListView.doPullRefreshing(true, 100);
			radio_item.setRadioLeftCheck(true);
			break;
		case 1:
			tradingRecordRefundListView.doPullRefreshing(true, 100);
			radio_item.setRadioRightCheck(true);
			break;
		}
	}

	/** 填充列表内容：index 是请求所属的页（0 消费，1 退款），不是当前选中的页 */
	public void setTradingRecordDataInit(int index, OrderModel model) {
		// If the model or its list is null, nothing changes and the cursor keeps its old value.
		if (null != model && null != model.getDataList()) {

			// 消费
			if (index == 0) {
				// An empty cursor means this response answers a pull-down. Example: a pull-down
				// sends "" and gets 10 rows, so the list is cleared and refilled with those 10.
				// The returned page is then stored, and the next pull-up appends its rows.
				if (TextUtils.isEmpty(ConstantRequest.PAGER_order_consumed)) {
					tradingRecordConsume.clear();
				}
				tradingRecordConsume.addAll(model.getDataList().subList(0, model.getDataList().size()));
				if (null == tradingRecordAdapter_consume) {
					tradingRecordAdapter_consume = new TradingRecordAdapter(this);
				}
				// The consumption adapter gets true and the refund adapter gets false.
				tradingRecordAdapter_consume.setIsPay(true);
				tradingRecordAdapter_consume.setTradingRecordList(tradingRecordConsume);
				tradingRecordConsumeListView.getRefreshableView().setAdapter(tradingRecordAdapter_consume);
			}
			// 退款
			else if (index == 1) {
				if (TextUtils.isEmpty(ConstantRequest.PAGER_order_refund)) {
					tradingRecordRefund.clear();
				}
				tradingRecordRefund.addAll(model.getDataList().subList(0, model.getDataList().size()));
				if (null == tradingRecordAdapter_refund) {
					tradingRecordAdapter_refund = new TradingRecordAdapter(this);
				}
				tradingRecordAdapter_refund.setIsPay(false);
				tradingRecordAdapter_refund.setTradingRecordList(tradingRecordRefund);
				tradingRecordRefundListView.getRefreshableView().setAdapter(tradingRecordAdapter_refund);
			}
			// The cursor must be stored only after the list update, because the clear check above
			// reads the cursor the request was sent with.
			setPageInit(index, model);
		}
	}

	/**
	 * Stores the server's page value as the next-request cursor for the tab the response belongs
	 * to; a null page makes the next pull look like a first page.
	 */
	private void setPageInit(int index, OrderModel model) {
		if (index == 0) {
			ConstantRequest.PAGER_order_consumed = model.getPage();
		} else if (index == 1) {
			ConstantRequest.PAGER_order_refund = model.getPage();
		}
	}

	/**
	 * Back finishes with the slide-out animation and still passes the event on to super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			TradingRecordActivity.this.finish();
			overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Swiping to a page reloads it, the same as tapping its radio button.
		setRequestDate(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Posts one page request. pager is the cursor ("" for the first page) and row is the page
	 * size. type chooses the receiving tab: order_refund fills page 1, and any other type fills
	 * page 0.
	 */
	public void getTradingRecordData(final String type, String pager, int row) {
		// 参数集合
		RequestParams params = new RequestParams();
		params.put("pageSize", "" + row);
		params.put("page", "" + pager);
		params.put("orderType", type);
		MyLog.d(TAG, "apiurl_参数__" + params.toString());

		AsyncHttpClient client = new AsyncHttpClient();
		// The token header is added only when a non-empty access token is stored.
		if (!TextUtils.isEmpty(SharedPreferencesUtils.getAccessToken(this))) {
			client.addHeader(RequestContants.token, SharedPreferencesUtils.getAccessToken(this));
		}
		client.post(ContantUtils.USERORDERLIST, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String reqUrl, int statusCode, Header[] headerArray, byte[] responseBody) {
				// Both lists' refresh indicators are closed on every response, not only the
				// requested tab's. The cursors still hold their pre-response values here, so an
				// empty cursor means a pull-down is pending.
				try {
					// 消除头部尾部
					if (TextUtils.isEmpty(ConstantRequest.PAGER_order_consumed)) {
						tradingRecordConsumeListView.onPullDownRefreshComplete();
					} else {
						tradingRecordConsumeListView.onPullUpRefreshComplete();
					}
					if (TextUtils.isEmpty(ConstantRequest.PAGER_order_refund)) {
						tradingRecordRefundListView.onPullDownRefreshComplete();
					} else {
						tradingRecordRefundListView.onPullUpRefreshComplete();
					}
					// A status that RequestUtils rejects skips parsing entirely, with no message
					// to the user.
					if (RequestUtils.statusCode(statusCode)) {
						String responese = new String(responseBody, "UTF-8");
						MyLog.d(TAG, "apiUrl=" + reqUrl + "\nstatusCode=" + statusCode 
								+ "\nonSuccess=" + responese);
						// An HTML body is ignored, and the lists keep their current contents.
						if (!RequestUtils.isHtml5ToString(responese)) {
							//Json解析
							BaseModel baseModel = WuTaiApplication.getInstance().getGson()
									.fromJson(responese,
											new TypeToken<BaseModel>() {
											}.getType());
							// The body is parsed twice: first untyped, only to read the code, then
							// as BaseModel<OrderModel> for the data. Codes other than success and
							// fail are ignored.
							if (baseModel.getCode().equals(ConstantRequest.REQUEST_SUCCESS)) {
								BaseModel<OrderModel> model = WuTaiApplication.getInstance().getGson()
										.fromJson(responese,
												new TypeToken<BaseModel<OrderModel>>() {
										}.getType());
								setTradingRecordDataInit(ConstantRequest.order_refund.equals(type) ? 1 : 0, model.getData());
							} else if (baseModel.getCode().equals(ConstantRequest.REQUEST_FAIL)) {
								ToastUtils.showShort(mContext, "" + baseModel.getDesc());
							}
						}
					} 
				} catch (UnsupportedEncodingException e) {
					// A decoding failure is only printed; the indicators have already been closed
					// above.
					e.printStackTrace();
				}
			}
			
			// On failure the lists and cursors stay unchanged, so the next pull-up repeats the
			// same cursor.
			@Override
			public void onFailure(String reqUrl, int statusCode, Header[] headerArray, byte[] responseBody, Throwable error) {
				// 消除头部尾部
				if (TextUtils.isEmpty(ConstantRequest.PAGER_order_consumed)) {
					tradingRecordConsumeListView.onPullDownRefreshComplete();
				} else {
					tradingRecordConsumeListView.onPullUpRefreshComplete();
				}
				if (TextUtils.isEmpty(ConstantRequest.PAGER_order_refund)) {
					tradingRecordRefundListView.onPullDownRefreshComplete();
				} else {
					tradingRecordRefundListView.onPullUpRefreshComplete();
				}
			}
		});
	}
}
