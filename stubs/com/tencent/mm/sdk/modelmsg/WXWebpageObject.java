// Stand-in for the WeChat SDK, which can't be had here (WeChat is not on this machine): a web page
// to share.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

	public String webpageUrl;
}
