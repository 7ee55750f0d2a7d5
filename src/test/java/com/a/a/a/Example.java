/*
 * Runs a game Activity against BillingStandIn under Robolectric: one buy before billing setup
 * finishes, a wait for setup, then a second buy whose buy screen is answered, printing the toast,
 * dialog and payer state instead of asserting them.
 */
package com.a.a.a;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.BillingStandIn;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Example: a game's Activity selling items through GooglePay; run with `mvn -q test -Dtest=Example`. */
@RunWith(RobolectricTestRunner.class)
public class Example {

	/** What a game does: set up GooglePay, buy an item, forward the buy screen's result. */
	public static class GameActivity extends Activity {
		/**
		 * Static because Robolectric creates the Activity; the test must assign it before
		 * buildActivity so onCreate can pass it on.
		 */
		static String PUBLIC_KEY; // the key copied from Play

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			GooglePay.initTestMode(this);
			GooglePay.setGooglePayListener(new GooglePayListener() {
				public void googlePayFinished(int id) {
					System.out.println("reward: item " + id);
				}
			});
			// Prices by item index, so item 1 shows 1.99, as GooglePayTest's getPriceForSku
			// checks.
			GooglePay.setSkuPriceMap(new double[] {0.99, 1.99, 4.99});
			// The tests wait for billing setup after this call, so it is what starts setup.
			GooglePay.setPublicKey(PUBLIC_KEY, Arrays.asList("0", "1", "2"));
		}

		void buy(int item) {
			GooglePay.pay(item);
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// GooglePay answers false for results that are not its own buy request, which then get
			// the default handling.
			if (!GooglePay.onActivityResult(requestCode, resultCode, data))
				super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** The host's part: Play's billing service (a stand-in here), the screen, and the buy screen's answer. */
	@Test
	public void run() throws Exception {
		BillingStandIn play = new BillingStandIn(RuntimeEnvironment.getApplication());
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", "InAppBillingService"), play);
		GameActivity.PUBLIC_KEY = play.publicKey();
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();

		// Setup has not finished yet, so, as GooglePayTest expects, this only shows the initing
		// toast and opens no buy screen.
		game.buy(1);
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		System.out.println("waiting for the billing setup (15 s)...");
		GooglePayTest.awaitIdleBilling();

		game.buy(1);
		int request = shadowOf(game).getLastIntentSenderRequest().requestCode;
		shadowOf(game).callOnActivityResult(request, Activity.RESULT_OK, play.answerBuy());
		// Runs tasks posted to the main looper, such as listener calls and dialogs.
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println(dialog == null ? "dialog: none (the buy was not paid)"
				: "dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
		System.out.println("isPayer: " + GooglePay.isPayer());
	}
}
