/*
 * Shows the user's red packets in a pull-to-refresh list that draws from the shared LuckyAdapter,
 * and loads them with a POST to the MYREDPACKAGE endpoint. When the "flag" extra is true, the
 * screen reads a shop id, shows the title's right button and lets a tap toggle each packet's
 * chosen state. Pressing that button writes the list to a file and stores the save time. It then
 * joins the chosen ids, sums their amounts and returns both to the caller. isUpAndDown holds which
 * gesture started a fetch (1 pull-down, 2 pull-up). getData reads it to decide on paging and
 * passes it to the adapter with the data.
 */
package com.quasarel.app.mefragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.quasarel.app.R;
import com.quasarel.app.adapter.LuckyAdapter;
import com.quasarel.app.common.utils.ApplicationUtils;
import com.quasarel.app.common.utils.ContantUtils;
import cn.quasarel.showay.utils.FileUtils;
import com.quasarel.app.common.utils.JsonUtils;
import com.quasarel.app.common.utils.RequestUtils;
import cn.quasarel.showay.utils.SharedPreferencesUtils;
import cn.quasarel.showay.utils.ToastUtils;
import com.quasarel.app.constant.ConstantRequest;
import com.quasarel.app.constant.RequestContants;
import com.quasarel.app.http.AsyncHttpClient;
import com.quasarel.app.http.AsyncHttpResponseHandler;
import com.quasarel.app.http.RequestParams;
import com.quasarel.app.model.BaseModel;
import com.quasarel.app.model.CommonModel;
import cn.quasarel.showay.model.lucky.LuckyModel;

import org.apache.http.Header;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 红包列表页面
 *
 */
public class LuckyListActivity extends Activity implements OnClickListener {
	private String TAG = LuckyListActivity.class.getSimpleName();
	/**上下文**/
	private Context mContext;
	/**标题头部返回**/
	private TextView title_back_tv;
	/**标题名称**/
	public TextView title_center_tv;
	/**标题头部右边按钮**/
	public TextView title_next_tv;
	/**列表**/
	private ListView listview ;
	/**线轮布局列表对象**/
	private PullToRefreshListView lucky_list;
	public boolean canLoadMore = false;
	private static LuckyListActivity instance = null;
	/**
	 * Typed parse of the response, whose data is a CommonModel of LuckyModel items; it is filled
	 * only after the untyped parse in baseModel reports the success code.
	 */
	private BaseModel<CommonModel<LuckyModel>> commonModel= null ;
	/**
	 * Untyped first parse of the response, read only for its code field.
	 */
	private BaseModel baseModel = null;
	/**拼接文本**/
	private String temptext = "";
	/**选择总金额**/
	private float money = 0;
	/**页码**/
	private String page ;
	/**商家编号**/
	private int mertId ;
	/**是否进入**/
	public boolean isEntry = false;
	/**下拉加载标识，1代表下拉加载，2代表加载更多**/
	public int isUpAndDown = 0;

	/**
	 * Creates the static object with the constructor on the first call and returns the same one
	 * after that; the system does not start this object, so onCreate has not run on it.
	 */
	public static LuckyListActivity getInstance() {
		if (instance == null) {
			instance = new LuckyListActivity();
		}
		return instance;
	}

	// 布局初始化
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lucky_activity);
		mContext = LuckyListActivity.this;
		// When "flag" is true the screen opens for choosing packets; when it is missing it
		// defaults to false and no selection is set up.
		isEntry = getIntent().getBooleanExtra("flag", false);
		// 头部
		title_back_tv = (TextView) findViewById(R.id.title_back_tv);
		title_back_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
			}
		});
		title_center_tv = (TextView) findViewById(R.id.title_center_tv);
		title_center_tv.setText("红包");
		title_next_tv = (TextView) findViewById(R.id.title_next_tv);
		title_next_tv.setOnClickListener(this);
		lucky_list = (PullToRefreshListView) findViewById(R.id.redpackage_list);
		// Mode.BOTH allows both pull-down refresh and pull-up loading, which mOnPullListener2 maps
		// to isUpAndDown 1 and 2.
		lucky_list.setMode(Mode.BOTH);
		listview = lucky_list.getRefreshableView();
		// The adapter is the shared instance from getInstance, so the list and choice flags it
		// holds are the ones getLucky and onClick read later.
		lucky_list.setAdapter(LuckyAdapter.getInstance(this));
		lucky_list.setOnRefreshListener(mOnPullListener2);
		if (isEntry) {
			// The shop id is sent as shopId; outside choice mode it keeps its default 0, so the
			// request carries "0".
			mertId = getIntent().getIntExtra("mertId",0);
			title_next_tv.setVisibility(View.VISIBLE);
			LuckyAdapter.getInstance(this).setLuckyFlag(false);
			lucky_list.setOnItemClickListener(new OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position - 1 because PullToRefreshListView puts its loading header at
					// position 0, so the first data row arrives as 1 and maps to list index 0.
					if (LuckyAdapter.getInstance(LuckyListActivity.this).getLuckyList().get(position-1).isHaschoice()) {
						LuckyAdapter.getInstance(LuckyListActivity.this).getLuckyList().get(position-1).setHaschoice(false);
						LuckyAdapter.getInstance(LuckyListActivity.this).notifyDataSetChanged();
					}else {
						LuckyAdapter.getInstance(LuckyListActivity.this).getLuckyList().get(position-1).setHaschoice(true);
						LuckyAdapter.getInstance(LuckyListActivity.this).notifyDataSetChanged();
					}
				}});
		}else {
			title_next_tv.setVisibility(View.GONE);
			LuckyAdapter.getInstance(this).setLuckyFlag(true);
		}
		// The first load runs with isUpAndDown still 0, so getData sends no page parameter.
		getData();
	}
	/**
	 * Walks the adapter list, appends each chosen packet's id and a comma to temptext, and adds
	 * its amount to money, then cuts off the last comma. On a first call with ids 5 and 9 chosen,
	 * at amounts 2.5 and 3, the result is "5,9" and money is 5.5. A null list or no appended text
	 * gives "".
	 */
	public String getLucky(){
		money = 0;
		String tempLucky = "";
		if (LuckyAdapter.getInstance(mContext).getLuckyList() != null) {
			for (int i = 0; i < LuckyAdapter.getInstance(mContext).getLuckyList().size(); i++) {
				if (LuckyAdapter.getInstance(mContext).getLuckyList().get(i).isHaschoice()) {
					temptext += LuckyAdapter.getInstance(mContext).getLuckyList().get(i).getId() + ",";
					money = money + LuckyAdapter.getInstance(mContext).getLuckyList().get(i).getAmount();
				}
			}
			// lastIndexOf finds the trailing comma, so substring(0, index) removes only that final
			// separator and keeps the inner ones.
			int index = temptext.lastIndexOf(",");
			tempLucky = temptext.isEmpty()?"":temptext.substring(0, index);
		}
		return tempLucky;
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_next_tv:
			// 保存到sd卡
			String text = JsonUtils.getInstance().pushLuckyTextToSdcard(LuckyAdapter.getInstance(mContext).getLuckyList());
			FileUtils.getInstance().writeFileToSdcardByFileOutputStream(ConstantRequest.SEARCHTEXT, ConstantRequest.Luckyname, text);
			SharedPreferencesUtils.putLuckySaveTime(mContext, System.currentTimeMillis());
			// getLucky must run before setResult because it is what fills money, which goes into
			// the result.
			String lucky = getLucky();
			System.out.println("-------点击完成------>__money=" + money);
			// The caller receives the joined ids under "lucky" and the float total under "money",
			// with result code Code_lucky.
			setResult(RequestContants.Code_lucky,new Intent().putExtra("lucky",lucky).putExtra("money", money));
			finish();
			break;
		}
	}
	
	/**
	 * 获取数据
	 */
	public void getData() {
		RequestParams params = new RequestParams();
		params.put("shopId",""+mertId);
		// Only a pull-up load (2) adds page, taken from RequestContants.LuckyPage; the first load
		// and pull-down requests go out without a page.
		if (isUpAndDown == 2) {
			params.put("page",RequestContants.LuckyPage+"");
			System.out.println("----------红包api_参数params------->" + params.toString());
		}
		System.out.println("----------红包api请求参数------->" + params.toString());
		AsyncHttpClient client = new AsyncHttpClient();
		if (!TextUtils.isEmpty(SharedPreferencesUtils.getAccessToken(this))){
			client.addHeader(RequestContants.token,SharedPreferencesUtils.getAccessToken(this));
		}
		client.post(ContantUtils.MYREDPACKAGE,params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(String reqUrl, int statusCode, Header[] rawHeaders, byte[] rawResponseBody) {
				// The refresh animation is stopped before parsing, so it ends even when decoding
				// or parsing throws.
				lucky_list.onRefreshComplete();
				try {
					String responese = new String(rawResponseBody, "UTF-8");
					System.out.println("----------返回成功数据--------->" + "apiUrl="
							+ reqUrl + "\n" + "statusCode=" + statusCode + "\n" + "onSuccess=" + responese);
					// Parsing goes ahead only when RequestUtils.statusCode accepts the status and
					// isHtml5ToString does not flag the body as HTML.
					if (RequestUtils.statusCode(statusCode) && !RequestUtils.isHtml5ToString(responese)) {
						Gson gson = new GsonBuilder().serializeNulls().create();
						// This parse is untyped and serves only to read the code. The second
						// parse, with a TypeToken, runs on REQUEST_SUCCESS so that Gson builds
						// LuckyModel items instead of generic maps.
						baseModel = gson.fromJson(responese, BaseModel.class);
						if (baseModel.getCode().equals(ConstantRequest.REQUEST_SUCCESS)) {
							Gson typedGson = new GsonBuilder().serializeNulls().create();
							commonModel = typedGson.fromJson(responese, new TypeToken<BaseModel<CommonModel<LuckyModel>>>() {}.getType());
							// The adapter gets the new data together with the gesture value that
							// asked for it.
							LuckyAdapter.getInstance(LuckyListActivity.this).setLuckyList(commonModel.getData(), isUpAndDown);
							// This timestamp is what mOnPullEventListener formats into the "last
							// updated" label.
							lastRefreshTime = System.currentTimeMillis();
						} 
					}
				} catch (Exception e) {
					// Any decoding or parsing error is printed and dropped, and the adapter list
					// stays as it was.
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(String reqUrl, int statusCode, Header[] rawHeaders, byte[] rawResponseBody, Throwable error) {
				try {
					lucky_list.onRefreshComplete();
					// With no network the toast reports a network error; otherwise it reports a
					// data error.
					if(!ApplicationUtils.isNetworkAvailable(false)){
						ToastUtils.showShort(LuckyListActivity.this, R.string.base_net_error);
					}else{
						ToastUtils.showShort(LuckyListActivity.this, R.string.base_data_error);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 上次刷新时间
	 */
	private long lastRefreshTime;
	/**
	 * 顶部上拉、下拉监听事件
	 */
	OnRefreshListener2 mOnPullListener2 = new OnRefreshListener2() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			// isUpAndDown is set before getData because getData reads it to decide whether to send
			// a page.
			isUpAndDown = 1;
			getData();
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			isUpAndDown = 2;
			getData();
		}
	};

	/**
	 * 当最后一个Item可见时调用 当 PullToRefreshBase 的 ListView
	 * 子类作为刷新视图时，有效的OnLastItemVisibleListener
	 */
	OnLastItemVisibleListener mOnLastItemVisibleListener = new OnLastItemVisibleListener() {
		@Override
		public void onLastItemVisible() {
			// Loads again with whatever isUpAndDown was last set to.
			getData();
		}
	};

	OnPullEventListener<ListView> mOnPullEventListener = new OnPullEventListener<ListView>() {

		@Override
		public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state, Mode direction) {
			// The label changes only while the state is PULL_TO_REFRESH. A lastRefreshTime of -1
			// clears it; otherwise the time is formatted short with abbreviated fields and placed
			// after the lastestrefresh string.
			if (state == State.PULL_TO_REFRESH) {
				if (lastRefreshTime != -1) {
					String label = DateUtils.formatDateTime(LuckyListActivity.this, lastRefreshTime,
							DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getResources().getString(R.string.lastestrefresh) + label);
				} else {
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
				}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen with the same slide-out animation as the title's back button.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
		}
		return false;
	}
}
