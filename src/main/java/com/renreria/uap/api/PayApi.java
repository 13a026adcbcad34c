/*
 * Static entry points that prepare the X5 web engine and open MwPayActivity on a URL, either as a
 * payment page or with the isH5 extra set.
 */
package com.renreria.uap.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renreria.uap.MwPayActivity;
import com.tencent.smtt.sdk.QbSdk;

public class PayApi {
	/**
	 * 初始化腾讯x5环境
	 */
	public static void initX5Environment(Context ctx) {
		QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

			@Override
			public void onViewInitFinished(boolean loaded) {
			}

			@Override
			public void onCoreInitFinished() {
				Log.d("MainApplication", "x5 core load success");
			}
		};
		
		// Initialization reports back through the callback; only core loading is logged.
		QbSdk.initX5Environment(ctx, cb);

	}
	
	/**
	 * 支付与web页面交互
	 */
	public static void pay(Context ctx, String url) {
		Intent intent = new Intent(ctx, MwPayActivity.class);
		intent.putExtra("url", url);
		ctx.startActivity(intent);
	}

	public static void openUrl(Context ctx, String url) {
		Intent intent = new Intent(ctx, MwPayActivity.class);
		intent.putExtra("url", url);
		// The extra's presence, not its value, is what MwPayActivity checks.
		intent.putExtra("isH5", "1");
		ctx.startActivity(intent);
	}

}
