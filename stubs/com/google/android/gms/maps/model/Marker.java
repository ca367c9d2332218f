// Stand-in for the Google Maps SDK's Marker (play-services-maps): a marker on a GoogleMap stand-in, which
// keeps it in its list until remove().
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> owner;
    private LatLng position;
    private BitmapDescriptor icon;
    private Object tag;
    private float rotation, alpha;

    /** Made by GoogleMap.addMarker, which passes the list of markers on the map. */
    public Marker(MarkerOptions options, List<Marker> owner) {
        this.owner = owner;
        position = options.getPosition();
        icon = options.getIcon();
        rotation = options.getRotation();
        alpha = options.getAlpha();
    }

    public LatLng getPosition() { return position; }

    public void setPosition(LatLng position) { this.position = position; }

    public BitmapDescriptor getIcon() { return icon; }

    public void setIcon(BitmapDescriptor icon) { this.icon = icon; }

    public float getRotation() { return rotation; }

    public void setRotation(float rotation) { this.rotation = rotation; }

    public float getAlpha() { return alpha; }

    public void setAlpha(float alpha) { this.alpha = alpha; }

    public Object getTag() { return tag; }

    public void setTag(Object tag) { this.tag = tag; }

    public void remove() { owner.remove(this); }
}
