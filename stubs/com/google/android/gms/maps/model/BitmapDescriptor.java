// Stand-in for Google Play services maps (com.google.android.gms.maps.model.BitmapDescriptor): names a marker icon.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    public final int resourceId;
    public final float hue;

    BitmapDescriptor(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }
}
