/*
 * Answers AccountManager's requests for the app's account type. Adding an account always opens
 * AuthenticatorActivity. A token request is answered from the token cache first, then by signing
 * in again with the stored password, and only if both fail by the sign-in screen. signInIntent
 * builds the bundle that tells AccountManager to launch that screen with the caller's response
 * object.
 */
package com.jalvavel.italy.authenticator;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.jalvavel.italy.utility.RestServiceUrlHelper;

/**
 * Authenticator of the "com.thousand.italy" accounts. A new account, or a token that can't be
 * had with the stored password, goes through the sign-in screen.
 */
public class UdinicAuthenticator extends AbstractAccountAuthenticator {

	private static final String LOG_TAG = "UdinicAuthenticator";

	private final Context mContext;

	public UdinicAuthenticator(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
			String authTokenType, String[] requiredFeatures, Bundle options) {
		return signInIntent(response, null);
	}

	@Override
	public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
			String authTokenType, Bundle options) {
		AccountManager accountManager = AccountManager.get(mContext);
		String authToken = accountManager.peekAuthToken(account, authTokenType);
		String password = accountManager.getPassword(account);
		// A stored password lets the token be renewed without the user; an account without a
		// password goes straight to the sign-in screen.
		if (TextUtils.isEmpty(authToken) && password != null) {
			try {
				authToken = AccountGeneral.sServerAuthenticate.userSignIn(account.name, null, password,
						account.type, authTokenType, RestServiceUrlHelper.getUriApiToken(mContext)).getToken();
			} catch (Exception e) {
				Log.e(LOG_TAG, e.toString());
			}
		}
		if (TextUtils.isEmpty(authToken)) {
			return signInIntent(response, account.name);
		}
		Bundle result = new Bundle();
		result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
		result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
		result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
		return result;
	}

	private Bundle signInIntent(AccountAuthenticatorResponse response, String accountName) {
		Intent intent = new Intent(mContext, AuthenticatorActivity.class);
		// AuthenticatorActivity uses this response to return its result to the original caller.
		intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
		// This is null for addAccount, so the username field starts empty; for getAuthToken it
		// prefills the account's name.
		intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, accountName);
		Bundle bundle = new Bundle();
		bundle.putParcelable(AccountManager.KEY_INTENT, intent);
		return bundle;
	}

	@Override
	public String getAuthTokenLabel(String authTokenType) {
		return authTokenType;
	}

	@Override
	public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
		return null;
	}

	@Override
	public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
			String authTokenType, Bundle options) {
		return null;
	}

	@Override
	public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
		Bundle result = new Bundle();
		// Every feature query answers false, so a request that requires features matches no
		// account of this type.
		result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
		return result;
	}
}
