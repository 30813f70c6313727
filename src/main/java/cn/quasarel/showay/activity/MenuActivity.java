/*
 * Runs the app's main screen, where a bottom bar switches among three fragments (nearby, order
 * history, me) and a title bar, a side menu of table size and two checkboxes, and an AMap location
 * source all feed merchant-list requests. onCreate resets shared static flags, starts counters and
 * background requests, then builds the screen in a fixed order. findViews inflates the side menu,
 * Init sets the static instance, fragments and map, and showPeopleChose and init_showPeopleChose
 * bind the wheel and checkboxes. State shared with other screens lives in static fields of the
 * constant classes and in the instance returned by getInstance, whose public methods forward
 * titles, orders, ads and loading states to the fragments. Results from the search screen in
 * onActivityResult rewrite the area, cuisine or people filter and reload the list.
 */
package cn.quasarel.showay.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quasarel.MainViewContants;
import cn.quasarel.ShowayApplication;
import cn.quasarel.showay.HideContants;
import cn.quasarel.showay.MertConstants;
import cn.quasarel.showay.OrderConstants;
import cn.quasarel.showay.PushMessageConstants;
import cn.quasarel.showay.RequestContants;
import cn.quasarel.showay.SearchContants;
import cn.quasarel.showay.ShowayConstants;
import cn.quasarel.showay.UserConstants;
import cn.quasarel.showay.activity.location.GpsCorrect;
import cn.quasarel.showay.activity.search.SearchActivity;
import cn.quasarel.showay.activity.search.SearchBizActivity;
import cn.quasarel.showay.activity.user.UserAccActivity;
import cn.quasarel.showay.activity.user.UserLogoinActivity;
import cn.quasarel.showay.activity.way.AdmsgActivity;
import cn.quasarel.showay.activity.way.MeFrame;
import cn.quasarel.showay.activity.way.NearByFrame;
import cn.quasarel.showay.activity.way.OrderAndHistoryFrame;
import cn.quasarel.showay.countdowntime.OrderCountDownTime;
import cn.quasarel.showay.hms_obj.Log.LogModel;
import cn.quasarel.showay.hms_obj.Log.Tag;
import cn.quasarel.showay.model.ads.AdsModel;
import cn.quasarel.showay.model.ads.AdsRequest;
import cn.quasarel.showay.model.lucky.LuckyRequest;
import cn.quasarel.showay.model.mert.MertRequest;
import cn.quasarel.showay.model.order.OrderModel;
import cn.quasarel.showay.model.order.OrderRequest;
import cn.quasarel.showay.model.search.BizModel;
import cn.quasarel.showay.model.updateapk.UpdateRequest;
import cn.quasarel.showay.model.user.UserMessageRequest;
import cn.quasarel.showay.request.countusermessage.CountUserMessageQequest;
import cn.quasarel.showay.request.pushmessage.PushMessageModel;
import cn.quasarel.showay.utils.ApplicationsUtils;
import cn.quasarel.showay.utils.BtnUtils;
import cn.quasarel.showay.utils.CustomToast;
import cn.quasarel.showay.utils.DateUtils;
import cn.quasarel.showay.utils.DisplayUtil;
import cn.quasarel.showay.utils.SharedPreferencesUtils;
import cn.quasarel.showay.view.wheel.WheelView;
import cn.quasarel.showay.view.wheel.adapter.AbstractWheelTextAdapter;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.umeng.analytics.MobclickAgent;
import com.quasarel.app.R;
import com.quasarel.app.widget.BottomBar;
import com.quasarel.app.widget.DialogLoadCommon;

import java.util.List;

public class MenuActivity extends FragmentActivity implements LocationSource,
		AMapLocationListener, View.OnClickListener ,MeFrame.OnChangeListener,NearByFrame.OnMessageListener{
	private final String TAG = "MenuActivity";
	private LinearLayout LinearLayout_BottomBar;
	private LocationSource.OnLocationChangedListener mListener;
	private BottomBar bottomBar;
	/**
	 * Set to the running activity in Init; getInstance falls back to constructing a plain instance
	 * only while this is still null.
	 */
	private static MenuActivity mContext = null;
	public MeFrame meFrame;
	public NearByFrame nearByFrame;
	public OrderAndHistoryFrame orderHistoryFrame;
	/**
	 * Fragment now shown in R.id.details; Init seeds it with orderHistoryFrame so the first
	 * switchContent call has a "from" fragment.
	 */
	private Fragment currunt;
	// 选桌菜单
	String[] counts = new String[] { "1人桌", "2人桌", "3人桌", "4人桌", "5人桌",
			"6人桌", "7人桌", "8人桌", "9人桌", "10人桌及以上"};
	/**
	 * Confirm button of the side menu; its click reaches onClick, which copies the menu's state
	 * into UserConstants.
	 */
	private Button btn_sure;
	/**
	 * Static so setBoxActivity can restore them without an instance; filled by
	 * init_showPeopleChose.
	 */
	private static CheckBox check_Box,check_position;// 包台
	/**
	 * Wheel position is zero-based while UserConstants.PeopleCounts is one-based: position 3 means
	 * 4 people.
	 */
	private static WheelView wv_people;
	/**
	 * Inflated in findViews and not attached to this layout here; the side-menu button, checkboxes
	 * and wheel are all looked up inside it.
	 */
	private View rightMenuView;

	public static MenuActivity getInstance() {
		if (mContext == null) {
			mContext = new MenuActivity();
		}
		return mContext;
	}

	private Button btn_ok;
	private View empty_view;

	/**
	 * Pushes the static filter flags back into the side-menu widgets; it needs showPeopleChose and
	 * init_showPeopleChose to have run first, because the static views are null until then. With
	 * PeopleCounts 4 the wheel moves to item 3.
	 */
	public static void setBoxActivity() {
		check_Box.setChecked(UserConstants.FlagBox);
		check_position.setChecked(UserConstants.FlagActivityPosition);
		wv_people.setCurrentItem(UserConstants.PeopleCounts - 1);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(MenuActivity.class.getSimpleName());
		MobclickAgent.onResume(this);

		
		if (!ApplicationsUtils.isNetworkAvailable(MenuActivity.this, false)) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(MenuActivity.class.getSimpleName());
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 页面销毁时停止定位，不再把位置交给已经关闭的页面
		deactivate();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The no-title feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// Per-launch reset of flags that other screens read and write.
		OrderConstants.FlagEnterFloatType = false;
		UserConstants.FlagRefreshOrder = false;
		OrderConstants.FlagChoiseOrderType = false;
		UserAccActivity.userAccActivity = null;
		UserConstants.FlagLocation = true;//定位
		ShowayConstants.FlagTest = SharedPreferencesUtils.getFlagTest(this);
		UserConstants.FlagApp = true;
		// Creates the message-count singleton, clears its flagSend, then starts its countdown.
		CountUserMessageQequest.getInstance(this);
		CountUserMessageQequest.flagSend = false;
		CountUserMessageQequest.getInstance(this).startCountDownTime();

		// 设置打开app时的时间
		LogModel logModel = new LogModel();
		// Start-of-app log entry; setfinish adds the matching Tag.application entry with an end
		// time.
		logModel.setTag(Tag.application);
		logModel.setSlice(false);
		logModel.setStart(DateUtils.getInstanse().getNowTime());
		logModel.setStartContent("startApp");
		Tag.logModels.add(logModel);
		// findViews must come first because it inflates rightMenuView; Init then sets mContext,
		// and both are needed by showPeopleChose further down.
		findViews();
		Init();
		// Tab 1 loads history only when both this cached token and the stored one are non-empty.
		UserConstants.USER_AccessToken = SharedPreferencesUtils
				.getAccessToken(ShowayApplication.getInstance());
		showPeopleChose();
		init_showPeopleChose();
		getUpdate();
		// Uses the same preference that was read into ShowayConstants.FlagTest above.
		ShowayConstants.setTestServer(SharedPreferencesUtils.getFlagTest(this));
		AdsRequest.getInstance(MenuActivity.this).getAdsListUrlRequest();
		UserMessageRequest.getInstanse(MenuActivity.this).getUserMessage(MenuActivity.class.getSimpleName());
		OrderConstants.FlagFirstOrder = true;
		UserConstants.FlagIsOrder = false;
		OrderCountDownTime.getInstance(getApplicationContext())
				.startCountDownTime();
		// mContext is already this here, because Init ran earlier in onCreate.
		HideContants.devicetoken = SharedPreferencesUtils
				.getPushUserID(mContext);
		// Launch from a notification: an admsg-type push opens AdmsgActivity unless
		// PushMessageConstants.FLAG_ADMSG is set, and any other type queries for an open order
		// when OrderConstants.FlagAlarm is set.
		if(getIntent().getBooleanExtra("notification", false)){
			PushMessageModel model = (PushMessageModel) getIntent().getSerializableExtra("alarm");
			if(model.getCustom_content().getType().equals(PushMessageConstants.Type_admsg)){
				if(!PushMessageConstants.FLAG_ADMSG){
					Intent intent = new Intent();
					intent.setClass(mContext.getApplicationContext(),AdmsgActivity.class);
					intent.putExtra("admsg", model);
					startActivity(intent);
				}
			}else{
				if(OrderConstants.FlagAlarm){
				
					OrderRequest.getInstance(MenuActivity.this).getIsOpenOrderRequest("");
					
				}
			}
		}
	}

	/**
	 * Builds the three fragments, wires the bottom bar to showDetails, shows tab 0 and prepares
	 * the map so location updates start.
	 */
	private void Init() {
		mContext = this;
		nearByFrame = new NearByFrame();
		meFrame = new MeFrame();
		orderHistoryFrame = new OrderAndHistoryFrame();
		// orderHistoryFrame is not yet added, so the first showDetails(0) takes the add-only
		// branch of switchContent and adds nearByFrame without hiding anything.
		currunt = orderHistoryFrame;
		bottomBar = (BottomBar) findViewById(R.id.ll_bottom_bar);
		bottomBar.setOnItemChangedListener(new BottomBar.OnItemChangedListener() {
			
			@Override
			public void onItemChanged(int index) {
				showDetails(index);
			
			}
		});
		bottomBar.setSelectedState(0);
		showDetails(0);
		UserConstants.FlagNearBy = true;
		
		// The MapView is created off-screen just to obtain an AMap; setUpMap then makes this
		// activity its location source, which drives activate and deactivate.
		if (aMap == null) {
			aMap = new MapView(this).getMap();
			setUpMap();
		}
		setScaning();
	}
	/**
	 * Puts the bar and content back on the nearby tab; onActivityResult uses it after a login.
	 */
	public void setButtom(){
		bottomBar.setSelectedState(0);
		UserConstants.FlagNearBy = true;
		if (UserConstants.FlagREFRESHORDER&&UserConstants.FlagCreateView) {
			UserConstants.FlagREFRESHORDER = false;
		}
		setTitleBar(Tv_main_bar_back, "扫 位", true,Tv_main_bar_right);
		showDetails(0);
	}
	/**
	 * Name of the current business area; onActivityResult compares it with MertConstants.NearBiz
	 * to decide whether to pass an area id to the list request.
	 */
	private String Tv_main_bar_back = "五角场";
	private String Tv_main_bar_back_1 = "16";
	private String Tv_main_bar_center = "控位详情";
	private String Tv_main_bar_center_1 = "2";
	/**
	 * Right-hand label passed to setTitleBar for the nearby tab.
	 */
	private String Tv_main_bar_right="选桌";
	
	/**
	 * Tab 0 logs, resets all filters through setReturnBack and reloads the merchant list; tab 1
	 * loads history page 1 for logged-in users; tab 2 logs and fetches lucky money. FlagNearBy is
	 * true only on tab 0.
	 */
	private void showDetails(int index) {
		switch (index) {
		case 0:
			LogModel logMode = new LogModel();
			logMode.setTag(Tag.nearby);
			logMode.setSlice(false);
			logMode.setStart(DateUtils.getInstanse().getNowTime());
			logMode.setStartContent("nearby");
			Tag.logModels.add(logMode);
			UserConstants.FlagNearBy = true;
			// FlagREFRESHORDER is cleared only when FlagCreateView is also set; tabs 1 and 2 set
			// it back to true.
			if (UserConstants.FlagREFRESHORDER&&UserConstants.FlagCreateView) {
				UserConstants.FlagREFRESHORDER = false;
			}
			UserMessageRequest.getInstanse(mContext).getUserMessage(MenuActivity.class.getSimpleName());
			findViewById(R.id.img_search).setVisibility(View.VISIBLE);
			setTitleBar(Tv_main_bar_back, "扫 位", true,Tv_main_bar_right);
			switchContent(nearByFrame);
			setReturnBack();
			break;
		case 1:
			UserConstants.FlagNearBy = false;
			UserConstants.FlagREFRESHORDER = true;
			findViewById(R.id.img_search).setVisibility(View.GONE);
			setTitleBar(null, "历史订单", false,null);
			switchContent(orderHistoryFrame);
			UserMessageRequest.getInstanse(mContext).getUserMessage(MenuActivity.class.getSimpleName());
			if (!TextUtils.isEmpty(UserConstants.USER_AccessToken)&&!TextUtils.isEmpty(SharedPreferencesUtils.getAccessToken(mContext))) {
				// History restarts from its first page on every visit to this tab.
				UserConstants.HistoryPage = 1;
				OrderRequest.getInstance(MenuActivity.this)
						.getHistoryOrderRequest();
			}
			break;
		case 2:
			LogModel logModel = new LogModel();
			logModel.setTag(Tag.me);
			logModel.setSlice(false);
			logModel.setStart(DateUtils.getInstanse().getNowTime());
			logModel.setStartContent("me");
			Tag.logModels.add(logModel);
			UserConstants.FlagNearBy = false;
			UserConstants.FlagREFRESHORDER = true;
			findViewById(R.id.img_search).setVisibility(View.GONE);
			UserMessageRequest.getInstanse(mContext).getUserMessage(MenuActivity.class.getSimpleName());
			setTitleBar(null, "我的扫位", false,null);
			switchContent(meFrame);
			getLuckyMoney();
			break;
		default:
			break;
		}
	}

	/**
	 * Worked case: from tab 0 to tab 2, meFrame is not added yet, so nearByFrame is hidden and
	 * meFrame added; going back, nearByFrame is already added, so meFrame is hidden and
	 * nearByFrame shown. The show/hide path commits allowing state loss, so it does not throw
	 * after the state is saved.
	 */
	public void switchContent(Fragment to) {
		if(currunt!=null){
			if (currunt != to) {
				Fragment from = currunt;
				currunt = to;
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				if (!to.isAdded()) { // 先判断是否被add过
					if (!from.isAdded()) { // 先判断是否被add过
						transaction.add(R.id.details, to).commit(); // add下一个到Activity中
					} else {
						transaction.hide(from).add(R.id.details, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
					}
				} else {
					transaction.hide(from).show(to).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
				}
			}
		}		
	}
	/**
	 * Removes the me and nearby fragments only; orderHistoryFrame and currunt keep their values.
	 */
	public void deletFreame(){
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction()
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		transaction.remove(meFrame).remove(nearByFrame).commit();
	}

	private AMap aMap;

	private void setUpMap() {
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
	}

	/**
	 * Same view that setTitleBar handles as a Button, which is a TextView subclass.
	 */
	public TextView getRightFliter() {
		return ((TextView) findViewById(R.id.main_right));
	}

	public View getTitleBar() {
		return (RelativeLayout) findViewById(R.id.relative_bar);
	}

	/**
	 * An empty left text hides the scan icon, and any other value is written to tv_main_back and
	 * shows the icon. A non-empty right text is set on main_right, and an empty one makes it
	 * invisible. Each call registers a new listener on tv_main_search, which opens SearchActivity
	 * with that view's current text.
	 */
	public void setTitleBar(String lefttext, String centertext,
			Boolean flag, String right) {
		if (TextUtils.isEmpty(lefttext)) {
			findViewById(R.id.img_scanning).setVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.tv_main_back))
					.setVisibility(View.GONE);
			((TextView) findViewById(R.id.tv_main_back)).setText(lefttext);// 商圈
			findViewById(R.id.img_scanning).setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(centertext)) {

			findViewById(R.id.tv_main_center).setVisibility(View.VISIBLE);

		} else {
			((TextView) findViewById(R.id.tv_main_center))
					.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_main_center)).setText(centertext);// 中间详情
		}
		if (flag) {
			((TextView) findViewById(R.id.tv_main_search))
					.setVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.tv_main_search))
					.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(right)) {
			((Button) findViewById(R.id.main_right)).setVisibility(View.INVISIBLE);
		} else {
			((Button) findViewById(R.id.main_right)).setVisibility(View.GONE);
			((Button) findViewById(R.id.main_right)).setText(right);
		}
		((TextView) findViewById(R.id.tv_main_search))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String textt = (String) ((TextView) findViewById(R.id.tv_main_search))
								.getText();
						
						startActivity(new Intent(MenuActivity.this,
								SearchActivity.class).putExtra("text", textt));
						overridePendingTransition(
								R.anim.umeng_socialize_fade_in,
								R.anim.umeng_socialize_fade_out); 
					}
				});
	}
	/**
	 * Null leaves the title unchanged; an empty string becomes the default through
	 * setBarCenterText.
	 */
	public void setTitleCenterText(String text){
		if(text!=null){
			// the keyword goes where getTitleCenterText (the list's refresh) reads it
			setBarCenterText(text);
		}
	}
	/**
	 * Returns the text as displayed, so after an empty set it reads "扫 位", not "".
	 */
	public String getTitleCenterText(){
		return ((TextView) findViewById(R.id.tv_main_center)).getText().toString();
	}
	/**
	 * Updates both the stored area name used by onActivityResult and the nearby fragment's label;
	 * null is ignored.
	 */
	public void setTitleLeftText(String text){
		if(text!=null){
			Tv_main_bar_back = text;
			nearByFrame.setchoose_area(text);
		}
	}
	/**
	 * Opens SearchBizActivity for a result, passing the current BizAreaId; the reply is handled in
	 * the SearchContants.CODE branch of onActivityResult.
	 */
	public void setLeftClick() {
		((TextView) findViewById(R.id.tv_main_back))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivityForResult(new Intent(MenuActivity.getInstance(), SearchBizActivity.class)
								.putExtra("biz", MertConstants.BizAreaId), SearchContants.CODE);
					}
				});
	}

	/**
	 * The scan icon opens the capture screen with a slide-in; getInstance returns this activity
	 * once Init has run.
	 */
	public void setScaning() {
		findViewById(R.id.img_scanning).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(MenuActivity.getInstance(),
								NewcaActivityCapture.class));
						MenuActivity.getInstance().overridePendingTransition(
								R.anim.slide_in_from_bottom,
								R.anim.my_alpha_action);
					}
				});
	}

	/**
	 * Null or empty text falls back to the default "扫 位".
	 */
	public void setBarCenterText(String text) {
		(findViewById(R.id.tv_main_center)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_main_center)).setText(TextUtils
				.isEmpty(text) ? "扫 位" : text);
	}

	/**
	 * The search icon is visible only on tab 0 and opens SearchActivity without a text extra.
	 */
	public void setSeatch() {
		findViewById(R.id.img_search).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(MenuActivity.this,
								SearchActivity.class));
						overridePendingTransition(
								R.anim.umeng_socialize_fade_in,
								R.anim.umeng_socialize_fade_out);
					}
				});
	}

	/**
	 * Also stores the screen height and width in UserConstants for other screens.
	 */
	private void findViews() {
		rightMenuView = LinearLayout.inflate(MenuActivity.this, R.layout.main_menu_right,
				null);
		btn_sure = (Button) rightMenuView.findViewById(R.id.btn_right_menu);
		btn_sure.setOnClickListener(this);
		LinearLayout_BottomBar = (LinearLayout) findViewById(R.id.LinearLayout_BottomBar);
		UserConstants.Hight = DisplayUtil.getHight(this);
		UserConstants.With = DisplayUtil.getWith(this);
		setBarCenterText("扫 位");
		setLeftClick();
		setSeatch();
	}

	/**
	 * Clears the area and keyword, resets people to 1 and cuisine to all. When BtnUtils reports a
	 * fast double click, only the reload is skipped and the resets above still apply.
	 */
	public void setReturnBack() {
		MertConstants.BizAreaId = null;
		MertConstants.KETWORD = null;
		setBarCenterText("扫 位");
		UserConstants.PeopleCounts =1;
		// Label taken from UserConstants.Table at the one-based people count.
		nearByFrame.setchoose_people(UserConstants.Table[UserConstants.PeopleCounts]);
		nearByFrame.setchoose_food("全部美食");
		if(BtnUtils.isFastDoubleClick()){
			return;
		}
		// All-null arguments, unlike onActivityResult, which passes the area id and the cuisine.
		MertRequest.getInstanse(mContext).getMertList(null, null, null);
	}

	/**
	 * Reads both checkboxes from the side menu and restores their state from the static flags.
	 */
	public void init_showPeopleChose() {
		 check_Box = (CheckBox)
		 rightMenuView.findViewById(R.id.check_right_menu);
		 check_position = (CheckBox) rightMenuView.findViewById(R.id.check_activity_position);
		 check_Box.setChecked(UserConstants.FlagBox);
		 check_position.setChecked(UserConstants.FlagActivityPosition);
	}

	/**
	 * Needs rightMenuView from findViews and mContext from Init. The wheel is not cyclic, so "1人桌"
	 * and "10人桌及以上" are its two ends.
	 */
	private void showPeopleChose() {
		wv_people = (WheelView) rightMenuView.findViewById(R.id.peopleWheel);
		wv_people.setViewAdapter(new tadapter(mContext, counts));
		// The wheel is zero-based and PeopleCounts one-based, as in setBoxActivity.
		wv_people.setCurrentItem(UserConstants.PeopleCounts - 1);
		wv_people.setTopButtomColor(new int[] {
				getResources().getColor(R.color.transparent),
				getResources().getColor(R.color.transparent),
				getResources().getColor(R.color.transparent) });
		wv_people.setCyclic(false);

	}

	/**
	 * Wheel adapter over a label array; the item count comes from the array's length (10 for
	 * counts).
	 */
	private class tadapter extends AbstractWheelTextAdapter {
		private int itemsCount = 10;
		private String[] counts;

		protected tadapter(Context context, String[] item) {
			super(context, R.layout.wheel_text_item, NO_RESOURCE);
			this.counts = item;
			setItemTextResource(R.id.text);
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			// super builds or reuses the row, and its text is then replaced by counts[index] in
			// grey, so the array label is what appears.
			View view = super.getItem(index, convertView, parent);
			TextView itemText = (TextView) view.findViewById(R.id.text);
			itemText.setTextColor(getResources().getColor(R.color.grey));
			itemText.setText(counts[index]);
			return view;
		}

		@Override
		public int getItemsCount() {
			return counts.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return (index ) + "人"; 
		}
	}

	/**
	 * Time of the last back press; starts at 0, so the first press is always more than 2000 ms
	 * after it.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The slash keys only show a toast and then fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACKSLASH
				|| keyCode == KeyEvent.KEYCODE_SLASH) {

			CustomToast.showShort("第四个搜索键");
		}
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// Example: a press at t and another at t+1500 ms exits through setfinish; a second
			// press at t+2500 ms only shows the toast again and restarts the window.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				CustomToast.showShort("再按一次返回键，退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				setfinish();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Stops the nearby fragment's thread and location updates before finishing, resets the static
	 * search and order flags so the next onCreate starts clean, logs the app end and stops the
	 * message countdown.
	 */
	public void setfinish() {
		UserConstants.FlagIsOrder = false;
		nearByFrame.clearThread();
		deactivate();
		UserConstants.FlagRefreshOrder = false;
		UserConstants.FlagREFRESHORDER = true;
		UserConstants.FlagSHOWANIMATION = false;
		UserConstants.FlagApp = false;
		MertConstants.KETWORD = null;
		MertConstants.BizAreaId = null;
		SearchContants.FlagFirstSearch = false;
		MertConstants.GreenNow = "";
		LogModel logModel = new LogModel();
		logModel.setTag(Tag.application);
		logModel.setSlice(false);
		logModel.setEnd(DateUtils.getInstanse().getNowTime());
		logModel.setEndContent("stopApp");
		Tag.logModels.add(logModel);
		CountUserMessageQequest.getInstance(this).stopCountDownTime();
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v == empty_view) {
			AdsRequest.getInstance(MenuActivity.this).getAdsListUrlRequest();
		}
		switch (v.getId()) {
		// Copies the side-menu state into UserConstants, then asks the nearby fragment to filter
		// with it.
		case R.id.btn_right_menu:
			if (check_Box.isChecked()) {
				UserConstants.FlagBox = true;
			}else{
				UserConstants.FlagBox = false;
			}
			if (check_position.isChecked()) {
				UserConstants.FlagActivityPosition = true;
			}else{
				UserConstants.FlagActivityPosition = false;
			}
			
			// Wheel position 3 gives PeopleCounts 4.
			UserConstants.PeopleCounts = (wv_people.getCurrentItem() + 1);
			nearByFrame.Filtrate();
			break;
		default:
			break;
		}
	}

	/**
	 * Turns display off on the update request before sending it; showUpdate and showForceUpdate
	 * show the dialogs.
	 */
	private void getUpdate(){
		UpdateRequest.getInstanse(this).setShow(false);
		UpdateRequest.getInstanse(this).updateRequest();
	}

	/**
	 * Left empty; positions are handled in the AMapLocation overload below.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	/**
	 * Acts only between activate and deactivate, because mListener is non-null only then. Each fix
	 * dismisses the loading dialog and stores latitude, longitude and city. Only the first fix
	 * after FlagLocation is set in onCreate loads merchant page 1; later fixes just update the
	 * coordinates.
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		if (mListener != null && aLocation != null) {
			DialogLoadCommon.getInstanse(mContext).onDismess();
			aLocation.getAltitude();
			UserConstants.GeoLaT = aLocation.getLatitude();
			UserConstants.GeoLnG = aLocation.getLongitude();

			GpsCorrect.transform(UserConstants.GeoLaT,
					UserConstants.GeoLnG);
			SearchContants.PresentCity = aLocation.getCity();
			if (UserConstants.FlagLocation) {
				UserConstants.FlagLocation = false;
				 UserConstants.FlagLoading = false;
				 UserConstants.MertPage = 1;
				 MertRequest.getInstanse(MenuActivity.this).getMertList("", "", "");

			}
		}
	}

	/**
	 * A manager is created only when none exists. It asks the network provider for updates every
	 * 2000 ms or 10 m and shows a loading dialog that the first fix dismisses.
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			mAMapLocationManager.setGpsEnable(true);
			mAMapLocationManager.requestLocationUpdates(
					LocationProviderProxy.AMapNetwork, 2000L,
					10.0F, this);
			DialogLoadCommon.getInstanse(mContext).setTitle("正在定位中");
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	private LocationManagerProxy mAMapLocationManager;

	/**
	 * Handles three replies: a search pick of area, cuisine or people, a login, and a booking
	 * result that leaves nothing to do. Every search reply resets the page to 1 and clears the
	 * keyword first.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == UserConstants.USER_ORDER_REQUESTCODE
				&& resultCode == UserConstants.USER_ORDER_RESULTCODE) {// 预订成功
		}
		if (requestCode == SearchContants.CODE
				&& resultCode == SearchContants.RESULTCODE) {
			// A missing "type" extra defaults to 0, the area case.
			int type = data.getIntExtra("type",0);
			UserConstants.MertPage = 1;
			MertConstants.KETWORD = null;
			getInstance().setBarCenterText("扫 位");
			if(type==0){
				BizModel model = (BizModel) data.getSerializableExtra("biz");
				String biz;
				// A business area with an empty name is shown as "附近商圈".
				if(TextUtils.isEmpty(model.getName())){
					biz = "附近商圈";
				}else{
					biz = model.getName();
				}
				MertConstants.BizAreaId = model.getId();
				Tv_main_bar_back = biz;
				MertConstants.GreenNow = "";
				nearByFrame.setchoose_area(biz);
				nearByFrame.setchoose_food("全部美食");
				// When the area name equals MertConstants.NearBiz, no area id is sent.
				if(Tv_main_bar_back.equals(MertConstants.NearBiz)){
					MertRequest.getInstanse(mContext).getMertList(null,null,MertConstants.GreenNow);
				}else{
					MertRequest.getInstanse(mContext).getMertList(MertConstants.BizAreaId,null,MertConstants.GreenNow);
				}
				
				
			}else if(type==1){
				String green = data.getStringExtra("greens");
				// "全部美食" becomes an empty cuisine filter, and "全部" is displayed as "全部美食".
				// Example: "川菜" is used as both the filter and the label.
				MertConstants.GreenNow = green.equals("全部美食") ? "" : green;
				nearByFrame.setchoose_food(green.equals("全部") ? "全部美食" : green);
				if(Tv_main_bar_back.equals(MertConstants.NearBiz)){
					MertRequest.getInstanse(mContext).getMertList(null,null,MertConstants.GreenNow);
				}else{
					MertRequest.getInstanse(mContext).getMertList(MertConstants.BizAreaId,null,MertConstants.GreenNow);
				}
				
			}else{
				// Any other type refreshes only the people label, keeping the current area and
				// cuisine.
				nearByFrame.setchoose_people(UserConstants.Table[UserConstants.PeopleCounts]);
				if(Tv_main_bar_back.equals(MertConstants.NearBiz)){
					MertRequest.getInstanse(mContext).getMertList(null,null,MertConstants.GreenNow);
				}else{
					MertRequest.getInstanse(mContext).getMertList(MertConstants.BizAreaId,null,MertConstants.GreenNow);
				}
			}
		}
		// After a login with MainViewContants.flagLogin set, it returns to the nearby tab and
		// empties the history list so it reloads for the new user.
		if(requestCode==RequestContants.Request_M_Login&&resultCode==RequestContants.Code_M_Longin){
			if(MainViewContants.flagLogin){
				setButtom();
				MainViewContants.flagLogin=false;
				clearHistoryOrderList();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onChange(boolean flag) {
		
	}
	@Override
	public void toNearFrame() {
		
	}
	@Override
	public void onGetMessage() {
	}
	/**
	 * Re-initialises the me fragment with UserConstants.FlagUserMessage.
	 */
	public void setMeFrameViewInit(){
		meFrame.Init(UserConstants.FlagUserMessage);
	}
	/**
	 * Fetches the lucky list only when the stored login flag is set.
	 */
	public void getLuckyMoney(){
		if(SharedPreferencesUtils.getLoginFlag(mContext)){
			LuckyRequest.getInstanse(mContext).getLunckyList(MenuActivity.class.getSimpleName(), null);
		}
	}
	/**
	 * Forwarded only when meFrame exists; setButtomThreeShow likewise needs bottomBar.
	 */
	public void setLuckyVisiable(int visiable){
		if(meFrame!=null){
			meFrame.setNewLuckyVisiale(visiable);
		}
	}
	public void setButtomThreeShow(int visiable){
		if(bottomBar!=null){
			bottomBar.showIndicate_3(visiable);
		}
	}
	public void setActivitiesFrameLoading(boolean flag) {
		
	}
	public void setActivitiesFrameEmpty(boolean flag) {
		
	}
	public void setNearByFrameLoading(boolean flag) {
		nearByFrame.onShowLoading(flag);
	}
	public void setNearByFrameEmpty(boolean flag) {
		nearByFrame.onShowEmpty(flag);
	}
	public void setActivitiesFrameDialog(String text) {
	}
	public void setActivitiesFrameDialogOne(String title, String text) {
	}
	/**
	 * Opens the login screen with the same slide-in used by the scan button.
	 */
	public void StartLogin() {
		startActivity(new Intent(MenuActivity.this, UserLogoinActivity.class));
		overridePendingTransition(
				R.anim.slide_in_from_bottom,
				R.anim.my_alpha_action);
		
	}
	public void showUpdate(String url,String text){
		UpdateRequest.getInstanse(this).showUpdate(MenuActivity.this, url, text);
	}
	public void showForceUpdate(String url,String text){
		UpdateRequest.getInstanse(this).showForceUpdate(MenuActivity.this, url, text);
	}
	/**
	 * Shows or removes the order card in the nearby fragment when it exists.
	 */
	public void setOrderDisplay(OrderModel model){
		if(nearByFrame!=null){
			nearByFrame.displayOrder(model);
		}
	}
	public void setOrderHide(){
		if(nearByFrame!=null){
			nearByFrame.removeOrderItem();
		}
	}
	public void clearHistoryOrderList(){
		if(orderHistoryFrame!=null){
			orderHistoryFrame.clearHistoryList();
		}
	}
	/**
	 * Hands the loaded ad list to the nearby fragment; clearHistoryOrderList likewise guards
	 * against a missing fragment.
	 */
	public void setAppAdsUrlInit(List<AdsModel> list){
		if(nearByFrame!=null){
			nearByFrame.AdsInit(list);
		}
	}
}
