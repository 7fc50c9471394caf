// Stand-in for the WeChat (Tencent) share SDK, which no registry here serves: a web page to share.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
	public String webpageUrl;
}
