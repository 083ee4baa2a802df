/*
 * A headless retained fragment that holds the ResultReceiver for a place form's REST calls
 * together with the form's state. Its receiver forwards each result to the OnRESTResult given at
 * construction.
 */
package com.jalvavel.italy.fragment.retaininstance;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;

import com.jalvavel.italy.fragment.OnRESTResult;

/**
 *
 * Fragment di supporto alla REST implementa un RetainFragment.
 * Oltre al ResultReceiver mantiene lo stato del form del luogo:
 * categoria scelta (-1 nessuna), citta e percorso dell'immagine.
 *
 */
@SuppressLint("ValidFragment")
public class ManagePlaceRESTResponderFragment extends Fragment {

    public static final String LOG_TAG = "ManagePlaceREST";

    private ResultReceiver mReceiver;
    private int customCategory = -1;
    private String city;
    private String pathImage;

    /**
     * The no-argument constructor leaves mReceiver null, so getResultReceiver returns null for an
     * instance built this way.
     */
    public ManagePlaceRESTResponderFragment() {

    }

    public ManagePlaceRESTResponderFragment(final OnRESTResult oneOnRESTResult) {

        // A Handler created with no arguments binds to the constructing thread's Looper, so
        // onRESTResult runs on that thread, which is the main thread when the fragment is built
        // from UI code.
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
        // Retaining the instance keeps the receiver and the form fields when the activity is
        // recreated, instead of rebuilding the fragment.
        setRetainInstance(true);
    }

    public ResultReceiver getResultReceiver() {
        return mReceiver;
    }

    public int getCustomCategory() {
        return customCategory;
    }

    public void setCustomCategory(int customCategory) {
        this.customCategory = customCategory;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPathImage() {
        return pathImage;
    }

    public void setPathImage(String pathImage) {
        this.pathImage = pathImage;
    }
}
