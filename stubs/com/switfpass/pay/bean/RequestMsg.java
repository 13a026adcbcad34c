/* Stand-in for the SwiftPass SDK. */
package com.switfpass.pay.bean;

/**
 * Each setter stores its argument unchanged in the matching public field, with no checks.
 */
public class RequestMsg {
	public String tokenId, tradeType, appId;

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}
}
