/*
 * Stand-in for Google Play's billing service, which is not on these machines. It signs purchases with
 * an RSA key pair of its own, keeps the purchases it owns, and answers the buy screen unpaid
 * (cancelled) unless a test calls setPaid(true).
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class BillingStandIn extends IInAppBillingService.Stub {
    private final Context context;
    private final KeyPair keyPair;
    private final Map<String, String[]> owned = new LinkedHashMap<>(); // token -> {data, signature}
    private String[] lastRequest; // {packageName, sku, payload}
    private boolean paid = false;

    public BillingStandIn(Context context) throws Exception {
        this.context = context;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keyPair = generator.generateKeyPair();
    }

    /** The Base64 public key that the game copies from Play. */
    public String publicKey() {
        return Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        // Answers 0 with a buy intent even when the SKU is already owned, unlike Play's v3
        // service, which answers 7 (item already owned) until it is consumed.
        lastRequest = new String[] {packageName, sku, developerPayload};
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putParcelable("BUY_INTENT",
                PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    /** The buy screen's answer to the last getBuyIntent request. */
    public synchronized Intent answerBuy() throws Exception {
        Intent answer = new Intent();
        if (!paid || lastRequest == null) {
            return answer.putExtra("RESPONSE_CODE", 1);
        }
        String token = UUID.randomUUID().toString();
        String data = new JSONObject()
                .put("orderId", "standin." + token)
                .put("packageName", lastRequest[0])
                .put("productId", lastRequest[1])
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0)
                .put("developerPayload", lastRequest[2])
                .put("purchaseToken", token)
                .toString();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keyPair.getPrivate());
        signer.update(data.getBytes("UTF-8"));
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        owned.put(token, new String[] {data, signature});
        return answer.putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", data)
                .putExtra("INAPP_DATA_SIGNATURE", signature);
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
            String continuationToken) {
        // Returns all owned purchases in one page and ignores the continuation token, API version
        // and type, whereas Play's service pages large results with INAPP_CONTINUATION_TOKEN and
        // also returns INAPP_PURCHASE_ITEM_LIST.
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String[] purchase : owned.values()) {
            data.add(purchase[0]);
            signatures.add(purchase[1]);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? 0 : 8;
    }
}
