// Stand-in for the WeChat (Tencent) share SDK, which no registry here serves: the request that
// sends a message to a chat (WXSceneSession) or to the moments timeline (WXSceneTimeline).
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {
	public static class Req {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
