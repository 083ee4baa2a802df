/*
 * Keeps the state of a profile screen across REST calls: the profile record, its timeline entries
 * and calendar types, the caller and profile ids, the image and cover sizes, and a timeline
 * position queued for removal. A ResultReceiver built in the callback constructor forwards every
 * service result to the OnRESTResult given there. Responses are merged with the addAll methods and
 * entries are dropped by position. clear() returns every field except mReceiver to its starting
 * value.
 */
package com.jalvavel.italy.fragment.retaininstance;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;

import com.google.common.collect.Lists;
import com.jalvavel.italy.fragment.OnRESTResult;
import com.jalvavel.italy.model.profilo.timeline.TimelineDatum;
import com.jalvavel.italy.orm.ProfiloDB;
import com.jalvavel.italy.pojo.CalendarType;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Fragment di supporto alla REST implementa un RetainFragment.
 * Cio consiste nel mantenere lo stato tra un cambiamento di una Actiivty.
 * Il ResultReceiver valorizzato da questo Fragment inoltra i risultati
 * al callback passato nel costruttore.
 *
 * Mantiene gli oggetti Model relativi alla visualizzazione
 * delle informazioni di un profilo.
 */
@SuppressLint("ValidFragment")
public class ProfiloRESTResponderFragment extends AbstractRetainFragment {

    public static final String LOG_TAG = ProfiloRESTResponderFragment.class.getSimpleName();

    private ResultReceiver mReceiver;

    private ProfiloDB profiloDB;
    /**
     * Both lists start as Guava ArrayLists and are used without null checks by clear and the add
     * methods, so the setters must not pass null.
     */
    private List<TimelineDatum> listTimelineDatums = Lists.newArrayList();
    private List<CalendarType> listCalendarTypes = Lists.newArrayList();

    /**
     * 0 here and -1 below are the starting values; clear() writes the same values back, so a
     * cleared fragment matches a freshly built one.
     */
    private int callerId = 0;
    private int removeTimelinePosition = -1;

    // Dimensioni dell'immagine profilo e della cover.
    private int profiloImageHight = 0;
    private int profiloImageWidth = 0;
    private int profiloCoverHight = 0;
    private int profiloCoverWidth = 0;

    /**
     * -1 stands for no profile id set.
     */
    private int profiloId = -1;

    public ProfiloRESTResponderFragment() {
        Log.e(LOG_TAG, "Default Costructor");
    }

    /**
     * The Handler takes the Looper of the constructing thread, so the callback runs on that
     * thread. The no-argument constructor leaves mReceiver null.
     */
    public ProfiloRESTResponderFragment(final OnRESTResult oneOnRESTResult) {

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


    /**
     * Resets in place: the lists are cleared, not replaced, so list references taken earlier from
     * the getters see the emptying too.
     */
    @Override
    public void clear() {

        removeTimelinePosition = -1;

        listTimelineDatums.clear();
        listCalendarTypes.clear();

        profiloDB = null;

        callerId = 0;

        profiloImageHight = 0;
        profiloImageWidth = 0;
        profiloCoverHight = 0;
        profiloCoverWidth = 0;

        profiloId = -1;

    }


    public ResultReceiver getmReceiver() {
        return mReceiver;
    }

    public void setmReceiver(ResultReceiver mReceiver) {
        this.mReceiver = mReceiver;
    }

    public ProfiloDB getProfiloDB() {
        return profiloDB;
    }

    public void setProfiloDB(ProfiloDB profiloDB) {
        this.profiloDB = profiloDB;
    }

    /**
     * The cast holds only while the list is an ArrayList; passing any other List to
     * setListTimelineDatums makes this throw ClassCastException.
     */
    public ArrayList<TimelineDatum> getListTimelineDatums() {
        return (ArrayList<TimelineDatum>) listTimelineDatums;
    }

    public void setListTimelineDatums(List<TimelineDatum> listTimelineDatums) {
        this.listTimelineDatums = listTimelineDatums;
    }

    public int getRemoveTimelinePosition() {
        return removeTimelinePosition;
    }

    public void setRemoveTimelinePosition(int removeTimelinePosition) {
        this.removeTimelinePosition = removeTimelinePosition;
    }

    /**
     * Appends in the given order without checking for entries already present.
     */
    public void addAllTimelineDatum(List<TimelineDatum> listTimelineDatums) {
        this.listTimelineDatums.addAll(listTimelineDatums);
    }

    public List<CalendarType> getListCalendarTypes() {
        return listCalendarTypes;
    }

    public void setListCalendarTypes(List<CalendarType> listCalendarTypes) {
        this.listCalendarTypes = listCalendarTypes;
    }

    public void addAllCalendarType(List<CalendarType> lisCalendarTypes) {
        this.listCalendarTypes.addAll(lisCalendarTypes);
    }

    public void clearCalendarType() {
        this.listCalendarTypes.clear();
    }

    public void clearListTimelineDatums() {
        this.listTimelineDatums.clear();
    }

    public int getCallerId() {
        return callerId;
    }

    public void setCallerId(int callerId) {
        this.callerId = callerId;
    }

    public int getProfiloImageHight() {
        return profiloImageHight;
    }

    public void setProfiloImageHight(int profiloImageHight) {
        this.profiloImageHight = profiloImageHight;
    }

    public int getProfiloImageWidth() {
        return profiloImageWidth;
    }

    public void setProfiloImageWidth(int profiloImageWidth) {
        this.profiloImageWidth = profiloImageWidth;
    }

    public int getProfiloCoverHight() {
        return profiloCoverHight;
    }

    public void setProfiloCoverHight(int profiloCoverHight) {
        this.profiloCoverHight = profiloCoverHight;
    }

    public int getProfiloCoverWidth() {
        return profiloCoverWidth;
    }

    public void setProfiloCoverWidth(int profiloCoverWidth) {
        this.profiloCoverWidth = profiloCoverWidth;
    }

    public int getProfiloId() {
        return profiloId;
    }

    public void setProfiloId(int profiloId) {
        this.profiloId = profiloId;
    }

    /**
     * Positions outside 0 to size-1 leave the list unchanged and return false instead of throwing.
     * Example: with 3 entries, 2 removes the last one and 3 returns false.
     */
    public boolean removeTimelineDatumPosition(int postion) {
        boolean removed = false;

        if (postion >= 0 && postion < listTimelineDatums.size()) {
            listTimelineDatums.remove(postion);
            removed = true;
        }

        return removed;
    }


}
