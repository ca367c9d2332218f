// Stand-in for the Google Maps SDK's PolygonOptions (play-services-maps): outline and look of an area.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolygonOptions {
    public final List<LatLng> points = new ArrayList<>();
    public int fillColor, strokeColor = 0xff000000, strokeJointType = JointType.DEFAULT;
    public float strokeWidth = 10f;

    public PolygonOptions addAll(Iterable<LatLng> points) {
        for (LatLng p : points) this.points.add(p);
        return this;
    }

    public PolygonOptions fillColor(int color) { fillColor = color; return this; }

    public PolygonOptions strokeColor(int color) { strokeColor = color; return this; }

    public PolygonOptions strokeWidth(float width) { strokeWidth = width; return this; }

    public PolygonOptions strokeJointType(int jointType) { strokeJointType = jointType; return this; }
}
