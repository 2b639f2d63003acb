/*
 * Hosts the Unity player and connects MobclickAgent analytics, a StoreManager, a GoogleApi helper
 * and a UnityWebView to the Android lifecycle, then exposes them as public methods the game can
 * call. onCreate builds every helper through Initialize before the onCreate_impl hook runs. Each
 * lifecycle override makes the framework call and any analytics or cleanup step before its *_impl
 * hook, so subclasses extend behaviour only through the hooks. Activity results go to GoogleApi,
 * then StoreManager, then the subclass hook. The CallFunction family lets a caller name any public
 * method of the runtime class and pass every argument as a string; CallFunction_impl converts the
 * strings by parameter type and invokes the method by reflection, and any failure is reported,
 * logged and replaced by a default value.
 */
package com.Lanvenia.ToyGame;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.lorsavan.util.LanveniaUtil;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Method;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonActivity extends UnityPlayerActivity {

	/**
	 * Points at this activity once onCreate has run; every MobclickAgent call uses it as its
	 * Context, so none of them may run before onCreate.
	 */
	protected Context 			context;
	protected ActivityManager 	mActivityManager;
	/**
	 * Stays null when the package lookup in onCreate throws; GetMetaData then returns an empty
	 * string instead of reading it.
	 */
	protected ApplicationInfo 	mApplicationInfo;
	
	protected StoreManager	mStoreManager;
	protected GoogleApi 	mGoogleApi;
	protected UnityWebView	mWebView;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        context = this;
        mActivityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        
        try {
        	// GET_META_DATA is needed so the returned info carries the manifest meta-data bundle
        	// that GetMetaData reads.
        	mApplicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {}
                
        // Helpers are built before onCreate_impl, so subclass setup can already use mStoreManager,
        // mGoogleApi and mWebView.
        Initialize();
        
        onCreate_impl();
    }
        
    public String GetMetaData(String key)
    {
    	return (mApplicationInfo != null) ? mApplicationInfo.metaData.getString(key) : "";
    }
    
    /**
     * Creates the helpers in a fixed order. The store helper is only constructed here and receives
     * its key and options later through StoreInit.
     */
    public void Initialize()
    {
    	InitJPushInterface();
    	InitUMAnalytics();
    	InitStore();
    	InitWebView();
    	InitGoogleApi();
    }
    
    protected void InitJPushInterface()
    {
    }

    protected void InitUMAnalytics()
    {
    	MobclickAgent.updateOnlineConfig(context);
    }
    
    protected void InitGoogleApi()
    {
    	mGoogleApi = new GoogleApi();
    	// GoogleApi only builds its client here; no connection starts until a sign-in is
    	// requested.
    	mGoogleApi.Initialize(this);
    }

    protected void InitStore()
    {
    	mStoreManager = new StoreManager();
    }    
    
    protected void InitWebView()
    {
    	mWebView = new UnityWebView();
    	mWebView.Initialize(this);
    }    
    
    /**
     * Runs last in onCreate, after every helper exists; the other *_impl hooks below likewise run
     * after the framework call and any shared step.
     */
    protected void onCreate_impl()
    {
    }

    @Override
    public void onStart()
    {
    	super.onStart();
    	
    	onStart_impl();
    }
    
    protected void onStart_impl()
    {
    }
    
    @Override
    public void onResume()
    {
    	super.onResume();
    	// Session tracking here pairs with the onPause call below; both run before the subclass
    	// hook.
    	MobclickAgent.onResume(context);
    	
    	onResume_impl();
    }
    
    protected void onResume_impl()
    {
    }
    
    @Override
    public void onPause()
    {
    	super.onPause();
    	MobclickAgent.onPause(context);
    	
    	onPause_impl();
    }
    
    protected void onPause_impl()
    {
    }
    
    @Override
    public void onStop()
    {
    	super.onStop();
    	
    	onStop_impl();
    }

    protected void onStop_impl() {
	}

	@Override
    public void onDestroy()
    {
    	super.onDestroy();
    	
    	// The store helper is released before the subclass hook, so onDestroy_impl must not rely
    	// on it still being usable.
    	mStoreManager.Destroy();
    	
    	onDestroy_impl();
    }
    
    protected void onDestroy_impl()
    {
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
    {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Every result is offered first to GoogleApi, which reacts only to its own two request
		// codes, then to the store helper, and last to the subclass hook.
		mGoogleApi.onActivityResult(requestCode, resultCode, data);
		mStoreManager.onActivityResult(requestCode, resultCode, data);
		
		onActivityResult_impl(requestCode, resultCode, data);
	}

	protected void onActivityResult_impl(int request, int response, Intent data)
    {
    }
        
	
	/**
	 * Expects a JSON object with boolean keys UMDebugMode and UMReportCrash. Any parse or lookup
	 * error is logged and swallowed, never thrown to the caller.
	 */
	public void InitializeConfig(String jsonStr)
    {
    	try {
    		JSONObject jsonObject = new JSONObject(jsonStr);
    		
    		InitUMConfig(jsonObject);
    		
    	} catch (Exception e) {
   			LanveniaUtil.Log("InitializeConfig is error : " + e.toString());
        }
    }
    
    private void InitUMConfig(JSONObject jsonObject) throws JSONException
    {
    	// Debug mode is set before the crash key is read, so a config missing only UMReportCrash
    	// still changes debug mode before the error is logged.
    	MobclickAgent.setDebugMode(jsonObject.getBoolean("UMDebugMode"));
    	MobclickAgent.setCatchUncaughtExceptions(jsonObject.getBoolean("UMReportCrash"));
    }
    
    
    /**
     * Always returns an empty string; JPushSetSilenceTime below has an empty body as well.
     */
    public String JPushGetRegistrationID()
    {
    	return "";
    }
    
    public final void JPushSetSilenceTime(int hourBegin, int minuteBegin, int hourEnd, int minuteEnd)
    {
    }
    
    public String UMGetConfigParams(String key)
    {
    	return MobclickAgent.getConfigParams(context, key);
    }
    
    public final void UMOnEvent(String eventId)
    {
    	MobclickAgent.onEvent(context, eventId);
    }
    
    public final void UMOnEventBegin(String eventId)
    {
    	MobclickAgent.onEventBegin(context, eventId);
    }
    
    public final void UMOnEventEnd(String eventId)
    {
    	MobclickAgent.onEventEnd(context, eventId);
    }
    
    public final void UMReportError(String error)
    {
    	MobclickAgent.reportError(context, error);
    }
         
    public final void StoreInit(String publicKey, boolean checkReceipt, boolean logOpen)
    {
    	mStoreManager.Initialize(this, publicKey, checkReceipt, logOpen);
    } 
    
    public final void StoreLaunchPurchase(String itemId, String reference)
    {
    	mStoreManager.LaunchPurchase(itemId, reference);
    } 
    
    public final void StoreQueryInventory(String skuId)
    {
    	mStoreManager.QueryInventory(skuId);
    }     
    
    public final void StoreConsumeFinished(int result)
    {
    	mStoreManager.ConsumeFinished(result);
    } 
    
    public final void GoogleSignIn()
    {
    	mGoogleApi.SignIn();
    }
    
    public final void GoogleSignOut()
    {
    	mGoogleApi.SignOut();
    }
    
    public final boolean GoogleIsSignedIn()
    {
    	return mGoogleApi.IsSignedIn();
    }
      
    public final void GoogleGotoLeaderboards(boolean autoSignIn, String leaderboardsID)
    {
    	mGoogleApi.GotoLeaderboards(autoSignIn, leaderboardsID);
    } 
    
    public final void GoogleSubmitScore(boolean autoSignIn,String leaderboardsID, String score)
    {
    	mGoogleApi.SubmitScore(autoSignIn, leaderboardsID, score);
    }
    
    public final void GotoUri(String uriStr)
    {    	
    	// FLAG_ACTIVITY_NEW_TASK opens the target in its own task instead of on top of the game's
    	// task.
    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriStr));
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	startActivity(intent); 
    }
    
    public final void GotoStore(String url)
    {    	
    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + url));
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	startActivity(intent); 
    }
    
    public final void GotoRate(String url)
    {   	
    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + url));
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	startActivity(intent);
    }
    
    public final void GotoShare(String text, String url)
    {    	
    	Intent sendIntent = new Intent();
    	sendIntent.setAction(Intent.ACTION_SEND);
    	sendIntent.setType("text/*");
    	sendIntent.putExtra(Intent.EXTRA_TEXT, text);
    	startActivity(sendIntent); 
    }
    
    public final void WebViewLoadURL(String url)
    {
    	mWebView.LoadURL(url);
    }
    
    public final void WebViewSetVisible(boolean visible)
    {
    	mWebView.SetVisible(visible);
	}  
    
    public final void WebViewSetMargins(int left, int top, int right, int bottom) 
    {
    	mWebView.SetMargins(left, top, right, bottom);
	} 
    
    /**
     * Calls through CallFunction_impl and discards any return value; errors go to UMReportError
     * and the log and are never thrown to the caller.
     */
    public final void CallFunctionNoReturn(String function, String... value)
	{
		try 
		{
			CallFunction_impl(function, value);
			
		} catch (Exception e) {
			String errStr = "CallFunctionNoReturn is error  function : " + function + "   error : " + LanveniaUtil.ToString(e);
			UMReportError(errStr);
			LanveniaUtil.Log(errStr);
		}
	}
	
	public final String CallFunctionReturnString(String function, String... value)
    {
		String result = "";
		try 
		{
			// A void target makes invoke return null, which this cast lets through, so the caller
			// gets null. A non-String result throws ClassCastException, which is caught below, and
			// the empty string is kept.
			result  = (String)CallFunction_impl(function, value);
			
		} catch (Exception e) {
			String errStr = "CallFunctionReturnString is error  function : " + function + "   error : " + LanveniaUtil.ToString(e);
			UMReportError(errStr);
			LanveniaUtil.Log(errStr);
		}
		
		return result;
	} 
	
	public final boolean CallFunctionReturnBool(String function, String... value)
	{
		boolean result = false;
		try 
		{
			// Unboxing a null result from a void target throws here, so the catch leaves false.
			// The int, float and long variants below behave the same way and return their zero
			// defaults.
			result  = (Boolean)CallFunction_impl(function, value);
			
		} catch (Exception e) {
			String errStr = "CallFunctionReturnBool is error  function : " + function + "   error : " + LanveniaUtil.ToString(e);
			UMReportError(errStr);
			LanveniaUtil.Log(errStr);
		}
		
		return result;
	}
	
	public final int CallFunctionReturnInt(String function, String... value)
	{
		int result = 0;
		try 
		{
			result  = (Integer)CallFunction_impl(function, value);
			
		} catch (Exception e) {
			String errStr = "CallFunctionReturnInt is error  function : " + function + "   error : " + LanveniaUtil.ToString(e);
			UMReportError(errStr);
			LanveniaUtil.Log(errStr);
		}
		
		return result;
	}
	
	public final float CallFunctionReturnFloat(String function, String... value)
	{
		float result = 0.0f;
		try 
		{
			result  = (Float)CallFunction_impl(function, value);
			
		} catch (Exception e) {
			String errStr = "CallFunctionReturnFloat is error  function : " + function + "   error : " + LanveniaUtil.ToString(e);
			UMReportError(errStr);
			LanveniaUtil.Log(errStr);
		}
		
		return result;
	}
	
	public final long CallFunctionReturnLong(String function, String... value)
	{
		long result = 0l;
		try 
		{
			result  = (Long)CallFunction_impl(function, value);
			
		} catch (Exception e) {
			String errStr = "CallFunctionReturnLong is error  function : " + function + "   error : " + LanveniaUtil.ToString(e);
			UMReportError(errStr);
			LanveniaUtil.Log(errStr);
		}
		
		return result;
	}
	
    /**
     * Takes the first public method, inherited ones included, whose name matches. With overloads,
     * which method is chosen depends on the order getMethods returns, and that order is not
     * specified. Throws when no name matches or when the argument count differs from the parameter
     * count.
     */
    protected final Object CallFunction_impl(String funName, String... value) throws Exception
	{
		int i = 0;
		Method[] methods = getClass().getMethods();
		Method method = null;
		for(i = 0; i < methods.length; i++)
		{
			if(methods[i].getName().equals(funName))
			{
				method = methods[i];
				break;
			}
		}
		if(method == null)
		{
			throw new Exception("function '" + funName + "' is not find");
		}
		
		Type[] type = method.getGenericParameterTypes();
		if(value.length != type.length)
		{
			throw new Exception("function param count is error  need = " + type.length + "  real = " + value.length);
		}
		
		Object[] param = new Object[value.length];
		// Each string is converted by its declared parameter type. int, float, double and long are
		// parsed, so "abc" for an int throws NumberFormatException. A boolean is true only for the
		// exact text "true", so "True" or "1" give false. Any other type receives the raw string.
		// For example, WebViewSetMargins with "0","10","0","20" becomes four Integer values.
		for(i = 0; i < value.length; i++)
		{
			if(type[i].equals(int.class))
			{
				param[i] = Integer.parseInt(value[i]);
			}
			else if(type[i].equals(float.class))
			{
				param[i] = Float.parseFloat(value[i]);
			}
			else if(type[i].equals(double.class))
			{
				param[i] = Double.parseDouble(value[i]);
			}
			else if(type[i].equals(long.class))
			{
				param[i] = Long.parseLong(value[i]);
			}
			else if(type[i].equals(boolean.class))
			{
				param[i] = value[i].equals("true");
			}
			else // String
			{
				param[i] = value[i];
			}
		}
		
		// Arguments are passed to invoke explicitly for zero through sixteen parameters. With more
		// than sixteen, the chain yields null and nothing is invoked.
		return param.length == 0 ? method.invoke(this) : 
				param.length == 1 ? method.invoke(this, param[0]) :
				param.length == 2 ? method.invoke(this, param[0], param[1]) :
				param.length == 3 ? method.invoke(this, param[0], param[1], param[2]) :
				param.length == 4 ? method.invoke(this, param[0], param[1], param[2], param[3]) :
				param.length == 5 ? method.invoke(this, param[0], param[1], param[2], param[3], param[4]) :
				param.length == 6 ? method.invoke(this, param[0], param[1], param[2], param[3], param[4], param[5]) :
				param.length == 7 ? method.invoke(this, param[0], param[1], param[2], param[3], param[4], param[5], param[6]) :
				param.length == 8 ? method.invoke(this, param[0], param[1], param[2], param[3], param[4], param[5], param[6], param[7]) :
				param.length == 9 ? method.invoke(this, param[0], param[1], param[2], param[3], param[4], param[5], param[6], param[7], param[8]) :
				param.length == 10 ? method.invoke(this, param[0], param[1], param[2], param[3], param[4], param[5], param[6], param[7], param[8], param[9]) :
				param.length == 11 ? method.invoke(this, param[0], param[1], param[2], param[3], param[4], param[5], param[6], param[7], param[8], param[9], param[10]) :
				param.length == 12 ? method.invoke(this, param[0], param[1], param[2], param[3], param[4], param[5], param[6], param[7], param[8], param[9], param[10], param[11]) :
				param.length == 13 ? method.invoke(this, param[0], param[1], param[2], param[3], param[4], param[5], param[6], param[7], param[8], param[9], param[10], param[11], param[12]) :
				param.length == 14 ? method.invoke(this, param[0], param[1], param[2], param[3], param[4], param[5], param[6], param[7], param[8], param[9], param[10], param[11], param[12], param[13]) :
				param.length == 15 ? method.invoke(this, param[0], param[1], param[2], param[3], param[4], param[5], param[6], param[7], param[8], param[9], param[10], param[11], param[12], param[13], param[14]) :
				param.length == 16 ? method.invoke(this, param[0], param[1], param[2], param[3], param[4], param[5], param[6], param[7], param[8], param[9], param[10], param[11], param[12], param[13], param[14], param[15]) :
				null;
	}
	
}
