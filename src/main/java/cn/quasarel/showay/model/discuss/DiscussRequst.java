/*
 * Sends the merchant comment list request and the comment post request through one shared response
 * handler, then routes each reply by comparing the callback URL with the URL saved when that
 * request was sent. A list reply goes either to DiscussActivity through DiscussAdapter or to
 * MertDetailActivity, chosen by RequestContants.FlagDiscuss. A post reply goes to
 * PublicDiscussActivity. The instance field flagRequest and the global
 * RequestContants.publicRequest keep a second request of the same kind from starting while one is
 * pending.
 */
package cn.quasarel.showay.model.discuss;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.quasarel.ShowayApplication;
import cn.quasarel.showay.RequestContants;
import cn.quasarel.showay.UserConstants;
import cn.quasarel.showay.activity.location.ToastUtil;
import cn.quasarel.showay.activity.mert.MertDetailActivity;
import cn.quasarel.showay.activity.way.DiscussActivity;
import cn.quasarel.showay.activity.way.PublicDiscussActivity;
import cn.quasarel.showay.adapter.DiscussAdapter;
import cn.quasarel.showay.model.user.FailureResponseModel;
import cn.quasarel.showay.utils.ApplicationsUtils;
import com.quasarel.app.common.utils.RequestUtils;
import cn.quasarel.showay.utils.ToastUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.quasarel.app.api.BaseJsonResponserHandle;
import com.quasarel.app.api.IJsonResponseListener;
import com.quasarel.app.common.MyLog;
import com.quasarel.app.reqclient.CommonRequestClient;

import java.util.HashMap;
import java.util.List;

public class DiscussRequst implements IJsonResponseListener {
    private String TAG = DiscussRequst.class.getSimpleName();
    /**
     * Single shared instance, so every screen's requests and callbacks share the saved URLs and
     * flags below.
     */
    private static DiscussRequst discussRequst = null;
    /**
     * Static and replaced on every getInstance call, so callbacks use the context of the most
     * recent caller; onFailure casts it to Activity.
     */
    private static Context mContext;
    /**
     * URL returned by the request client when the list request is sent, used as the key that
     * routes callbacks. A newer list request overwrites it, so a reply to an older request no
     * longer matches.
     */
    private String discussUrl;
    private String putDiscussUrl;

    /**
     * Creates the instance on the first call only, but stores the given context on every call.
     */
    public static DiscussRequst getInstance(Context mcontext) {
        if (discussRequst == null) {
            discussRequst = new DiscussRequst();
        }
        mContext = mcontext;
        return discussRequst;
    }

    /**
     * Created lazily by whichever request runs first and reused for both kinds, so all replies
     * arrive at this object's onSuccess and onFailure.
     */
    BaseJsonResponserHandle baseJsonResponserHandle = null;
    /**
     * Guards the list request only; a post is guarded by RequestContants.publicRequest, so a list
     * load still in flight does not hold a post back.
     */
    private boolean flagRequest = false;

    /**
     * An empty mertId returns before the flag is set, so it never blocks later loads. Paging comes
     * from UserConstants; with DiscussPage 2 and DiscussCount 10 the params are page "2" and rows
     * "10".
     */
    public void getDiscussList(String mertId) {
        if (baseJsonResponserHandle == null) {
            baseJsonResponserHandle = new BaseJsonResponserHandle(this);
        }
        if (TextUtils.isEmpty(mertId))
            return;
        if (flagRequest)
            return;
        flagRequest = true;
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("page", UserConstants.DiscussPage + "");
        param.put("rows", UserConstants.DiscussCount + "");
        param.put("mertId", mertId);
        // The spinner is shown only when the flag targets DiscussActivity; onSuccess reads the
        // same flag again to choose which screen gets the reply.
        if (RequestContants.FlagDiscuss)
            DiscussActivity.discussActivity.setLoading(true);
        discussUrl = CommonRequestClient.getCommonInfo(mContext, param, null, "mertcomments", "list", baseJsonResponserHandle);
    }

    public void putDiscuss(String mertId, float ratingScore, String remark, String avgPrice) {
        if (baseJsonResponserHandle == null) {
            baseJsonResponserHandle = new BaseJsonResponserHandle(this);
        }
        // Only a post already on its way holds this one back; a list load does not.
        if (RequestContants.publicRequest)
            return;
        PublicDiscussActivity.discussActivity.setLoading(true);
        RequestContants.publicRequest = true;
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("mertId", mertId);
        param.put("ratingScore", ratingScore + "");
        param.put("remark", remark);
        param.put("avgPrice", avgPrice);
        // ratingScore is sent as a float string, so 4f becomes "4.0" and 4.5f becomes "4.5".
        putDiscussUrl = CommonRequestClient.getInfo(mContext, param, "mertcomments", "add", baseJsonResponserHandle);
    }

    @Override
    public void onSuccess(String apiUrl, int statusCode, String responseString) {
        MyLog.d(TAG, "apiUrl=" + apiUrl + "\nstatusCode=" + statusCode + "\nonSuccess=" + responseString);
        // The flag is cleared before any URL matching, so any response, even an unmatched one,
        // reopens the list request.
        flagRequest = false;
        // Only JSON parse errors are caught here; any other exception leaves the method.
        try {
            // The loading state ends and the list refresh runs before the status check, so the
            // spinner stops even when the reply is rejected.
            if (apiUrl.equals(discussUrl)) {
                if (RequestContants.FlagDiscuss) {
                    DiscussActivity.discussActivity.setLoading(false);
                    DiscussActivity.discussActivity.RefreshList();
                    // Parsing happens only when the status passes RequestUtils.statusCode, the
                    // body is non-empty and the body is not an HTML page.
                    if (RequestUtils.statusCode(statusCode) && !TextUtils.isEmpty(responseString)
                            && !RequestUtils.isHtml5ToString(responseString)) {
                        List<DisscussModel> discussModels = ShowayApplication.getInstance().getGson()
                                .fromJson(responseString, new TypeToken<List<DisscussModel>>() {
                                }.getType());
                        DiscussAdapter.getInstance(mContext).setInit(discussModels);
                    }
                } else {
                    if (RequestUtils.statusCode(statusCode) && !TextUtils.isEmpty(responseString)
                            && !RequestUtils.isHtml5ToString(responseString)) {
                        List<DisscussModel> discussModels = ShowayApplication.getInstance().getGson()
                                .fromJson(responseString, new TypeToken<List<DisscussModel>>() {
                                }.getType());
                        // The detail screen may already be gone, so a null reference drops the
                        // result.
                        if (MertDetailActivity.mertDetailActivity != null)
                            MertDetailActivity.mertDetailActivity.setDisscuss(discussModels);
                    }
                }
            }
            if (apiUrl.equals(putDiscussUrl)) {
                // Unlike the list branch, this check does not test for an empty body; the post
                // flag is cleared and success reported only when it passes.
                if (RequestUtils.statusCode(statusCode) && !RequestUtils.isHtml5ToString(responseString)) {
                    RequestContants.publicRequest = false;
                    PublicDiscussActivity.discussActivity.setLoading(false);
                    PublicDiscussActivity.discussActivity.successPublic();
                }
            }

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String apiUrl, int statusCode, String responseString) {
        MyLog.d(TAG, "apiUrl=" + apiUrl + "\nstatusCode=" + statusCode + "\nonFailure=" + responseString);
        flagRequest = false;
        try {
            // A no-network toast is shown before routing, whichever request failed.
            if (!ApplicationsUtils.isNetworkAvailable((Activity) mContext, false)) {
                ToastUtil.show(mContext, "网络不给力");
            }
            if (apiUrl.equals(discussUrl)) {
                if (RequestContants.FlagDiscuss) {
                    DiscussActivity.discussActivity.setLoading(false);
                    DiscussActivity.discussActivity.RefreshList();
                } else if (MertDetailActivity.mertDetailActivity != null) {
                    // The detail screen receives null to signal that no comments were loaded.
                    MertDetailActivity.mertDetailActivity.setDisscuss(null);
                }
            }
            if (apiUrl.equals(putDiscussUrl)) {
                // A failed post always clears the post flag and the loading state, and ends with a
                // retry toast, so the user can submit again.
                RequestContants.publicRequest = false;
                PublicDiscussActivity.discussActivity.setLoading(false);
                if (RequestUtils.statusCode(statusCode) && !TextUtils.isEmpty(responseString)
                        && !RequestUtils.isHtml5ToString(responseString)) {
                    FailureResponseModel responseModel = ShowayApplication.getInstance().getGson().fromJson(responseString,
                            new TypeToken<FailureResponseModel>() {
                            }.getType());
                    if (UserConstants.Require_access_token.equals(responseModel.getCode())) {
                    }
                }
                ToastUtils.showShort("亲，请再次尝试哦~");
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

}
