// Stand-in for Play services location's LocationRequest (play-services-location): how often and how far
// apart updates are wanted. The stand-in provider passes on each position it is given.
package com.google.android.gms.location;

public final class LocationRequest {
    public final int priority;
    public final long intervalMillis;
    public final float minUpdateDistanceMeters;

    private LocationRequest(int priority, long intervalMillis, float minUpdateDistanceMeters) {
        this.priority = priority;
        this.intervalMillis = intervalMillis;
        this.minUpdateDistanceMeters = minUpdateDistanceMeters;
    }

    public static final class Builder {
        private final int priority;
        private final long intervalMillis;
        private float minUpdateDistanceMeters;

        public Builder(int priority, long intervalMillis) {
            this.priority = priority;
            this.intervalMillis = intervalMillis;
        }

        public Builder setMinUpdateDistanceMeters(float meters) {
            minUpdateDistanceMeters = meters;
            return this;
        }

        public LocationRequest build() { return new LocationRequest(priority, intervalMillis, minUpdateDistanceMeters); }
    }
}
