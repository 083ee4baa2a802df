/*
 * Makes sure a global auth token exists before REST work goes on. A progress dialog is shown
 * first. The background step fetches a token through HelperMethod only when StatusTracker.TOKEN is
 * null or empty. Afterwards the dialog is dismissed and an empty bundle is sent with code 71 to
 * the retained fragment's ResultReceiver. Interruption and execution failures are only logged, so
 * that result is sent whether or not a token was obtained.
 */
package com.jalvavel.italy.runnable;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.common.base.Strings;
import com.jalvavel.italy.fragment.retaininstance.ThousandRESTResponderFragment;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.StatusTracker;

import java.util.concurrent.ExecutionException;

public class GetAuthTokenAsync extends AsyncTask<Void,Void,Void> {

    private static final String LOG_TAG = "GetAuthTokenAsync";

    private ProgressDialog progressDialog;
    private FragmentActivity fragmentActivity;
    private ThousandRESTResponderFragment thousandRESTResponderFragment;
    public GetAuthTokenAsync(ThousandRESTResponderFragment thousandRESTResponderFragment,FragmentActivity fragmentActivity){
      this.thousandRESTResponderFragment = thousandRESTResponderFragment;
      this.fragmentActivity = fragmentActivity;
      progressDialog = HelperMethod.createProgressDialog(fragmentActivity,false);
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The fragment's current activity is preferred; when the fragment is detached, getActivity
        // returns null and the activity given at construction is used instead.
        FragmentActivity fragmentActivity = thousandRESTResponderFragment.getActivity();
        if (fragmentActivity == null){
            fragmentActivity = this.fragmentActivity;
        }
        AccountManager accountManager = AccountManager.get(fragmentActivity);
        Account account = StatusTracker.getInstance().getAccount();
        try {
            // Skipping the fetch when a token is already present avoids a second account request.
            if (Strings.isNullOrEmpty(StatusTracker.TOKEN))
                HelperMethod.getAuthToken(account, accountManager,fragmentActivity);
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
        progressDialog.dismiss();
        ResultReceiver receiver = thousandRESTResponderFragment.getResultReceiver();
        Bundle resultData = new Bundle();
        // The receiver cannot assume a token is present, because this send happens even after a
        // failed fetch.
        receiver.send(71,resultData);
        //set the fragment activity to null for exclude memory leaks
        this.fragmentActivity = null;
    }
}
