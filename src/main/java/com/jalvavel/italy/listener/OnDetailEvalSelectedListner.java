/*
 * Callbacks an evaluation detail screen needs beyond the generic ones: taking a node list,
 * updating an entry's values, selecting or advancing nodes, alerts and progress.
 */
package com.jalvavel.italy.listener;

import com.jalvavel.italy.orm.NodesDB;

import java.util.ArrayList;

public interface OnDetailEvalSelectedListner extends OnGenericSelectedListener {
    void setListNodesDb(ArrayList<NodesDB> nodesDb);
    void showAlertDialog();
    void onUpdateLinkedList(int index,int oldSegniVale,int newSegniVale,int typeQuestion);
    void onNodeEvaluateSelected(int nodeId);

    void showHideActionProgressBarr(boolean show);

    void onNexNodes();
}
