/*
 * Wraps a ResultReceiver that hands every result code and Bundle from the service to the
 * OnRESTResult given at construction, running it on the Looper of the thread that built the
 * fragment. With the no-argument constructor, which the framework uses on recreation, mReceiver
 * stays null and has no setter, so getResultReceiver returns null.
 */
package com.jalvavel.italy.fragment.retaininstance;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.jalvavel.italy.fragment.OnRESTResult;

@SuppressLint("ValidFragment")
public class PurchaseDetailRESTResponderFragment extends Fragment {
    public static final String LOG_TAG = PurchaseDetailRESTResponderFragment.class.getSimpleName();

    private ResultReceiver mReceiver;

    public PurchaseDetailRESTResponderFragment() {
        Log.e(LOG_TAG, "Default Costructor");
    }

    public PurchaseDetailRESTResponderFragment(final OnRESTResult oneOnRESTResult) {
        mReceiver = new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                oneOnRESTResult.onRESTResult(resultCode, resultData);
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public ResultReceiver getResultReceiver() {
        return mReceiver;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
