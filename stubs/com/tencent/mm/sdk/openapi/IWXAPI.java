// Stand-in for the WeChat (Tencent) SDK, which no registry here serves: the link to the WeChat
// app.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	/** Registers the app id with WeChat; false when that could not be done. */
	boolean registerApp(String appId);

	/** Hands a share or pay request to WeChat; false when it was not sent. */
	boolean sendReq(Object req);
}
