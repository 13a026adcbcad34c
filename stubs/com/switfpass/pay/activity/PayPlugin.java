/* Stand-in for the SwiftPass SDK: keeps the last request, never pays. */
package com.switfpass.pay.activity;

import android.app.Activity;

import com.switfpass.pay.bean.RequestMsg;

public class PayPlugin {

	public static RequestMsg lastMsg;

	public static void unifiedAppPay(Activity activity, RequestMsg msg) {
		lastMsg = msg;
	}
}
