// Stand-in for the WeChat SDK, which can't be had here (WeChat is not on this machine): the app's
// link to WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	/** The API level of the installed WeChat; 0 when none is installed. */
	int getWXAppSupportAPI();

	boolean sendReq(BaseReq req);

	/** Hands an intent sent by WeChat to the handler; false if the intent is not from WeChat. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
