/*
 * Wraps the Facebook SDK as a singleton that is created on first use. init builds one
 * CallbackManager, registers the share and game-request dialogs on it, and maps each dialog
 * outcome to a FacebookExport native callback. login, getFacebookData and the share and request
 * methods run their work on the stored activity's UI thread. Their results come back later through
 * onActivityResult, which the host activity must forward. These methods use m_Activity and the
 * dialogs directly, so init must run first.
 */
package org.cocos2dx.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.sysavel.hellovegas.Logger;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxActivity;

public class FacebookPlugin {

	private static final String TAG = FacebookPlugin.class.getSimpleName();

	/**
	 * Set only by init and null until then; onActivityResult and logout check it, and the other
	 * methods do not.
	 */
	private Activity m_Activity = null;
	private static FacebookPlugin s_Instance = null;

	/**
	 * The share dialog, the request dialog and the login callback all share this one manager, so a
	 * single onActivityResult forward reaches all of them.
	 */
	private CallbackManager m_CallbackManager = null;

	// Facebook 관련
	private GameRequestDialog m_RequestDialog;
	private ShareDialog m_ShareDialog;

	/**
	 * Creates the instance on the first call and returns that same one afterwards; its fields stay
	 * null until init runs.
	 */
	public static FacebookPlugin getInstance() {
		if ( s_Instance == null )
			s_Instance = new FacebookPlugin();

		return s_Instance;
	}

	private FacebookPlugin() {

	}

	public void init(Cocos2dxActivity pActivity, Bundle bundle) {
		m_Activity = pActivity;

		// Facebook 초기화
		m_CallbackManager = CallbackManager.Factory.create();

		AppEventsLogger.activateApp(m_Activity);
		
		m_RequestDialog = new GameRequestDialog(m_Activity);
		// Each request outcome is logged and forwarded to its own native callback; only the
		// request id is logged and it is not passed on.
		m_RequestDialog.registerCallback( m_CallbackManager, new FacebookCallback<GameRequestDialog.Result>() {

			@Override
			public void onSuccess(GameRequestDialog.Result result)
			{
				Logger.d( TAG, "GameRequestDialog / onSuccess() / result : " + result.getRequestId() );
				FacebookExport.OnFacebookGameRequestSuccess();
			}

			@Override
			public void onCancel()
			{
				Logger.d( TAG, "GameRequestDialog / onCancel()");
				FacebookExport.OnFacebookGameRequestCancel();
			}

			@Override
			public void onError(FacebookException error)
			{
				Logger.d( TAG, "GameRequestDialog / onError() / error : " + error.toString());
				FacebookExport.OnFacebookGameRequestFail();
			}
		});

		m_ShareDialog = new ShareDialog(m_Activity);
		// Share outcomes map one to one onto the three share callbacks; the post id is only
		// logged.
		m_ShareDialog.registerCallback( m_CallbackManager, new FacebookCallback<Sharer.Result>() {

			@Override
			public void onSuccess(Sharer.Result result)
			{
				Logger.d( TAG, "ShareDialog / onSuccess() / result : " + result.getPostId());
				FacebookExport.OnFacebookShareSuccess();
			}

			@Override
			public void onCancel()
			{
				Logger.d( TAG, "ShareDialog / onCancel()");
				FacebookExport.OnFacebookShareCancel();
			}

			@Override
			public void onError(FacebookException error)
			{
				Logger.d( TAG, "ShareDialog / onError() / message : " + error.toString());
				FacebookExport.OnFacebookShareFail();
			}
		});
	}

	//*** ACTIVITY - LIFE CYCLE ***//
	public void OnDestroy() {
		
	}

	//*** EXTRA ***//
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Before init both fields are null and the result is dropped. After init the manager
		// routes the result to the registered callback that owns the request code.
		if ( m_Activity != null && m_CallbackManager != null )
			m_CallbackManager.onActivityResult(requestCode, resultCode, data);
	}

	// for Facebook

	public boolean isAliveFacebookSession()
	{
		Logger.d( TAG, "isAliveFacebookSession()");

		boolean ret = false;
		// Any non-null current token counts as alive; this method does not check the token's
		// expiry.
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if ( accessToken != null )
		{
			Logger.d( TAG, "isAliveFacebookSession() / return true");
			ret = true;
		}

		return ret;
	}

	public void login()
	{
		Logger.d( TAG, "login()");
		m_Activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				// The login result arrives later through onActivityResult, so registering the
				// callback right after starting the login is still in time. Cancel and error both
				// report OnFacebookLoginFail.
				LoginManager.getInstance().logInWithReadPermissions( m_Activity,
						Arrays.asList("public_profile", "email", "user_friends") );

				LoginManager.getInstance().registerCallback(m_CallbackManager, new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						Log.d(TAG, "FacebookCallback onSuccess");
						FacebookExport.OnFacebookLoginSuccess();
					}

					@Override
					public void onCancel() {
						Log.d(TAG, "FacebookCallback onCancel");
						FacebookExport.OnFacebookLoginFail();
					}

					@Override
					public void onError(FacebookException exception) {
						Log.d(TAG, "FacebookCallback onError");
						FacebookExport.OnFacebookLoginFail();
					}
				});

			}
		} );
	}

	public void logout()
	{
		Logger.d( TAG, "logout()");
		// Does nothing before init; logOut itself runs on the UI thread.
		if ( m_Activity != null )
		{
			m_Activity.runOnUiThread( new Runnable() {
				@Override
				public void run() {
					LoginManager.getInstance().logOut();
				}
			} );
		}
	}

	public void getFacebookData()
	{
		Logger.d( TAG, "getFacebookData()");
		m_Activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				Logger.d( TAG, "getFacebookData() / run.");

				// With no cached profile, wait for one through a ProfileTracker. The tracker stops
				// at the first profile change, which sends the data once; currentProfile may be null.
				Profile profile = Profile.getCurrentProfile();
				if ( profile == null )	{
					Logger.d( TAG, "getFacebookData() / profile is null.");
					// the tracker starts tracking on construction
					new ProfileTracker() {
						@Override
						protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
							Logger.d( TAG, "getFacebookData() / onCurrentProfileChanged");
							// Stops tracking before sending, so each tracker created here delivers
							// data at most once.
							stopTracking();
							// A null currentProfile makes processFacebookData catch the resulting
							// exception and send an empty object.
							FacebookExport.processFacebookData(currentProfile);
						}
					};

				} else {
					FacebookExport.processFacebookData(profile);
				}
			}
		} );
	}

	public void invitesFacebookFriends(String objectId, String title, String description)
	{
		// Copies the arguments to finals so the anonymous Runnable can capture them.
		final String tempObjectId = objectId;
		final String tempTitle = title;
		final String tempDescription = description;

		m_Activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				// Builds a SEND request filtered to APP_NON_USERS, so the picker offers only
				// people who do not use the app yet. The result comes back through the request
				// callback registered in init.
				GameRequestContent gameRequestContent = new GameRequestContent.Builder().setTitle(tempTitle)
						.setMessage(tempDescription).setActionType(GameRequestContent.ActionType.SEND).setObjectId(tempObjectId)
						.setFilters(GameRequestContent.Filters.APP_NON_USERS).build();
				m_RequestDialog.show(gameRequestContent);
			}
		} );
	}

	public void shareContents(String title, String description, String contentUrl, String imageUrl)
	{
		final String tempTitle = title;
		final String tempDescription = description;
		final String tempContentUrl = contentUrl;
		final String tempImageUrl = imageUrl;

		m_Activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				// Both URLs go through Uri.parse, so callers must pass non-null strings.
				ShareLinkContent linkContent = new ShareLinkContent.Builder().setContentTitle(tempTitle)
						.setContentDescription(tempDescription).setContentUrl(Uri.parse(tempContentUrl))
						.setImageUrl(Uri.parse(tempImageUrl)).build();
				m_ShareDialog.show(linkContent);
			}
		} );
	}

	/**
	 * Shares only the link and leaves the title, description and image unset.
	 */
	public void shareContents(String contentUrl)
	{
		final String tempContentUrl = contentUrl;

		m_Activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				ShareLinkContent linkContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(tempContentUrl)).build();
				m_ShareDialog.show(linkContent);
			}
		} );
	}

	public void sendRequest(String objectId, String title, String description, String to)
	{
		final String tempObjectId = objectId;
		final String tempTitle = title;
		final String tempDescription = description;
		final String tempTo = to;

		m_Activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				// Addresses the request through setTo and sets no picker filter. Outcomes arrive
				// through the same request callbacks that invites use.
				GameRequestContent gameRequestContent = new GameRequestContent.Builder().setTitle(tempTitle)
						.setMessage(tempDescription).setActionType(GameRequestContent.ActionType.SEND).setObjectId(tempObjectId)
						.setTo(tempTo).build();
				m_RequestDialog.show(gameRequestContent);
			}
		} );


	}
}
