/*
 * Tracks paging for a FollowDatum list (next URL, page count, current page and query), an int that
 * selects followees or followers, and a profile id. It holds the list together with a
 * ResultReceiver that forwards results to an OnRESTResult callback. The profile id is taken from
 * StatusTracker.USERID when the fragment is constructed and again on each clear(), so a later
 * change to that value shows up only after the next clear(). clear() resets every field except
 * followeesOrFollowers and the receiver.
 */
package com.jalvavel.italy.fragment.retaininstance;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.google.common.collect.Lists;
import com.jalvavel.italy.fragment.OnRESTResult;
import com.jalvavel.italy.model.follow.FollowDatum;
import com.jalvavel.italy.utility.StatusTracker;

import java.util.List;

@SuppressLint("ValidFragment")
public class FollowRESTResponderFragment extends Fragment{

	private String nextUrl = "";
	private int pageCount = 0;
	/**
	 * Starts at 0 but clear() sets it to 1.
	 */
	private int currentPage;
	private String query;
	/**
	 * Nothing here assigns it, so it is 0 until setFolloweesOrFollowers is called.
	 */
	private int followeesOrFollowers;
	/**
	 * The initializer reads StatusTracker.USERID once, at construction.
	 */
	private int profiloId = StatusTracker.USERID;

	private List<FollowDatum> listFollowDatum = Lists.newArrayList();

	private ResultReceiver mReceiver;

	public static final String LOG_TAG ="FollowRESTResponderFragment";

	/**
	 * Default constructor, used when the framework recreates the fragment.
	 */
	public FollowRESTResponderFragment() {
		// The framework calls this constructor on recreation, and it leaves mReceiver null.
		Log.e(LOG_TAG, "Default Costructor");
	}

	/**
	 * Constructor that wraps the given callback in a ResultReceiver,
	 * so that received results are forwarded to it.
	 */
	public FollowRESTResponderFragment(OnRESTResult oneOnRESTResult) {
		// The Handler binds to the constructing thread's Looper, so onRESTResult runs on that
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

	public void clear() {
		nextUrl = "";
		currentPage = 1;
		pageCount = 0;
		query = "";
		profiloId = StatusTracker.USERID;

		// Guards against a null list installed through setListFollowDatum.
		if (listFollowDatum != null)
			listFollowDatum.clear();
	}

	public String getNextUrl() {
		return this.nextUrl;
	}

	public void setNextUrl(String str) {
		this.nextUrl = str;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public List<FollowDatum> getListFollowDatum() {
		return listFollowDatum;
	}

	/**
	 * Appends to whichever list is held; after setListFollowDatum, the items go into the caller's
	 * list.
	 */
	public void addListFollowDatum(List<FollowDatum> listFollowDatum) {
		this.listFollowDatum.addAll(listFollowDatum);
	}

	public void setListFollowDatum(List<FollowDatum> listFollowDatum) {
		this.listFollowDatum = listFollowDatum;
	}

	public int getFolloweesOrFollowers() {
		return followeesOrFollowers;
	}

	public void setFolloweesOrFollowers(int followeesOrFollowers) {
		this.followeesOrFollowers = followeesOrFollowers;
	}

	public int getProfiloId() {
		return profiloId;
	}

	public void setProfiloId(int profiloId) {
		this.profiloId = profiloId;
	}
}
