// Stand-in for the WeChat SDK, which can't be had here (WeChat is not on this machine): an answer
// from WeChat. errCode 0 is success and -1 a failure (as WXPayEntryActivity reads them).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public int errCode;

	public abstract int getType();

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}
}
