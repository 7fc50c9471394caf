// Stand-in for the WeChat (Tencent) share SDK, which no registry here serves: a message to share,
// with its title, description and JPEG thumbnail.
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
