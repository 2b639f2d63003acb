/*
 * Connects a Unity client to in-app billing through an `IabHelper`. `Initialize` creates the
 * helper on the UI thread and reports the setup result to Unity as JSON. `QueryInventory` and
 * `LaunchPurchase` start asynchronous requests, and their listeners feed every returned purchase
 * into the private `PurchaseFinished`. That method can verify the signature, stores the purchase
 * under a new index and sends the index to Unity. Unity later returns that index to
 * `ConsumeFinished(int)`, which asks the helper to consume the stored purchase; on success Unity
 * is told through the private `ConsumeFinished(Purchase)`.
 */
package com.Lanvenia.ToyGame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;

import com.lorsavan.util.LanveniaUtil;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.example.android.trivialdrivesample.util.Security;
import com.example.android.trivialdrivesample.util.SkuDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class StoreManager
{
		// The developer's public key for billing
		private String m_Base64PublicKey = "";
		// Whether the signature of purchase results is verified
		private boolean m_VerifyPurchase = false;

		// Index
		private Integer m_Index = 0;

		private Activity m_Activity = null;
		/**
		 * Stays null until the UI-thread runnable in `Initialize` builds it, and becomes null
		 * again after `Destroy`.
		 */
		private IabHelper m_Helper;

		// Unity client callback function when setup completes
		private static final String UnityFunctionSetupFinished = "UnityFunctionSetupFinished";

		// Unity client callback function when a purchase completes
		private static final String UnityFunctionPurchaseFinished = "UnityPurchaseFinished";

		// Unity client callback function for each product detail
		private static final String UnityFunctionSkuListFinished = "UnitySkuListFinished";

		// Unity client functions used when consumption is complete
		private static final String UnityFunctionConsumeFinished = "UnityConsumeFinished";
		
		// Unity client functions used when verification fails
		private static final String UnityFunctionVerifyFailure = "UnityVerifyFailure";

		// (arbitrary constant use) distinguish between different requests sent
		private static final int RC_REQUEST = 10001;

		// Purchases awaiting consumption, keyed by index
		@SuppressLint("UseSparseArrays")
		private HashMap<Integer, Purchase> m_PurchaseArray = new HashMap<Integer, Purchase>();

		/**
		 * On success, sends each product's details JSON to Unity in its own call, then passes each
		 * owned purchase through `PurchaseFinished`. On failure the error is only logged and Unity
		 * receives no callback.
		 */
		IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
		{
				
				public void onQueryInventoryFinished(IabResult result, Inventory inventory)
				{
						if (!result.isFailure())
						{
								LanveniaUtil.Log("请求未完成订单和商品列表成功 SkuDetails : " + inventory.getAllSkuDetails().size() + " Purchases : " + inventory.getAllPurchases().size());

								for (SkuDetails skuDetail : inventory.getAllSkuDetails())
								{
										LanveniaUtil.Call(UnityFunctionSkuListFinished, skuDetail.getJson());
								}

								// Every query gives each owned purchase a fresh index, so a
								// purchase still unconsumed is stored again under a new index by a
								// later query.
								for (Purchase purchase : inventory.getAllPurchases())
								{
										PurchaseFinished(purchase);
								}
						}
						else
						{
								// handle error
								LanveniaUtil.Log("请求未完成订单和商品列表失败  : " + result);
						}
				}
		};

		/**
		 * A failed purchase is only logged; Unity gets a callback only for a successful one,
		 * through `PurchaseFinished`.
		 */
		IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
		{
				
				public void onIabPurchaseFinished(IabResult result, Purchase purchase)
				{
						if (result.isFailure())
						{
								// Handle error
								LanveniaUtil.Log("支付失败 : " + result + ", purchase: " + purchase);

								return;
						}
						else
						{
								PurchaseFinished(purchase);
						}
				}
		};

		/**
		 * Receives the result of `consumeAsync` started in `ConsumeFinished(int)`; only success is
		 * reported to Unity.
		 */
		IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
		{
				
				public void onConsumeFinished(Purchase purchase, IabResult result)
				{
						if (result.isFailure())
						{
								// Handle error
								LanveniaUtil.Log("消耗完成失败 : " + result + ", purchase: " + purchase);

								return;
						}
						else
						{
								LanveniaUtil.Log("消耗完成成功 : " + result + ", purchase: " + purchase);

								ConsumeFinished(purchase);
						}
				}
		};

		/**
		 * Payload serialized by `CallJson` for the setup callback, holding the helper's response
		 * code and message.
		 */
		public class SetupFinished
		{
				public int response = 0;
				public String message = "";

				public SetupFinished()
				{
				}

				public SetupFinished(int response, String message)
				{
						this.response = response;
						this.message = message;
				}
		}

		/**
		 * The activity, key and flag are stored at once, so the null checks in other methods pass
		 * right away, while `m_Helper` is assigned later on the UI thread. If creating the helper
		 * or starting setup throws, the error is logged and Unity gets no setup callback.
		 */
		public void Initialize(final Activity activity, final String base64PublicKey, final boolean verifyPurchase, final boolean logOpen)
		{
				m_Activity = activity;

				m_VerifyPurchase = verifyPurchase;

				m_Base64PublicKey = base64PublicKey;

				activity.runOnUiThread(new Runnable()
				{
						
						public void run()
						{
								try
								{
										m_Helper = new IabHelper(activity, base64PublicKey);

										m_Helper.enableDebugLogging(logOpen);

										m_Helper.startSetup(new IabHelper.OnIabSetupFinishedListener()
										{
												public void onIabSetupFinished(IabResult result)
												{
														LanveniaUtil.Log("Initialize Finished Response : " + result.getResponse() + " Message : " + result);
														
														LanveniaUtil.CallJson(UnityFunctionSetupFinished, new SetupFinished(result.getResponse(), result.getMessage()));
														
												} // end of onIabSetupFinished.
										});
								}
								catch (Exception e)
								{
										LanveniaUtil.Log("Initialize is error : " + LanveniaUtil.ToString(e));
								}
						}
				});
		}

		public void Destroy()
		{
				try
				{
						if (m_Helper != null)
						{
								// Any exception from dispose is ignored; afterwards
								// `onActivityResult` no longer forwards results.
								m_Helper.dispose();

								m_Helper = null;
						}
				}
				catch (Exception e)
				{

				}
		}
		
		/**
		 * Increments before returning, so the first index is 1, then 2, and so on. Removing an
		 * entry from the map never makes its index reusable.
		 */
		private Integer GetFreeIndex()
		{
				m_Index = m_Index + 1;
				
				return m_Index;
		}
		
		/**
		 * The hosting activity must forward its results here for the helper to complete a purchase
		 * flow. Before the helper exists, or after `Destroy`, this does nothing.
		 */
		public void onActivityResult(int requestCode, int resultCode, Intent data)
		{
				if (m_Helper != null)
				{
						m_Helper.handleActivityResult(requestCode, resultCode, data);
				}
		}

		/**
		 * Does nothing until `Initialize` has run. `extraData` is passed unchanged to
		 * `launchPurchaseFlow`, and the outcome arrives through `mPurchaseFinishedListener`.
		 */
		public void LaunchPurchase(final String goodsId , final String extraData)
		{
				if (m_Activity != null)
				{
						m_Activity.runOnUiThread(new Runnable()
						{
								public void run()
								{
										try
										{
												LanveniaUtil.Log("开始购买物品  goodid = " + goodsId + ", extraData = " + extraData);
												
												m_Helper.launchPurchaseFlow(m_Activity, goodsId, RC_REQUEST, mPurchaseFinishedListener, extraData);
										}
										catch (Exception e)
										{
												LanveniaUtil.Log("购买物品失败 : " + LanveniaUtil.ToString(e));
										}
								}
						});
				}
		}

		public void QueryInventory(final String items)
		{
				if (m_Activity != null)
				{
						m_Activity.runOnUiThread(new Runnable()
						{
								public void run()
								{
										try
										{
												LanveniaUtil.Log("开始请求未完成的交易和商品列表");

												ArrayList<String> skuList = new ArrayList<String>();
												
												// Splits on semicolons, so "a;b;c" gives [a, b, c].
												// `String.split` drops trailing empty strings, so
												// "a;b;" gives [a, b], while an empty string gives
												// one empty element.
												Collections.addAll(skuList, items.split(";"));

												m_Helper.queryInventoryAsync(true, skuList, mGotInventoryListener);
										}
										catch (Exception e)
										{
												LanveniaUtil.Log("请求未完成的交易和商品列表 失败 : " + LanveniaUtil.ToString(e));
										}
								}
						});
				}
		}

		/**
		 * `index` is the value Unity received in the purchase callback. The entry is removed
		 * before the consume request, so a second call with the same index only logs that it was
		 * not found.
		 */
		public void ConsumeFinished(final int index)
		{
				if (m_Activity != null)
				{
						m_Activity.runOnUiThread(new Runnable()
						{
								public void run()
								{
										try
										{
												if (m_PurchaseArray.containsKey(index))
												{
														Purchase purchase = m_PurchaseArray.get(index);
														
														m_PurchaseArray.remove(index);
																
														LanveniaUtil.Log("消耗商品 Index : " + index + " Purchase : " + purchase);
														
														m_Helper.consumeAsync(purchase, mConsumeFinishedListener);
												}
												else
												{
														LanveniaUtil.Log("消耗商品 找不到交易号 : " + index);
												}
										}
										catch (Exception e)
										{
												LanveniaUtil.Log("消耗商品失败  : " + LanveniaUtil.ToString(e));
										}
								}
						});
				}
		}

		/**
		 * Payload sent to Unity for each accepted purchase. `index` is the key to pass back to
		 * `ConsumeFinished`, and `message` is the purchase's original JSON.
		 */
		public class PurchaseFinished
		{
				public int index;
				public String itemType;
				public String message;

				public PurchaseFinished()
				{
				}

				public PurchaseFinished(int index, String itemType, String message)
				{
						this.index = index;
						this.itemType = itemType;
						this.message = message;
				}
		}

		/**
		 * A null purchase is ignored. A purchase that fails verification is reported to Unity with
		 * its JSON but is never stored, so it cannot be consumed by index.
		 */
		private void PurchaseFinished(Purchase purchase)
		{
				if (purchase != null)
				{
						// Because of short-circuit evaluation, `Security.verifyPurchase` is called
						// only when `m_VerifyPurchase` is set.
						if (m_VerifyPurchase && (!Security.verifyPurchase(m_Base64PublicKey, purchase.getOriginalJson(), purchase.getSignature())))
						{
								LanveniaUtil.Log("支付结果验证失败 purchase: " + purchase);

								LanveniaUtil.Call(UnityFunctionVerifyFailure, purchase.getOriginalJson());
						}
						else
						{
								Integer index  = GetFreeIndex();
								
								LanveniaUtil.Log("支付成功 index: " + index + " , purchase: " + purchase);

								// The purchase is stored before Unity is notified, so the index is
								// already valid if Unity consumes it immediately.
								m_PurchaseArray.put(index, purchase);
								
								LanveniaUtil.CallJson(UnityFunctionPurchaseFinished, new PurchaseFinished(index, purchase.getItemType(), purchase.getOriginalJson()));
						}
				}
		}

		/**
		 * Overloads the public `ConsumeFinished(int)`. It tells Unity which purchase was consumed
		 * by sending its original JSON.
		 */
		private void ConsumeFinished(Purchase purchase)
		{
				LanveniaUtil.Call(UnityFunctionConsumeFinished, purchase.getOriginalJson());
		}
}
