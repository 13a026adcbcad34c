/*
 * Drives one payment through the pay screen by hand and prints each stage instead of asserting. A
 * receiver on the host activity prints the result broadcast, the screen opens on the url system
 * property, and a WeChat result with the code system property is broadcast. The JavaScript
 * callback URL the page then loads is printed.
 */
package com.renreria.uap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.renreria.uap.api.PayApi;

@RunWith(RobolectricTestRunner.class)
public class PayExample {

	@Test
	public void pay() {
		Activity app = Robolectric.buildActivity(Activity.class).setup().get();
		app.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent data) {
				System.out.println("result: " + data.getExtras());
			}
		}, new IntentFilter("WEIXIN_PAY_RESULT"), Context.RECEIVER_NOT_EXPORTED);
		PayApi.initX5Environment(app);
		PayApi.pay(app, System.getProperty("url"));
		var screen = MwPayActivityTest.start(app);
		var webView = MwPayActivityTest.webViewOf(screen);
		System.out.println("loaded: " + shadowOf(webView).getLastLoadedUrl());
		// The main-looper idle after this broadcast delivers it to the screen before the callback
		// URL is read.
		app.sendBroadcast(new Intent("WEIXIN_PAY").putExtra("code", System.getProperty("code")));
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("callback: " + shadowOf(webView).getLastLoadedUrl());
		screen.pause().stop().destroy();
		// Delivers the result broadcast sent when the screen is destroyed, so the receiver prints
		// it.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
