/*
 * Maps each SKU to its Purchase; getPurchase gives null for a SKU not held.
 */
package com.a.a.b;

import java.util.HashMap;
import java.util.Map;

/* 已拥有的商品 */
public class Inventory {
	Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}
}
