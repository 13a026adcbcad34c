package com.renreria.uap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.renreria.uap.api.PayApi;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

@RunWith(RobolectricTestRunner.class)
public class MwPayActivityTest {

	private Activity app = Robolectric.buildActivity(Activity.class).setup().get();

	private ActivityController<MwPayActivity> screen;

	private WebView webView;

	static ActivityController<MwPayActivity> start(Activity app) {
		return Robolectric.buildActivity(MwPayActivity.class, shadowOf(app).getNextStartedActivity()).setup();
	}

	static WebView webViewOf(ActivityController<MwPayActivity> screen) {
		ViewGroup content = screen.get().findViewById(android.R.id.content);
		return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	private void pay(String url) {
		PayApi.pay(app, url);
		screen = start(app);
		webView = webViewOf(screen);
	}

	private Object bridge(String name, Object... args) throws Exception {
		Object api = shadowOf(webView).getJavascriptInterface("payplatAPP");
		for (Method m : api.getClass().getDeclaredMethods()) {
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				return m.invoke(api, args);
			}
		}
		return null;
	}

	private Intent leave() {
		screen.pause().stop().destroy();
		var sent = shadowOf(app.getApplication()).getBroadcastIntents();
		Intent result = sent.get(sent.size() - 1);
		assertEquals("WEIXIN_PAY_RESULT", result.getAction());
		assertEquals(app.getPackageName(), result.getPackage());
		return result;
	}

	private void sendCode(String code) {
		app.sendBroadcast(new Intent("WEIXIN_PAY").putExtra("code", code));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void initX5EnvironmentLogsCoreLoaded() {
		PayApi.initX5Environment(app);
		assertEquals("x5 core load success", ShadowLog.getLogsForTag("MainApplication").get(0).msg);
	}

	@Test
	public void payOpensTheScreenOnTheUrl() throws Exception {
		pay("http://a/pay");
		assertEquals(MwPayActivity.class.getName(), app.getPackageManager().resolveActivity(screen.getIntent(), 0).activityInfo.name);
		assertEquals("http://a/pay", shadowOf(webView).getLastLoadedUrl());
		assertEquals(false, bridge("isH5"));
	}

	@Test
	public void openUrlOpensTheScreenAsH5() throws Exception {
		PayApi.openUrl(app, "http://a/h5");
		webView = webViewOf(start(app));
		assertEquals("http://a/h5", shadowOf(webView).getLastLoadedUrl());
		assertEquals(true, bridge("isH5"));
	}

	@Test
	public void linkStaysInTheWebView() {
		pay("http://a/pay");
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://a/next"));
		assertEquals("http://a/next", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void wxPayHandsEachValueToWeChat() throws Exception {
		pay("http://a/pay");
		bridge("wxPay", "app", "partner", "prepay", "package", "nonce", "time", "sign");
		PayReq req = WXAPIFactory.lastReq;
		assertEquals("app partner prepay package nonce time sign", String.join(" ", req.appId, req.partnerId,
				req.prepayId, req.packageValue, req.nonceStr, req.timeStamp, req.sign));
	}

	@Test
	public void wftPayHandsTokenAndAppToSwiftPass() throws Exception {
		pay("http://a/pay");
		bridge("wftPay", "app", "token");
		assertEquals("token app " + MainApplication.WX_APP_TYPE,
				PayPlugin.lastMsg.tokenId + " " + PayPlugin.lastMsg.appId + " " + PayPlugin.lastMsg.tradeType);
	}

	@Test
	public void alertShowsAToast() throws Exception {
		pay("http://a/pay");
		bridge("alert", "paid?");
		assertEquals("paid?", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void closeFinishesAndBroadcastsTheResult() throws Exception {
		pay("http://a/pay");
		bridge("close", "order", "0", "http://a/done", "info");
		assertTrue(screen.get().isFinishing());
		Intent result = leave();
		assertEquals("order 0 http://a/done info", String.join(" ", result.getStringExtra("orderNo"),
				result.getStringExtra("resultCode"), result.getStringExtra("redirectUrl"), result.getStringExtra("payInfo")));
	}

	@Test
	public void weChatCodeReachesThePageEscaped() {
		pay("http://a/pay");
		sendCode("-2'");
		assertEquals("javascript:appWXPayCallback('\\u002d2\\u0027')", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void backKeyGoesBackInThePage() {
		pay("http://a/pay");
		shadowOf(webView).setCanGoBack(true);
		assertTrue(screen.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
	}

	@Test
	public void emptyUrlLoadsNothingAndStillBroadcastsAResult() {
		pay("");
		sendCode("0");
		assertNull(shadowOf(webView).getLastLoadedUrl());
		assertEquals("-1", leave().getStringExtra("resultCode"));
	}
}
