package com.jalvavel.italy.fragment.retaininstance;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;

import com.google.common.collect.Lists;
import com.jalvavel.italy.fragment.OnRESTResult;
import com.jalvavel.italy.orm.NodesDB;

import java.util.Iterator;
import java.util.List;

/**
 * 
 * Fragment di supporto alla REST implementa un RetainFragment.
 * Cio consiste nel mantenere lo stato tra un cambiamento di una Actiivty.
 * Il ResultReceiver valorizzato da questo Fragment inoltra i risultati
 * al callback passato nel costruttore.
 * 
 * Mantengo una lista di oggetti Model <code>NodesDB</code>.
 *
 */
@SuppressLint("ValidFragment")
public class OffertListRESTResponderFragment extends AbstractRetainFragment {

    public static final String LOG_TAG = OffertListRESTResponderFragment.class.getSimpleName();

    private ResultReceiver mReceiver;

    /**
     * Starts null. setListNodesDB must run before addAllListNodes, clearListNodes or
     * removeDuplicateNodes, or they throw NullPointerException; only clear() checks for null.
     */
    private List<NodesDB> listNodesDB;

    public OffertListRESTResponderFragment() {
        Log.e(LOG_TAG, "Default Costructor");
    }

    /**
     * new Handler() binds to the constructing thread's Looper, which delivers results to the
     * callback.
     */
    public OffertListRESTResponderFragment(final OnRESTResult oneOnRESTResult) {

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

        if (listNodesDB != null)
            listNodesDB.clear();
    }

    public ResultReceiver getmReceiver() {
        return mReceiver;
    }

    public void setmReceiver(ResultReceiver mReceiver) {
        this.mReceiver = mReceiver;
    }

    public List<NodesDB> getListNodesDB() {
        return listNodesDB;
    }

    public void setListNodesDB(List<NodesDB> listNodesDB) {
        this.listNodesDB = listNodesDB;
    }

    public void addAllListNodes(List<NodesDB> listNodesDB) {
        this.listNodesDB.addAll(listNodesDB);
    }

    public void clearListNodes() {
        listNodesDB.clear();
    }

    /**
     * Keeps entries of result not already stored, compared with equals, preserving order and
     * repeats within result. Stored [A,B] and result [B,C,C] give [C,C]; the stored list is
     * unchanged.
     */
    public List<NodesDB> removeDuplicateNodes(List<NodesDB> result) {

        List<NodesDB> newResult = Lists.newArrayList();

        Iterator<NodesDB> iterator = result.iterator();
        NodesDB nodesDB;

        while (iterator.hasNext()) {
            nodesDB = iterator.next();
            if (!listNodesDB.contains(nodesDB))
                newResult.add(nodesDB);
        }

        return newResult;
    }

}
