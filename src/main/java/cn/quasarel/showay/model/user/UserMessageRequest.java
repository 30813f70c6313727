/*
 * Fetches the signed-in user's profile from the "auth"/"profile" endpoint and copies it into
 * shared preferences and the static fields of UserConstants. getUserMessage records the caller and
 * the URL the request client returns. The shared response handle then calls onSuccess or
 * onFailure, and both act only when the callback's URL equals that stored URL. Success stores
 * credit, id, phone, lottery chances and login state, starts a push-message request and, for a
 * MenuActivity caller, refreshes the Me frame and shows or hides the lucky-money entry. A 4xx
 * failure clears the access token and rebuilds the Me frame as signed out.
 */
package cn.quasarel.showay.model.user;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.quasarel.MainActivity;
import cn.quasarel.ShowayApplication;
import cn.quasarel.showay.UserConstants;
import cn.quasarel.showay.activity.MenuActivity;
import cn.quasarel.showay.activity.way.MeFrame;
import cn.quasarel.showay.request.pushmessage.PushMessageRequest;
import cn.quasarel.showay.utils.DateUtils;
import com.quasarel.app.common.utils.ISO8601;
import com.quasarel.app.common.utils.RequestUtils;
import cn.quasarel.showay.utils.SharedPreferencesUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.quasarel.app.api.BaseTextResponserHandle;
import com.quasarel.app.api.ITextResponseListener;
import com.quasarel.app.common.MyLog;
import com.quasarel.app.reqclient.CommonRequestClient;

import java.util.HashMap;

public class UserMessageRequest implements ITextResponseListener{

	/**
	 * One shared instance, created on the first getInstanse call; later calls ignore their context
	 * argument and keep the first one.
	 */
	private static UserMessageRequest messageRequest=null;
	private Context mContext;
	private boolean flagUser=false;
	private String TAG="UserMessageRequest";
	/**
	 * Created on the first getUserMessage call and reused after that; it passes every response
	 * back to this object's onSuccess or onFailure.
	 */
	private BaseTextResponserHandle baseTextResponserHandle=null;
	
	public static UserMessageRequest getInstanse(Context mContext) {
		if (messageRequest == null) {
			messageRequest = new UserMessageRequest(mContext);
		}
		return messageRequest;
	}
	
	public UserMessageRequest(Context mContext) {
		this.mContext = mContext;
	}
	
	public void setRequestTpye(boolean flagUser) {
		this.flagUser = flagUser;
	}

	/**
	 * URL returned for the latest profile request; callbacks for any other URL are ignored.
	 */
	private String UserUrl;
	/**
	 * Static and overwritten on each getUserMessage call, so the caller of the most recent request
	 * decides the extra work that onSuccess does.
	 */
	private static String callerTag;

	/**
	 * 获取用户信息
	 * @param caller 调用方的类名
	 */
	public void getUserMessage(String caller) {
		if(baseTextResponserHandle==null){
			baseTextResponserHandle=new BaseTextResponserHandle(this);
		}
		callerTag = caller;

		// A request goes out if a token exists either in preferences or in memory; with neither,
		// nothing is sent and UserUrl keeps its previous value.
		if (SharedPreferencesUtils.getAccessToken(mContext) != null ||UserConstants.USER_AccessToken!=null ) {
			HashMap<String, String> mParamsMap = new HashMap<String, String>();
			UserUrl = CommonRequestClient.getCommonInfo(mContext, mParamsMap,
					null, "auth",
					"profile",baseTextResponserHandle);
			
		}
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		MyLog.d(TAG,"apiUrl="+apiUrl+"\nstatusCode="+statusCode+"\nonSuccess="+responseString);
			try {
				if (RequestUtils.statusCode(statusCode)&&apiUrl.equals(UserUrl) ) {
					// The status test repeats the outer one; this adds the requirement of a
					// non-empty body that is not HTML before it is parsed as JSON.
					if (RequestUtils.statusCode(statusCode)
							&& !TextUtils.isEmpty(responseString)&&!RequestUtils.isHtml5ToString(responseString)) {
						UserMessageModel userMessageModel = ShowayApplication
								.getInstance()
								.getGson()
								.fromJson(
										responseString,
										new TypeToken<UserMessageModel>() {
										}.getType());

						// Credit is narrowed to int by the cast, both here and in
						// UserConstants.USERIngtal, so both hold the same value.
						SharedPreferencesUtils.putIntegral(mContext,
										(int)userMessageModel.getCredit());
						SharedPreferencesUtils.putAccountID(mContext,
								userMessageModel.getId());
						SharedPreferencesUtils.putAccount(mContext,
								userMessageModel.getCell());
						UserConstants.USERAccount=userMessageModel.getCell();
						UserConstants.USERIngtal=(int) userMessageModel.getCredit();
						
						UserConstants.CountLotteryChanse=userMessageModel.getLotteryChance();
						SharedPreferencesUtils.putLotteryChance(mContext, userMessageModel.getLotteryChance());
						
						// Login state comes only from the phone number: an empty or null cell
						// marks the user as signed out, even though the profile request itself
						// succeeded.
						if(TextUtils.isEmpty(userMessageModel.getCell())){
							SharedPreferencesUtils.putLoginFlag(mContext, false);
							ShowayApplication.getInstance().setLogin(false);
							UserConstants.FlagUserMessage=false;
						}else {
							SharedPreferencesUtils.putLoginFlag(mContext, true);
							ShowayApplication.getInstance().setLogin(true);
							UserConstants.FlagUserMessage=true;
						}
						
						PushMessageRequest.getInstance(mContext).getPushMessageRequest();

						if(callerTag.equals(MainActivity.class.getSimpleName())){
						}
						
						if(callerTag.equals(MenuActivity.class.getSimpleName())){
							MenuActivity.getInstance().setMeFrameViewInit();
							
							//星星赚请求状态判断
							String time=SharedPreferencesUtils.getLuckyTime(mContext);
							MyLog.d("apiurl___>"+time);
							SharedPreferencesUtils.putLuckyTime_1(mContext, userMessageModel.getLastLuckyMoneyTime());
							String nowtime=ISO8601.getInstanse().getDate(userMessageModel.getLastLuckyMoneyTime());
							String oldtime=ISO8601.getInstanse().getDate(time);
							MyLog.d("apiurl_nowtime=>"+nowtime+"___oldtime=>"+oldtime);
							
							// Both times are formatted to dates first and then subtracted; a
							// result above zero shows the lucky-money entry and the third bottom
							// button, and zero or below hides both.
							Long subtime=DateUtils.getInstanse().TwoTimeSub(nowtime, oldtime, DateUtils.YYYYMMDDHHMMSS);
							if(subtime>0){
								MenuActivity.getInstance().setLuckyVisiable(View.VISIBLE);
								MenuActivity.getInstance().setButtomThreeShow(View.VISIBLE);
							}else {
								MenuActivity.getInstance().setLuckyVisiable(View.GONE);
								MenuActivity.getInstance().setButtomThreeShow(View.GONE);
							}
						}
					}
				}
				
			} catch (JsonSyntaxException e) {
				// Only malformed JSON is caught and logged; other exceptions thrown while the
				// profile is applied are not caught here.
				e.printStackTrace();
			}
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		MyLog.d(TAG,"apiUrl="+apiUrl+"\nstatusCode="+statusCode+"\nonFailure="+responseString);
		try {
			
			// A profile request the server refuses (4xx) clears the token and resets the Me frame;
			// a timeout, lost network or server error keeps the account signed in.
			if (apiUrl.equals(UserUrl) && 400 <= statusCode && statusCode < 500) {
				SharedPreferencesUtils.putAccessToken(mContext, null);
				UserConstants.USER_AccessToken=null;
				UserConstants.FlagUserMessage=false;
				
				// Runs for every 4xx on the profile URL, whatever the body says, with
				// FlagUserMessage already set to false.
				MeFrame.getInstanse(mContext).Init(UserConstants.FlagUserMessage);

				if (400 <= statusCode && statusCode < 500&& !TextUtils.isEmpty(responseString)&&!RequestUtils.isHtml5ToString(responseString)) {
					FailureResponseModel badResponseModel = ShowayApplication
							.getInstance()
							.getGson()
							.fromJson(responseString,
									new TypeToken<FailureResponseModel>() {
									}.getType());
					// The stored login flag and the application's login state are cleared only
					// when the error message equals BAD_access_token; any other 4xx body leaves
					// them as they were.
					if (UserConstants.BAD_access_token.equals(badResponseModel.getMessage())) {
						SharedPreferencesUtils.putLoginFlag(mContext, false);
						ShowayApplication.getInstance().setLogin(false);
						UserConstants.FlagUserMessage=false;
					}
				}
			}
		
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		}


}
