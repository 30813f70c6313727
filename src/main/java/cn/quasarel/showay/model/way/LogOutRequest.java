/*
 * Signs the user out on the server and, on success, wipes the stored credentials and the in-memory
 * session and order state. getLogout records the calling screen, turns on its loading indicator
 * and issues the request. If the request client returns a null URL, the indicator is turned off
 * again at once. onSuccess and onFailure act only for the URL stored from that call. Success also
 * finishes the account screen, appends a log entry and refreshes the main menu when its Me frame
 * exists.
 */
package cn.quasarel.showay.model.way;

import android.content.Context;
import android.view.View;

import cn.quasarel.ShowayApplication;
import cn.quasarel.showay.MertConstants;
import cn.quasarel.showay.OrderConstants;
import cn.quasarel.showay.UserConstants;
import cn.quasarel.showay.activity.MenuActivity;
import cn.quasarel.showay.activity.location.ToastUtil;
import cn.quasarel.showay.activity.user.UserAccActivity;
import cn.quasarel.showay.hms_obj.Log.LogModel;
import cn.quasarel.showay.hms_obj.Log.Tag;
import cn.quasarel.showay.model.mert.MertRequest;
import cn.quasarel.showay.utils.DateUtils;
import cn.quasarel.showay.utils.SharedPreferencesUtils;

import com.quasarel.app.api.BaseTextResponserHandle;
import com.quasarel.app.api.ITextResponseListener;
import com.quasarel.app.common.MyLog;
import com.quasarel.app.reqclient.CommonRequestClient;

import java.util.HashMap;

/**
 * 退出登录请求
 */
public class LogOutRequest implements ITextResponseListener{
	private String TAG="LogOutRequest";
	private static LogOutRequest logOutRequest = null;
	/**
	 * Empty until the first request, so a callback arriving before then does not match.
	 */
	private String logoutUrl = "";
	private Context mContext;
	/**
	 * Static and overwritten by each getLogout call; the callbacks use it to pick which screen to
	 * update.
	 */
	private static String callerTag="";
	private BaseTextResponserHandle baseTextResponserHandle=null;
	public static LogOutRequest getInstance() {
		if (logOutRequest == null) {
			logOutRequest = new LogOutRequest();
		}
		return logOutRequest;
	}

	public LogOutRequest() {
		// Uses the application context, so the shared instance holds no reference to any activity.
		mContext = ShowayApplication.getInstance();
	}

	/**
	 * caller is the calling screen's simple class name; it picks which screen's loading indicator is toggled
	 * now and again when the response arrives.
	 */
	public void getLogout(String caller) {
		if(baseTextResponserHandle==null){
			baseTextResponserHandle=new BaseTextResponserHandle(this);
		}
		callerTag=caller;

		if(caller.equals(UserAccActivity.class.getSimpleName())&&UserAccActivity.userAccActivity!=null){
			UserAccActivity.userAccActivity.setLoading(true);
		}
		
		if(caller.equals(MenuActivity.class.getSimpleName())&&MenuActivity.getInstance()!=null){
			MenuActivity.getInstance().meFrame.setShowLoading(true);
		}
		
		HashMap<String, String> mParamsMap = new HashMap<String, String>();
		logoutUrl = CommonRequestClient.getInfo(mContext, mParamsMap,"auth", "signout",baseTextResponserHandle);
		
		// A null URL means no request is running, so the loading indicators turned on above are
		// turned off again here.
		if(logoutUrl==null){

			if(caller.equals(UserAccActivity.class.getSimpleName())&&UserAccActivity.userAccActivity!=null){
				UserAccActivity.userAccActivity.setLoading(false);
			}
			
			if(caller.equals(MenuActivity.class.getSimpleName())&&MenuActivity.getInstance()!=null){
				MenuActivity.getInstance().meFrame.setShowLoading(false);
			}
		}
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		MyLog.d(TAG, "apiUrl=" + apiUrl + "\nstatusCode=" + statusCode
				+ "\nonSuccess=" + responseString);
				// Any response passed to onSuccess for the logout URL is treated as a completed
				// sign-out; the status code and body are not checked.
				if (apiUrl.equals(logoutUrl)) {
					if(callerTag.equals(UserAccActivity.class.getSimpleName())&&UserAccActivity.userAccActivity!=null){
						UserAccActivity.userAccActivity.setLoading(false);
						ToastUtil.show(mContext, "账号已注销");
						UserAccActivity.userAccActivity.setFinish();
					}
					
					if(callerTag.equals(MenuActivity.class.getSimpleName())&&MenuActivity.getInstance()!=null){
						MenuActivity.getInstance().meFrame.setShowLoading(false);
					}
					
				//记录log
					LogModel logMode=new LogModel();
					logMode.setTag(Tag.signup);
					logMode.setSlice(false);
					logMode.setStart(DateUtils.getInstanse().getNowTime());
					logMode.setStartContent("signup");
					Tag.logModels.add(logMode);
				//结束
					
					SharedPreferencesUtils.putAccessToken(
							mContext, null);
					SharedPreferencesUtils.putLoginPassword(
							mContext, null);
					SharedPreferencesUtils.putLoginFlag(
							mContext, false);
					SharedPreferencesUtils.putAccount(mContext, null);
					SharedPreferencesUtils.putSaveOrderState(mContext, "");
					
					UserConstants.FlagUserMessage=false;
					UserConstants.USER_AccessToken = null;

					ShowayApplication.getInstance()
							.setLogin(false);
					// Clears the cached order list and order flags, and the merchant keyword
					// filter, so the next user starts without them.
					OrderConstants.userOrderList.clear();
					UserConstants.FlagIsOrder = false;
					OrderConstants.FlagHasOrder = false;
					MertConstants.KETWORD=null;
					// The main screen is brought up to date only once it has been built; a screen the
					// system brought back alone (after the process was killed) has none to update.
					if (MenuActivity.getInstance().meFrame != null) {
						MenuActivity.getInstance().setMeFrameViewInit();
						MenuActivity.getInstance().setOrderHide();
						// Reloads the merchant list for the current MertConstants.BizAreaId,
						// passing null for the two other filters.
						MertRequest.getInstanse(mContext).getMertList(MertConstants.BizAreaId, null, null);
						MenuActivity.getInstance().clearHistoryOrderList();
						MenuActivity.getInstance().setLuckyVisiable(View.GONE);
						MenuActivity.getInstance().setButtomThreeShow(View.GONE);
					}
				}
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		MyLog.d(TAG, "apiUrl=" + apiUrl + "\nstatusCode=" + statusCode
				+ "\nonFailure=" + responseString);
		// Failure feedback is shown only on the UserAccActivity path; a MenuActivity caller's
		// loading indicator is reset too.
		if (apiUrl.equals(logoutUrl)) {
			if(callerTag.equals(UserAccActivity.class.getSimpleName())&&UserAccActivity.userAccActivity!=null){
				UserAccActivity.userAccActivity.setLoading(false);
				ToastUtil.show(mContext, "账号注销失败");
			}
			if(callerTag.equals(MenuActivity.class.getSimpleName())&&MenuActivity.getInstance()!=null){
				MenuActivity.getInstance().meFrame.setShowLoading(false);
			}
		}
	}

	
}
