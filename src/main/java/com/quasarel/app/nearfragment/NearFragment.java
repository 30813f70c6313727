/*
 * Shows a pull-to-refresh list of nearby merchants under a banner, with three filter rows for
 * business area, cuisine and party size, and loads merchant pages from the server using the
 * device's coordinates. On a connected device findViews binds the adapter, the pull listeners and
 * item clicks, then requests the banner. getData posts the current filters, and setView parses the
 * reply into the adapter. The paging cursor is the static page field: null means start from the
 * first page, and each reply's page value is kept for the next pull-up. Filter state is shared
 * through static ContantUtils fields, which onActivityResult sets from picker results and
 * onDestroy resets to empty.
 */
package com.quasarel.app.nearfragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.quasarel.app.MainActivity;
import com.quasarel.app.R;
import com.quasarel.app.SplashActivity;
import com.quasarel.app.WuTaiApplication;
import com.quasarel.app.adapter.NearFragmentAdapter;
import com.quasarel.app.bean.Banner;
import com.quasarel.app.bean.BannerDetail;
import com.quasarel.app.bean.Merchant;
import com.quasarel.app.bean.MerchantData;
import com.quasarel.app.bean.MerchantItem;
import com.quasarel.app.common.utils.ApplicationUtils;
import com.quasarel.app.common.utils.ContantUtils;
import com.quasarel.app.common.utils.DateUtilsCal;
import com.quasarel.app.common.utils.LocationGPS;
import com.quasarel.app.common.MyLog;
import com.quasarel.app.common.utils.RequestUtils;
import cn.quasarel.showay.utils.SharedPreferencesUtils;
import cn.quasarel.showay.utils.ToastUtils;
import com.quasarel.app.constant.ConstantRequest;
import com.quasarel.app.constant.RequestContants;
import com.quasarel.app.http.AsyncHttpClient;
import com.quasarel.app.http.AsyncHttpResponseHandler;
import com.quasarel.app.http.RequestHandle;
import com.quasarel.app.http.RequestParams;
import com.quasarel.app.merchantfragment.MerchantDetailActivity;
import com.quasarel.app.model.BaseModel;
import cn.quasarel.showay.model.search.BizModel;
import com.quasarel.app.model.OrderDetailModel;
import com.quasarel.app.searchactivity.SearchBizActivity;
import com.quasarel.app.widget.BannerGalleryView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Also serves as the click listener for the retry layout and the three filter rows; onClick
 * dispatches on the clicked view's id.
 */
public class NearFragment extends Fragment implements View.OnClickListener {
    private RelativeLayout empty_layout;
    private NearFragmentAdapter adapter;
    private String TAG = NearFragment.class.getSimpleName();
    private TextView btn_choose_area;//附近的商圈
    private RelativeLayout relativa_choose_area;//商圈所在的相对布局

    private TextView btn_choose_cuisine;//区域菜系
    private RelativeLayout relativa_choose_Cuisine;//区域菜系的相对布局

    private TextView btn_choose_people;//几个人就餐
    private RelativeLayout relativa_choose_people;//几个人就餐的相对布局
    private BannerGalleryView mBannerGalley;
    private RelativeLayout main_nearby;
    /**
     * The rows on screen come from the adapter's mDatas, which setView fills; in this class this
     * list is only cleared and size-checked.
     */
    private ArrayList<MerchantItem> mMerchant = new ArrayList<>();
    private TextView txt_empty;
    /**
     * Set to true only at the end of the connected branch of findViews. While it is false,
     * setUserVisibleHint runs findViews again, so a fragment first bound offline can bind its list
     * later.
     */
    private boolean isInit = false;
    /**
     * Static, so other classes can read it without an instance; getData overwrites it from
     * ContantUtils before each request.
     */
    public static String latAndLng;//经纬度坐标
    private String biz;
    public MerchantData data;
    private SplashActivity splashActivity;
    /**
     * Static copy of the last parsed merchant reply; the item click passes the whole object to the
     * detail screen.
     */
    public static Merchant merchant;
    public ListView listView;//商户的列表
    private long countSeconds = 0;
    /**
     * These static device values (size, carrier, version, device id) are filled once per onCreate
     * and can be read without a fragment instance.
     */
    public static int width;
    public static int height;
    public static String carrier;
    public static int versionCode;
    public static String deviceId;
    private FragmentActivity activity;
    private boolean isVisibleToUser;//页面能否可见
    public boolean isShow = false;
    private View view;
    /**
     * Being static, the cursor is shared by every instance and survives fragment recreation.
     * Callers set it to null before a fresh load, and setView stores the reply's page value
     * afterwards.
     */
    public static String page = null;//为null时从第一页开始加载
    private PullToRefreshListView mPullToRefreshListView;
    private boolean pushflag = false;
    private RelativeLayout linearlayout_empty;//空白的界面
    private Handler handler = new Handler();
    public int upLoad = 0;
    public ProgressBar progressBar_loa;
    private boolean isLastPage = false;
    /**
     * Handle of the in-flight merchant request; getData cancels it before posting, so a reply for
     * older filters cannot overwrite a newer one.
     */
    private RequestHandle currentHandle = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached because the request callbacks and the item click use this field instead of
        // calling getActivity each time.
        activity = this.getActivity();
        width = ApplicationUtils.getScreenWidth(activity);
        height = ApplicationUtils.getScreenHight(activity);
        carrier = ApplicationUtils.getCarrier(getActivity());
        versionCode = ApplicationUtils.getVersionCode(getActivity());
        deviceId = ApplicationUtils.getDeviceId(getActivity());
        // Created here, before onCreateView, so findViews and setUserVisibleHint always find a
        // non-null adapter to bind or refresh.
        adapter = new NearFragmentAdapter(activity);
        splashActivity = new SplashActivity();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView, while view is still null; the guard below skips
        // all work in that case.
        this.isVisibleToUser = isVisibleToUser;
        if (this.isVisibleToUser && view != null) {
            if (!isInit) {
                findViews(view);
            }
            if (adapter != null && mMerchant != null && mMerchant.size() != 0) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.main_near_fragment, null);
        // findViews runs first; chooseAreaFoodPeople then binds the filter rows, and their setters
        // only work because view was assigned on the line above.
        findViews(view);
        chooseAreaFoodPeople(view);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Both views are found in findViews, also on the offline path.
        mBannerGalley.setVisibility(View.VISIBLE);
        mPullToRefreshListView.setVisibility(View.VISIBLE);
        // onResume never reloads merchants itself. With GPS on it only refreshes the banner; with
        // GPS off it clears the list and hides both the banner and the list.
        if (LocationGPS.isOPen(WuTaiApplication.getContext())) {
            getBannerRequest();
            System.out.println("11111111111111111111111111111111");
        } else {
            // Hides the blank-result layout as well, so no stale empty message shows while
            // location is off.
            onShowEmpty(false);
            if (mBannerGalley != null) {
                mBannerGalley.setVisibility(View.GONE);
            }
            if (mMerchant != null) {
                mMerchant.clear();
                adapter.notifyDataSetChanged();
                mPullToRefreshListView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private RelativeLayout relative_Order_Display;
    private TextView order_name;
    private RelativeLayout relative_indextransparent;
    private TextView minute_front;
    private TextView minute_last;
    private TextView second_front;
    private TextView second_last;

    /**
     * 区域的抽取
     */
    private void findViews(View view) {
        // Looks up the views and hides the order banner and retry layout. Only when the network is
        // reachable does it also bind the adapter, the pull listeners and item clicks, and start a
        // banner request.
        relative_indextransparent = (RelativeLayout) view.findViewById(R.id.relative_indextransparent);
        progressBar_loa = (ProgressBar) view.findViewById(R.id.progressBar_load);

        linearlayout_empty = (RelativeLayout) view.findViewById(R.id.linearlayout_empty);

        mBannerGalley = (BannerGalleryView) view.findViewById(R.id.ads_url);
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.merchant_list);
        relative_Order_Display = (RelativeLayout) view.findViewById(R.id.relative_Order_Display);
        relative_Order_Display.setVisibility(View.GONE);
        //-----------------空白界面--------------------
        txt_empty = (TextView) view.findViewById(R.id.txt_empty);
        empty_layout = (RelativeLayout) view.findViewById(R.id.relative_empty);
        empty_layout.setOnClickListener(this);
        empty_layout.setVisibility(View.GONE);
        // Resets the shared static order id, so a pull-down sends no order-detail request until
        // the id is set again.
        orderID = "";
        // When offline, only the retry layout is prepared; the list's adapter and listeners stay
        // unbound until findViews runs again.
        if (!ApplicationUtils.isNetworkAvailable(false)) {
            empty_layout.setVisibility(View.VISIBLE);
            ApplicationUtils.showToastShort(getActivity(), "网络不给力");
        } else {
            // The list is bound whether or not GPS is on; only the banner request depends on
            // location.
            if (LocationGPS.isOPen(WuTaiApplication.getContext())) {
                getBannerRequest();
            } else {
                onShowEmpty(false);
                if (mBannerGalley != null) {
                    mBannerGalley.setVisibility(View.GONE);
                }
            }
            // BOTH enables pull-down, which reloads from the first page, and pull-up, which
            // fetches the next page with the stored cursor.
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            mPullToRefreshListView.setVisibility(View.VISIBLE);
            // The wrapper hosts an inner ListView; the adapter and the item-click listener attach
            // to that view, not to the wrapper.
            listView = mPullToRefreshListView.getRefreshableView();

            listView.setAdapter(adapter);
            mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // The label shows the time of this pull, formatted by DateUtilsCal as
                    // year-month-day hour-minute.
                    mPullToRefreshListView.setLastUpdatedLabel(DateUtilsCal.getInstanse().getNowDate(DateUtilsCal.YYYYMMDDHHMM));
                    upLoad = 1;
                    // The order detail is only requested when some order id is stored; after
                    // findViews it is empty.
                    if (!TextUtils.isEmpty(orderID)) {
                        setOrderDetailRequest(orderID);
                    }
                    MainActivity.getInstance().setBarCenterText("扫位");
                    if (LocationGPS.isOPen(WuTaiApplication.getContext())) {
                        mBannerGalley.setVisibility(View.VISIBLE);
                        mPullToRefreshListView.setVisibility(View.VISIBLE);
                        // Clearing the cursor makes getData reset isLastPage and makes setView
                        // empty the adapter before adding the first page.
                        page = null;
                        System.out.println("222222222222222222222222222222------" + page);
                        getData("");
                    } else {
                        onShowEmpty(false);
                        if (mBannerGalley != null) {
                            mBannerGalley.setVisibility(View.GONE);
                        }
                        if (mMerchant != null) {
                            mMerchant.clear();
                        }
                        // No request runs on this branch, so no callback will end the spinner; it
                        // has to be completed here.
                        mPullToRefreshListView.onRefreshComplete();
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                    MainActivity.getInstance().setBarCenterText("扫位");
                    if (LocationGPS.isOPen(WuTaiApplication.getContext())) {
                        mBannerGalley.setVisibility(View.VISIBLE);
                        mPullToRefreshListView.setVisibility(View.VISIBLE);
                        // The cursor is left as is, so getData sends the page value from the
                        // previous reply and setView keeps the existing rows.
                        getData("");
                    } else {
                        onShowEmpty(false);
                        if (mBannerGalley != null) {
                            mBannerGalley.setVisibility(View.GONE);
                        }
                        if (mMerchant != null) {
                            mMerchant.clear();
                        }
                        mPullToRefreshListView.onRefreshComplete();
                    }
                }
            });
            //点击商户列表跳转到商户的详情
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ListView mListview = (ListView) parent;
                    // The row is read back through the ListView and cast to MerchantItem; its id,
                    // name, remain and dietary values go into the detail extras.
                    MerchantItem item = (MerchantItem) mListview.getItemAtPosition(position);
                    String person_count = btn_choose_people.getText().toString();
                    Intent mIntent = new Intent(activity, MerchantDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("mertId", item.id);
                    bundle.putString("mertName", item.name);
                    // The party-size text comes from ContantUtils.TABLE at the shared PEOPLECOUNTS
                    // index, the same value the people filter label shows.
                    bundle.putString("person_count", ContantUtils.TABLE[ContantUtils.PEOPLECOUNTS]);
                    bundle.putInt("remain", item.remain);
                    bundle.putInt("dietary", item.dietary);
                    bundle.putSerializable("merchant", merchant);
                    mIntent.putExtras(bundle);
                    activity.startActivity(mIntent);
                    // Must follow startActivity directly for the right-in, left-out slide
                    // animation to apply to that launch.
                    activity.overridePendingTransition(R.anim.rigt_in, R.anim.left_out);
                }
            });
            isInit = true;
        }
    }


    //------------获取广告的接口

    public void getBannerRequest() {
        // Each request uses a new client; the access-token header is added only when a token is
        // stored.
        AsyncHttpClient banner_request = new AsyncHttpClient();
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getAccessToken(activity))) {
            banner_request.addHeader(RequestContants.token, SharedPreferencesUtils.getAccessToken(activity));
        }
        banner_request.post(ContantUtils.BANNER, new RequestParams(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String reqUrl, int statusCode, Header[] headers, byte[] responseBody) {
                // Decoded with the platform default charset, whereas the merchant reply is decoded
                // explicitly as UTF-8.
                String banner_str = new String(responseBody);
                Banner banner = WuTaiApplication.getInstance().getGson().fromJson(banner_str, new TypeToken<Banner>() {
                }.getType());
                if (banner != null) {
                    ArrayList<BannerDetail> balist = banner.data;
                    // Replaces the gallery's content with the reply's data list; when parsing
                    // gives null, the gallery keeps what it showed before.
                    mBannerGalley.updateBanner(1.0f, balist, "");
                }
            }

            @Override
            public void onFailure(String reqUrl, int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                System.out.println("---------------BannerError------------>" + error);
                // With no network a short generic error toast is shown; otherwise the long failure
                // toast appears only for status codes that RequestUtils.statusCode accepts.
                if (!ApplicationUtils.isNetworkAvailable(false)) {
                    ToastUtils.showShort(getActivity(), R.string.base_net_error);
                } else {
                    if (RequestUtils.statusCode(statusCode)) {
                        ToastUtils.showLong(activity, getResources().getString(R.string.request_fail_network));
                    }
                }
            }
        });
    }

    //外部重置商圈并刷新商户列表
    public void setMertList() {
        // Used to reset the area filter from outside and reload from the first page, keeping the
        // cuisine and party-size filters.
        setBizName();
        System.out.println("3333333333333333333333333");
        page = null;
        getData("");
    }

    public void setBizName() {
        setchoose_area("附近商圈");
        // An empty area id makes getData leave out bizAreaId, so results are not limited to one
        // area.
        ContantUtils.BIZAREAID = "";
    }


    /**
     * 商户列表
     */
    public void getData(final String keyword) {

        // isLastPage is reset only on a fresh load, never on a pull-up.
        if (page == null) {
            isLastPage = false;
        }
        onShowEmpty(false);
        // The loading overlay is shown only when location is on; every merchant response callback
        // hides it again.
        if (LocationGPS.isOPen(WuTaiApplication.getContext())) {
            isVisiable(true);
        } else {
            isVisiable(false);
        }
        latAndLng = ContantUtils.getGeoLatAndLng();
        System.out.println("---------------新的坐标-------------->" + latAndLng);
        // Without coordinates no request is sent and only a toast appears.
        if (latAndLng != null && !TextUtils.isEmpty(latAndLng)) {
            RequestParams merchant_params = new RequestParams();
            merchant_params.put("position", latAndLng);//经纬度
            // The first page omits the page parameter; later pages send the cursor value the
            // server returned.
            if (!TextUtils.isEmpty(page)) {
                merchant_params.put("page", page);
                System.out.println("------------------------当前的page--------------------->" + page);
            }
            merchant_params.put("menuType", "" + ContantUtils.GREENNOW);//处理菜系
            System.out.println("--------------------------选择的菜系-------------------》" + ContantUtils.GREENNOW);
            // PEOPLECOUNTS is an array index into TABLE, so the count sent is index plus one; for
            // example, index 3 sends persons=4.
            merchant_params.put("persons", "" + (ContantUtils.PEOPLECOUNTS + 1));//设置几个人就餐的时候
            System.out.println("--------------------------选择的人数-------------------》" + ContantUtils.PEOPLECOUNTS);
            // Keyword is sent only when non-empty; every call in this class passes an empty
            // string.
            if (!TextUtils.isEmpty(keyword)) {
                merchant_params.put("keyword", keyword);
                merchant_params.remove(ContantUtils.BIZAREAID);
            }
            // bizAreaId is sent whenever an area has been picked; setBizName and onDestroy clear
            // it.
            if (!TextUtils.isEmpty(ContantUtils.BIZAREAID)) {
                merchant_params.put("bizAreaId", "" + ContantUtils.BIZAREAID);
                merchant_params.remove(keyword);
            }

            AsyncHttpClient client = new AsyncHttpClient();
            if (!TextUtils.isEmpty(SharedPreferencesUtils.getAccessToken(activity))) {
                client.addHeader(RequestContants.token, SharedPreferencesUtils.getAccessToken(activity));
            }
            System.out.println("----------商户列表参数------------->" + merchant_params.toString());
            // Cancelling here lets only the newest filter request deliver rows.
            if (currentHandle != null) {
                currentHandle.cancel(true);
                currentHandle = null;
            }
            System.out.println(ContantUtils.MERCHANT);
            currentHandle = client.post(ContantUtils.MERCHANT, merchant_params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String reqUrl, int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // On success the pull spinner, empty layout, overlay and order banner are
                        // cleared before the reply is parsed.
                        mPullToRefreshListView.onRefreshComplete();
                        onShowEmpty(false);
                        isVisiable(false);
                        relative_Order_Display.setVisibility(View.GONE);
                        // Decoding with a named charset can throw UnsupportedEncodingException;
                        // the catch below shows a toast and hides the same views.
                        System.out.println(
                                "---------------------返回成功-------------------》"
                                        + "apiUrl="
                                        + reqUrl
                                        + "\nstatusCode="
                                        + statusCode
                                        + "\nonSuccess="
                                        + new String(responseBody, "UTF-8"));
                        // setView only runs when there is a body.
                        if (responseBody != null) {
                            setView(responseBody);
                        }
                    } catch (UnsupportedEncodingException e) {
                        onShowEmpty(false);
                        isVisiable(false);
                        relative_Order_Display.setVisibility(View.GONE);
                        ToastUtils.showLong(getActivity(), "网络异常,请重新加载");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String reqUrl, int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Any exception in this failure path is caught, and the views are still hidden
                    // with a generic network toast.
                    try {
                        mPullToRefreshListView.onRefreshComplete();
                        onShowEmpty(false);
                        isVisiable(false);
                        relative_Order_Display.setVisibility(View.GONE);
                        // Same toast rules as the banner failure: a generic error when offline,
                        // otherwise the long failure toast only when RequestUtils.statusCode
                        // accepts the status code.
                        if (!ApplicationUtils.isNetworkAvailable(false)) {
                            ToastUtils.showShort(getActivity(), R.string.base_net_error);
                        } else {
                            if (RequestUtils.statusCode(statusCode)) {
                                ToastUtils.showLong(getActivity(), R.string.request_fail_network);
                            }
                        }
                    } catch (Exception e) {
                        onShowEmpty(false);
                        isVisiable(false);
                        if (relative_Order_Display != null) {
                            relative_Order_Display.setVisibility(View.GONE);
                        }
                        ToastUtils.showLong(getActivity(), "网络异常,请重新加载");
                        e.printStackTrace();
                    }
                }
            });
        } else {
            ToastUtils.showShort(getActivity(), "GPS坐标无法获取!");
        }
    }

    /**
     * Decodes the body as UTF-8 and parses a Merchant with Gson. It updates the adapter rows and
     * then stores the reply's page cursor for the next pull-up. A null cursor means a first-page
     * load, so the adapter is emptied first and the new rows do not follow rows from an earlier
     * filter. Parse and charset errors are caught and only printed, which leaves the adapter
     * unchanged.
     */
    public void setView(byte[] responseBody) {
        try {
            if (page == null) {
                adapter.mDatas.clear();
                adapter.notifyDataSetChanged();
            }
            String response = new String(responseBody, "UTF-8");
            if (!TextUtils.isEmpty(response)) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                merchant = gson.fromJson(response, Merchant.class);
                System.out.println("-------------获取状态吗-----------》" + merchant.getCode());
                if (merchant != null) {
                    data = merchant.data;
                    // A reply without data changes no rows; in practice the else branch handles every
                    // non-null data.
                    if (data != null && data.dataList.size() < 0) {
                        if (data == null || data.dataList == null || page == null)
                            adapter.updateData(data.dataList);
                    } else {
                        if (data != null && data.dataList != null) {
                            adapter.updateData(data.dataList);
                            // An empty list in a reply marks the last page.
                            if (data.dataList.size() <= 0) {
                                isLastPage = true;
                            }
                        }
                    }
                    // The empty layout appears only when this was a first-page request and the
                    // adapter has no rows. For example, a fresh load returning zero merchants
                    // shows it, but an empty later page does not.
                    if (TextUtils.isEmpty(page) && adapter.mDatas.size() == 0) {
                        onShowEmpty(true);
                    }
                    if (data != null) {
                        // The cursor is stored after the empty check, so that check sees the
                        // cursor this request used, not the next one.
                        page = data.page;
                    }
                } else {
                    if (TextUtils.isEmpty(page) && adapter.mDatas.size() == 0) {
                        adapter.updateData(data.dataList);
                        onShowEmpty(true);
                    }
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    //商圈，就餐人数，菜系
    public void chooseAreaFoodPeople(View view_frame) {
        // Looks up the three filter rows and their labels, sets the default labels and registers
        // this fragment as the click listener for each row.
        relativa_choose_area = (RelativeLayout) view_frame.findViewById(R.id.relativa_choose_area);
        relativa_choose_Cuisine = (RelativeLayout) view_frame.findViewById(R.id.relativa_choose_Cuisine);
        relativa_choose_people = (RelativeLayout) view_frame.findViewById(R.id.relativa_choose_people);

        btn_choose_area = (TextView) view_frame.findViewById(R.id.btn_choose_area);
        btn_choose_cuisine = (TextView) view_frame.findViewById(R.id.btn_choose_cuisine);
        btn_choose_people = (TextView) view_frame.findViewById(R.id.btn_choose_people);

        // The cuisine label always starts at 全部美食, while the people label reflects the stored
        // PEOPLECOUNTS index.
        setchoose_food("全部美食");
        setchoose_people(ContantUtils.TABLE[ContantUtils.PEOPLECOUNTS]);
        relativa_choose_area.setOnClickListener(this);
        relativa_choose_Cuisine.setOnClickListener(this);
        relativa_choose_people.setOnClickListener(this);
        // Keeps the area label text as it reads right after inflation.
        biz = btn_choose_area.getText().toString();
    }

    /**
     * Does nothing until onCreateView has set view; it looks up the label itself if
     * chooseAreaFoodPeople has not yet run, and shows empty text for a null or empty value.
     */
    public void setchoose_area(String area) {
        if (view != null) {
            if (btn_choose_area == null) {
                btn_choose_area = (TextView) view.findViewById(R.id.btn_choose_area);
            }
            if (TextUtils.isEmpty(area)) {
                btn_choose_area.setText("");
            } else {
                btn_choose_area.setText("" + area);
            }
        }
    }

    /**
     * Same guard and lazy lookup as setchoose_area, for the cuisine label.
     */
    public void setchoose_food(String titleFood) {
        if (view != null) {
            if (btn_choose_cuisine == null) {
                btn_choose_cuisine = (TextView) view.findViewById(R.id.btn_choose_cuisine);
            }
            if (TextUtils.isEmpty(titleFood)) {
                btn_choose_cuisine.setText("");
            } else {
                btn_choose_cuisine.setText("" + titleFood);
            }
        }
    }

    /**
     * Same guard and lazy lookup as setchoose_area, for the party-size label.
     */
    public void setchoose_people(String people) {
        if (view != null) {
            if (btn_choose_people == null) {
                btn_choose_people = (TextView) view.findViewById(R.id.btn_choose_people);
            }
            if (TextUtils.isEmpty(people)) {
                btn_choose_people.setText("");
            } else {
                btn_choose_people.setText("" + people);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clicking the retry layout only repeats the toast while still offline; when the
            // network is back the click does nothing.
            case R.id.relative_empty://网络验证
                if (!ApplicationUtils.isNetworkAvailable(false)) {
                    empty_layout.setVisibility(View.VISIBLE);
                    ApplicationUtils.showToastShort(getActivity(), "网络不给力");
                }
                break;
            // Each filter row opens SearchBizActivity with the current area id and a type of 0 for
            // party size, 1 for cuisine or 2 for area; the result's type extra chooses the branch
            // in onActivityResult.
            case R.id.relativa_choose_people://几个人就餐
                Intent people_intent = new Intent(activity, SearchBizActivity.class);
                people_intent.putExtra("biz", ContantUtils.BIZAREAID);
                people_intent.putExtra("type", 0);
                // Launched from the fragment, so the result comes back to this fragment's
                // onActivityResult.
                startActivityForResult(people_intent, ContantUtils.CODE);
                break;
            case R.id.relativa_choose_Cuisine://来份什么菜
                Intent cuisine_intent = new Intent(activity, SearchBizActivity.class);
                cuisine_intent.putExtra("biz", ContantUtils.BIZAREAID);
                cuisine_intent.putExtra("type", 1);
                startActivityForResult(cuisine_intent, ContantUtils.CODE);
                break;
            case R.id.relativa_choose_area://选择商圈
                Intent area_intent = new Intent(activity, SearchBizActivity.class);
                area_intent.putExtra("biz", ContantUtils.BIZAREAID);
                area_intent.putExtra("type", 2);
                startActivityForResult(area_intent, ContantUtils.CODE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without the type extra is read as 0 and handled as a party-size change.
        if (requestCode == ConstantRequest.CODE && resultCode == ConstantRequest.RESULTCODE) {
            int type = data.getIntExtra("type", 0);
            System.out.println("44444444444444444444444444444");
            // Every accepted filter change restarts from the first page.
            page = null;
            if (type == 0) {//就餐人数
                // The label is reread from the shared PEOPLECOUNTS index; no extra from the result
                // is used.
                setchoose_people(ContantUtils.TABLE[ContantUtils.PEOPLECOUNTS]);
                getData("");
            } else if (type == 1) {//美食
                String green = data.getStringExtra("greens");
                // "全部美食" and the picker's short "全部" clear the cuisine filter so no cuisine value
                // is sent; the label shows "全部美食" for both.
                ContantUtils.GREENNOW = green.equalsIgnoreCase("全部美食") || green.equals("全部") ? "" : green;
                if (green.equals("全部")) {
                    green = "全部美食";
                }
                setchoose_food(green);
                getData("");
            } else if (type == 2) {//各种商圈
                BizModel bizModel = (BizModel) data.getSerializableExtra("biz");
                // The area id goes into the shared filter; an empty name falls back to the 附近商圈
                // label.
                ContantUtils.BIZAREAID = bizModel.getId();
                String bizName = bizModel.getName();
                if (TextUtils.isEmpty(bizName)) {
                    setchoose_area("附近商圈");
                } else {
                    setchoose_area(bizModel.getName());
                }
                getData("");
            }
        }
        // The superclass is called after the filters are handled.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared cuisine and area filters so the next instance starts unfiltered; page
        // and PEOPLECOUNTS are left as they are.
        ContantUtils.GREENNOW = "";
        ContantUtils.BIZAREAID = "";
    }

    /**
     * Guards against null, so it does nothing before findViews has looked up the layout.
     */
    public void onShowEmpty(boolean flag) {
        if (linearlayout_empty != null) {
            if (flag) {
                linearlayout_empty.setVisibility(View.VISIBLE);
            } else {
                linearlayout_empty.setVisibility(View.GONE);
            }
        }
    }

    /*
    是否在进行asychttp的时候，缓冲是否出现
     */
    public void isVisiable(boolean flag) {
        // Checks the progress bar but toggles the overlay layout; findViews assigns both, so after
        // binding they are non-null together.
        if (progressBar_loa != null) {
            if (flag) {
                relative_indextransparent.setVisibility(View.VISIBLE);
            } else {
                relative_indextransparent.setVisibility(View.GONE);
            }
        }
    }

    public void isVisiableCountDown() {
        // Hides the order banner and does nothing if findViews has not run.
        if (relative_Order_Display != null) {
            relative_Order_Display.setVisibility(View.GONE);
        }
    }


    private static boolean isRunnable = false;
    /**
     * Static, so every instance shares it; findViews clears it and pull-down reads it.
     */
    private static String orderID = "";


    /*
    订单的详情
     */
    private void setOrderDetailRequest(final String orderId) {
        // No request is sent without an order id or without a stored access token. The reply is
        // parsed twice: first as a plain BaseModel to check the code, then with OrderDetailModel
        // data only on success. Any other code shows the server's desc text.
        if (!TextUtils.isEmpty(orderId)) {
            RequestParams params = new RequestParams();
            params.put("orderId", orderId);
            MyLog.d(TAG, "apiurl_nearby参数__" + params.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            if (!TextUtils.isEmpty(SharedPreferencesUtils.getAccessToken(getActivity()))) {
                client.addHeader(RequestContants.token, SharedPreferencesUtils.getAccessToken(getActivity()));
                client.post(ContantUtils.REQUEST_ORDER_DETAIL, params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String apiUrl, int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String responese = new String(responseBody, "UTF-8");
                            MyLog.d(TAG, "apiUrl_nearby=" + apiUrl + "\nstatusCode=" + statusCode + "\nonSuccess=" + responese);
                            // Replies that RequestUtils flags as HTML, or whose status code it
                            // rejects, are skipped without a toast.
                            if (RequestUtils.statusCode(statusCode) && !RequestUtils.isHtml5ToString(responese)) {//服务器关闭，维护状态
                                BaseModel baseModel = WuTaiApplication.getInstance().getGson().fromJson(responese, new TypeToken<BaseModel>() {
                                }.getType());
                                if (baseModel.getCode().equals(ConstantRequest.REQUEST_SUCCESS)) {
                                    BaseModel<OrderDetailModel> model = WuTaiApplication.getInstance().getGson().fromJson(responese, new TypeToken<BaseModel<OrderDetailModel>>() {
                                    }.getType());
                                    System.out.println("---------------打印订单的倒计时------------------------》" + model.getData().getCountDown());
                                } else {
                                    ToastUtils.showLong(getActivity(), "" + baseModel.getDesc());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String apiUrl, int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        try {
                            // Failures with no body, or with a body of five bytes or fewer, are
                            // neither logged nor shown.
                            if (responseBody != null && responseBody.length > 5) {
                                MyLog.d(TAG, "apiUrl=" + apiUrl + "\nstatusCode=" + statusCode + "\nonFailure=" + new String(responseBody, "UTF-8"));
                                if (RequestUtils.statusCode(statusCode)) {
                                    ToastUtils.showLong(getActivity(), getActivity().getResources().getString(R.string.request_fail_network));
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

}
