/*
 * Reacts to connectivity broadcasts by recording the current online state in
 * StatusTracker.IS_ONLINE. When the device is online, it also requests a sync of the first account
 * of type com.thousand.italy under the provider authority.
 */
package com.jalvavel.italy.reciver;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvavel.italy.provaider.ThousandProvaider;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.StatusTracker;

public class ConnectivityChangeReciver extends BroadcastReceiver {
    private static final String LOG_TAG = "ConnectivityChangeReciver";

    @Override
    public void onReceive(Context context, Intent intent) {

        boolean isOnline = HelperMethod.isOnline(context);

        if(isOnline){
             StatusTracker.IS_ONLINE = true;
             // Online again: Android syncs the signed-in account, so likes and check-ins made
             // offline reach the server.
             Account[] accounts = AccountManager.get(context).getAccountsByType("com.thousand.italy");
             // With no account of that type nothing is synced; with several accounts, only the
             // first one is synced.
             if (accounts.length > 0) {
                 ContentResolver.requestSync(accounts[0], ThousandProvaider.AUTHORITY, new Bundle());
             }

        }else{
             // Cleared on every offline broadcast, so the flag follows the latest connectivity
             // state.
             StatusTracker.IS_ONLINE = false;
        }
    }
}
