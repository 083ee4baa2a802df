package com.jalvavel.italy;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.jalvavel.italy.authenticator.UdinicAuthenticator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

/**
 * Host behaviour of AccountManager.getAuthTokenByFeatures as Android has it (Robolectric's shadow
 * fails on it at this SDK): with an account of the type, that account's token; with none and an
 * activity, the app's authenticator is asked to add one, the activity starts the screen it hands
 * back, and the account that screen reports is asked for its token. Named in
 * robolectric.properties.
 */
@Implements(AccountManager.class)
public class HostAccountManager extends ShadowAccountManager {

    @Implementation
    protected AccountManagerFuture<Bundle> getAuthTokenByFeatures(String accountType, final String authTokenType,
            String[] features, final Activity activity, Bundle addAccountOptions, final Bundle getAuthTokenOptions,
            final AccountManagerCallback<Bundle> callback, final Handler handler) throws Exception {
        Account[] accounts = getAccountsByType(accountType);
        if (accounts.length > 0) {
            return getAuthToken(accounts[0], authTokenType, getAuthTokenOptions, activity, callback, handler);
        }
        AccountAuthenticatorResponse response = new AccountAuthenticatorResponse(new IAccountAuthenticatorResponse.Default() {
            @Override
            public void onResult(Bundle result) {
                getAuthToken(new Account(result.getString(AccountManager.KEY_ACCOUNT_NAME),
                        result.getString(AccountManager.KEY_ACCOUNT_TYPE)), authTokenType, getAuthTokenOptions,
                        activity, callback, handler);
            }
        });
        Bundle result = new UdinicAuthenticator(activity).addAccount(response, accountType, authTokenType, features,
                addAccountOptions);
        activity.startActivity((Intent) result.getParcelable(AccountManager.KEY_INTENT));
        return null;
    }
}
