/*
 * Replaces a rejected token. In the background it invalidates the current StatusTracker.TOKEN for
 * the "com.thousand.italy" type, then asks HelperMethod for a fresh one for the StatusTracker
 * account. Interruption and execution failures are only logged. When done it shows an error toast
 * on the activity, which is held weakly so the task does not keep it alive.
 */
package com.jalvavel.italy.runnable;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.StatusTracker;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutionException;

public class InvalidateAndGetNewAccount extends AsyncTask<Void,Void,Void> {

    private static final String LOG_TAG = "InvalidateAndGetNewAccount";

    private WeakReference<FragmentActivity> weakThousandActivity;



    public InvalidateAndGetNewAccount(FragmentActivity sherlockFragmentActivity){
        this.weakThousandActivity =  new WeakReference<>(sherlockFragmentActivity);
    }
    @Override
    protected Void doInBackground(Void... params) {
        FragmentActivity sherlockFragmentActivity =  weakThousandActivity.get();
        AccountManager accountManager = AccountManager.get(sherlockFragmentActivity);
        // Invalidating first clears the cached token, so the request that follows cannot hand back
        // the same value.
        accountManager.invalidateAuthToken("com.thousand.italy", StatusTracker.TOKEN);
        Account account = StatusTracker.getInstance().getAccount();
        try {
            HelperMethod.getAuthToken(account, accountManager,sherlockFragmentActivity);
        } catch (InterruptedException e) {
            Log.e(LOG_TAG,e.toString());
        } catch (ExecutionException e) {
            Log.e(LOG_TAG,e.toString());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        FragmentActivity sherlockFragmentActivity =  weakThousandActivity.get();
        // The toast is shown whether or not a new token was obtained.
        HelperMethod.showErrorToast(11,"",sherlockFragmentActivity);
    }
}
