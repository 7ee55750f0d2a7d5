package com.a.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.vending.billing.BillingStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {
	Activity activity;
	BillingStandIn standIn;
	/**
	 * Synchronized since await reads it while billing work runs on other threads.
	 */
	final List<Integer> rewards = Collections.synchronizedList(new ArrayList<Integer>());
	final List<String> uiEvents = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		standIn = new BillingStandIn(activity);
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", "InAppBillingService"), standIn);
		GooglePay.initTestMode(activity);
		GooglePay.setGooglePayListener(new GooglePayListener() {
			public void googlePayFinished(int id) {
				rewards.add(id);
			}
		});
		GooglePay.setSkuPriceMap(new double[] {0.99, 1.99, 4.99});
	}

	@After
	public void tearDown() {
		// GooglePay keeps static state, so the UI listener and the locale that one test changes
		// are reset for the next test.
		GooglePay.mGooglePayUiListener = null;
		Locale.setDefault(Locale.US);
	}

	/**
	 * Polls every 20 ms for up to 40 s, idling the main looper before each check because
	 * Robolectric runs posted tasks only when idled; past the deadline it fails with "timed out".
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 40000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	static void awaitIdleBilling() throws InterruptedException {
		// && keeps mHelper from being read until setup has set mIsInit; also waits until no query
		// or consume is in flight.
		await(() -> GooglePay.mIsInit && !GooglePay.mHelper.isAsyncInProgress());
	}

	static String title(Dialog dialog) {
		return shadowOf((AlertDialog) dialog).getTitle().toString();
	}

	static String message(Dialog dialog) {
		return shadowOf((AlertDialog) dialog).getMessage().toString();
	}

	/**
	 * A French default locale makes init give French dialog text; initTestMode then switches the
	 * order-type tags from an empty normal tag to (A) and (D), and once a UI listener is set, win
	 * and fail go to it and show no new dialog.
	 */
	@Test
	public void initLocalizesDialogsAndUiListenerReplacesThem() {
		Locale.setDefault(Locale.FRENCH);
		GooglePay.init(activity);
		assertEquals("", GooglePay.OrderType_Normal);
		GooglePay.showDalogPayFail("1.99", GooglePay.OrderType_Normal);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Title is tag, localized prompt, colon and price; with the empty normal tag that gives
		// "bon de commande:1.99".
		assertEquals("bon de commande:1.99", title(dialog));
		assertEquals(Language.buyFail, message(dialog));
		assertTrue(Language.buyFail.startsWith("Pas de réseau"));
		assertEquals("Ok", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

		GooglePay.initTestMode(activity);
		assertEquals("(A)", GooglePay.OrderType_Normal);
		assertEquals("(D)", GooglePay.OrderType_Server);
		GooglePay.setGooglePayUiListener(new GooglePayUiListener() {
			public void googlePayBuyWin(String skuID) {
				uiEvents.add("win " + skuID);
			}

			public void googlePayVerifyFail(String skuID) {
				uiEvents.add("fail " + skuID);
			}
		});
		GooglePay.showDalogPayWin("0.99", GooglePay.OrderType_Normal);
		GooglePay.showDalogPayFail("4.99", GooglePay.OrderType_Normal);
		assertEquals(Arrays.asList("win 0.99", "fail 4.99"), uiEvents);
		assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * A SKU that indexes the price map shows that price; an index past the three prices, like "7",
	 * or any SKU once the map is null, shows the SKU itself.
	 */
	@Test
	public void priceLabelsFallBackToTheSku() {
		assertEquals("1.99", GooglePay.getPriceForSku("1"));
		assertEquals("7", GooglePay.getPriceForSku("7"));
		GooglePay.mSkuPriceMap = null;
		assertEquals("1", GooglePay.getPriceForSku("1"));
	}

	@Test
	public void setupRestoresOwnedPurchasesAndLocalOrders() throws Exception {
		String pkg = activity.getPackageName();
		// getBuyIntent only records the request; answerBuy then creates and signs the owned
		// purchase.
		standIn.getBuyIntent(3, pkg, "1", "inapp", pkg);
		standIn.setPaid(true);
		standIn.answerBuy();
		Tool.putIntForKey(activity, "Cocos2dxPrefsFiles", "OrderForm:2", 1);

		GooglePay.setPublicKey(standIn.publicKey(), Arrays.asList("0", "1", "2"));
		await(() -> rewards.size() >= 2 && ShadowDialog.getShownDialogs().size() >= 2);

		Collections.sort(rewards);
		assertEquals(Arrays.asList(1, 2), rewards);
		assertEquals(0, Tool.getIntForKey(activity, "Cocos2dxPrefsFiles", "OrderForm:1"));
		assertEquals(0, Tool.getIntForKey(activity, "Cocos2dxPrefsFiles", "OrderForm:2"));
		assertTrue(standIn.getPurchases(3, pkg, "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
		assertTrue(GooglePay.isPayer());
		List<String> titles = new ArrayList<String>();
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			titles.add(title(dialog));
		Collections.sort(titles);
		// Tag (B) marks the restored purchase at 1.99 and (C) the saved order at 4.99; sorted
		// because the two arrive in no fixed order.
		assertEquals(Arrays.asList("(B)" + Language.prompt + ":1.99", "(C)" + Language.prompt + ":4.99"), titles);
	}

	@Test
	public void payDeliversOnlyPaidSignedOwnPurchasesOnce() throws Exception {
		GooglePay.pay(1);
		// Before setup, pay only shows a toast and opens no buy screen.
		assertEquals("billing system initing...", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getLastIntentSenderRequest());

		GooglePay.setPublicKey(standIn.publicKey(), Arrays.asList("0", "1", "2"));
		awaitIdleBilling();
		GooglePay.pay(1);
		int request = shadowOf(activity).getLastIntentSenderRequest().requestCode;
		// A different request code is not GooglePay's and must be declined.
		assertFalse(GooglePay.onActivityResult(request + 1, Activity.RESULT_OK, standIn.answerBuy()));
		// An unpaid answer with code 1 is handled but rewards nothing.
		assertTrue(GooglePay.onActivityResult(request, Activity.RESULT_OK, standIn.answerBuy()));
		standIn.setPaid(true);
		Intent paid = standIn.answerBuy();
		// Paid data with RESULT_CANCELED still counts as a cancel.
		assertTrue(GooglePay.onActivityResult(request, Activity.RESULT_CANCELED, paid));
		// Swapping productId keeps the old signature, so verification must fail.
		Intent changed = new Intent(paid).putExtra("INAPP_PURCHASE_DATA",
				paid.getStringExtra("INAPP_PURCHASE_DATA").replace("\"productId\":\"1\"", "\"productId\":\"2\""));
		assertTrue(GooglePay.onActivityResult(request, Activity.RESULT_OK, changed));
		// This purchase is signed correctly but carries a different developer payload, and it must
		// not be rewarded either.
		standIn.getBuyIntent(3, activity.getPackageName(), "1", "inapp", "another.payload");
		assertTrue(GooglePay.onActivityResult(request, Activity.RESULT_OK, standIn.answerBuy()));
		awaitIdleBilling();
		assertEquals(Collections.emptyList(), rewards);
		assertFalse(GooglePay.isPayer());

		// The untouched paid answer is rewarded once and shows the (A) success dialog.
		assertTrue(GooglePay.onActivityResult(request, Activity.RESULT_OK, paid));
		await(() -> rewards.size() == 1 && ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("(A)" + Language.prompt + ":1.99", title(ShadowAlertDialog.getLatestAlertDialog()));
		assertEquals(Language.buyWin, message(ShadowAlertDialog.getLatestAlertDialog()));
		assertTrue(GooglePay.isPayer());

		// Delivering the same signed purchase again must not reward twice; the dialog shows the
		// fail message.
		assertTrue(GooglePay.onActivityResult(request, Activity.RESULT_OK, paid));
		awaitIdleBilling();
		assertEquals(Arrays.asList(1), rewards);
		assertEquals(Language.buyFail, message(ShadowAlertDialog.getLatestAlertDialog()));
	}
}
