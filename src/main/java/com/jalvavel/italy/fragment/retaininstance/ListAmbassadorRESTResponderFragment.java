/*
 * Holds query and paging state for a StatsDatum list: a page, a page count, zone and date range
 * strings, a zone id, a max point value and a name. It also keeps the list itself and a
 * ResultReceiver that forwards results to an OnRESTResult callback. No method resets the scalar
 * fields together; clearListStatsDatum only empties the list, so callers must reset page and
 * filters themselves. The ints start at 0 and the strings at null.
 */
package com.jalvavel.italy.fragment.retaininstance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;

import com.google.common.collect.Lists;
import com.jalvavel.italy.fragment.OnRESTResult;
import com.jalvavel.italy.model.stats.StatsDatum;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ListAmbassadorRESTResponderFragment extends Fragment {

	public static final String LOG_TAG = "ListAmbassadorRESTResponderFragment";

	private int pageCount;
	private int page;
	private String zoneRange;
	private String dateRange;
	private int zoneId;
	private int maxPoint;

	private String nome;

	private ResultReceiver mReceiver;

	private ArrayList<StatsDatum> listStatsDatums = Lists.newArrayList();

	/**
	 * The framework calls this constructor on recreation, and it leaves mReceiver null.
	 */
	public ListAmbassadorRESTResponderFragment() {
	}

	/**
	 * Constructor that wraps the given callback in a ResultReceiver,
	 * so that received results are forwarded to it.
	 */
	public ListAmbassadorRESTResponderFragment(OnRESTResult oneOnRESTResult) {
		// The Handler uses the constructing thread's Looper, so onRESTResult runs on that thread.
		mReceiver = new ResultReceiver(new Handler()) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				oneOnRESTResult.onRESTResult(resultCode, resultData);
			}
		};
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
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


	public ArrayList<StatsDatum> getListStatsDatums() {
		return listStatsDatums;
	}

	/**
	 * With a null list, addAllListDatum throws, while clearListStatsDatum skips the clear.
	 */
	public void setListStatsDatums(ArrayList<StatsDatum> listStatsDatums) {
		this.listStatsDatums = listStatsDatums;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public String getZoneRange() {
		return zoneRange;
	}

	public void setZoneRange(String zoneRange) {
		this.zoneRange = zoneRange;
	}

	public String getDateRange() {
		return dateRange;
	}

	public void setDateRange(String dateRange) {
		this.dateRange = dateRange;
	}

	public int getZoneId() {
		return zoneId;
	}

	public void setZoneId(int zoneId) {
		this.zoneId = zoneId;
	}

	public int getMaxPoint() {
		return maxPoint;
	}

	public void setMaxPoint(int maxPoint) {
		this.maxPoint = maxPoint;
	}

	public void clearListStatsDatum() {
		if (listStatsDatums != null)
			listStatsDatums.clear();
	}

	/**
	 * Appends after the existing items, so loading a new page adds to earlier pages unless
	 * clearListStatsDatum runs first.
	 */
	public void addAllListDatum(List<StatsDatum> liststaStatsDatums) {
		this.listStatsDatums.addAll(liststaStatsDatums);
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}
}
