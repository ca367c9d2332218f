// Stand-in for the Google Maps SDK's CircleOptions (play-services-maps): centre and radius (metres) of a circle.
package com.google.android.gms.maps.model;

public final class CircleOptions {
    public LatLng center;
    public double radius;

    public CircleOptions center(LatLng center) { this.center = center; return this; }

    public CircleOptions radius(double radius) { this.radius = radius; return this; }
}
