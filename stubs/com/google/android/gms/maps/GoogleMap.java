// Stand-in for the Google Maps SDK's GoogleMap (play-services-maps). Draws nothing: it keeps the camera,
// padding, style, settings and what was added (markers, lines, areas, circles, in public lists), and after
// each camera change tells the move listeners on the main looper: move started, move, idle.
package com.google.android.gms.maps;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public interface OnCameraIdleListener { void onCameraIdle(); }

    public interface OnCameraMoveListener { void onCameraMove(); }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnMapLoadedCallback { void onMapLoaded(); }

    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public final List<Marker> markers = new ArrayList<>();
    public final List<Polyline> polylines = new ArrayList<>();
    public final List<PolygonOptions> polygons = new ArrayList<>();
    public final List<CircleOptions> circles = new ArrayList<>();
    public MapStyleOptions mapStyle;
    public OnMarkerClickListener markerClickListener;
    /** The map's view, set by SupportMapFragment while it has one; its size is the map's size. */
    View view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final int[] padding = new int[4];
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2f);
    private float minZoom = 2f, maxZoom = 21f;
    private boolean myLocationEnabled;
    private OnCameraIdleListener idleListener;
    private OnCameraMoveListener moveListener;
    private OnCameraMoveStartedListener moveStartedListener;

    GoogleMap() {}

    public CameraPosition getCameraPosition() { return camera; }

    public Projection getProjection() {
        return new Projection(camera, view == null ? 0 : view.getWidth(), view == null ? 0 : view.getHeight(),
                padding.clone(), Resources.getSystem().getDisplayMetrics().density);
    }

    public void moveCamera(CameraUpdate update) { animateCamera(update, 0, null); }

    /** Moves at once (no frames in between); the listeners and callback follow on the main looper. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        CameraPosition next = update.move.apply(getProjection());
        camera = CameraPosition.fromLatLngZoom(next.target, Math.max(minZoom, Math.min(maxZoom, next.zoom)));
        main.post(() -> {
            if (moveStartedListener != null) moveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
            if (moveListener != null) moveListener.onCameraMove();
            if (idleListener != null) idleListener.onCameraIdle();
            if (callback != null) callback.onFinish();
        });
    }

    public float getMaxZoomLevel() { return 21f; }

    public float getMaxZoomPreference() { return maxZoom; }

    public void setMaxZoomPreference(float zoom) { maxZoom = zoom; }

    public float getMinZoomPreference() { return minZoom; }

    public void setMinZoomPreference(float zoom) { minZoom = zoom; }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public boolean isMyLocationEnabled() { return myLocationEnabled; }

    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }

    public UiSettings getUiSettings() { return uiSettings; }

    public boolean setMapStyle(MapStyleOptions style) {
        mapStyle = style;
        return true;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(options, polylines);
        polylines.add(line);
        return line;
    }

    public void addPolygon(PolygonOptions options) { polygons.add(options); }

    public void addCircle(CircleOptions options) { circles.add(options); }

    public void clear() {
        markers.clear();
        polylines.clear();
        polygons.clear();
        circles.clear();
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) { idleListener = listener; }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) { moveListener = listener; }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) { moveStartedListener = listener; }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }

    /** The map counts as loaded at once; the callback runs on the main looper. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        if (callback != null) main.post(callback::onMapLoaded);
    }
}
