// Stand-in for the Google Maps SDK's MapStyleOptions (play-services-maps): a map style as JSON text.
package com.google.android.gms.maps.model;

public final class MapStyleOptions {
    public final String json;

    public MapStyleOptions(String json) { this.json = json; }
}
