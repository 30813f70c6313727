/*
 * Shows the user's account transaction records in a pull-to-refresh list with three tabs: all,
 * consume and refund. Each tab keeps its own row list and its own page counter in UserConstants,
 * and copies that counter into the shared UserConstants.AccountPage before each request.
 * setRequestDate fetches a tab only the first time it is chosen; after that it just rebinds the
 * adapter to the cached list. Pull-down restarts the selected tab at page 1 and pull-up asks for
 * its next page. Replies enter through setAdapterDate, setTradingFinish and setRequestFail, which
 * act only while the static tradingRecordActivity field is non-null.
 */
package cn.quasarel.showay.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import cn.quasarel.showay.UserConstants;
import cn.quasarel.showay.activity.commonactivity.BaseActivity;
import cn.quasarel.showay.activity.user.UserLogoinActivity;
import cn.quasarel.showay.adapter.TradingRecordAdapter;
import cn.quasarel.showay.model.order.PayOrdersRequest;
import cn.quasarel.showay.model.order.UserAccountListModel;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quasarel.app.R;
import com.quasarel.app.common.MyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 消费记录列表
 * 
 */
public class TradingRecordActivity extends BaseActivity {

	/**
	 * Set to the current instance in onCreate; setTradingFinish, setAdapterDate and setRequestFail
	 * do nothing while it is null.
	 */
	public static TradingRecordActivity tradingRecordActivity = null;

	private PullToRefreshListView trading_record_listview;

	/**
	 * One cached row list per tab, so switching back to a tab can rebind its rows without a new
	 * request.
	 */
	private List<UserAccountListModel> tradingRecordAll = new ArrayList<UserAccountListModel>(); // 全部
	private List<UserAccountListModel> tradingRecordConsume = new ArrayList<UserAccountListModel>(); // 消费
	private List<UserAccountListModel> tradingRecordRefund = new ArrayList<UserAccountListModel>(); // 退款

	private RadioItem radio_item;

	/**
	 * Each flag is true until its tab is first selected; setRequestDate uses it to clear and
	 * request that tab only once.
	 */
	private boolean flagAll = true;
	private boolean flagconume = true;
	private boolean flagRefund = true;
	/**
	 * Static and shared with the result callbacks: the selected tab, the only one whose list the
	 * adapter shows.
	 */
	private static int selectedTab = 0; // 判断选中了那个

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseSetContentView(R.layout.trading_record_activity);
		tradingRecordActivity = this;

		// UserConstants holds static fields, so every page counter is reset to 1 here; otherwise
		// values from an earlier visit would carry over.
		flagAll = true;
		flagconume = true;
		flagRefund = true;
		UserConstants.AccountPage = 1;
		UserConstants.AccountPageRefund = 1;
		UserConstants.AccountPageConume = 1;
		UserConstants.AccountPageAll = 1;

		tradingRecordAll = new ArrayList<UserAccountListModel>();
		tradingRecordConsume = new ArrayList<UserAccountListModel>();
		tradingRecordRefund = new ArrayList<UserAccountListModel>();

		// titleInint must run before findAllView. findAllView's setRequestDate(0) sets flagAll to
		// false; if the reset in titleInint came later, flagAll would be true again and a later
		// return to tab 0 would clear the list and refetch it.
		titleInint();

		findAllView();
	}

	private void titleInint() {
		setTitleBarBackgrountColor(getResources()
				.getColor(R.color.red_60));
		setTitleBarBackTvText("返回");
		// The title back button finishes the screen with the left_in/rigt_out slide.
		getTitle_back_tv().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TradingRecordActivity.this.finish();
				TradingRecordActivity.this.overridePendingTransition(R.anim.left_in,
						R.anim.rigt_out);
			}
		});
		setTitleBarCenterText("消费记录");

		// Resets tab state here too, because selectedTab is static and would otherwise keep the tab
		// from a previous instance of this screen.
		selectedTab = 0;
		flagAll = true;
		flagconume = true;
		flagRefund = true;
	}

	public void findAllView() {

		radio_item = (RadioItem) findViewById(R.id.radio_item);
		radio_item.setRadioLeftVisiable(View.VISIBLE);
		radio_item.setRadioCenterVisiable(View.VISIBLE);
		radio_item.setRadioRightVisiable(View.VISIBLE);
		radio_item.setRadioLeftBackground(R.drawable.radio_left);
		radio_item.setRadioCenterBackground(R.drawable.radio_center);
		radio_item.setRadioRightBackground(R.drawable.radio_right);
		radio_item.setRadioLeftText("全 部");
		radio_item.setRadioCenterText("消 费");
		radio_item.setRadioRightText("退 款");
		// The left tab is checked at start, which matches selectedTab 0 and the setRequestDate(0)
		// call below.
		radio_item.setRadioLeftCheck(true);

		radio_item
				.setRadioGroupChangeLister(new RadioItem.OnCheckChangeLister() {
					@Override
					public void OnCheckChangeLister(RadioGroup radioGroup,
							int index) {
						// The listener's index is used directly as the tab number: 0 all, 1
						// consume, 2 refund.
						setRequestDate(index);
					}
				});

		trading_record_listview = (PullToRefreshListView) findViewById(R.id.trading_record_listview);
		// The adapter is attached before setRequestDate(0), which binds tradingRecordAll to it.
		trading_record_listview.setAdapter(TradingRecordAdapter
				.getInstanse(TradingRecordActivity.this));

		setRequestDate(0);

		// 添加刷新监听。
		trading_record_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pullDown();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pullUp();
					}
				});

		trading_record_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// The list position is shifted down by one to index the selected tab's row
						// list; for example, position 1 opens row 0.
						enterTradingRecordDetail(position - 1);
					}
				});
	}

	/**
	 * @Description:下拉刷新
	 */
	public void pullDown() {
		// Resetting the tab's counter to 1 makes the setDate* method for that type clear the old
		// rows before adding the reply, so the list holds only page 1.
		switch (selectedTab) {
		case 0:
			UserConstants.AccountPageAll = 1;
			UserConstants.AccountPage = 1;
			PayOrdersRequest.getInstance(TradingRecordActivity.this)
					.getUserConsumptionRecordList("consume,charge,refund");
			break;
		case 1:
			UserConstants.AccountPageConume = 1;
			UserConstants.AccountPage = 1;
			PayOrdersRequest.getInstance(TradingRecordActivity.this)
					.getUserConsumptionRecordList("consume");
			break;

		case 2:
			UserConstants.AccountPage = 1;
			UserConstants.AccountPageRefund = 1;
			PayOrdersRequest.getInstance(TradingRecordActivity.this)
					.getUserConsumptionRecordList("refund");
			break;

		default:
			break;
		}
	}

	/**
	 * @Description:上拉加载更多
	 */
	public void pullUp() {
		// For example, if the all tab is on page 1, the counter becomes 2 and AccountPage becomes
		// 2. Because the counter is no longer 1, setDateAll appends the reply instead of clearing.
		switch (selectedTab) {
		case 0:
			UserConstants.AccountPageAll++;
			UserConstants.AccountPage = UserConstants.AccountPageAll;
			PayOrdersRequest.getInstance(TradingRecordActivity.this)
					.getUserConsumptionRecordList("consume,charge,refund");
			break;
		case 1:
			UserConstants.AccountPageConume++;
			UserConstants.AccountPage = UserConstants.AccountPageConume;
			PayOrdersRequest.getInstance(TradingRecordActivity.this)
					.getUserConsumptionRecordList("consume");
			break;

		case 2:
			UserConstants.AccountPageRefund++;
			UserConstants.AccountPage = UserConstants.AccountPageRefund;
			PayOrdersRequest.getInstance(TradingRecordActivity.this)
					.getUserConsumptionRecordList("refund");
			break;

		default:
			break;
		}
	}

	/**
	 * @param index
	 *            :0 全部,1 消费,2 退款
	 * @Description:切换标签并设置交易记录数据
	 */
	public void setRequestDate(int index) {
		// Stored before any request; setAdapterDate shows a reply only in the selected tab.
		selectedTab = index;
		MyLog.d("trading_选择-->" + index);
		// On the first visit to a tab, the shared page is taken from that tab's counter and the
		// list is emptied and requested. On later visits the cached list is only rebound, so no
		// request is sent.
		switch (index) {
		case 0: // 全部 consume charge refund
			if (flagAll) {
				flagAll = false;
				UserConstants.AccountPage = UserConstants.AccountPageAll;
				// The emptied list is bound before the request, so the previous tab's rows
				// disappear while the request is running.
				tradingRecordAll.clear();
				TradingRecordAdapter.getInstanse(TradingRecordActivity.this)
						.setTradingRecordList(tradingRecordAll);
				PayOrdersRequest.getInstance(TradingRecordActivity.this)
						.getUserConsumptionRecordList("consume,charge,refund");
			} else {
				TradingRecordAdapter.getInstanse(TradingRecordActivity.this)
						.setTradingRecordList(tradingRecordAll);
			}
			break;
		case 1: // 消费 consume
			if (flagconume) {
				flagconume = false;
				UserConstants.AccountPage = UserConstants.AccountPageConume;
				tradingRecordConsume.clear();
				TradingRecordAdapter.getInstanse(TradingRecordActivity.this)
						.setTradingRecordList(tradingRecordConsume);
				PayOrdersRequest.getInstance(TradingRecordActivity.this)
						.getUserConsumptionRecordList("consume");
			} else {
				TradingRecordAdapter.getInstanse(TradingRecordActivity.this)
						.setTradingRecordList(tradingRecordConsume);
			}
			break;
		case 2: // 退款refund
			if (flagRefund) {
				flagRefund = false;
				UserConstants.AccountPage = UserConstants.AccountPageRefund;
				tradingRecordRefund.clear();
				TradingRecordAdapter.getInstanse(TradingRecordActivity.this)
						.setTradingRecordList(tradingRecordRefund);
				PayOrdersRequest.getInstance(TradingRecordActivity.this)
						.getUserConsumptionRecordList("refund");
			} else {
				TradingRecordAdapter.getInstanse(TradingRecordActivity.this)
						.setTradingRecordList(tradingRecordRefund);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * @Description:加载数据完毕
	 */
	public void setTradingFinish() {
		if (tradingRecordActivity != null) {
			// Ends the pull-to-refresh indicator once a load has finished.
			trading_record_listview.onRefreshComplete();
		}
	}

	/**
	 * @param type
	 *            the type the rows were asked for, which names their tab
	 * @param list
	 * @Description:返回的list数据
	 */
	public void setAdapterDate(String type, List<UserAccountListModel> list) {
		if (tradingRecordActivity != null) {
			// A null list is ignored and leaves every tab's rows unchanged.
			if (list != null) {
				MyLog.d("trading-->" + selectedTab);
				// The reply goes to the tab that asked for it, also when another tab was selected
				// while the request was still running; only the selected tab's rows are shown.
				switch ("consume".equals(type) ? 1 : "refund".equals(type) ? 2 : 0) {
				case 0: // 全部 consume charge refund
					setDateAll(list);
					break;
				case 1: // 消费 consume
					setDateConsume(list);
					break;
				case 2: // 退款refund
					setDateRefund(list);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * @param list
	 * @Description:设置全部list
	 */
	public void setDateAll(List<UserAccountListModel> list) {
		if (tradingRecordAll == null) {
			tradingRecordAll = new ArrayList<UserAccountListModel>();
		}

		// Page 1 means a fresh load, so old rows are dropped first. On a higher page the reply is
		// appended; for example, 10 rows plus a 10-row page 2 gives 20.
		if (UserConstants.AccountPageAll == 1) {
			tradingRecordAll.clear();
		}
		MyLog.d("tradingRecordAll-->" + selectedTab);
		tradingRecordAll.addAll(list);
		// If another tab is selected, the rows are only stored and appear when this tab is chosen
		// again.
		if (selectedTab == 0)
			TradingRecordAdapter.getInstanse(TradingRecordActivity.this)
					.setTradingRecordList(tradingRecordAll);
	}

	/**
	 * @param list
	 * @Description:设置消费list
	 */
	public void setDateConsume(List<UserAccountListModel> list) {
		if (tradingRecordConsume == null) {
			tradingRecordConsume = new ArrayList<UserAccountListModel>();
		}

		// Same page-1 clear rule as setDateAll, using the consume counter.
		if (UserConstants.AccountPageConume == 1) {
			tradingRecordConsume.clear();
		}
		MyLog.d("tradingRecordConsume-->" + selectedTab);
		tradingRecordConsume.addAll(list);
		// Rebinds only while the consume tab is selected.
		if (selectedTab == 1)
			TradingRecordAdapter.getInstanse(TradingRecordActivity.this)
					.setTradingRecordList(tradingRecordConsume);
	}

	/**
	 * @param list
	 * @Description:设置退款list
	 */
	public void setDateRefund(List<UserAccountListModel> list) {
		if (tradingRecordRefund == null) {
			tradingRecordRefund = new ArrayList<UserAccountListModel>();
		}
		// Same page-1 clear rule, using the refund counter.
		if (UserConstants.AccountPageRefund == 1) {
			tradingRecordRefund.clear();
		}
		MyLog.d("tradingRecordRefund-->" + selectedTab);
		tradingRecordRefund.addAll(list);

		// Rebinds only while the refund tab is selected.
		if (selectedTab == 2)
			TradingRecordAdapter.getInstanse(TradingRecordActivity.this)
					.setTradingRecordList(tradingRecordRefund);
	}

	/**
	 * @Description:跳转到登录页面
	 */
	public void setRequestFail() {
		if (tradingRecordActivity != null) {
			// Opens the login screen over this one with a bottom slide; this screen is not
			// finished.
			startActivity(new Intent(TradingRecordActivity.this,
					UserLogoinActivity.class));
			overridePendingTransition(R.anim.slide_in_from_bottom,
					R.anim.my_alpha_action);
		}
	}

	/**
	 * @Description:交易详情
	 */
	public void enterTradingRecordDetail(int position) {
		// Picks the row at the given index from the selected tab's list and passes it as the
		// "detail" extra, which TradingRecordDetailActivity reads back with getSerializableExtra.
		switch (selectedTab) {
		case 0:
			if (tradingRecordAll != null) {
				startActivity(new Intent(TradingRecordActivity.this,
						TradingRecordDetailActivity.class).putExtra("detail",
						tradingRecordAll.get(position)));
				overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
			}
			break;
		case 1:
			if (tradingRecordConsume != null) {
				startActivity(new Intent(TradingRecordActivity.this,
						TradingRecordDetailActivity.class).putExtra("detail",
						tradingRecordConsume.get(position)));
				overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
			}
			break;
		case 2:
			if (tradingRecordRefund != null) {
				startActivity(new Intent(TradingRecordActivity.this,
						TradingRecordDetailActivity.class).putExtra("detail",
						tradingRecordRefund.get(position)));
				overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Back key finishes the screen with the same slide animation as the title back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
		}
		// super.onKeyDown still runs after finish, so the base class also receives the key.
		return super.onKeyDown(keyCode, event);
	}

}
