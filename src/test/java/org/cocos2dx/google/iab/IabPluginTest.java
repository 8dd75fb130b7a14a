package org.cocos2dx.google.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.sysavel.hellovegas.Game;

import java.nio.file.Files;
import java.util.Arrays;

import org.cocos2dx.helper.HelperPlugin;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Robolectric tests of IabPlugin covering setup, listing purchases, product details, buying and
 * consuming. The store's purchase screen is answered through the activity. Native results are read
 * from Game.calls as tab-separated strings whose first field is the response code. A successful
 * purchase also writes its receipt to the PASSCODE_PURCHASE preferences, which the tests read
 * back.
 */
@RunWith(RobolectricTestRunner.class)
public class IabPluginTest {

	/**
	 * Purchase data whose orderId and productId the plugin reads when it writes the receipt.
	 */
	private static final String RECEIPT = "{\"orderId\":\"GPA.1\",\"productId\":\"coin_1\"}";

	private Activity activity;
	private IabPlugin iab;

	private void start() throws Exception {
		activity = Game.start().get();
		iab = IabPlugin.getInstance();
	}

	/** Starts the purchase and answers the store's screen with the given result. */
	private void purchase(String id, int resultCode, Intent data) {
		iab.purchase(id);
		ShadowActivity shadow = shadowOf(activity);
		ShadowActivity.IntentForResult screen = shadow.getNextStartedActivityForResult();
		assertEquals(id, screen.intent.getStringExtra("sku"));
		shadow.receiveResult(screen.intent, resultCode, data);
	}

	/**
	 * Extras of a completed purchase: response code 0, the purchase data and its signature.
	 */
	private static Intent paid(String receipt) {
		return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", receipt)
				.putExtra("INAPP_DATA_SIGNATURE", "sig");
	}

	@Test
	public void setsUpOnTheUiThread() throws Exception {
		start();
		// startSetup is called from a thread other than the UI thread, as native code would call
		// it.
		Thread nativeThread = new Thread(() -> iab.startSetup("key"));
		nativeThread.start();
		nativeThread.join();
		// Before the main looper runs, the log holds only the keyhash line sent at start, so setup
		// did not run on the calling thread; Game.calls then runs the posted work.
		assertEquals(1, Files.readAllLines(Game.NATIVE_LOG).size());
		assertEquals(Arrays.asList("0"), Game.calls("onSetupCompleted"));
		assertEquals(2, iab.getIapType());
	}

	@Test
	public void listsPurchasesAndProducts() throws Exception {
		start();
		// Before setup, getPurchases answers -1 and purchase answers 6, each with an empty JSON
		// field after the tab.
		iab.getPurchases();
		iab.purchase("coin_1");
		assertEquals(Arrays.asList("-1\t"), Game.calls("onGetPurchasesCompleted"));
		assertEquals(Arrays.asList("6\t"), Game.calls("onPurchaseCompleted"));

		iab.startSetup("key");
		// getSkuDetails accepts either a JSON array or a single bare id, and both answer 0.
		iab.getSkuDetails("[\"coin_1\",\"coin_2\"]");
		iab.getSkuDetails("coin_1");
		assertEquals(Arrays.asList("0\t{\"purchases\":[]}", "0\t{\"purchases\":[]}"), Game.calls("onGetSkuDetailsCompleted"));
	}

	@Test
	public void purchasesWriteTheReceipt() throws Exception {
		start();
		iab.startSetup("key");
		// The user index set here ends up in the receipt preferences as USERIDX.
		HelperPlugin.getInstance().sendUserIdx("u42");

		purchase("coin_1", Activity.RESULT_CANCELED, null);
		// A cancelled store screen goes to TouchCancelEvent with 1, not to onPurchaseCompleted.
		assertEquals(Arrays.asList("1\t"), Game.calls("TouchCancelEvent"));
		// RESULT_OK with a non-zero response code passes that code, 7 here, straight through.
		purchase("coin_1", Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 7));
		assertEquals(Arrays.asList("7\t"), Game.calls("onPurchaseCompleted"));

		purchase("coin_1", Activity.RESULT_OK, paid(RECEIPT));
		SharedPreferences passcode = activity.getSharedPreferences("PASSCODE_PURCHASE", Context.MODE_PRIVATE);
		assertEquals("coin_1", passcode.getString("PRODUCTKEY", null));
		assertEquals("u42", passcode.getString("USERIDX", null));
		assertEquals("GPA.1", passcode.getString("TRANSACTIONID", null));
		assertEquals(RECEIPT, passcode.getString("RECEIPT", null));
		assertEquals("sig", passcode.getString("SIGNATURE", null));
		// substring(2) drops the leading "0" and its tab, leaving the JSON.
		JSONObject completed = new JSONObject(Game.calls("onPurchaseCompleted").get(1).substring(2));
		assertEquals(RECEIPT, completed.getString("purchase"));
		assertEquals("sig", completed.getString("signature"));

		// a receipt without an order id gets the fixed one
		purchase("coin_2", Activity.RESULT_OK, paid("{\"productId\":\"coin_2\"}"));
		assertEquals("GPA.1234-5678-9123-23456", passcode.getString("TRANSACTIONID", null));
	}

	@Test
	public void consumesWhatIsOwned() throws Exception {
		start();
		iab.startSetup("key");
		purchase("coin_1", Activity.RESULT_OK, paid(RECEIPT));
		// The preferences are cleared here so the last check can show that consume writes the
		// receipt again.
		activity.getSharedPreferences("PASSCODE_PURCHASE", Context.MODE_PRIVATE).edit().clear().commit();
		iab.getPurchases();
		// The purchase just made is reported as owned, with its raw purchase data.
		JSONObject owned = new JSONObject(Game.calls("onGetPurchasesCompleted").get(0).substring(2));
		assertEquals(RECEIPT, owned.getJSONArray("purchases").getJSONObject(0).getString("purchase"));

		iab.consume("coin_1");
		iab.consume("coin_1");
		// The first consume answers 0 with the product, order id, receipt and signature; the
		// second finds nothing owned and answers 6 with four empty fields.
		assertEquals(Arrays.asList("0\tcoin_1\tGPA.1\t" + RECEIPT + "\tsig", "6\t\t\t\t"), Game.calls("onConsumeCompleted"));
		assertEquals(RECEIPT, activity.getSharedPreferences("PASSCODE_PURCHASE", Context.MODE_PRIVATE).getString("RECEIPT", null));
	}
}
