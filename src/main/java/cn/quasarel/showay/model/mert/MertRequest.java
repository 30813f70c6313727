/*
 * Sends the merchant list and merchant detail requests and routes their JSON replies back to the
 * screens that asked. One shared instance holds a single response handler. Each request records
 * the URL it was sent to, and onSuccess and onFailure pick a branch by comparing the reply URL
 * against those stored URLs. List replies become a List of MertModel on the nearby adapter of the
 * MenuActivity instance. Detail replies become a MertDetailModel delivered to MertDetailActivity
 * or UserPayActivity according to a static caller tag. Both paths switch loading indicators on
 * before sending and off again on reply, failure, or a request that produced no URL.
 */
package cn.quasarel.showay.model.mert;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.quasarel.ShowayApplication;
import cn.quasarel.showay.MertConstants;
import cn.quasarel.showay.OrderConstants;
import cn.quasarel.showay.SearchContants;
import cn.quasarel.showay.UserConstants;
import cn.quasarel.showay.activity.MenuActivity;
import cn.quasarel.showay.activity.mert.MertDetailActivity;
import cn.quasarel.showay.activity.order.UserPayActivity;
import cn.quasarel.showay.activity.search.SearchActivity;
import cn.quasarel.showay.model.order.OrderRequest;
import cn.quasarel.showay.model.user.UserMessageRequest;
import com.quasarel.app.common.utils.RequestUtils;
import cn.quasarel.showay.utils.SharedPreferencesUtils;
import cn.quasarel.showay.utils.ToastUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.quasarel.app.api.BaseJsonResponserHandle;
import com.quasarel.app.api.IJsonResponseListener;
import com.quasarel.app.common.MyLog;
import com.quasarel.app.reqclient.CommonRequestClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as the JSON listener of its handler, so every reply to either request arrives
 * in onSuccess or onFailure below.
 */
public class MertRequest implements IJsonResponseListener {
    /**
     * The shared instance created lazily by getInstanse.
     */
    private static MertRequest mertRequest = null;
    /**
     * Static and overwritten by the constructor and on every getInstanse call, so requests and
     * toasts use the context most recently passed in.
     */
    private static Context mContext;
    private String TAG = "MertRequest";
    /**
     * Created on the first request and then reused, so both the list and the detail request report
     * to the same listener.
     */
    BaseJsonResponserHandle baseJsonResponserHandle = null;
    /**
     * MertUrl and MertDetailUrl keep the URL of the latest request of each kind. A reply whose URL
     * no longer equals them, such as one from an earlier request, matches neither branch and is
     * ignored.
     */
    private String MertUrl, MertDetailUrl,tempKey;
    /**
     * Static and replaced on each getMertDetail call, so a reply is routed by the tag of the
     * latest detail request, not the one that sent it.
     */
    private static String detailCallerTag = "";

    public MertRequest(Context context) {
        mContext = context;
    }

    /**
     * Builds the instance on first use; later calls keep it but still swap in the new context.
     */
    public static MertRequest getInstanse(Context context) {
        if (mertRequest == null) {
            mertRequest = new MertRequest(context);
        }
        mContext = context;
        return mertRequest;
    }

    // 获得商户列表
    public void getMertList(String bizid, String keyword, String greens) {
        //keyword优先于商圈id
        if (baseJsonResponserHandle == null) {
            baseJsonResponserHandle = new BaseJsonResponserHandle(this);
        }

        // Turns the nearby spinner on before the request; every reply, failure or no-URL path
        // below turns it off again.
        MenuActivity.getInstance().setNearByFrameLoading(true);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("longitude", UserConstants.GeoLnG + "");
        map.put("latitude", UserConstants.GeoLaT + "");
        // The persons value is looked up in Table_Count at index PeopleCounts, so PeopleCounts
        // must be a valid index into that array.
        map.put("persons", UserConstants.Table_Count[UserConstants.PeopleCounts] + "");
        map.put("rows", UserConstants.MertCount + "");
        map.put("page", UserConstants.MertPage + "");
        // A null or empty greens sends an empty tag rather than leaving the key out.
        map.put("tag", TextUtils.isEmpty(greens) ? "" : greens + "");

        try {
            if (!TextUtils.isEmpty(keyword)) {
                // Encodes the keyword before it goes into the map, so "a b" is sent as "a+b". An
                // empty keyword is left unencoded and later skipped.
                keyword = URLEncoder.encode(keyword, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        tempKey = keyword;
        // When both keyword and bizid are empty, neither key is sent and the query uses only
        // position, persons, paging and tag.
        if (!TextUtils.isEmpty(keyword)) {
            map.put("keyword", keyword);
        } else if (!TextUtils.isEmpty(bizid)) {
            map.put("bizAreaId", bizid);
        }

        // The returned URL is kept so onSuccess and onFailure can tell this reply apart from a
        // detail reply.
        MertUrl = CommonRequestClient.getCommonInfo(mContext, map, null, "mert", "list", baseJsonResponserHandle);
        // A null URL is handled as a request that did not go out. The list is refreshed, the
        // spinner stopped and the adapter given an empty list so the screen does not keep stale
        // rows.
        if (MertUrl == null) {
            MenuActivity.getInstance().nearByFrame.RefreshList();
            MenuActivity.getInstance().setNearByFrameLoading(false);
            List<MertModel> mertModel = new ArrayList<MertModel>();
            MenuActivity.getInstance().nearByFrame.getNearByAdapter().setModelList(mertModel);
        }

    }

    // 获得商户详情
    public void getMertDetail(String callerTag, String mertId) {//callerTag是由哪里来，mertId是商户id
        if (baseJsonResponserHandle == null) {
            baseJsonResponserHandle = new BaseJsonResponserHandle(this);
        }
        // Stored before the request so the reply handlers read the matching tag. callerTag must be
        // non-null because equals is called on it.
        detailCallerTag = callerTag;

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("longitude", UserConstants.GeoLnG + "");
        map.put("latitude", UserConstants.GeoLaT + "");
        map.put("persons", UserConstants.Table_Count[UserConstants.PeopleCounts] + "");
        // Only these two simple class names switch a loading indicator on; any other tag sends the
        // request with no indicator.
        if (detailCallerTag.equals(MertDetailActivity.class.getSimpleName())) {
            if (MertDetailActivity.mertDetailActivity != null) {
                MertDetailActivity.mertDetailActivity.setLoading(true);
            }
        }
        if (detailCallerTag.equals(UserPayActivity.class.getSimpleName())) {
            if (UserPayActivity.userPayActivity != null) {
                UserPayActivity.userPayActivity.setLoadingVisiable(View.VISIBLE);
            }
        }
        // The merchant id forms part of the path, as "<mertId>/info".
        MertDetailUrl = CommonRequestClient.getCommonInfo(mContext, map, null, "mert", mertId + "/info", baseJsonResponserHandle);

        // An empty URL is handled as no request sent. The detail screen's loading is cleared when
        // MertConstants.FlagMert is false, whatever the caller tag, while the payment screen's
        // indicator is cleared only for its own tag.
        if (TextUtils.isEmpty(MertDetailUrl)) {
            if (!MertConstants.FlagMert && MertDetailActivity.mertDetailActivity != null) {
                MertDetailActivity.mertDetailActivity.setLoading(false);
            }
            if (detailCallerTag.equals(UserPayActivity.class.getSimpleName()) && UserPayActivity.userPayActivity != null) {
                UserPayActivity.userPayActivity.setLoadingVisiable(View.GONE);
            }
        }
    }

    @Override
    public void onSuccess(String url, int statusCode, String content) {
        MyLog.d(TAG, "apiUrl=" + url + "\nstatusCode=" + statusCode + "\nonSuccess=" + content);
        try {
            // Any successful reply, list or detail, sets this flag.
            if (!UserConstants.FlagRefresh) {
                UserConstants.FlagRefresh = true;
            }
            if (url.equals(MertUrl)) {
                // A list reply that follows a search clears the search flag and closes the search
                // screen, so the results show on the menu screen.
                if (SearchContants.FlagSearch) {
                    SearchContants.FlagSearch = false;
                    SearchActivity.searchActivity.finish();
                }
                UserConstants.FlagLoading = true;
                MenuActivity.getInstance().setNearByFrameLoading(false);//请求到网络后，就将转动按钮去除
                MenuActivity.getInstance().nearByFrame.RefreshList();
                // Each list reply also triggers a user message request tagged with MenuActivity's
                // name.
                UserMessageRequest.getInstanse(mContext).getUserMessage(MenuActivity.class.getSimpleName());
                // Rows are replaced only for codes 200 to 399 with a non-empty body; otherwise the
                // adapter keeps its previous list.
                if (statusCode >= 200 && statusCode < 400) {
                    if (!TextUtils.isEmpty(content)) {
                        // The anonymous TypeToken subclass keeps the List of MertModel element
                        // type at runtime so Gson builds MertModel objects.
                        List<MertModel> mertModels = ShowayApplication.getInstance().getGson()
                                .fromJson(content, new TypeToken<List<MertModel>>() {
                                }.getType());
                        MyLog.d("gson-->" + mertModels.toString());
                        // After the new rows are set, an open-order request is sent when
                        // OrderConstants.FlagFirstOrder is set and a login flag is stored in
                        // shared preferences.
                        MenuActivity.getInstance().nearByFrame.getNearByAdapter().setModelList(mertModels);
                        // 是否第一次下单
                        if (OrderConstants.FlagFirstOrder && SharedPreferencesUtils.getLoginFlag(mContext)) {
                            OrderRequest.getInstance(mContext).getIsOpenOrderRequest("");
                        }
                    }

                }
            }
            // Indicators are cleared first by caller tag, so they go off even when the body is
            // later rejected.
            if (url.equals(MertDetailUrl)) {
                if (detailCallerTag.equals(MertDetailActivity.class.getSimpleName())) {
                    if (MertDetailActivity.mertDetailActivity != null) {
                        MertDetailActivity.mertDetailActivity.setLoading(false);
                    }
                }
                if (detailCallerTag.equals(UserPayActivity.class.getSimpleName())) {
                    if (UserPayActivity.userPayActivity != null) {
                        UserPayActivity.userPayActivity.setLoadingVisiable(View.GONE);
                    }
                }
                // The detail body is parsed only when RequestUtils.statusCode accepts the code and
                // there is a body; the loading indicator is cleared either way.
                if (RequestUtils.statusCode(statusCode) && !TextUtils.isEmpty(content)) {
                    MertDetailModel mertDetailModel = ShowayApplication.getInstance().getGson()
                            .fromJson(content, new TypeToken<MertDetailModel>() {
                            }.getType());
                    MyLog.d("MertDetailModel--------->" + mertDetailModel.toString());
                    // Delivery follows detailCallerTag at reply time; if the target activity's
                    // static reference is null, the parsed model is dropped.
                    if (detailCallerTag.equals(MertDetailActivity.class.getSimpleName())) {
                        if (MertDetailActivity.mertDetailActivity != null) {
                            MertDetailActivity.mertDetailActivity.InitDate(mertDetailModel);
                        }
                    }
                    if (detailCallerTag.equals(UserPayActivity.class.getSimpleName())) {
                        if (UserPayActivity.userPayActivity != null) {
                            UserPayActivity.userPayActivity.JudgeMertDetail(mertDetailModel);
                        }
                    }
                }
            }
        } catch (JsonSyntaxException e) {
            // Only JsonSyntaxException is caught; a malformed body is logged and the rest of the
            // branch is skipped, while other runtime exceptions propagate.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String url, int statusCode, String content) {
        MyLog.d(TAG, "apiUrl=" + url + "\nstatusCode=" + statusCode + "\nonFailure=" + content);
        try {
            // On a failed list request the spinner is stopped and the list refreshed before
            // deciding what to show.
            if (url.equals(MertUrl)) {
                MenuActivity.getInstance().setNearByFrameLoading(false);//请求失败，就把转动按钮取掉
                MenuActivity.getInstance().nearByFrame.RefreshList();
                // Below 500 with a body, the empty-state view follows the adapter's current row
                // count, which still holds earlier results. So 0 rows shows it and 12 rows hides
                // it. A 5xx code or an empty body shows a toast instead.
                if (statusCode < 500 && !TextUtils.isEmpty(content)) {
                    if (MenuActivity.getInstance().nearByFrame.getNearByAdapter().getModelsList().size() == 0) {
                        MenuActivity.getInstance().setNearByFrameEmpty(true);
                    } else {
                        MenuActivity.getInstance().setNearByFrameEmpty(false);
                    }
                } else {
                    ToastUtils.showShort("列表查询失败!");
                }
            }
            // On a failed detail request the detail screen's loading is cleared whatever the
            // caller tag, but the payment screen's only when it was the caller.
            if (url.equals(MertDetailUrl)) {
                ToastUtils.showShort("商户详情查询失败!");
                if (MertDetailActivity.mertDetailActivity != null) {
                    MertDetailActivity.mertDetailActivity.setLoading(false);
                }
                if (detailCallerTag.equals(UserPayActivity.class.getSimpleName()) && UserPayActivity.userPayActivity != null) {
                    UserPayActivity.userPayActivity.setLoadingVisiable(View.GONE);
                }
            }
        } catch (Exception e) {
            // Any exception here is caught and logged, so a failure in the UI calls does not
            // escape the callback.
            e.printStackTrace();
        }
    }
}
