/*
 * Binds Play's billing service in startSetup and keeps its interface in mService, which every
 * later call uses, so setup must finish before buying, querying or consuming. launchPurchaseFlow
 * opens the buy screen and remembers the request code and listener; the Activity must pass its
 * result to handleActivityResult, which checks the signature and builds the Purchase.
 * queryInventoryAsync and consumeAsync do their work on a new thread and set mAsyncInProgress, and
 * postResult clears it and calls the listener on the main thread.
 */
package com.a.a.b;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

/* Google Play 应用内结算服务 (v3) 的客户端 */
public class payHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	/**
	 * Sent with each call that takes an item type, so only in-app items are handled, not
	 * subscriptions.
	 */
	static final String ITEM_TYPE_INAPP = "inapp";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * consumeAsync passes back the list it was given and one result per purchase, in the same
	 * order.
	 */
	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	static final String TAG = "payHelper";
	Context mContext;
	/**
	 * Null until onServiceConnected and again after disconnection; the purchase, query and consume
	 * calls use it without a null check, so a call made before setup ends in their error results.
	 */
	IInAppBillingService mService;
	boolean mDebugLog = false;
	/**
	 * Volatile because it is set on the caller's thread, cleared on the main thread and may be
	 * read from either.
	 */
	volatile boolean mAsyncInProgress = false;
	/**
	 * Request code and listener of the latest purchase flow; handleActivityResult only handles
	 * results that match them.
	 */
	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener;
	/**
	 * Bound to the main looper so postResult runs listeners on the UI thread, whatever thread
	 * finished the work.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper());

	/* 公钥由 Security.PubKey 提供 */
	public payHelper(Context ctx, String base64PublicKey) {
		// Only the application context is kept, and bindService below uses it.
		mContext = ctx.getApplicationContext();
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	void logDebug(String msg) {
		if (mDebugLog)
			Log.d(TAG, msg);
	}

	/**
	 * The listener gets isBillingSupported's code for API 3 in-app items from onServiceConnected,
	 * or ERROR at once if binding is refused; disconnection calls nothing, and a reconnection
	 * would call the listener again.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		ServiceConnection connection = new ServiceConnection() {
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				// Starts as ERROR, so a null binder or a thrown remote call is reported as a
				// failure.
				int response = BILLING_RESPONSE_RESULT_ERROR;
				try {
					if (mService != null)
						response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
				} catch (Exception e) {
					logDebug("isBillingSupported: " + e);
				}
				listener.onIabSetupFinished(new IabResult(response, "Billing v3 setup"));
			}
		};
		// setPackage makes the intent explicit to the Play Store package, since Android 5 and
		// later reject implicit intents for bindService.
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		// false means no service could be bound, so setup fails at once; on true the result comes
		// later through onServiceConnected.
		if (!mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Billing service unavailable"));
		}
	}

	public boolean isAsyncInProgress() {
		return mAsyncInProgress;
	}

	/**
	 * extraData goes to Play as the developer payload and comes back in the purchase JSON. Errors,
	 * including a null mService, are reported to the listener at once with a null purchase; on
	 * success nothing is reported until handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			int response = getResponseCode(buyIntentBundle);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// Stored only after a buy intent is obtained, so a failed request leaves the previous
			// flow's code and listener in place.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			// The three zeros are the fill-in flag mask, flag values and extra flags.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (Exception e) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Purchase flow failed: " + e), null);
		}
	}

	/**
	 * Returns false, changing nothing, for another request code or when no flow was started, so
	 * the Activity can handle the result itself; otherwise it calls the purchase listener once and
	 * returns true. The listener is not cleared, so a repeated result with the same code is
	 * handled again.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode || mPurchaseListener == null)
			return false;
		IabResult result;
		Purchase purchase = null;
		// Missing data counts as ERROR, while data without RESPONSE_CODE counts as OK through
		// getResponseCode.
		int response = data == null ? BILLING_RESPONSE_RESULT_ERROR : getResponseCode(data.getExtras());
		// RESULT_OK with code 0 is a purchase only if the signature checks and the JSON parses;
		// RESULT_OK with another code fails with that code; any other result code is reported as
		// USER_CANCELED, so RESULT_CANCELED with code 0 still gives 1.
		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			try {
				// verifyPurchase also returns false for a missing data string or signature, so
				// those end as ERROR with a null purchase.
				if (!Security.verifyPurchase(purchaseData, dataSignature))
					throw new Exception("signature verification failed");
				purchase = new Purchase(purchaseData);
				result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
			} catch (Exception e) {
				result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Bad purchase: " + e.getMessage());
			}
		} else if (resultCode == Activity.RESULT_OK) {
			result = new IabResult(response, "Purchase failed");
		} else {
			result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase canceled, result code " + resultCode);
		}
		logDebug("handleActivityResult: " + result);
		mPurchaseListener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	/**
	 * Pages through getPurchases until the continuation token is null or empty, keeping only
	 * purchases whose signatures check; others are logged and skipped. Any error, such as a non-OK
	 * page, gives ERROR but still delivers the partly filled inventory.
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		// Set before the thread starts, so isAsyncInProgress is already true when this returns.
		mAsyncInProgress = true;
		new Thread(new Runnable() {
			public void run() {
				final Inventory inv = new Inventory();
				IabResult result;
				try {
					String continueToken = null;
					do {
						Bundle owned = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
						int response = getResponseCode(owned);
						if (response != BILLING_RESPONSE_RESULT_OK)
							throw new Exception("getPurchases response " + response);
						ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
						ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
						// The two lists are read as parallel, so the signature at index i belongs
						// to the data at index i; a missing list throws and ends as ERROR.
						for (int i = 0; i < dataList.size(); i++) {
							if (Security.verifyPurchase(dataList.get(i), signatureList.get(i))) {
								Purchase purchase = new Purchase(dataList.get(i));
								// Keyed by SKU, so a later purchase of the same SKU replaces an
								// earlier one.
								inv.mPurchaseMap.put(purchase.getSku(), purchase);
							} else {
								logDebug("Purchase signature verification failed: " + dataList.get(i));
							}
						}
						continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
					} while (continueToken != null && continueToken.length() > 0);
					result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful");
				} catch (Exception e) {
					result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Error refreshing inventory: " + e);
				}
				final IabResult finalResult = result;
				postResult(new Runnable() {
					public void run() {
						listener.onQueryInventoryFinished(finalResult, inv);
					}
				});
			}
		}).start();
	}

	/**
	 * Wraps the purchase in a one-element list and hands the listener the first purchase and first
	 * result.
	 */
	public void consumeAsync(Purchase purchase, final OnConsumeFinishedListener listener) {
		final List<Purchase> purchases = new ArrayList<Purchase>();
		purchases.add(purchase);
		consumeAsync(purchases, new OnConsumeMultiFinishedListener() {
			public void onConsumeMultiFinished(List<Purchase> p, List<IabResult> results) {
				listener.onConsumeFinished(p.get(0), results.get(0));
			}
		});
	}

	/**
	 * Consumes purchases in order on one worker thread; a failing call records ERROR for that
	 * purchase and goes on, so results has one entry per purchase, and an empty list delivers two
	 * empty lists. The caller's list is read on the worker, so it must stay unchanged until the
	 * listener runs.
	 */
	public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) {
		mAsyncInProgress = true;
		new Thread(new Runnable() {
			public void run() {
				final List<IabResult> results = new ArrayList<IabResult>();
				for (Purchase purchase : purchases) {
					int response;
					try {
						// 0 means consumed; any other code is kept as-is in the IabResult.
						response = mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
					} catch (Exception e) {
						response = BILLING_RESPONSE_RESULT_ERROR;
					}
					results.add(new IabResult(response, "Consume " + purchase.getSku()));
				}
				postResult(new Runnable() {
					public void run() {
						listener.onConsumeMultiFinished(purchases, results);
					}
				});
			}
		}).start();
	}

	/* 在主线程结束异步操作并通知监听者 */
	void postResult(final Runnable deliver) {
		mHandler.post(new Runnable() {
			public void run() {
				// Cleared before deliver runs, so a listener that starts the next async operation
				// leaves the flag set for it rather than having it cleared afterwards.
				mAsyncInProgress = false;
				deliver.run();
			}
		});
	}

	/**
	 * A null bundle or a missing RESPONSE_CODE counts as OK, 0; any Number works, so Integer and
	 * Long both do, while a value of another type throws ClassCastException.
	 */
	static int getResponseCode(Bundle b) {
		Object o = b == null ? null : b.get("RESPONSE_CODE");
		return o == null ? BILLING_RESPONSE_RESULT_OK : ((Number) o).intValue();
	}
}
