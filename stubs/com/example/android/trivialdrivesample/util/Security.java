/*
 * Part of the in-app billing helper's replacement: the purchase check. A purchase's JSON is
 * verified against its signature (SHA1withRSA) with the developer's X.509 public key, both in
 * Base64; any malformed input fails the check.
 */
package com.example.android.trivialdrivesample.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class Security
{
	public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature)
	{
		if (base64PublicKey == null || signedData == null || signature == null)
		{
			return false;
		}
		try
		{
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
