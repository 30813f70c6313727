/*
 * Shows one merchant's detail screen. It reads the merchant id, name, party size and counts from
 * the launching intent and posts a detail request. On success it fills the address, phone,
 * voucher, refund and gift views, places the shop on an AMap map and asks for a walking route from
 * the last known position. The activity is its own location source and route listener: enabling
 * the map's location layer starts network location updates that write the shared coordinates in
 * ContantUtils, and the walk-route callback redraws the map with the route and a distance marker.
 * The shop position is only set in the request's success handler, so map setup and route search
 * run after it.
 */
package com.quasarel.app.merchantfragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import cn.quasarel.showay.activity.commonactivity.BaseActivity;
import com.quasarel.app.R;
import com.quasarel.app.WuTaiApplication;
import com.quasarel.app.bean.Gift;
import com.quasarel.app.bean.Merchant;
import com.quasarel.app.bean.MerchantDetail;
import com.quasarel.app.bean.MerchantDetailItem;
import com.quasarel.app.common.utils.ApplicationUtils;
import com.quasarel.app.common.utils.ContantUtils;
import com.quasarel.app.constant.ConstantRequest;
import com.quasarel.app.constant.RequestContants;
import com.quasarel.app.common.utils.DateUtilsCal;
import cn.quasarel.showay.utils.DisplayUtil;
import cn.quasarel.showay.utils.FuntionUtils;
import cn.quasarel.showay.utils.GoogleMapHelper;
import com.quasarel.app.common.MyLog;
import com.quasarel.app.common.utils.PopupwindowUtils;
import cn.quasarel.showay.utils.SharedPreferencesUtils;
import cn.quasarel.showay.utils.ToastUtils;
import com.quasarel.app.http.AsyncHttpClient;
import com.quasarel.app.http.AsyncHttpResponseHandler;
import com.quasarel.app.http.RequestParams;
import com.quasarel.app.mefragment.UserLogoinActivity;
import com.quasarel.app.orderlistfragment.PayActivity;
import com.quasarel.app.widget.BtnBottomItem;
import com.quasarel.app.widget.CustomScrollview;
import com.quasarel.app.widget.DialogDoubleCommon;
import com.quasarel.app.widget.DialogOneCommon;
import com.quasarel.app.widget.MertDetailItem;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Acts as the map's location source, the location listener, and the POI and route search listener
 * at once, so every callback of those interfaces lands here. Unused callbacks are left empty.
 */
public class MerchantDetailActivity extends BaseActivity implements View.OnClickListener, LocationSource, AMapLocationListener, PoiSearch.OnPoiSearchListener, RouteSearch.OnRouteSearchListener
{
	/**
	 * Read from the intent extras with a default of 0. It is sent as shopId and forwarded to the
	 * pay and food-detail screens.
	 */
	public int mertId;
	public String mertAdress;
	public String mertName;
	/**
	 * Party size text such as "4人". merchantDetailsRequest keeps the part before 人 as the persons
	 * parameter.
	 */
	private String person_count;
	private MapView map_shop;
	private UiSettings uiSettings;
	private AMap aMap;
	/**
	 * Count from the intent, shown on the bottom bar by initMakeOrder and forwarded to the
	 * food-detail screen.
	 */
	private int remain;
	/**
	 * Read from the intent extras and printed in onCreate. The order button sends the value from
	 * the detail response instead.
	 */
	public int dietary;
	View view_map;
	View view_visiable;
	/**
	 * Shop latitude parsed from the response's "lat,lng" position. It stays 0.0 when the position
	 * is empty.
	 */
	private double latitude;
	private double longitude;
	private LinearLayout liner_layout_phone;
	// 用于显示当前的位置
	private LocationSource.OnLocationChangedListener mListener;
	/**
	 * Created once in activate and destroyed and nulled in deactivate, so the next activate builds
	 * a fresh manager.
	 */
	private LocationManagerProxy aMapManager;
	TextView txt_juan, txt_peoplecount, txt_money, txt_buy, txt_tui, txt_lastminutes;
	RelativeLayout relative_shijuan, relativeshop_address;
	private RelativeLayout relative_map;
	RelativeLayout linear_active;
	ImageView img_giveactivity;
	private RelativeLayout.LayoutParams layoutParams;
	private CustomScrollview customScrollview;
	private LinearLayout linear_shop_detail;
	/**
	 * Null until the detail response parses. The gift-row and order-button listeners read its
	 * fields, and those views only become usable after it is set.
	 */
	private MerchantDetailItem merchantDetailItem = null;// 商户信息
	private Merchant merchant;
	private ImageView img_no_queue, img_map_up, img_zengpan;
	private MertDetailItem mertDetailItem;
	/**
	 * Field initialisers run before onCreate, so mertId is still 0 here. setShareUrl rebuilds the
	 * string once the detail has arrived.
	 */
	private String shareUrl = "http://www.merchant-app.example/webapp/index.html?mertId=" + mertId + "#view_mertDetail";
	boolean flag_shar=false;
	private TextView txt_share_money;
	private BtnBottomItem btn_bottom_item;
	private MerchantDetail merchantDetail;

	
	
	private RouteSearch routeSearch;
	/**
	 * Starts at 1. setPoiInitWalkRoute switches it to 3, and searchRouteResult only sends a query
	 * when it is 3.
	 */
	private int routeType = 1;
	/**
	 * Passed as the mode of the walk route query. It is set to 1 before each search.
	 */
	private int walkMode = 0;
	private LatLonPoint startPoint = null;
	private LatLonPoint endPoint = null;
	private WalkRouteResult walkRouteResult;
	/**
	 * Initial city code, overwritten by the "citycode" extra of each location fix that carries
	 * extras.
	 */
	private String cityCode = "021";
	LinearLayout relative_notime;
	/**
	 * Shop position built in the success handler. The marker, camera and map-collapse code all
	 * read it, so they must not run before the response.
	 */
	private LatLng shop;
	private TextView tv_donation;
	private RelativeLayout relative_donation;
	private TextView txt_geshu;
	private TextView tv_donation_name;
	public String imgUrl;
	public int amount;
	public String title;
	private TextView shop_adress;
	private TextView tv_phone;
	/**
	 * Empty until the detail arrives. The phone-row click ignores an empty value.
	 */
	private String telphone="";
	/**
	 * Static, so one value is shared by every instance of this screen. When true, setDialogOrder
	 * offers the purchase dialog instead of doing nothing.
	 */
	private static boolean flagActivity=false;
	/**
	 * Label used in the purchase prompt. It falls back to 信用金 when empty.
	 */
	private String temproll;
	private TextView tv_donation_show;
	private View activi_line;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stores the screen size globally. The map resize listeners derive their heights from
		// ContantUtils.Hight.
		ContantUtils.Hight=DisplayUtil.getHight(this);
		ContantUtils.With=DisplayUtil.getWith(this);
		BaseSetContentView(R.layout.main_shop_detail);
		map_shop = (MapView) findViewById(R.id.map_shop);
		// The MapView must receive onCreate with the saved state before getMap is used. The other
		// lifecycle calls are forwarded in onResume, onPause, onDestroy and onSaveInstanceState.
		map_shop.onCreate(savedInstanceState);
		// The extras must carry person_count, because merchantDetailsRequest splits it without a
		// null check.
		Bundle bundle = getIntent().getExtras();
		mertName = bundle.getString("mertName");
		mertId = bundle.getInt("mertId", 0);
		person_count = bundle.getString("person_count");
		remain = bundle.getInt("remain");
		dietary = bundle.getInt("dietary");
		merchant = (Merchant) bundle.getSerializable("merchant");
		System.out.println("--------------------------商户善食券-----------------------------》" + dietary);
		// Views are looked up before the request is sent, because the success handler writes to
		// them.
		findViews();
		merchantDetailsRequest();//商户详情请求
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets the MapView keep its own state across recreation.
		map_shop.onSaveInstanceState(outState);
	}

	// 未登录时跳转登录页，已登录时进入下单提示
	public void DetailWithDate() {
		// Login is judged by the in-memory token that login, register and the password reset set.
		if (TextUtils.isEmpty(ConstantRequest.token)) {// 未登录
			Intent intent = new Intent(MerchantDetailActivity.this, UserLogoinActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.my_alpha_action);
		} else// 已经登录
		{
			// Only reached with a token present. The distance check and dialogs follow.
			setDialogOrder();
		}
	}

	/**
	 * Works out the straight-line distance from the last fix to the shop. The arguments are
	 * ordered as (lat1, lat2, lng1, lng2). The result is compared with 1.0 beside a 1000-metre
	 * notice, and onWalkRouteSearched formats distance*1000 as metres, so the value is treated as
	 * kilometres.
	 */
	public void setDialogOrder() {
		double distance = GoogleMapHelper.getDistatce(ContantUtils.GeoLaT, latitude, ContantUtils.GeoLnG, longitude);// 距离目标点经纬度获取
		// The stored test flag skips the distance rule entirely. For example, with the flag off
		// and a distance of 1.3, the notice dialog is shown and the method returns.
		if (!SharedPreferencesUtils.getFlagTest(this)) {// 非测试模式下检查距离
			if (distance > 1.0) {// 超出1000米
				showOneDialog("1000米内抢座有效，抢座后请及时入店", "我知道了");
				return;
			}
		}
		// With the static flag set, a missing label gets its default before the purchase prompt is
		// built.
		if (flagActivity) {
			if (TextUtils.isEmpty(temproll)) {
				temproll = "信用金";
			}
			showDoubleDialog(true, "购买" + temproll + "即锁定本场消费折扣，是否购买？", "确定", "取消");
		} else {
			if (!TextUtils.isEmpty(String.valueOf(mertId))) {
			}
		}
	}

	/**
	 * flag chooses the left button's behaviour. With true, it dismisses the dialog, builds a
	 * PayActivity intent and applies the slide transition. With false, it only dismisses. The
	 * right button always just dismisses.
	 */
	private void showDoubleDialog(final boolean flag,String text,String leftText,String rightText) {
		final DialogDoubleCommon doubleCommon=new DialogDoubleCommon(this);
		doubleCommon.setContxtText("");
		doubleCommon.setTitleText(text);
		doubleCommon.setLeftBtnText(leftText);
		doubleCommon.setRightBtnText(rightText);
		doubleCommon.setLeftBtnListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (flag) {
					doubleCommon.onDimess();
					Intent intent =new Intent(MerchantDetailActivity.this, PayActivity.class);
					overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
				} else {
					doubleCommon.onDimess();
					return;
				}
			}
		});
		doubleCommon.setRightBtnListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doubleCommon.onDimess();
			}
		});
		doubleCommon.onShow();
	}

	/**
	 * Single-button notice whose button only closes it. It is used for the out-of-range message.
	 */
	public void showOneDialog(String text,String textBtn) {
		final DialogOneCommon dialogOneCommon=new DialogOneCommon(this);
		dialogOneCommon.setTitleText(text);
		dialogOneCommon.setContxtText("");
		dialogOneCommon.setBtnText(textBtn);
		dialogOneCommon.setBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
               dialogOneCommon.onDimess();
			}
		});
		dialogOneCommon.onShow();
	}

	/**
	 * Obtains the map and its UI settings only once, since aMap is checked for null. The route
	 * search object is created once, but a new walk search is started on every call. It needs shop
	 * and the coordinates, so it is called from the success handler.
	 */
	private void init() {
		if (aMap == null) {
			aMap = map_shop.getMap();
			uiSettings = aMap.getUiSettings();
			setUpMap();
		}
		if (routeSearch == null) {
			routeSearch = new RouteSearch(this);
		}
		if (routeSearch != null) {
			routeSearch.setRouteSearchListener(this);
		}
		setPoiInitWalkRoute();
	}

	/**
	 * The accuracy circle is drawn transparent with a thin stroke, so only the custom icon marks
	 * the user. setLocationSource(this) comes before setMyLocationEnabled(true), so the library
	 * will call activate here to start updates.
	 */
	private void setUpMap() {

		uiSettings.setScaleControlsEnabled(false);
		uiSettings.setZoomControlsEnabled(false);
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));// 设置小蓝点的图标
		myLocationStyle.strokeColor(getResources().getColor(R.color.transparent));// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(getResources().getColor(R.color.transparent));// 设置圆形的填充颜色

		myLocationStyle.strokeWidth(0.1f);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		addMarkersToMap();// 往地图上添加marker
	}

	/**
	 * 在地图上添加marker
	 */
	private void addMarkersToMap() {

		// Default red marker centred on the shop. The camera jumps there at zoom level 18.
		BitmapDescriptor markerIcon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);

		aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(shop).title("").icon(markerIcon).draggable(true).period(10));
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(shop, 18f));
	}

	/**
	 * Fixes the route kind to walking, with mode 1, before searching. This is the only place that
	 * sets routeType to 3.
	 */
	private void setPoiInitWalkRoute() {
		routeType = 3;
		walkMode = 1;
		startSearch();

	}

	/**
	 * The start point is the shared last fix in ContantUtils and the end point is the shop. Before
	 * any fix arrives, the start is whatever those fields already hold.
	 */
	public void startSearch() {
		startPoint = new LatLonPoint(ContantUtils.GeoLaT, ContantUtils.GeoLnG);
		endPoint = new LatLonPoint(latitude, longitude);
		searchRouteResult(startPoint, endPoint);
	}

	/**
	 * 开始搜索路径规划方案
	 */
	public void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint) {

		// The query is asynchronous. Its result arrives in onWalkRouteSearched, and other route
		// types send nothing.
		final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
		if (routeType == 3) {
			RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, walkMode);
			routeSearch.calculateWalkRouteAsyn(query);
		}
	}

	/**
	 * Builds a PayActivity intent and applies the slide transition on the given button's click.
	 */
	public void setButtomClick(Button btn) {
		if (btn != null) {
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MerchantDetailActivity.this, PayActivity.class);

					overridePendingTransition(R.anim.rigt_in, R.anim.left_out);

				}
			});
		}
	}

	public void findViews() {
		// Falls back to the generic 商户详情 title when the intent carried no name.
		getTitleCenter().setText(TextUtils.isEmpty(mertName) ? "商户详情" : mertName);
		getTitle_back_tv().setVisibility(View.VISIBLE);

		getTitle_back_tv().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the loading stub before finishing, then plays the slide-out animation.
				setLoading(false);
				MerchantDetailActivity.this.finish();
				overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
			}
		});
		relative_shijuan = (RelativeLayout) findViewById(R.id.relative_shijuan);

		txt_juan = (TextView) findViewById(R.id.txt_juan);
		txt_peoplecount = (TextView) findViewById(R.id.txt_peoplecount);
		txt_money = (TextView) findViewById(R.id.txt_money);
		txt_buy = (TextView) findViewById(R.id.txt_buy);
		txt_tui = (TextView) findViewById(R.id.txt_tui);
		txt_lastminutes = (TextView) findViewById(R.id.txt_lastminutes);
		linear_active = (RelativeLayout) findViewById(R.id.linear_active);
		relative_notime = (LinearLayout) findViewById(R.id.relative_notime);

		relative_map = (RelativeLayout) findViewById(R.id.relative_map);
		customScrollview = (CustomScrollview) findViewById(R.id.scrll_shop_detail);
		linear_shop_detail = (LinearLayout) findViewById(R.id.Linear_shop_detail);

		relativeshop_address = (RelativeLayout) findViewById(R.id.relativeshop_address);
		img_no_queue = (ImageView) findViewById(R.id.img_no_queue);
		txt_share_money = (TextView) findViewById(R.id.txt_share_money);

		view_map = findViewById(R.id.view_map);
		view_visiable = findViewById(R.id.view_visiable);
		tv_phone=(TextView) findViewById(R.id.tv_phone);
		img_map_up=(ImageView) findViewById(R.id.img_map_up);
		relative_donation = (RelativeLayout) findViewById(R.id.relative_donation);
		// The gift row starts hidden and only setMerdetail shows it, once the response lists at
		// least one gift.
		relative_donation.setVisibility(View.GONE);
		tv_donation=(TextView) findViewById(R.id.tv_donation);
		img_zengpan=(ImageView) findViewById(R.id.img_zengpan);
		tv_donation_name=(TextView) findViewById(R.id.tv_donation_name);
		txt_geshu=(TextView) findViewById(R.id.txt_geshu);
		liner_layout_phone=(LinearLayout) findViewById(R.id.liner_layout_phone);
		liner_layout_phone.setOnClickListener(this);
 		btn_bottom_item = (BtnBottomItem) findViewById(R.id.btn_bottom_item);
		btn_bottom_item.setVisibility(View.INVISIBLE);
		// Looks up the same row again and attaches the click that opens the food detail.
		relative_donation= (RelativeLayout) findViewById(R.id.relative_donation);
		relative_donation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hands the screen's counts and the parsed response to FooddetailActivity. It
				// reads merchantDetailItem, which is set before setMerdetail can make this row
				// visible.
				Intent intent=new Intent(MerchantDetailActivity.this, FooddetailActivity.class);
				Bundle bundle=new Bundle();
				bundle.putInt("remain", remain);
				bundle.putSerializable("merchantDetail",merchantDetail);		
				bundle.putString("mertName", mertName);
				bundle.putInt("mertId", mertId);
				bundle.putString("person_count",person_count);
				bundle.putInt("activityId", merchantDetailItem.activityId);
				bundle.putInt("dietary", merchantDetailItem.dietary);
				bundle.putInt("voucher", merchantDetailItem.voucher);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// The detail block stays hidden until a response with data arrives.
		linear_shop_detail.setVisibility(View.GONE);
		shop_adress=(TextView) findViewById(R.id.shop_adress);

		// 触摸地图时展开地图区域
		view_map.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				try {
					RelativeLayout.LayoutParams mapParams = (RelativeLayout.LayoutParams) relative_map.getLayoutParams();
					// Integer arithmetic on the stored height. For example, 1920 gives 1920*4/5 =
					// 1536 pixels for the expanded map.
					mapParams.height = ContantUtils.Hight*4/5;
					relative_map.setLayoutParams(mapParams);
					view_map.setVisibility(View.GONE);
					view_visiable.setVisibility(View.VISIBLE);
					img_map_up.setImageResource(R.drawable.icon_up_red);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returns false, so the touch is not consumed and other handlers still receive it.
				return false;
			}
		});

		// 触摸后收起地图区域
		view_visiable.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				try {
					RelativeLayout.LayoutParams mapParams = (RelativeLayout.LayoutParams) relative_map.getLayoutParams();
					// Collapsed height. For example, 1920*1/4 = 480 pixels, with the multiply done
					// before the divide.
					mapParams.height = ContantUtils.Hight*1/4;
					relative_map.setLayoutParams(mapParams);
					view_map.setVisibility(View.VISIBLE);
					view_visiable.setVisibility(View.GONE);
					img_map_up.setImageResource(R.drawable.icon_down);
					// Recentres on the shop at zoom 18. If the map is not ready yet, the resulting
					// exception is caught and printed.
					aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(shop, 18f));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		
		
		// Toggles the map area from the address row. A hidden view_map means the map is expanded,
		// so that branch collapses it, and otherwise it expands.
		relativeshop_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					if (findViewById(R.id.view_map).getVisibility()==View.GONE) {
						RelativeLayout.LayoutParams mapParams = (RelativeLayout.LayoutParams) relative_map.getLayoutParams();
						mapParams.height = ContantUtils.Hight*1/4;
						relative_map.setLayoutParams(mapParams);
						view_map.setVisibility(View.VISIBLE);
						findViewById(R.id.view_visiable).setVisibility(View.GONE);
						img_map_up.setImageResource(R.drawable.icon_down);
						aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(shop, 18f));
					}else {
							RelativeLayout.LayoutParams mapParams = (RelativeLayout.LayoutParams) relative_map.getLayoutParams();
							mapParams.height = ContantUtils.Hight*4/5;
							relative_map.setLayoutParams(mapParams);
							view_map.setVisibility(View.GONE);
							view_visiable.setVisibility(View.VISIBLE);
							img_map_up.setImageResource(R.drawable.icon_up_red);
					}
				} catch (Exception e1) {
						e1.printStackTrace();
				}
			
			}
		});
		
		
	}

	/**
	 * Maps the boolean onto the loading stub's visibility: true shows it, false removes it from
	 * layout.
	 */
	public void setLoading(boolean flag) {
		if (flag) {
			setViewStubLoadingVisible(View.VISIBLE);
		} else {
			setViewStubLoadingVisible(View.GONE);
		}
	}
	/**
	 * Rebuilds the share link with the real mertId and reveals the title-bar share icon. The popup
	 * text joins mertName and mertAdress.
	 */
	public void setShareUrl(){
		shareUrl="http://www.merchant-app.example/webapp/index.html?mertId="+mertId+"#view_mertDetail";
		MyLog.d("apiurl__shareUrl-->"+shareUrl);
		getTitle_next_img().setVisibility(View.VISIBLE);
		getTitle_next_img().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PopupwindowUtils.getInstanse().showPopoupWindow(MerchantDetailActivity.this, shareUrl, "吃饭扫位，时时空桌", "吃饭扫位，时时空桌！"+mertName+"-"+mertAdress);
			}
		});
	
	}
	
	public void merchantDetailsRequest() {// 商户详情请求
		// Keeps the text before 人. For example, "4人" gives "4". The prefix must be an integer
		// string, or the parseInt below throws NumberFormatException.
		String count=person_count.split("人")[0];
		System.out.println("----------整数类型------------"+Integer.parseInt(count));
		RequestParams merchant_detail_params = new RequestParams();
		merchant_detail_params.put("shopId", mertId + "");
		merchant_detail_params.put("persons", count);
		AsyncHttpClient client = new AsyncHttpClient();
		// The access token header is added only when one is stored, so anonymous requests go
		// without it.
		if(!TextUtils.isEmpty(SharedPreferencesUtils.getAccessToken(this))){
			client.addHeader(RequestContants.token,SharedPreferencesUtils.getAccessToken(this));
		}
		client.post(ContantUtils.MERCHANT_DETAIL, merchant_detail_params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String reqUrl, int statusCode, Header[] headers, byte[] responseBody) {
				try {
					// Decodes the body with the platform default charset before Gson parsing.
					String res = new String(responseBody);
					if (!TextUtils.isEmpty(res)) {
						// Gson fills MerchantDetail, whose data field holds the item used by every
						// view below.
						merchantDetail = WuTaiApplication.getInstance().getGson().fromJson(res,new TypeToken<MerchantDetail>() {}.getType());
						if (merchantDetail != null) {
							merchantDetailItem = merchantDetail.data;
							if(merchantDetailItem!= null){
								linear_shop_detail.setVisibility(View.VISIBLE);
								relative_map.setVisibility(View.VISIBLE);
								String position=merchantDetailItem.position;
								System.out.println("------------获取地理位置坐标----------------->"+position);
								if(!TextUtils.isEmpty(position)){
									// Position format is "lat,lng". For example, "31.2,121.4"
									// gives latitude 31.2 and longitude 121.4.
									String[] latLngParts=position.split(",");
									latitude=Double.parseDouble(latLngParts[0]);
									longitude=Double.parseDouble(latLngParts[1]);
									System.out.println("-------------------纬度---------------->"+latitude);
									System.out.println("-------------------经度---------------->"+longitude);
								}
								// Built even when position is empty, from whatever latitude and
								// longitude hold then.
								shop = new LatLng(latitude, longitude);
								getTitleCenter().setText(TextUtils.isEmpty(mertName) ? "商户详情" : mertName);
								shop_adress.setText(merchantDetailItem.address);
								tv_phone.setText(merchantDetailItem.tel);
								telphone=merchantDetailItem.tel;
								// Order matters: the share link needs mertId, init needs shop for
								// the marker and route, and the last two calls fill views and the
								// bottom bar from the item.
								flag_shar=true;
								setShareUrl();
								init();
								setMerdetail(merchantDetailItem);
								initMakeOrder(merchantDetailItem);
							}
						}
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String reqUrl, int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				try {
					System.out.println("---------------MerchantDetailerror-------->" + error);
					if (responseBody != null) {
						String res = new String(responseBody);
						System.out.println("---------------MerchantDetailonFailure-------->" + res);
					}
					// Chooses the message. Without a network, the base network-error string is
					// shown, and otherwise the generic request-failure string.
					if (!ApplicationUtils.isNetworkAvailable(false)) {
						ToastUtils.showShort(MerchantDetailActivity.this, R.string.base_net_error);
					} else {
						ToastUtils.showShort(MerchantDetailActivity.this, R.string.request_fail_network);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * A voucher of 0 hides the price, party and activity views. Otherwise the price is shown, and
	 * the activity row depends on dietary.
	 */
	private void setMerdetail(MerchantDetailItem merDetailItem) {

		if (merDetailItem != null) {


		
			if (merDetailItem.voucher == 0) {
				txt_peoplecount.setVisibility(View.GONE);
				txt_money.setVisibility(View.GONE);
				txt_juan.setVisibility(View.GONE);
				img_no_queue.setVisibility(View.GONE);
				linear_active.setVisibility(View.GONE);
			} else {
				// The party label comes from the shared TABLE array at the global PEOPLECOUNTS
				// index.
				txt_peoplecount.setText("(" + ContantUtils.TABLE[ContantUtils.PEOPLECOUNTS] + ")");
				txt_money.setText("￥" + merDetailItem.voucher);
					// Reads the field rather than the parameter. In the only call here, both refer
					// to the same object.
					if (merchantDetailItem.dietary== 0) {//无善食券
						linear_active.setVisibility(View.GONE);
					}else{//有善食券
						linear_active.setVisibility(View.VISIBLE);
						txt_peoplecount.setText("(" + ContantUtils.TABLE[ContantUtils.PEOPLECOUNTS] + ")");
						txt_money.setText("￥" + merDetailItem.voucher);
						txt_buy.setText("买￥" + merDetailItem.voucher);
						// The displayed total adds both amounts. For example, a voucher of 20 and
						// a dietary of 10 show ￥30.
						int buyTotal=merDetailItem.voucher+merDetailItem.dietary;
						System.out.println("------------------抵食卷金额------------------》" + merDetailItem.voucher);
						System.out.println("------------------善食卷金额------------------》" + merDetailItem.dietary);
						txt_share_money.setText("￥" + buyTotal);
						img_no_queue.setVisibility(View.GONE);
					}
			}

			// A refund of 0 shows the notice row and red 不支持随时退单 text. Both branches show the sold
			// count.
			if (merDetailItem.refund == 0) {
				relative_notime.setVisibility(View.VISIBLE);
				txt_tui.setTextColor(Color.RED);
				txt_tui.setText("不支持随时退单");
				txt_lastminutes.setText("已售" + merchantDetailItem.soldCount+"份");
			} else {
				txt_tui.setText("支持随时退单");
				txt_lastminutes.setText("已售" + merchantDetailItem.soldCount+"份");
			}
			ArrayList<Gift> gift = merDetailItem.gift;
			if(gift!=null&&gift.size()>0){
				// Title and amount come from the first gift only. After the loop, imgUrl holds the
				// last gift's image; with three gifts, it is the third one's.
				title=gift.get(0).title;
				amount=gift.get(0).amount;
				for(int j=0;j<gift.size();j++){
					imgUrl=gift.get(j).imgUrl;
				}
				relative_donation.setVisibility(View.VISIBLE);
				tv_donation_name.setText(title);
				txt_geshu.setText("x "+amount);
			}else {
				relative_donation.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Both branches configure the bar identically: shown, remain count set, order button visible
	 * and wired.
	 */
	public void initMakeOrder(MerchantDetailItem model) {

		if (model != null) {
			// 0表示不支持善食卷，堂食押金
			if (model.dietary== 0&&model.voucher==0) {
				if (btn_bottom_item != null) {
					btn_bottom_item.setVisibility(View.VISIBLE);
					btn_bottom_item.setTv_wei_detail(remain);
					btn_bottom_item.setBtnOrderNowVisiable(View.VISIBLE);
					setButtomLister(btn_bottom_item.getBtnOrderNow());
				}
			} else {// 表示支持此项堂点单
				if (btn_bottom_item != null) {
					btn_bottom_item.setVisibility(View.VISIBLE);
					btn_bottom_item.setTv_wei_detail(remain);
					btn_bottom_item.setBtnOrderNowVisiable(View.VISIBLE);
					setButtomLister(btn_bottom_item.getBtnOrderNow());
				}
			}
		}
	}
	
	/**
	 * The order button passes the response's activityId, dietary and voucher to PayActivity. It
	 * then finishes this screen, so going back from payment does not return here.
	 */
	public void setButtomLister(LinearLayout btn) {
		if (btn != null) {
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

			
					Intent intent = new Intent(MerchantDetailActivity.this, PayActivity.class);
					intent.putExtra("mertName", mertName);
					intent.putExtra("mertId", mertId);
					intent.putExtra("person_count",person_count);
					intent.putExtra("activityId", merchantDetailItem.activityId);
					intent.putExtra("dietary", merchantDetailItem.dietary);
					System.out.println("-----------------------------------------------------------商户详情dietary等于多少-------->" + dietary);
					intent.putExtra("voucher",merchantDetailItem.voucher);

					startActivity(intent);
					finish();
				}
			});
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		map_shop.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		map_shop.onPause();
		// Stopping location updates on pause releases the manager, so a later activate creates a
		// new one.
		deactivate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		map_shop.onDestroy();
	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Fixes are only forwarded while the map's location layer is active. Each one updates the
		// shared coordinates that route search and the distance checks read.
		if (mListener != null && aLocation != null) 
		{
			// the map's location layer shows the fix
			mListener.onLocationChanged(aLocation);
			ContantUtils.GeoLaT= aLocation.getLatitude();
			ContantUtils.GeoLnG=aLocation.getLongitude();
			System.out.println("定位经纬度--->>纬度坐标:"+ContantUtils.GeoLaT+"___________经度坐标:"+ContantUtils.GeoLnG);
			Bundle locBundle = aLocation.getExtras();
			if (locBundle != null) 
			{
				// Replaces the initial cityCode with the city code from the location extras
				// whenever one is present.
				cityCode = locBundle.getString("citycode");
				System.out.println("-------MerchantDetailsActivity--------->城市编码:"+cityCode);
			}
		}
	}


	/**
	 * AMapLocationListener inherits Android's LocationListener methods, so these empty bodies are
	 * required.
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
	 * Called by the map when its location layer turns on. The manager is created once and requests
	 * network fixes until deactivate.
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		if (aMapManager == null) {
			aMapManager = LocationManagerProxy.getInstance(this);
			// 网络定位，间隔5000毫秒，距离间隔10米
			aMapManager.requestLocationUpdates(LocationProviderProxy.AMapNetwork, 5000, 10, this);
		}
	}

	@Override
	public void deactivate() {
		// Clearing the listener first makes any late fix skip the forwarding in onLocationChanged.
		mListener = null;
		if (aMapManager != null) {
			aMapManager.removeUpdates(this);
			aMapManager.destory();
		}
		aMapManager = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the phone row is routed here. An empty number does nothing.
		case R.id.liner_layout_phone:
			if(!TextUtils.isEmpty(telphone)){
				FuntionUtils.getInstanse().callPhoneNumber(this, telphone);
			}
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// A code of 0 with no POIs shows no_result. Codes 27 and 32 show the network and key error
		// strings, and any other code appends the number to error_other.
		if (rCode == 0) {
			if (result == null || result.getQuery() == null || result.getPois() == null || result.getPois().size() <= 0) {// 搜索poi无结果
				ToastUtils.showShort(MerchantDetailActivity.this, R.string.no_result);
			}
		} else if (rCode == 27) {
			ToastUtils.showShort(MerchantDetailActivity.this, R.string.error_network);
		} else if (rCode == 32) {
			ToastUtils.showShort(MerchantDetailActivity.this, R.string.error_key);
		} else {
			ToastUtils.showShort(MerchantDetailActivity.this, getString(R.string.error_other) + rCode);
		}
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail result, int rCode) {
		
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
		
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		
	}

	/**
	 * Handles only the first path. Codes other than 0, 27 and 32 show nothing.
	 */
	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
		System.out.println("-----------------------------------------路径规划中--------------------------------------------------------------------------");
		if (rCode == 0) {
			if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
				walkRouteResult = result;
				WalkPath walkPath = walkRouteResult.getPaths().get(0);
				// Clearing the map removes the red shop marker added in addMarkersToMap. That is
				// why the shop marker is added again below.
				aMap.clear();
				WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(this, aMap, walkPath, walkRouteResult.getStartPos(), walkRouteResult.getTargetPos());
				walkRouteOverlay.removeFromMap();
				// Hides the per-step node icons, so only the line and its ends are drawn before
				// zooming to fit the route.
				walkRouteOverlay.setNodeIconVisibility(false);// 关闭节点
				// 显示显示轨迹
				walkRouteOverlay.addToMap();
				walkRouteOverlay.zoomToSpan();


				if (!TextUtils.isEmpty(mertName)) {
					String distanceText="";
					double distance=GoogleMapHelper.getDistatce(ContantUtils.GeoLaT,latitude, ContantUtils.GeoLnG, longitude);
					
					// Below 1.0 the value is shown in metres. For example, 0.4567 gives
					// Math.round(456.7) = 457, shown as "457m". Otherwise getOne formats it with a
					// km suffix.
					if(distance<1.0){//判断距离米
						distanceText=Math.round(distance*1000)+"m";
					}else{//距离千米
						distanceText=DateUtilsCal.getInstanse().getOne(distance)+"km";
					}
					
					aMap.addMarker(new MarkerOptions().position(shop)
							.snippet("距我"+distanceText).title(mertName).icon(BitmapDescriptorFactory
									.fromResource(R.drawable.end_1)).perspective(true).draggable(true).period(100));
				}

			} else {
				ToastUtils.showShort(this, R.string.no_result);
			}
		} else if (rCode == 27) {
			ToastUtils.showShort(this, R.string.error_network);
		} else if (rCode == 32) {
			ToastUtils.showShort(this, R.string.error_key);
		}
	}
	/**
	 * ACTION_DIAL opens the dialer with the number filled in, without placing the call. An empty
	 * number is ignored.
	 */
	public void callPhoneNumber(Context context,String phone) {
		if(!TextUtils.isEmpty(phone)){
	        Uri telUri = Uri.parse("tel:"+phone);
	        Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
	        context.startActivity(intent);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen. The method returns false for every key without calling super,
		// so other keys get no default handling here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;

	}
}
