/*
 * Shows an indeterminate progress dialog that cannot be cancelled, with an optional title and
 * message taken from its arguments. getInstance stores both strings in the argument Bundle, which
 * is kept when the fragment is recreated. onCreate sets a no-title style with the NewDialog theme.
 * onCreateDialog builds a ProgressDialog with that theme and skips the title or message when it is
 * null or empty.
 */
package com.jalvavel.italy.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

import com.jalvavel.italy.R;

public class ProgressDialogFragment extends DialogFragment {
	private static final String LOG_TAG = "ProgressDialogFragment" ;
	private static final String TITLE_BAR = "Title Bar";
	private static final String MESSAGE_BAR = "Message Bar";
	 
	  public static ProgressDialogFragment getInstance(String title, String message){
		    ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
		     
		    Bundle bundle = new Bundle();
		    bundle.putString(TITLE_BAR, title);
		    bundle.putString(MESSAGE_BAR, message);
		    progressDialogFragment.setArguments(bundle);
		    // setCancelable on the DialogFragment stops back-press and outside-touch dismissal.
		    progressDialogFragment.setCancelable(false);
		    return progressDialogFragment;
	  }
	 
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setStyle(STYLE_NO_TITLE, R.style.NewDialog);
	  }
	 
	  @Override
	  public Dialog onCreateDialog(Bundle savedInstanceState) {
	    ProgressDialog dialog = new ProgressDialog(getActivity(), getTheme());
	    
	    String title = getArguments().getString(TITLE_BAR) ;
	    String message = getArguments().getString(MESSAGE_BAR) ;
	    
	    // TextUtils.isEmpty treats null and "" alike, so a missing string leaves that part of the
	    // dialog unset.
	    if (!TextUtils.isEmpty(title)){
	    	dialog.setTitle(getArguments().getString(TITLE_BAR));
	    }
	    if (!TextUtils.isEmpty(message)){
	    	dialog.setMessage(getArguments().getString(MESSAGE_BAR));
	    }
	    dialog.setIndeterminate(true);
	    return dialog;
	  }

}
