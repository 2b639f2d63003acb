/*
 * Wraps a Google Play Games client that handles sign-in, leaderboard display and score submission
 * for a host activity. Initialize must run first, because every other method uses the client and
 * activity it stores. If a leaderboard or score request arrives while signed out and autoSignIn is
 * set, the request is saved in mSignInType, mSignInID and mSignInScore and a connection is
 * started; onConnected then replays it. Connection failures go through onConnectionFailed, which
 * starts a resolution activity under RC_SIGN_IN. The host must forward its activity results to
 * onActivityResult so that a successful resolution reconnects.
 */
package com.Lanvenia.ToyGame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.Lanvenia.TombSeeker.R;
import com.lorsavan.util.LanveniaUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.games.basegameutils.BaseGameUtils;

public class GoogleApi implements
			GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{	
	protected static final String UnityFunctionGoogleOnConnected = "UnityFunctionGoogleOnConnected";
	
	// Request code to use when launching the resolution activity
	protected static final int RC_SIGN_IN = 9001;
	/**
	 * Request code for the leaderboard screens; their result is only logged.
	 */
	protected static final int RC_UNUSED = 5001;

	protected GoogleApiClient 	mGoogleApiClient;
	protected Activity 			mActivity = null;
	
	// Has an error occurred that requires user action?
	protected boolean mResolvingConnectionFailure = false;
	// automatically start the sign-in flow when the Activity starts
	protected boolean mAutoStartSignInFlow = true;
	// user requested to sign in?
	protected boolean mSignInClicked = false;
	// user explicitly signed out?
	protected boolean mExplicitSignOut = false;
	// sign in progress?
	protected boolean mInSignInFlow = false;
		
	/**
	 * Action to replay after connecting: 0 none, 1 show leaderboard, 2 submit score. There is a
	 * single slot, so a newer request replaces one still pending.
	 */
	protected int mSignInType = 0;
	protected String mSignInID = "";
	protected String mSignInScore = "";
	
	
	public void Initialize(Activity activity)
	{
		mActivity = activity;
		// The client is built but not connected here; SignIn_impl starts the connection.
		mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
		    .addConnectionCallbacks(this)
		    .addOnConnectionFailedListener(this)
		    .addApi(Games.API).addScope(Games.SCOPE_GAMES)
		    .build();
	}
	
	public final void SignIn()
	{
		SignIn_impl(0);
    }
    
    private final void SignIn_impl(int type)
    {
    	mSignInType = type;
    	mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Skipping when already connected or connecting stops repeated requests from
				// restarting the flow. Setting mSignInClicked lets onConnectionFailed launch the
				// resolution screen.
				if (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting())
		    	{
			      mSignInClicked = true;
			      mGoogleApiClient.connect();
		    	}
			}
		});
    }
        
    public final void SignOut()
    {
    	mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Games.signOut(mGoogleApiClient);
				mGoogleApiClient.disconnect();
			}
		});
    }
    
    public final boolean IsSignedIn()
    {
    	return mGoogleApiClient.isConnected();
    }
      
    public final void GotoLeaderboards(final boolean autoSignIn, final String leaderboardsID)
    {
    	mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
			    	if (IsSignedIn())
			    	{
			    		if(leaderboardsID != null && !leaderboardsID.equals(""))
			    		{
			    			// A null or empty id opens the list of all leaderboards instead of a
			    			// single board.
			    			mActivity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, leaderboardsID), RC_UNUSED);
			    		}
			    		else
			    		{
			    			mActivity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient), RC_UNUSED);
			    		}
			    	}
			    	else if(autoSignIn)
			    	{
			    		// Saved for onConnected, which calls back with autoSignIn false, so the
			    		// replay never starts another sign-in.
			    		mSignInID = leaderboardsID;
			    		SignIn_impl(1);
			    	}
			    	else
			    	{
			    		LanveniaUtil.Log("GoogleGotoLeaderboards google account is not signin");
			    	}		    
			    	
				} catch (Exception e)
				{
					LanveniaUtil.Log("GoogleGotoLeaderboards is error : " + e.toString());
				} 
			}
		});
    } 
    
    /**
     * Unlike GotoLeaderboards, this runs on the caller's thread. A score that is not a valid long,
     * such as "12.5", makes parseLong throw, and the error is only logged.
     */
    public final void SubmitScore(boolean autoSignIn, String leaderboardsID, String score)
    {
		try {
	    	if (IsSignedIn())
	    	{
	    		Games.Leaderboards.submitScore(mGoogleApiClient, leaderboardsID, Long.parseLong(score));
	    	}
	    	else if(autoSignIn)
	    	{
	    		mSignInID = leaderboardsID;
	    		mSignInScore = score;
	    		SignIn_impl(2);
	    	}
	    	else
	    	{
	    		LanveniaUtil.Log("GoogleSubmitScore google account is not signin");
	    	}
	    	
		} catch (Exception e)
		{
			LanveniaUtil.Log("GoogleSubmitScore is error : " + e.toString());
		} 
    }
    
	public void onActivityResult(int requestCode, int responseCode,
			Intent intent)
    {
    	if (requestCode == RC_SIGN_IN)
    	{
    		// Whatever the outcome, no resolution is pending any more, so a later failure may
    		// start a new one.
    		mSignInClicked = false;
    		mResolvingConnectionFailure = false;
	      
	      	if (responseCode == Activity.RESULT_OK)
	      	{
	      		mGoogleApiClient.connect();
	      	}
	      	else
	      	{
	        	BaseGameUtils.showActivityResultError(mActivity, requestCode, responseCode, R.string.sign_in_failed);
	      	}
    	}
    	else if (requestCode == RC_UNUSED)
    	{
    		LanveniaUtil.Log("GoogleGotoLeaderboards resultCode is : " + responseCode);
    	}
    }
    
	@Override
	public void onConnectionFailed(ConnectionResult result)
	{
	    // Prevents a second resolution screen while the first one's result is still outstanding.
	    if (mResolvingConnectionFailure) {
	      // Already resolving
	      return;
	    }
	
	    // If the sign in button was clicked or if auto sign-in is enabled,
	    // launch the sign-in flow
	    if (mSignInClicked || mAutoStartSignInFlow)
	    {
	      mAutoStartSignInFlow = false;
	      mSignInClicked = false;
	      mResolvingConnectionFailure = true;
	
	      // Attempt to resolve the connection failure using BaseGameUtils.
	      // The R.string.signin_other_error value should reference a generic
	      // error string in your strings.xml file, such as "There was
	      // an issue with sign-in, please try again later."
	      if (!BaseGameUtils.resolveConnectionFailure(mActivity,
	              mGoogleApiClient, result,
	              RC_SIGN_IN, mActivity.getString(R.string.signin_other_error)))
	      {
	        // No resolution screen could be started, so the flag is cleared and later failures are
	        // handled again.
	        mResolvingConnectionFailure = false;
	      }
    	}
	}
	
	@Override
	public void onConnected(Bundle connectionHint)
	{
		if(mSignInType == 1)
		{
			GotoLeaderboards(false, mSignInID);
		}
		else if(mSignInType == 2)
		{
			SubmitScore(false, mSignInID, mSignInScore);
		}
		// Reset after the replay, so a later reconnect does not repeat the action.
		mSignInType = 0;
		
		Player player = Games.Players.getCurrentPlayer(mGoogleApiClient);
		LanveniaUtil.Log("Google onConnected  PlayerId : " + player.getPlayerId() + " PlayerName : " + player.getDisplayName());
	}
	
	@Override
	public void onConnectionSuspended(int cause)
	{
		LanveniaUtil.Log("Google onConnectionSuspended : " + cause);
	}
}
