/*
 * Base fragment that keeps the login session, held in static StatusTracker fields, alive across
 * saved instance state. onSaveInstanceState writes the token, username, user id and role into the
 * bundle. onCreate hands the bundle to restoreState before the superclass runs, and restoreState
 * copies the values back only when a non-empty token was saved. Subclasses also get a
 * StatusTracker instance, an activity callback and a retain-fragment reference, plus a helper that
 * picks a background drawable from the country and language check.
 */
package com.jalvavel.italy.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.google.common.base.Strings;
import com.jalvavel.italy.R;
import com.jalvavel.italy.fragment.retaininstance.AbstractRetainFragment;
import com.jalvavel.italy.listener.OnItemFramgentSelectedListener;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.PicassoImageManager;
import com.jalvavel.italy.utility.StatusTracker;

/**
 * Abstract fragment class, implements some common methods for all other fragments.
 *
 */
public abstract class AbstractFragment extends Fragment {
    //CLASS FIELD
    protected final String LOG_TAG = AbstractFragment.class.getSimpleName();
    //OVERRIDE METHOD

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restoring first means the static session fields are filled again before the base
        // Fragment lifecycle continues.
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These four keys must match the ones read back in restoreState.
        outState.putString("token", StatusTracker.TOKEN);
        outState.putString("username", StatusTracker.USERNAME);
        outState.putInt("userid", StatusTracker.USERID);
        outState.putString("role", StatusTracker.ROLE);
        super.onSaveInstanceState(outState);
    }

    //UTILITY METHOD
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String token = savedInstanceState.getString("token");
            // The token is the guard for all four fields. Example: a bundle holding a username but
            // no token changes nothing, so the current static values stay.
            if (!Strings.isNullOrEmpty(token)) {
                StatusTracker.TOKEN = token;
                StatusTracker.USERNAME = savedInstanceState.getString("username");
                StatusTracker.ROLE = savedInstanceState.getString("role");
                // Bundle.getInt returns 0 when the key is absent.
                StatusTracker.USERID = savedInstanceState.getInt("userid");
            }
        }
    }
    //INSTANCE VARIABLES

    protected OnItemFramgentSelectedListener mCallback;//Used to create communication with Mainactivity
    protected StatusTracker statusTracker;//Status tracker
    protected AbstractRetainFragment abstractRetainFragment;

    {
        // An instance initializer, so every constructor gets the StatusTracker instance.
        this.statusTracker = StatusTracker.getInstance();
    }

    /**
     * Fragment constructor
     */

    public AbstractFragment() {
    }

    public OnItemFramgentSelectedListener getmCallback() {
        return mCallback;
    }

    public void setmCallback(OnItemFramgentSelectedListener mCallback) {
        this.mCallback = mCallback;
    }

    public AbstractRetainFragment getAbstractRetainFragment() {
        return abstractRetainFragment;
    }

    public void setAbstractRetainFragment(AbstractRetainFragment abstractRetainFragment) {
        this.abstractRetainFragment = abstractRetainFragment;
    }
    public void setImageNoNodiInBaseContry(ImageView imageView){
        // When HelperMethod.isCountryAndLanguageNotIta returns true the app_fondo drawable is
        // used; otherwise android_no_nodi is loaded into the same view.
        if(HelperMethod.isCountryAndLanguageNotIta()){
            PicassoImageManager.loadUriRes(getActivity(),R.drawable.app_fondo,imageView);
        }else {
            PicassoImageManager.loadUriRes(getActivity(), R.drawable.android_no_nodi, imageView);
        }
    }
}
