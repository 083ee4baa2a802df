/*
 * Reads the stored auth token and user id of an existing account as a Callable for an executor.
 * call requests the token for the given type and blocks on the future's result. It then reads the
 * "userdata" value and returns both in a two-element array, token first and user id second.
 */
package com.jalvavel.italy.runnable;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.os.Bundle;

import java.util.concurrent.Callable;

public class GetExistingAccountAuthToken implements Callable<String[]> {

    private static final String LOG_TAG = "GetExistingAccountAuthToken";
    private Account account;
    private String authTokenType;
    private AccountManager accountManager;
    private Activity activity;

    public GetExistingAccountAuthToken(Account account, String authTokenType, AccountManager accountManager, Activity activity) {
        this.account = account;
        this.authTokenType = authTokenType;
        this.accountManager = accountManager;
        this.activity = activity;
    }


    @Override
    public String[] call() throws Exception {
        // getResult blocks, so call must not run on the main thread. Passing the activity lets
        // AccountManager start any needed credential prompt itself.
        AccountManagerFuture<Bundle> future = accountManager.getAuthToken(account,authTokenType,null,activity,null,null);
        Bundle bundle =  future.getResult();
        // Either entry may be null when the bundle has no token or the account has no "userdata"
        // value.
        String authtoken = bundle.getString(AccountManager.KEY_AUTHTOKEN);
        String userId = accountManager.getUserData(account, "userdata");
        String[] object = new String[2];
        object[0] = authtoken;
        object[1] = userId;
        return object;
    }
}
