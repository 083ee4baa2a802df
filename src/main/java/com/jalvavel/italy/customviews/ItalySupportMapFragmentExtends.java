/*
 * Map fragment that lays a text label over the bottom of the map view built by SupportMapFragment.
 */
package com.jalvavel.italy.customviews;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.jalvavel.italy.R;

public class ItalySupportMapFragmentExtends extends SupportMapFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, container, savedInstanceState);

        ViewGroup vg = (ViewGroup) mapView;
        // Requires the map view's first child to be a FrameLayout; any other type makes this cast
        // throw ClassCastException.
        FrameLayout mainChild = (FrameLayout) vg.getChildAt(0);

        // Inflated with no parent, so its layout params come from rlp when it is added below.
        TextView textView = (TextView) inflater.inflate(R.layout.find_here_text, null);
        FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Margins are raw pixels, 150 on each side and 5 at the bottom, not scaled by density.
        rlp.setMargins(150, 0, 150, 5);

        mainChild.addView(textView, rlp);

        return mapView;
    }
}
