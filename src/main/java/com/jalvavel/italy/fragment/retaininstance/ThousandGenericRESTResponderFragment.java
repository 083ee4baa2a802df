package com.jalvavel.italy.fragment.retaininstance;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.jalvavel.italy.fragment.OnRESTResult;

/**
 *
 * Generico helper fragment da utilizzare nel caso
 * si faccia una chiamata generica al REST senza necessita'
 * di mantenere informazioni.
 */
@SuppressLint("ValidFragment")
public class ThousandGenericRESTResponderFragment extends Fragment {

    public static final String LOG_TAG = ThousandGenericRESTResponderFragment.class
            .getSimpleName();

    private ResultReceiver mReceiver;

    /**
     * Not retained: a recreated instance comes from this constructor, so getResultReceiver returns
     * null.
     */
    public ThousandGenericRESTResponderFragment() {
        Log.e(LOG_TAG, "Default Costructor");
    }

    /**
     * new Handler() ties delivery to the constructing thread's Looper; that thread must have one
     * or this throws.
     */
    public ThousandGenericRESTResponderFragment(final OnRESTResult oneOnRESTResult) {

        // Create a new Receiver to receive results from the Service. The
        // Fragment informers the Activity about the result via the callback
        // interface.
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
