// Stand-in for the WeChat (Tencent) pay SDK, which no registry here serves: a payment request.
// Payment is billing: the stand-in IWXAPI never sends it, so it stays unpaid.
package com.tencent.mm.sdk.modelpay;

public class PayReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;
}
