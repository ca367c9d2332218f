// Stand-in for the Google Maps SDK's Projection (play-services-maps): maps LatLng <-> screen Point for a
// snapshot of the camera, with a Web Mercator world 256 dp wide at zoom 0 whose camera target sits at the
// centre of the padded map view.
package com.google.android.gms.maps;

import android.graphics.Point;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    final CameraPosition camera;
    final int width, height, left, top, right, bottom;
    final float density;

    Projection(CameraPosition camera, int width, int height, int[] padding, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        left = padding[0];
        top = padding[1];
        right = padding[2];
        bottom = padding[3];
        this.density = density;
    }

    /** Mercator x and y of a point in [0, 1]. */
    static double x(LatLng p) { return (p.longitude + 180.0) / 360.0; }

    static double y(LatLng p) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(p.latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng latLng(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360.0 - 180.0);
    }

    /** Pixels across the whole world at this zoom. */
    double worldSize(float zoom) { return 256.0 * density * Math.pow(2, zoom); }

    double centreX() { return left + (width - left - right) / 2.0; }

    double centreY() { return top + (height - top - bottom) / 2.0; }

    public Point toScreenLocation(LatLng location) {
        double size = worldSize(camera.zoom);
        return new Point((int) Math.round(centreX() + (x(location) - x(camera.target)) * size),
                (int) Math.round(centreY() + (y(location) - y(camera.target)) * size));
    }

    public LatLng fromScreenLocation(Point point) {
        double size = worldSize(camera.zoom);
        return latLng(x(camera.target) + (point.x - centreX()) / size, y(camera.target) + (point.y - centreY()) / size);
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(fromScreenLocation(new Point(0, 0)), fromScreenLocation(new Point(width, height)));
    }
}
