// Stand-in for the WeChat SDK, which can't be had here (WeChat is not on this machine): the
// kinds of WeChat answers an app can get.
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {

	public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
	public static final int COMMAND_SHOWMESSAGE_FROM_WX = 4;
	public static final int COMMAND_PAY_BY_WX = 5;
}
