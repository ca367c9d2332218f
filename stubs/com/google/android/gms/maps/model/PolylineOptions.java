// Stand-in for the Google Maps SDK's PolylineOptions (play-services-maps): points and look of a line.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    public final List<LatLng> points = new ArrayList<>();
    public int color = 0xff000000, jointType = JointType.DEFAULT;
    public float width = 10f;
    public boolean geodesic;
    public RoundCap startCap, endCap;

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng p : points) this.points.add(p);
        return this;
    }

    public PolylineOptions color(int color) { this.color = color; return this; }

    public PolylineOptions width(float width) { this.width = width; return this; }

    public PolylineOptions geodesic(boolean geodesic) { this.geodesic = geodesic; return this; }

    public PolylineOptions jointType(int jointType) { this.jointType = jointType; return this; }

    public PolylineOptions startCap(RoundCap cap) { startCap = cap; return this; }

    public PolylineOptions endCap(RoundCap cap) { endCap = cap; return this; }
}
