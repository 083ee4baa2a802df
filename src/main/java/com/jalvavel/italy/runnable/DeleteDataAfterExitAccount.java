/*
 * Tears down the signed-in user's local state on logout. The progress dialog is shown on the UI
 * thread before the work starts. The background step removes the device account, logs out of
 * Facebook and resets its preference, deletes the "thousand" folder under the base path and
 * empties the node and profile stores, then restarts and finishes the activity. The dialog is
 * dismissed when the task completes. The services are fetched from the activity in the
 * constructor, so the activity must already hold them when the task is created.
 */
package com.jalvavel.italy.runnable;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.jalvavel.italy.ThousandHomeActivity;
import com.jalvavel.italy.service.impl.NodesService;
import com.jalvavel.italy.service.impl.ProfiloService;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.SharedPreferenceUtility;
import com.jalvavel.italy.utility.StatusTracker;

import java.io.File;

public class DeleteDataAfterExitAccount extends AsyncTask <Void,Void,Void>{
    private ProfiloService profiloService;
    private ProgressDialog progressDialog;
    private NodesService nodesService;
    private ThousandHomeActivity thousandHomeActivity;
    public DeleteDataAfterExitAccount(ThousandHomeActivity thousandHomeActivity){
        this.thousandHomeActivity = thousandHomeActivity;
        profiloService = thousandHomeActivity.getProfiloService();
        nodesService = thousandHomeActivity.getNodesService();
        progressDialog = HelperMethod.createProgressDialog(thousandHomeActivity,false);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // removeAccount gets no callback and no handler, so the task neither waits for the removal
        // nor checks its result before going on.
        thousandHomeActivity.accountManager.removeAccount(thousandHomeActivity.getAccount(),null,null);
        resetFacebookData(thousandHomeActivity);
        String filePath =  StatusTracker.PATH_BASE + "/thousand";
        File file = new File(filePath);
        HelperMethod.deleteRecursive(file);
        nodesService.deleteAll();
        profiloService.deleteProfileAndSubscription();
        thousandHomeActivity.restartActivity();
        thousandHomeActivity.finish();
        return null;
    }


    private void resetFacebookData(ThousandHomeActivity thousandHomeActivity) {
        // The SDK is initialized with the application context before LoginManager is requested, so
        // logout can run even if Facebook was not set up earlier in this process.
        FacebookSdk.sdkInitialize(thousandHomeActivity.getApplicationContext());
        CallbackManager.Factory.create();
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.logOut();
        // Resets the Facebook-connected flag in the activity's shared preferences, so the saved
        // state no longer marks the account as linked.
        SharedPreferenceUtility.resetFBConnetedPreference(thousandHomeActivity.getSharedPreferences());
    }
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        progressDialog.dismiss();
    }
}
