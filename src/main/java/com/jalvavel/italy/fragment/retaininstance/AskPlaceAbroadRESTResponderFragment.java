/*
 * Adds a list of SuggestionDatum and one selected suggestion to the paging state inherited from
 * AbstractRetainFragment. It also exposes a ResultReceiver that forwards each result to an
 * OnRESTResult callback. The receiver exists only when the callback constructor is used; the
 * no-argument constructor, which the framework calls when recreating fragments, leaves it null.
 * Callers hand getResultReceiver() to whatever produces results and read back the suggestions they
 * stored.
 */
package com.jalvavel.italy.fragment.retaininstance;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;

import com.google.common.collect.Lists;
import com.jalvavel.italy.fragment.OnRESTResult;
import com.jalvavel.italy.model.suggestion.SuggestionDatum;

import java.util.List;

/**
 * Silences lint's check against fragments that have a non-default constructor.
 */
@SuppressLint("ValidFragment")
public class AskPlaceAbroadRESTResponderFragment extends AbstractRetainFragment {

	public static final String LOG_TAG = "AskPlaceAbroadRESTResponde";

	private ResultReceiver mReceiver;

	private List<SuggestionDatum> listSuggestionDatums = Lists.newArrayList();
	private SuggestionDatum suggestionDatum;

	public AskPlaceAbroadRESTResponderFragment() {
		Log.e(LOG_TAG, "Default Costructor");
	}

	/**
	 * Constructor that wraps the given callback in a ResultReceiver,
	 * so that received results are forwarded to it.
	 */
	public AskPlaceAbroadRESTResponderFragment(OnRESTResult oneOnRESTResult) {
		// new Handler() binds to the Looper of the thread running this constructor, so
		// onReceiveResult runs on that thread; that thread must have a Looper or the Handler
		// constructor throws.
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
		if (listSuggestionDatums != null)
			listSuggestionDatums.clear();

		suggestionDatum = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Returns the same receiver as getResultReceiver().
	 */
	public ResultReceiver getmReceiver() {
		return mReceiver;
	}

	public void setmReceiver(ResultReceiver mReceiver) {
		this.mReceiver = mReceiver;
	}

	public void addAllSuggestionDatum(List<SuggestionDatum> data) {
		listSuggestionDatums.addAll(data);
	}

	public void clearListSuggestionDatum() {
		listSuggestionDatums.clear();
	}

	public SuggestionDatum getSuggestionDatumSelected() {
		return suggestionDatum;
	}

	public void setSuggestionDatumSelected(SuggestionDatum datum) {
		this.suggestionDatum = datum;
	}

	public List<SuggestionDatum> getListSuggestionDatums() {
		return listSuggestionDatums;
	}

	public void setListSuggestionDatums(List<SuggestionDatum> listSuggestionDatums) {
		this.listSuggestionDatums = listSuggestionDatums;
	}
}
