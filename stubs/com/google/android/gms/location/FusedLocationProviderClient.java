// Stand-in for Play services location's FusedLocationProviderClient (play-services-location): the device's
// position is whatever was last set with setMockLocation (none at first); each set position goes to every
// registered callback on its looper.
package com.google.android.gms.location;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FusedLocationProviderClient {
    private final Map<LocationCallback, Looper> callbacks = new LinkedHashMap<>();
    private Location location;

    FusedLocationProviderClient() {}

    public synchronized Task<Location> getLastLocation() { return Tasks.forResult(location); }

    /** Registers the callback; a known position is delivered to it at once (on its looper). */
    public synchronized Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        callbacks.put(callback, looper);
        if (location != null) deliver(callback, looper, location);
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> removeLocationUpdates(LocationCallback callback) {
        callbacks.remove(callback);
        return Tasks.forResult(null);
    }

    /** Sets the device's position and hands it to every registered callback. */
    public synchronized Task<Void> setMockLocation(Location location) {
        this.location = new Location(location);
        for (Map.Entry<LocationCallback, Looper> e : callbacks.entrySet()) deliver(e.getKey(), e.getValue(), this.location);
        return Tasks.forResult(null);
    }

    private void deliver(LocationCallback callback, Looper looper, Location location) {
        LocationResult result = new LocationResult(new Location(location));
        new Handler(looper != null ? looper : Looper.getMainLooper()).post(() -> {
            synchronized (this) { if (!callbacks.containsKey(callback)) return; }
            callback.onLocationResult(result);
        });
    }
}
