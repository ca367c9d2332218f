// Stand-in for Play services location's LocationServices (play-services-location). All clients share the
// one stand-in provider of the device.
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
    private static final FusedLocationProviderClient CLIENT = new FusedLocationProviderClient();

    private LocationServices() {}

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) { return CLIENT; }
}
