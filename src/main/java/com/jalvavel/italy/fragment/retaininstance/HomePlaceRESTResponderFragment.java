/*
 * Extends AbstractRetainFragment with a second pair of counters, current and total profile page,
 * plus a ResultReceiver that forwards results to an OnRESTResult callback. clear() first runs the
 * base reset and then sets both profile counters to 1; before any clear() they are 0. On state
 * save it also writes the inherited next URL into the outgoing Bundle.
 */
package com.jalvavel.italy.fragment.retaininstance;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;

import com.jalvavel.italy.fragment.OnRESTResult;

@SuppressLint("ValidFragment")
public class HomePlaceRESTResponderFragment extends AbstractRetainFragment {

	private ResultReceiver mReceiver;

	private int currentProfiloPage;
	private int totalProfiloPage;

	public static final String LOG_TAG = "HomePlaceRESTResponder";

	public HomePlaceRESTResponderFragment() {
		Log.d(LOG_TAG, "Default Costructor");
	}

	/**
	 * Constructor that wraps the given callback in a ResultReceiver,
	 * so that received results are forwarded to it.
	 */
	public HomePlaceRESTResponderFragment(OnRESTResult oneOnRESTResult) {
		// The Handler binds to the constructing thread's Looper, so results are delivered on that
		// thread.
		mReceiver = new ResultReceiver(new Handler()) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				oneOnRESTResult.onRESTResult(resultCode, resultData);
			}
		};
	}

	@Override
	public void clear() {
		// super.clear() must run first to reset the inherited paging fields and node map; neither
		// step empties the ProfiloDatum list.
		super.clear();
		currentProfiloPage = 1;
		totalProfiloPage = 1;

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
		// Only the next URL is written, under the key "TT", which any reader must match; page
		// counters and lists are not saved to the Bundle.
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

	public int getCurrentProfiloPage() {
		return currentProfiloPage;
	}

	public void setCurrentProfiloPage(int currentProfiloPage) {
		this.currentProfiloPage = currentProfiloPage;
	}

	public int getTotalProfiloPage() {
		return totalProfiloPage;
	}

	public void setTotalProfiloPage(int totalProfiloPage) {
		this.totalProfiloPage = totalProfiloPage;
	}
}
