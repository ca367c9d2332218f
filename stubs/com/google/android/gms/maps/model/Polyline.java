// Stand-in for the Google Maps SDK's Polyline (play-services-maps): a line on a GoogleMap stand-in, which
// keeps it in its list until remove().
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {
    public final PolylineOptions options;
    private final List<Polyline> owner;

    /** Made by GoogleMap.addPolyline, which passes the list of lines on the map. */
    public Polyline(PolylineOptions options, List<Polyline> owner) {
        this.options = options;
        this.owner = owner;
    }

    public void remove() { owner.remove(this); }
}
