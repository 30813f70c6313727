/*
 * Lists red packets with pull-to-refresh in both directions and pages through them with the shared
 * UserConstants.LuckyPage counter. In view-only mode it only shows them. In choice mode, tapping a
 * row toggles that packet's choice flag, and "完成" sums every chosen packet from the shared adapter
 * and returns the result. The static luckyListActivity and the public setLuckyListviewRefresh let
 * the request side reach the live screen.
 */
package cn.quasarel.showay.activity.lucky;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.quasarel.showay.UserConstants;
import cn.quasarel.showay.activity.commonactivity.BaseActivity;
import cn.quasarel.showay.adapter.LuckyAdapter;
import cn.quasarel.showay.model.lucky.LuckyModel;
import cn.quasarel.showay.model.lucky.LuckyRequest;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quasarel.app.R;

/**
 * 红包列表页面。"flag"为true时只查看；为false时可以选红包，"完成"返回所选红包的id（lucky，逗号分隔）和总金额（money）
 */
public class LuckyListActivity extends BaseActivity {
	private String TAG = LuckyListActivity.class.getSimpleName();
	/**
	 * Set in onCreate and cleared in onDestroy only if it still points to this instance, so a
	 * newer screen is not unset by an older one.
	 */
	public static LuckyListActivity luckyListActivity = null;
	/** 列表 */
	private PullToRefreshListView lucky_list;
	/** 只查看，不选择 */
	private boolean flagShow;
	/** 只列出该商圈可用的红包，可为空 */
	private String matchBizId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseSetContentView(R.layout.lucky_list_activity);
		luckyListActivity = this;
		// The default is true, so a caller that passes no "flag" gets view-only mode.
		flagShow = getIntent().getBooleanExtra("flag", true);
		// Null when the caller passes none, and that null is passed on to the list request
		// unchanged.
		matchBizId = getIntent().getStringExtra("matchBizId");
		getTitleCenter().setText("红包");
		getTitle_back_tv().setVisibility(View.VISIBLE);
		getTitle_back_tv().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
			}
		});
		// The adapter is one shared instance: its flag hides the choice icons while only showing.
		LuckyAdapter.getInstanse(this).setLuckyFlag(flagShow);
		lucky_list = (PullToRefreshListView) findViewById(R.id.lucky_listview);
		// Pull-down reloads from page 1 and pull-up asks for the next page; both go through
		// getData.
		lucky_list.setMode(Mode.BOTH);
		lucky_list.setAdapter(LuckyAdapter.getInstanse(this));
		lucky_list.setEmptyView(findViewById(R.id.lucky_empty));
		lucky_list.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				UserConstants.LuckyPage = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				UserConstants.LuckyPage++;
				getData();
			}
		});
		// Only choice mode gets the "完成" button and row taps, so view-only mode never changes the
		// choice flags.
		if (!flagShow) {
			getTitle_next_tv().setVisibility(View.VISIBLE);
			getTitle_next_tv().setText("完成");
			getTitle_next_tv().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finishChoice();
				}
			});
			lucky_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The list's own header rows shift positions, so the item is taken from the list.
					Object item = parent.getItemAtPosition(position);
					// Header or footer rows return another type and are ignored.
					if (item instanceof LuckyModel) {
						LuckyModel model = (LuckyModel) item;
						// A second tap on the same row clears the choice again, and
						// notifyDataSetChanged redraws its icon.
						model.setHaschoice(!model.isHaschoice());
						LuckyAdapter.getInstanse(LuckyListActivity.this).notifyDataSetChanged();
					}
				}
			});
		}
		// LuckyPage is static and may hold the page a previous screen reached, so it is reset
		// before the first load.
		UserConstants.LuckyPage = 1;
		getData();
	}

	/**
	 * 获取数据
	 */
	public void getData() {
		LuckyRequest.getInstanse(this).getLunckyList(TAG, matchBizId);
	}

	/**
	 * 结束下拉/上拉刷新
	 */
	public void setLuckyListviewRefresh() {
		// Guards calls that arrive after the list is gone or before it exists.
		if (lucky_list != null) {
			lucky_list.onRefreshComplete();
		}
	}

	/**
	 * 返回所选红包：id用逗号连接，金额相加
	 */
	private void finishChoice() {
		// Example: chosen packets with ids "a1" and "b2" and amounts 5 and 10 give lucky "a1,b2"
		// and money 15.0. With nothing chosen the result is "" and 0.0.
		String lucky = "";
		double money = 0;
		for (LuckyModel model : LuckyAdapter.getInstanse(this).getModelsList()) {
			if (model.isHaschoice()) {
				lucky += (lucky.length() == 0 ? "" : ",") + model.getId();
				// An amount that is not numeric makes parseDouble throw NumberFormatException.
				money += Double.parseDouble("" + model.getAmount());
			}
		}
		setResult(RESULT_OK, new Intent().putExtra("lucky", lucky).putExtra("money", money));
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key uses the same exit animation as the title back button and returns no
		// result.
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
		if (luckyListActivity == this) {
			luckyListActivity = null;
		}
	}
}
