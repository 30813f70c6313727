/*
 * Shows a pull-to-refresh list of nearby merchants, with an ad carousel, three filter rows (area,
 * food, people) and a banner for the user's current order that counts down once per second. Paging
 * and filter state live in static fields of UserConstants and MertConstants, and MertRequest
 * issues the loads. The rows come from NearByAdapter, obtained through getInstanse rather than
 * owned by this fragment. onCreateView resets paging, binds views through findViews, requests the
 * first page and wires the filters. Public methods such as AdsInit, isOrderModerList and
 * displayOrder take ads and orders from callers. The countdown is a Handler chain that
 * CountDownTime re-posts and that clearThread ends.
 */
package cn.quasarel.showay.activity.way;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.quasarel.showay.MertConstants;
import cn.quasarel.showay.OrderConstants;
import cn.quasarel.showay.RequestContants;
import cn.quasarel.showay.SearchContants;
import cn.quasarel.showay.ShowayConstants;
import cn.quasarel.showay.UserConstants;
import cn.quasarel.showay.activity.MenuActivity;
import cn.quasarel.showay.activity.mert.MertDetailActivity;
import cn.quasarel.showay.activity.order.OrderDetailActivity;
import cn.quasarel.showay.activity.search.SearchBizActivity;
import cn.quasarel.showay.activity.webActivity.AdsWebActivity;
import cn.quasarel.showay.adapter.NearByAdapter;
import cn.quasarel.showay.hms_obj.Log.LogModel;
import cn.quasarel.showay.hms_obj.Log.Tag;
import cn.quasarel.showay.model.ads.AdsModel;
import cn.quasarel.showay.model.mert.MertModel;
import cn.quasarel.showay.model.mert.MertRequest;
import cn.quasarel.showay.model.order.CancelOrderRequest;
import cn.quasarel.showay.model.order.OrderModel;
import cn.quasarel.showay.model.order.OrderRequest;
import cn.quasarel.showay.utils.DateUtils;
import cn.quasarel.showay.utils.LogicUtil;
import cn.quasarel.showay.utils.OrderUtils;
import cn.quasarel.showay.utils.PopupWindowUtils;
import cn.quasarel.showay.utils.ToastUtils;

import com.custom.swipemenulistview.SwipeMenu;
import com.custom.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshMenuListView;
import com.umeng.analytics.MobclickAgent;
import com.quasarel.app.R;
import com.quasarel.app.common.MyLog;
import com.quasarel.app.widget.NumberWedget;
import com.quasarel.app.widget.RoundProgressBar;
import com.quasarel.app.widget.Advertising;

import java.util.ArrayList;
import java.util.List;

public class NearByFrame extends Fragment implements View.OnClickListener {
	private static final String TAG = "NearByFrame";
	RoundProgressBar roundProBar;
	public View view_frame;
	private static final int MSG = 1;
	private static final int MSG_ADD = 2;
	private Context context;
	public ViewSwitcher viewSwitcher;

	/**
	 * Static, so every instance shares it; findViews reassigns it each time a view is created, and
	 * RefreshList acts on the latest one.
	 */
	public static PullToRefreshMenuListView order_list;
	public static long time_1;
	private ViewStub viewStub;
	private ViewStub viewStubEmpty;
	private RelativeLayout RelativeLayout_pop_window;
	private Advertising ads_url;
	RelativeLayout relativa_choose_area;
	RelativeLayout relativa_choose_greens;
	RelativeLayout relativa_choose_people;
	TextView btn_choose_area;
	TextView btn_choose_greens;
	TextView btn_choose_people;

	/**
	 * Holds a copy of the last order list passed to isOrderModerList; it is created in
	 * onCreateView, so isOrderModerList needs the view to have been created first.
	 */
	private List<OrderModel> addPriseList;
	int count = 10;
	private View pop_window;
	private TextView stub_hint;
	private boolean FlagPopWin = false;

	/**
	 * Seconds left on the order banner; setOrderBanner sets it from milliseconds and each
	 * CountDownTime tick decrements it by one.
	 */
	private int countSeconds;
	private Handler handler = new Handler();
	/**
	 * The same runnable object is used for every post, so removeCallbacks(runnable) cancels
	 * whichever tick is pending.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			CountDownTime();
		}
	};
	private TextView tv_count_time;
	private String countText;
	private View view_pop_window;

	/**
	 * First entry of the last non-empty list given to isOrderModerList; onCreateView resets it to
	 * null, but an empty list leaves it unchanged.
	 */
	public OrderModel orderModel;

	/**
	 * The host activity must implement this, because onAttach casts the activity to it and would
	 * throw ClassCastException otherwise.
	 */
	public interface OnMessageListener {
		void onGetMessage();
	}

	OnMessageListener changeListener;

	/**
	 * Ends the countdown, because each tick is posted only by the previous tick or by
	 * setOrderBanner.
	 */
	public void clearThread() {
		handler.removeCallbacks(runnable);
	}

	/**
	 * Marks every merchant whose id equals mertId (duplicates included) with both flags, then
	 * refreshes the list once; a null or empty list does nothing, not even a refresh.
	 */
	private void queryNotifyDataSetChanged(String mertId, boolean flag, int flagint) {
		if (NearByAdapter.getInstanse(context).getModelsList() != null
				&& NearByAdapter.getInstanse(context).getModelsList().size() > 0) {
			for (int i = 0; i < NearByAdapter.getInstanse(context).getModelsList().size(); i++) {
				if (NearByAdapter.getInstanse(context).getModelsList().get(i).getId().equals(mertId)) {
					NearByAdapter.getInstanse(context).getModelsList().get(i).setFlag(flag);
					NearByAdapter.getInstanse(context).getModelsList().get(i).setFlagInt(flagint);
				}

			}
			NearByAdapter.getInstanse(context).notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NearByFrame");

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NearByFrame");

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Cleared on attach and set true only at the end of onCreateView, so it is true only once
		// the view has been built.
		UserConstants.FlagCreateView = false;
		changeListener = (OnMessageListener) activity;
	}

	/**
	 * Each row opens SearchBizActivity through MenuActivity with the current area id and a type of
	 * 0 for area, 1 for food or 2 for people. The result therefore returns to MenuActivity under
	 * SearchContants.CODE, not to this fragment. Nothing happens before view_frame exists.
	 */
	public void chooseAreaFoodPeople() {
		if (view_frame != null) {

			relativa_choose_area = (RelativeLayout) view_frame.findViewById(R.id.relativa_choose_area);

			relativa_choose_greens = (RelativeLayout) view_frame.findViewById(R.id.relativa_choose_greens);

			relativa_choose_people = (RelativeLayout) view_frame.findViewById(R.id.relativa_choose_people);

			btn_choose_area = (TextView) view_frame.findViewById(R.id.btn_choose_area);

			btn_choose_greens = (TextView) view_frame.findViewById(R.id.btn_choose_greens);

			btn_choose_people = (TextView) view_frame.findViewById(R.id.btn_choose_people);

			setchoose_food("全部美食");
			// PeopleCounts must be a valid index into Table, or this throws
			// ArrayIndexOutOfBoundsException.
			setchoose_people(UserConstants.Table[UserConstants.PeopleCounts]);

			relativa_choose_area.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					btn_choose_area.getText().toString();
					MenuActivity.getInstance().startActivityForResult(
							new Intent(MenuActivity.getInstance(), SearchBizActivity.class).putExtra("biz",
									MertConstants.BizAreaId).putExtra("type", 0), SearchContants.CODE);

				}
			});
			relativa_choose_greens.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MenuActivity.getInstance().startActivityForResult(
							new Intent(MenuActivity.getInstance(), SearchBizActivity.class).putExtra("biz",
									MertConstants.BizAreaId).putExtra("type", 1), SearchContants.CODE);

				}
			});
			relativa_choose_people.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					MenuActivity.getInstance().startActivityForResult(
							new Intent(MenuActivity.getInstance(), SearchBizActivity.class).putExtra("biz",
									MertConstants.BizAreaId).putExtra("type", 2), SearchContants.CODE);

				}
			});
		}
	}

	/**
	 * Looks up the TextView itself if chooseAreaFoodPeople has not bound it yet; a null or empty
	 * value clears the text, and without a view nothing happens.
	 */
	public void setchoose_area(String area) {
		if (view_frame != null) {
			if (btn_choose_area == null) {
				btn_choose_area = (TextView) view_frame.findViewById(R.id.btn_choose_area);
			}
			if (TextUtils.isEmpty(area)) {
				btn_choose_area.setText("");
			} else {
				btn_choose_area.setText(area + "");
			}
		}
	}

	/**
	 * Same lookup-and-clear rule as setchoose_area, applied to the food label.
	 */
	public void setchoose_food(String food) {
		if (view_frame != null) {
			if (btn_choose_greens == null) {
				btn_choose_greens = (TextView) view_frame.findViewById(R.id.btn_choose_greens);
			}
			if (TextUtils.isEmpty(food)) {
				btn_choose_greens.setText("");
			} else {
				btn_choose_greens.setText(food + "");
			}
		}
	}

	/**
	 * Same lookup-and-clear rule as setchoose_area, applied to the people label.
	 */
	public void setchoose_people(String people) {
		if (view_frame != null) {
			if (btn_choose_people == null) {
				btn_choose_people = (TextView) view_frame.findViewById(R.id.btn_choose_people);
			}
			if (TextUtils.isEmpty(people)) {
				btn_choose_people.setText("");
			} else {
				btn_choose_people.setText(people + "");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// With no parent container no view is built, so views, context and addPriseList stay unset
		// and the other methods' null checks return early.
		if (container == null) {
			return null;
		}

		// Lets onShowLoading show the loading stub for this first load; pull refreshes set it
		// false so the stub stays hidden during them.
		UserConstants.FlagLoading = true;

		view_frame = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.main_nerby_activity, container, false);

		context = getActivity();

		addPriseList = new ArrayList<OrderModel>();

		UserConstants.FlagAddPrise = true;
		UserConstants.FlagFirstMert = true;
		UserConstants.MertPage = 1;
		orderModel = null;
		// findViews reads view_frame as well as its parameter, so view_frame has to be assigned
		// before this call.
		findViews(view_frame);
		MertRequest.getInstanse(getActivity()).getMertList("", "", "");

		// The adapter comes from getInstanse rather than being created here, so it is cleared to
		// drop rows left from an earlier load.
		NearByAdapter.getInstanse(context).listClear();
		UserConstants.FlagCreateView = true;

		chooseAreaFoodPeople();
		return view_frame;
	}

	public void AdsInit(final List<AdsModel> list) {
		// Returns early when the carousel is not bound yet or there are no ads. The picture array
		// keeps list order, so a click index maps straight back to its AdsModel.
		if (ads_url == null || list == null || list.size() == 0) {
			return;
		}
		String[] pic = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			pic[i] = list.get(i).getImgUrl();
		}
		ads_url.setAdsPicArraysUrl(pic);
		// Time per picture, in milliseconds.
		ads_url.setPlayTime(5000);
		ads_url.setVisibility(View.VISIBLE);
		ads_url.setScrollAuto(true);
		ads_url.setAdsClickLister(new Advertising.OnAdsClikLister() {
			@Override
			public void OnAdsClikLister(View view, int index) {
				if (!TextUtils.isEmpty(list.get(index).getUrl())) {
					// Web links are counted with their first "http:" rewritten to "http_url" and
					// open AdsWebActivity with the whole AdsModel. Any other link has a merchant
					// id extracted from it and opens that merchant's detail screen with a slide
					// animation.
					if (LogicUtil.getInstanse().isUrl(list.get(index).getUrl())) {
						RequestContants.judgeCount(RequestContants.versionName + "adClick:"
								+ list.get(index).getUrl().replaceFirst("http:", "http_url"));
						Intent mIntent = new Intent(MenuActivity.getInstance(), AdsWebActivity.class);
						mIntent.putExtra("ads", list.get(index));
						NearByFrame.this.startActivity(mIntent);

					} else {
						String mertid = LogicUtil.getInstanse().getUrlMertid(list.get(index).getUrl());
						RequestContants.judgeCount(RequestContants.versionName + "adClick:"
								+ list.get(index).getUrl().replaceFirst("wt:", "wt_url"));
						Intent mIntent = new Intent(MenuActivity.getInstance(), MertDetailActivity.class);
						mIntent.putExtra("mertid", mertid);
						MenuActivity.getInstance().startActivity(mIntent);
						MenuActivity.getInstance().overridePendingTransition(R.anim.rigt_in, R.anim.left_out);

					}
				}

			}
		});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// the order countdown stops with the screen
		clearThread();
	}

	/**
	 * This re-posts itself every second while countSeconds is positive. When it reaches zero it shows
	 * "00:00", asks for fresh open and history orders, hides the banner and stops the chain.
	 */
	private void CountDownTime() {
		if (countSeconds > 0) {
			// Elements 2 and 3 of getDayHourMin form the text before the colon and elements 4 and
			// 5 the text after it, joined as strings.
			countText = DateUtils.getInstanse().getDayHourMin(countSeconds)[2] + ""
					+ DateUtils.getInstanse().getDayHourMin(countSeconds)[3] + ":"
					+ DateUtils.getInstanse().getDayHourMin(countSeconds)[4] + ""
					+ DateUtils.getInstanse().getDayHourMin(countSeconds)[5];
			// Formatting comes before the decrement. With countSeconds = 3, the ticks show 3, 2
			// and 1 in turn, and the fourth tick, about three seconds after the first, takes the
			// zero branch and shows "00:00".
			countSeconds--;
			tv_count_time.setText(countText);

			handler.postDelayed(runnable, 1 * 1000);
		} else {
			countText = "00:00";
			tv_count_time.setText(countText);
			// On expiry it reloads the open and history orders through MenuActivity's context and
			// hides the banner.
			OrderRequest.getInstance(MenuActivity.getInstance()).getIsOpenOrderRequest("");
			OrderRequest.getInstance(MenuActivity.getInstance()).getHistoryOrderRequest();
			removeOrderItem();
			handler.removeCallbacks(runnable);
		}

	}

	public void displayOrder(final OrderModel model) {

		// Does nothing before the view exists or without an order.
		if (view_frame == null || model == null) {
			return;
		}

		// An order whose countdown rounds below one second is treated as expired, and the banner
		// is hidden instead of filled.
		if (Math.round(model.getCountDown() / 1000) < 1) {
			removeOrderItem();

		} else {

			RelativeLayout relative_order_top = (RelativeLayout) view_frame.findViewById(R.id.relative_shop_item);

			relative_order_top.setVisibility(View.VISIBLE);
			relative_order_top.setClickable(true);

			relative_order_top.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the banner opens OrderDetailActivity with this order's id.
					MenuActivity
							.getInstance()
							.startActivity(
									new Intent(MenuActivity.getInstance(), OrderDetailActivity.class).putExtra("orderid",
											model.getId()));
					MenuActivity.getInstance().overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
				}
			});
			setOrderBanner(model);
		}

	}

	/**
	 * Only hides the banner and leaves the countdown handler alone; callers that need the ticks
	 * stopped call clearThread or removeCallbacks.
	 */
	public void removeOrderItem() {

		if (view_frame != null) {
			RelativeLayout relative_order_top = (RelativeLayout) view_frame.findViewById(R.id.relative_shop_item);
			if (relative_order_top.getVisibility() == View.VISIBLE) {
				relative_order_top.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Unlike displayOrder, this does not check view_frame, and it also needs model.getMert() to be
	 * non-null. It sets a fixed pattern: countdown and its label shown, queue, gift and "no queue"
	 * markers hidden.
	 */
	public void setOrderBanner(OrderModel model) {
		if (model != null) {

			View include_mert = view_frame.findViewById(R.id.relative_shop_item);

			include_mert.setClickable(true);
			include_mert.setBackgroundColor(MenuActivity.getInstance().getResources().getColor(R.color.gray_ec));

			((NumberWedget) view_frame.findViewById(R.id.tv_wei_count)).setVisibility(View.GONE);
			((TextView) view_frame.findViewById(R.id.tv_queue_text)).setVisibility(View.GONE);
			((TextView) view_frame.findViewById(R.id.tv_count_time)).setVisibility(View.VISIBLE);
			((TextView) view_frame.findViewById(R.id.tv_text)).setVisibility(View.VISIBLE);
			((TextView) view_frame.findViewById(R.id.tv_text_not)).setVisibility(View.GONE);
			((TextView) view_frame.findViewById(R.id.tv_roll)).setVisibility(View.GONE);
			((TextView) view_frame.findViewById(R.id.tv_gift)).setVisibility(View.GONE);
			((ImageView) view_frame.findViewById(R.id.img_no_queue)).setVisibility(View.GONE);

			if (TextUtils.isEmpty(model.getMert().getName())) {
				((TextView) include_mert.findViewById(R.id.shop_name)).setText("");
			} else {
				((TextView) include_mert.findViewById(R.id.shop_name)).setText(model.getMert().getName());
			}
			if (model.getMertAds() != null && model.getMertAds().size() > 0) {
				// Only the first ad's type decides whether the tv_roll label is shown, and only
				// these four types do.
				if (model.getMertAds().get(0).getType().equals("b") || model.getMertAds().get(0).getType().equals("daijin")
						|| model.getMertAds().get(0).getType().equals("dishi") || model.getMertAds().get(0).getType().equals("dingshi")) {

					((TextView) view_frame.findViewById(R.id.tv_roll)).setVisibility(View.VISIBLE);

				}
			}
			if (TextUtils.isEmpty(model.getMert().getAddress())) {
				((TextView) include_mert.findViewById(R.id.tv_nearaddress)).setText("");
			} else {
				((TextView) include_mert.findViewById(R.id.tv_nearaddress)).setText(model.getMert().getNearAddr());
			}

			// Any pending tick is dropped before a new one is posted, so only one countdown chain
			// runs. Two chains would decrement countSeconds twice per second.
			handler.removeCallbacks(runnable);

			if (model.getCountDown() > 0) {
				// For example, a countdown of 65000 ms gives 65 seconds. handler.post runs the
				// first tick at once, not one second later; a countdown of zero or less shows
				// "00:00" and posts nothing.
				countSeconds = Math.round(model.getCountDown() / 1000);
				handler.post(runnable);
			} else {
				countText = "00:00";
				tv_count_time.setText(countText);
			}

		}
	}

	/**
	 * Returns true when the given order was created more than three hours ago (3*60*60*1000 =
	 * 10,800,000 ms). It then cancels OrderConstants.userOrderModel, the shared current order
	 * rather than the argument, by its orderId or by its id when orderId is empty. It still
	 * returns true when there is no shared order and nothing is cancelled, and returns false for
	 * an empty creation time.
	 */
	public boolean judgeTime(OrderModel model) {
		if (!TextUtils.isEmpty(model.getCreateTime())) {

			String create = DateUtils.getInstanse().changeDate(model.getCreateTime());
			String now = DateUtils.getInstanse().getNowDate(DateUtils.YYYYMMDDHHMMSS);
			long time = DateUtils.getInstanse().TwoTimeSub(now, create, DateUtils.YYYYMMDDHHMMSS);
			// orders older than three hours are cancelled
			if (time > 3 * 60 * 60 * 1000) {

				if (OrderConstants.userOrderModel != null) {

					if (TextUtils.isEmpty(OrderConstants.userOrderModel.getOrderId())) {
						CancelOrderRequest.getInstance(MenuActivity.getInstance()).cancelOrderRequest("",
								OrderConstants.userOrderModel.getId());
					} else {
						CancelOrderRequest.getInstance(MenuActivity.getInstance()).cancelOrderRequest("",
								OrderConstants.userOrderModel.getOrderId());
					}

				}
				return true;

			}
		}
		return false;
	}

	/**
	 * Both branches set the same button text; false also clears the centre title.
	 */
	public void setIcon(boolean flag) {

		if (flag) {
			MenuActivity.getInstance().getRightFliter().setText("选桌");
		} else {
			MenuActivity.getInstance().getRightFliter().setText("选桌");
			MenuActivity.getInstance().setTitleCenterText("");

		}
	}

	public NearByAdapter getNearByAdapter() {
		return NearByAdapter.getInstanse(getActivity());
	}

	private void findViews(View view) {
		// The title bar's right button is routed to this fragment's onClick, which reacts only to
		// R.id.main_right.
		MenuActivity.getInstance().getRightFliter().setOnClickListener(this);
		ads_url = (Advertising) view.findViewById(R.id.ads_url);
		// Banner height keeps a 306:1242 ratio to screen width; multiplying first keeps integer
		// precision. A width of 1080 gives 1080*306/1242 = 266 px.
		int bannerHeight = ShowayConstants.screenWith * 306 / 1242;
		ads_url.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHeight, 1));

		viewSwitcher = (ViewSwitcher) view.findViewById(R.id.emptySwitcher);
		viewStub = (ViewStub) view.findViewById(R.id.viewstub_nearby);
		viewStubEmpty = (ViewStub) view.findViewById(R.id.viewstub_no_date);
		// Both stubs start hidden; onShowLoading and onShowEmpty switch them later.
		viewStub.setVisibility(View.GONE);
		viewStubEmpty.setVisibility(View.GONE);
		tv_count_time = (TextView) view.findViewById(R.id.tv_count_time);

		order_list = (PullToRefreshMenuListView) view.findViewById(R.id.order_list);

		order_list.setVisibility(View.VISIBLE);

		order_list.setAdapter(NearByAdapter.getInstanse(getActivity()));

		order_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {

				// Pull-down restarts at page 1 with FlagLoading false, so the loading stub stays
				// hidden.
				UserConstants.FlagLoading = false;
				UserConstants.MertPage = 1;
				String titletext = MenuActivity.getInstance().getTitleCenterText();

				MyLog.d("ssssss", "========" + titletext);
				// A title of "扫 位" counts as no keyword, so the load falls back to the area and
				// food filters, with the food value "全部" sent as an empty string.
				if (titletext.equals("扫 位")) {
					titletext = "";
				}

				MertConstants.KETWORD = titletext;
				if (TextUtils.isEmpty(MertConstants.KETWORD)) {
					MertRequest
							.getInstanse(getActivity())
							.getMertList(
									MertConstants.BizAreaId,
									null,
									MertConstants.GreenNow.equals("全部") ? "" : MertConstants.GreenNow);
				} else {
					MertRequest.getInstanse(MenuActivity.getInstance()).getMertList(null, MertConstants.KETWORD, null);
				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
				UserConstants.FlagLoading = false;

				// A pull-up loads the next page only while FlagRefresh is true and clears it
				// first, so further pull-ups are ignored until it is true again.
				if (UserConstants.FlagRefresh) {
					UserConstants.FlagRefresh = false;
					UserConstants.MertPage++;

					String titletext = MenuActivity.getInstance().getTitleCenterText();

					MyLog.d("ssssss", "========" + titletext);
					if (titletext.equals("扫 位")) {
						titletext = "";
					}

					MertConstants.KETWORD = titletext;
					if (TextUtils.isEmpty(MertConstants.KETWORD)) {
						MertRequest
								.getInstanse(getActivity())
								.getMertList(
										MertConstants.BizAreaId,
										null,
										MertConstants.GreenNow.equals("全部") ? "" : MertConstants.GreenNow);
					} else {
						MertRequest.getInstanse(MenuActivity.getInstance()).getMertList(null, MertConstants.KETWORD,
								null);
					}

				}
			}

		});
		order_list.getRefreshableView().setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// A swipe-menu tap only shows a toast with the row position.
				ToastUtils.showShort("点击 " + position);
			}
		});

		order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The pull-to-refresh list puts its header row first, so position 1 maps to
				// adapter index 0; enterIndexId keeps the raw position.
				MertModel model = NearByAdapter.getInstanse(getActivity()).getModelsList().get(position - 1);
				MertConstants.enterIndexId = position;
				OrderConstants.FlagEnterOrderType = false;
				Intent mIntent = new Intent(MenuActivity.getInstance(), MertDetailActivity.class);
				mIntent.putExtra("mertid", model.getId());
				mIntent.putExtra("pos", model.getPos());
				mIntent.putExtra("addname", model.getName());
				mIntent.putExtra("address", model.getAddress());
				RequestContants.judgeCount(RequestContants.versionName + "mertView:" + model.getId());
				MenuActivity.getInstance().startActivity(mIntent);
				MenuActivity.getInstance().overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
			}
		});

		// The order banner stays hidden until displayOrder shows it.
		RelativeLayout relative_order_top = (RelativeLayout) view_frame.findViewById(R.id.relative_shop_item);
		relative_order_top.setVisibility(View.GONE);

	}

	/**
	 * Converts dp to pixels with the current display density, truncating any fraction.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/**
	 * The stub shows only when asked to and FlagLoading is true, that is, for the first load after
	 * onCreateView and not for pull refreshes.
	 */
	public void onShowLoading(boolean flag) {
		if (viewStub != null) {
			if (flag && UserConstants.FlagLoading) {
				viewStub.setVisibility(View.VISIBLE);
			} else {
				viewStub.setVisibility(View.GONE);
			}
		}

	}

	public void onShowEmpty(boolean flag) {
		if (viewStubEmpty != null) {
			if (flag) {
				viewStubEmpty.setVisibility(View.VISIBLE);
			} else {
				viewStubEmpty.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Row count of the adapter's merchant list; a null list would throw here.
	 */
	public int getCount() {
		return NearByAdapter.getInstanse(getActivity()).getModelsList().size();
	}

	private void showEmptyView() {
		if (viewSwitcher != null) {
			if (getCount() == 0) {
				// Child 1 is the empty state, shown only when there are no rows.
				viewSwitcher.setDisplayedChild(1);
			} else {
				viewSwitcher.setDisplayedChild(0);
			}
		}
	}

	private void showEmptyViewLoad() {
		if (viewSwitcher != null) {

			viewSwitcher.setDisplayedChild(0);
		}
	}

	/**
	 * Restarts at page 1 and sends area, keyword and food together. Pull refreshes send either the
	 * keyword alone or area and food, and they map "全部" to an empty string, which this does not.
	 */
	public void Filtrate() {

		UserConstants.FlagFirstMert = true;

		UserConstants.MertPage = 1;

		MertRequest.getInstanse(getActivity()).getMertList(MertConstants.BizAreaId, MertConstants.KETWORD,
				MertConstants.GreenNow);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.main_right:

			// Records an "index" start entry in Tag.logModels before the popup opens under the
			// title bar.
			LogModel logModel = new LogModel();
			logModel.setTag(Tag.index);
			logModel.setSlice(false);
			logModel.setStart(DateUtils.getInstanse().getNowTime());
			logModel.setStartContent("index");
			Tag.logModels.add(logModel);

			PopupWindowUtils.getInstance().showPopup(getActivity(), MenuActivity.getInstance().getTitleBar());

			break;

		default:
			break;
		}

	}

	/**
	 * Ends the pull-to-refresh animation on the most recently bound list, if there is one.
	 */
	public void RefreshList() {
		if (order_list != null) {
			order_list.onRefreshComplete();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == UserConstants.USER_ORDER_REQUESTCODE
				&& resultCode == UserConstants.USER_ORDER_REFRESH_RESULTCODE) {
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A non-empty list replaces the stored copy, makes its first entry orderModel, and sets
	 * FlagRefreshOrder according to whether OrderUtils finds a pending status. A null or empty
	 * list clears the copy and also empties the adapter's merchant list.
	 */
	public void isOrderModerList(List<OrderModel> models) {

		if (models != null && models.size() >= 1) {

			addPriseList.clear();
			addPriseList.addAll(models);
			orderModel = addPriseList.get(0);

			if (OrderUtils.getInstanse().isPendingStatus(models)) {
				UserConstants.FlagRefreshOrder = true;
			} else {
				UserConstants.FlagRefreshOrder = false;
			}

			MyLog.d("orderModel.toString()=====" + orderModel.toString());
		} else {
			addPriseList.clear();
			NearByAdapter.getInstanse(getActivity()).setEmptyList();

		}

	}

}
