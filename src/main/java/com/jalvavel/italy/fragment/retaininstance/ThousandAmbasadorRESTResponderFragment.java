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
 * Fragment di supporto alla REST.
 * Il ResultReceiver valorizzato da questo Fragment inoltra i risultati
 * al callback passato nel costruttore.
 *
 */
@SuppressLint("ValidFragment")
public class ThousandAmbasadorRESTResponderFragment extends Fragment {

    public static final String LOG_TAG = "ThousandAmbasadorREST";

    private ResultReceiver mReceiver;

    /**
     * This class never calls setRetainInstance, so a recreated instance comes from this
     * constructor and getResultReceiver returns null.
     */
    public ThousandAmbasadorRESTResponderFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * new Handler() ties delivery to the constructing thread's Looper; that thread must have one
     * or the constructor throws.
     */
    public ThousandAmbasadorRESTResponderFragment(final OnRESTResult oneOnRESTResult) {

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
