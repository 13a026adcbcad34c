/* Stand-in for the WeChat SDK. */
package com.tencent.mm.sdk.modelpay;

public class PayReq {
	public String appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign;
}
