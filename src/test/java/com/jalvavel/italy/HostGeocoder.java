package com.jalvavel.italy;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

/**
 * Host behaviour of Geocoder as the phone's geocoding service gives it: every Geocoder the app
 * makes answers a position with the addresses the host was given (Robolectric's shadow answers
 * per instance, and the app makes a new Geocoder for each lookup).
 */
@Implements(Geocoder.class)
public class HostGeocoder {

    private static List<Address> addresses = new ArrayList<Address>();

    /** The addresses the geocoding service gives for any position from now on. */
    public static void answer(List<Address> found) {
        addresses = found;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return new ArrayList<Address>(addresses.subList(0, Math.min(maxResults, addresses.size())));
    }

    @Resetter
    public static void reset() {
        addresses = new ArrayList<Address>();
    }
}
