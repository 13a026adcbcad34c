/* Stand-in for the WeChat SDK: keeps the last request, never pays. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	public static PayReq lastReq;

	public static IWXAPI createWXAPI(Context ctx, String appId) {
		return new IWXAPI() {
			public void sendReq(PayReq req) {
				lastReq = req;
			}
		};
	}
}
