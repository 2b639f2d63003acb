/*
 * Part of the in-app billing helper's replacement: a product's details as JSON.
 */
package com.example.android.trivialdrivesample.util;

public class SkuDetails
{
	private final String mJson;

	public SkuDetails(String json)
	{
		// Stores the JSON unparsed; the real class reads its fields.
		mJson = json;
	}

	public String getJson()
	{
		return mJson;
	}
}
