// Stand-in for the Google Maps SDK's CameraUpdateFactory (play-services-maps): camera moves to a point, a
// point and zoom, or the largest zoom that shows given bounds.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    /** Zoom for a box of no size (one point). */
    private static final float POINT_ZOOM = 21f;

    private CameraUpdateFactory() {}

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(p -> CameraPosition.fromLatLngZoom(latLng, p.camera.zoom));
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(p -> CameraPosition.fromLatLngZoom(latLng, zoom));
    }

    /** Fits the bounds into the padded map view; like the real one, throws while the view has no size. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(p -> {
            if (p.width == 0 || p.height == 0) throw new IllegalStateException("Map size can't be 0");
            return fit(p, bounds, p.width - p.left - p.right - 2 * padding, p.height - p.top - p.bottom - 2 * padding);
        });
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate(p -> fit(p, bounds, width - 2 * padding, height - 2 * padding));
    }

    private static CameraPosition fit(Projection p, LatLngBounds bounds, int width, int height) {
        double west = Projection.x(bounds.southwest), east = Projection.x(bounds.northeast);
        double north = Projection.y(bounds.northeast), south = Projection.y(bounds.southwest);
        double dx = east - west, dy = south - north;
        double zoom = Math.min(
                dx > 0 ? Math.log(Math.max(width, 1) / (dx * p.worldSize(0))) / Math.log(2) : POINT_ZOOM,
                dy > 0 ? Math.log(Math.max(height, 1) / (dy * p.worldSize(0))) / Math.log(2) : POINT_ZOOM);
        return CameraPosition.fromLatLngZoom(Projection.latLng((west + east) / 2, (north + south) / 2),
                (float) Math.min(zoom, POINT_ZOOM));
    }
}
