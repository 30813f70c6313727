/*
 * Fetches lucky money entries with status "on" and routes the reply to the screen that asked for
 * them. getLunckyList shows the menu loading state, stores the caller tag and the returned URL,
 * and sends the request. onSuccess and onFailure act only on a reply whose URL matches and use the
 * stored tag to decide whether LuckyListActivity is updated. Instance, context, URL and caller tag
 * are shared by all callers, so each new request replaces the routing data of the previous one.
 */
package cn.quasarel.showay.model.lucky;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.quasarel.ShowayApplication;
import cn.quasarel.showay.UserConstants;
import cn.quasarel.showay.activity.MenuActivity;
import cn.quasarel.showay.activity.lucky.LuckyListActivity;
import cn.quasarel.showay.adapter.LuckyAdapter;
import com.quasarel.app.common.utils.RequestUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.quasarel.app.api.BaseJsonResponserHandle;
import com.quasarel.app.api.IJsonResponseListener;
import com.quasarel.app.common.MyLog;
import com.quasarel.app.reqclient.CommonRequestClient;

import java.util.HashMap;
import java.util.List;

public class LuckyRequest implements IJsonResponseListener {
    private String TAG = LuckyRequest.class.getSimpleName();
    private static LuckyRequest luckyRequest = null;
    /**
     * Static, so both the constructor and getInstanse overwrite it; callbacks use the context from
     * the latest call.
     */
    private static Context mContext;
    private String luckyUrl;
    /**
     * Simple class name of the requesting screen, read again in the callbacks; a newer request
     * overwrites it.
     */
    private String callerTag;

    public LuckyRequest(Context context) {
        this.mContext = context;
    }

    /**
     * Creates the instance on the first call only, but stores the given context on every call.
     */
    public static LuckyRequest getInstanse(Context mcontext) {
        if (luckyRequest == null) {
            luckyRequest = new LuckyRequest(mcontext);
        }
        mContext = mcontext;
        return luckyRequest;
    }

    BaseJsonResponserHandle baseJsonResponserHandle = null;

    public void getLunckyList(String caller, String matchBizId) {
        if (baseJsonResponserHandle == null) {
            baseJsonResponserHandle = new BaseJsonResponserHandle(this);
        }
        // The menu loading state is set first, so every later return path has to clear it again.
        MenuActivity.getInstance().setNearByFrameLoading(true);
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("rows", (UserConstants.LuckyCount + ""));
        param.put("page", (UserConstants.LuckyPage + ""));
        param.put("status", "on");
        // An empty or null matchBizId is left out of the params entirely.
        if (!TextUtils.isEmpty(matchBizId)) {
            param.put("matchBizId", matchBizId);
        }
        callerTag = caller;
        // A null caller throws NullPointerException here, after the menu loading state has already
        // been set.
        if (caller.equals(LuckyListActivity.class.getSimpleName())) {
            if (LuckyListActivity.luckyListActivity != null)
                LuckyListActivity.luckyListActivity.setViewStubLoadingVisible(View.VISIBLE);
        }
        luckyUrl = CommonRequestClient.getCommonInfo(mContext, param, null, "luckymoney", "list", baseJsonResponserHandle);
        // A null URL is treated as a request that was never sent, so both loading states are
        // cleared at once.
        if (luckyUrl == null) {
            MenuActivity.getInstance().setNearByFrameLoading(false);
            if (LuckyListActivity.luckyListActivity != null)
                LuckyListActivity.luckyListActivity.setViewStubLoadingVisible(View.GONE);
        }
    }

    @Override
    public void onSuccess(String apiUrl, int statusCode, String responseString) {
        MyLog.d(TAG, "apiUrl=" + apiUrl + "\nstatusCode=" + statusCode + "\nonSuccess=" + responseString);
        try {
            // Replies for any other URL are ignored, including replies to an earlier request whose
            // URL has since been replaced.
            if (apiUrl.equals(luckyUrl)) {
                MenuActivity.getInstance().setNearByFrameLoading(false);
                // Loading ends and the list refresh runs before the status check, so the list
                // screen stops waiting even when the reply is rejected.
                if (callerTag.equals(LuckyListActivity.class.getSimpleName())) {
                    if (LuckyListActivity.luckyListActivity != null) {
                        LuckyListActivity.luckyListActivity.setViewStubLoadingVisible(View.GONE);
                        LuckyListActivity.luckyListActivity.setLuckyListviewRefresh();
                    }
                }
                if (RequestUtils.statusCode(statusCode) && !TextUtils.isEmpty(responseString)
                        && !RequestUtils.isHtml5ToString(responseString)) {
                    List<LuckyModel> luckyModels = ShowayApplication.getInstance().getGson()
                            .fromJson(responseString, new TypeToken<List<LuckyModel>>() {
                            }.getType());
                    // The shared adapter gets the parsed list only when the list screen made the
                    // request and still exists.
                    if (callerTag.equals(LuckyListActivity.class.getSimpleName())) {
                        if (LuckyListActivity.luckyListActivity != null)
                            LuckyAdapter.getInstanse(mContext).setModelList(luckyModels);
                    }
                    if (callerTag.equals(MenuActivity.class.getSimpleName())) {
                        MenuActivity.getInstance();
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
            // Both loading states are cleared whichever screen made the request; exceptions of any
            // type are caught here, unlike onSuccess.
            if (apiUrl.equals(luckyUrl)) {
                MenuActivity.getInstance().setNearByFrameLoading(false);
                if (LuckyListActivity.luckyListActivity != null)
                    LuckyListActivity.luckyListActivity.setViewStubLoadingVisible(View.GONE);
                LuckyListActivity.luckyListActivity.setLuckyListviewRefresh();
                if (!RequestUtils.statusCode(statusCode)) {

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
