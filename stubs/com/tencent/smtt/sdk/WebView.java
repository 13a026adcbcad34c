/* Stand-in for the Tencent X5 web view: the system web view serves. */
package com.tencent.smtt.sdk;

import android.content.Context;

public class WebView extends android.webkit.WebView {

	public WebView(Context context) {
		super(context);
	}

	public void setWebViewClient(WebViewClient client) {
		super.setWebViewClient(new android.webkit.WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
				return client.shouldOverrideUrlLoading(WebView.this, url);
			}
		});
	}
}
