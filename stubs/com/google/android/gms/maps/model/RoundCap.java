// Stand-in for the Google Maps SDK's RoundCap (play-services-maps): a rounded polyline end.
package com.google.android.gms.maps.model;

public final class RoundCap {
    public RoundCap() {}
}
