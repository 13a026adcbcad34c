/* Stand-in for the Tencent X5 web view client. */
package com.tencent.smtt.sdk;

public class WebViewClient {

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}
}
