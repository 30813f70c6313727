// Stand-in for the WeChat SDK, which can't be had here (WeChat is not on this machine): a message
// to share (a web page with its title, text and thumbnail).
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
