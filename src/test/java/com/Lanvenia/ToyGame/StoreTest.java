/*
 * Exercises the activity's store calls against the billing helper: setup, purchases made by
 * answering the buy screen, the index each purchase gets, consuming by index, inventory queries
 * and signature checks. Each purchase goes through buy, which starts the buy screen and hands back
 * the given result code, purchase JSON and signature. Purchases stay owned in the helper until
 * consumed, so later queries report them again.
 */
package com.Lanvenia.ToyGame;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreTest extends HostTestBase
{
	/**
	 * The token is derived from the order id, so orderId 1 gives token-1.
	 */
	private static String purchaseJson(String sku, String orderId) throws Exception
	{
		return new JSONObject().put("orderId", orderId).put("productId", sku)
				.put("purchaseToken", "token-" + orderId).put("developerPayload", "payload").toString();
	}

	/** Starts a purchase through the activity and hands the store's answer back to it. */
	private Intent buy(String sku, int resultCode, String json, String signature)
	{
		activity.StoreLaunchPurchase(sku, "payload");
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// The helper accepts a result only if it carries the request code the purchase was
		// launched with, and here that code is 10001.
		assertEquals(10001, started.requestCode);
		Intent data = new Intent().putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", signature);
		shadowOf(activity).receiveResult(started.intent, resultCode, data);
		return started.intent;
	}

	@Test
	public void initReportsSetupToTheGame()
	{
		activity.StoreInit("key", false, false);
		// Setup answers at once, so the game already has response 0 and the helper's message as
		// JSON.
		assertEquals("{\"response\":0,\"message\":\"Setup successful.\"}", calls("UnityFunctionSetupFinished").get(0));
	}

	@Test
	public void purchasesAreIndexedQueriedAgainAndConsumed() throws Exception
	{
		activity.StoreInit("key", false, false);
		Intent buyScreen = buy("gem", Activity.RESULT_OK, purchaseJson("gem", "1"), "sig");
		assertEquals("gem", buyScreen.getStringExtra("sku"));
		assertEquals("payload", buyScreen.getStringExtra("developerPayload"));
		buy("coin", Activity.RESULT_OK, purchaseJson("coin", "2"), "sig");
		// Purchases are numbered from 1 in arrival order, and the game gets the index, item type
		// and purchase JSON as the message.
		assertEquals(new JSONObject().put("index", 1).put("itemType", "inapp").put("message", purchaseJson("gem", "1")).toString(),
				calls("UnityPurchaseFinished").get(0));
		assertTrue(calls("UnityPurchaseFinished").get(1).startsWith("{\"index\":2,"));

		activity.StoreConsumeFinished(1);
		assertEquals(purchaseJson("gem", "1"), calls("UnityConsumeFinished").get(0));
		// A second consume of index 1 finds no order and logs a line ending with that index.
		activity.StoreConsumeFinished(1);
		assertTrue(gameLogged("找不到交易号 : 1"));

		// Empty SKU entries are dropped, so gem;coin; yields two details. The still-owned coin
		// comes back as a third UnityPurchaseFinished, with its JSON escaped inside the message.
		activity.StoreQueryInventory("gem;coin;");
		assertEquals(2, calls("UnitySkuListFinished").size());
		assertEquals("coin", new JSONObject(calls("UnitySkuListFinished").get(1)).getString("productId"));
		assertEquals(3, calls("UnityPurchaseFinished").size());
		assertTrue(calls("UnityPurchaseFinished").get(2).contains("\\\"productId\\\":\\\"coin\\\""));
	}

	@Test
	public void checkedReceiptsNeedTheMatchingSignature() throws Exception
	{
		// A fresh RSA pair signs the JSON; with checking on, StoreInit gets the public key as
		// Base64 X.509 bytes.
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		String json = purchaseJson("gem", "7");
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(pair.getPrivate());
		signer.update(json.getBytes(StandardCharsets.UTF_8));
		String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
		activity.StoreInit(Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP), true, false);

		// Replacing the first four Base64 characters spoils the signature, so the purchase goes to
		// UnityVerifyFailure and gets no index.
		buy("gem", Activity.RESULT_OK, json, "AAAA" + signature.substring(4));
		assertEquals(json, calls("UnityVerifyFailure").get(0));
		assertEquals(0, calls("UnityPurchaseFinished").size());

		// The true signature passes, and this first accepted purchase gets index 1.
		buy("gem", Activity.RESULT_OK, json, signature);
		assertTrue(calls("UnityPurchaseFinished").get(0).startsWith("{\"index\":1,"));
	}

	@Test
	public void cancelledOrEmptyResultsBuyNothing() throws Exception
	{
		activity.StoreInit("key", false, false);
		// Cancel, missing data and unparsable JSON each end without a purchase, and none is kept
		// as owned, so the later query reports nothing.
		buy("gem", Activity.RESULT_CANCELED, null, null);
		assertTrue(gameLogged("User canceled"));
		buy("gem", Activity.RESULT_OK, null, null);
		buy("gem", Activity.RESULT_OK, "{\"orderId\":", "sig");
		assertEquals(0, calls("UnityPurchaseFinished").size());

		activity.StoreQueryInventory("gem");
		assertEquals(0, calls("UnityPurchaseFinished").size());
	}
}
