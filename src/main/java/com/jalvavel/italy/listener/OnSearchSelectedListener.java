/*
 * Callbacks shared by search-driven screens: open a profile, download or delete a province, open
 * offer node views, apply a suggestion's coordinates or a chosen node, and open purchasing.
 */
package com.jalvavel.italy.listener;

import com.jalvavel.italy.orm.NodesDB;

public interface OnSearchSelectedListener extends OnGooglePlayServiceListener {

    void openProfiloDB(int id);

    void downloadProvince(String place);

    void openOfferNodes();

    void openNodeForExcance();

    void onSuggestionSelected(double lat, double lon);

    void onNodeSelected(NodesDB nodesDB);

    void deleteProvinceDB(String province);

    void openToPurchasePage();
}
