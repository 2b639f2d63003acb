/*
 * Part of the in-app billing helper's replacement: the details of the products asked for and the
 * purchases owned and not yet consumed.
 */
package com.example.android.trivialdrivesample.util;

import java.util.List;

public class Inventory
{
	private final List<SkuDetails> mSkuDetails;
	private final List<Purchase> mPurchases;

	Inventory(List<SkuDetails> skuDetails, List<Purchase> purchases)
	{
		mSkuDetails = skuDetails;
		mPurchases = purchases;
	}

	public List<SkuDetails> getAllSkuDetails()
	{
		return mSkuDetails;
	}

	/**
	 * Returns the list it holds, where the real Inventory returns a new list.
	 */
	public List<Purchase> getAllPurchases()
	{
		return mPurchases;
	}
}
