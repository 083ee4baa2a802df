package com.jalvavel.italy.fragment.retaininstance;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;

import com.jalvavel.italy.fragment.OnRESTResult;

/**
 *
 * Fragment che gestisce le chiamate REST per scaricare le valutazioni relative ad un nodo.
 *
 */
@SuppressLint("ValidFragment")
public class NodesEvaluatesRESTResponderFragment extends AbstractRetainFragment {

    public static final String LOG_TAG = "NodesEvaluatesRESTRespo";

    private ResultReceiver mReceiver;

    /**
     * The framework recreates the fragment through this constructor, so mReceiver stays null until
     * setmReceiver is called.
     */
    public NodesEvaluatesRESTResponderFragment() {
        Log.d(LOG_TAG, "Default Costructor");
    }



    /**
     * new Handler() binds to the constructing thread's Looper; results reach the callback on that
     * thread.
     */
    public NodesEvaluatesRESTResponderFragment(final OnRESTResult oneOnRESTResult) {

        /**
         * Create a new Receiver to receive results from the Service. The Fragment informers the Activity about the result via the callback interface.
         */
        mReceiver = new ResultReceiver(new Handler()){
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



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stored under the key "TT"; code restoring it must read the same key.
        outState.putString("TT", getNextUrl());
    }



    @Override
    public void onDetach() {
        super.onDetach();

    }



    public ResultReceiver getmReceiver() {
        return mReceiver;
    }

    public void setmReceiver(ResultReceiver mReceiver) {
        this.mReceiver = mReceiver;
    }

}
