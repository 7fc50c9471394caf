// Stand-in for the WeChat (Tencent) SDK, which no registry here serves. Share and pay are not
// rebuilt: the link it makes behaves as on a device without WeChat installed, so nothing is
// registered or sent (a payment stays unpaid) and every call answers false.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String appId) {
				return false;
			}

			public boolean sendReq(Object req) {
				return false;
			}
		};
	}
}
