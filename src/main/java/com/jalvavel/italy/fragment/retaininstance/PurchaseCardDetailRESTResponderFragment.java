/*
 * Extends the support Fragment and carries only a ResultReceiver. The receiver passes each service
 * result code and Bundle to the OnRESTResult supplied to the constructor, on the thread whose
 * Looper the Handler took at construction. The no-argument constructor, used when the framework
 * recreates the fragment, leaves mReceiver null, and with no setter getResultReceiver then returns
 * null.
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
public class PurchaseCardDetailRESTResponderFragment extends Fragment {
    public static final String LOG_TAG = PurchaseCardDetailRESTResponderFragment.class.getSimpleName();

    private ResultReceiver mReceiver;

    public PurchaseCardDetailRESTResponderFragment() {
        Log.e(LOG_TAG, "Default Costructor");
    }

    public PurchaseCardDetailRESTResponderFragment(final OnRESTResult oneOnRESTResult) {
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
