/*
 * Fragment whose only state is a ResultReceiver that passes each result code and Bundle to the
 * OnRESTResult given to its constructor. Its lifecycle overrides only call through to Fragment.
 * The no-argument constructor leaves the receiver null.
 */
package com.jalvavel.italy.fragment.retaininstance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;

import com.jalvavel.italy.fragment.OnRESTResult;

@SuppressLint("ValidFragment")
public class NodeEvalDetailRESTResponderFragment extends Fragment {

	public static final String LOG_TAG = "NodeEvalDetailRESTResp";

	private ResultReceiver mReceiver;

	/**
	 * The framework needs this constructor to instantiate the fragment; getResultReceiver() then
	 * returns null.
	 */
	public NodeEvalDetailRESTResponderFragment() {

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Constructor that wraps the given callback in a ResultReceiver,
	 * so that received results are forwarded to it.
	 */
	public NodeEvalDetailRESTResponderFragment(OnRESTResult oneOnRESTResult) {
		// The Handler binds to the constructing thread's Looper, so the callback runs on that
		// thread, and the thread needs a Looper.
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
