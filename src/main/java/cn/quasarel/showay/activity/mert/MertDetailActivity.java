/*
 * Shows one merchant's detail: a map with the merchant marker and a walking route from the user's
 * stored position, a pinned list whose single section header renders queue and table state, a
 * footer with offers, rating, latest comment and phone, and an order button driven by
 * orderButtonState. onCreate reads the id and optional position, starts the map if it has one, and
 * requests the detail. InitDate stores the model and asks for comments. setDisscuss then fills the
 * footer and, the first time only, attaches the list parts and sets the button. Ordering reads and
 * writes shared state in OrderConstants and UserConstants.
 */
package cn.quasarel.showay.activity.mert;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.quasarel.ShowayApplication;
import cn.quasarel.showay.MertConstants;
import cn.quasarel.showay.OrderConstants;
import cn.quasarel.showay.RequestContants;
import cn.quasarel.showay.UserConstants;
import cn.quasarel.showay.activity.location.ToastUtil;
import cn.quasarel.showay.activity.order.OrderDetailActivity;
import cn.quasarel.showay.activity.order.UserPayActivity;
import cn.quasarel.showay.activity.user.UserLogoinActivity;
import cn.quasarel.showay.activity.way.DiscussActivity;
import cn.quasarel.showay.activity.way.PublicDiscussActivity;
import cn.quasarel.showay.model.discuss.DiscussRequst;
import cn.quasarel.showay.model.discuss.DisscussModel;
import cn.quasarel.showay.model.mert.MertAdsModel;
import cn.quasarel.showay.model.mert.MertDetailModel;
import cn.quasarel.showay.model.mert.MertRequest;
import cn.quasarel.showay.model.order.CancelOrderRequest;
import cn.quasarel.showay.model.order.CreateOrderAndPayModel;
import cn.quasarel.showay.model.order.OrderMertRequest;
import cn.quasarel.showay.model.order.OrderModel;
import cn.quasarel.showay.model.order.OrderRequest;
import cn.quasarel.showay.utils.BtnUtils;
import cn.quasarel.showay.utils.DateUtils;
import cn.quasarel.showay.utils.DisplayUtil;
import cn.quasarel.showay.utils.FuntionUtils;
import cn.quasarel.showay.utils.OrderUtils;
import cn.quasarel.showay.utils.SharedPreferencesUtils;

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
import com.amap.api.maps.model.Marker;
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
import com.pinnedheaderlistview.PinnedHeaderListView;
import com.pinnedheaderlistview.SectionedBaseAdapter;
import com.quasarel.app.R;
import com.quasarel.app.common.MyLog;
import com.quasarel.app.widget.DialogDoubleCommon;
import com.quasarel.app.widget.DialogLoadCommon;
import com.quasarel.app.widget.NumberWedget;
import com.quasarel.app.widget.RoundedImageView;

import java.util.List;

/**
 * 商户详情页：地图、步行路线、商户信息、优惠与点评
 */

public class MertDetailActivity extends Activity implements
View.OnClickListener, LocationSource, AMapLocationListener, PoiSearch.OnPoiSearchListener, RouteSearch.OnRouteSearchListener {

	private TextView tv_left_back;

	private TextView center_text;

	private ImageView right_icon_choise;

	/**
	 * Static handle to the latest instance, set in onCreate; setButon only changes the button
	 * while it is non-null.
	 */
	public static MertDetailActivity mertDetailActivity = null;

	private PinnedHeaderListView pinned_listview;

	private Context mContext;

	/**
	 * Header view holding the map overlay (view_map); inflated in onCreate, added to the list in
	 * setDisplay, and resized by the touch handler in findViews.
	 */
	private RelativeLayout RelativeLayout_map;

	private boolean isShadowVisible = true;

	private boolean hasHeaderAndFooter;
	private boolean addPadding;

	private boolean isFastScroll;
	private MapView map_shop;

	/**
	 * 地图上的商户
	 */
	private LatLng shop;
	/**
	 * 城市编码
	 */
	private String cityCode = "021";

	private AMap aMap;
	private Marker startMk;
	private Marker targetMk;

	private UiSettings uiSettings;

	private OnLocationChangedListener mListener;

	private LocationManagerProxy aMapManager;

	public String mertId;

	/**
	 * Merchant position stored as {longitude, latitude}, so shop and the route end are both built
	 * as (pos[1], pos[0]). onCreate replaces it with the intent extra, which is null when the
	 * extra is absent, and InitDate may fill it from the detail model.
	 */
	private double[] pos = {UserConstants.GeoLnG,UserConstants.GeoLaT};

	/**
	 * Latest merchant detail; it stays null until setMertDetail runs, and until then the order
	 * button click returns at once.
	 */
	private MertDetailModel mertDetailModel;

	/**
	 * Footer inflated in findViews during onCreate; setDisscuss fills it and setDisplay attaches
	 * it, so it must exist before any comment list arrives.
	 */
	private LinearLayout LinearLayout_footer;
	private TextView tv_discuss_number;
	private String btn_text="";

	private Button btn_order_now;		//预订按钮

	private final String text_make_order = "抢  座";
	private final String text_now_order = "当前订单";
	/**
	 * Meaning of the order button, written by InitMakeOrder and setButon and read by the click
	 * handler. Only 0 (open the current order) and 5 (grab a seat) trigger anything on a click;
	 * the other values leave the click with no effect.
	 */
	private int orderButtonState = 0;		//预定按钮的显示状态的区分
	
	/**
	 * Set to true by InitMakeOrder when an expired old order gives way to a new seat grab;
	 * setmertFooter passes it on to setLimitedTime.
	 */
	private boolean flagOrder=false;			//是否再次下单的标量值
	private RouteSearch routeSearch;
	private WalkRouteResult walkRouteResult;
	private int busMode = 0;// 公交默认模式
	private int drivingMode = 0;// 驾车默认模式
	private int walkMode = 0;// 步行默认模式
	private PoiSearch.Query startSearchQuery;
	private PoiSearch.Query endSearchQuery;
	private LatLonPoint startPoint = null;
	private LatLonPoint endPoint = null;
	private boolean isClickStart = false;
	private boolean isClickTarget = false;
	private String strStart;
	private String strEnd;
	private BusRouteResult busRouteResult;
	private DriveRouteResult driveRouteResult;
	/**
	 * searchRouteResult only queries when this is 3 (walking); setPoiInitWalkRoute sets it before
	 * each search.
	 */
	private int routeType=1; 
	/**
	 * Picks the arrow in setMertHeader: true (set when the map overlay is touched and enlarged)
	 * shows the up icon, false (set when a section click restores the small map) shows the down
	 * icon.
	 */
	private boolean flag_imgIcon=false;
	private TextView tv_cost,tv_filter_people;
	private void setTitleBarInit(){
		View title_view=findViewById(R.id.include_pinned);
		tv_left_back=(TextView) title_view.findViewById(R.id.tv_left_back);
		center_text=(TextView) title_view.findViewById(R.id.center_text);
		right_icon_choise=(ImageView) title_view.findViewById(R.id.right_icon_choise);
		tv_left_back.setVisibility(View.VISIBLE);
		center_text.setVisibility(View.VISIBLE);
		right_icon_choise.setVisibility(View.VISIBLE);
		center_text.setText("商户详情");
		tv_left_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing with the left-in/right-out animation reverses the slide used when detail
				// screens are opened from here.
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
			}
		});
		right_icon_choise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}
	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
		MyLog.d("------------->路径规划中。。。");
		// Code 0 means the query itself succeeded, and only then is the first returned path drawn.
		// Code 27 shows the network error string, 32 the key error string, and any other code is
		// appended to the generic error text.
		if (rCode == 0) {
			if (result != null && result.getPaths()!= null
					&& result.getPaths().size() > 0) {
				walkRouteResult = result;
				WalkPath walkPath = walkRouteResult.getPaths()
						.get(0);
				// clear() also removes the merchant marker placed by addMarkersToMap, so once a
				// route arrives the map shows only what the overlay draws.
				aMap.clear();
				WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(
						this, aMap, walkPath,
						walkRouteResult.getStartPos(),
						walkRouteResult.getTargetPos());
				walkRouteOverlay.removeFromMap();
				walkRouteOverlay.addToMap();
				walkRouteOverlay.setNodeIconVisibility(false);
				// Fitting the camera to the route replaces the zoom-18 view on the merchant set by
				// addMarkersToMap.
				walkRouteOverlay.zoomToSpan();
			} else {
				ToastUtil.show(MertDetailActivity.this,
						R.string.no_result);
			}
		} else if (rCode == 27) {
			ToastUtil
			.show(MertDetailActivity.this,
					R.string.error_network);
		} else if (rCode == 32) {
			ToastUtil.show(MertDetailActivity.this,
					R.string.error_key);
		} else {
			ToastUtil.show(MertDetailActivity.this,
					getString(R.string.error_other) + rCode);
		}

	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int rCode) {

	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {

	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int errorCode) {
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		if (rCode == 0) {
			if (result != null && result.getQuery() != null
					&& result.getPois() != null
					&& result.getPois().size() > 0) {

			} else {
				ToastUtil
				.show(MertDetailActivity.this, R.string.no_result);
			}
		} else if (rCode == 27) {
			ToastUtil.show(MertDetailActivity.this,
					R.string.error_network);
		} else if (rCode == 32) {
			ToastUtil.show(MertDetailActivity.this, R.string.error_key);
		} else {
			ToastUtil.show(MertDetailActivity.this,
					getString(R.string.error_other) + rCode);
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		// MapView must follow the activity lifecycle, so each lifecycle method forwards to
		// map_shop. map_shop comes from the activity layout in onCreate, so this works even when
		// init has not run.
		map_shop.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		map_shop.onPause();
		// Stopping location updates on pause keeps fixes from arriving in the background.
		// deactivate nulls the manager, so a later activate call builds a new one.
		deactivate();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		map_shop.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		map_shop.onDestroy();
	}


	/**
	 * Must run only once shop and pos hold the merchant position, because addMarkersToMap and the
	 * route end read them. The map and its settings are configured on the first call only, but
	 * every call creates a new RouteSearch and starts a fresh walking search.
	 */
	private void init() {
		if (aMap == null) {
			aMap = map_shop.getMap();
			uiSettings = aMap.getUiSettings();
			setUpMap();
		}
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		setPoiInitWalkRoute() ;
	}
	private void setUpMap() {

		// The built-in scale and zoom controls are hidden; the transparent stroke and fill below
		// hide the accuracy circle, so only the custom icon marks the user.
		uiSettings.setScaleControlsEnabled(false);
		uiSettings.setZoomControlsEnabled(false);
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		// 自定义系统定位蓝点
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));
		//自定义精度范围的圆形边框颜色
		myLocationStyle.strokeColor(getResources().getColor(R.color.transparent));
		//自定义精度范围的圆形填充颜色
		myLocationStyle.radiusFillColor(getResources().getColor(R.color.transparent));
		//自定义精度范围的圆形边框宽度
		myLocationStyle.strokeWidth(0.1f);
		aMap.setMyLocationStyle(myLocationStyle);
		// Registering this activity as LocationSource makes the map call activate and deactivate,
		// which start and stop the network location manager.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位。
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		// The merchant marker comes last and reads shop, which must already be set.
		addMarkersToMap();

	}
	
	/**
	 * Fixes the query to walking (routeType 3, walkMode 1) before starting; searchRouteResult
	 * ignores every other routeType.
	 */
	private void setPoiInitWalkRoute() {
		routeType=3;
		walkMode=1;
		startSearch();
	}
	
	public void startSearch() {
		// LatLonPoint takes latitude first. The start is the last fix stored in UserConstants by
		// onLocationChanged, or whatever those statics held before the first fix. The end swaps
		// the longitude-first pos into latitude, longitude order.
		startPoint =new LatLonPoint(UserConstants.GeoLaT, UserConstants.GeoLnG);
		endPoint =new LatLonPoint(pos[1], pos[0]);
				searchRouteResult( startPoint,
						endPoint);
	}

	public void searchRouteResult( LatLonPoint startPoint,
			LatLonPoint endPoint) {
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				startPoint, endPoint);
		if (routeType == 3) {
			RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo,
					walkMode);
			// The search runs asynchronously; the answer comes back through onWalkRouteSearched,
			// which init registered as the listener.
			routeSearch.calculateWalkRouteAsyn(query);	//开始搜索路径规划方案
		}	
	}
	private void addMarkersToMap() {

		// A hue of 0.0 gives the red default pin.
		BitmapDescriptor markerIcon =
				BitmapDescriptorFactory.defaultMarker(0.0f);

		// An anchor of (0.5, 0.5) centres the icon on the merchant position.
		aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.position(shop)
				.title("")
				.icon(markerIcon)
				.draggable(true)
				.period(10));
		// Zoom 18 keeps the camera close on the merchant; onSectionClick uses the same call when
		// it shrinks the map back.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(shop,18));

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	/**
	 * 定位
	 */
	public void onLocationChanged(AMapLocation aLocation) {
		// The fix is stored in the shared UserConstants fields that startSearch reads. cityCode is
		// only replaced when the fix carries extras.
		if (mListener != null && aLocation != null) {
			// the map's location layer shows the fix
			mListener.onLocationChanged(aLocation);

			/************本地定位*********************/
			UserConstants.GeoLaT = aLocation.getLatitude();
			// These statics are the start point read by startSearch, so only a search started
			// after this fix uses it.
			UserConstants.GeoLnG = aLocation.getLongitude();
			MyLog.d("定位经纬度--->>", "纬度坐标:" + UserConstants.GeoLaT
					+ "___________经度坐标:" + UserConstants.GeoLnG);
			Bundle locBundle = aLocation.getExtras();
			if (locBundle != null) {
				cityCode = locBundle.getString("citycode");
				MyLog.d("城市编码:" + cityCode);
			}

		}
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		if (aMapManager == null) {
			aMapManager = LocationManagerProxy.getInstance(this);
			/*
			 * 第一个参数是定位provider，第二个参数时间间隔是5000毫秒，
			 * 第三个参数距离间隔单位是米，第四个参数是定位监听者
			 */
			aMapManager
			.requestLocationUpdates(LocationProviderProxy.AMapNetwork, 5000,
					10, this);
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (aMapManager != null) {
			aMapManager.removeUpdates(this);
			aMapManager.destory();
		}
		aMapManager = null;
	}

	/**
	 * Renders the pinned section header and is called from the adapter for each header view. The
	 * address is read from the field this.mertDetailModel and everything else from the parameter;
	 * the adapter passes that same field, so both agree.
	 */
	public void setMertHeader(View view,MertDetailModel mertDetailModel){

		if(mertDetailModel!=null){

			if(flag_imgIcon){
				((ImageView)view.findViewById(R.id.img_map_up)).setImageResource(R.drawable.icon_up_red);
			}else{
				((ImageView)view.findViewById(R.id.img_map_up)).setImageResource(R.drawable.icon_down);
			}

			((TextView)view.findViewById(R.id.shop_adress)).setText(this.mertDetailModel.getAddress());

			View include_mert=view.findViewById(R.id.include_mert);
			RoundedImageView img_shop_pic = (RoundedImageView) include_mert
					.findViewById(R.id.img_shop_pic);
			// A photo string shorter than 5 characters counts as missing and shows the
			// placeholder. Otherwise the shared loader displays it and its cache size is copied
			// into UserConstants.ImgCacheSize.
			if (mertDetailModel.getPhoto() == null
					|| mertDetailModel.getPhoto().length() < 5) {
				img_shop_pic.setImageResource(R.drawable.picture);
			} else {
				ShowayApplication.getInstance().getImageLoader()
				.DisplayImage(mertDetailModel.getPhoto(), img_shop_pic, R.drawable.picture);
				UserConstants.ImgCacheSize = ShowayApplication.getInstance()
						.getImageLoader().getImageLoaderSize();
			}
			if(TextUtils.isEmpty(mertDetailModel.getName())){
				((TextView) include_mert.findViewById(R.id.shop_name)).setText("");
			}else{
				((TextView) include_mert.findViewById(R.id.shop_name)).setText(mertDetailModel.getName());
			}

			// Both branches set the same average-price text, so the tags do not change this label.
			if (mertDetailModel.getTags() == null
					|| mertDetailModel.getTags().length <= 0) {
				((TextView) include_mert.findViewById(R.id.tv_avger))
				.setText("人均"
						+ getResources().getString(R.string.AvgPrice)
						+ " " + mertDetailModel.getAvgPrice());
			} else {
				((TextView) include_mert.findViewById(R.id.tv_avger))
				.setText("人均"
						+ getResources().getString(R.string.AvgPrice)
						+ " " + mertDetailModel.getAvgPrice());
			}
			include_mert.findViewById(R.id.view_one)
			.setVisibility(View.GONE);
			include_mert.findViewById(R.id.linear_tv)
			.setVisibility(View.GONE);
			if (mertDetailModel.getTags() == null) {
				((TextView) include_mert.findViewById(R.id.address))
				.setText("");
			} else {
				// Non-empty tags are joined with no separator; for example {"A", "", "B"} becomes
				// "AB".
				String tagstext = "";
				for (int i = 0; i < mertDetailModel.getTags().length; i++) {
					if (!TextUtils
							.isEmpty(mertDetailModel.getTags()[i])) {
						tagstext += mertDetailModel.getTags()[i];
					}
				}
				((TextView) include_mert.findViewById(R.id.address))
				.setText(tagstext);
			}
			((TextView) include_mert.findViewById(R.id.tv_queued))
			.setText("已抢：" + mertDetailModel.getSoldCount());
			
			// The status is decided in order. A petition count of 0 or more wins, shows the
			// petition label and forces the sold count to 0. Next comes a closed merchant, then a
			// queue length of 0 or more ("N people ahead"). Only a negative queue looks at tables.
			// Example: petition -1, open, queue -1, tables 3 shows the number widget with 3 and
			// the empty-table label.
			if (mertDetailModel.getPetition() >= 0) {
				((LinearLayout) include_mert.findViewById(R.id.linear_number))
				.setVisibility(View.GONE);
				((TextView) include_mert.findViewById(R.id.tv_queue_up))
				.setVisibility(View.VISIBLE);
				((TextView) include_mert.findViewById(R.id.tv_queue_up))
				.setText("请愿中");
				((TextView) include_mert.findViewById(R.id.tv_queued))
				.setText("已抢：" + 0);
			} else if (!mertDetailModel.isOpening()) {
				((LinearLayout) include_mert.findViewById(R.id.linear_number))
				.setVisibility(View.GONE);
				((TextView) include_mert.findViewById(R.id.tv_queue_up))
				.setVisibility(View.VISIBLE);
				((TextView) include_mert.findViewById(R.id.tv_queue_up))
				.setText("未营业");
				
			} else if (mertDetailModel.getQueueLength() >= 0) {
				((LinearLayout) include_mert.findViewById(R.id.linear_number))
				.setVisibility(View.GONE);
				((TextView) include_mert.findViewById(R.id.tv_queue_up))
				.setVisibility(View.VISIBLE);
				((TextView) include_mert.findViewById(R.id.tv_queue_up))
				.setText("前面"
						+ mertDetailModel.getQueueLength() + "人");
			} else if (mertDetailModel.getQueueLength() < 0) {
				if (mertDetailModel.getTablesCount() <= 0) {
					((LinearLayout) include_mert
							.findViewById(R.id.linear_number))
							.setVisibility(View.GONE);
					((TextView) include_mert
							.findViewById(R.id.tv_queue_up)).setVisibility(View.VISIBLE);
					((TextView) include_mert.findViewById(R.id.tv_queue_up))
					.setText("暂无空桌");
					
				} else if (mertDetailModel.getTablesCount() > 0) {
					((LinearLayout) include_mert
							.findViewById(R.id.linear_number))
							.setVisibility(View.VISIBLE);
					((TextView) include_mert
							.findViewById(R.id.tv_queue_text))
							.setVisibility(View.VISIBLE);
					((NumberWedget) include_mert
							.findViewById(R.id.tv_wei)).setVisibility(View.VISIBLE);
					((TextView) include_mert
							.findViewById(R.id.tv_queue_up)).setVisibility(View.GONE);
					((NumberWedget) include_mert
							.findViewById(R.id.tv_wei))
							.setNumberResouce(mertDetailModel
									.getTablesCount());
					((TextView) include_mert
							.findViewById(R.id.tv_queue_text))
							.setText("空桌");
					
				} else {
					((LinearLayout) include_mert
							.findViewById(R.id.linear_number))
							.setVisibility(View.GONE);
					((TextView) include_mert
							.findViewById(R.id.tv_queue_up)).setVisibility(View.VISIBLE);
					((TextView) include_mert.findViewById(R.id.tv_queue_up))
					.setText("暂无空桌");
					
				}
			}
			((NumberWedget) include_mert
					.findViewById(R.id.tv_wei))
					.setNumberResouce(mertDetailModel
							.getTablesCount());
			include_mert.findViewById(R.id.view_line)
			.setVisibility(View.GONE);


		}
	}

	/**
	 * 设置底部的优惠、评分、点评和电话信息
	 */
	public void setmertFooter(View convertView,MertDetailModel model,List<DisscussModel> diss_List) {


		// Fills the LinearLayout_footer field rather than the convertView parameter, so the footer
		// inflated in findViews is what gets bound.
		setLimitedTime(LinearLayout_footer,model.getMertAds(),flagOrder);
		((RatingBar)LinearLayout_footer.findViewById(R.id.rating_bar_discuss)).setRating(model.getRatingScore());
		// initDiscuss resets the shared comment paging statics before setDiscussInit shows the
		// first comment.
		initDiscuss(LinearLayout_footer, model.getCommentCount(),mertId,model.getName());
		setDiscussInit(LinearLayout_footer,diss_List); 
		((TextView)LinearLayout_footer.findViewById(R.id.tv_phone)).setText(model.getTel());
		// The number is captured when the footer binds; if it is empty, tapping the phone row does
		// nothing.
		final String phone = model.getTel();
		LinearLayout_footer.findViewById(R.id.liner_layout_phone).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(phone)){
					FuntionUtils.getInstanse().callPhoneNumber(MertDetailActivity.this, phone);
				}
			}
		});

	}

	/**
	 * 限时服务/聚惠时间等信息
	 */
	private void setLimitedTime(View view,List<MertAdsModel> MertAds,boolean flagOrder) {
		RelativeLayout linear_at_time=(RelativeLayout) view.findViewById(R.id.linear_at_time);
		TextView countdownTime=(TextView) view.findViewById(R.id.tv_countdown_time);
		LinearLayout linear_enjoy_item=(LinearLayout) view.findViewById(R.id.linear_enjoy_item);
		TextView discussNumber=(TextView) view.findViewById(R.id.tv_discuss_number);
		// Each bind removes all offer rows first, so rebinding the footer for a new comment list
		// never duplicates offers; with no offers the time row, offer list and divider are hidden.
		if (MertAds == null || MertAds.size() == 0) {
			linear_at_time.setVisibility(View.GONE);
			linear_enjoy_item.setVisibility(View.GONE);
			view.findViewById(R.id.view_time).setVisibility(View.GONE);
			linear_enjoy_item.removeAllViews();
		} else {
			view.findViewById(R.id.view_time).setVisibility(View.VISIBLE);
			linear_at_time.setVisibility(View.VISIBLE);
			linear_enjoy_item.setVisibility(View.VISIBLE);
			linear_enjoy_item.removeAllViews();
			int adsCount = MertAds.size() ;
			// One row is inflated per offer. Types a and b get the group badge, c gets the gift
			// badge, and any other type keeps the layout's default badge.
			for (int i = 0; i < adsCount; i++) {
				final MertAdsModel model = MertAds.get(i);
				View view_child=View.inflate(mContext, R.layout.shop_detail_enjoy_item, null);
				view_child.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A paid offer opens the pay screen for it; a gift ("c") costs nothing.
						if (!"c".equals(model.getType())) {
							startActivity(new Intent(mContext, UserPayActivity.class)
									.putExtra("ads", model).putExtra("mertid", mertId));
							overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
						}
					}
				});
				TextView tv_coupon = (TextView) view_child
						.findViewById(R.id.img_price);
				if (model.getType().equals("a") || model.getType().equals("b")) {
					tv_coupon.setText("团");
					tv_coupon
					.setBackgroundResource(R.drawable.prize_shape);
				} else if (model.getType().equals("c")) {
					tv_coupon.setText("送");
					tv_coupon
					.setBackgroundResource(R.drawable.give_shape);
				}
				view_child
				.findViewById(R.id.img_price_status).setVisibility(
						View.GONE);

				((TextView) view_child.findViewById(R.id.img_pric))
				.setText(model.getTitle());
				TextView combo = (TextView) view_child
						.findViewById(R.id.tv_new_price);
				TextView combo_old_money = (TextView) view_child
						.findViewById(R.id.tv_old_price);
				combo.setVisibility(View.VISIBLE);
				combo_old_money.setVisibility(View.VISIBLE);
				combo.setText(getResources().getString(
						R.string.costRMB)
						+ model.getPrice());
				// Both prices carry the costRMB prefix, and the original price is drawn struck
				// through to mark it as the old price.
				combo_old_money.setText(getResources().getString(
						R.string.costRMB)
						+ model.getOrigPrice());
				combo_old_money.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG); // 中间线

				linear_enjoy_item.addView(view_child);
			}
		}
	}
	/**
	 *  设置评论的位置以及点击事件
	 * 
	 * @param count
	 */
	private void initDiscuss(View view,int count,String mertId,String mert) {
		TextView tv_discuss_number=(TextView) view.findViewById(R.id.tv_discuss_number);
		tv_discuss_number.setText(count + "条");
		// Paging statics are set to page 1, two items, FlagDiscuss false each time the footer
		// binds.
		RequestContants.FlagDiscuss=false;
		UserConstants.DiscussPage=1;
		UserConstants.DiscussCount=2;
		view.findViewById(R.id.relative_discuss_next).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// count is the merchant's comment total. With comments, the list screen
						// opens with page 1 and two items. With none, FlagDiscuss is set, the
						// count becomes 10, and the write-comment screen opens. The statics are
						// written again at click time so they hold at navigation, whatever wrote
						// them after binding.
						if (count > 0) {
							RequestContants.FlagDiscuss=false;
							UserConstants.DiscussPage=1;
							UserConstants.DiscussCount=2;
							startActivity(new Intent(
									MertDetailActivity.this,
									DiscussActivity.class)
							.putExtra("id", mertId).putExtra("mert",
									mert));

							overridePendingTransition(R.anim.rigt_in,
									R.anim.left_out);
						} else {//跳去发表评论页
							RequestContants.FlagDiscuss=true;
							UserConstants.DiscussPage=1;
							UserConstants.DiscussCount=10;

							startActivity(new Intent(
									MertDetailActivity.this,PublicDiscussActivity.class).putExtra("mertid", mertId));
							overridePendingTransition(R.anim.rigt_in,
									R.anim.left_out);
						}

					}
				});
	}

	/**
	 * 点评信息展示的初始化
	 * 
	 * @param Discuss_List
	 */
	public void setDiscussInit(View view,List<DisscussModel> Discuss_List) {
		// Only the first comment is shown. Its createTime is converted by changeDate and then
		// reformatted from YYYYMMDDHHMMSS to MMDDHHMM.
		if (Discuss_List == null || Discuss_List.size() == 0) {
			view.findViewById(R.id.relative_discuss).setVisibility(View.GONE);
		} else {
			if (Discuss_List.size() > 0) {
				view.findViewById(R.id.relative_discuss).setVisibility(
						View.VISIBLE);
				String date = DateUtils.getInstanse().changeDate(
						Discuss_List.get(0).getCreateTime());
				String dateto = DateUtils.getInstanse().typeTotype(date,
						DateUtils.YYYYMMDDHHMMSS, DateUtils.MMDDHHMM);
				((TextView) view.findViewById(R.id.tv_discuss_time))
				.setText(dateto);
				((TextView) view.findViewById(R.id.tv_discuss_text))
				.setText(Discuss_List.get(0).getRemark());
			} else {
				view.findViewById(R.id.relative_discuss).setVisibility(
						View.GONE);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mert_detail);
		setTitleBarInit();
		mContext = this;
		mertDetailActivity = this;
		pinned_listview = (PinnedHeaderListView) findViewById(R.id.pinnedheaderlistview);
		// Screen height and width go into UserConstants; the map height changes in findViews are
		// fractions of Hight.
		UserConstants.Hight = DisplayUtil.getHight(this);
		UserConstants.With = DisplayUtil.getWith(this);

		MyLog.d("UserConstants.Hight=>" + UserConstants.Hight
				+ "____UserConstants.With->" + UserConstants.With);
		// The header is inflated now but attached only in setDisplay. map_shop is looked up in the
		// activity layout itself, not in this header.
		RelativeLayout_map = (RelativeLayout) View.inflate(this,
				R.layout.pinned_map, null);
		map_shop = (MapView) findViewById(R.id.map_shop);
		map_shop.onCreate(savedInstanceState); // 此方法必须调用

		// The "pos" extra holds longitude at index 0 and latitude at index 1, the same order as
		// the field's default. An ad link sends only "mertid"; the map then waits for the
		// position in the merchant detail (InitDate).
		mertId = getIntent().getStringExtra("mertid");
		pos = getIntent().getDoubleArrayExtra("pos");
		if (pos != null) {
		MyLog.d("mertid=" + mertId+"______pos【0】=" + pos[0]+"pos[1]="+pos[1]);
		shop =new LatLng(pos[1], pos[0]);
		// init runs here only when the intent carried a position; otherwise InitDate starts it
		// once the detail supplies one.
		init();
		}
		// findViews and setOrderClick must run before the detail arrives: the footer, cost labels
		// and button they bind are used by setDisscuss and InitMakeOrder.
		findViews();
		setOrderClick();
		MertRequest.getInstanse(this).getMertDetail(TAG, mertId);
	}


	private void setDisplay() {

		// The header and footer are added before setAdapter, and the displayed flag in setDisscuss
		// keeps this from running twice, which would add them again.
		pinned_listview.addHeaderView(RelativeLayout_map);
		pinned_listview.addFooterView(LinearLayout_footer);
		MertSectionedAdapter sectionedAdapter = new MertSectionedAdapter();
		pinned_listview.setAdapter(sectionedAdapter);
		// UserConstants.Table at the selected PeopleCounts index is the people label shown in
		// brackets beside the cost.
		InitMakeOrder(mertDetailModel,UserConstants.Table[UserConstants.PeopleCounts],mertId);
	}

	public void findViews() {

		// Any touch on the overlay enlarges view_map to 4/5 of the screen height (a Hight of 1920
		// gives 1536) and flips the arrow up. Returning false lets the touch carry on to the views
		// below.
		RelativeLayout_map.findViewById(R.id.view_map).setOnTouchListener(
				new View.OnTouchListener() {

					@TargetApi(14)
					@Override
					public boolean onTouch(View v, MotionEvent event) {

						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) RelativeLayout_map
								.findViewById(R.id.view_map)
								.getLayoutParams();
						layoutParams.height = UserConstants.Hight * 4 / 5 ;
						RelativeLayout_map.findViewById(R.id.view_map).setLayoutParams(
								layoutParams);

						flag_imgIcon=true;
						// Refreshing the list rebuilds the section header through setMertHeader,
						// which picks up the new flag_imgIcon.
						pinned_listview.deferNotifyDataSetChanged();
						return false;
					}
				});
		pinned_listview.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int section, int position,
					long id) {


			}

			@TargetApi(14)
			@Override
			public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {
				if (RelativeLayout_map.findViewById(R.id.view_map).getVisibility()==View.GONE) {
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) map_shop
							.getLayoutParams();
					layoutParams.height =UserConstants.Hight * 1 / 4;
					map_shop.setLayoutParams(
							layoutParams);
					RelativeLayout_map.findViewById(R.id.view_map).setVisibility(View.VISIBLE);
					aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(shop,18));
					flag_imgIcon=false;
					pinned_listview.deferNotifyDataSetChanged();
				} else {
					RelativeLayout.LayoutParams	layoutParams = (RelativeLayout.LayoutParams) map_shop
							.getLayoutParams();
					layoutParams.height =4* UserConstants.Hight / 5;
					map_shop.setLayoutParams(layoutParams);
				}
			}
		});

		tv_cost=(TextView)findViewById(R.id.tv_cost);
		tv_filter_people=(TextView)findViewById(R.id.tv_filter_people);
		
		btn_order_now=(Button) findViewById(R.id.btn_order_now);	

		LinearLayout_footer = (LinearLayout) View.inflate(
				mContext, R.layout.pinned_footer, null);
		// The shared merchant flag is cleared each time this screen builds its views.
		MertConstants.FlagMert=false;
	}
	
	/**
	 * 获取商户的信息
	 */
	public void setMertDetail(MertDetailModel model) {
		mertDetailModel=model;
		// Before the comment request, the paging statics get the same preview values (page 1, two
		// items) that initDiscuss uses.
		RequestContants.FlagDiscuss=false;
		UserConstants.DiscussPage=1;
		UserConstants.DiscussCount=2;
		//获取该商家的点评消息
		DiscussRequst.getInstance(this).getDiscussList(mertId);
	}
    
	public void setDisscuss(List<DisscussModel> diss_List) {
		// The footer is rebound from mertDetailModel on every comment list, so setMertDetail must
		// have stored a model first.
		setmertFooter(LinearLayout_footer,mertDetailModel,diss_List);
		// The header and footer go in once; a later comment list only refreshes the footer.
		if (!displayed) {
			displayed = true;
			setDisplay();
		}
    
	}
	
	/**
	 * One section with zero rows, so the list consists of the map header, one pinned section
	 * header and the footer. getSectionHeaderView calls setMertHeader each time, which is how
	 * deferNotifyDataSetChanged refreshes the status and the arrow.
	 */
	public class MertSectionedAdapter extends SectionedBaseAdapter {

		@Override
		public Object getItem(int section, int position) {
			return null;
		}

		@Override
		public long getItemId(int section, int position) {
			return 0;
		}


		@Override
		public int getSectionCount() {
			return 1;
		}

		@Override
		public int getCountForSection(int section) {
			return 0;
		}


		@Override
		public View getItemView(int section, int position, View convertView,
				ViewGroup parent) {

			LinearLayout layout = null;
			if (null == convertView) {
				LayoutInflater inflator = (LayoutInflater) parent.getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				layout = (LinearLayout) inflator.inflate(
						R.layout.pinned_float, null);
			} else {
				layout = (LinearLayout) convertView;
			}

			return layout;
		}

		@Override
		public View getSectionHeaderView(int section, View convertView,
				ViewGroup parent) {

			LinearLayout layout = null;
			if (null == convertView) {
				LayoutInflater inflator = (LayoutInflater) parent.getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				layout = (LinearLayout) inflator.inflate(
						R.layout.pinned_float, null);
			} else {
				layout = (LinearLayout) convertView;
			}

			setMertHeader(layout,mertDetailModel);

			return layout;
		}

	}

	@Override
	public void onClick(View v) {
		// Activity-wide click handler required by View.OnClickListener; it only toasts the view's
		// tag.
		Toast.makeText(this, "Item: " + v.getTag(), Toast.LENGTH_SHORT).show();
	}


	/**
	 * Sets orderButtonState and the order button from the merchant state. orderButtonState 0 =
	 * current order, 1 = can petition, 2 = not open, 3 = queueing, 4 = disabled (already
	 * petitioned or no tables), 5 = can grab a seat.
	 */
	public void InitMakeOrder(MertDetailModel mertDetailModel,String people,String shopId){
		tv_filter_people.setText("("+people+")");
		tv_cost.setTextColor(getResources().getColor(R.color.black_6f_color));
		tv_filter_people.setTextColor(getResources().getColor(R.color.black_6f_color));
		// When userOrderList holds no order for this merchant, the button follows the same
		// precedence as setMertHeader: petition, closed, queueing, then tables.
		if(OrderUtils.getInstanse().FindOrderModel(shopId, OrderConstants.userOrderList)==null){
			tv_cost.setText("￥0.0");
			// During a petition the cost area shows the petition count instead of a price, and a
			// petitioned value of 1 disables the button.
			if (mertDetailModel.getPetition() >= 0) {
				if(mertDetailModel.getPetitioned()==1){
					orderButtonState=4;
					btn_order_now.setBackgroundColor(getResources().getColor(R.color.transparent));
					btn_order_now
					.setTextColor(getResources().getColor(R.color.black_6d_color));
					btn_order_now.setText("已请愿");
				}else{
					orderButtonState=1;
					btn_order_now.setBackgroundResource(R.drawable.buttom_red);
					btn_order_now.setTextColor(getResources().getColor(R.color.white));
					btn_order_now.setText("请  愿");
				}
				tv_cost.setTextColor(getResources().getColor(R.color.black_6f_color));
				tv_filter_people.setTextColor(getResources().getColor(R.color.red_fc54));
				tv_cost.setText("请愿人数：");
				tv_filter_people.setText(mertDetailModel.getPetition()
						+ "");
			} else if (!mertDetailModel.isOpening()) {
				orderButtonState=2;
				btn_order_now.setBackgroundColor(getResources().getColor(R.color.transparent));
				btn_order_now
				.setTextColor(getResources().getColor(R.color.black_6d_color));
				btn_order_now.setText("未营业");
			} else if (mertDetailModel.getQueueLength() >= 0) {
				orderButtonState=3;
				btn_order_now.setBackgroundColor(getResources().getColor(R.color.transparent));
				btn_order_now
				.setTextColor(getResources().getColor(R.color.red_10));
				btn_order_now.setText("");
			} else if (mertDetailModel.getQueueLength() < 0) {
				if (mertDetailModel.getTablesCount() <= 0) {
					orderButtonState=4;
					btn_order_now.setBackgroundColor(getResources().getColor(R.color.transparent));
					btn_order_now
					.setTextColor(getResources().getColor(R.color.black_6d_color));
					btn_order_now.setText("暂无空桌");
				} else if (mertDetailModel.getTablesCount() > 0) {
					orderButtonState=5;
					btn_order_now.setBackgroundResource(R.drawable.buttom_red);
					btn_order_now.setTextColor(getResources().getColor(R.color.white));
					btn_order_now.setText(text_make_order);
				} else {
					orderButtonState=4;
					btn_order_now.setBackgroundColor(getResources().getColor(R.color.transparent));
					btn_order_now
					.setTextColor(getResources().getColor(R.color.black_6d_color));
					btn_order_now.setText("暂无空桌");
				}
			}
		}else {		//判断是否下单过。
			// When an order exists for this shop, its person count is compared as a string with
			// UserConstants.Table_Count at the selected index; a missing userOrderModel counts as
			// "0".
			String orderPeople;
			if(OrderConstants.userOrderModel!=null){
				orderPeople=""+OrderConstants.userOrderModel.getPersons();
			}else{
				orderPeople="0";
			}
			// The old order is only reused when its person count matches the current selection.
			// Any difference offers a new order (orderButtonState 5).
			if(OrderConstants.userOrderModel!=null&&orderPeople.equals(UserConstants.Table_Count[UserConstants.PeopleCounts])){			//人数一致
				//		判断订单倒计时是否还有剩余时间
				if(OrderConstants.userOrderModel.getCountDown()/1000>0){
					tv_cost.setText("￥"+ OrderUtils.getInstanse().getUserCost(OrderConstants.userOrderModel.getMertAds()));
					orderButtonState=0;
					btn_order_now.setBackgroundResource(R.drawable.buttom_red);
					btn_order_now.setTextColor(getResources().getColor(R.color.white));
					btn_order_now.setText(text_now_order);

				}else{		//倒计时已结束
					String create=DateUtils.getInstanse().changeDate(OrderConstants.userOrderModel.getCreateTime());		//下单时间	
					String now = DateUtils.getInstanse().getNowDate(DateUtils.YYYYMMDDHHMMSS);					//当前时间
					
					// With the countdown over, the gap between now and the creation time decides.
					// A gap above 30000 lets a new seat be grabbed and sets flagOrder; otherwise
					// the button still opens the current order.
					long sinceCreate = DateUtils.getInstanse().TwoTimeSub(now, create,	DateUtils.YYYYMMDDHHMMSS);
					if (sinceCreate > 30000L) {
						flagOrder=true;
						orderButtonState=5;
						btn_order_now.setBackgroundResource(R.drawable.buttom_red);
						btn_order_now.setTextColor(getResources().getColor(R.color.white));
						btn_order_now.setText(text_make_order);;
					}else{
						orderButtonState=0;
						btn_order_now.setBackgroundResource(R.drawable.buttom_red);
						btn_order_now.setTextColor(getResources().getColor(R.color.white));
						btn_order_now.setText(text_now_order);
					}
				}

			}else{		//若是人数不同
				// A person count different from the current selection always offers a new grab
				// (state 5), whatever the old order's countdown.
				orderButtonState=5;
				btn_order_now.setBackgroundResource(R.drawable.buttom_red);
				btn_order_now.setTextColor(getResources().getColor(R.color.white));
				btn_order_now.setText(text_make_order);
			}
		}
	
	}
	
	/**
	 * Forces the button into the "current order" state (orderButtonState 0), for example after an
	 * order is placed elsewhere.
	 */
	public void setButon(){
		if(mertDetailActivity!=null){
			orderButtonState=0;
			btn_order_now.setBackgroundResource(R.drawable.buttom_red);
			btn_order_now.setTextColor(getResources().getColor(R.color.white));
			btn_order_now.setText(text_now_order);
		}
	}


	/**
	 * Tag handed to the detail, order-check, cancel and create requests; enterOrderDetail's
	 * open-order refresh passes an empty tag instead.
	 */
	private static final String TAG = MertDetailActivity.class.getSimpleName();
	/** true once the header, footer and adapter are in the list */
	private boolean displayed = false;
	private DialogLoadCommon loadingDialog;

	/**
	 * 商户详情返回：保存后请求点评，点评回来后页面才显示
	 */
	public void InitDate(MertDetailModel model) {
		// A null detail is ignored: no comments are requested, so the header, footer and button
		// are never set up.
		if (model == null) {
			return;
		}
		// Opened from an ad link: the map starts once the detail brings the position.
		if (shop == null && model.getPos() != null && model.getPos().length >= 2) {
			// The model's position uses the same longitude-first order, so shop is (pos[1],
			// pos[0]). The check above leaves the map unstarted when the position has fewer than
			// two values or shop is already known.
			pos = model.getPos();
			shop = new LatLng(pos[1], pos[0]);
			init();
		}
		setMertDetail(model);
	}

	/**
	 * The dialog is created lazily on the first show and reused afterwards; hiding before any show
	 * does nothing.
	 */
	public void setLoading(boolean flag) {
		if (flag) {
			if (loadingDialog == null) {
				loadingDialog = new DialogLoadCommon(this);
			}
			loadingDialog.onShow();
		} else if (loadingDialog != null) {
			loadingDialog.onDismess();
		}
	}

	/**
	 * 预订按钮：orderButtonState 0 看当前订单，orderButtonState 5 抢座（未登录先登录）
	 */
	private void setOrderClick() {
		btn_order_now.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rapid repeat taps are dropped, and before the detail arrives the button does
				// nothing.
				if (BtnUtils.isFastDoubleClick() || mertDetailModel == null) {
					return;
				}
				if (orderButtonState == 0) {
					// Looks up this merchant's order in userOrderList first and falls back to the
					// shared userOrderModel; with neither, the click does nothing.
					OrderModel order = OrderUtils.getInstanse().FindOrderModel(mertId, OrderConstants.userOrderList);
					if (order == null) {
						order = OrderConstants.userOrderModel;
					}
					if (order != null) {
						enterOrder(order.getId());
					}
				} else if (orderButtonState == 5) {
					// A seat grab needs both the login flag and a non-empty access token;
					// otherwise the login screen slides up and no order request is sent.
					if (!SharedPreferencesUtils.getLoginFlag(MertDetailActivity.this)
							|| TextUtils.isEmpty(SharedPreferencesUtils.getAccessToken(MertDetailActivity.this))) {
						startActivity(new Intent(MertDetailActivity.this, UserLogoinActivity.class));
						overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.my_alpha_action);
					} else {
						// check-create, then the open orders: makeCancalOrder or makeOnlyOrder follows
						OrderRequest.getInstance(MertDetailActivity.this).getIsCheckOrderRequest(TAG, mertId);
					}
				}
			}
		});
	}

	/**
	 * 还有未结束的订单：取消它之后才能重新抢座
	 */
	public void makeCancalOrder() {
		// The order is captured when the dialog is built. Its left button cancels that order and
		// its right button opens it, and both dismiss the dialog first.
		final OrderModel order = OrderConstants.userOrderModel;
		if (order == null) {
			// check-create refused before the open order was known here: fetch it first.
			OrderRequest.getInstance(this).getIsOpenOrderRequest(TAG);
			return;
		}
		final DialogDoubleCommon dialog = new DialogDoubleCommon(this);
		dialog.setTitleText("您还有未完成的订单");
		dialog.setContxtText("取消该订单后才能重新抢座");
		dialog.setLeftBtnText("取消订单");
		dialog.setRightBtnText("查看订单");
		dialog.setLeftBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.onDimess();
				CancelOrderRequest.getInstance(MertDetailActivity.this).cancelOrderRequest(TAG, order.getId());
			}
		});
		dialog.setRightBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.onDimess();
				enterOrder(order.getId());
			}
		});
		dialog.onShow();
	}

	/**
	 * 没有未结束的订单：下单抢座（购物车为空，无需支付）
	 */
	public void makeOnlyOrder() {
		// Creates the seat order for the selected people count, with an empty JSON array "[]" for
		// the items and 0 and null for the last two arguments.
		OrderMertRequest.getInstance(this).getCreateOrderPay(TAG, "zhifubaozhifu", mertId,
				UserConstants.PeopleCounts, "[]", 0, null);
	}

	/**
	 * 订单状态变了（取消成功、上一单未关闭）：按当前的订单重新设置预订按钮
	 */
	public void setmake_order() {
		// Does nothing before the first display, because setDisplay calls InitMakeOrder itself
		// once the model and comments are in.
		if (displayed && mertDetailModel != null) {
			InitMakeOrder(mertDetailModel, UserConstants.Table[UserConstants.PeopleCounts], mertId);
		}
	}

	/**
	 * 抢座成功：按钮变成当前订单，刷新未结束的订单并进入订单详情
	 */
	public void enterOrderDetail(CreateOrderAndPayModel model) {
		if (model == null) {
			return;
		}
		// Marks that an order exists and forces the button to the current-order state before the
		// open-order list is refreshed.
		OrderConstants.FlagHasOrder = true;
		setButon();
		OrderRequest.getInstance(this).getIsOpenOrderRequest("");
		// The detail screen gets orderId, or id when orderId is empty.
		enterOrder(TextUtils.isEmpty(model.getOrderId()) ? model.getId() : model.getOrderId());
	}

	/**
	 * Every shown path into an order (button state 0, the dialog's right button, a successful
	 * grab) goes through here, passing the id as the "orderid" extra.
	 */
	private void enterOrder(String orderId) {
		startActivity(new Intent(this, OrderDetailActivity.class).putExtra("orderid", orderId));
		overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
	}
}
