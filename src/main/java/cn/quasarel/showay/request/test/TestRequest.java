/*
 * Implements the JSON response listener with both callbacks empty, so any response delivered to it
 * is ignored.
 */
package cn.quasarel.showay.request.test;

import com.quasarel.app.api.IJsonResponseListener;

public class TestRequest implements IJsonResponseListener {

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseStr) {
		
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String failResponse) {
		
	}
	
}
