/*
 * Replacement for the in-app billing helper that games ship beside their code (not served by a
 * registry reached here), with the members that StoreManager calls. The store app behind it is a
 * billing service and is not rebuilt: this helper stands in for it and answers unpaid. A purchase
 * exists only when a buy screen's result hands one back (INAPP_PURCHASE_DATA, INAPP_DATA_SIGNATURE);
 * it stays owned until it is consumed.
 */
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class IabHelper
{
	public static final String TAG = "IabHelper";
	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String ACTION_BUY = "com.android.vending.billing.BUY";
	public static final String EXTRA_SKU = "sku";
	public static final String EXTRA_DEVELOPER_PAYLOAD = "developerPayload";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

	// The billing protocol's response codes
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener
	{
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener
	{
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private boolean mDebugLog = false;
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;
	private final List<Purchase> mOwned = new ArrayList<Purchase>();

	/**
	 * The context and key are ignored here; the library's helper keeps the key to check each
	 * purchase's signature.
	 */
	public IabHelper(Context context, String base64PublicKey)
	{
	}

	public void enableDebugLogging(boolean enable)
	{
		mDebugLog = enable;
	}

	private void logDebug(String message)
	{
		if (mDebugLog)
		{
			Log.d(TAG, message);
		}
	}

	public void startSetup(OnIabSetupFinishedListener listener)
	{
		logDebug("Starting in-app billing setup.");
		// Setup answers at once on the caller's thread, where the library's helper first binds to
		// the billing service and reports later.
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public void dispose()
	{
		logDebug("Disposing.");
		mPurchaseListener = null;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
	{
		logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		act.startActivityForResult(new Intent(ACTION_BUY).putExtra(EXTRA_SKU, sku).putExtra(EXTRA_DEVELOPER_PAYLOAD, extraData), requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode != mRequestCode || mPurchaseListener == null)
		{
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		String purchaseData = data != null ? data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA) : null;
		if (resultCode == Activity.RESULT_CANCELED)
		{
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
		}
		else if (resultCode != Activity.RESULT_OK || purchaseData == null)
		{
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "No purchase data, result code " + resultCode), null);
		}
		else
		{
			try
			{
				// No signature check is made here, so any parsable JSON counts as bought; the
				// library's helper verifies the purchase against the key before reporting success.
				Purchase purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, data.getStringExtra(RESPONSE_INAPP_SIGNATURE));
				mOwned.add(purchase);
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
			}
			catch (JSONException e)
			{
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Bad purchase data: " + e.getMessage()), null);
			}
		}
		return true;
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener)
	{
		List<SkuDetails> details = new ArrayList<SkuDetails>();
		try
		{
			for (String sku : querySkuDetails ? moreSkus : new ArrayList<String>())
			{
				if (!sku.isEmpty())
				{
					details.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", ITEM_TYPE_INAPP).toString()));
				}
			}
		}
		catch (JSONException e)
		{
			listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, e.getMessage()), null);
			return;
		}
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
				new Inventory(details, new ArrayList<Purchase>(mOwned)));
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener)
	{
		// Consumes and calls back before returning, where the library's helper consumes on a
		// background thread.
		if (mOwned.remove(purchase))
		{
			listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
		}
		else
		{
			listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku()));
		}
	}
}
