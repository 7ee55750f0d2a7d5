/*
 * Returns false, never throwing, when the key, data or signature is empty or when decoding, key
 * parsing or checking fails; otherwise gives the SHA1withRSA check over the data's UTF-8 bytes.
 */
package com.a.a.b;

import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/* 用 Google Play 的公钥 (Base64 X.509 RSA) 校验购买签名 */
public class Security {
	/**
	 * Static and shared by all callers; until it is assigned, every verifyPurchase call returns
	 * false.
	 */
	public static String PubKey = null;

	public static boolean verifyPurchase(String signedData, String signature) {
		if (TextUtils.isEmpty(PubKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
			return false;
		}
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(PubKey, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			return false;
		}
	}
}
