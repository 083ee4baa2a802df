/*
 * Holds the state of a single place screen between REST calls: the node, its photos and comments,
 * the photo image URLs, a pending reservation and a node position queued for removal. It also
 * holds a ResultReceiver that forwards each service result to the OnRESTResult callback given at
 * construction. Callers pass getResultReceiver() to the service, then use the list helpers to
 * merge, insert, renumber and drop comments and photos as responses arrive. clear() resets the
 * node, both lists, the removal position and the reservation, but leaves mReceiver and
 * urlImagePhotos as they are.
 */
package com.jalvavel.italy.fragment.retaininstance;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.google.common.collect.Lists;
import com.jalvavel.italy.fragment.OnRESTResult;
import com.jalvavel.italy.model.comments.CommentsDatum;
import com.jalvavel.italy.model.photos.PhotoDatum;
import com.jalvavel.italy.model.reservations.ReservationDatum;
import com.jalvavel.italy.orm.NodesDB;

import java.util.Iterator;
import java.util.List;

/**
 * The lint suppression allows the callback constructor. When the framework rebuilds a fragment it
 * uses the no-argument constructor, which leaves mReceiver null until setmReceiver is called.
 */
@SuppressLint("ValidFragment")
public class NodePlaceRESTResponderFragment extends AbstractRetainFragment {
    public static final String LOG_TAG = NodePlaceRESTResponderFragment.class.getSimpleName();

    private ResultReceiver mReceiver;

    // Oggeto Model di supporto al Fragment.
    private NodesDB nodesDB;

    private List<PhotoDatum> listPhotoDatums = Lists.newArrayList();
    private List<CommentsDatum> listCommentsDatums = Lists.newArrayList();

    /**
     * -1 means no node position is pending removal; clear() writes it back.
     */
    private int nodePositionToRemove = -1;
    private String[] urlImagePhotos;

    private ReservationDatum reservationDatum = null;

    public NodePlaceRESTResponderFragment() {
    }

    /**
     * The Handler is bound to the Looper of the thread running this constructor, so
     * onReceiveResult, and with it the callback, runs on that thread, normally the main thread.
     */
    public NodePlaceRESTResponderFragment(final OnRESTResult oneOnRESTResult) {

        // Create a new Receiver to receive results from the Service. The
        // Fragment informers the Activity about the result via the callback
        // interface.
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
        nodesDB = null;

        if (listPhotoDatums != null)
            listPhotoDatums.clear();

        if (listCommentsDatums != null)
            listCommentsDatums.clear();

        nodePositionToRemove = -1;
        reservationDatum = null;
    }

    public ResultReceiver getmReceiver() {
        return mReceiver;
    }

    public void setmReceiver(ResultReceiver mReceiver) {
        this.mReceiver = mReceiver;
    }

    /**
     * Requires setNodesDB to have been called first, since nodesDB starts null and clear() sets it
     * to null again.
     */
    public int getNodeId() {
        return nodesDB.getId();
    }

    public NodesDB getNodesDB() {
        return nodesDB;
    }

    public void setNodesDB(NodesDB nodesDB) {
        this.nodesDB = nodesDB;
    }

    public List<PhotoDatum> getListPhotoDatums() {
        return listPhotoDatums;
    }

    public void setListPhotoDatums(List<PhotoDatum> listPhotoDatums) {
        this.listPhotoDatums = listPhotoDatums;
    }

    public List<CommentsDatum> getListCommentsDatums() {
        return listCommentsDatums;
    }

    public void setListCommentsDatums(List<CommentsDatum> listCommentsDatums) {
        this.listCommentsDatums = listCommentsDatums;
    }

    /**
     * List.add throws IndexOutOfBoundsException unless 0 <= postion <= size; a postion equal to
     * size appends at the end.
     */
    public void addCommentPosition(CommentsDatum commentsDatum, int postion) {
        listCommentsDatums.add(postion, commentsDatum);
    }

    public void addAllListComments(List<CommentsDatum> listCommentsDatum) {
        listCommentsDatums.addAll(listCommentsDatum);
    }

    /**
     * Out-of-range positions leave the list unchanged and return false instead of throwing.
     */
    public boolean removeCommentiPosition(int postion) {
        boolean removed = false;

        if (postion >= 0 && postion < listCommentsDatums.size()) {
            listCommentsDatums.remove(postion);
            removed = true;
        }

        return removed;
    }

    /**
     * Changes the id on the stored element itself; the set call writes the same reference back.
     * Out-of-range positions return false.
     */
    public boolean updateCommentIdByPosition(String commentId, int position) {
        boolean updated = false;

        if (position >= 0 && position < listCommentsDatums.size()) {
            CommentsDatum commentsDatum = listCommentsDatums.get(position);
            commentsDatum.setId(commentId);
            listCommentsDatums.set(position, commentsDatum);
            updated = true;
        }

        return updated;
    }

    /**
     * Returns the items of result that are not already stored, keeping their order; contains
     * relies on CommentsDatum.equals, and neither list is changed. Example: stored [a, b] and
     * result [b, c] give [c]. Repeats inside result itself are all kept.
     */
    public List<CommentsDatum> removeDuplicateCommentDatum(List<CommentsDatum> result) {
        List<CommentsDatum> newResult = Lists.newArrayList();

        Iterator<CommentsDatum> iterator = result.iterator();
        CommentsDatum commentsdatum;

        while(iterator.hasNext()) {
            commentsdatum = iterator.next();
            if (!listCommentsDatums.contains(commentsdatum))
                newResult.add(commentsdatum);
        }

        return newResult;
    }

    public void addPhotoDatum(PhotoDatum photoDatum) {
        listPhotoDatums.add(photoDatum);
    }

    public void addAllListPhotoDatum(List<PhotoDatum> listPhotoDatums) {
        this.listPhotoDatums.addAll(listPhotoDatums);
    }

    public String[] getUrlImagePhotos() {
        return urlImagePhotos;
    }

    public void setUrlImagePhotos(String[] urlImagePhotos) {
        this.urlImagePhotos = urlImagePhotos;
    }

    public void clearListPhotoDatum() {
        listPhotoDatums.clear();
    }

    public int getNodePositionToRemove() {
        return nodePositionToRemove;
    }

    public void setNodePositionToRemove(int nodePositionToRemove) {
        this.nodePositionToRemove = nodePositionToRemove;
    }

    public ReservationDatum getReservationDatum() {
        return reservationDatum;
    }

    public void setReservationDatum(ReservationDatum reservationDatum) {
        this.reservationDatum = reservationDatum;
    }
}
