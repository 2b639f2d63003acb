/*
 * Part of the in-app billing helper's replacement: a purchase as the store hands it back, its JSON
 * (orderId, productId, purchaseToken, developerPayload) and its signature.
 */
package com.example.android.trivialdrivesample.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase
{
	private final String mItemType;
	private final String mOriginalJson;
	private final String mSignature;
	private final String mSku;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException
	{
		mItemType = itemType;
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		// Reads only productId, unlike the real class, which parses every field.
		mSku = new JSONObject(jsonPurchaseInfo).getString("productId");
	}

	public String getItemType()
	{
		return mItemType;
	}

	public String getSku()
	{
		return mSku;
	}

	public String getOriginalJson()
	{
		return mOriginalJson;
	}

	public String getSignature()
	{
		return mSignature;
	}

	@Override
	public String toString()
	{
		return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
	}
}
