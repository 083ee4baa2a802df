package com.jalvavel.italy.fragment.retaininstance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;

import com.jalvavel.italy.fragment.OnRESTResult;

/**
 *
 * Fragment di supporto alla REST implementa un RetainFragment.
 * Cio consiste nel mantenere lo stato tra un cambiamento di una Actiivty.
 * Il ResultReceiver valorizzato da questo Fragment inoltra i risultati
 * al callback passato nel costruttore.
 * 
 */
@SuppressLint("ValidFragment")
public class ThousandRESTResponderFragment extends Fragment {

    public static final String LOG_TAG = "ThousandRESTResponde";

    private ResultReceiver mReceiver;

    public ThousandRESTResponderFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * new Handler() ties delivery to the constructing thread's Looper; that thread must have one
     * or this throws.
     */
    public ThousandRESTResponderFragment(final OnRESTResult oneOnRESTResult) {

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

        // Keeps this instance, and with it mReceiver and its callback, across configuration
        // changes. Without it the recreated fragment would come from the no-argument constructor
        // with a null receiver.
        setRetainInstance(true);
    }

    public ResultReceiver getResultReceiver() {
        return mReceiver;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
