/*
 * Callbacks a profile and statistics screen uses to open search, stats, ambassador and tell
 * screens, plus the shared search callbacks.
 */
package com.jalvavel.italy.listener;

public interface OnProfiloStatListner extends OnSearchSelectedListener {
    void openSearchFragment();
    void openStatFragment();

    void openBecomeAmbassador();
    void addTellFragment();
    void openAskAmbassador();
    void openAmbassadorList(String tipo,String lat,int total,int superior,String title);
}
