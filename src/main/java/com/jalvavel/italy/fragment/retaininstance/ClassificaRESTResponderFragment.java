/*
 * Fragment, not derived from AbstractRetainFragment, that stores a Meta, a StatsDatum list, a list
 * of background image strings and one GiftDatum. It also holds a ResultReceiver that forwards
 * results to an OnRESTResult callback. Both constructors start the stats list as an empty
 * ArrayList, so addAllData works before any setData. The lifecycle overrides only call through to
 * Fragment. clear() and clearListDatum() both empty the stats list; clear() also drops the gift,
 * and neither touches meta or bgImgs.
 */
package com.jalvavel.italy.fragment.retaininstance;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.jalvavel.italy.fragment.OnRESTResult;
import com.jalvavel.italy.model.Meta;
import com.jalvavel.italy.model.stats.StatsDatum;
import com.jalvavel.italy.model.stats.gift.GiftDatum;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ClassificaRESTResponderFragment extends Fragment {

	public static final String LOG_TAG = "ClassificaRESTResponderFragment";

	private ResultReceiver mReceiver;

	private Meta meta;
	private List<StatsDatum> data;
	/**
	 * No constructor sets this, so it stays null until setBgImgs is called.
	 */
	private ArrayList<String> bgImgs;

	private GiftDatum giftDatum;

	public ClassificaRESTResponderFragment() {
		data = new ArrayList<StatsDatum>();
		Log.d(LOG_TAG, "Default Costructor");

	}

	/**
	 * Constructor that wraps the given callback in a ResultReceiver,
	 * so that received results are forwarded to it.
	 */
	public ClassificaRESTResponderFragment(OnRESTResult oneOnRESTResult) {
		data = new ArrayList<StatsDatum>();

		// The Handler takes the constructing thread's Looper, so the callback runs on that thread.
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

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	public void clear() {
		if (data != null)
			data.clear();

		if (giftDatum != null)
			giftDatum = null;
	}

	public ResultReceiver getmReceiver() {
		return mReceiver;
	}

	public void setmReceiver(ResultReceiver mReceiver) {
		this.mReceiver = mReceiver;
	}

	public Meta getMeta() {
		return meta;
	}

	public void setMeta(Meta meta) {
		this.meta = meta;
	}

	/**
	 * Casts the stored List; if setData was given a list that is not an ArrayList, this throws
	 * ClassCastException, so setData callers must pass an ArrayList.
	 */
	public ArrayList<StatsDatum> getData() {
		return (ArrayList<StatsDatum>) data;
	}

	/**
	 * Replaces the reference; with null, addAllData throws while clear and clearListDatum skip it.
	 */
	public void setData(List<StatsDatum> datum) {
		this.data = datum;
	}

	public void addAllData(List<StatsDatum> data) {
		this.data.addAll(data);
	}

	public void clearListDatum() {
		if (this.data != null)
			this.data.clear();
	}

	public GiftDatum getGiftDatum() {
		return giftDatum;
	}

	public void setGiftDatum(GiftDatum gift) {
		giftDatum = gift;
	}

	public ArrayList<String> getBgImgs() {
		return bgImgs;
	}

	public void setBgImgs(ArrayList<String> bgImgs) {
		this.bgImgs = bgImgs;
	}

}
