/*
 * Requests business-area data from the server and, on a good response, caches the raw JSON to a
 * file and hands the parsed list to the search screen. Each request method builds an empty or
 * city-filtered parameter map and stores the URL returned by the request client. Both callbacks
 * compare the incoming URL against those stored URLs to decide which branch handles the reply.
 * State is shared through a lazily created singleton and a static context that every getInstance
 * call replaces.
 */
package cn.quasarel.showay.model.search;

import android.content.Context;
import android.text.TextUtils;

import cn.quasarel.ShowayApplication;
import cn.quasarel.showay.SearchContants;
import cn.quasarel.showay.activity.search.SearchBizActivity;
import cn.quasarel.showay.utils.FileUtils;
import com.quasarel.app.common.utils.RequestUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.quasarel.app.api.BaseJsonResponserHandle;
import com.quasarel.app.api.IJsonResponseListener;
import com.quasarel.app.common.MyLog;
import com.quasarel.app.reqclient.CommonRequestClient;

import java.util.HashMap;
import java.util.List;

public class SearchBizRequest implements IJsonResponseListener {
	/**
	 * Static and overwritten on each getInstance call, so requests use whichever context asked
	 * last.
	 */
	private static Context mContext;
	private static SearchBizRequest searchBizRequest = null ;
	
	/**
	 * The three URL fields are the only way the callbacks tell replies apart; a request sent
	 * before its field is set cannot be matched.
	 */
	private String bizUrl;
	private String cityUrl;
	private String treeUrl;
	BaseJsonResponserHandle baseJsonResponserHandle = null;
	private String TAG = SearchBizRequest.class.getSimpleName();
	
	/**
	 * Creates the instance on first call only, but always updates the shared context.
	 */
	public static SearchBizRequest getInstance(Context context){
		if (searchBizRequest ==null) {
			searchBizRequest = new SearchBizRequest();
		}
		mContext = context;
		return searchBizRequest;
	}
	
	public void getBizListMert(){
		// The response handler is created once and reused, with this object as its listener.
		if (baseJsonResponserHandle ==null) {
			baseJsonResponserHandle = new BaseJsonResponserHandle(this);
		}
		HashMap<String, String> requestMap = new HashMap<String, String>();
		bizUrl = CommonRequestClient.getCommonInfo(mContext, requestMap, null, "bizareas", "list", baseJsonResponserHandle);
	}
	
	public void getCityList(){
		if (baseJsonResponserHandle ==null) {
			baseJsonResponserHandle = new BaseJsonResponserHandle(this);
		}
		HashMap<String, String> requestMap = new HashMap<String, String>();
		cityUrl = CommonRequestClient.getCommonInfo(mContext, requestMap, null, "cities", "list", baseJsonResponserHandle);
	}
	
	public void getTreeList(String city){
		if (this.baseJsonResponserHandle ==null) {
			this.baseJsonResponserHandle = new BaseJsonResponserHandle(this);
		}
		HashMap<String, String> requestMap = new HashMap<String, String>();
		// A city filter is added only when a non-empty name is given; otherwise the tree is
		// requested without one.
		if (city!=null&&!TextUtils.isEmpty(city)) {
			requestMap.put("city", city);
		}
		this.treeUrl = CommonRequestClient.getCommonInfo(mContext, requestMap, null, "bizareas", "tree", this.baseJsonResponserHandle);
	}

	@Override
	public void onSuccess(String url, int statusCode, String responseString) {
		MyLog.d(TAG, "apiUrl="+url+"\nstatusCode="+statusCode+"\nonSuccess="+responseString);
		try {
			if (url.equals(this.bizUrl)) {
				// A reply is used only when the status passes RequestUtils and the body is
				// non-empty and not HTML.
				if (RequestUtils.statusCode(statusCode)) {
					if (!TextUtils.isEmpty(responseString)&&!RequestUtils.isHtml5ToString(responseString)) {
						SearchContants.FlagFirstSearch = true;
						// The tree branch below writes the same path and name, so whichever
						// response arrives last overwrites the cached file.
						FileUtils.getInstance().writeFileToSdcardByFileOutputStream(
								SearchContants.searchPath,
								SearchContants.searchName, responseString);
						List<BizModel> bizModelList = ShowayApplication.getInstance().getGson().fromJson(responseString, new TypeToken<List<BizModel>>() {}.getType());
						// Passes the list straight to a static activity reference, so the search
						// screen must already exist.
						SearchBizActivity.searchBizActivity.setBizInit(bizModelList);
					}
				}
			}
			if (url.equals(this.cityUrl)) {
			}
			if (url.equals(this.treeUrl)) {
				if (RequestUtils.statusCode(statusCode)) {
					if (!TextUtils.isEmpty(responseString)&&!RequestUtils.isHtml5ToString(responseString)) {
						SearchContants.FlagFirstSearch = true;
						FileUtils.getInstance().writeFileToSdcardByFileOutputStream(
								SearchContants.searchPath,
								SearchContants.searchName, responseString);
						List<BizareasModel> bizareasModeList = ShowayApplication.getInstance().getGson().fromJson(responseString, new TypeToken<List<BizareasModel>>() {}.getType());
						SearchBizActivity.searchBizActivity.setBizTreeInit(bizareasModeList);
					}
				}
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(String url, int statusCode, String responseString) {
		MyLog.d(TAG, "apiUrl="+url+"\nstatusCode="+statusCode+"\nonFailure="+responseString);
		try {
			if (url.equals(this.bizUrl)) {
			}
			if (url.equals(this.cityUrl)) {
			}
			if (url.equals(this.treeUrl)) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
