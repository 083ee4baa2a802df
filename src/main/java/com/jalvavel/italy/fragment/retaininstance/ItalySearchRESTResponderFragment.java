/*
 * Keeps a list of SearchDatum results and one selected SearchDatum on top of the
 * AbstractRetainFragment state. A ResultReceiver forwards each result to an OnRESTResult callback.
 * Results are appended with addAllSearchDatum, and getListSearchDatums returns the live list, so
 * changes made through that reference show up here. The selection is written with setSearchDatum
 * and read with getSearchDatumSelected.
 */
package com.jalvavel.italy.fragment.retaininstance;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;

import com.google.common.collect.Lists;
import com.jalvavel.italy.fragment.OnRESTResult;
import com.jalvavel.italy.model.search.SearchDatum;

import java.util.List;

@SuppressLint("ValidFragment")
public class ItalySearchRESTResponderFragment extends AbstractRetainFragment{

	public static final String LOG_TAG = "ItalySearchRESTResponderFragment";

	private ResultReceiver mReceiver;

	private List<SearchDatum> listSearchDatums = Lists.newArrayList();
	private SearchDatum searchDatum;

	public ItalySearchRESTResponderFragment() {
		Log.e(LOG_TAG, "Default Costructor");
	}

	/**
	 * Constructor that wraps the given callback in a ResultReceiver,
	 * so that received results are forwarded to it.
	 */
	public ItalySearchRESTResponderFragment(OnRESTResult oneOnRESTResult) {
		// The Handler binds to the constructing thread's Looper, so the callback runs on that
		// thread.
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
	public void clear() {
		if (listSearchDatums != null)
			listSearchDatums.clear();

		searchDatum = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public ResultReceiver getmReceiver() {
		return mReceiver;
	}

	public void setmReceiver(ResultReceiver mReceiver) {
		this.mReceiver = mReceiver;
	}

	/**
	 * This class never reassigns the list after its initializer, so it stays non-null and this
	 * call needs no guard.
	 */
	public void addAllSearchDatum(List<SearchDatum> data) {
		listSearchDatums.addAll(data);
	}

	public void clearListSearchDatum() {
		if (listSearchDatums != null)
			listSearchDatums.clear();
	}

	public SearchDatum getSearchDatumSelected() {
		return searchDatum;
	}

	public void setSearchDatum(SearchDatum datum) {
		this.searchDatum = datum;
	}

	public List<SearchDatum> getListSearchDatums() {
		return listSearchDatums;
	}
}
