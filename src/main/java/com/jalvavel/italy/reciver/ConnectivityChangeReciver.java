package com.jalvavel.italy.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.StatusTracker;

public class ConnectivityChangeReciver extends BroadcastReceiver {
    private static final String LOG_TAG = "ConnectivityChangeReciver";

    @Override
    public void onReceive(Context context, Intent intent) {

        // The static flag holds only the state seen at the last connectivity broadcast.
        boolean isOnline = HelperMethod.isOnline(context);

        if(isOnline){
             StatusTracker.IS_ONLINE = true;

        }else{
             StatusTracker.IS_ONLINE = false;
        }
    }
}
