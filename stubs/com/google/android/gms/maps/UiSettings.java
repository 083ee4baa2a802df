// Stand-in for Google Play services maps (com.google.android.gms.maps.UiSettings): keeps the button setting.
package com.google.android.gms.maps;

public final class UiSettings {

    public boolean myLocationButtonEnabled = true;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
