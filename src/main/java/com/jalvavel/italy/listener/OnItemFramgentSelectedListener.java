/*
 * Callbacks for an item screen on top of the generic ones: pushing an updated node, ambassador
 * prompts and text, opening filter and ambassador screens, progress, restoring saved state and
 * selecting a place.
 */
package com.jalvavel.italy.listener;

import android.os.Bundle;

import com.jalvavel.italy.orm.NodesDB;

public interface OnItemFramgentSelectedListener extends OnGenericSelectedListener{
    void updateNodeDBonFragment(NodesDB nodesDB);

    void askAmbassador(boolean askForAmbassador);

    void openFilterFragment();

    void updateTextAmbassador();

    void openThousandAmbassadorActivity();

    void showHideActionProgressBarr(boolean show);

    void restoreState(Bundle savedInstanceState);

    void onPlaceSelected(int place_id);
}
