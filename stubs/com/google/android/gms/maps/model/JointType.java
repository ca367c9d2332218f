// Stand-in for the Google Maps SDK's JointType (play-services-maps): how line segments join.
package com.google.android.gms.maps.model;

public final class JointType {
    public static final int DEFAULT = 0;
    public static final int ROUND = 2;

    private JointType() {}
}
