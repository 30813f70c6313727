/*
 * Checks the server for a newer app version and, depending on version codes, offers an optional or
 * forced upgrade. updateRequest sends one text request at a time, and the success callback parses
 * the reply into a VersionModel and passes it to CompareVersion. Static flags control whether a
 * request is already pending and whether dialogs are shown from this class or delegated to
 * MenuActivity. Choosing to upgrade stores the APK URL in a global constant and starts the
 * download service.
 */
package cn.quasarel.showay.model.updateapk;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.quasarel.ShowayApplication;
import cn.quasarel.showay.ShowayConstants;
import cn.quasarel.showay.activity.MenuActivity;
import cn.quasarel.showay.hms_obj.Log.LogModel;
import cn.quasarel.showay.hms_obj.Log.Tag;
import cn.quasarel.showay.utils.CustomToast;
import cn.quasarel.showay.utils.DateUtils;
import cn.quasarel.showay.utils.FuntionUtils;
import com.quasarel.app.common.utils.RequestUtils;
import cn.quasarel.showay.utils.SharedPreferencesUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.quasarel.app.api.BaseTextResponserHandle;
import com.quasarel.app.api.ITextResponseListener;
import com.quasarel.app.common.MyLog;
import com.quasarel.app.reqclient.CommonRequestClient;
import com.quasarel.app.widget.DialogDoubleCommon;
import com.quasarel.app.widget.DialogOneCommon;

import java.util.HashMap;

public class UpdateRequest implements ITextResponseListener {
	/**
	 * The static fields are shared by every instance, and both the constructor and getInstanse
	 * overwrite the context.
	 */
	private static Context mContext;
	private static UpdateRequest request = null;
	private String UpdateUrl;
	
	private String TAG = "UpdateRequest";
	private BaseTextResponserHandle baseTextResponserHandle;
	
	/**
	 * When true, dialogs and the up-to-date toast come from this class; when false, MenuActivity
	 * shows the dialogs.
	 */
	private static boolean flagShow = false;
	/**
	 * Set while a version request is pending and cleared in both callbacks, so repeated calls send
	 * only one request.
	 */
	private static boolean flagRequst = false;
	private static String Temptext = "";
	
	public UpdateRequest(Context context){
		UpdateRequest.mContext = context;
	}
	
	/**
	 * Creates the instance on first call only; later calls only replace the context.
	 */
	public static UpdateRequest getInstanse(Context context){
		if (request ==null) {
			request = new UpdateRequest(context);
		}
		UpdateRequest.mContext = context;
		return request;
	}
	
	public void updateRequest(){
		if (baseTextResponserHandle ==null) {
			baseTextResponserHandle = new BaseTextResponserHandle(this);
		}
		if (!flagRequst) {
			flagRequst = true;
			HashMap<String, String> requestMap = new HashMap<String, String>();
			// Uses the application context for the request itself, unlike the dialogs, which use
			// mContext.
			UpdateUrl = CommonRequestClient.getCommonInfo(ShowayApplication.getInstance(), requestMap, null, "app", "version", baseTextResponserHandle);
		}
	}
	
	public void setShow(boolean b){
		flagShow = b;
	}

	@Override
	public void onSuccess(String url, int statusCode, String responseString) {
		MyLog.d(TAG,"statusCode="+statusCode+"_____onSuccess="+responseString);
		// Cleared before any checks, so a bad or unparsable reply still permits a new request.
		flagRequst = false;
		try {
			if (RequestUtils.statusCode(statusCode)) {
				if (url.equals(this.UpdateUrl)) {
					if (RequestUtils.statusCode(statusCode)) {
						if (!TextUtils.isEmpty(responseString)&&!RequestUtils.isHtml5ToString(responseString)) {
							//记录功能的启动信息
							LogModel logModel = new LogModel();
							logModel.setTag(Tag.check_version);
							logModel.setSlice(false);
							logModel.setStart(DateUtils.getInstanse().getNowTime());
							logModel.setStartContent("check_version");
							Tag.logModels.add(logModel);
							VersionModel versionModel = ShowayApplication.getInstance().getGson().fromJson(responseString,new TypeToken<VersionModel>() {}.getType());
							CompareVersion(versionModel);
							
						}
					}
				}
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onFailure(String url, int statusCode, String responseString) {
		MyLog.d(TAG,"statusCode="+statusCode+"______onFailure="+responseString);
		flagRequst = false;
		try {
			if (url.equals(this.UpdateUrl)) {
				if (!TextUtils.isEmpty(responseString)&&!RequestUtils.isHtml5ToString(responseString)) {
					CustomToast.showShort("请求超时，请稍后再试！");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Example with a server versionCode of 12 and a minVersionCode of 10: an installed code of 9
	 * gives a forced upgrade, 11 gives an optional one, 12 gives an up-to-date toast only when
	 * flagShow is set, and 13 gives nothing. A null model does nothing.
	 */
	public void CompareVersion(VersionModel versionModel) {
		if (versionModel != null) {
			int currentVersionCode = FuntionUtils.getInstanse().getVersionCode(ShowayApplication.getInstance());
			if (versionModel.getVersionCode() > currentVersionCode) {
				// A forced upgrade applies when even the minimum supported code is above the
				// installed one.
				if (versionModel.getMinVersionCode() > currentVersionCode) {
					if (flagShow) {
						showForceUpdate(mContext,versionModel.getApk(),versionModel.getUpdateLog());
					} else {
						// Calls MenuActivity.getInstance() without a null check, so that activity
						// must exist when flagShow is false.
						MenuActivity.getInstance().showForceUpdate(versionModel.getApk(),versionModel.getUpdateLog());
					}
				} else {
					if (flagShow) {
						showUpdate(mContext, versionModel.getApk(),versionModel.getUpdateLog());
					} else {
						MenuActivity.getInstance().showUpdate(versionModel.getApk(),versionModel.getUpdateLog());
					}
				}
			} else if (versionModel.getVersionCode() == currentVersionCode) {
				if (flagShow) {
					CustomToast.showShort("已是最新版本!");
				}
			}
		}
	}

//显示非强制升级
	public void showUpdate(final Context context,final String url, String text) {
		// Shows nothing when the APK URL is empty or the shared context is null.
		if (!TextUtils.isEmpty(url) && UpdateRequest.mContext != null) {
			
			final DialogDoubleCommon common = new DialogDoubleCommon(context);
			common.setTitleText("发现新版本，是否升级？");
			common.setLeftBtnText("忽略");
			common.setRightBtnText("升级");
			common.setContxtText(text);
			common.setRightBtnListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The global URL is set before the service starts, so the service can read it.
					// The service is started through the shared context and an intent limited to
					// this package.
					SharedPreferencesUtils.putVersionAim(context, false);
					ShowayConstants.UPDATE_URL = url;
					mContext.startService(new Intent("cn.quasarel.showay.service.start").setPackage(mContext.getPackageName()));
					Log.d(TAG, "下载apk,更新");
					common.onDimess();
				}
			});
			common.onShow();
		}
	}
	
	//强制升级
	public void showForceUpdate(final Context context, final String url,String text) {
		if (!TextUtils.isEmpty(url) && UpdateRequest.mContext != null) {
			final DialogOneCommon oneCommon = new DialogOneCommon(context);
			oneCommon.setTitleTextShow(true);
			oneCommon.setTitleText("是否升级？");
			oneCommon.setContxtTextShow(true);
			oneCommon.setContxtText(text);
			oneCommon.setBtnText(" 升  级 ");
			// The dialog cannot be closed by touching outside it.
			oneCommon.setCanceledOnTouchOutside(false);
			oneCommon.setBtnListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SharedPreferencesUtils.putVersionAim(context, false);
					ShowayConstants.UPDATE_URL = url;
					mContext.startService(new Intent("cn.quasarel.showay.service.start").setPackage(mContext.getPackageName()));
					Log.d(TAG, "下载apk,更新");
					oneCommon.onDimess();
				}
			});
			// If the forced dialog is cancelled, MenuActivity is finished when present, so the app
			// cannot continue without upgrading.
			oneCommon.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					if(MenuActivity.getInstance() != null){
						MenuActivity.getInstance().setfinish();
					}
				}
			});
			oneCommon.onShow();
		}
	}
	
}
