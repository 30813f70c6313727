// Stand-in for the WeChat SDK, which can't be had here (WeChat is not on this machine): a request
// to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	/** Names the request, so its answer can be matched to it. */
	public String transaction;

	public abstract int getType();
}
