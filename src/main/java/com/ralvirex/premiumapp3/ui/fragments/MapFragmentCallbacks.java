/*
 * Bridges Google Maps callbacks to static handlers on two fragment classes, passing along a
 * fragment and a payload captured at construction. Camera moves expect a MapViewFragment with a
 * GoogleMap, while map-loaded expects a MeetingPointMapViewChildFragment with a CameraUpdate.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

public final class MapFragmentCallbacks implements GoogleMap.OnCameraMoveListener, GoogleMap.OnMapLoadedCallback {
    public final SupportMapFragment mapFragment;
    /**
     * The payload is untyped, so a wrong payload type shows up only as a ClassCastException when
     * the callback fires, not at construction.
     */
    public final Object data;

    public MapFragmentCallbacks(SupportMapFragment mapFragment, Object data) {
        this.mapFragment = mapFragment;
        this.data = data;
    }

    @Override
    public final void onCameraMove() {
        final var fragment = (MapViewFragment) this.mapFragment;
        GoogleMap googleMap = (GoogleMap) this.data;
        MapViewFragment.notifyCameraMove(fragment, googleMap);
    }

    @Override
    public final void onMapLoaded() {
        final var fragment = (MeetingPointMapViewChildFragment) this.mapFragment;
        MeetingPointMapViewChildFragment.animateCamera(fragment, (CameraUpdate) this.data);
    }
}
