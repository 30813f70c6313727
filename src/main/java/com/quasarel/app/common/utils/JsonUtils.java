/*
 * Serializes lists of search and lucky-draw models to JSON with the Gson instance held by the
 * application object and returns the string; despite the names, none of these methods writes to
 * storage. Each one logs the JSON before returning it.
 */
package com.quasarel.app.common.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quasarel.app.WuTaiApplication;
import com.quasarel.app.common.MyLog;
import com.quasarel.app.bean.RedPackageDataDetail;
import cn.quasarel.showay.model.lucky.LuckyModel;
import cn.quasarel.showay.model.search.SearchModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonUtils {
	
	private static JsonUtils jsonUtils = null;
	public static JsonUtils getInstance(){
		if(jsonUtils == null){
			jsonUtils = new JsonUtils();
		}
		return jsonUtils;
	}
	public String pushSearchTextToSdcard(List<SearchModel> searchModels){
			Gson gson = WuTaiApplication.getInstance().getGson();
			// getRawType yields only the raw List class, so Gson serializes each element by its
			// runtime class.
			Type listType = new TypeToken<List<SearchModel>>(){}.getRawType();
			String json = gson.toJson(searchModels, listType);
			// Prints to standard output, unlike the other two methods, which log through MyLog.
			System.out.println("-----------把对象转成字符串----------->"+json);
			return json;
}
	public String pushLuckyTextToSdcard(ArrayList<LuckyModel> luckyModels){
		Gson gson = WuTaiApplication.getInstance().getGson();
		Type listType = new TypeToken<ArrayList<LuckyModel>>(){}.getRawType();
		String json = gson.toJson(luckyModels, listType);
		MyLog.d("pushLuckyTextToSdcard==>"+json);
		return json;
}
	public String pushLuckyTextToSdcard_new(ArrayList<RedPackageDataDetail> luckyModels){
		Gson gson = WuTaiApplication.getInstance().getGson();
		Type listType = new TypeToken<ArrayList<LuckyModel>>(){}.getRawType();
		String json = gson.toJson(luckyModels, listType);
		MyLog.d("pushLuckyTextToSdcard==>"+json);
		return json;
}
}
