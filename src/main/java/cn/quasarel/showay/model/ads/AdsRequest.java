/*
 * Requests the app's ad list and hands the parsed result to MenuActivity. getInstance returns one
 * shared object and updates the stored context. getAdsListUrlRequest sends a parameterless call
 * and remembers the URL it returns. onSuccess acts only on a reply with that URL and an accepted
 * status. onFailure shows a toast when no network is available.
 */
package cn.quasarel.showay.model.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.quasarel.ShowayApplication;
import cn.quasarel.showay.activity.MenuActivity;
import cn.quasarel.showay.activity.location.ToastUtil;
import cn.quasarel.showay.utils.ApplicationsUtils;
import com.quasarel.app.common.utils.RequestUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.quasarel.app.api.BaseJsonResponserHandle;
import com.quasarel.app.api.IJsonResponseListener;
import com.quasarel.app.common.MyLog;
import com.quasarel.app.reqclient.CommonRequestClient;

import java.util.HashMap;
import java.util.List;

/**
 * 广告请求
 */
public class AdsRequest implements IJsonResponseListener {

    private String TAG = AdsRequest.class.getSimpleName();

    private static AdsRequest request = null;
    /**
     * Static and replaced on every getInstance call; onFailure casts it to an Activity.
     */
    private static Context mContext = null;
    /**
     * Used to recognise the ad reply; a later request overwrites it.
     */
    private String adsUrl;

    private BaseJsonResponserHandle baseJsonResponserHandle = null;

    public static AdsRequest getInstance(Context context) {
        if (request == null) {
            request = new AdsRequest();
        }
        mContext = context;
        return request;
    }

    /**
     * 广告页面请求
     */
    public void getAdsListUrlRequest() {
        if (baseJsonResponserHandle == null) {
            baseJsonResponserHandle = new BaseJsonResponserHandle(this);
        }
        //请求参数集合
        HashMap<String, String> map = new HashMap<String, String>();

        //请求地址
        adsUrl = CommonRequestClient.getCommonInfo(mContext, map, null, "appads", null, baseJsonResponserHandle);
    }

    @Override
    public void onSuccess(String apiUrl, int statusCode, String responseString) {
        MyLog.d(TAG, "apiUrl=" + apiUrl + "\nstatusCode=" + statusCode + "\nonSuccess=" + responseString);

        try {
            if (apiUrl.equals(adsUrl)) {

                if (RequestUtils.statusCode(statusCode)) {

                    // An empty body or an HTML page is skipped before parsing, which keeps the
                    // current ads.
                    if (!TextUtils.isEmpty(responseString) && !RequestUtils.isHtml5ToString(responseString)) {
                        List<AdsModel> list = ShowayApplication.getInstance().getGson().fromJson(responseString, new TypeToken<List<AdsModel>>() {
                        }.getType());
                        MyLog.d("AdsModel_list-->" + list.toString());
                        // Passes the parsed list straight to the shared menu screen.
                        MenuActivity.getInstance().setAppAdsUrlInit(list);
                    }
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String apiUrl, int statusCode, String responseString) {
        MyLog.d(TAG, "apiUrl=" + apiUrl + "\nstatusCode=" + statusCode + "\nonFailure=" + responseString);
        try {
            // A context that is not an Activity throws ClassCastException here, and the broad
            // catch below swallows it, so no toast appears.
            if (!ApplicationsUtils.isNetworkAvailable((Activity) mContext, false)) {
                ToastUtil.show(mContext, "网络不给力");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
