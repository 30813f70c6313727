/*
 * Submits user feedback text to the feedbacks/add endpoint and drives the feedback screen from the
 * result. The screen is reached through the static UserFeedBackActivity.userFeedBackActivity
 * reference: its loading indicator is shown on send and hidden on any matching reply. The screen
 * closes only when the status code is accepted, and a failed request shows a toast. The returned
 * request URL is kept so the callbacks ignore replies that belong to other requests.
 */
package cn.quasarel.showay.request.feedback;

import android.content.Context;

import cn.quasarel.showay.activity.user.UserFeedBackActivity;
import com.quasarel.app.common.utils.RequestUtils;
import cn.quasarel.showay.utils.ToastUtils;

import com.quasarel.app.api.BaseJsonResponserHandle;
import com.quasarel.app.api.IJsonResponseListener;
import com.quasarel.app.common.MyLog;
import com.quasarel.app.reqclient.CommonRequestClient;

import java.util.HashMap;

public class FeedBackRequest implements IJsonResponseListener {
    private static Context mContext;

    private String TAG = "MertRequest";
    private static FeedBackRequest backRequest = null;

    /**
     * Writes the static context, so a new instance replaces the context that the shared one uses.
     */
    public FeedBackRequest(Context mcontext) {
        this.mContext = mcontext;
    }

    /**
     * Returns the shared instance and replaces its context on every call.
     */
    public static FeedBackRequest getInstanse(Context context) {
        if (backRequest == null) {
            backRequest = new FeedBackRequest(context);
        }
        mContext = context;
        return backRequest;
    }

    BaseJsonResponserHandle baseJsonResponserHandle = null;

    /**
     * 意见反馈*/

    public void sendFeedBack(String message) {

        if (baseJsonResponserHandle == null) {
            baseJsonResponserHandle = new BaseJsonResponserHandle(this);
        }
        HashMap<String, String> map = new HashMap<>();
        // The feedback text is sent as the single remark parameter.
        map.put("remark", message);

        // UserFeedBackActivity.userFeedBackActivity must be non-null here, because this call sits
        // outside any try block.
        UserFeedBackActivity.userFeedBackActivity.showLoading(true);
        feedUrl = CommonRequestClient.getInfo(mContext, map, "feedbacks", "add",
                baseJsonResponserHandle);
    }

    private String feedUrl;//意见反馈

    @Override
    public void onSuccess(String url, int statusCode, String response) {
        MyLog.d(TAG, "apiUrl=" + url + "\nstatusCode=" + statusCode + "\nonSuccess=" + response);
        try {//意见反馈
            if (url.equals(feedUrl)) {
                // Loading is hidden for any matching reply, but the activity only finishes when
                // RequestUtils.statusCode accepts the code. Exceptions, including one from a null
                // activity reference, are caught and printed.
                UserFeedBackActivity.userFeedBackActivity.showLoading(false);
                if (RequestUtils.statusCode(statusCode)) {
                    UserFeedBackActivity.userFeedBackActivity.finishActivity();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String url, int statusCode, String response) {
        MyLog.d(TAG, "apiUrl=" + url + "\nstatusCode=" + statusCode + "\nonFailure=" + response);
        try {//意见反馈

            // On failure the activity stays open, so the user can resubmit after the toast.
            if (url.equals(feedUrl)) {
                UserFeedBackActivity.userFeedBackActivity.showLoading(false);

                ToastUtils.showShort("提交失败，请稍后尝试");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
