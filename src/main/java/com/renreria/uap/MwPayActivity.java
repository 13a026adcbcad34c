/*
 * Hosts a full-screen web view that loads the URL passed in the launching intent and exposes a
 * JavaScript bridge named payplatAPP. The page uses the bridge to start an in-app payment through
 * one of two SDKs, show a toast, ask whether it runs in H5 mode, or close the screen with order
 * details. While a URL is loaded, a receiver forwards each WEIXIN_PAY broadcast's code to the
 * page's appWXPayCallback function. When the activity is destroyed, the stored order fields are
 * broadcast within this package as WEIXIN_PAY_RESULT.
 */
package com.renreria.uap;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class MwPayActivity extends Activity {
	
	private final String TAG = this.getClass().getSimpleName();
	
	
	private WebView webView;
	
	private boolean isH5 = false;
	
	private String orderNo = "";
	
	/**
	 * Stays "-1", with the other order fields empty, unless the page calls close, so leaving by
	 * the back key reports "-1".
	 */
	private String resultCode = "-1";
	
	private String redirectUrl = "";
	
	private String payInfo = "";
	
	private String payResult; 
	
	private Receiver receiver = new Receiver();
	
	/**
	 * Lets onDestroy unregister only when onCreate registered, since unregistering a receiver that
	 * was never registered throws IllegalArgumentException.
	 */
	private boolean receiverRegistered = false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		
		ViewGroup.LayoutParams layoutParamsRoot = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		LinearLayout layoutRoot = new LinearLayout(this);
		layoutRoot.setLayoutParams(layoutParamsRoot);
		layoutRoot.setOrientation(LinearLayout.VERTICAL);
		webView = new WebView(this);
		webView.setLayoutParams(layoutParamsRoot);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new PayplatAPP(), "payplatAPP");
		// Loads each followed link inside this same view rather than handing it to another app.
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		layoutRoot.addView(webView);
		setContentView(layoutRoot);
		super.onCreate(savedInstanceState);
		
		String toPayUrl = getIntent().getStringExtra("url");
		
		// Any value of the extra turns H5 mode on; only its absence leaves it false, so openUrl's
		// "1" enables it and pay leaves it off.
		isH5 = getIntent().getStringExtra("isH5") != null;
		
		if(!TextUtils.isEmpty(toPayUrl)){
			
			webView.loadUrl(toPayUrl);
			
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("WEIXIN_PAY");
			// RECEIVER_NOT_EXPORTED keeps broadcasts sent by other apps from reaching this
			// receiver.
			registerReceiver(receiver, intentFilter, RECEIVER_NOT_EXPORTED);
			receiverRegistered = true;
		}
	}
	
	public void onDestroy(){
		
		// The receiver is only registered when a url was given
		if(receiverRegistered){
			unregisterReceiver(receiver);
			receiverRegistered = false;
		}

		Intent broad = new Intent();
		broad.putExtra("orderNo", orderNo);
		broad.putExtra("resultCode", resultCode);
		broad.putExtra("redirectUrl", redirectUrl);
		broad.putExtra("payInfo", payInfo);
		broad.setAction("WEIXIN_PAY_RESULT");
		// Limits delivery of the result broadcast to receivers in this app.
		broad.setPackage(getPackageName());
		this.sendBroadcast(broad); 

		super.onDestroy(); 
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Back first steps through the page history; with no history left, the default
                    // handling finishes the activity.
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                    break;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * Created on the first wxPay call with that call's app id and reused afterwards, even when a
	 * later call passes a different id.
	 */
	private static IWXAPI msgApi = null;
	
	private final class PayplatAPP {
		
        @JavascriptInterface
		public void wxPay(String app_id, String partner_id, String prepayid, String packageValue, String nonce_str,
				String timestamp, String paySign) {
			
			if (msgApi == null) {
				msgApi = WXAPIFactory.createWXAPI(MwPayActivity.this, app_id);
			}
			// Each field is copied exactly as the page supplied it; the signature comes from the
			// page and is not checked here.
			PayReq req = new PayReq();
			req.appId = app_id;
			req.partnerId = partner_id;
			req.prepayId = prepayid;
			req.packageValue = packageValue;
			req.nonceStr = nonce_str;
			req.timeStamp = timestamp;
			req.sign = paySign;
			msgApi.sendReq(req);
		}

        @JavascriptInterface
		public void wftPay(String app_id, String token_id) {
			// Builds a request from the token id with the app-pay trade type and hands the rest of
			// the flow to PayPlugin.
			RequestMsg msg = new RequestMsg();
			msg.setTokenId(token_id);
			msg.setTradeType(MainApplication.WX_APP_TYPE);// 微信app支付类型
			msg.setAppId(app_id);
			PayPlugin.unifiedAppPay(MwPayActivity.this, msg);
		}
        

        @JavascriptInterface
        public void alert(String msg){
    		Toast.makeText(MwPayActivity.this, msg, Toast.LENGTH_LONG).show();
        }

        @JavascriptInterface
        public void close(String orderNo, String resultCode, String redirectUrl, String payInfo){
        	
    		MwPayActivity.this.orderNo = orderNo;
    		MwPayActivity.this.resultCode = resultCode;
    		MwPayActivity.this.redirectUrl = redirectUrl;
    		MwPayActivity.this.payInfo = payInfo;
    		
    		// finish leads to onDestroy, which broadcasts the four values stored just above.
    		MwPayActivity.this.finish();
        }
        
        @JavascriptInterface
        public boolean isH5(){
        	return MwPayActivity.this.isH5;
        }
	}

	
	private class Receiver extends BroadcastReceiver{ 

		@Override 
		public void onReceive(Context context, Intent data){  
			
			if(data.getAction().equals("WEIXIN_PAY")){ 
				
				webView.loadUrl("javascript:appWXPayCallback(" + toJsStringLiteral(String.valueOf(data.getStringExtra("code"))) + ")");
				
				payResult = data.getStringExtra("code");
			} 
		} 

		private String toJsStringLiteral(String value) {
			StringBuilder sb = new StringBuilder("'");
			for (int i = 0; i < value.length(); i++) {
				char c = value.charAt(i);
				if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
					sb.append(c);
				} else {
					sb.append(String.format("\\u%04x", (int) c));
				}
			}
			return sb.append('\'').toString();
		}
	}
}
