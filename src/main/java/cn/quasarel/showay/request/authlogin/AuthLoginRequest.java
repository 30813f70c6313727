/*
 * Sends a guest sign-in request and, when it succeeds, stores the returned access token and then
 * starts the push-device upload. authLogIn records the URL that CommonRequestClient returns, and
 * both callbacks act only on a response whose URL matches it. One shared instance and one response
 * handle are reused across calls. A failed sign-in is parsed for an error message, and only one
 * specific message produces a toast.
 */
package cn.quasarel.showay.request.authlogin;

import android.content.Context;
import android.text.TextUtils;

import cn.quasarel.ShowayApplication;
import cn.quasarel.showay.UserConstants;
import cn.quasarel.showay.model.user.AccessTokenModel;
import cn.quasarel.showay.model.user.FailureResponseModel;
import cn.quasarel.showay.request.pushmessage.PushMessageRequest;
import com.quasarel.app.common.utils.RequestUtils;
import cn.quasarel.showay.utils.SharedPreferencesUtils;
import cn.quasarel.showay.utils.ToastUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.quasarel.app.api.BaseJsonResponserHandle;
import com.quasarel.app.api.IJsonResponseListener;
import com.quasarel.app.common.MyLog;
import com.quasarel.app.reqclient.CommonRequestClient;

import java.util.HashMap;

public class AuthLoginRequest implements IJsonResponseListener {
    private String TAG = getClass().getSimpleName();
    private static AuthLoginRequest authLoginRequest = null;

    private static Context mContext;

    /**
     * Lazily creates the shared instance and replaces the static context on every call, so the
     * callbacks use the context of whichever caller came last.
     */
    public static AuthLoginRequest getIntance(Context context) {

        if (authLoginRequest == null) {
            authLoginRequest = new AuthLoginRequest();
        }
        mContext = context;
        return authLoginRequest;
    }
    private BaseJsonResponserHandle baseJsonResponserHandle = null;
    /**
     * The single response handle is created once and reused, so every later request reports back
     * to this same listener.
     */
    public void authLogIn() {
        if (baseJsonResponserHandle == null) {
            baseJsonResponserHandle = new BaseJsonResponserHandle(this);
        }
        HashMap<String, String> mapinfo = new HashMap<>();

        // The parameter map is empty; the returned URL is kept in authUrl so that the callbacks
        // can pick this response out of any others.
        authUrl = CommonRequestClient.getInfo(ShowayApplication.getInstance(), mapinfo, "auth",

                "guestsignin", baseJsonResponserHandle);
    }

    private String authUrl;

    @Override
    public void onSuccess(String url, int statusCode, String response) {
        MyLog.d(TAG, "apiUrl=" + url + "\nstatusCode=" + statusCode + "\nonSuccess=" + response);
        try {
            // A callback whose URL differs from authUrl, or any callback before authLogIn has run,
            // falls through and does nothing.
            if (url.equals(authUrl)) {
                if (RequestUtils.statusCode(statusCode)) {

                    if (!TextUtils.isEmpty(response)) {
                        // Empty bodies and bodies that RequestUtils flags as HTML are skipped, so
                        // only other text reaches Gson.
                        if (!RequestUtils.isHtml5ToString(response)) {
                            Gson gson = ShowayApplication.getInstance().getGson();
                            AccessTokenModel model = gson.fromJson(response, new TypeToken<AccessTokenModel>() {
                            }.getType());
                            MyLog.d("authlogin-->" + model.toString());
                            // The token is set in the in-memory constant and in shared preferences
                            // before the push device request is sent.
                            UserConstants.USER_AccessToken = model.getAccess_token();
                            SharedPreferencesUtils.putAccessToken(mContext, model.getAccess_token());
                            PushMessageRequest.getInstance(mContext).getPushMessageRequest();//上传推送设备信息
                        }
                    }

                }

            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String url, int statusCode, String response) {
        MyLog.d(TAG, "apiUrl=" + url + "\nstatusCode=" + statusCode + "\nonFailure=" + response);

        try {
            if (url.equals(authUrl)) {
                // The failure path applies the same gates as success, including
                // RequestUtils.statusCode on the failure's own status code, before it parses the
                // error body.
                if (RequestUtils.statusCode(statusCode)) {

                    if (!TextUtils.isEmpty(response)) {
                        if (!RequestUtils.isHtml5ToString(response)) {
                            Gson gson = ShowayApplication.getInstance().getGson();
                            FailureResponseModel model = gson.fromJson(response, new TypeToken<FailureResponseModel>() {
                            }.getType());
                            // Only the require_uuid message shows a toast; every other failure is
                            // only logged by the line at the top of this method.
                            if ("require_uuid".equals(model.getMessage())) {
                                ToastUtils.showShort("自动登陆失败，请用账号登陆");
                            }
                        }


                    }

                }

            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }
}
