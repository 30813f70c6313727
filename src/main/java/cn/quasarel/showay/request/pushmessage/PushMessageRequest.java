/*
 * Sends the stored push device token to the server's notify/updatetoken endpoint and handles the
 * reply. getInstance keeps one shared instance but replaces the static context on every call, so
 * getPushMessageRequest reads the token through whichever context was passed last. The URL
 * returned when the request is issued is kept so onFailure can tell this request apart from
 * others. Successful replies are only logged; failure bodies that pass the status and content
 * checks are parsed into a FailureResponseModel.
 */
package cn.quasarel.showay.request.pushmessage;

import android.content.Context;
import android.text.TextUtils;

import cn.quasarel.ShowayApplication;
import cn.quasarel.showay.PushMessageConstants;
import cn.quasarel.showay.UserConstants;
import cn.quasarel.showay.model.user.FailureResponseModel;
import com.quasarel.app.common.utils.RequestUtils;
import cn.quasarel.showay.utils.SharedPreferencesUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.quasarel.app.api.BaseJsonResponserHandle;
import com.quasarel.app.api.IJsonResponseListener;
import com.quasarel.app.common.MyLog;
import com.quasarel.app.reqclient.CommonRequestClient;

import java.util.HashMap;

public class PushMessageRequest implements IJsonResponseListener {

	private String TAG = PushMessageRequest.class.getSimpleName();
	private static PushMessageRequest messageRequest = null;
	private static Context mContext = null;
	private BaseJsonResponserHandle baseJsonResponserHandle = null;
	/**
	 * Empty until getPushMessageRequest runs; onFailure compares incoming URLs against it.
	 */
	private String PushmessageUrl = "";

	public static PushMessageRequest getInstance(Context context) {
		if (messageRequest == null) {
			messageRequest = new PushMessageRequest();
		}
		mContext = context;
		return messageRequest;
	}

	/**
	 * 更新推送设备令牌接口
	 */
	public void getPushMessageRequest() {

		// Created once and reused, so every request made here reports back to this listener.
		if (baseJsonResponserHandle == null) {
			baseJsonResponserHandle = new BaseJsonResponserHandle(this);
		}
		HashMap<String, String> map = new HashMap<String, String>();
		// The device token is read from shared preferences; the push type is a fixed constant.
		map.put("type", PushMessageConstants.BaiDu);
		map.put("deviceToken", SharedPreferencesUtils.getPushUserID(mContext));
		// The URL is kept so onFailure can match it against the apiUrl it receives.
		PushmessageUrl = CommonRequestClient.getInfo(mContext, map,
				"notify", "updatetoken",
				baseJsonResponserHandle);

	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		MyLog.d(TAG, "apiUrl=" + apiUrl + "\nstatusCode=" + statusCode
				+ "\nonSuccess=" + responseString);
		

	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		MyLog.d(TAG, "apiUrl=" + apiUrl + "\nstatusCode=" + statusCode
				+ "\nonFailure=" + responseString);
		try {
			// Only failures for this instance's own update-token request are parsed.
			if(apiUrl.equals(PushmessageUrl)){
				// The body is parsed only when RequestUtils accepts the status code, the body is
				// non-empty and RequestUtils does not flag it as HTML.
				if (RequestUtils.statusCode(statusCode)&&!TextUtils.isEmpty(responseString)
						&&!RequestUtils.isHtml5ToString(responseString)) {
					FailureResponseModel failureResponseModel = ShowayApplication
							.getInstance()
							.getGson()
							.fromJson(responseString,
									new TypeToken<FailureResponseModel>() {
									}.getType());
					if(UserConstants.Require_access_token.equals(failureResponseModel.getCode())){
					}
					
				} 
			}
		} catch (JsonSyntaxException e) {
			// Malformed JSON is printed and swallowed, so a bad body never leaves the callback.
			e.printStackTrace();
		}
	}

}
