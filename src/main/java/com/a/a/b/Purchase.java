/*
 * Parses one purchase JSON string, keeping the raw text for toString and pulling out the product
 * id, developer payload and purchase token.
 */
package com.a.a.b;

import org.json.JSONException;
import org.json.JSONObject;

/* 一笔购买记录 (INAPP_PURCHASE_DATA) */
public class Purchase {
	String mSku;
	String mDeveloperPayload;
	String mToken;
	String mOriginalJson;

	public Purchase(String jsonPurchaseInfo) throws JSONException {
		mOriginalJson = jsonPurchaseInfo;
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		// optString does not throw for a missing key, so only malformed JSON makes the constructor
		// throw JSONException.
		mSku = o.optString("productId");
		mDeveloperPayload = o.optString("developerPayload");
		mToken = o.optString("purchaseToken");
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getToken() {
		return mToken;
	}

	public String toString() {
		return "Purchase:" + mOriginalJson;
	}
}
