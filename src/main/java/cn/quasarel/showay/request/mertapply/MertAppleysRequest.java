/*
 * Submits a cooperation application with a name, address, contact and phone number to the
 * mertapplys/add endpoint. It updates the static CollaborationActivity.collaborationActivity
 * screen. The loading indicator is shown before sending and hidden on any reply to that request.
 * The screen finishes only when RequestUtils.statusCode accepts the status. One shared instance
 * and one response handle are reused, and the URL returned on send picks out this request's
 * replies.
 */
package cn.quasarel.showay.request.mertapply;

import android.content.Context;

import cn.quasarel.showay.activity.user.CollaborationActivity;
import com.quasarel.app.common.utils.RequestUtils;

import com.quasarel.app.api.BaseJsonResponserHandle;
import com.quasarel.app.api.IJsonResponseListener;
import com.quasarel.app.common.MyLog;
import com.quasarel.app.reqclient.CommonRequestClient;

import java.util.HashMap;

public class MertAppleysRequest implements IJsonResponseListener {

    private static Context mContext;

    private String TAG = getClass().getSimpleName();
    private static MertAppleysRequest mertAppleysRequest = null;

    /**
     * Sets the static context, which is shared by every instance.
     */
    public MertAppleysRequest(Context mcontext) {
        this.mContext = mcontext;
    }
    /**
     * Lazily creates the shared instance and overwrites its context on every call.
     */
    public static MertAppleysRequest getInstanse(Context context){
        if(mertAppleysRequest == null){
            mertAppleysRequest = new MertAppleysRequest(context);
        }
        mContext = context;
        return mertAppleysRequest;
    }
    BaseJsonResponserHandle baseJsonResponserHandle = null;
    /**
     * The four arguments map one to one onto the name, address, contact and telphone request
     * parameters.
     */
    public void getMertApplys( String name, String address, String contact, String telphone){
        {
            if (baseJsonResponserHandle == null) {
                baseJsonResponserHandle = new BaseJsonResponserHandle(this);
            }
            HashMap<String,String> map = new HashMap<>();
            map.put("name", name);
            map.put("address", address);
            map.put("contact", contact);
            map.put("telphone", telphone);
            // CollaborationActivity.collaborationActivity must be non-null here, because this call
            // is not inside a try block.
            CollaborationActivity.collaborationActivity.showLoading(true);
            applysUrl = CommonRequestClient.getInfo(mContext, map, "mertapplys", "add",
                            baseJsonResponserHandle);
    }
    }
    private String applysUrl;

    // 请求成功返回数据
    @Override
    public void onSuccess(String apiUrl, int statusCode, String response) {
        MyLog.d(TAG, "apiUrl=" + apiUrl + "\nstatusCode=" + statusCode + "\nonSuccess=" + response);
        try {


            // Replies for other URLs are ignored. Any exception raised while the screen is
            // updated, such as a null activity reference, is caught and printed.
            if (apiUrl.equals(applysUrl)) {
                CollaborationActivity.collaborationActivity.showLoading(false);
                if (RequestUtils.statusCode(statusCode)) {
                    CollaborationActivity.collaborationActivity.finishActivity();

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String apiUrl, int statusCode, String response) {
        MyLog.d(TAG, "apiUrl=" + apiUrl + "\nstatusCode=" + statusCode + "\nonFailure=" + response);
        try {
            // A failed submission only hides the loading indicator; the screen stays open and no
            // message is shown.
            if (apiUrl.equals(applysUrl)) {
                CollaborationActivity.collaborationActivity.showLoading(false);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
