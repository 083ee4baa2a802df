/*
 * Callbacks for a detail screen that receives an insertion-ordered node map and shows alerts and
 * progress.
 */
package com.jalvavel.italy.listener;

import com.jalvavel.italy.orm.NodesDB;

import java.util.LinkedHashMap;

public interface OnDetailSelectedListner extends OnGenericSelectedListener {
    void setLinkedHashMap(LinkedHashMap<Integer,NodesDB> linkedList);
    void showAlertDialog();

    void showHideActionProgressBarr(boolean show);
}
