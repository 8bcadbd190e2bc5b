package com.amazon.anow.account;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.anow.platform.AndroidPlatform;
import com.amazon.anow.util.Util;
import com.amazon.identity.auth.device.api.MAPFuture;
import com.amazon.identity.auth.device.api.TokenKeys;
import com.amazon.identity.auth.device.api.TokenManagement;

/**
 * Singleton class to manage Access Tokens for the current signed in user.
 *
 * Includes appropriate logic to refresh tokens (when stale) and also holds data in memory
 * to reduce time required to fetch the token from the local TokenStore in MAP.
 *
 */
public class AccessTokenManager {

	private static final String TAG = "AccessTokenManager";

	/*
	 * Variables to specify Token lifecycle behavior.
	 */
	private final long TOKEN_REFRESH_INTERVAL_MILLIS = ((long)290 * 3 * 1000); // 290 seconds X 3 = 870 seconds to specify token lifecycle.
	/**
	 * Zero means no fetch has happened yet; deleteValues resets it to zero on sign out, so a
	 * signed-in check then treats the token as expired once uptime passes the refresh interval.
	 */
	private volatile long mTokenLastUpdatedAt = 0;

	/*
	 * Configuration variables modified according to the account's state changes.
	 */
	private volatile String mAccessToken = null;
	private UserListener mUserListener;

	/**
	 * Prime instance of the {@link AccessTokenManager} singleton.
	 */
	private static final AccessTokenManager INSTANCE = new AccessTokenManager();

	/**
	 * The listener must exist before it is registered, so initializeUserListener has to run first.
	 */
	private AccessTokenManager() {
		initializeUserListener();
		User.addUserListener(mUserListener);
	}

	/* Public methods. */

	/**
	 * Retrieves the prime instance of {@link AccessTokenManager}.
	 *
	 * @return AccessTokenManager.
	 */
	public static AccessTokenManager getInstance() {
		return INSTANCE;
	}


	/**
	 * Sign in forces a refresh, a user update refreshes only when the cached token is invalid, and
	 * sign out drops the cached values.
	 */
	private void initializeUserListener() {
		mUserListener = new UserListener() {

			@Override
			public void userUpdated(User user) {
				Log.i(TAG, "userUpdated received. Will refresh token if needed");
				refreshAccessTokenIfNeeded();
			}

			@Override
			public void userSignedOut() {
				Log.i(TAG, "userSignedOut received. Updating isSignedIn status and deleting stored values");
				deleteValues();
			}

			@Override
			public void userSignedIn() {
				Log.i(TAG, "userSignedIn received. Updating isSignedInStatus and refreshing the AccessToken value");
				refreshAccessToken(true);

			}
		};
	}


	/**
	 * Deletes old values upon sign out. Is used to ensure that the values do not persist.
	 */
	private synchronized void deleteValues() {
		Log.d(TAG, "deleteValues called");
		mAccessToken = null;
		mTokenLastUpdatedAt = 0;
	}


	/**
	 * Gets Access Token blocking the current thread.
	 * This is called directly by callers that need the token right away, and from the background
	 * thread started by FetchAccessTokenTask to update the cached access token value.
	 *
	 * @return String Value of the retrieved Access Token, or null if no user is signed in.
	 * @throws Exception if the token could not be retrieved or the future was interrupted.
	 */
	public String getAccessTokenBlocking() throws Exception {
		String accessToken = null;
		final Context context = AndroidPlatform.getInstance().getApplicationContext();
		// An empty or null account id means no one is signed in; the cache is then left unchanged
		// and null is returned.
		final String directedId = SSO.getCurrentAccount();
		if(!TextUtils.isEmpty(directedId)) {
			TokenManagement tokenManager = new TokenManagement(context);
            String accessTokenKey = TokenKeys.getAccessTokenKeyForPackage(context.getPackageName());
            MAPFuture<Bundle> mapFuture = tokenManager.getToken(directedId, accessTokenKey, null, null);
            // get() blocks until MAP answers, so this must not run on the main thread;
            // FetchAccessTokenTask calls it from a background thread.
            accessToken = mapFuture.get().getString("value_key");

            /* Update the local instance variables, unless the account changed during the fetch. */
			synchronized (this) {
				if (directedId.equals(SSO.getCurrentAccount())) {
					mAccessToken = accessToken;
					// The timestamp uses elapsedRealtime so that wall-clock changes do not affect expiry;
					// it resets at boot, which isTokenValid checks for.
					mTokenLastUpdatedAt = SystemClock.elapsedRealtime();
				}
			}
		}
		return accessToken;
	}

	/**
	 * Gets the cached Access Token. Also schedules a background task to check for refreshed if necessary.
	 * If the token refresh task was called and it returned an updated access token value, changes are
	 * reflected for the next call.
	 *
	 * @return String the cached Access Token, which may be stale or null.
	 */
	public String getAccessTokenNonBlocking() {
		//If it's time to refresh, this will do so.
		//It will not wait for new token before returning, so a stale token might get returned.
		refreshAccessTokenIfNeeded();
		//If the mAccessToken is stale and whatever user it used to belong to is logged out,
		//this will return null.
		return mAccessToken;
	}


	/**
	 * Determines if the current in memory token is valid(non expired and non-null).
	 * When no user is signed in, the token is treated as valid.
	 *
	 * @return true if the current token is valid, false otherwise.
	 */
	public boolean isTokenValid() {
		// Starts as true so that a signed-out state counts as valid and never triggers a fetch.
		boolean isTokenValid = true;
		final long currentElaspedTime = SystemClock.elapsedRealtime();
		AndroidPlatform.getInstance().getApplicationContext();
		boolean isUserSignedIn = false;
		final String directedId = SSO.getCurrentAccount();
		if(!TextUtils.isEmpty(directedId)) {
			isUserSignedIn = true;
		}

		Log.d(TAG, "refreshAccessToken called. currentElapsedtime : " + currentElaspedTime
				+ ". isUserSignedIn : " + isUserSignedIn);

		if(isUserSignedIn) {
			// If the current uptime is below the stored timestamp, the device has rebooted since
			// the fetch, and the token is treated as invalid. With the 870000 ms interval, a token
			// fetched at uptime 1000000 stays valid until uptime 1870000.
			isTokenValid = (currentElaspedTime >= mTokenLastUpdatedAt)  //Time changed? Elapsed time starts at a new boot.
				&& !Util.isBlank(mAccessToken)				//Token is not null or blank
				&& ((currentElaspedTime - mTokenLastUpdatedAt) < TOKEN_REFRESH_INTERVAL_MILLIS);	//Token not expired
		}
		return isTokenValid;
	}

	/**
	 * Refreshes the access token value if necessary.
	 * This is intended to be used in situations where the caller does not care if the token gets updated
	 * i.e. if it has not expired yet.
	 */
	public void refreshAccessTokenIfNeeded() {
		Log.d(TAG, "refreshAccessTokenIfNeeded called");
		refreshAccessToken(false);
	}

	/**
	 * Refreshes the access token value if a user is signed in and the token is invalid. If shouldForceRefresh
	 * is set to true, the access token value will be refreshed irrespective of whether the current token is valid.
	 * The refresh is done without blocking by a FetchAccessTokenTask, which updates the cached token value.
	 *
	 * @param shouldForceRefresh If set to true, will cause the access token value to be refreshed irrespective of
	 *                           its expiry time.
	 */
	private void refreshAccessToken(boolean shouldForceRefresh) {
		final long currentElaspedTime = SystemClock.elapsedRealtime();
		AndroidPlatform.getInstance().getApplicationContext();
		boolean isUserSignedIn = false;
		final String directedId = SSO.getCurrentAccount();
		if(!TextUtils.isEmpty(directedId)) {
			isUserSignedIn = true;
		}


		Log.d(TAG, "refreshAccessToken called. currentElapsedtime : " + currentElaspedTime
				+ ". isUserSignedIn : " + isUserSignedIn);

		boolean shouldMakeCall = false;

		if(isUserSignedIn) {
			// isTokenValid reads the account again; if the account changes between the two reads,
			// the results may disagree for that one call.
			shouldMakeCall = (!isTokenValid() || shouldForceRefresh); //If invalid
		}
		if(shouldMakeCall) {
			Log.i(TAG, "shouldMakeCall was determined to be true...Scheduling FetchAccessTokenTask");
			//call Async AccessToken fetcher.
			FetchAccessTokenTask task = new FetchAccessTokenTask();
			// Each call that finds the token invalid starts a new task; nothing here stops several
			// fetches from running at the same time.
			task.execute();
		}
	}

	private class FetchAccessTokenTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				String dummyTokenValue = getAccessTokenBlocking();
				// Only the last five characters are logged; a token shorter than five characters
				// would make substring throw, and the catch below would swallow that.
				Log.d(TAG, "AccessToken fetch did not throw exception. Token value fetched : " + (Util.isBlank(dummyTokenValue) ? null : ("*****" + dummyTokenValue.substring(dummyTokenValue.length()-5))));
			}
			catch(Exception e) {
				// Failures are swallowed, so the cached token and its timestamp stay as they were
				// and the next check tries again.
				Log.e(TAG, "Fetching Access Token threw exception");
			}
			return null;
		}
	}

}
