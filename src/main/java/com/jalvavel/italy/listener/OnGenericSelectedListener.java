/*
 * Map callbacks shared by several screens: location button, map drawable, node list lookups by
 * offset, title bar text and opening a node's detail.
 */
package com.jalvavel.italy.listener;

public interface OnGenericSelectedListener extends OnSearchSelectedListener{

    boolean onMyLocationButtonClick();

    void setDrawableMap(int id_res);

    @Override
    void downloadProvince(String regionName);

    void findListsNodeOffertMapsClick();

    void findListsNodeMapsClick(int offset);

    void setTitleBar(String pinId);

    void openNodeDetailActivity(int id);
}
