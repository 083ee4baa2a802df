/*
 * Base fragment that stores paging state (a next URL, a place count, a current page and a query)
 * and two collections: a ProfiloDatum list and an Integer-keyed map of NodesDB that keeps
 * insertion order. Subclasses and callers read and update all of it through accessors. clear()
 * resets the paging fields and empties the map but leaves the ProfiloDatum list alone, which
 * clearListProfiloDatum empties separately. Both collection setters replace the held reference, so
 * later add and clear calls act on the object the caller passed in.
 */
package com.jalvavel.italy.fragment.retaininstance;

import android.support.v4.app.Fragment;

import com.google.common.collect.Lists;
import com.jalvavel.italy.model.profilo.ProfiloDatum;
import com.jalvavel.italy.orm.NodesDB;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class AbstractRetainFragment extends Fragment {

	private String nextUrl = "";
	private int countPlace;
	/**
	 * Starts at 0, but clear() sets it to 1, so a fresh fragment and a cleared one differ here.
	 */
	private int currentPage;
	/**
	 * Null until set or until clear() sets it to an empty string.
	 */
	private String query;

	private ArrayList<ProfiloDatum> listProfiloDatums = Lists.newArrayList();

	/**
	 * Entries come back in the order they were first put, because this is a LinkedHashMap.
	 */
	private LinkedHashMap<Integer, NodesDB> linkedListNodeDB = new LinkedHashMap<Integer, NodesDB>();

	public void clear() {
		nextUrl = "";
		currentPage = 1;
		countPlace = 0;
		query = "";

		// Guards against a null map installed through setLinkedListNodeDB.
		if (linkedListNodeDB != null)
			linkedListNodeDB.clear();
	}

	public String getNextUrl() {
		return this.nextUrl;
	}

	public void setNextUrl(String url) {
		this.nextUrl = url;
	}

	public int getCountPlace() {
		return countPlace;
	}

	public void setCountPlace(int countPlace) {
		this.countPlace = countPlace;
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

	public void clearListNodeDB() {
		linkedListNodeDB.clear();
	}

	public LinkedHashMap<Integer, NodesDB> getLinkedListNodeDB() {
		return linkedListNodeDB;
	}

	public void setLinkedListNodeDB(LinkedHashMap<Integer, NodesDB> linkedStrd) {
		this.linkedListNodeDB = linkedStrd;
	}

	public void addAllLinkedListNodes(LinkedHashMap<Integer, NodesDB> linkedListNodesDB) {
		linkedListNodeDB.putAll(linkedListNodesDB);
	}

	/**
	 * The map is keyed by Integer, so remove(position) removes the entry whose key equals the
	 * boxed position; the bounds check compares against the entry count, so with keys 10 and 11
	 * (size 2), position 1 passes the check and removes nothing.
	 */
	public void removeNodefromPosition(int position) {
		if (position >= 0 && position < linkedListNodeDB.size())
			linkedListNodeDB.remove(position);
	}

	public ArrayList<ProfiloDatum> getListProfiloDatums() {
		return listProfiloDatums;
	}

	public void setListProfiloDatums(ArrayList<ProfiloDatum> datum) {
		this.listProfiloDatums = datum;
	}

	/**
	 * Appends in the given order; a null argument throws from ArrayList.addAll.
	 */
	public void addListProfiloDatum(List<ProfiloDatum> data) {
		this.listProfiloDatums.addAll(data);
	}

	public void clearListProfiloDatum() {
		listProfiloDatums.clear();
	}

}
