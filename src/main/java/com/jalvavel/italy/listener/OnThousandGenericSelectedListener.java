/*
 * Search callbacks plus one method to show or hide a progress bar.
 */
package com.jalvavel.italy.listener;

public interface OnThousandGenericSelectedListener extends OnSearchSelectedListener {

    void showHideActionProgressBarr(boolean show);


}
